package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

/**
 * Drawer: result of loading the invitations; InvitacionesMenuCallback holds the logic.
 */
class NewHomeActivity$18$4 extends InvitacionesMenuCallback {
    public NewHomeActivity$18$4(NewHomeActivity$18 listener, ProgressDialog dialog) {
        super(new MenuItemClickListener(listener.activity), dialog);
    }
}
