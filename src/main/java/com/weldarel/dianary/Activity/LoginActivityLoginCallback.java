/*
 * Receives the result of Controlador.hacerLogin. On success it requests the user's profile and
 * passes the session on to LoginActivityPerfilCazadorCallback. On error it closes the progress
 * dialog, warns the user, and records the exception to Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

class LoginActivityLoginCallback implements Controlador.ControladorLoginCallback
{
    public final LoginActivityLoginClickListener        parent;
    public final ProgressDialog         progressDialog;
    public final FirebaseCrashlytics    crashlytics;

    public LoginActivityLoginCallback(final LoginActivityLoginClickListener parent, final ProgressDialog progressDialog, final FirebaseCrashlytics crashlytics)
    {
        this.parent = parent;
        this.progressDialog = progressDialog;
        this.crashlytics = crashlytics;
    }

    @Override
    public void onLoginOk(final SessionObject sessionObject)
    {
        // The progress dialog stays open while the profile is fetched; LoginActivityPerfilCazadorCallback closes
        // it.
        final APIManager apiManager = this.parent.activity.controlador.getApiManager();
        // The session is passed to the profile callback, which stores it only after the profile
        // check passes.
        apiManager.getPerfilCazador(this.parent.activity.controlador, this.parent.activity, new LoginActivityPerfilCazadorCallback(this, sessionObject));
    }

    @Override
    public void onError(final Exception e)
    {
        // Closes the dialog only if it is still showing and the activity is alive.
        if (this.progressDialog != null && this.progressDialog.isShowing() && !this.parent.activity.isFinishing())
        {
            this.progressDialog.dismiss();
        }
        // Authentication and security exceptions are treated as a rejected password; any other
        // exception gets the generic login-error warning.
        if (e instanceof AuthenticationException || e instanceof SecurityException)
        {
            // When the rejected password came from the biometric prompt, the field is emptied and
            // re-enabled and the show-password icon returns. This keeps the next attempt from
            // reusing the saved value.
            if (LoginActivity.isPasswordAuto(this.parent.activity))
            {
                LoginActivity.getTxtPassword(this.parent.activity).setText("");
                LoginActivity.getTxtPassword(this.parent.activity).setEnabled(true);
                LoginActivity.getImgShowPassword(this.parent.activity).setVisibility(View.VISIBLE);
                LoginActivity.setPasswordAuto(this.parent.activity, false);
            }
            Toasty.warning(this.parent.activity, this.parent.activity.getResources().getString(R.string.login_toast_error_login_pw), Toast.LENGTH_LONG).show();
        }
        else
        {
            Toasty.warning(this.parent.activity, this.parent.activity.getResources().getString(R.string.login_toast_error_login), Toast.LENGTH_LONG).show();
        }
        // Every login error is recorded, whichever warning was shown.
        this.crashlytics.recordException(e);
    }
}
