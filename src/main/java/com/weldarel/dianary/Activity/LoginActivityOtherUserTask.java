/*
 * Calls FirebaseTokenManager.deleteFirebaseToken with the received and local ids kept by the
 * confirm listener, then closes the progress dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

import com.weldarel.dianary.Managers.FirebaseTokenManager;

class LoginActivityOtherUserTask implements Runnable
{
    public final LoginActivityOtherUserConfirmListener  parent;
    public final ProgressDialog         progressDialog;

    public LoginActivityOtherUserTask(final LoginActivityOtherUserConfirmListener parent, final ProgressDialog progressDialog)
    {
        this.parent = parent;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run()
    {
        // The received id comes first and the local id second, in the order the confirm listener
        // stored them.
        FirebaseTokenManager.deleteFirebaseToken(this.parent.parent.parent.parent.activity, this.parent.parent.parent.parent.activity, this.parent.parent.parent.parent.activity.controlador, this.parent.cazadorIdRecibido, this.parent.cazadorIdLocal, true, false, true, true, false);
        if (this.progressDialog != null && this.progressDialog.isShowing() && !this.parent.parent.parent.parent.activity.isFinishing())
        {
            this.progressDialog.dismiss();
        }
    }
}
