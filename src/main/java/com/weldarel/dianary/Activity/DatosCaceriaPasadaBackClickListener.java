/*
 * Sends each click passed on by CustomSafeClickListener to onBackPressed of the held
 * DatosCaceriaPasadaActivity, so tapping the view acts like the system back key.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class DatosCaceriaPasadaBackClickListener extends CustomSafeClickListener {
    public final DatosCaceriaPasadaActivity activity;

    public DatosCaceriaPasadaBackClickListener(DatosCaceriaPasadaActivity activity) {
        super();
        this.activity = activity;
    }

    public void performClick(View view) {
        this.activity.onBackPressed();
    }
}
