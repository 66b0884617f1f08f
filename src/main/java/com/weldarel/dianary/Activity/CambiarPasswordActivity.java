/*
 * Runs the change-password screen for the stored hunter profile. onCreate loads the profile and
 * builds a PasswordJSON request holder from it. Text watchers on the three password fields keep
 * that holder in step with the typed text. On a button click, validateData checks the fields and
 * the holder is sent through the API manager. On success the user is logged in again with the new
 * password, the profile is fetched, and session, credentials, profile and sync flags are persisted
 * before going home. On any failure a toast is shown and the shared progress dialog is dismissed.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Controlador.ControladorLoginCallback;
import com.weldarel.dianary.Managers.Callbacks.ForgotPasswordCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.PasswordJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.regex.Pattern;

public class CambiarPasswordActivity extends BaseActivity {

    // ------------------
    // --- Properties ---
    // ------------------
    private static final String TAG = "CambiorPwdActivity";

    /**
     * Accepts 8 to 20 characters drawn only from ASCII letters, digits and the symbols
     * @#$!&(){}*.=_- over the whole string. For example "abc12345" matches (8 allowed chars), "abc
     * 1234" fails on the space, and a 21-character string fails on length.
     */
    private static Pattern pswNamePtrn = Pattern.compile("^[a-zA-Z0-9@#$!&(){}*.=_-]{8,20}$");

    /**
     * Loaded once in onCreate; its cazadorId is passed to changePassword and its ids and email are
     * copied into dataHolder.
     */
    private PerfilCazador perfilCazador; // viene del DataManager
    /**
     * Request body for changePassword. onCreate fills the ids and email; the password fields are
     * written only by the text watchers, so a field the user never edits stays unset in the
     * holder.
     */
    private PasswordJSON dataHolder;

    private Button updatePasswordBtn;
    private EditText etOldPass;
    private EditText etNewPassOne;
    private EditText etNewPassTwo;
    private AppCompatImageButton imgOldPass;
    private AppCompatImageButton imgNewPassOne;
    private AppCompatImageButton imgNewPassTwo;

    // ------------------------
    // --- Override Methods ---
    // ------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_password);
        setToolbarTitle(getString(R.string.holder_cambiar_pass_title)); // title bar
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.baseActivity = this;
        // obtenemos el perfilCazador del dataManager
        this.perfilCazador = dataManager.recuperarPerfilCazador(this);
        if (this.perfilCazador != null) {
            this.dataHolder = new PasswordJSON();
            this.dataHolder.setCazadorId(perfilCazador.getCazadorId());
            this.dataHolder.setEmail(perfilCazador.getEmailAddress());
            this.dataHolder.setUserId(perfilCazador.getUserId());
        } else {
            // finish() only schedules the close, so execution still continues into initViews and
            // the soft-input setting below.
            this.finish();
        }
        initViews();

        // Keeps the keyboard closed when the screen opens; the user must tap a field to bring it
        // up.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    // -------------------
    // --- View Methods ---
    // -------------------
    private void initViews() {
        initEditTextViews();

        // The update button reuses the return_results_btn id from the layout.
        updatePasswordBtn = (Button) findViewById(R.id.return_results_btn);
        updatePasswordBtn
                .setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // validateData marks the failing fields and shows its own warning toast,
                        // so nothing else happens here when it returns false.
                        if (validateData()) {
                            GlobalCustomUtil.hideKeyboard(CambiarPasswordActivity.this);
                            // This single dialog travels into every success and failure callback
                            // below. Each callback dismisses it only while it is still showing and
                            // the activity is not finishing.
                            final ProgressDialog dialog = CustomProgressDialog.show(CambiarPasswordActivity.this, "", getString(R.string.dialog_cargando_general), true);
                            if (dialog != null && !isFinishing()) {
                                dialog.show();
                            }
                            controlador
                                    .getApiManager()
                                    .changePassword(CambiarPasswordActivity.this, perfilCazador.getCazadorId(), dataHolder,
                                            new ForgotPasswordCallback() {
                                                @Override
                                                public void onForgotPasswordResponse(ForgotPasswordResponse response) {
                                                    // The response status decides the outcome: 0 is
                                                    // success, and any other value takes the same path
                                                    // as a network error.
                                                    long responseStatus = response.getStatus();
                                                    if (responseStatus == 0) { // {"status": 0}
                                                        // The new password and email are read from
                                                        // dataHolder so that handleResponseOK can log in
                                                        // again with the just-changed credentials.
                                                        handleResponseOK(dialog, dataHolder.getNewPassword(), dataHolder.getEmail());
                                                    } else {
                                                        handleResponseKO(dialog) ;
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception error) {
                                                    // The exception is recorded in Crashlytics before
                                                    // the user sees the generic failure toast.
                                                    FirebaseCrashlytics.getInstance().recordException(error);
                                                    handleResponseKO(dialog);
                                                }
                                            });
                        }
                    }
                });
    }

    /**
     * Shows the success toast at once but leaves the progress dialog open through the whole
     * re-login and profile-fetch chain. The dialog is dismissed only on one of the errors or just
     * before navigating home. The email and password arguments are the values the server has just
     * accepted.
     */
    private void handleResponseOK(ProgressDialog progressDialog, String password, String email) {
        Toasty.success(CambiarPasswordActivity.this, R.string.toast_save_change_password_ok, Toast.LENGTH_LONG)
                .show();
        // Captured here so the nested profile callback can persist session data without looking
        // the manager up again.
        DataManager dataMngr = controlador.getDataManager();
        controlador.hacerLogin(this, email, password,
                new ControladorLoginCallback() {

                    @Override
                    public void onError(Exception error) {
                        // mostramos toast
                        Activity currentActivity = CambiarPasswordActivity.this;

                        // The password is already changed on the server at this point; only the
                        // automatic re-login failed.
                        if (progressDialog != null
                                && progressDialog.isShowing()
                                && !currentActivity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // Authentication and security exceptions get the wrong-password message;
                        // every other error gets the generic login message.
                        if (error instanceof AuthenticationException
                                || error instanceof SecurityException) {
                            Toasty.warning(currentActivity,
                                    getResources().getString(R.string.login_toast_error_login_pw),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.warning(currentActivity,
                                    getResources().getString(R.string.login_toast_error_login),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // The session object from the login is held in this closure and persisted only
                    // after the profile arrives, so a profile-fetch failure leaves no session
                    // stored by this chain.
                    @Override
                    public void onLoginOk(final SessionObject response) {
                        // con el login hacemos la llamada de getPerfilCazador
                        controlador.getApiManager().getPerfilCazador(controlador,
                                CambiarPasswordActivity.this, new PerfilCazadorCallback() {
                                    @Override
                                    public void onError(Exception error) {
                                        // Unlike the login failure above, a profile-fetch failure
                                        // is recorded in Crashlytics and always shows the generic
                                        // login message.
                                        FirebaseCrashlytics.getInstance().recordException(error);
                                        if (progressDialog != null
                                                && progressDialog.isShowing()
                                                && !isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toasty.warning(CambiarPasswordActivity.this,
                                                getResources().getString(R.string.login_toast_error_login),
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPerfilCazadorRecibido(PerfilCazador perfilCazador) {
                                        // The steps run in this order: session object, last-login
                                        // date, Firebase sign-in, stored credentials, profile,
                                        // then the sync flags, and only after that dismissal and
                                        // navigation.
                                        dataMngr.persistirLoginSessionObject(
                                                CambiarPasswordActivity.this, response);
                                        // establecemos lastLoginDate en el loginSessionObject
                                        dataMngr.setLastLoginDate(
                                                CambiarPasswordActivity.this,
                                                new Date());
                                        // signIn de firebase
                                        DianaryFirebaseAuthUtil.getInstance().signIn();
                                        // guardamos credenciales de usuario
                                        dataMngr.almacenarCredencialesUsuario(
                                                CambiarPasswordActivity.this, email, password);

                                        // The parameter shadows the field, so it is the freshly
                                        // fetched profile that gets persisted; the activity's own
                                        // perfilCazador field is left unchanged.
                                        controlador.persistirPerfilCazador(CambiarPasswordActivity.this, perfilCazador);

                                        // establecemos que deberia lanzar el proceso de sync
                                        DianaryDatosBasicos datosBasicos = dataMngr
                                                .recuperarDianaryDatosBasicos(CambiarPasswordActivity.this);
                                        // Marks a sync as required for the home screen, while
                                        // executeOnResume is set false so it does not fire from an
                                        // onResume.
                                        datosBasicos.setRequiredSync(true);
                                        // inicialmente no se ejecuta on resume
                                        datosBasicos.setExecuteOnResume(false);
                                        // The modified DianaryDatosBasicos must be persisted
                                        // again, or the two flag changes above would be lost.
                                        dataMngr.persistirDianaryDatosBasicos(CambiarPasswordActivity.this, datosBasicos);

                                        if (progressDialog != null
                                                && progressDialog.isShowing()
                                                && !isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        // Navigation happens last, after the dialog is dismissed,
                                        // so the dialog is not left attached to a leaving
                                        // activity.
                                        GlobalCustomUtil.goToHomeActivity(CambiarPasswordActivity.this, controlador);
                                    }

                                });
                    }
                });

    }

    /**
     * Shows the error toast and closes the dialog but keeps the screen open, so the user can
     * correct the fields and retry.
     */
    private void handleResponseKO(ProgressDialog progressDialogParam) {
        Toasty.error(CambiarPasswordActivity.this, R.string.toast_save_change_password_ko, Toast.LENGTH_LONG)
                .show();
        if (progressDialogParam != null
                && progressDialogParam.isShowing()
                && !isFinishing()) {
            progressDialogParam.dismiss();
        }
    }

    private void initEditTextViews() {
        etOldPass = (EditText) findViewById(R.id.holder_cambiar_pass_old_pass);
        etNewPassOne = (EditText) findViewById(R.id.holder_cambiar_pass_new_pass);
        etNewPassTwo = (EditText) findViewById(R.id.holder_cambiar_pass_new_pass_confir);

        imgOldPass = (AppCompatImageButton) findViewById(R.id.show_cambiar_pass_old_pass);
        imgNewPassOne = (AppCompatImageButton) findViewById(R.id.show_cambiar_pass_new_pass);
        imgNewPassTwo = (AppCompatImageButton) findViewById(R.id.show_cambiar_pass_new_pass_confir);

        // After each edit, the eye button is shown only while TextoUtil accepts the text, and the
        // current text is copied into dataHolder.oldPassword. The holder therefore always holds
        // the latest typed value.
        etOldPass.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // cuando hay texto mostramos el botón ojito
                if (TextoUtil.isTextoValido(etOldPass.getText().toString())) {
                    imgOldPass.setVisibility(View.VISIBLE);
                } else {
                    imgOldPass.setVisibility(View.GONE);
                }
                dataHolder.setOldPassword(etOldPass.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // A null transformation means the text is showing in plain form, so a tap masks it;
        // otherwise a tap removes the mask. The selection is then placed at the end so the cursor
        // stays after the last character.
        imgOldPass.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (etOldPass != null) {
                    if (etOldPass.getTransformationMethod() == null) {
                        etOldPass.setTransformationMethod(new PasswordTransformationMethod());
                        etOldPass.setSelection(etOldPass.getText().length());
                    } else {
                        etOldPass.setTransformationMethod(null);
                        etOldPass.setSelection(etOldPass.getText().length());
                    }
                }
            }
        });

        // Same pattern as the old-password field: it toggles the eye button and keeps
        // dataHolder.newPassword equal to the field text.
        etNewPassOne.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // cuando hay texto mostramos el botón ojito
                if (TextoUtil.isTextoValido(etNewPassOne.getText().toString())) {
                    imgNewPassOne.setVisibility(View.VISIBLE);
                } else {
                    imgNewPassOne.setVisibility(View.GONE);
                }
                dataHolder.setNewPassword(etNewPassOne.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Toggles masking for the first new-password field in the same way as the old-password eye
        // button.
        imgNewPassOne.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (etNewPassOne != null) {
                    if (etNewPassOne.getTransformationMethod() == null) {
                        etNewPassOne.setTransformationMethod(new PasswordTransformationMethod());
                        etNewPassOne.setSelection(etNewPassOne.getText().length());
                    } else {
                        etNewPassOne.setTransformationMethod(null);
                        etNewPassOne.setSelection(etNewPassOne.getText().length());
                    }
                }
            }
        });

        // Keeps dataHolder.newPasswordTwo, the confirmation value, in step with the third field.
        etNewPassTwo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // cuando hay texto mostramos el botón ojito
                if (TextoUtil.isTextoValido(etNewPassTwo.getText().toString())) {
                    imgNewPassTwo.setVisibility(View.VISIBLE);
                } else {
                    imgNewPassTwo.setVisibility(View.GONE);
                }
                dataHolder.setNewPasswordTwo(etNewPassTwo.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Toggles masking for the confirmation field.
        imgNewPassTwo.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (etNewPassTwo != null) {
                    if (etNewPassTwo.getTransformationMethod() == null) {
                        etNewPassTwo.setTransformationMethod(new PasswordTransformationMethod());
                        etNewPassTwo.setSelection(etNewPassTwo.getText().length());
                    } else {
                        etNewPassTwo.setTransformationMethod(null);
                        etNewPassTwo.setSelection(etNewPassTwo.getText().length());
                    }
                }
            }
        });
    }

    /**
     * The three required-field checks are nested, so a later field is checked only if the earlier
     * one passed. Once all three pass, the match check and the pattern check both run, and both
     * must succeed. Any failure, at any depth, leaves allValid false.
     */
    private boolean validateData() {
        boolean validOne = false;
        boolean validTwo = false;
        boolean allValid = false;
        // The fields are looked up again here before they are handed to ValidationUtil for error
        // styling.
        etOldPass = (EditText) findViewById(R.id.holder_cambiar_pass_old_pass);
        etNewPassOne = (EditText) findViewById(R.id.holder_cambiar_pass_new_pass);
        etNewPassTwo = (EditText) findViewById(R.id.holder_cambiar_pass_new_pass_confir);
        // oldPass
        if (ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getOldPassword(), etOldPass,
                ((TextView) findViewById(R.id.error_cambiar_pass_old_pass)))) {
            // newPwdOne
            if (ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNewPassword(), etNewPassOne,
                    ((TextView) findViewById(R.id.error_cambiar_pass_new_pass)))) {
                // newPwdTwo
                if (ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNewPasswordTwo(), etNewPassTwo,
                        ((TextView) findViewById(R.id.error_cambiar_pass_new_pass_confir)))) {
                        // comprobamos que newPass y newPassConfirm coinciden
                        if (!dataHolder.getNewPasswordTwo().equals(dataHolder.getNewPassword())) {
                            // Shows the mismatch error on the confirmation field. For example, new
                            // "abcd1234" with confirmation "abcd1235" gives validOne false.
                            ValidationUtil.addTextValueErrorStyles(etNewPassTwo,
                                   (TextView) findViewById(R.id.error_cambiar_pass_no_coinciden));
                            // validOne records only whether the two new-password entries are
                            // equal.
                            validOne = false;
                        } else {
                            ValidationUtil.removeTextValueErrorStyles(etNewPassTwo,
                                    (TextView) findViewById(R.id.error_cambiar_pass_no_coinciden));
                            // A match clears any mismatch error left over from an earlier attempt.
                            validOne = true;
                        }
                        //Si tiene informada nuevaPwd comprobamos el patron
                        if (dataHolder.getNewPassword() != null && !validatePassword(dataHolder.getNewPassword())) {
                            // This runs whatever the match result was, so a mismatch and an
                            // invalid pattern can both be shown at once. For example, "short1" has
                            // only 6 characters, fails the pattern, and gives validTwo false.
                            ValidationUtil.addTextValueErrorStyles(etNewPassOne,
                                    (TextView) findViewById(R.id.error_cambiar_pass_no_valid_pass));
                            // validTwo records only whether the new password fits pswNamePtrn.
                            validTwo = false;
                        } else {
                            ValidationUtil.removeTextValueErrorStyles(etNewPassOne,
                                    (TextView) findViewById(R.id.error_cambiar_pass_no_valid_pass));
                            // A null new password skips the pattern check and counts as valid
                            // here.
                            validTwo = true;
                        }
                        // Both validOne and validTwo must hold, so "abcd1234" typed twice passes
                        // while "abc" typed twice fails on the pattern.
                        if (validOne && validTwo) {
                            allValid = true;
                        }
                    }

            }
        }
        // One generic missing-fields warning covers every failure, including a failure where only
        // the first field's check ran.
        if (!allValid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico,
                    Toast.LENGTH_LONG).show();
        }
        // The click handler sends the request only when this returns true.
        return allValid;
    }

    /**
     * Returns whether the whole string matches pswNamePtrn. An IllegalArgumentException from
     * matching is recorded in Crashlytics and treated as invalid. Callers must pass a non-null
     * string, because Pattern.matcher throws NullPointerException on null, which is not caught
     * here; validateData checks for null first.
     */
    public static boolean validatePassword(String password) {
        boolean valid = true;
        try {
            valid = pswNamePtrn.matcher(password).matches();
            if (!valid) {
                return valid;
            }
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
            return valid;
        }
        return valid;
    }
}
