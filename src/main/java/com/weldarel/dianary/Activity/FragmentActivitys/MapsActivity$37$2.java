package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Cancel button of the area-delete dialog; it only closes the dialog.
 */
class MapsActivity$37$2 extends CustomSafeClickListener {
    public final MapsActivity$37 listener;
    public final CustomAlertDialog alertDialog;

    public MapsActivity$37$2(MapsActivity$37 listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        // The dialog is not dismissed while the activity is finishing.
        if (alertDialog != null && alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
    }
}
