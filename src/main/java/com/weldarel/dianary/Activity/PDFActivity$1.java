package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Back-button listener that delegates to onBackPressed.
 */
class PDFActivity$1 extends CustomSafeClickListener {
    public final PDFActivity activity;

    public PDFActivity$1(PDFActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override
    public void performClick(View v) {
        activity.onBackPressed();
    }
}
