package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the account; CuentaMenuCallback holds the logic.
 */
class NewHomeActivityCuentaCallback extends CuentaMenuCallback {
    public NewHomeActivityCuentaCallback(NewHomeActivityDrawerListener listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
