/*
 * Cancel button of the too-few-points area dialog. It only dismisses that dialog, leaving the
 * stored points and the drawing as they are, so the user can keep adding points.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/** Cancelar cierre de area (seguir trabajando). */
class DismissAreaDialogListener extends CustomSafeClickListener {

    public final AreaFinishClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public DismissAreaDialogListener(AreaFinishClickListener owner, CustomAlertDialog confirmDialog) {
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
