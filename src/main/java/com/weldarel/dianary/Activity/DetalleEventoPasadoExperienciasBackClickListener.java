/*
 * Routes a tap on the return button to the experiences activity's onBackPressed, so it behaves
 * like the system back action.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class DetalleEventoPasadoExperienciasBackClickListener extends CustomSafeClickListener {
    private final DetalleEventoPasadoExperienciasActivity activity;

    DetalleEventoPasadoExperienciasBackClickListener(final DetalleEventoPasadoExperienciasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(final View v) {
        activity.onBackPressed();
    }
}
