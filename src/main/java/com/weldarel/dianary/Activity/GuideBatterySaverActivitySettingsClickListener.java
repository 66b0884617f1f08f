/*
 * Click listener for the guide's settings button that starts the system Settings screen from the
 * activity it holds; the action string is the value behind Settings.ACTION_SETTINGS.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class GuideBatterySaverActivitySettingsClickListener extends CustomSafeClickListener{

    public final GuideBatterySaverActivity activity;

    public GuideBatterySaverActivitySettingsClickListener(GuideBatterySaverActivity activity) {
        this.activity = activity;
    }


    @Override
    public void performClick(View v) {
        Intent i = new Intent("android.settings.SETTINGS");
        activity.startActivity(i);
    }
}
