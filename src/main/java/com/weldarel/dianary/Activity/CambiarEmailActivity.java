/*
 * Lets the user replace their account email. onCreate reads the current address from the launching
 * intent, loads the stored profile and wires the form, and text watchers keep txtEmail and
 * txtVerificarEmail in step with the two fields. On button press validateData checks that both
 * fields are filled, well-formed and equal, then a progress dialog stays up while
 * changeEmailAndResendVerificationEmail runs. On status 0 the stored credentials and the local
 * profile take the new email and emailCambiadoConExito swaps the form for a success panel whose
 * button goes to the splash screen. Any other status or an error shows an error toast instead.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class CambiarEmailActivity extends BaseActivity {

    private static final String TAG = CambiarEmailActivity.class.getSimpleName();

    private EditText email;
    private EditText verificarEmail;

    /**
     * txtEmail starts as the address passed in the intent and is overwritten by the watcher on
     * each edit; txtVerificarEmail stays null until the second field first changes.
     */
    private String txtEmail;
    private String txtVerificarEmail;

    private TextView textoMensajeEnviado;

    private Button changeEmailBtn;

    private LinearLayout enviadoConExitoLy;
    private LinearLayout formEnviarPreguntaLy;

    /**
     * Called only from the status-0 branch, after the new email has been stored, so the message
     * below shows the new address.
     */
    private void emailCambiadoConExito() {
        GlobalCustomUtil.hideKeyboard(CambiarEmailActivity.this);

        // procedo a ocultar el LinearLayout con todos los campos
        formEnviarPreguntaLy = this.findViewById(R.id.layout_email_cambiar_email);
        // Setting GONE takes the form out of the layout at once, so its alpha animation runs while
        // it is not drawn.
        formEnviarPreguntaLy.setAlpha(0f);
        formEnviarPreguntaLy.setVisibility(View.GONE);
        formEnviarPreguntaLy.animate().alpha(1f).setDuration(3000).setListener(null);

        // proceso a mostrar el LinearLayout donde pondré imagen, y textos claros
        enviadoConExitoLy = this.findViewById(R.id.lvImageUpdateEmailDone);
        // Alpha is set to 0 before VISIBLE so the panel appears transparent and then fades to full
        // opacity over 3000 ms; the null listener clears any listener left on the view's animator.
        enviadoConExitoLy.setAlpha(0f);
        enviadoConExitoLy.setVisibility(View.VISIBLE);
        enviadoConExitoLy.animate().alpha(1f).setDuration(3000).setListener(null);

        // The submit button itself is reused: its text, background and click listener are
        // replaced, so a further press leaves via goToSplashActivity instead of sending again.
        changeEmailBtn = findViewById(R.id.return_results_btn);
        changeEmailBtn.setText(R.string.contacto_boton_enviado_exito);
        changeEmailBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.botones_naranjas_on_press));
        changeEmailBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                GlobalCustomUtil.goToSplashActivity(CambiarEmailActivity.this, false, true);
            }
        });

        textoMensajeEnviado = this.findViewById(R.id.textview_cambiar_email_update_exito_mensaje);
        // The new email fills the string resource's format argument, and the result is parsed as
        // HTML so markup in the resource is rendered, with block elements separated by single line
        // breaks in compact mode.
        textoMensajeEnviado.setText(Html.fromHtml(
                getResources().getString(R.string.cambiar_email_update_email_mensaje_ok, txtEmail),
                Html.FROM_HTML_MODE_COMPACT));
    }

    // Campos de email y su verificación; guardan el texto introducido al cambiar
    private void initEditTextViews() {
        email = findViewById(R.id.holder_cambiar_email_email);
        verificarEmail = findViewById(R.id.holder_cambiar_email_verificar_email);

        // The watchers are added after this prefill, and txtEmail already holds this value.
        email.setText(txtEmail);

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps txtEmail current for validateData and for the value sent to the API.
                txtEmail = email.getText().toString();
            }
        });

        verificarEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until this first runs, txtVerificarEmail is null.
                txtVerificarEmail = verificarEmail.getText().toString();
            }
        });


    }

    private void initViews(){

        this.initEditTextViews();

        TextView emailAnterior = this.findViewById(R.id.email_viejo_textview);
        // Runs before any edit, so txtEmail still holds the address from the intent and the label
        // shows the old email.
        emailAnterior.setText(getString(R.string.cambiar_email_anterior, txtEmail));

        changeEmailBtn = findViewById(R.id.return_results_btn);
        changeEmailBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // valido datos introducidos por el usuario:
                if(validateData()) {
                    // The dialog is null-checked and only shown while the activity is not
                    // finishing, since showing a dialog on a finishing activity can fail.
                    final ProgressDialog dialog = CustomProgressDialog.show(CambiarEmailActivity.this,
                            "", getResources().getString(R.string.dialog_cargando_general),
                            true);
                    if (dialog != null && !isFinishing()) {
                        dialog.show();
                    }
                    // Sends the stored profile's getCazadorId with the validated txtEmail; the
                    // callback runs later and handles both outcomes.
                    n.getApiManager().changeEmailAndResendVerificationEmail(CambiarEmailActivity.this,
                            n.getDataManager().recuperarPerfilCazador(CambiarEmailActivity.this).getCazadorId(),
                            txtEmail, new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception error) {
                            if (dialog != null && dialog.isShowing()
                                    && !isFinishing()) {
                                dialog.dismiss();
                            }
                            // The dialog is closed first so the error toast is not shown behind
                            // it.
                            Toasty.error(CambiarEmailActivity.this, R.string.cambiar_email_update_email_mensaje_ko, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            // Only status 0 counts as success; every other status falls to default
                            // and shows the same error toast as onError.
                            switch (respuesta.getStatus()) {
                                case 0: // todo ok
                                    // recupero las credenciales del usuario actual
                                    DataManager dataManager = n.getDataManager();
                                    // The stored password is kept and only the email replaced;
                                    // getPass is called without a null check, so stored
                                    // credentials must exist here.
                                    CredencialesUsuarioModelo credenciales = dataManager.recuperarCredencialesUsuario(CambiarEmailActivity.this);
                                    // y las actualizo con el nuevo email
                                    dataManager.almacenarCredencialesUsuario(CambiarEmailActivity.this, txtEmail, credenciales.getPass());
                                    // ahora procedo a actualizar en local el email del modelo almacenado.
                                    if (q != null) {
                                        q.setEmailAddress(txtEmail);
                                        q.setRequiredSyncWithServer(true);
                                        n.persistirPerfilCazador(CambiarEmailActivity.this, q);
                                    }

                                    // se procede a mostrar el mensaje de info para el usuario infromando que se ah
                                    // enviado el change email para su cuenta.
                                    emailCambiadoConExito();
                                    break;
                                default:
                                    Toasty.error(CambiarEmailActivity.this, R.string.cambiar_email_update_email_mensaje_ko, Toast.LENGTH_LONG).show();
                            }
                            // Runs after either switch branch, and only touches a dialog still
                            // showing on an activity that is not finishing.
                            if (dialog != null && dialog.isShowing()
                                    && !isFinishing()) {
                                dialog.dismiss();
                            }
                        }

                    });

                }
            }
        });
    }

    /**
     * The fields are found again, then the checks are chained with && so each runs only if all
     * earlier ones passed; for example an empty first field gives false, skips the format and
     * match checks, and shows the warning toast.
     */
    private boolean validateData(){
        email = findViewById(R.id.holder_cambiar_email_email);
        verificarEmail = findViewById(R.id.holder_cambiar_email_verificar_email);

        // verifico que los campos email no estén vacíos

        boolean validEdiTextValues = ValidationUtil.isValidEditTextValueErrorMessage(txtEmail,
                email,
                (TextView) findViewById(R.id.holder_email_emailVacio));
        // Both emptiness checks report into the same holder_email_emailVacio TextView.
        validEdiTextValues = validEdiTextValues && ValidationUtil.isValidEditTextValueErrorMessage(txtVerificarEmail,
                verificarEmail,
                (TextView) findViewById(R.id.holder_email_emailVacio));
        // procedo a validar ambos emails
        validEdiTextValues = validEdiTextValues && TextoUtil.isEmailValid(txtEmail);
        validEdiTextValues = validEdiTextValues && TextoUtil.isEmailValid(txtVerificarEmail);
        // ahora verifico que el email introducido y el repetido sean los mismos
        if (validEdiTextValues) {
            if (txtEmail != null && txtVerificarEmail != null
                    && txtEmail.compareTo(txtVerificarEmail) != 0) {
                validEdiTextValues = false;
                // se muestran los errores:
                ValidationUtil.setStyleEditTextError(email);
                ValidationUtil.setStyleEditTextError(verificarEmail);
                findViewById(R.id.holder_email_no_coinciden).setVisibility(View.VISIBLE);
            } else {
                ValidationUtil.setStyleEditTextSuccessful(email);
                ValidationUtil.setStyleEditTextSuccessful(verificarEmail);
                findViewById(R.id.holder_email_no_coinciden).setVisibility(View.GONE);
            }
        }


        // One generic warning toast covers every failure, including a mismatch, on top of the
        // per-field styling.
        if (!validEdiTextValues) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return validEdiTextValues;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(this.getString(R.string.activity_cambiar_email_title));
        // getSerializableExtra is cast to String and gives null when the extra is absent; this
        // must run before initViews, since the prefill and the old-email label both read txtEmail.
        this.txtEmail = (String) getIntent().getSerializableExtra("login_user_email");
        setContentView(R.layout.activity_cambiar_email);

        // n and q are set before initViews because the submit handler and the success path read
        // them.
        n = Controlador.getInstance();
        o = n.getDataManager();
        p = this;
        this.q = o.recuperarPerfilCazador(this);

        this.initViews();
        // Keeps the soft keyboard hidden when the screen opens, even if an EditText takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        // Adds nothing to the base class behaviour.
        super.onResume();
    }
}
