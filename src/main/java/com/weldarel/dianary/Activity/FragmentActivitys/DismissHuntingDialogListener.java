/*
 * Cancel button of the stop-hunting confirmation. It only dismisses the dialog, so hunting goes on
 * and the pause dialog is left as it was.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/** Descartar dialogo de hunt. */
class DismissHuntingDialogListener extends CustomSafeClickListener {

    public final StopHuntingClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public DismissHuntingDialogListener(StopHuntingClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        // The dialog is dismissed only while it is showing and the activity is not finishing.
        if(confirmDialog != null && confirmDialog.isShowing() && !owner.activity.isFinishing())
            confirmDialog.dismiss();
    }
}
