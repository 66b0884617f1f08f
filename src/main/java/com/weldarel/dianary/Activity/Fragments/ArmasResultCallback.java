/*
 * Handles the reply to the weapons request that ArmasClickListener starts. On success it opens
 * ArmasActivity, reloading the fragment first if needed; on failure it shows a generic error toast
 * and records the exception. Both outcomes close the progress dialog the listener handed over.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Result of loading the weapons for the Gestor row; ArmasActivity lists them from the store.
 */
class ArmasResultCallback implements ArmasCallback {
    public final ArmasClickListener clickListener;
    public final ProgressDialog progressDialog;

    public ArmasResultCallback(ArmasClickListener listener, ProgressDialog dialog) {
        this.clickListener = listener;
        this.progressDialog = dialog;
    }

    @Override
    public void onArmasRecibidas(List<Arma> armas) {
        // The received list is not passed on; the intent carries only the reorder flag.
        Intent it = new Intent(clickListener.gestorFragment.context, ArmasActivity.class);
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(it);
        // The dialog is closed after startActivity, so it covers the handoff.
        cerrar();
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.gestorFragment.context, R.string.error_generic, Toast.LENGTH_LONG).show();
        cerrar();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void cerrar() {
        // getActivity() returns null once the fragment is detached, so it is checked before
        // isFinishing.
        if (progressDialog != null && progressDialog.isShowing() && clickListener.gestorFragment.getActivity() != null
                && !clickListener.gestorFragment.getActivity().isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
