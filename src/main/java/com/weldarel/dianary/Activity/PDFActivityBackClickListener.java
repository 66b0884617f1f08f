/*
 * Click listener holding a PDFActivity that, like the inline back handler in its onCreate, only
 * calls onBackPressed on it.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class PDFActivityBackClickListener extends CustomSafeClickListener {
    public final PDFActivity activity;

    public PDFActivityBackClickListener(PDFActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override
    public void performClick(View v) {
        activity.onBackPressed();
    }
}
