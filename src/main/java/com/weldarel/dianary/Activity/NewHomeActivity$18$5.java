package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the memories; MemoriasMenuCallback holds the logic.
 */
class NewHomeActivity$18$5 extends MemoriasMenuCallback {
    public NewHomeActivity$18$5(NewHomeActivity$18 listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
