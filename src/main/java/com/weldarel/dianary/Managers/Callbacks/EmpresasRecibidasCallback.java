/*
 * Opens EmpresasListActivity with the company list fetched for EmpresasClickListener, passing it
 * as the servicio_empresas extra. On failure it shows an error toast and reports the exception to
 * Crashlytics. Both paths dismiss the progress dialog the listener showed.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class EmpresasRecibidasCallback implements EmpresasCallback {
    public final ProgressDialog progressDialog;
    public final EmpresasClickListener clickListener;

    public EmpresasRecibidasCallback(EmpresasClickListener clickListener, ProgressDialog progressDialog){
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onEmpresasRecibidas(List<Empresa> empresas) {
        //Paso las empresas a la ventana
        ArrayList<Empresa> empresasList = new ArrayList<>(empresas);

        Intent intent;
        intent = new Intent(clickListener.fragment.context, EmpresasListActivity.class);
        // The list is copied into an ArrayList, which is Serializable, so it can travel in the
        // intent. A null list would throw NullPointerException at that copy.
        intent.putExtra("servicio_empresas", empresasList);
        clickListener.fragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.fragment.activity.startActivity(intent);
        // The dialog is dismissed only after the activity start has been requested.
        dismissProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.fragment.context, R.string.perfil_cazador_error_empresas, Toast.LENGTH_LONG).show();
        dismissProgressDialog();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Does nothing when the dialog is not showing or the fragment's activity is finishing.
     */
    private void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!clickListener.fragment.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
