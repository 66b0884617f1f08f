/*
 * Handles the cancel button of the share confirmation dialog by only closing it, provided it is
 * still showing and the activity is not finishing; no other action follows.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class MapsActivityShareCancelListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;

    /**
     * Held for the activity reference used in the finishing check.
     */
    public final MapsActivityShareConfirmRunnable runnable;

    @Override
    public void performClick(View v)
    {
        if (alertDialog != null && alertDialog.isShowing() && !runnable.activity.isFinishing())
            alertDialog.dismiss();
    }

    public MapsActivityShareCancelListener(MapsActivityShareConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        runnable = outer;
        alertDialog = customalertdialog;
    }
}
