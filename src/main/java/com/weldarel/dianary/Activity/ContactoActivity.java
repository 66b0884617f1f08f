/*
 * Runs a contact form that shows the device name, Android release and app version, then collects a
 * feedback type, an optional subtype and a message. Each spinner and text listener writes its
 * choice into the ContactoJSON held in dataHolder. The send button runs validateData, shows a
 * progress dialog and passes dataHolder with the stored profile's cazador id to the API manager. A
 * response with status 0 swaps the form for a success layout whose button goes back; any other
 * status or an error shows a toast and leaves the form in place. Static accessors let the
 * anonymous listeners reach the private fields through the activity instance.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.ContactoJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Screen reached from the menu entry titled by cazador_menu_contactar. It relies on the
 * controlador, dataManager, contexto and perfilCazador fields inherited from BaseActivity, and
 * onCreate fills them before any view is set up.
 */
public class ContactoActivity extends BaseActivity {
    private static final String TAG = ContactoActivity.class
            .getSimpleName();
    /**
     * The send button, looked up again in contactoEnviadoConExito, where its text, background and
     * click action are replaced.
     */
    private Button contactoBtn;
    private LinearLayout demasCamposContactoLy, enviadoConExitoLy,
            formEnviarPreguntaLy;
    /**
     * Builds up the request body: type and type name, category and category name, and message. It
     * is created in onCreate before initViews, because every listener writes into it and the send
     * callback reads it.
     */
    private ContactoJSON dataHolder;
    private EditText mensaje;
    private Spinner subtipoSpinner, tipoSpinner;
    private TextView textViewAndroid, textViewDevice, textViewDianary;
    private TextView textoMensajeEnviado;

