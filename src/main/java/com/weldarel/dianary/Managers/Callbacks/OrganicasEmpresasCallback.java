/*
 * Follows the same flow as EmpresasRecibidasCallback, but for OrganicasClickListener. It opens
 * EmpresasListActivity with the fetched companies under servicio_empresas plus a fromOrganicas
 * extra set to true. On failure it shows the company error toast and records the exception. Both
 * paths end by dismissing the listener's progress dialog.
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

class OrganicasEmpresasCallback implements EmpresasCallback {
    public final ProgressDialog progressDialog;
    public final OrganicasClickListener clickListener;

    public OrganicasEmpresasCallback(OrganicasClickListener clickListener, ProgressDialog progressDialog){
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onEmpresasRecibidas(List<Empresa> empresas) {
        //Paso las empresas a la ventana
        ArrayList<Empresa> empresasList = new ArrayList<>(empresas);

        Intent intent;
        intent = new Intent(clickListener.fragment.context, EmpresasListActivity.class);
        // fromOrganicas is the only extra that differs from the intent built by the plain company
        // callback.
        intent.putExtra("fromOrganicas", Boolean.TRUE);
        // The ArrayList copy made above is Serializable, so it fits putExtra. A null list would
        // fail at that copy with NullPointerException.
        intent.putExtra("servicio_empresas", empresasList);
        clickListener.fragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.fragment.activity.startActivity(intent);
        // Dismissal comes after startActivity has been called.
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
