/*
 * Filters the user's share entries down to those involving the friend shown in the options dialog,
 * then opens CompartirCazadoresListActivity with them. On failure it closes the loading dialog and
 * shows an error toast instead. The options dialog is reached through the click listener's dialog
 * field and AmigosOpcionesDialog's static accessors. The progress dialog passed in is dismissed on
 * both paths.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives what the user shares and opens the sharing list with only the entries shared with this
 * friend.
 */
class AmigosCompartirCazadoresCallback implements CompartirCazadoresCallback {
    public final AmigosCompartirCazadoresClickListener clickListener;
    public final ProgressDialog loadingDialog;

    public AmigosCompartirCazadoresCallback(AmigosCompartirCazadoresClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadoresList) {
        // A null list gives an empty filtered list, and the activity is still opened with it.
        ArrayList<CompartirCazadores> filtroAmigo = new ArrayList<>();
        if (compartirCazadoresList != null) {
            for (CompartirCazadores compartirCazadores : compartirCazadoresList) {
                // The friend is the other party when the user owns the share, else its owner.
                long otroCazadorId = compartirCazadores.isEsOwner() ? compartirCazadores.getOtherCazadorId() : compartirCazadores.getOwnerCazadorId();
                // For example, if the friend's id is 42, an entry the user owns whose other id is
                // 42 is kept, and so is an entry the user does not own whose owner id is 42.
                if (otroCazadorId == AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getAmigoCazadorId()) {
                    filtroAmigo.add(compartirCazadores);
                }
            }
        }
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), CompartirCazadoresListActivity.class);
        // The filtered ArrayList is passed as a Serializable extra.
        intent.putExtra("servicio_compartir_cazadores", filtroAmigo);
        intent.putExtra(CompartirCazadoresListActivity.FROMAMIGOS, Boolean.TRUE);
        intent.putExtra(CompartirCazadoresListActivity.NOMBRE_AMIGO, AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getNombreCompleto());
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing list activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).startActivity(intent);
        // On success the loading dialog is dismissed after startActivity, while onError dismisses
        // it before the toast.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        Toasty.error(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), R.string.AmigosOpcionesDialog_errorCompartir, Toast.LENGTH_SHORT).show();
        // The exception is recorded after the toast is shown.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
