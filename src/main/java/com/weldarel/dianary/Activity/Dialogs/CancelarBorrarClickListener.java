/*
 * Closes the delete confirmation dialog when its cancel button is pressed, and does nothing else.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CancelarBorrarClickListener extends CustomSafeClickListener {
    public final CustomAlertDialog confirmDialog;

    public CancelarBorrarClickListener(CustomAlertDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        // The null and isShowing checks make a repeated or late click do nothing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
