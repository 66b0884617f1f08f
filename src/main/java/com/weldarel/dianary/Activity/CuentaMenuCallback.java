/*
 * Handles the account fetch started from the menu. On success it opens CuentaActivity with the
 * received account and then dismisses the loading dialog. On failure it dismisses the dialog and
 * only reports the exception to Crashlytics, with no message to the user.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;

class CuentaMenuCallback implements CuentaCazadorCallback {

    private final MenuItemClickListener listener;
    private final ProgressDialog progressDialog;

    public CuentaMenuCallback(MenuItemClickListener listener,ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCuentaCazadorResponse(CuentaCazador cuentaCazador) {
        Intent intent_cuenta = new Intent(listener.activity, CuentaActivity.class);
        intent_cuenta.putExtra("servicio_cuenta", cuentaCazador);
        intent_cuenta.putExtra("toMovimientosAccount", false);
        intent_cuenta.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Unlike the click path, this starts CuentaActivity without asking for a result, so
        // NewHomeActivity's onActivityResult is not called when it closes.
        listener.activity.startActivity(intent_cuenta);
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception exception) {
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
