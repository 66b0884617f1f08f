package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the preferences; PreferenciasMenuCallback holds the logic.
 */
class NewHomeActivity$18$2 extends PreferenciasMenuCallback {
    public NewHomeActivity$18$2(NewHomeActivity$18 listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
