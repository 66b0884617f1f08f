/*
 * Finishes the request for a coto's past sightings. On success it closes the spinner and starts
 * ObservacionesPasadasActivity with the list, a fromCotos flag and the coto's name. On error it
 * closes the spinner, shows a short error toast and records the exception with Crashlytics. The
 * context and the coto are read from the click listener's options dialog when the response
 * arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the coto's past sightings from the server and opens their list.
 */
class CotosObservacionesCallback implements ObservacionesPasadasCallback {
    public final CotosObservacionesClickListener clickListener;
    /**
     * Spinner shown by CotosObservacionesClickListener. Only this callback dismisses it, so both
     * methods check that it is non-null and still showing.
     */
    public final ProgressDialog progressDialog;

    public CotosObservacionesCallback(CotosObservacionesClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onObservacionesPasadas(List<ObservacionPasada> observacionesPasadas) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), ObservacionesPasadasActivity.class);
        // The list must be non-null, since the ArrayList copy constructor throws on null. The copy
        // is an ArrayList, which putExtra accepts as a Serializable.
        intent.putExtra("servicio_observaciones_pasadas", new ArrayList<ObservacionPasada>(observacionesPasadas));
        intent.putExtra("fromCotos", Boolean.TRUE);
        intent.putExtra("nombreCoto", CotosOpcionesDialog.getCoto(this.clickListener.dialog).getNombre());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CotosOpcionesDialog.getHostContext(this.clickListener.dialog).startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The toast follows the dismissal, and the exception is reported even though the user
        // already sees a message.
        Toasty.error(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), R.string.CotosOpcionesDialog_errorObservaciones, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
