package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the promotions; PromocionesMenuCallback holds the logic.
 */
class NewHomeActivityPromocionesCallback extends PromocionesMenuCallback {
    public NewHomeActivityPromocionesCallback(NewHomeActivityDrawerListener listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
