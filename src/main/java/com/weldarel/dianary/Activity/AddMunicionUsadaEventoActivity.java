/*
 * Lists every ammunition detail from the hunter's locally stored ammunition. Tapping one opens a
 * dialog for shots fired and pieces recovered. On accept, a usage record for the hunt is saved
 * locally and the same values are returned to the caller. The hunt id read in onCreate is the only
 * state shared between the list setup and the dialog.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the hunter's ammunitions used in a hunt ("CACERIAID") and asks shots and recovered
 * cases; stored in MunicionUsadaEventoDbHelper and returned under MunicionEfectividadEventoActivity's
 * "add..." keys.
 */
public class AddMunicionUsadaEventoActivity extends BaseActivity {

    /**
     * 0 when the extra is missing; stored as it is on every usage record.
     */
    private long caceriaId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_municion_usada_title));
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        // Flattens each Municion's detail list into one list. A null cache, or a null detail list,
        // adds nothing.
        List<DetalleMunicion> municiones = new ArrayList<>();
        List<Municion> cache = dataManager.recuperarMunicionCazador(this);
        if (cache != null) {
            for (Municion m : cache) {
                if (m.getDetalle() != null) {
                    municiones.addAll(m.getDetalle());
                }
            }
        }
        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        lista.setAdapter(new SimpleItemAdapter<DetalleMunicion>(municiones) {
            @Override
            protected String titulo(DetalleMunicion item) {
                // Falls back to the make when the ammunition has no name.
                return item.getNombreMunicion() != null ? item.getNombreMunicion() : item.getMarca();
            }

            @Override
            protected String subtitulo(DetalleMunicion item) {
                return item.getCalibre();
            }

            @Override
            protected Runnable abrir(DetalleMunicion item, int position) {
                return () -> pedirTiros(item);
            }
        });
        // The empty-state view is set once here; the list is not reloaded while the screen stays
        // open.
        findViewById(R.id.simple_list_vacio).setVisibility(municiones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pedirTiros(final DetalleMunicion municion) {
        LinearLayout campos = new LinearLayout(this);
        campos.setOrientation(LinearLayout.VERTICAL);
        final EditText tiros = new EditText(this);
        tiros.setHint(R.string.ms_municion_tiros);
        tiros.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText recuperados = new EditText(this);
        recuperados.setHint(R.string.ms_municion_recuperados);
        recuperados.setInputType(InputType.TYPE_CLASS_NUMBER);
        campos.addView(tiros);
        campos.addView(recuperados);
        // The dialog title uses getNombreMunicion without the make fallback that the list uses.
        new AlertDialog.Builder(this)
                .setTitle(municion.getNombreMunicion())
                .setView(campos)
                .setNegativeButton(R.string.dialog_cancelar, null)
                .setPositiveButton(R.string.dialog_aceptar, (d, w) -> {
                    int t = (int) SimpleForm.numero(tiros);
                    // Recovered is capped at the number of shots. For example, 10 shots and 12
                    // recovered stores 10 recovered.
                    int r = Math.min(t, (int) SimpleForm.numero(recuperados));
                    // The record is written locally before the result is set. 1L takes the place
                    // that the hunt event type 1 holds in AddPersonaEventoActivity's records,
                    // followed by the hunt id.
                    MunicionUsadaEventoDbHelper.getInstance(this).saveMunicionUsadaEvento(this,
                            new MunicionUsadaEvento(municion.getMunicionId(), t, r, 1L, caceriaId));
                    Intent i = new Intent();
                    // The caller receives the same id, shot count and capped recovered count that
                    // were stored.
                    i.putExtra(MunicionEfectividadEventoActivity.ACTIVITY_ADD_MUNICION_ID, municion.getMunicionId());
                    i.putExtra(MunicionEfectividadEventoActivity.ACTIVITY_ADD_TIROS, t);
                    i.putExtra(MunicionEfectividadEventoActivity.ACTIVITY_ADD_RECUPERADOS, r);
                    setResult(RESULT_OK, i);
                    finish();
                })
                .show();
    }
}
