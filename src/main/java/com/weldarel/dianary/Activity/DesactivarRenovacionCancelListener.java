/*
 * Closes the deactivate-renewal confirmation dialog when its cancel button is pressed, without
 * contacting the server or changing the account.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * DesactivarRenovacionCancelListener - Cancelar desactivar renovación automática. En realidad cerrar diálogo.
 */
class DesactivarRenovacionCancelListener extends CustomSafeClickListener {

    /**
     * The dialog this button belongs to; the null and isShowing checks make a repeated click do
     * nothing.
     */
    public final CustomAlertDialog alertDialog;

    public DesactivarRenovacionCancelListener(CustomAlertDialog dialog) {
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
