/*
 * Receives a friend's past observations and opens the observations list screen, marked as coming
 * from the friends view and carrying the friend's name. On failure it shows the observations error
 * message, closes the optional progress dialog and reports the exception to Crashlytics. Both the
 * friend and the Context are read from the dialog held by the click listener.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class AmigosObservacionesCallback implements ObservacionesPasadasCallback {
    public final AmigosObservacionesClickListener clickListener;
    public final ProgressDialog loadingDialog;

    public AmigosObservacionesCallback(AmigosObservacionesClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // The message is shown before the progress dialog is dismissed, whereas the success path
        // dismisses first.
        SharedHelpers.showErrorToast(this.clickListener.dialog, R.string.AmigosOpcionesDialog_errorObservaciones, Toast.LENGTH_SHORT);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onObservacionesPasadas(List<ObservacionPasada> observaciones) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Copied into an ArrayList for putExtra, which has no List overload. A null list throws
        // NullPointerException at this point.
        ArrayList<ObservacionPasada> observacionesAux = new ArrayList<>(observaciones);
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), ObservacionesPasadasActivity.class);
        intent.putExtra("servicio_observaciones_pasadas", observacionesAux);
        // fromAmigos is set to TRUE on every launch from this callback, and nombreAmigo carries
        // the friend's full name.
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getNombreCompleto());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).startActivity(intent);
    }
}
