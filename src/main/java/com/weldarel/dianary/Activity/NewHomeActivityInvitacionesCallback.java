package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the invitations; InvitacionesMenuCallback holds the logic.
 */
class NewHomeActivityInvitacionesCallback extends InvitacionesMenuCallback {
    public NewHomeActivityInvitacionesCallback(NewHomeActivityDrawerListener listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
