/*
 * Starts the flow that makes the friend shown in the options dialog an emergency contact. It
 * closes the options dialog, checks that the device is online and the server is up, and only then
 * opens a confirmation alert with accept and cancel listeners attached.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for making the friend an emergency contact: online check, then a confirmation
 * whose accept button (AmigosConfirmarContactoClickListener) sends the request.
 */
class AmigosActivarContactoClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosActivarContactoClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View view) {
        // The options dialog is dismissed first, so it is closed whether or not the online check
        // passes.
        this.dialog.dismiss();
        // When offline or the server is down, only the toast is shown and no confirmation alert
        // appears.
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        CustomAlertDialog alertDialog = new CustomAlertDialog(AmigosOpcionesDialog.getDialogContext(this.dialog), AmigosOpcionesDialog.getDialogContext(this.dialog).getString(R.string.text_confirmation_activar_contacto_emergencia_amigo), R.drawable.sos, CustomAlertDialog.CABECERA_COLOR_NONE, true, true,
                AmigosOpcionesDialog.getDialogContext(this.dialog).getString(R.string.dialog_aceptar), AmigosOpcionesDialog.getDialogContext(this.dialog).getString(R.string.dialog_cancelar));
        alertDialog.show();
        // The listeners are attached after show(). The accept listener receives this instance so
        // it can reach the same options dialog and controller when it sends the request.
        alertDialog.setBotonAceptarListener(new AmigosConfirmarContactoClickListener(this, alertDialog));
        // The cancel listener is given only the alert dialog.
        alertDialog.setBotonCancelarListener(new CancelarActivarContactoListener(alertDialog));
    }
}
