/*
 * Handles the promotion's phone button. It records the click through AnuncioUtil, then passes the
 * promotion's telephone number to GlobalCustomUtil.makePhoneCall. This handler does not consult
 * the controller's offline flag, so both steps run in offline mode too.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class DetallePromocionActivityPhoneClickListener extends CustomSafeClickListener {
    public final DetallePromocionActivity activity;

    public DetallePromocionActivityPhoneClickListener(DetallePromocionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        AnuncioUtil.updateAnuncioClick(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity));

        GlobalCustomUtil.makePhoneCall(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity).getTelefono());
    }
}
