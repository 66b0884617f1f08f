/*
 * Confirm-and-delete flow for a weapon: the button becomes a delete button, and a press checks
 * connectivity, shows a progress dialog and sends an ArmaJSON with the total deletion type. On
 * success it also removes the local file entry for the guide document, then returns the id,
 * deletion type and list position and finishes. On failure it shows an error and stays open.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Confirms and deletes a weapon ("armaId") on the server, drops its local guide document
 * ("multimediaId") and returns ArmasActivity's total-deletion result.
 */
public class DeleteArmaActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        // The title shows the profile's weapon count as it was before the deletion.
        setTitleText(getString(R.string.ArmasActivity_title, perfilCazador.getNumArmas()));
        final long armaId = getIntent().getLongExtra(ArmasActivity.ARMA_ARMA_ID, 0);
        // 0 when absent, in which case the success path skips the local cleanup.
        final long multimediaId = getIntent().getLongExtra(ArmasActivity.ARMA_GUIA_ARMA_ID, 0);
        SimpleForm.info(this, getString(R.string.ms_borrar_arma));
        ((Button) findViewById(R.id.simple_form_guardar)).setText(R.string.dialog_borrar);
        SimpleForm.alGuardar(this, v -> {
            // When offline, nothing is sent and no dialog is shown.
            if (!controlador.isOnlineAndServerUp(this)) {
                Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
            ArmaJSON arma = new ArmaJSON();
            arma.setArmaId(armaId);
            arma.setCazadorId(perfilCazador.getCazadorId());
            arma.setTipoBorrado(ArmasActivity.ARMA_TIPO_BORRADO_TOTAL);
            controlador.getApiManager().deleteArma(this, perfilCazador.getCazadorId(), arma, new ArmaJSONCallback() {
                @Override
                public void onArmaRecibida(ArmaResponse response) {
                    // The dialog is dismissed on both paths before anything else.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only status 0 counts as success; a null response or any other status shows
                    // the error toast.
                    if (response == null || response.getStatus() != 0) {
                        Toasty.error(DeleteArmaActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The local file entry is removed only after the server confirms the deletion,
                    // so a failed request leaves it in place.
                    if (multimediaId != 0) {
                        FileMobileDbHelper.getInstance(DeleteArmaActivity.this).removeFileMobileByDocumentoId(DeleteArmaActivity.this, multimediaId);
                    }
                    Toasty.success(DeleteArmaActivity.this, R.string.ms_borrar_ok, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.putExtra(ArmasActivity.ARMA_ARMA_ID, armaId);
                    i.putExtra(ArmasActivity.ARMA_TIPO_BORRADO, ArmasActivity.ARMA_TIPO_BORRADO_TOTAL);
                    // The list position is passed back unchanged, or -1 when the caller gave none.
                    i.putExtra(ArmasActivity.ARMA_POSICION, getIntent().getIntExtra(ArmasActivity.ARMA_POSICION, -1));
                    setResult(RESULT_OK, i);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The failure is logged to Crashlytics and the screen stays open.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(DeleteArmaActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
