/*
 * Receives the outcome of the weapon-detail request made by DetalleEventoPasadoArmaClickListener.
 * On success it closes the loading dialog and opens DetalleArmaActivity with the received object
 * under "servicio_detalle_arma". On error it reports the exception to Crashlytics first and then
 * closes the dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;

class DetalleEventoPasadoArmaCallback implements DetalleArmaCallback {

    private final DetalleEventoPasadoArmaClickListener listener;
    private final ProgressDialog progressDialog;

    DetalleEventoPasadoArmaCallback(final DetalleEventoPasadoArmaClickListener listener, final ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDetalleArmaRecibida(DetalleArma arma) {
        // The dialog is dismissed only while it is showing and the activity is not finishing;
        // otherwise it is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        Intent intent = new Intent(DetalleEventoPasadoActivity.getContext(listener.activity), DetalleArmaActivity.class);
        intent.putExtra("servicio_detalle_arma", arma);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DetalleEventoPasadoActivity.getContext(listener.activity).startActivity(intent);
    }

    @Override
    public void onError(Exception exception) {
        // The failure is only logged; the user sees no message.
        FirebaseCrashlytics.getInstance().recordException(exception);
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
