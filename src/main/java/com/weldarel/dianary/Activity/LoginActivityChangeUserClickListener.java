/*
 * Click handler for the change-user icon. It opens a warning dialog; confirming hands over to
 * LoginActivityChangeUserConfirmListener, and cancelling only closes the dialog.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class LoginActivityChangeUserClickListener extends CustomSafeClickListener
{
    public final LoginActivity                  activity;

    public LoginActivityChangeUserClickListener(final LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(final View v)
    {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this.activity, this.activity.getString(R.string.login_change_user_title), this.activity.getString(R.string.login_change_user_text), R.drawable.change_user_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, this.activity.getString(R.string.login_change_user_boton_ok), this.activity.getString(R.string.login_change_user_boton_cancel));
        // The dialog is shown only while the activity is not finishing, to avoid showing it on a
        // closing window. The button listeners are attached either way.
        if (this.activity.isFinishing() == false)
        {
            alertDialog.show();
        }
        alertDialog.setBotonAceptarListener(new LoginActivityChangeUserConfirmListener(this, alertDialog));
        alertDialog.setBotonCancelarListener(new CustomSafeClickListener()
        {
            @Override
            public void performClick(final View v)
            {
                // Dismisses only a dialog that is still showing on a live activity; the null check
                // covers the captured local.
                if (alertDialog != null && alertDialog.isShowing() && !LoginActivityChangeUserClickListener.this.activity.isFinishing())
                {
                    alertDialog.dismiss();
                }
            }
        });
    }
}
