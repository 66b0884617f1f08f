/*
 * Cancel button of the delete-area confirmation built by MapsActivityDeleteAreaClickListener. It
 * only dismisses that dialog, and only when the dialog exists, is showing and the activity is not
 * finishing; the area itself is left unchanged.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class MapsActivityDeleteAreaCancelListener extends CustomSafeClickListener {
    public final MapsActivityDeleteAreaClickListener listener;
    public final CustomAlertDialog alertDialog;

    public MapsActivityDeleteAreaCancelListener(MapsActivityDeleteAreaClickListener listener, CustomAlertDialog alertDialog) {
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
