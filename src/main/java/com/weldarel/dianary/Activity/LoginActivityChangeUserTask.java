/*
 * Deletes the Firebase token for the current profile's user through FirebaseTokenManager, then
 * closes the progress dialog passed in.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

import com.weldarel.dianary.Managers.FirebaseTokenManager;

class LoginActivityChangeUserTask implements Runnable
{
    public final LoginActivityChangeUserConfirmListener       parent;
    public final ProgressDialog          progressDialog;

    public LoginActivityChangeUserTask(final LoginActivityChangeUserConfirmListener parent, final ProgressDialog progressDialog)
    {
        this.parent = parent;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run()
    {
        // perfilCazador is expected to be non-null here, because onCreate wires the change-user
        // icon only when a stored profile exists. The received id passed is 0 and the local id is
        // that profile's.
        FirebaseTokenManager.deleteFirebaseToken(this.parent.parent.activity, this.parent.parent.activity, this.parent.parent.activity.controlador, 0L, this.parent.parent.activity.perfilCazador.getCazadorId(), true, false, true, true, false);
        if (this.progressDialog != null && this.progressDialog.isShowing() && !this.parent.parent.activity.isFinishing())
        {
            this.progressDialog.dismiss();
        }
    }
}
