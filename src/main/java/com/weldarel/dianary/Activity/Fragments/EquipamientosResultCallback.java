/*
 * Receives the result of the equipment request started by EquipamientosClickListener. A successful
 * list is copied into an intent extra and EquipamientosActivity is launched. An error shows a
 * toast and goes to Crashlytics. In both cases the loading dialog from the listener is dismissed,
 * and the fragment is reached through the listener's public field.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que maneja los resultados de la consulta de equipamientos
 * para el usuario.
 */
class EquipamientosResultCallback implements EquipamientoCallback {
    public final EquipamientosClickListener clickListener;
    public final ProgressDialog progressDialog;
    
    public EquipamientosResultCallback(EquipamientosClickListener listener, ProgressDialog dialog) {
        this.clickListener = listener;
        this.progressDialog = dialog;
    }
    
    @Override
    public void onEquipamientosRecibidos(List<Equipamiento> listaReady) {
        // As an ArrayList the extra is stored as a Serializable, which requires every Equipamiento
        // to be serializable when the intent is sent. A null list makes this constructor throw.
        ArrayList<Equipamiento> data = new ArrayList<>(listaReady);
        Intent it = new Intent(clickListener.gestorFragment.context, EquipamientosActivity.class);
        it.putExtra("servicio_equipamientos", data);
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(it);
        
        if (progressDialog != null && progressDialog.isShowing()) {
            // This is a null check on getActivity(), because requireActivity() would throw if the
            // fragment detached while the request was in flight.
            if (clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
    
    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_equipamientos, Toast.LENGTH_LONG).show();
        
        if (progressDialog != null && progressDialog.isShowing()) {
            if (clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }

        // Reported as a non-fatal exception, only after the toast and the dismissal have run.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
