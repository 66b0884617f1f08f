/*
 * Handles the login button, which the biometric prompt and the keyboard action also click. It
 * checks connectivity and the input fields, then shows a progress dialog and starts
 * Controlador.hacerLogin with a LoginActivityLoginCallback.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class LoginActivityLoginClickListener extends CustomSafeClickListener
{
    public final LoginActivity                  activity;

    public LoginActivityLoginClickListener(final LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(final View v)
    {
        // Connectivity and server availability are checked first; when they fail, only the offline
        // toast is shown and the fields are not checked.
        if (this.activity.controlador.isOnlineAndServerUp(this.activity))
        {
            // The user must be valid text and a valid email, and the password must be valid text.
            // Otherwise a single warning covers every field.
            if (TextoUtil.isTextoValido(LoginActivity.getTxtUsuario(this.activity).getText().toString()) && TextoUtil.isEmailValid(LoginActivity.getTxtUsuario(this.activity).getText().toString()) && TextoUtil.isTextoValido(LoginActivity.getTxtPassword(this.activity).getText().toString()))
            {
                final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                // The progress dialog is handed to the callback chain, which closes it on error or
                // after the profile step.
                final ProgressDialog pg = CustomProgressDialog.show(this.activity, "", this.activity.getResources().getString(R.string.login_dialog_conectando), true);
                if (this.activity.isFinishing() == false)
                {
                    pg.show();
                }
                final ProgressDialog progressDialog = pg;
                // The field texts are read again at call time, so a password filled in by the
                // biometric prompt is sent as is.
                this.activity.controlador.hacerLogin(this.activity, LoginActivity.getTxtUsuario(this.activity).getText().toString(), LoginActivity.getTxtPassword(this.activity).getText().toString(), new LoginActivityLoginCallback(this, progressDialog, crashlytics));
            }
            else
            {
                Toasty.warning(this.activity, this.activity.getResources().getString(R.string.login_toast_error_no_login_pw), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toasty.noInternetConnection(this.activity, R.string.toast_offline_without_access, Toast.LENGTH_SHORT).show();
        }
    }
}
