/*
 * Runs when the user accepts the emergency-contact confirmation. It closes the alert, then sends
 * the request with the logged-in hunter's id and the friend's id.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Accept button of the emergency-contact confirmation: stores the loading dialog on the options
 * dialog and sends the request; AmigosActivarContactoCallback handles the answer.
 */
class AmigosConfirmarContactoClickListener extends CustomSafeClickListener {
    public final AmigosActivarContactoClickListener clickListener;
    public final CustomAlertDialog alertDialog;

    public AmigosConfirmarContactoClickListener(AmigosActivarContactoClickListener clickListener, CustomAlertDialog alertDialog) {
        this.clickListener = clickListener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View view) {
        // The alert is dismissed only when it exists and is still showing.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        // The progress dialog is kept on the options dialog rather than here, because
        // AmigosActivarContactoCallback reads it back through getLoadingDialog to dismiss it.
        AmigosOpcionesDialog.setLoadingDialog(this.clickListener.dialog, CustomProgressDialog.show(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), "", AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).getString(R.string.dialog_cargando_general), true));
        // The value true is sent with the request, and on status 0 the callback sets the friend's
        // emergency-contact flag to true to match. The callback gets this listener so it can reach
        // the options dialog.
        this.clickListener.controlador.activarContactoEmergenciaAmigo(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), this.clickListener.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getAmigoCazadorId(), true, new AmigosActivarContactoCallback(this));
    }
}
