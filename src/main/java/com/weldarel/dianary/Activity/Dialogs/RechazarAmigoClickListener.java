/*
 * Runs when the "only reject" button of the reject-or-block dialog is pressed. It closes that
 * dialog, shows a loading dialog, and asks the controller to delete the friend with the block flag
 * set to false. The loading dialog is stored on the AmigosOpcionesDialog so that
 * RechazarAmigoCallback can close it when the reply arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class RechazarAmigoClickListener extends CustomSafeClickListener {
    public final RechazarBloquearClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public RechazarAmigoClickListener(RechazarBloquearClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        // This is stored before the request so the callback can always find the dialog and dismiss
        // it.
        AmigosOpcionesDialog.setLoadingDialog(owner.borrarListener.dialog, CustomProgressDialog.show(
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog),
                "",
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog).getString(R.string.dialog_cargando_general),
                true));

        // The arguments match the block path except the flag: context, current user's cazador id,
        // friend's amigo id, then false to delete without blocking.
        owner.borrarListener.controlador.deleteAmigo(
                AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog),
                owner.borrarListener.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(owner.borrarListener.dialog)).getCazadorId(),
                AmigosOpcionesDialog.getAmigo(owner.borrarListener.dialog).getAmigoId(),
                false,
                new RechazarAmigoCallback(this));
    }
}
