package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * BackClickListener - Click listener para Back previous activity.
 */
class BackClickListener extends CustomSafeClickListener {

    /**
     * The screen whose back handling is triggered.
     */
    public final CuentaActivity activity;

    public BackClickListener(CuentaActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the activity's normal back behaviour.
     */
    @Override
    public void performClick(View view) {
        activity.onBackPressed();
    }

}
