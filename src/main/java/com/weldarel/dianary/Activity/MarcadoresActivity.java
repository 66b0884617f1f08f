/*
 * Lists the current hunter's markers for one hunting ground and lets the user open a marker or go
 * to bulk management. onCreate reads the coto id and sets up the shared list screen. Online, it
 * asks the API for the hunter's markers; offline or on error, it reads the local store through
 * showStored. Both paths end in show, which refills the marcadores field and rebuilds the adapter.
 * openGestionar counts from that same field, so its totals match whatever show last kept.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The hunter's own markers of a coto (extra "cotoId"), fetched from the server when online (and
 * stored), else read from the stored copy. A row opens the marker for editing; the button opens
 * the bulk management screen with the same counts CotosOpcionesDialog's handler computes.
 */
public class MarcadoresActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing; show then keeps only markers whose coto id is 0.
     */
    private long cotoId;
    private String cotoName;
    /**
     * Final and cleared in place by show, so the adapter built there, the header count and
     * openGestionar all read this one list.
     */
    private final List<MarcadorAntiguo> marcadores = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Parallel to markerTypesIds: typeName pairs the two arrays by index.
     */
    private String[] markerTypesNames;
    private int[] markerTypesIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        cotoId = getIntent().getLongExtra("cotoId", 0);
        // When this lookup returns null, no subtitle is set and GestionarMarcadoresActivity later
        // receives a null COTO_NAME.
        Coto coto = dataManager.recuperarCotoFavoritosCazador(this, cotoId);
        cotoName = coto != null ? coto.getNombre() : null;
        setTitulo(getString(R.string.dialog_opciones_cotos_marcadores));
        if (cotoName != null) setSubtitulo(cotoName);
        markerTypesNames = getResources().getStringArray(R.array.marker_types_names);
        markerTypesIds = getResources().getIntArray(R.array.marker_types_ids);

        findViewById(R.id.simple_list_search).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.simple_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView gestionar = findViewById(R.id.simple_list_add);
        gestionar.setText(R.string.GestionarMarcadoresActivity_add_title);
        gestionar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                openGestionar();
            }
        });

        if (controlador.isOnlineAndServerUp(this)) {
            // The dialog is dismissed in both callbacks. The isFinishing check avoids dismissing
            // after the activity is closing.
            final ProgressDialog dialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
            controlador.getApiManager().getMarcadoresAntiguos(this, perfilCazador.getCazadorId(), new MarcadoresCallback() {
                @Override
                public void onMarcadoresRecibidos(List<MarcadorAntiguo> list) {
                    if (dialog.isShowing() && !isFinishing()) dialog.dismiss();
                    // The save is skipped for a null or empty list, and while
                    // SaveMarcadoresOnDBExecutor.RUNNING is set, so two saves are not started at
                    // once. Its completion result is ignored.
                    if (list != null && !list.isEmpty() && !SaveMarcadoresOnDBExecutor.RUNNING) {
                        new SaveMarcadoresOnDBExecutor(controlador, MarcadoresActivity.this, list, false, false, cotoId, 0L, 0L, 0L,
                                new SaveMarcadoresOnDBExecutorInterface() {
                                    @Override
                                    public void onSaveMarcadoresOnDBExecutorCompleted(boolean ok) {
                                    }
                                }).execute();
                    }
                    // Runs even for a null or empty server list, which then shows the empty state
                    // rather than falling back to the stored markers.
                    show(list);
                }

                @Override
                public void onError(Exception e) {
                    if (dialog.isShowing() && !isFinishing()) dialog.dismiss();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(MarcadoresActivity.this, R.string.CotosOpcionesDialog_errorMarcadores, Toast.LENGTH_SHORT).show();
                    // After a failed request the screen still fills from the local store, as in
                    // the offline branch.
                    showStored();
                }
            }, cotoId);
        } else {
            Toasty.noInternetConnection(this, R.string.toast_less_markers_coto, Toast.LENGTH_SHORT).show();
            showStored();
        }
    }

    private void showStored() {
        MarcadoresAntiguosDbHelper db = MarcadoresAntiguosDbHelper.getInstance(this);
        // A null helper is passed on as a null list, which show turns into an empty screen.
        show(db != null ? db.getMarcadoresAntiguosByCotoId(this, cotoId) : null);
    }

    /** Only this hunter's markers of the coto are listed. */
    private void show(List<MarcadorAntiguo> list) {
        marcadores.clear();
        if (list != null) {
            for (MarcadorAntiguo m : list) {
                // For example, with hunter 7 and coto 12, markers (hunter 7, coto 12) and (hunter
                // 7, coto 0) are kept. Markers (hunter 8, coto 12) and (hunter 7, coto 5) are
                // dropped.
                if (m.getCazadorId() == perfilCazador.getCazadorId() && (m.getCotoId() == 0 || m.getCotoId() == cotoId)) marcadores.add(m);
            }
        }
        // The view updates are wrapped so they run on the UI thread whichever thread the callback
        // arrives on.
        runOnUiThread(() -> {
            findViewById(R.id.simple_list_vacio).setVisibility(marcadores.isEmpty() ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.simple_list_cabecera)).setText(getString(R.string.txt_gestionar_marcadores_estadisticas) + ": " + marcadores.size());
            // A new adapter is built on every call but wraps the same marcadores list.
            recyclerView.setAdapter(new SimpleItemAdapter<MarcadorAntiguo>(marcadores) {
                @Override
                protected String titulo(MarcadorAntiguo item) {
                    return typeName(item.getTipoMarcadorId());
                }

                @Override
                protected String subtitulo(MarcadorAntiguo item) {
                    // The date is formatted in the default locale; a null date gives an empty
                    // string.
                    String fecha = item.getFecha() != null ? DateFormat.getDateInstance().format(item.getFecha()) : "";
                    // Observations are joined after " · ". With no date and observations "x", the
                    // result is " · x"; with empty observations, only the date is shown.
                    return item.getObservaciones() != null && !item.getObservaciones().isEmpty() ? fecha + " · " + item.getObservaciones() : fecha;
                }

                @Override
                protected Runnable abrir(MarcadorAntiguo item, int position) {
                    // The item is captured when the row is bound, so the click opens that exact
                    // marker.
                    return () -> {
                        Intent i = new Intent(MarcadoresActivity.this, EditMarcadorAntiguoActivity.class);
                        i.putExtra(EditMarcadorAntiguoActivity.MARCADOR_ANTIGUO, item);
                        i.putExtra(EditMarcadorAntiguoActivity.MARCADOR_ID, item.getMarcadorId());
                        i.putExtra(EditMarcadorAntiguoActivity.TIPO_MARCADOR_ID, item.getTipoMarcadorId());
                        i.putExtra(MapsActivity.COTO_ID, cotoId);
                        i.putExtra("writeCoto", true);
                        startActivity(i);
                    };
                }
            });
        });
    }

    private String typeName(long tipoMarcadorId) {
        // Stops at the shorter array, so arrays of different lengths never index out of range.
        for (int i = 0; i < markerTypesIds.length && i < markerTypesNames.length; i++) {
            if (markerTypesIds[i] == tipoMarcadorId) return markerTypesNames[i];
        }
        // An id missing from the arrays is shown as its number, for example 99 becomes "99".
        return String.valueOf(tipoMarcadorId);
    }

    private void openGestionar() {
        // Nothing to manage: the screen is not opened when the list is empty.
        if (marcadores.isEmpty()) {
            Toasty.warning(this, R.string.opcion_no_disponible_marcadores_coto, Toast.LENGTH_LONG).show();
            return;
        }
        // The counters are independent, so one marker can add to several. For example, three
        // markers where one is a favourite and disabled give favoritos 1 and activos 2.
        int favoritos = 0, activos = 0, amigos = 0, grupos = 0, codigo = 0;
        for (MarcadorAntiguo m : marcadores) {
            if (m.isFavorita()) favoritos++;
            if (!m.isDesactivado()) activos++;
            if (m.isSharableFriend()) amigos++;
            if (m.isSharableGroup()) grupos++;
            if (m.isSharableCode()) codigo++;
        }
        Intent i = new Intent(this, GestionarMarcadoresActivity.class);
        i.putExtra(GestionarMarcadoresActivity.COTO_ID, cotoId);
        i.putExtra(GestionarMarcadoresActivity.COTO_NAME, cotoName);
        i.putExtra(GestionarMarcadoresActivity.MANCHA_ID, 0L);
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_TOTAL, marcadores.size());
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_FAVORITOS, favoritos);
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_ACTIVOS, activos);
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_AMIGOS, amigos);
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_GRUPOS, grupos);
        i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_CODIGO, codigo);
        // If a GestionarMarcadoresActivity already exists in the task it is brought forward
        // instead of a new one being created, so its onCreate does not run again for these extras.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }
}
