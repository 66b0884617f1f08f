/*
 * Closes the activate-renewal confirmation dialog when its cancel button is pressed, without
 * contacting the server or changing the account.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * ActivarRenovacionCancelListener - Cancelar activar renovación automática. En realidad cerrar diálogo.
 */
class ActivarRenovacionCancelListener extends CustomSafeClickListener {

    /**
     * The dialog this button belongs to; the null and isShowing checks make a repeated click do
     * nothing.
     */
    public final CustomAlertDialog alertDialog;

    public ActivarRenovacionCancelListener(CustomAlertDialog dialog) {
        this.alertDialog = dialog;
    }

    @Override
    public void performClick(View view) {
        // Close alert:
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
