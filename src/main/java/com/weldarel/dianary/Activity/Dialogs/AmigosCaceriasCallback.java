/*
 * Receives a friend's past hunts, chosen from the options dialog, and opens the past-hunts list
 * screen for them, or reports a failure. The click listener's dialog supplies the Context used to
 * launch the screen and the friend whose full name travels with it. The optional progress dialog
 * is closed on both outcomes.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class AmigosCaceriasCallback implements CaceriasPasadasCallback {
    public final AmigosCaceriasClickListener clickListener;
    /**
     * May be null. Each use checks it and dismisses it only while it is showing, so a dialog that
     * is already closed is skipped.
     */
    public final ProgressDialog loadingDialog;

    public AmigosCaceriasCallback(AmigosCaceriasClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = progressDialog;
    }

    @Override
    public void onCaceriasPasadas(List<CaceriaPasada> cacerias) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Copied to an ArrayList because putExtra has no List overload. A null list throws
        // NullPointerException here, after the progress dialog has already gone.
        ArrayList<CaceriaPasada> caceriasAux = new ArrayList<>(cacerias);
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), CaceriasPasadasActivity.class);
        intent.putExtra("servicio_cacerias_realizadas", caceriasAux);
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getNombreCompleto());
        // If the activity already exists in the task, it is brought to the front instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        SharedHelpers.showErrorToast(this.clickListener.dialog, R.string.AmigosOpcionesDialog_errorCacerias, Toast.LENGTH_SHORT);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Reported to Crashlytics after the user sees the toast, and not rethrown.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
