package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Cancel for the receive-only prompt: it only closes the dialog.
 */
class MapsActivityGetPositionsCancelListener extends CustomSafeClickListener {

    public final CustomAlertDialog val$dialog;

    public final MapsActivityGetPositionsConfirmRunnable outer$98;

    @Override
    public void performClick(View v)
    {
        // The dismiss is guarded against a finishing activity.
        if (val$dialog != null && val$dialog.isShowing() && !outer$98.activity.isFinishing())
            val$dialog.dismiss();
    }

    public MapsActivityGetPositionsCancelListener(MapsActivityGetPositionsConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        outer$98 = outer;
        val$dialog = customalertdialog;
    }
}
