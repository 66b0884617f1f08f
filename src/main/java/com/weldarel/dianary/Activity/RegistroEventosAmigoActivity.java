package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the friend's records screens (hunts, sightings, other events): the friend is the one with
 * the hunter id in "piramyd_intent_param_cazador_amigo_id"; the subclass asks the server for its
 * records and the rows since the start date in its extra are listed with date and place.
 */
public abstract class RegistroEventosAmigoActivity extends BaseActivity {

    public static final String CAZADOR_AMIGO_ID = "piramyd_intent_param_cazador_amigo_id";

    private final List<String[]> filas = new ArrayList<>();
    private RecyclerView rv;
    private ProgressDialog loadingDialog;
    private long fechaInicio;

    /** Extra holding the start date (epoch ms) of this kind of record. */
    protected abstract String getExtraFechaInicio();

    /** Title with the number of rows. */
    protected abstract int getTituloId();

    /** Asks the server for the friend's records; the answer goes to mostrar or fallo. */
    protected abstract void cargar(AmigoCazador amigo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);
        findViewById(R.id.search_social).setVisibility(View.GONE);
        rv = findViewById(R.id.rv_social);
        rv.setLayoutManager(new LinearLayoutManager(this));
        fechaInicio = getIntent().getLongExtra(getExtraFechaInicio(), 0);
        long amigoCazadorId = getIntent().getLongExtra(CAZADOR_AMIGO_ID, 0);

        AmigoCazador amigo = null;
        List<AmigoCazador> amigos = dataManager.recuperarAmigosCazador(this);
        if (amigos != null) {
            for (AmigoCazador a : amigos) {
                if (a.getAmigoCazadorId() == amigoCazadorId) amigo = a;
            }
        }
        mostrarFilas();
        if (amigo == null) {
            Toasty.error(this, R.string.sc_error_carga, Toast.LENGTH_SHORT).show();
            return;
        }
        setToolbarSubtitle(amigo.getNombreCompleto());
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        cargar(amigo);
    }

    /** Adds a record (kept only from the start date on) as a row: its date, place and kind. */
    protected void anadir(Date fecha, String lugar, String tipo) {
        if (fecha != null && fecha.getTime() < fechaInicio) return;
        String titulo = (lugar != null ? lugar : "-");
        String subtitulo = (fecha != null ? GlobalCustomUtil.getDateTimeFormat(this, fecha) : "") + (tipo != null ? "  " + tipo : "");
        filas.add(new String[]{titulo, subtitulo});
    }

    protected void mostrar() {
        cerrarCarga();
        mostrarFilas();
    }

    protected void fallo(Exception e) {
        cerrarCarga();
        FirebaseCrashlytics.getInstance().recordException(e);
        Toasty.error(this, R.string.sc_error_carga, Toast.LENGTH_SHORT).show();
    }

    private void mostrarFilas() {
        setToolbarTitle(String.format(Locale.getDefault(), getString(getTituloId()), filas.size()));
        findViewById(R.id.txt_social_vacio).setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_social_item, parent, false);
                v.findViewById(R.id.btn_social_item_opciones).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.txt_social_item_titulo)).setText(filas.get(position)[0]);
                ((TextView) holder.itemView.findViewById(R.id.txt_social_item_subtitulo)).setText(filas.get(position)[1]);
            }

            @Override
            public int getItemCount() {
                return filas.size();
            }
        });
    }

    private void cerrarCarga() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
