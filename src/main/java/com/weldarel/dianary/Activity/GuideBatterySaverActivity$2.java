package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Click listener with an empty action; clicks on the pager do nothing.
 */
class GuideBatterySaverActivity$2 extends CustomSafeClickListener{

    public GuideBatterySaverActivity$2() {}

    @Override
    public void performClick(View v) {

    }
}
