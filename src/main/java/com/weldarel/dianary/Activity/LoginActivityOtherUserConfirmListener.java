/*
 * Confirm handler for the dialog asking whether to switch to a different user. It keeps both ids,
 * closes the dialog, shows a "loading" progress dialog and, one second later, runs
 * LoginActivityOtherUserTask to do the token work.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class LoginActivityOtherUserConfirmListener extends CustomSafeClickListener
{
    public final LoginActivityPerfilCazadorCallback    parent;
    public final CustomAlertDialog      alertDialog;
    /**
     * Id from the profile just received from the server.
     */
    public final long                   cazadorIdRecibido;
    /**
     * Nonzero id of the profile stored before this login, always different from the received one
     * when this listener is created.
     */
    public final long                   cazadorIdLocal;

    public LoginActivityOtherUserConfirmListener(final LoginActivityPerfilCazadorCallback parent, final CustomAlertDialog alertDialog, final long cazadorIdRecibido, final long cazadorIdLocal)
    {
        super();
        this.parent = parent;
        this.alertDialog = alertDialog;
        this.cazadorIdRecibido = cazadorIdRecibido;
        this.cazadorIdLocal = cazadorIdLocal;
    }

    @Override
    public void performClick(final View v)
    {
        if (this.alertDialog != null && this.alertDialog.isShowing() && !this.parent.parent.parent.activity.isFinishing())
        {
            this.alertDialog.dismiss();
        }
        final ProgressDialog pg2 = CustomProgressDialog.show(this.parent.parent.parent.activity, "", this.parent.parent.parent.activity.getResources().getString(R.string.dialog_cargando_general), true);
        if (this.parent.parent.parent.activity.isFinishing() == false)
        {
            pg2.show();
        }
        // The task runs 1000 ms later on this thread's looper and dismisses pg2 when done.
        new Handler().postDelayed(new LoginActivityOtherUserTask(this, pg2), 1000L);
    }
}
