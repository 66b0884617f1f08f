/*
 * Confirms deleting an equipment item: the button becomes a delete button, and a press checks
 * connectivity, shows a progress dialog and sends an EquipamientoJSON with the total deletion
 * type. A success status returns the id and deletion type and finishes. Unlike the weapon and
 * animal screens, no list position is returned.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Confirms and deletes an equipment ("equipamientoId") on the server and returns
 * EquipamientosActivity's total-deletion result.
 */
public class DeleteEquipamientoActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.DetalleEquipamientosActivity_title));
        // 0 when the extra is missing.
        final long equipamientoId = getIntent().getLongExtra(EquipamientosActivity.EQUIPAMIENTO_ID, 0);
        SimpleForm.info(this, getString(R.string.ms_borrar_equipamiento));
        ((Button) findViewById(R.id.simple_form_guardar)).setText(R.string.dialog_borrar);
        SimpleForm.alGuardar(this, v -> {
            // When offline, nothing is sent and no dialog is shown.
            if (!controlador.isOnlineAndServerUp(this)) {
                Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
            // The request sets the item id, the hunter id and the deletion type.
            EquipamientoJSON equipamiento = new EquipamientoJSON();
            equipamiento.setEquipamientoId(equipamientoId);
            equipamiento.setCazadorId(perfilCazador.getCazadorId());
            // The deletion type sent matches the one returned in the result.
            equipamiento.setTipoBorrado(EquipamientosActivity.EQUIPAMIENTO_TIPO_BORRADO_TOTAL);
            controlador.getApiManager().deleteEquipamiento(this, perfilCazador.getCazadorId(), equipamiento, new EquipamientoJSONCallback() {
                @Override
                public void onEquipamientoRecibido(EquipamientoResponse response) {
                    // The dialog is dismissed on both paths before anything else.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only status 0 counts as success; a null response or any other status shows
                    // the error toast.
                    if (response == null || response.getStatus() != 0) {
                        Toasty.error(DeleteEquipamientoActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toasty.success(DeleteEquipamientoActivity.this, R.string.ms_borrar_ok, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.putExtra(EquipamientosActivity.EQUIPAMIENTO_ID, equipamientoId);
                    i.putExtra(EquipamientosActivity.EQUIPAMIENTO_TIPO_BORRADO, EquipamientosActivity.EQUIPAMIENTO_TIPO_BORRADO_TOTAL);
                    // RESULT_OK is set only here, so leaving the screen any other way keeps the
                    // default cancelled result.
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
                    Toasty.error(DeleteEquipamientoActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
