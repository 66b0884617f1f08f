/*
 * Cancel button of the delete-boundary dialog: it closes the dialog and leaves every boundary
 * record untouched. It dismisses only when the dialog is showing and the activity is not
 * finishing.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class MapsActivityDeleteBoundaryCancelListener extends CustomSafeClickListener {
    public final MapsActivityDeleteBoundaryClickListener listener;
    public final CustomAlertDialog alertDialog;

    public MapsActivityDeleteBoundaryCancelListener(MapsActivityDeleteBoundaryClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
    }
}
