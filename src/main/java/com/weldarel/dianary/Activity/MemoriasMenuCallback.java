/*
 * Opens MemoriasActivity with the list of memorias returned for the menu, sent as the
 * "servicio_memorias" extra, and then dismisses the loading dialog. On error it dismisses the
 * dialog and records the exception in Crashlytics only.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.MemoriasCallback;
import com.weldarel.dianary.Managers.JSONModels.Memoria;

import java.util.ArrayList;

class MemoriasMenuCallback implements MemoriasCallback {

    private final MenuItemClickListener listener;
    private final ProgressDialog progressDialog;

    public MemoriasMenuCallback(MenuItemClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void onMemoriasRecibidas(ArrayList<Memoria> memorias) {
        Intent i = new Intent(listener.activity, MemoriasActivity.class);
        // The list goes through the Serializable putExtra overload, so each Memoria must also
        // serialize when the intent is delivered.
        i.putExtra("servicio_memorias", memorias);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // An empty list still opens the screen.
        listener.activity.startActivity(i);
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
    }
}
