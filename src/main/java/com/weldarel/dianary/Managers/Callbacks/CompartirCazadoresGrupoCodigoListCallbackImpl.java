/*
 * Answers the request for hunter groups shared by code, started from a click listener. On arrival
 * it checks the listener's fragment and reloads it if required, opens the group list screen with
 * the porCodigo extra set to true, and closes the progress dialog. On error it shows an error
 * toast, closes the dialog and records the exception with Crashlytics.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class CompartirCazadoresGrupoCodigoListCallbackImpl implements CompartirCazadoresGrupoCodigoListCallback {
    public final ProgressDialog progressDialog;
    /**
     * Gives the fragment whose context and activity both answers use.
     */
    public final CompartirCazadoresClickListener clickListener;

    public CompartirCazadoresGrupoCodigoListCallbackImpl(CompartirCazadoresClickListener clickListener, ProgressDialog progressDialog){
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }
    @Override
    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigos) {
        Intent intent;
        intent = new Intent(clickListener.fragment.context, CompartirCazadoresGrupoCodigoListActivity.class);
        intent.putExtra("porCodigo", Boolean.TRUE);
        clickListener.fragment.checkFragmentAndReloadIfRequired();
        // REORDER_TO_FRONT brings an existing instance of the list screen forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.fragment.activity.startActivity(intent);
        // The dialog is closed only after the new screen has been started.
        dismissProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.fragment.context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
        dismissProgressDialog();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void dismissProgressDialog(){
        // A null or already hidden dialog is skipped.
        if(progressDialog != null && progressDialog.isShowing()) {
            // While the fragment's activity is finishing, the dialog is left as it is.
            if(!clickListener.fragment.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
