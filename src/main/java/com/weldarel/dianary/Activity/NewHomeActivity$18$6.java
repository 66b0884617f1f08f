package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the promotions; PromocionesMenuCallback holds the logic.
 */
class NewHomeActivity$18$6 extends PromocionesMenuCallback {
    public NewHomeActivity$18$6(NewHomeActivity$18 listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
