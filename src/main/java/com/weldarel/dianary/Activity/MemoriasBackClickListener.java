/*
 * Forwards a click on the memories screen's back button to that activity's onBackPressed.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class MemoriasBackClickListener extends CustomSafeClickListener {

    private final MemoriasActivity activity;

    public MemoriasBackClickListener(MemoriasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        activity.onBackPressed();
    }
}
