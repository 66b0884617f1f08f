/*
 * Shows where a friend was last located: onCreate checks the intent, then opens a loading dialog
 * and asks the API manager for the friend's last position. The anonymous callback closes the
 * dialog through cerrarCarga. It then either writes the time and coordinates into the info text
 * and arms the map button, or shows the no-position message on any failure. The dialog field is
 * shared between onCreate and that callback.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.LastPositionCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The last known position of the friend with the hunter id in
 * "piramyd_intent_param_cazador_amigo_id", when the friend lets the user see it
 * ("dialog-amigo-puede-ver"): its time and coordinates, and a button to open it in the maps app.
 */
public class LastPositionTrackingActivity extends BaseActivity {

    private TextView txtInfo;
    private Button verMapa;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_last_position_title));
        txtInfo = findViewById(R.id.txt_form_info);
        verMapa = findViewById(R.id.btn_form_1);
        verMapa.setText(R.string.sc_ver_mapa);
        long amigoCazadorId = getIntent().getLongExtra("piramyd_intent_param_cazador_amigo_id", 0);
        // Without permission to see the friend, or with no friend id (the extra defaults to 0),
        // only the no-position message is shown and no request is made.
        if (!getIntent().getBooleanExtra("dialog-amigo-puede-ver", false) || amigoCazadorId == 0) {
            txtInfo.setText(R.string.toast_search_last_position_ko_posicion);
            return;
        }
        // When offline, only a toast is shown and no request is made.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // The user's own hunter id comes from perfilCazador, which must be loaded by this point.
        controlador.getApiManager().getLastPositionCazador(this, perfilCazador.getCazadorId(), amigoCazadorId, null, new LastPositionCazadorCallback() {
            @Override
            public void onLastPositionCazadorRecibido(LastPositionCazadorResponse response) {
                cerrarCarga();
                // A non-zero status is handled like a missing position.
                final LastPositionCazador posicion = response.getStatus() == 0 ? response.getLastPositionCazador() : null;
                // Both coordinates must be non-blank text, because the map button later parses
                // them with Double.parseDouble.
                if (posicion == null || !TextoUtil.isTextoValido(posicion.getCoordenadasLatitud()) || !TextoUtil.isTextoValido(posicion.getCoordenadasLongitud())) {
                    txtInfo.setText(R.string.toast_search_last_position_ko_posicion);
                    return;
                }
                // A null or epoch-zero time leaves an empty first line, so the text starts with a
                // newline.
                final String hora = posicion.getUltimaPosicionTime() != null && posicion.getUltimaPosicionTime().getTime() != 0
                        ? GlobalCustomUtil.getDateTimeFormat(LastPositionTrackingActivity.this, posicion.getUltimaPosicionTime()) : "";
                txtInfo.setText(hora + "\n" + posicion.getCoordenadasLatitud() + ", " + posicion.getCoordenadasLongitud());
                // The button is only shown once a valid position has arrived.
                verMapa.setVisibility(View.VISIBLE);
                verMapa.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        SearchLastPositionCazadorActivity.redirectToGoogleMapsLocation(LastPositionTrackingActivity.this, hora,
                                Double.parseDouble(posicion.getCoordenadasLatitud()), Double.parseDouble(posicion.getCoordenadasLongitud()));
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // The dialog is closed before the exception is logged, so an error still frees the
                // screen.
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                txtInfo.setText(R.string.toast_search_last_position_ko_posicion);
            }
        });
    }

    private void cerrarCarga() {
        // Dismissal is skipped if the dialog is no longer showing or the activity is finishing,
        // since the response can arrive late.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
