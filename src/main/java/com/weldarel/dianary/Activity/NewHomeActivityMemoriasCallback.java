package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the memories; MemoriasMenuCallback holds the logic.
 */
class NewHomeActivityMemoriasCallback extends MemoriasMenuCallback {
    public NewHomeActivityMemoriasCallback(NewHomeActivityDrawerListener listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