    /**
     * Uppercases the first letter of each word and keeps everything else as given; null or empty
     * input comes back unchanged. Non-letters do not clear the flag, so "samsung galaxy" becomes
     * "Samsung Galaxy" and "1abc" becomes "1Abc".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // The continue skips the shared append below, so the uppercased letter is written
            // once, not twice.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Runs only after a response with status 0. It dismisses the dialog the caller opened, hides
     * the form, shows the success layout and turns the send button into a back button.
     */
    private void contactoEnviadoConExito(ProgressDialog dialog) {
        GlobalCustomUtil.hideKeyboard(this);
        // Hide the loading dialog
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        // Disappear form layout
        formEnviarPreguntaLy = (LinearLayout) findViewById(R.id.layout_editar_preferencias);
        formEnviarPreguntaLy.setAlpha(0.0f);
        formEnviarPreguntaLy.setVisibility(View.GONE);
        formEnviarPreguntaLy.animate().alpha(1.0f).setDuration(3000).setListener(null);

        // Show layout sent done successfully
        enviadoConExitoLy = (LinearLayout) findViewById(R.id.lvImageSentDone);
        enviadoConExitoLy.setAlpha(0.0f);
        enviadoConExitoLy.setVisibility(View.VISIBLE);
        enviadoConExitoLy.animate().alpha(1.0f).setDuration(3000).setListener(null);

        // Modify button to done and available to finish activity

        contactoBtn = (Button) findViewById(R.id.return_results_btn);
        contactoBtn.setText(R.string.contacto_boton_enviado_exito);
        contactoBtn
                .setBackground(ContextCompat.getDrawable(this, R.drawable.botones_naranjas_on_press));

        // Replacing the listener means a second tap leaves the screen rather than sending the same
        // feedback again.
        contactoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                onBackPressed();
            }
        });

        // Update confirmation text with the selected feedback type
        textoMensajeEnviado = (TextView) findViewById(R.id.textview_contacto_contacto_enviado_exito_mensaje);
        // The type name comes from the tipo spinner's adapter item, stored when the type was
        // picked. It is lowercased here to fit inside the confirmation sentence.
        textoMensajeEnviado.setText(getResources()
                .getString(R.string.contacto_contacto_enviado_exito_mensaje,
                        dataHolder.getTipoFeedbackNombre().toLowerCase()));
    }

    /**
     * Falls back to an empty string when the package lookup fails, so the version label shows no
     * number rather than the screen crashing.
     */
    private String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Skips the manufacturer when the model already starts with it, to avoid repeating it. With
     * manufacturer "Google" and model "Pixel 5" it returns "Google Pixel 5"; with "Samsung" and
     * model "Samsung X" it returns "Samsung X". The prefix check is case-sensitive, and in the
     * second branch the model is left as given.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private void initEditTextViews() {
        mensaje = (EditText) findViewById(R.id.holder_contacto_mensaje);

        // Only afterTextChanged does any work. It copies the whole field into dataHolder on every
        // edit, so the message that validateData checks always matches what is on screen.
        mensaje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getDataHolder(ContactoActivity.this).setMensaje(
                        getMensajeEditText(ContactoActivity.this).getText().toString());
            }
        });
    }

    /**
     * The tipo list comes from contactar_tipo, and position 0 means nothing is chosen. Positions 1
     * and 2 each install a fresh subtype adapter and listener, and position 3 needs no subtype.
     * The message field is shown only once the choices allow a message.
     */
    private void initSpinners() {
        tipoSpinner = (Spinner) findViewById(R.id.holder_contacto_tipo);
        subtipoSpinner = (Spinner) findViewById(R.id.holder_contacto_subtipo);
        demasCamposContactoLy = (LinearLayout) findViewById(R.id.linearlayout_demas_campos_contacto);
        mensaje = (EditText) findViewById(R.id.holder_contacto_mensaje);
        String[] arreglo = getResources().getStringArray(R.array.contactar_tipo);

        final ArrayAdapter<String> tipoContactoAdapter = new ArrayAdapter<String>(this,
                R.layout.list_item_fixed_size_android,
                arreglo);
        tipoSpinner.setAdapter(tipoContactoAdapter);

        tipoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any real choice turns the text to third_color and reveals the remaining fields.
                // Storing the adapter position as tipoFeedback ties the numbers that validateData
                // checks, such as 3, to the order of contactar_tipo.
                if (position != 0) {
                    ((TextView) getTipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(getResources()
                            .getColor(R.color.third_color));

                    getDemasCamposLayout(ContactoActivity.this).setVisibility(View.VISIBLE);

                    getDataHolder(ContactoActivity.this).setTipoFeedback(position);

                    getDataHolder(ContactoActivity.this).setTipoFeedbackNombre(tipoContactoAdapter.getItem(position));

                    // Subtypes come from contactar_tipo_problema, and the stored category is the
                    // position plus one.
                    if (position == 1) {
                        getSubtipoSpinner(ContactoActivity.this).setVisibility(View.VISIBLE);
                        final String[] arregloSub = getResources()
                                .getStringArray(R.array.contactar_tipo_problema);

                        final ArrayAdapter<String> tipoSubContactoAdapter = new ArrayAdapter<String>(
                                ContactoActivity.this, R.layout.list_item_fixed_size_android,
                                arregloSub);
                        getSubtipoSpinner(ContactoActivity.this).setAdapter(tipoSubContactoAdapter);

                        getSubtipoSpinner(ContactoActivity.this).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {
                                    ((TextView) getSubtipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(
                                            getResources().getColor(R.color.third_color));
                                    // For example, subtype position 2 is stored as category 3. The
                                    // name is read from the same array at the same index.
                                    getDataHolder(ContactoActivity.this).setCategoria(position + 1);
                                    getDataHolder(ContactoActivity.this).setCategoriaNombre(arregloSub[position]);

                                    getMensajeEditText(ContactoActivity.this).setVisibility(View.VISIBLE);
                                } else {
                                    ((TextView) getSubtipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(
                                            getResources().getColor(R.color.black));

                                    // Category 0 marks that no subtype is chosen. Hiding the
                                    // message field here keeps it out of sight until a subtype is
                                    // picked.
                                    getDataHolder(ContactoActivity.this).setCategoria(0);
                                    getMensajeEditText(ContactoActivity.this).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Focusing and clicking the subtype spinner opens its dropdown at once, so
                        // the user is led straight to the next choice.
                        getSubtipoSpinner(ContactoActivity.this).requestFocus();
                        getSubtipoSpinner(ContactoActivity.this).performClick();

                    } else if (position == 2) {
                        // Mejora
                        getSubtipoSpinner(ContactoActivity.this).setVisibility(View.VISIBLE);
                        // The mejora subtypes have their own array of ids rather than position
                        // plus one.
                        final String[] arregloSub = getResources()
                                .getStringArray(R.array.contactar_tipo_mejora);

                        final ArrayAdapter<String> tipoSubContactoAdapter = new ArrayAdapter<String>(
                                ContactoActivity.this, R.layout.list_item_fixed_size_android,
                                arregloSub);

                        getSubtipoSpinner(ContactoActivity.this).setAdapter(tipoSubContactoAdapter);
                        getSubtipoSpinner(ContactoActivity.this).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {
                                    ((TextView) getSubtipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(
                                            getResources().getColor(R.color.third_color));
                                    // contactar_tipo_mejora_ids is read at the same index as
                                    // contactar_tipo_mejora, so both arrays must stay the same
                                    // length and in the same order. Long.valueOf throws
                                    // NumberFormatException on any entry that is not a whole
                                    // number.
                                    String[] arregloAux = getResources().getStringArray(
                                            R.array.contactar_tipo_mejora_ids);
                                    getDataHolder(ContactoActivity.this).setCategoria(Long.valueOf(arregloAux[position]));
                                    getDataHolder(ContactoActivity.this).setCategoriaNombre(arregloSub[position]);
                                    getMensajeEditText(ContactoActivity.this).setVisibility(View.VISIBLE);
                                } else {
                                    ((TextView) getSubtipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(
                                            getResources().getColor(R.color.black));
                                    getDataHolder(ContactoActivity.this).setCategoria(0);
                                    getMensajeEditText(ContactoActivity.this).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        getSubtipoSpinner(ContactoActivity.this).requestFocus();
                        getSubtipoSpinner(ContactoActivity.this).performClick();
                    } else if (position == 3) {
                        // No subtype for this feedback type
                        getSubtipoSpinner(ContactoActivity.this).setVisibility(View.GONE);
                        getMensajeEditText(ContactoActivity.this).setVisibility(View.VISIBLE);
                        // With no subtype, category is fixed at 1 so the request still carries a
                        // category, and the message field is shown straight away.
                        getDataHolder(ContactoActivity.this).setCategoria(1);
                    }
                } else {
                    ((TextView) getTipoSpinner(ContactoActivity.this).getSelectedView()).setTextColor(getResources()
                            .getColor(R.color.black));

                    // Only the type is reset to 0. The category, category name and message already
                    // in dataHolder are left as they were.
                    getDemasCamposLayout(ContactoActivity.this).setVisibility(View.GONE);
                    getDataHolder(ContactoActivity.this).setTipoFeedback(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the three info labels first, then the spinners, the message field and finally the send
     * button.
     */
    private void initViews() {
        textViewDevice = (TextView) findViewById(R.id.contacto_enviar_duda_device);
        textViewAndroid = (TextView) findViewById(R.id.contacto_enviar_duda_android_version);
        textViewDianary = (TextView) findViewById(R.id.contacto_enviar_dianary_version);

        textViewDevice.setText(getResources()
                .getString(R.string.contacto_device, getDeviceName()));

        textViewAndroid.setText(getResources()
                .getString(R.string.contacto_android_version, String.valueOf(Build.VERSION.RELEASE)));

        textViewDianary.setText(getResources()
                .getString(R.string.contacto_dianary_version, getAppVersionName()));

        initSpinners();
        initEditTextViews();

        contactoBtn = (Button) findViewById(R.id.return_results_btn);
        contactoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                controlador.getDataManager()
                        .recuperarPerfilCazador(ContactoActivity.this)
                        .getCazadorId();
                // validateData shows its own warning toast when it fails, so nothing else is
                // needed on this path.
                if (isDataValid(ContactoActivity.this)) {
                    final ProgressDialog dialog = CustomProgressDialog.show(
                            ContactoActivity.this, "",
                            getString(R.string.dialog_cargando_general),
                            true);
                    dialog.show();

                    // The cazador id is read again from the stored profile at send time, and the
                    // whole dataHolder goes as the request body.
                    controlador.getApiManager()
                            .sendFeedback(ContactoActivity.this, controlador
                                            .getDataManager()
                                            .recuperarPerfilCazador(ContactoActivity.this)
                                            .getCazadorId(),
                                    getDataHolder(ContactoActivity.this), new RespuestaGenericaCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            // On failure the dialog is closed, the exception is
                                            // sent to Crashlytics and the user sees the generic
                                            // error toast, with the form left as it was for a
                                            // retry.
                                            if (dialog != null && dialog.isShowing()
                                                    && !isFinishing()) {
                                                dialog.dismiss();
                                            }
                                            FirebaseCrashlytics.getInstance().recordException(e);

                                            Toasty.error(ContactoActivity.this,
                                                    R.string.error_faltan_campos_obligatorio_generico,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                        @Override
                                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                            // Status 0 counts as success, and on that path the
                                            // dialog is dismissed inside contactoEnviadoConExito.
                                            // Any other status shows the same error toast as
                                            // onError and keeps the form.
                                            if (respuesta.getStatus() == 0) {
                                                onFeedbackSent(ContactoActivity.this, dialog);
                                            } else {
                                                Toasty.error(ContactoActivity.this,
                                                        R.string.error_faltan_campos_obligatorio_generico,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                                if (dialog != null && dialog.isShowing()
                                                        && !isFinishing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                }
            }
        });
    }

    /**
     * This and the static helpers below give the anonymous listener classes access to private
     * members, using the activity instance passed in.
     */
    public static boolean isDataValid(ContactoActivity contactoActivity) {
        return contactoActivity.validateData();
    }

    public static ContactoJSON getDataHolder(ContactoActivity contactoActivity) {
        return contactoActivity.dataHolder;
    }

    public static void onFeedbackSent(ContactoActivity contactoActivity, ProgressDialog dialog) {
        contactoActivity.contactoEnviadoConExito(dialog);
    }

    public static Spinner getTipoSpinner(ContactoActivity contactoActivity) {
        return contactoActivity.tipoSpinner;
    }

    public static LinearLayout getDemasCamposLayout(ContactoActivity contactoActivity) {
        return contactoActivity.demasCamposContactoLy;
    }

    public static Spinner getSubtipoSpinner(ContactoActivity contactoActivity) {
        return contactoActivity.subtipoSpinner;
    }

    public static EditText getMensajeEditText(ContactoActivity contactoActivity) {
        return contactoActivity.mensaje;
    }

    /**
     * Looks up the three views again before reading them, then checks dataHolder rather than the
     * widgets' own state. Any failure produces one generic warning toast.
     */
    private boolean validateData() {
        tipoSpinner = (Spinner) findViewById(R.id.holder_contacto_tipo);
        subtipoSpinner = (Spinner) findViewById(R.id.holder_contacto_subtipo);
        mensaje = (EditText) findViewById(R.id.holder_contacto_mensaje);
        boolean bandera = false;
        // Type 3 has no subtype, so for it only the type is checked. For types 1 and 2 the
        // category must also pass the check against the subtype spinner.
        boolean spinnersValidos = ValidationUtil.isValidSpinnerValue(dataHolder.getTipoFeedback(), tipoSpinner)
                && (dataHolder.getTipoFeedback() == 3 || ValidationUtil
                .isValidSpinnerValue(dataHolder.getCategoria(), subtipoSpinner));

        // The message is only checked when a category is set or no category is needed
        if (dataHolder.getTipoFeedback() != 3 && dataHolder.getCategoria() == 0
                || ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getMensaje(), mensaje,
                (TextView) findViewById(R.id.holder_contacto_mensajeTextError))) {
            // Java groups the condition as (type not 3 and category 0) or message valid. When the
            // first part holds, the message check is never called, so no message error text is
            // set. Either way the final result then rests on the spinner checks.
            bandera = spinnersValidos;
        }

        // A failed spinner check or a failed message check both end here with the same warning.
        if (!bandera) {
            Toasty.warning(this,
                    R.string.error_faltan_campos_obligatorio_generico,
                    Toast.LENGTH_LONG)
                    .show();
        }

        return bandera;
    }

    /**
     * Order matters here. The controller and profile must be loaded before setUserEmail, and
     * dataHolder must exist before initViews attaches listeners that write into it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactar);
        setToolbarTitle(getString(R.string.cazador_menu_contactar));

        controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        this.dataManager = dataManager;
        contexto = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setUserEmail(perfilCazador.getEmailAddress());
        dataHolder = new ContactoJSON();
        initViews();

        // Keeps the soft keyboard closed when the screen opens, even though the message field can
        // take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Adds nothing beyond the superclass; all setup happens once in onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
