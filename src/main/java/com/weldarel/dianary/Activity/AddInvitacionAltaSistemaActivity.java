/*
 * Lets the signed-in user write and send an invitation to join the system, then hands the result
 * back to the screen that opened it. Three edit fields copy every change into an InvitacionJSON
 * holder, so the holder, not the views, is what gets validated and sent. When the send button is
 * pressed, the sender's details are taken from the stored hunter profile and the holder is
 * validated. The API manager then posts it while a progress dialog is shown. A zero status ends
 * the activity with RESULT_OK, carrying the new invitation and the InvitacionesUsuarioJSON
 * received at start; any other status or an error shows a toast and keeps the form open.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.InvitacionJSON;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

public class AddInvitacionAltaSistemaActivity extends BaseActivity {
    private static final String TAG = "AddInvAltaSistActivity";

    //Data holder
    private InvitacionJSON dataHolder;
    
    //UI
    private Button buyPlanBtn;
    private EditText mensaje;
    private EditText nombreCompleto;
    private EditText email;
    private TextView textoMensajeEnviado;

    //Servicio
    private InvitacionesUsuarioJSON invitacionesUsuario;


    /**
     * Binds the three form fields and attaches watchers that copy the full text into the holder
     * after each change, so the holder always matches the screen. dataHolder must already exist,
     * or the first edit fails.
     */
    private void initEditTextViews(){
        mensaje = (EditText) findViewById(R.id.holder_invitacion_mensaje);
        nombreCompleto = (EditText) findViewById(R.id.holder_invitacion_nombre);
        email = (EditText) findViewById(R.id.holder_invitacion_email);

        mensaje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces the whole message with the current text, not just the edited part;
                // clearing the field stores an empty string.
                dataHolder.setMensaje(mensaje.getText().toString());
            }
        });
        nombreCompleto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNombreReceptor(nombreCompleto.getText().toString());
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setEmailReceptor(email.getText().toString());
            }
        });
    }

    private void initViews(){
        initEditTextViews();

        // The button that sends the invitation.
        this.buyPlanBtn = (Button) findViewById(R.id.return_results_btn);
        this.buyPlanBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                final BaseActivity activity = AddInvitacionAltaSistemaActivity.this;
                // ocultar teclado
                GlobalCustomUtil.hideKeyboard(AddInvitacionAltaSistemaActivity.this);

                //Recuperar cazador
                PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(activity);

                // Sender fields are written before validation, so they are set even when the form
                // is then rejected; validateData checks only message, receiver name and email.
                dataHolder.setEmailEmisor(cazador.getEmailAddress());
                dataHolder.setFechaEnvio(new Date());
                // Joins first, middle and last name with single spaces, e.g. "Ana", "Maria",
                // "Ruiz" gives "Ana Maria Ruiz".
                dataHolder.setNombreEmisor(cazador.getFirstName() + " " + cazador.getMiddleName() + " " + cazador.getLastName());

                if (validateData()) {
                    //Enviar invitacion
                    final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "",
                            activity.getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    // Sends with the profile's cazador id; only the callback decides whether the
                    // screen closes.
                    controlador.getApiManager().sendInvitacion(activity,cazador.getCazadorId(), dataHolder, new RespuestaGenericaCallback() {
                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            // Status 0 counts as success; any other value keeps the form and its
                            // entered data for another try.
                            if (respuesta.getStatus() == 0) {
                                //Cerrar ui cargando
                                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }

                                Intent returnIntent = new Intent();
                                Toasty.success(activity, R.string.toast_reenviar_invitacion_ok, Toast.LENGTH_SHORT).show();

                                // The caller gets the sent invitation back together with the
                                // service object it passed in.
                                returnIntent.putExtra("invitacion_nueva", dataHolder);
                                returnIntent.putExtra("servicio_invitaciones_alta_sistema", invitacionesUsuario);

                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else {
                                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }

                                //Toast mensaje ko general
                                Toasty.error(activity, R.string.toast_reenviar_invitacion_ko, Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(final Exception e) {
                            // Same dismissal guard as the success path; the exception is recorded
                            // in Crashlytics and the user sees the same error toast as for a
                            // non-zero status.
                            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                progressDialog.dismiss();
                            }

                            //Log error
                            FirebaseCrashlytics.getInstance().recordException(e);

                            //Toast mensaje error
                            Toasty.error(activity, R.string.toast_reenviar_invitacion_ko, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the holder values and marks the matching views. Each check is called before "&&
     * valido", so all three fields are checked and flagged even after an earlier failure; an empty
     * message and an empty email both get marked, not just the first.
     */
    private boolean validateData(){
        boolean valido = true;

        // Rebinds the same views that initEditTextViews already bound.
        mensaje = (EditText) findViewById(R.id.holder_invitacion_mensaje);
        nombreCompleto = (EditText) findViewById(R.id.holder_invitacion_nombre);
        email = (EditText) findViewById(R.id.holder_invitacion_email);

        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getMensaje(), mensaje, findViewById(R.id.holder_invitacion_mensajeTextError));
        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombreReceptor(), nombreCompleto, findViewById(R.id.holder_invitacion_nombreTextError)) && valido;
        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getEmailReceptor(), email, findViewById(R.id.holder_invitacion_emailTextError)) && valido;

        // Email format is checked only once all three fields pass, so a malformed email next to an
        // empty name shows only the missing-field errors.
        if (valido) {
            // Uses the platform's email pattern; a value such as "ana" fails, marks the email
            // field and shows the format error under it.
            valido = Patterns.EMAIL_ADDRESS.matcher(dataHolder.getEmailReceptor()).matches();
            if(!valido){
                ValidationUtil.setStyleEditTextError(email);
                findViewById(R.id.holder_invitacion_formato_emailTextError).setVisibility(View.VISIBLE);
            }else{
                ValidationUtil.setStyleEditTextSuccessful(email);
                findViewById(R.id.holder_invitacion_formato_emailTextError).setVisibility(View.GONE);
            }
        }

        // One general warning covers both missing fields and a bad email format.
        if (!valido) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return valido;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.invitacion_title_activity));
        // The layout has to be set before initViews, because findViewById finds nothing until
        // then.
        setContentView(R.layout.activity_enviar_invitacion);

        //Recuperar servicio
        invitacionesUsuario = (InvitacionesUsuarioJSON) getIntent().getSerializableExtra("servicio_invitaciones_alta_sistema");

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.currentActivity = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(currentActivity);

        //Datos invitacion
        dataHolder = new InvitacionJSON();
        // The holder starts with a predefined message, which is what gets validated and sent if
        // the message field is never edited.
        dataHolder.setMensaje(getString(R.string.invitacion_mensaje_texto_mensaje_predefinido));

        // Must come after the holder is created, because the watchers write into it.
        this.initViews();

        //Ocultar teclado al iniciar Activity
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Adds nothing to the superclass behaviour; being final, subclasses cannot override it.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
