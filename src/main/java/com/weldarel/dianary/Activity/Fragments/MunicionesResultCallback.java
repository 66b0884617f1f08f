/*
 * Receives the result of the ammunition request started by MunicionesClickListener.
 * onMunicionRecibida launches MunicionesActivity with the received list as an extra, and onError
 * shows a toast and sends the exception to Crashlytics. Both dismiss the loading dialog held from
 * the listener. The movement callback of MunicionCallback is implemented with an empty body.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que maneja los resultados de la consulta de municiones
 * para el usuario.
 */
class MunicionesResultCallback implements MunicionCallback {
    public final MunicionesClickListener clickListener;
    public final ProgressDialog progressDialog;
    
    public MunicionesResultCallback(MunicionesClickListener listener, ProgressDialog dialog) {
        this.clickListener = listener;
        this.progressDialog = dialog;
    }
    
    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_municiones, Toast.LENGTH_LONG).show();
        
        if (progressDialog != null && progressDialog.isShowing()) {
            if (clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }

        // Sent as a non-fatal report, after the toast and the dismissal.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    
    /**
     * Because the body is empty, a movement list delivered here neither launches anything nor
     * dismisses the loading dialog. Only onMunicionRecibida and onError close it.
     */
    @Override
    public void onMovimientosMunicionRecibida(List<MunicionMovimiento> listaReady) {
        // No se usa en esta clase, implementación vacía
    }
    
    @Override
    public void onMunicionRecibida(List<Municion> listaReady) {
        // The copy makes the extra an ArrayList, which is stored as a Serializable, so each
        // Municion must be serializable when the intent is sent. A null list throws here.
        ArrayList<Municion> data = new ArrayList<>(listaReady);
        Intent it = new Intent(clickListener.gestorFragment.context, MunicionesActivity.class);
        // MunicionesActivity lists the store, where Controlador has kept this fresh list; it reads no extra.
        it.putExtra("servicio_municiones", data);
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(it);
        
        if (progressDialog != null && progressDialog.isShowing()) {
            // getActivity() is checked for null because the fragment may have detached before the
            // response. requireActivity() would throw in that case.
            if (clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
