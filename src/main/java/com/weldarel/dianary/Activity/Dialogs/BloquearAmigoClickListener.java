/*
 * Runs when the block button of the reject-or-block dialog is pressed. It closes that dialog,
 * shows a loading dialog, and asks the controller to delete the friend with the block flag set to
 * true. The loading dialog is stored on the AmigosOpcionesDialog so that BloquearAmigoCallback can
 * close it when the reply arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class BloquearAmigoClickListener extends CustomSafeClickListener {
    /**
     * The options dialog and controller are reached through owner.borrarListener.
     */
    public final RechazarBloquearClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public BloquearAmigoClickListener(RechazarBloquearClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        // This is stored before deleteAmigo is called, so the callback can always find the dialog
        // to dismiss.
        AmigosOpcionesDialog.setLoadingDialog(owner.borrarListener.dialog, CustomProgressDialog.show(
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog),
                "",
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog).getString(R.string.dialog_cargando_general),
                true));

        // The arguments are the context, the current user's cazador id read from the stored
        // profile, the friend's amigo id, and true to block as well as delete.
        owner.borrarListener.controlador.deleteAmigo(
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog),
                owner.borrarListener.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog)).getCazadorId(),
                AmigosOpcionesDialog.getAmigo(owner.borrarListener.dialog).getAmigoId(),
                true,
                new BloquearAmigoCallback(this));
    }
}
