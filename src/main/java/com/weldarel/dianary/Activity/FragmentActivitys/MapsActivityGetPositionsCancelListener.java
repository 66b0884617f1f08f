package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Cancel for the receive-only prompt: it only closes the dialog.
 */
class MapsActivityGetPositionsCancelListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;

    public final MapsActivityGetPositionsConfirmRunnable runnable;

    @Override
    public void performClick(View v)
    {
        // The dismiss is guarded against a finishing activity.
        if (alertDialog != null && alertDialog.isShowing() && !runnable.activity.isFinishing())
            alertDialog.dismiss();
    }

    public MapsActivityGetPositionsCancelListener(MapsActivityGetPositionsConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        runnable = outer;
        alertDialog = customalertdialog;
    }
}
