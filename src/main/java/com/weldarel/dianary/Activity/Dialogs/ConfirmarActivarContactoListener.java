/*
 * Runs when the user accepts the activation alert. It closes the alert, shows a loading dialog and
 * asks the controller to make the friend an emergency contact. The loading dialog is stored on the
 * options dialog so ActivarContactoRespuestaCallback can close it when an answer or an error
 * arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class ConfirmarActivarContactoListener extends CustomSafeClickListener{

    /**
     * Package-visible so the response callback can reach the options dialog through it.
     */
    final ActivarContactoEmergenciaListener listener;
    private final CustomAlertDialog alertDialog;

    ConfirmarActivarContactoListener(ActivarContactoEmergenciaListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Stored before the request starts, so the callback always has this dialog to close.
        AmigosOpcionesDialog.setLoadingDialog(listener.amigosOpcionesDialog, CustomProgressDialog.show(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog), "", AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog).getString(R.string.dialog_cargando_general), true));
        // Sends the current user's cazador id from the stored profile, the friend's cazador id and
        // true for activation; the outcome arrives in ActivarContactoRespuestaCallback.
        listener.controlador.activarContactoEmergenciaAmigo(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog), listener.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(listener.amigosOpcionesDialog).getAmigoCazadorId(), true, new ActivarContactoRespuestaCallback(this));
    }
}
