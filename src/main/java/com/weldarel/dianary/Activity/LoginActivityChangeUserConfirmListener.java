/*
 * Confirms the user change: it closes the warning dialog, shows a "cleaning" progress dialog and,
 * one second later, runs LoginActivityChangeUserTask, which does the work and closes the progress
 * dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class LoginActivityChangeUserConfirmListener extends CustomSafeClickListener
{
    public final LoginActivityChangeUserClickListener        parent;
    public final CustomAlertDialog      alertDialog;

    public LoginActivityChangeUserConfirmListener(final LoginActivityChangeUserClickListener parent, final CustomAlertDialog alertDialog)
    {
        super();
        this.parent = parent;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(final View v)
    {
        if (this.alertDialog != null && this.alertDialog.isShowing() && !this.parent.activity.isFinishing())
        {
            this.alertDialog.dismiss();
        }
        // The progress dialog is passed to the task, which owns dismissing it.
        final ProgressDialog pg = CustomProgressDialog.show(this.parent.activity, "", this.parent.activity.getResources().getString(R.string.dialog_limpiando_esperar_general), true);
        if (!this.parent.activity.isFinishing())
        {
            pg.show();
        }
        // The task runs on this thread's looper 1000 ms later, so the progress dialog appears
        // before the work starts.
        new Handler().postDelayed(new LoginActivityChangeUserTask(this, pg), 1000L);
    }
}
