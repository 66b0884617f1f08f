package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * BackClickListener - Click listener para Back previous activity (the account screen, and the
 * save button of the past-event photos, which are stored as they are added or removed).
 */
class BackClickListener extends CustomSafeClickListener {

    /**
     * The screen whose back handling is triggered.
     */
    public final Activity activity;

    public BackClickListener(Activity activity) {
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
