/*
 * Runs when the delete confirmation is accepted. It closes that confirmation and opens a second
 * dialog asking whether to only reject the friend or also block them. The accept button goes to
 * RechazarAmigoClickListener and the cancel button goes to BloquearAmigoClickListener. Both paths
 * delete the friend, and only the second sets the block flag.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class RechazarBloquearClickListener extends CustomSafeClickListener {
    /**
     * The later listeners and callbacks reach the options dialog and controller through this.
     */
    public final BorrarAmigoClickListener borrarListener;
    public final CustomAlertDialog confirmDialog;

    public RechazarBloquearClickListener(BorrarAmigoClickListener borrarListener, CustomAlertDialog confirmDialog) {
        this.borrarListener = borrarListener;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        CustomAlertDialog confirmDialogRechazar = new CustomAlertDialog(
            AmigosOpcionesDialog.getDialogContext(borrarListener.dialog),
            AmigosOpcionesDialog.getDialogContext(borrarListener.dialog).getString(R.string.text_confirmation_rechazar_bloquear),
            R.drawable.ic_close_white,
            CustomAlertDialog.CABECERA_COLOR_MAIN,
            true, true,
            AmigosOpcionesDialog.getDialogContext(borrarListener.dialog).getString(R.string.dialog_solo_rechazar),
            AmigosOpcionesDialog.getDialogContext(borrarListener.dialog).getString(R.string.dialog_bloquear));
        confirmDialogRechazar.show();

        // The accept button is labelled "solo rechazar", while the cancel slot is labelled
        // "bloquear" and performs the block rather than dismissing.
        confirmDialogRechazar.setBotonAceptarListener(new RechazarAmigoClickListener(this, confirmDialogRechazar));
        confirmDialogRechazar.setBotonCancelarListener(new BloquearAmigoClickListener(this, confirmDialogRechazar));
    }
}
