/*
 * Completes the preferences fetch started from the navigation menu. On success it closes the
 * drawer, opens PreferenciasActivity with the received Preferencias and dismisses the loading
 * dialog. On failure it shows a generic error toast, dismisses the dialog and records the
 * exception in Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.PreferenciasCallback;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class PreferenciasMenuCallback implements PreferenciasCallback {

    private final MenuItemClickListener listener;
    private final ProgressDialog progressDialog;

    public PreferenciasMenuCallback(MenuItemClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        Toasty.error(listener.activity, R.string.error_generic, Toast.LENGTH_LONG).show();

        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void onPreferenciasRecibidas(Preferencias preferencias) {
        // The drawer is closed from the START edge before navigating, so it is not left open
        // behind the new screen when the user comes back.
        NewHomeActivity.getDrawerLayout(listener.activity).closeDrawer(GravityCompat.START);
        Intent intent_preferencias = new Intent(listener.activity, PreferenciasActivity.class);
        intent_preferencias.putExtra("servicio_preferencias", preferencias);
        intent_preferencias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Started without a request code; unlike the click path, it does not update the last time
        // the preferences dialog was shown.
        listener.activity.startActivity(intent_preferencias);
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
    }
}
