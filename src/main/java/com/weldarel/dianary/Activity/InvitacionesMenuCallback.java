/*
 * Receives the invitations fetched for the menu entry and passes them to
 * InvitacionesAltaSistemaActivity under the "servicio_invitaciones_alta_sistema" extra. It
 * dismisses the loading dialog once the screen is started or the request fails. Failures are only
 * recorded in Crashlytics; the user sees no message.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.InvitacionesCallback;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;

class InvitacionesMenuCallback implements InvitacionesCallback {


    private final MenuItemClickListener listener;
    private final ProgressDialog progressDialog;

    public InvitacionesMenuCallback(MenuItemClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        // Dismissal is skipped when the dialog is null, already hidden or the activity is
        // finishing, so a late callback leaves the dialog alone.
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void onInvitacionesRecibidas(InvitacionesUsuarioJSON invitacionesUsuarioJSON) {
        Intent i = new Intent(listener.activity, InvitacionesAltaSistemaActivity.class);
        i.putExtra("servicio_invitaciones_alta_sistema", invitacionesUsuarioJSON);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(i);
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
    }
}
