/*
 * Runs when the user accepts the deactivation alert. It closes the alert and shows a loading
 * dialog stored on the options dialog. It then calls the same controller method as activation, but
 * with false. DesactivarContactoRespuestaCallback later closes that loading dialog and applies the
 * result.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class ConfirmarDesactivarContactoListener extends CustomSafeClickListener{

    /**
     * Package-visible so DesactivarContactoRespuestaCallback can reach the options dialog through
     * it.
     */
    final DesactivarContactoEmergenciaListener listener;
    private final CustomAlertDialog alertDialog;

    ConfirmarDesactivarContactoListener(DesactivarContactoEmergenciaListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        alertDialog.dismiss();
        // Stored before the request starts, so the callback finds a dialog to close.
        AmigosOpcionesDialog.setLoadingDialog(listener.amigosOpcionesDialog, CustomProgressDialog.show(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog), "", AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog).getString(R.string.dialog_cargando_general), true));
        // Passing false asks for deactivation. The ids are the current user's from the stored
        // profile and the friend's.
        listener.controlador.activarContactoEmergenciaAmigo(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog), listener.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(listener.amigosOpcionesDialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(listener.amigosOpcionesDialog).getAmigoCazadorId(), false, new DesactivarContactoRespuestaCallback(this));
    }
}
