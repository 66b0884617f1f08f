/*
 * Click handler that closes the given CustomAlertDialog, acting only when that dialog reference is
 * non-null and currently showing.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CancelarClickListener extends CustomSafeClickListener {
    private final CustomAlertDialog alertDialog;

    public CancelarClickListener(CustomAlertDialog customAlertDialog) {
        this.alertDialog = customAlertDialog;
    }

    @Override
    public void performClick(View v) {
        // The null and showing checks make a repeated or late click do nothing instead of
        // dismissing a dialog that is already gone.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
