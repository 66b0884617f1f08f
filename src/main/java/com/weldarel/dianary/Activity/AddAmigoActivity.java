/*
 * Form for creating or editing an AmigoCazador record. Each widget copies its value into an
 * AmigoCazadorJSON as the user types or picks, and the submit button validates that object and
 * passes it to the API manager's create or edit call. The mode is fixed once in onCreate from the
 * two serializable extras. In edit mode the passed objects prefill both the widgets and the
 * holder, after all listeners are wired. A reply with status 0 closes the screen with RESULT_OK,
 * while any other status or an error shows an error toast and leaves the form open for another
 * try.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigoCazadorJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AmigoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddAmigoActivity extends BaseActivity {

    /**
     * Intent extra key for the DetalleAmigoCazador; it supplies gender and birth date when
     * editing.
     */
    public static final String DETALLE_AMIGO = "DETALLEAMIGO";
    /**
     * Intent extra key for the AmigoCazador being edited; it supplies the id, names and apodo.
     */
    public static final String AMIGO = "AMIGO";
    private static final String TAG = AddAmigoActivity.class.getSimpleName();
    public final Calendar c = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());
    private AmigoCazador amigoCazador = null;
    private DetalleAmigoCazador detalleAmigoCazador = null;
    /**
     * True only when both extras were supplied. It picks the toolbar title, the API call
     * (editAmigo or createAmigo) and the wording of the result toasts.
     */
    private boolean edit = false;

    private EditText nombre;
    private EditText primerApellido;
    private EditText segundoApellido;
    private EditText apodo;
    private EditText fechaNacimiento;
    private RadioGroup genero;
    private AppCompatImageButton borrarFecha;
    private Button uploadAmigoBtn;

    /**
     * Request body sent on submit. It is kept current by the text watchers, the radio listener,
     * the date picker and the clear button, so validation and upload read from it rather than from
     * the widgets.
     */
    private AmigoCazadorJSON dataHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_amigo);

        amigoCazador = (AmigoCazador) getIntent().getSerializableExtra(AMIGO);
        detalleAmigoCazador = (DetalleAmigoCazador) getIntent().getSerializableExtra(DETALLE_AMIGO);

        // Both extras must be present for edit mode. If only one arrives, for example AMIGO
        // without DETALLE_AMIGO, the screen runs in add mode and ignores it, because
        // loadDatosAmigo needs both.
        edit = (amigoCazador != null && detalleAmigoCazador != null);

        if (edit)
            setToolbarTitle(getString(R.string.AddAmigoActivity_edit_title));
        else
            setToolbarTitle(getString(R.string.AddAmigoActivity_add_title));

        this.n = Controlador.getInstance();
        this.o = n.getDataManager();
        this.p = this;
        this.q = o.recuperarPerfilCazador(p);

        dataHolder = new AmigoCazadorJSON();
        // The cazador id is copied into the holder before any view exists, so every later request
        // carries it.
        dataHolder.setCazadorId(this.q.getCazadorId());

        initViews();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Prefill runs after initViews. The widgets and borrarFecha must already be looked up, and
        // the male default set by initRadioButtonViews must be overridden by the stored gender,
        // not the other way round.
        if (edit) {
            loadDatosAmigo(amigoCazador, detalleAmigoCazador);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Shared success path for create and edit. It dismisses the progress dialog, shows the
     * mode-specific toast, and returns the server's AmigoCazador to the caller under the "amigo"
     * extra before finishing.
     */
    private void handleResponseOK(ProgressDialog dialog, AmigoCazador amigoCazador, long amigoId) {
        Intent intent = new Intent();
        // The dialog is dismissed only if it is still showing and the activity is not finishing,
        // because the reply can arrive after the user has left the screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        }

        if (edit) {
            Toasty.success(AddAmigoActivity.this, R.string.toast_edit_amigo_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(AddAmigoActivity.this, R.string.toast_upload_amigo_ok, Toast.LENGTH_LONG).show();
        }

        intent.putExtra("amigo", amigoCazador);

        setResult(Activity.RESULT_OK, intent);

        finish();

    }

    /**
     * Shared failure path for a non-zero status or an exception. The activity stays open with the
     * holder unchanged, so the user can press submit again.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        if (edit) {
            Toasty.error(AddAmigoActivity.this, R.string.toast_edit_amigo_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(AddAmigoActivity.this, R.string.toast_upload_amigo_ko, Toast.LENGTH_LONG).show();
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    private void clearFields() {
        nombre.setText("");
        primerApellido.setText("");
        segundoApellido.setText("");
        fechaNacimiento.setText("");
    }

    private void initFields() {
        nombre = findViewById(R.id.holder_amigo_nombre);
        primerApellido = findViewById(R.id.holder_amigo_primer_apellido);
        segundoApellido = findViewById(R.id.holder_amigo_segundo_apellido);
        apodo = findViewById(R.id.holder_amigo_apodo);
        genero = findViewById(R.id.radioGroupAddAmigoGender);
        uploadAmigoBtn = findViewById(R.id.add_amigo_btn);
    }

    private void initEditTextViews() {

        nombre = findViewById(R.id.holder_amigo_nombre);
        primerApellido = findViewById(R.id.holder_amigo_primer_apellido);
        segundoApellido = findViewById(R.id.holder_amigo_segundo_apellido);
        apodo = findViewById(R.id.holder_amigo_apodo);

        // Each watcher copies the whole current text into the holder after every edit, so
        // dataHolder always matches what is on screen, including text set by code in
        // loadDatosAmigo.
        TextWatcher nombreTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setNombre(nombre.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        nombre.addTextChangedListener(nombreTextWatcher);

        TextWatcher primerApellidoTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setPrimerApellido(primerApellido.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        primerApellido.addTextChangedListener(primerApellidoTextWatcher);

        TextWatcher segundoApellidoTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setSegundoApellido(segundoApellido.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        segundoApellido.addTextChangedListener(segundoApellidoTextWatcher);

        TextWatcher apodoTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setApodo(apodo.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        apodo.addTextChangedListener(apodoTextWatcher);

    }

    private void initImageButtonViews() {
        fechaNacimiento = findViewById(R.id.holder_amigo_fecha_nacimiento);
        borrarFecha = findViewById(R.id.clearAddAmigo_fecha_nacimientoBtn);
        // Clearing the date also re-enables the field, which the date listener had disabled. The
        // holder's date becomes null, so the next submit sends no birth date.
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaNacimiento = findViewById(R.id.holder_amigo_fecha_nacimiento);
                fechaNacimiento.setText("");
                dataHolder.setFechaNacimiento(null);
                fechaNacimiento.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
    }

    private void initRadioButtonViews() {
        genero = findViewById(R.id.radioGroupAddAmigoGender);
        // Any checked id other than radioButtonMale sets hombre to false. Selecting
        // radioButtonFemale gives false, and radioButtonMale gives true.
        genero.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioButtonMale) {
                dataHolder.setHombre(true);
            } else {
                dataHolder.setHombre(false);
            }
        });

        // The check is made after the listener is attached, so the default selection also writes
        // hombre = true into the holder when the form first opens.
        genero.check(R.id.radioButtonMale);
    }

    private void initDateSelectViews() {
        fechaNacimiento = findViewById(R.id.holder_amigo_fecha_nacimiento);
        // The field acts as a read-only trigger for the picker. The selection action mode
        // callback, the focus listener and setShowSoftInputOnFocus(false) together keep the
        // keyboard from opening on it.
        fechaNacimiento.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Called by the picker with the chosen date. It stores the raw Date in the holder and
        // shows it in the locale's long format. It then disables the field so it cannot reopen the
        // picker until the clear button is used, and makes that button visible. It returns null
        // because the Kotlin Unit result is not used.
        Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaNacimiento(date);
                fechaNacimiento.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFecha = findViewById(R.id.clearAddAmigo_fecha_nacimientoBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fechaNacimiento.setEnabled(false);
                return null;
            }
        };

        // The first tap usually gives the field focus rather than a click, so the focus listener
        // also opens the picker. It hides any soft keyboard before doing so.
        View.OnFocusChangeListener fechaNacimientoOnFocusListener = (view, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showDatePicker(dateListener);
            }
        };
        fechaNacimiento.setOnFocusChangeListener(fechaNacimientoOnFocusListener);


        fechaNacimiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(dateListener);
            }
        });
        fechaNacimiento.setShowSoftInputOnFocus(false);
    }

    private void initViews() {

        initFields();

        initRadioButtonViews();

        initEditTextViews();

        initImageButtonViews();

        initDateSelectViews();

        uploadAmigoBtn = findViewById(R.id.add_amigo_btn);
        // Submit is blocked until validateData passes. The progress dialog is then shown and is
        // dismissed only by handleResponseOK or handleResponseKO.
        uploadAmigoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(AddAmigoActivity.this);
                if (validateData()) {
                    final ProgressDialog dialog = CustomProgressDialog.show(AddAmigoActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    if (!edit) {
                        // Create and edit send the same holder. In edit mode it already carries
                        // the amigoId set by loadDatosAmigo, and here the cazador id is read again
                        // from the data manager.
                        n.getApiManager().createAmigo(AddAmigoActivity.this, n.getDataManager().recuperarPerfilCazador(AddAmigoActivity.this).getCazadorId(), dataHolder, new AmigoCazadorJSONCallback() {
                            @Override
                            public void onAmigoRecibido(AmigoCazadorResponse response) {
                                long status = response.getStatus();
                                // Only status 0 counts as success. Any other value, for example 1,
                                // takes the same path as an exception, except that nothing is
                                // reported to Crashlytics.
                                if (status == 0) {
                                    handleResponseOK(dialog, response.getAmigoCazador(), response.getAmigoId());
                                } else {
                                    handleResponseKO(dialog);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Transport or parsing failures are sent to Crashlytics before the
                                // user sees the error toast.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                handleResponseKO(dialog);
                            }
                        });
                    } else {
                        n.getApiManager().editAmigo(AddAmigoActivity.this, n.getDataManager().recuperarPerfilCazador(AddAmigoActivity.this).getCazadorId(), dataHolder, new AmigoCazadorJSONCallback() {
                            @Override
                            public void onAmigoRecibido(AmigoCazadorResponse response) {
                                long status = response.getStatus();
                                if (status == 0) {
                                    handleResponseOK(dialog, response.getAmigoCazador(), response.getAmigoId());
                                } else {
                                    handleResponseKO(dialog);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                handleResponseKO(dialog);
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Checks only nombre and primerApellido, reading the values from the holder and using the
     * EditTexts and their TextError views to display messages. Both checks always run, so if both
     * fields are empty both error messages appear along with a single warning toast.
     */
    private boolean validateData() {

        nombre = findViewById(R.id.holder_amigo_nombre);
        primerApellido = findViewById(R.id.holder_amigo_primer_apellido);

        boolean valid = true;

        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombre(), nombre,
                findViewById(R.id.holder_amigo_nombre_TextError)))
            valid = false;
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getPrimerApellido(), primerApellido,
                findViewById(R.id.holder_amigo_primer_apellido_TextError)))
            valid = false;

        if (!valid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return valid;
    }

    /**
     * Fills the widgets and the holder from the passed objects. Writing the holder explicitly as
     * well as calling setText keeps the two aligned, and amigoId is set only here, which is what
     * marks the request as an edit of an existing record.
     */
    private void loadDatosAmigo(final AmigoCazador amigo, DetalleAmigoCazador detalleAmigoCazador) {

        dataHolder.setAmigoId(amigo.getAmigoId());

        nombre.setText(amigo.getNombre());
        dataHolder.setNombre(amigo.getNombre());

        primerApellido.setText(amigo.getPrimerApellido());
        dataHolder.setPrimerApellido(amigo.getPrimerApellido());

        segundoApellido.setText(amigo.getSegundoApellido());
        dataHolder.setSegundoApellido(amigo.getSegundoApellido());

        apodo.setText(amigo.getApodo());
        dataHolder.setApodo(amigo.getApodo());

        // Gender is stored inverted in the detail object as isMujer. True checks the female button
        // and sets hombre to false, and false does the opposite.
        if (detalleAmigoCazador.isMujer()) {
            genero.check(R.id.radioButtonFemale);
            dataHolder.setHombre(false);
        } else {
            genero.check(R.id.radioButtonMale);
            dataHolder.setHombre(true);
        }

        // A stored birth date puts the field in the same locked state the picker leaves it in:
        // long-format text, field disabled, clear button shown. With no date the field stays
        // editable and the holder's date is left unset.
        if (detalleAmigoCazador.getFechaNacimiento() != null) {
            fechaNacimiento.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleAmigoCazador.getFechaNacimiento()));
            fechaNacimiento.setEnabled(false);
            borrarFecha.setVisibility(View.VISIBLE);
            dataHolder.setFechaNacimiento(detalleAmigoCazador.getFechaNacimiento());
        } else {
            fechaNacimiento.setText("");
            fechaNacimiento.setEnabled(true);
            borrarFecha.setVisibility(View.GONE);
        }
    }

    private void showDatePicker(Function1<Date, Unit> listener) {
        DatePickerFragmentPast fragment = new DatePickerFragmentPast();
        fragment.setListener(listener);
        // A random tag is generated for each show, so repeated taps never look up or reuse a
        // picker fragment by tag.
        fragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }
}
