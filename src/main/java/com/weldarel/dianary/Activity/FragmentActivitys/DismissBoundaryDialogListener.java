/*
 * Cancel button of the too-few-points boundary dialog. It only dismisses that dialog, leaving the
 * stored boundary points and the drawing untouched.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/** Cancelar cierre de boundary. */
class DismissBoundaryDialogListener extends CustomSafeClickListener {

    public final BoundaryFinishClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public DismissBoundaryDialogListener(BoundaryFinishClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        MapsActivity activity = owner.activity;
        // The dialog is dismissed only if it is showing and the activity is not finishing.
        if(confirmDialog != null && confirmDialog.isShowing() && !activity.isFinishing())
            confirmDialog.dismiss();
    }
}
