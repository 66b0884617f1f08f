package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the preferences; PreferenciasMenuCallback holds the logic.
 */
class NewHomeActivityPreferenciasCallback extends PreferenciasMenuCallback {
    public NewHomeActivityPreferenciasCallback(NewHomeActivityDrawerListener listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
