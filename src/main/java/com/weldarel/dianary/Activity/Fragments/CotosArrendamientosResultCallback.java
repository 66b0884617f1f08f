/*
 * Receives the controlador's answer to the coto request started by
 * CotosArrendamientosClickListener. On success, it passes the list to CotosActivity as
 * servicio_cotos together with the fromArrendamientos flag. On failure, it shows an error toast
 * and reports the exception to Crashlytics. Both paths try to close the loading dialog the
 * listener opened.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback para recibir los cotos de arrendamientos.
 * Maneja la respuesta del servidor y navega a la actividad.
 */
class CotosArrendamientosResultCallback implements CotosCallback {
    /**
     * Gives access to the listener's gestorFragment, which supplies context, activity and the
     * reload check.
     */
    private final CotosArrendamientosClickListener clickListener;
    private final ProgressDialog dialog;

    CotosArrendamientosResultCallback(CotosArrendamientosClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onCotosRecibidos(List<Coto> resultado) {
        // Copied into an ArrayList so the extra resolves to putExtra's Serializable overload. The
        // copy constructor throws if resultado is null.
        ArrayList<Coto> cotosParceable = new ArrayList<>(resultado);
        Intent i = new Intent(clickListener.gestorFragment.context, CotosActivity.class);
        i.putExtra("servicio_cotos", cotosParceable);
        i.putExtra("fromArrendamientos", Boolean.TRUE);
        // Called before startActivity, so the fragment check runs while this screen is still in
        // front.
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(i);
        // The guard reads the fragment's activity field directly; while that activity is
        // finishing, the dialog is left untouched.
        if (dialog != null && dialog.isShowing() && !clickListener.gestorFragment.activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // The same error string is shown whatever the exception type, and the exception itself
        // only goes to Crashlytics.
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_cotos, Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing() && !clickListener.gestorFragment.activity.isFinishing()) {
            dialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
