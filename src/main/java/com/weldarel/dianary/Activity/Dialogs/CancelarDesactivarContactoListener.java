/*
 * Closes the deactivation confirmation alert on cancel, sends no request and leaves the friend's
 * emergency-contact flag unchanged.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CancelarDesactivarContactoListener extends CustomSafeClickListener{

    private final CustomAlertDialog alertDialog;

    CancelarDesactivarContactoListener(CustomAlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        // Only a non-null alert that is showing is dismissed, so a second press does nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
