package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

/**
 * Shows an option row of a dialog as available or as unavailable (dimmed and not clickable).
 */
public class StyleDialogOptions {

    public static void setStyleEnable(View option) {
        option.setEnabled(true);
        option.setClickable(true);
        option.setAlpha(1f);
    }

    public static void setStyleDisable(View option) {
        option.setEnabled(false);
        option.setClickable(false);
        option.setAlpha(0.4f);
    }
}
