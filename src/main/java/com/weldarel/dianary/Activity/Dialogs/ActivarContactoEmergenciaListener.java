/*
 * Handles the choice to make a friend an emergency contact. It closes the options dialog and, if
 * the controller reports no connection or no server, shows an offline toast. Otherwise it opens a
 * confirmation alert. The alert's accept button goes to ConfirmarActivarContactoListener, which
 * later reads this object's dialog and controller fields to send the request. Its cancel button
 * goes to CancelarActivarContactoListener.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ActivarContactoEmergenciaListener extends CustomSafeClickListener{

    /**
     * Package-visible so the confirmation listener and the response callback can reach the options
     * dialog, along with its context, friend and loading dialog.
     */
    final AmigosOpcionesDialog amigosOpcionesDialog;
    final Controlador controlador;

    ActivarContactoEmergenciaListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.amigosOpcionesDialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        // Dismissed first, so the options dialog is closed on both the offline path and the
        // confirmation path.
        amigosOpcionesDialog.dismiss();
        if (!controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();

        } else {
            controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog));
            CustomAlertDialog alertDialog = new CustomAlertDialog(AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog), AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog).getString(R.string.text_confirmation_activar_contacto_emergencia_amigo), R.drawable.sos, CustomAlertDialog.CABECERA_COLOR_NONE, true, true,
                    AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog).getString(R.string.dialog_aceptar), AmigosOpcionesDialog.getDialogContext(amigosOpcionesDialog).getString(R.string.dialog_cancelar));
            alertDialog.show();
            // The accept listener receives this instance, so its controlador and
            // amigosOpcionesDialog stay available when the request is sent.
            alertDialog.setBotonAceptarListener(new ConfirmarActivarContactoListener(this, alertDialog));
            alertDialog.setBotonCancelarListener(new CancelarActivarContactoListener(alertDialog));
        }
    }
}
