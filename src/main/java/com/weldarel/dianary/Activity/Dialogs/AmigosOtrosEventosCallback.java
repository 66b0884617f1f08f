/*
 * Turns the result of loading a friend's other past events into either a launch of the
 * other-events list screen or an error report. Both paths read the Context and the friend from the
 * dialog held by the click listener, and both close the optional progress dialog if it is still
 * showing.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class AmigosOtrosEventosCallback implements OtrosEventosPasadosCallback {
    public final AmigosOtrosEventosClickListener clickListener;
    public final ProgressDialog loadingDialog;

    public AmigosOtrosEventosCallback(AmigosOtrosEventosClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // Toast first, then dismiss, then the exception is recorded to Crashlytics without being
        // rethrown.
        SharedHelpers.showErrorToast(this.clickListener.dialog, R.string.AmigosOpcionesDialog_errorOtrosEventos, Toast.LENGTH_SHORT);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventos) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // The copy gives putExtra the ArrayList type it accepts, and the incoming list is not kept
        // after this call.
        ArrayList<OtroEventoPasado> otrosEventosAux = new ArrayList<>(otrosEventos);
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), OtrosEventosPasadosActivity.class);
        intent.putExtra("servicio_otros_eventos_pasados", otrosEventosAux);
        // These are the same two keys the hunts and observations callbacks set, with TRUE and the
        // friend's full name.
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getNombreCompleto());
        // An existing other-events screen in the task is brought forward rather than duplicated.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).startActivity(intent);
    }
}
