package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the account; CuentaMenuCallback holds the logic.
 */
class NewHomeActivity$18$3 extends CuentaMenuCallback {
    public NewHomeActivity$18$3(NewHomeActivity$18 listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
