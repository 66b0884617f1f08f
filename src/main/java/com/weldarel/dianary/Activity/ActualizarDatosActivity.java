/*
 * Handles a screen that asks the server for one data set and then closes. If the app is offline or
 * the server is down, it shows a toast and finishes before any request is sent. Otherwise it uses
 * the ids from the user's profile to call the controller method picked by the extra. The success
 * callback and the error callback both go through terminar, which shows a toast and finishes. The
 * response objects themselves are not used here.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.DondeHeCazadoCallback;
import com.weldarel.dianary.Managers.Callbacks.EspeciesCazadasPorCazarCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Refreshes one analytics card from the server ("dataType": "especies" or "dondeHeCazado"; the
 * request stores the answer) and returns to the tab ("comesFrom"), which reloads on resume.
 */
public class ActualizarDatosActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_actualizar_datos_title));
        // controlador and perfilCazador come from BaseActivity. The return after finish stops the
        // requests below from being sent.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        long userId = perfilCazador.getUserId(), cazadorId = perfilCazador.getCazadorId(), paisId = perfilCazador.getPaisId();
        // Only the exact value dondeHeCazado picks this branch; any other value, including a
        // missing extra, falls through to the especies request.
        if ("dondeHeCazado".equals(getIntent().getStringExtra("dataType"))) {
            controlador.getDondeHeCazado(this, userId, cazadorId, paisId, new DondeHeCazadoCallback() {
                @Override
                public void onDondeHeCazadoRecibido(DondeHeCazadoResponse response) {
                    terminar(true);
                }

                @Override
                public void onError(Exception e) {
                    // The failure is sent to Crashlytics before the error toast, so it is recorded
                    // even though the user only sees a short message.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    terminar(false);
                }
            });
        } else {
            controlador.getEspeciesCazadasPorCazar(this, userId, cazadorId, paisId, new EspeciesCazadasPorCazarCallback() {
                @Override
                public void onEspeciesCazadasPorCazarRecibidas(EspeciesCazadasPorCazarResponse response) {
                    terminar(true);
                }

                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    terminar(false);
                }
            });
        }
    }

    /**
     * Both outcomes end the activity, so the user always goes back to the previous screen.
     */
    private void terminar(boolean ok) {
        if (ok) {
            Toasty.success(this, R.string.ms_actualizar_datos_ok, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
