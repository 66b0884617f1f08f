package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Entry of the statistics from the analytics tab (Blanco plan check): asks the server for the
 * hunter's statistics and opens EstadisticasActivity with them.
 */
public class FiltroEstadisticasActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.EstadisticasActivity_title));
        SimpleForm.info(this, getString(R.string.ms_filtro_estadisticas_info));
        ((Button) findViewById(R.id.simple_form_guardar)).setText(R.string.ms_ver_estadisticas);
        SimpleForm.alGuardar(this, v -> verEstadisticas());
    }

    private void verEstadisticas() {
        if (!SuscripcionMobileCustomUtil.hasPermissionBlanco(this, perfilCazador, true)) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getEstadisticasInicio(this, perfilCazador.getUserId(), perfilCazador.getCazadorId(), new EstadisticasCallback() {
            @Override
            public void onEstadisticasRecibidas(EstadisticasResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response == null || response.getEstadisticas() == null) {
                    Toasty.warning(FiltroEstadisticasActivity.this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FiltroEstadisticasActivity.this, EstadisticasActivity.class);
                intent.putExtra(EstadisticasActivity.ESTADISTICAS, response.getEstadisticas());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(FiltroEstadisticasActivity.this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
