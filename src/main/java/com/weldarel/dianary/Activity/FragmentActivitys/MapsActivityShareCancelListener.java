package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Cancel button of the confirmation: it only closes the dialog and starts nothing.
 */
class MapsActivityShareCancelListener extends CustomSafeClickListener {

    public final CustomAlertDialog val$dialog;

    public final MapsActivityShareConfirmRunnable outer$97;

    @Override
    public void performClick(View v)
    {
        // The same guard as elsewhere avoids dismissing on a finishing activity.
        if (val$dialog != null && val$dialog.isShowing() && !outer$97.activity.isFinishing())
            val$dialog.dismiss();
    }

    public MapsActivityShareCancelListener(MapsActivityShareConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        outer$97 = outer;
        val$dialog = customalertdialog;
    }
}
