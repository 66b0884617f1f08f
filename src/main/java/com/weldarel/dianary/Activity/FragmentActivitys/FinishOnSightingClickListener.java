/*
 * Click listener that passes the click to MapsActivity.finishOnSightingWithDialog with the
 * activity and dialog captured at construction; the clicked view is not used.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class FinishOnSightingClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;
    public final CustomAlertDialog dialog;

    public FinishOnSightingClickListener(MapsActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        MapsActivity.finishOnSightingWithDialog(activity, dialog);
    }
}
