/*
 * The button runs enviar, which validates the trimmed address, checks connectivity, shows a
 * progress dialog and calls resetPassword. The callback closes the dialog through cerrar, then
 * either returns to login or leaves the form open for another try. Back is sent through the same
 * volverALogin path, so both Back and a successful request reopen the login screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.ForgotPasswordCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Password recovery: the server mails a reset link to the given address. Opened from the login
 * screen, which closes; this screen leads back to it.
 */
public class RecordarPasswordActivity extends BaseActivity {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordar_password);
        etEmail = findViewById(R.id.et_recordar_password_email);
        findViewById(R.id.btn_recordar_password).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                enviar();
            }
        });
    }

    private void enviar() {
        // Surrounding spaces are removed before validation, and the trimmed address is what is
        // sent and echoed in the success message.
        String email = etEmail.getText().toString().trim();
        if (!TextoUtil.isEmailValid(email)) {
            etEmail.setError(getString(R.string.error_mail_invalid));
            return;
        }
        // Offline, the request is not attempted and the typed address stays in the field, so the
        // user can retry once connected.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        GlobalCustomUtil.hideKeyboard(this);
        final ProgressDialog dialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        if (!isFinishing()) {
            dialog.show();
        }
        controlador.getApiManager().resetPassword(this, email, new ForgotPasswordCallback() {
            @Override
            public void onForgotPasswordResponse(ForgotPasswordResponse response) {
                cerrar(dialog);
                // Only a non-null response with status 0 counts as sent. Any other status, or a
                // null response, gets the same error toast as a failed call, and the screen stays
                // open.
                if (response != null && response.getStatus() == 0) {
                    Toasty.success(RecordarPasswordActivity.this, getString(R.string.recordar_password_ok, email), Toast.LENGTH_LONG).show();
                    volverALogin();
                } else {
                    Toasty.error(RecordarPasswordActivity.this, R.string.recordar_password_ko, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                cerrar(dialog);
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(RecordarPasswordActivity.this, R.string.recordar_password_ko, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cerrar(ProgressDialog dialog) {
        // The finishing check avoids dismissing a dialog whose window belongs to an activity
        // already being torn down.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    private void volverALogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // REORDER_TO_FRONT reuses a login screen still in the task if there is one; finishing this
        // screen keeps it from piling up behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this screen; it reopens login the same way a successful reset
        // does.
        volverALogin();
    }
}
