/*
 * Handles the delete option of the friend options dialog. It closes that dialog and, if the device
 * is offline or the server is down, only shows an offline toast. Otherwise it opens a confirmation
 * dialog. The accept button leads to RechazarBloquearClickListener, which asks whether to just
 * reject the friend or also block them, and the cancel button only closes the dialog. Its dialog
 * and controlador fields are what every later listener and callback in this chain reaches back to.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class BorrarAmigoClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public BorrarAmigoClickListener(AmigosOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        // The options dialog is dismissed first on both branches, so the offline path leaves no
        // dialog open.
        dialog.dismiss();

        if (!controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(dialog));

            CustomAlertDialog confirmDialog = new CustomAlertDialog(
                AmigosOpcionesDialog.getDialogContext(dialog),
                AmigosOpcionesDialog.getDialogContext(dialog).getString(R.string.text_confirmation_delete_amigo),
                R.drawable.trash_w,
                CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                true, true,
                AmigosOpcionesDialog.getDialogContext(dialog).getString(R.string.dialog_borrar),
                AmigosOpcionesDialog.getDialogContext(dialog).getString(R.string.dialog_cancelar)
            );
            confirmDialog.show();

            // Passing this lets the next steps reach the options dialog and controller through
            // borrarListener; the confirmation is passed so the next step can close it.
            confirmDialog.setBotonAceptarListener(new RechazarBloquearClickListener(this, confirmDialog));
            confirmDialog.setBotonCancelarListener(new CancelarBorrarClickListener(confirmDialog));
        }
    }
}
