/*
 * Receives the result of the coto detail request that VerDetalleCotoClickListener starts. On
 * success it closes the loading dialog and opens DetalleCotoActivity with the received DetalleCoto
 * as an extra. On error it records the exception in Crashlytics and closes the dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;

class CotoDetalleCallback implements DetalleCotoCallback {
    public final VerDetalleCotoClickListener owner;
    public final ProgressDialog progressDialog;

    public CotoDetalleCallback(VerDetalleCotoClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDetalleCotoRecibido(DetalleCoto detalleCoto) {
        // The dialog is closed only when it exists, is showing and the owning activity is not
        // finishing, so a reply that arrives after the screen has closed leaves it alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!owner.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        Intent mIntent = new Intent(DetalleEventoPasadoActivity.getContext(owner.activity), DetalleCotoActivity.class);
        // The receiving screen must read the key servicio_detalle_coto, and DetalleCoto has to be
        // Serializable or Parcelable for this putExtra call to compile.
        mIntent.putExtra("servicio_detalle_coto", detalleCoto);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DetalleEventoPasadoActivity.getContext(owner.activity).startActivity(mIntent);
    }

    @Override
    public void onError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!owner.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
