package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Dialogs.PerfilCompartirPosicionOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Sharing the user's position with a friend (the hunter id in
 * "piramyd_intent_param_cazador_amigo_id"): shows whether the user shares their position and the
 * code the friend needs to see it, and opens the share-position options (which need an active
 * subscription) to turn it on or off.
 */
public class CompartirUbicacionActivity extends BaseActivity {

    private TextView txtInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_compartir_ubicacion_title));
        txtInfo = findViewById(R.id.txt_form_info);
        Button opciones = findViewById(R.id.btn_form_1);
        opciones.setVisibility(View.VISIBLE);
        opciones.setText(R.string.sc_compartir_ubicacion_title);
        opciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                new PerfilCompartirPosicionOpcionesDialog(CompartirUbicacionActivity.this, CompartirUbicacionActivity.this, controlador, perfilCazador).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        txtInfo.setText(getString(perfilCazador.isCompartirPosicion() ? R.string.txt_enable_share_position_ok : R.string.txt_disable_share_position_ok)
                + (perfilCazador.isCompartirPosicion() && perfilCazador.getCodigoUltimaPosicion() != null ? "\n" + getString(R.string.sc_codigo_posicion) + ": " + perfilCazador.getCodigoUltimaPosicion() : ""));
    }
}
