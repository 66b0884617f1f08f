/*
 * Builds one text row per preference, each marked active or inactive, inside a plain LinearLayout,
 * and wires the edit button to pass the same Preferencias object on. When there is nothing to
 * show, the no-data text appears, the edit button is hidden and setup stops before any listener is
 * set.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.Modelo.PreferenciasCazador;
import com.weldarel.dianary.R;

/**
 * The hunter's preferences as loaded from the server (extra PREFERENCIAS); the edit button hands
 * them to EditPreferenciasActivity. Opened offline there are none to show.
 */
public class PreferenciasActivity extends BaseActivity {

    public static final String PREFERENCIAS = "servicio_preferencias";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferencias);
        final Preferencias preferencias = (Preferencias) getIntent().getSerializableExtra(PREFERENCIAS);
        LinearLayout lyPreferencias = findViewById(R.id.ly_preferencias);
        View btnEditar = findViewById(R.id.btn_editar_preferencias);
        // A null extra, a null list and an empty list are treated alike, so editing is reachable
        // only when at least one preference exists.
        if (preferencias == null || preferencias.getPreferenciasCazador() == null || preferencias.getPreferenciasCazador().isEmpty()) {
            findViewById(R.id.txt_preferencias_no_data).setVisibility(View.VISIBLE);
            btnEditar.setVisibility(View.GONE);
            return;
        }
        for (PreferenciasCazador preferencia : preferencias.getPreferenciasCazador()) {
            TextView fila = new TextView(this);
            // setPadding takes raw pixels, so the vertical gap is 16 px whatever the screen
            // density.
            fila.setPadding(0, 16, 0, 16);
            fila.setText(getString(preferencia.isActiva() ? R.string.preferencias_activa : R.string.preferencias_inactiva, preferencia.getDescripcion()));
            lyPreferencias.addView(fila);
        }
        btnEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(PreferenciasActivity.this, EditPreferenciasActivity.class);
                intent.putExtra(PREFERENCIAS, preferencias);
                // REORDER_TO_FRONT brings an edit screen already in the task forward instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }
}
