/*
 * onCreate works out the event type and id once, into fields that both save paths read. It then
 * wires one of two adapters, chosen by the calling activity. A tap on a friend saves and returns
 * straight away, while a tap on a species first asks for the sex in a dialog. Each choice is
 * written to the local database before the result extras are set and the screen finishes.
 */
package com.weldarel.dianary.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PersonalResult;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks who or what is added to an event (CACERIAID, OBSERVACIONID or OTROEVENTOID). Started by
 * ConQuienEventoActivity it lists the hunter's friends: the chosen one is stored in
 * PersonasEventoDbHelper and returned under ConQuienEventoActivity's "add..." keys. Started by
 * ResultadosPersonalesEventoActivity it lists the game species: species and sex are stored as an
 * empty personal result and returned under that screen's keys.
 */
public class AddPersonaEventoActivity extends BaseActivity {

    /**
     * Set in onCreate and read by devolverPersona and devolverResultado.
     */
    private long tipoEventoId, eventoId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        long caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        long observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        long otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        // The first non-zero id among hunt, observation and other event wins. For example, hunt 0
        // and observation 7 give type 4 and id 7. With all three missing, the type is 3 and the id
        // is 0.
        tipoEventoId = caceriaId != 0 ? 1L : observacionId != 0 ? 4L : 3L;
        eventoId = caceriaId != 0 ? caceriaId : observacionId != 0 ? observacionId : otroEventoId;

        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        // getCallingActivity is non-null only when the screen was started for a result. A plain
        // start, or any other caller, gets the friends list.
        ComponentName llamante = getCallingActivity();
        if (llamante != null && llamante.getClassName().equals(ResultadosPersonalesEventoActivity.class.getName())) {
            setTitleText(getString(R.string.ms_add_resultado_title));
            // Species come from the local store for the hunter's country. A missing map or list
            // falls back to an empty list, which shows the empty state.
            MapSubespecieCinegetica mapa = dataManager.recuperarSubespeciesCinegeticas(this, perfilCazador.getPaisId());
            List<SubespecieCinegetica> especies = mapa != null && mapa.getSubespecies() != null ? mapa.getSubespecies() : new ArrayList<>();
            lista.setAdapter(new SimpleItemAdapter<SubespecieCinegetica>(especies) {
                @Override
                protected String titulo(SubespecieCinegetica item) {
                    return item.getNombre();
                }

                @Override
                protected Runnable abrir(SubespecieCinegetica item, int position) {
                    return () -> elegirSexo(item);
                }
            });
            mostrarVacio(especies.isEmpty());
        } else {
            setTitleText(getString(R.string.ms_add_persona_title));
            List<AmigoCazador> amigos = dataManager.recuperarAmigosCazador(this);
            // A missing friends list becomes empty, so the adapter and the empty-state check both
            // get a list.
            if (amigos == null) {
                amigos = new ArrayList<>();
            }
            lista.setAdapter(new SimpleItemAdapter<AmigoCazador>(amigos) {
                @Override
                protected String titulo(AmigoCazador item) {
                    return item.getNombreCompleto() != null ? item.getNombreCompleto() : item.getNombre();
                }

                @Override
                protected String subtitulo(AmigoCazador item) {
                    return item.getNick();
                }

                @Override
                protected Runnable abrir(AmigoCazador item, int position) {
                    return () -> devolverPersona(item);
                }
            });
            mostrarVacio(amigos.isEmpty());
        }
    }

    private void mostrarVacio(boolean vacio) {
        findViewById(R.id.simple_list_vacio).setVisibility(vacio ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void devolverPersona(AmigoCazador amigo) {
        // The same fallback name is stored and returned, so the database row and the caller's
        // extras hold the same text.
        String nombre = amigo.getNombreCompleto() != null ? amigo.getNombreCompleto() : amigo.getNombre();
        PersonasEventoDbHelper.getInstance(this).savePersonaEvento(this,
                new PersonaEvento(amigo.getAmigoId(), amigo.getRolId(), nombre, amigo.getRol(), tipoEventoId, eventoId));
        Intent i = new Intent();
        i.putExtra(ConQuienEventoActivity.ACTIVITY_ADD_AMIGO_ID, amigo.getAmigoId());
        i.putExtra(ConQuienEventoActivity.ACTIVITY_ADD_ROL_ID, amigo.getRolId());
        i.putExtra(ConQuienEventoActivity.ACTIVITY_ADD_NOMBRE, nombre);
        i.putExtra(ConQuienEventoActivity.ACTIVITY_ADD_ROL, amigo.getRol());
        setResult(RESULT_OK, i);
        finish();
    }

    private void elegirSexo(SubespecieCinegetica especie) {
        // The positive button gives male (1) and the negative gives female (0). Dismissing the
        // dialog any other way saves nothing.
        new AlertDialog.Builder(this)
                .setTitle(especie.getNombre())
                .setPositiveButton(R.string.DetalleanimalActivity_macho, (d, w) -> devolverResultado(especie, 1))
                .setNegativeButton(R.string.DetalleanimalActivity_hembra, (d, w) -> devolverResultado(especie, 0))
                .show();
    }

    private void devolverResultado(SubespecieCinegetica especie, int sexo) {
        // Only the species, sex and event are filled in; the six other values are passed as 0.
        PersonalHuntingResultsDbHelper.getInstance(this).saveHuntingResult(this,
                new PersonalResult(especie.getSubespecieId(), sexo, 0, 0, 0, 0, 0, 0, tipoEventoId, eventoId));
        Intent i = new Intent();
        // The extras repeat the stored species id and sex, plus the species name for display.
        i.putExtra(ResultadosPersonalesEventoActivity.ACTIVITY_ADD_SUBESPECIE_CINEGETICA_ID, especie.getSubespecieId());
        i.putExtra(ResultadosPersonalesEventoActivity.ACTIVITY_ADD_MACHO, sexo);
        i.putExtra(ResultadosPersonalesEventoActivity.ACTIVITY_ADD_NOMBRE, especie.getNombre());
        setResult(RESULT_OK, i);
        finish();
    }
}
