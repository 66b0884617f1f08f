/*
 * Cancel handler for the dialog asking whether to switch to a different user. It resets the local
 * user data and signs out of Firebase auth, then closes the dialog.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;

class LoginActivityOtherUserCancelListener extends CustomSafeClickListener
{
    public final LoginActivityPerfilCazadorCallback    parent;
    public final CustomAlertDialog      alertDialog;

    public LoginActivityOtherUserCancelListener(final LoginActivityPerfilCazadorCallback parent, final CustomAlertDialog alertDialog)
    {
        super();
        this.parent = parent;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(final View v)
    {
        // The profile received at login was already persisted by
        // LoginActivityPerfilCazadorCallback before the dialog appeared. This reset is what
        // removes it when the user declines.
        this.parent.parent.parent.activity.dataManager.resetearUsuario(this.parent.parent.parent.activity);
        DianaryFirebaseAuthUtil.getInstance().signOut();
        if (this.alertDialog != null && this.alertDialog.isShowing() && !this.parent.parent.parent.activity.isFinishing())
        {
            this.alertDialog.dismiss();
        }
    }
}
