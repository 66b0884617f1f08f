/*
 * Click listener attached to the guide's ViewPager; its performClick does nothing.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class GuideBatterySaverActivityPagerClickListener extends CustomSafeClickListener{

    public GuideBatterySaverActivityPagerClickListener() {}

    @Override
    public void performClick(View v) {

    }
}
