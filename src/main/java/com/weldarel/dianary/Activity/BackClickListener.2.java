package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * The save button only goes back; photos are already stored as they are added or removed.
 */
class BackClickListener extends CustomSafeClickListener {
    public final EventoPasadoPhotosActivity activity;

    public BackClickListener(EventoPasadoPhotosActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void performClick(View view) {
        this.activity.onBackPressed();
    }
}
