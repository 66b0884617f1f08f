/*
 * Receives the outcome of the animal-detail request made by
 * DetalleEventoPasadoAnimalClickListener. On success it closes the loading dialog and opens
 * DetalleAnimalActivity with the received object under "servicio_detalle_animal". On error it
 * closes the dialog and reports the exception to Crashlytics. The listener is held only to reach
 * its activity.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.DetalleAnimalCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;

class DetalleEventoPasadoAnimalCallback implements DetalleAnimalCallback {

    private final DetalleEventoPasadoAnimalClickListener listener;
    private final ProgressDialog progressDialog;

    DetalleEventoPasadoAnimalCallback(final DetalleEventoPasadoAnimalClickListener listener, final ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDetalleAnimalRecibidos(DetalleAnimal animal) {
        // The dialog is dismissed only while it is showing and the activity is not finishing, so
        // no dismissal is attempted against a window that is being torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        Intent intent = new Intent(DetalleEventoPasadoActivity.getContext(listener.activity), DetalleAnimalActivity.class);
        intent.putExtra("servicio_detalle_animal", animal);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DetalleEventoPasadoActivity.getContext(listener.activity).startActivity(intent);
    }

    @Override
    public void onError(Exception exception) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        // Errors are only reported: no message is shown and no screen opens.
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
