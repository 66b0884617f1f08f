/*
 * Sends each click passed on by CustomSafeClickListener to onBackPressed of the
 * DatosCaceriaActivity held in byteCodeBlock, so tapping the view acts like the system back key.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class DatosCaceriaBackClickListener extends CustomSafeClickListener {
    public final DatosCaceriaActivity byteCodeBlock;
    
    public DatosCaceriaBackClickListener(DatosCaceriaActivity datosCaceriaActivity) {
        super();
        byteCodeBlock = datosCaceriaActivity;
    }
    
    public void performClick(View view) {
        byteCodeBlock.onBackPressed();
    }
}
