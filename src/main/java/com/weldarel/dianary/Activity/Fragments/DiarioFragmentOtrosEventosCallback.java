/*
 * Turns the result of a request for a hunter's other past events into navigation or an error
 * message. On success the list is passed as an intent extra to OtrosEventosPasadosActivity. On
 * failure a toast is shown and the exception is reported to Crashlytics. In both cases the loading
 * dialog handed in by the click listener is closed here, so the listener relies on this callback
 * to end it.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class DiarioFragmentOtrosEventosCallback implements OtrosEventosPasadosCallback {

    /**
     * Opened by the listener before the request starts; a null dialog is tolerated by the dismiss
     * checks.
     */
    public final ProgressDialog progressDialog;
    public final DiarioFragmentSafeClickListener outer;

    public DiarioFragmentOtrosEventosCallback(DiarioFragmentSafeClickListener o, ProgressDialog dialog) {
        outer = o;
        progressDialog = dialog;
    }

    @Override
    public void onOtrosEventosPasados(List<OtroEventoPasado> response) {

        // Copied into an ArrayList because putExtra takes a Serializable, which a plain List is
        // not declared to be.
        ArrayList<OtroEventoPasado> lstOtrosEventosPasados = new ArrayList<>(response);

        Intent i = new Intent(outer.fragment.context, OtrosEventosPasadosActivity.class);
        i.putExtra("servicio_otros_eventos_pasados", lstOtrosEventosPasados);
        outer.fragment.checkFragmentAndReloadIfRequired();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        outer.fragment.activity.startActivity(i);

        if (progressDialog != null && progressDialog.isShowing() && outer.fragment.getActivity() != null && !outer.fragment.getActivity().isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception exception) {
        Toasty.error(outer.fragment.context, R.string.perfil_cazador_error_otros_eventos, Toast.LENGTH_LONG).show();
        if (progressDialog != null && progressDialog.isShowing() && outer.fragment.getActivity() != null && !outer.fragment.getActivity().isFinishing()) {
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

}
