/*
 * The cancel button of the location-permission prompt. It only closes the prompt, with a guard
 * against a null or already closed dialog, and starts nothing else.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class UbicacionCancelarListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;

    public UbicacionCancelarListener(CustomAlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
