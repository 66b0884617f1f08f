/*
 * Completes the active-permisos request started by PermisosClickListener. On success, it copies
 * the list into an ArrayList, attaches it as servicio_permisos and opens PermisosActivity. On
 * failure, it shows an error toast and reports the exception to Crashlytics. Both paths try to
 * close the loading dialog the listener opened.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback para recibir los permisos activos.
 * Maneja la respuesta del servidor y navega a la actividad.
 */
class PermisosResultCallback implements PermisosActivosCallback {
    /**
     * Gives access to gestorFragment for the context, activity and the reload check.
     */
    PermisosClickListener clickListener;
    private final ProgressDialog dialog;

    PermisosResultCallback(PermisosClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog =dialog;
    }

    @Override
    public void onError(Exception e) {
        // Shows the derechos error string for any exception before the dialog is dismissed and the
        // exception recorded.
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_derechos, Toast.LENGTH_LONG).show();
        // getActivity is null once the fragment is detached, and the guard then skips dismissal.
        if (dialog != null && dialog.isShowing() && clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
            dialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onPermisosActivosRecibidos(List<Permiso> permisos) {
        // The ArrayList copy makes putExtra use its Serializable overload; a null permisos list
        // makes the copy constructor throw.
        ArrayList<Permiso> permisosParceable = new ArrayList<>(permisos);
        Intent i = new Intent(clickListener.gestorFragment.context, PermisosActivity.class);
        i.putExtra("servicio_permisos", permisosParceable);
        // The fragment check runs before the activity is started.
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(i);
        // Dismissal needs the dialog to be showing and the fragment to still have an activity that
        // is not finishing.
        if (dialog != null && dialog.isShowing() && clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
}
