/*
 * Screen that creates a personal challenge or edits an existing one, and returns the saved
 * challenge to its caller. onCreate reads an optional serialized "reto" extra, and its presence
 * switches the screen into edit mode. The form's text watchers and the date-picker callback copy
 * every input into the dataHolder object, which is the only thing sent to the server. On the
 * upload click, validateData runs and a progress dialog opens. Then createRetoPersonal or
 * editRetoPersonal is called, and its callback ends in handleResponseOK (sets the result and
 * finishes) or handleResponseKO (error toast, the screen stays open). dataHolder must exist before
 * initViews, and initViews must run before loadDatosRetoPersonal.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RetoPersonalJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.RetoPersonalResponse;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity whose views only mirror dataHolder; the server request is built from dataHolder, not
 * from reading the views at send time.
 */
public class AddRetoPersonalActivity  extends BaseActivity {

    private static final String TAG = "AddRetoPersonalActivity";

    /**
     * Challenge received in the intent; null means a new challenge is being created.
     */
    private RetoPersonal retoPersonal = null;

    /**
     * True exactly when an intent challenge was received; it picks the title, the toasts, the API
     * call, and whether the current level is shown and validated.
     */
    private boolean edit = false;

    private Button uploadRetoPersonalBtn;


    private TextInputLayout tylNivelObjetivo;

    /**
     * Wrapper of the current-level field, hidden in creation mode.
     */
    private TextInputLayout tylNivelActual;


    private EditText nombre;

    private EditText fechaLimite;

    private EditText nivelObjetivo;

    private EditText nivelActual;


    /**
     * Object sent to the server, created in onCreate with the hunter id. It is filled by the
     * watchers, the date listener and loadDatosRetoPersonal, and validateData zeroes its current
     * level when creating. It must exist before any listener fires, because none of them check it
     * for null.
     */
    private RetoPersonal dataHolder;

    /**
     * Calendario setteado a GMT+00:00 para comparar fechas en UTC
     * */
    public final Calendar c = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());

    /**
     * Método que gestiona una respuesta fallida del servidor
     *
     * @param dialog progress dialog que aparece mientras se mandan los datos al servidor
     */
    private void handleResponseKO(final ProgressDialog dialog) {

        // The message depends on the mode, because the same failure path serves both create and
        // edit.
        if(edit){
            Toasty.error(this, R.string.toast_edit_reto_personal_ko, Toast.LENGTH_LONG).show();
        }else{
            Toasty.error(this, R.string.toast_add_reto_personal_ko, Toast.LENGTH_LONG).show();
        }


        // Dismisses only a dialog still on screen and only while the activity is not finishing, so
        // a late callback does not touch a window that is going away.
        if (dialog != null && dialog.isShowing() && !isFinishing())
            dialog.dismiss();

    }

    /**
     * Método que gestiona una respuesta correcta del servidor y devuelve el reto como resultado
     *
     * @param dialog progress dialog que aparece mientras se mandan los datos al servidor
     */
    private void handleResponseOK( final ProgressDialog dialog, RetoPersonal retoPersonal, long retoCazadorId) {

        Intent i = new Intent();
        if (dialog != null && dialog.isShowing() && !isFinishing())
            dialog.dismiss();

        if(edit){
            Toasty.success(this, R.string.toast_edit_reto_personal_ok, Toast.LENGTH_LONG).show();
        }else{
            Toasty.success(this, R.string.toast_add_reto_personal_ok, Toast.LENGTH_LONG).show();
        }

        // The returned challenge is the one from the server response, not dataHolder, under the
        // same "reto" key that onCreate reads for editing.
        i.putExtra("reto", retoPersonal);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Método que inicializa el selector de la fecha límite
     */
    private void initDateSelectViews() {
        fechaLimite = findViewById(R.id.holder_reto_personal_fecha_limite);
        fechaLimite.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Runs when a date is picked: stores it in dataHolder, shows it in the locale's long date
        // format, reveals the clear button and disables the field. The field then cannot reopen
        // the picker until the clear button enables it again.
        Function1<Date, Unit> listener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {

                dataHolder.setFechaLimite(date);
                fechaLimite.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));

                borrarFechaLimite = findViewById(R.id.clearAddRetoPersonal_FechaLimiteBtn);
                borrarFechaLimite.setVisibility(View.VISIBLE);

                fechaLimite.setEnabled(false);

                return null;
            }
        };

        // The picker opens from two paths: when the field gains focus, and on a later click while
        // it already has focus. The keyboard is hidden first so it does not cover the dialog.
        fechaLimite.setOnFocusChangeListener((view, b) -> {
            if(b) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
                Date currentDate = dataHolder.getFechaLimite();
                openDatePicker(listener,currentDate);
            }
        });
        fechaLimite.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date currentDate = dataHolder.getFechaLimite();
                openDatePicker(listener,currentDate);
            }
        });
        // Stops the soft keyboard from appearing on focus, since the date is only entered through
        // the picker.
        fechaLimite.setShowSoftInputOnFocus(false);
    }

    /**
     * Método que inicializa los textview del layout
     */
    private void initEditTextViews() {

        nombre = findViewById(R.id.holder_reto_personal_nombre);
        nivelObjetivo = findViewById(R.id.holder_reto_personal_nivel_objetivo);
        nivelActual = findViewById(R.id.holder_reto_personal_nivel_actual);

        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the whole current text, so dataHolder always matches the
                // field.
                dataHolder.setNombre(nombre.getText().toString());
            }
        });
        nivelObjetivo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is parsed again on every change, so the stored level always
                // reflects the current text.
                dataHolder.setNivelObjetivo(Numeros.parseIntOr0(nivelObjetivo.getText().toString()));
            }
        });
        nivelActual.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNivelActual(Numeros.parseIntOr0(nivelActual.getText().toString()));
            }
        });

        // When creating, the current level cannot be typed; validateData also forces it to 0 in
        // dataHolder.
        if(!edit){
            nivelActual.setEnabled(false);
        }
    }

    /**
     * Método que recupera el botón para subir el reto personal
     */
    private void initFields() {
        uploadRetoPersonalBtn = findViewById(R.id.add_reto_personal_btn);
    }

    /**
     * Método que asocia las imagebutton con el onclick para borrar los textview que
     * están asociados a ellos
     */
    private AppCompatImageButton borrarFechaLimite;
    /**
     * The clear button reverses the date listener: it empties the text, sets the date in
     * dataHolder back to null, re-enables the field and hides itself.
     */
    private void initImageButtonViews() {
        fechaLimite = findViewById(R.id.holder_reto_personal_fecha_limite);


        borrarFechaLimite = findViewById(R.id.clearAddRetoPersonal_FechaLimiteBtn);
        borrarFechaLimite.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaLimite = findViewById(R.id.holder_reto_personal_fecha_limite);
                fechaLimite.setText("");
                dataHolder.setFechaLimite(null);
                fechaLimite.setEnabled(true);
                borrarFechaLimite.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Método que invoca al resto de métodos de iniciación de vistas
     */
    private void initViews() {
        // This order matters. initImageButtonViews assigns borrarFechaLimite, which the date
        // listener and loadDatosRetoPersonal then show or hide.
        initFields();
        initEditTextViews();
        initImageButtonViews();
        initDateSelectViews();

        uploadRetoPersonalBtn = findViewById(R.id.add_reto_personal_btn);
        uploadRetoPersonalBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(AddRetoPersonalActivity.this);

                // When validation fails, nothing is sent; validateData has already shown the field
                // errors and a warning toast.
                if(isDataValid()) {

                    /* Loading dialog */
                    String dialogMessageIniciandoSesion =
                            AddRetoPersonalActivity.this.getString(R.string.dialog_cargando_general);
                    // The dialog stays up during the request; both callbacks close it through
                    // handleResponseOK or handleResponseKO.
                    final ProgressDialog dialog =
                            CustomProgressDialog.show(AddRetoPersonalActivity.this, "", dialogMessageIniciandoSesion, true);
                    dialog.show();

                    // Both branches send the active hunter's id from the data manager plus
                    // dataHolder; only the API method differs.
                    if (!isEditing()) {
                        controlador.getApiManager()
                                .createRetoPersonal(AddRetoPersonalActivity.this,
                                        controlador.getDataManager().recuperarPerfilCazador(AddRetoPersonalActivity.this).getCazadorId(),
                                        dataHolder,
                                        new RetoPersonalJSONCallback() {
                                            @Override
                                            public void onError(Exception error) {
                                                // A transport error is recorded in Crashlytics and
                                                // then follows the same failure path as a non-zero
                                                // status.
                                                FirebaseCrashlytics.getInstance().recordException(error);
                                                handleResponseKO(dialog);
                                            }

                                            @Override
                                            public void onRetoPersonalRecibido(
                                                    RetoPersonalResponse response) {

                                                long status = response.getStatus();

                                                // Status 0 is the only success value; any other
                                                // status is reported as a failure.
                                                if (status == 0) {
                                                    handleResponseOK(dialog, response.getRetoCazador(), response.getRetoCazadorId());
                                                } else {
                                                    handleResponseKO(dialog);
                                                }

                                            }
                                        });

                    } else {
                        controlador.getApiManager()
                                .editRetoPersonal(AddRetoPersonalActivity.this,
                                        controlador.getDataManager().recuperarPerfilCazador(AddRetoPersonalActivity.this).getCazadorId(),
                                        dataHolder,
                                        new RetoPersonalJSONCallback() {
                                            @Override
                                            public void onError(Exception error) {
                                                FirebaseCrashlytics.getInstance().recordException(error);
                                                handleResponseKO(dialog);
                                            }

                                            @Override
                                            public void onRetoPersonalRecibido(
                                                    RetoPersonalResponse response) {

                                                long status = response.getStatus();

                                                if (status == 0) {
                                                    handleResponseOK(dialog, response.getRetoCazador(), response.getRetoCazadorId());
                                                } else {
                                                    handleResponseKO(dialog);
                                                }
                                            }
                                        });
                    }
                }
            }
        });
    }

    /**
     * Método que rellena los campos con un reto personal previo si se están editando sus datos
     *
     * @param retoPersonal reto seleccionado
     */
    private void loadDatosRetoPersonal(RetoPersonal retoPersonal) {
        // Copies the existing id into dataHolder, which otherwise starts as a new empty challenge,
        // so that the edit request carries it.
        dataHolder.setRetoCazadorId(retoPersonal.getRetoCazadorId());

        nombre.setText(retoPersonal.getNombre());
        // setText already fires the name watcher; the explicit set keeps dataHolder correct
        // without relying on that.
        dataHolder.setNombre(retoPersonal.getNombre());

        // With a date, the field is locked and the clear button is shown, just as after a pick.
        // Without one, the field stays open and the button is hidden, so the date in dataHolder
        // stays null.
        if (retoPersonal.getFechaLimite() != null) {
            fechaLimite.setText(DateFormat.getDateInstance(DateFormat.LONG).format(retoPersonal.getFechaLimite()));
            fechaLimite.setEnabled(false);
            borrarFechaLimite.setVisibility(View.VISIBLE);
            dataHolder.setFechaLimite(retoPersonal.getFechaLimite());
        } else {
            fechaLimite.setText("");
            fechaLimite.setEnabled(true);
            borrarFechaLimite.setVisibility(View.GONE);
        }



        dataHolder.setNivelObjetivo(retoPersonal.getNivelObjetivo());
        // The numbers are written into dataHolder before the text, and the watcher then parses the
        // same value back; for example, a level of 5 becomes "5" and is parsed again as 5.
        nivelObjetivo.setText(Integer.toString(retoPersonal.getNivelObjetivo()));

        dataHolder.setNivelActual(retoPersonal.getNivelActual());
        nivelActual.setText(Integer.toString(retoPersonal.getNivelActual()));


    }

    /**
     * Método que valida los datos del usuario que se añaden en cada View de la clase
     *
     * @return true si los datos son válidos
     */
    private boolean isDataValid() {
        return validateData();
    }


    /**
     * The view fields are fetched again here, but the checked values come from dataHolder, not
     * from the text boxes. isValidData can only move from true to false after the date check, so a
     * missing date is never masked by a later check that passes.
     */
    private boolean validateData() {
        boolean isValidData = true;

        /* Getting data */

        nombre = findViewById(R.id.holder_reto_personal_nombre);
        nivelObjetivo = findViewById(R.id.holder_reto_personal_nivel_objetivo);
        nivelActual = findViewById(R.id.holder_reto_personal_nivel_actual);

        fechaLimite = findViewById(R.id.holder_reto_personal_fecha_limite);


        // Se validan todos los campos para que se muestren todos los mensajes de error
        isValidData = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaLimite(),
                fechaLimite, findViewById(R.id.holder_reto_personal_fecha_limite_TextError));
        // The target level is checked against a minimum of 0, and the error is shown in its own
        // error view.
        if (!ValidationUtil.isValidEditTextMinValueErrorMessage(dataHolder.getNivelObjetivo(),
                                0, false,
                                nivelObjetivo, findViewById(R.id.holder_reto_personal_nivel_objetivo_TextError))) {
            isValidData = false;
        }

        boolean NivelActualOK = true;
        // In edit mode the current level is also checked against a minimum of 0. In creation mode
        // it is not checked but set to 0, so a new challenge is always sent with a current level
        // of 0.
        if(edit){
            NivelActualOK =
                    ValidationUtil.isValidEditTextMinValueErrorMessage(dataHolder.getNivelActual(),
                            0, true,
                            nivelActual, findViewById(R.id.holder_reto_personal_nivel_actual_TextError));

        }else{
            dataHolder.setNivelActual(0);
        }

        isValidData = isValidData && NivelActualOK;


        // One generic warning toast covers any number of failed fields; the per-field messages
        // come from ValidationUtil.
        if (!isValidData) {
            Toasty.warning(AddRetoPersonalActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return isValidData;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_reto_personal);

        /* Compruebo si es una edición o un reto nuevo */
        retoPersonal = (RetoPersonal) getIntent().getSerializableExtra("reto");

        // The mode is fixed once here; nothing else in this class changes edit afterwards.
        edit = (retoPersonal != null);

        if(edit){
            setToolbarTitle(getString(R.string.AddRetoPersonalActivity_edit_title));
        }else{
            setToolbarTitle(getString(R.string.AddRetoPersonalActivity_add_title));
        }



        // controlador, dataManager, context and perfilCazador are not declared in this class; they
        // are inherited from BaseActivity and are set here before the views use them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        context = AddRetoPersonalActivity.this;

        // Recupero el perfil del cazador activo
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Created before initViews, because the watchers and listeners write into it.
        dataHolder = new RetoPersonal();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        initViews();

        /* Se oculta el teclado al abrir la pantalla */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        tylNivelObjetivo = findViewById(R.id.hint_reto_personal_nivel_objetivo);
        tylNivelActual = findViewById(R.id.hint_reto_personal_nivel_actual);
        // The current-level field is hidden when creating, matching its disabled state and the
        // forced 0 in validation.
        if(!edit) tylNivelActual.setVisibility(View.GONE);

        // Filling the form has to wait until initViews has found every field and the clear button.
        if (edit) {
            loadDatosRetoPersonal(retoPersonal);
        }
    }

    /**
     * Adds nothing to the base class's onResume.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }

    private boolean isEditing(){
        return edit;
    }

    // DATE PICKER

    private void openDatePicker(Function1<Date, Unit> onDateSelected,Date currentDate){
        // No minimum date is passed on to showDatePicker.
        Date minDate = null;
        showDatePicker(onDateSelected,minDate,currentDate);
    }

    private void showDatePicker(
            Function1<Date, Unit> onDateSelected, Date minDate, Date currentDate
    ) {
        // A new fragment is created on every call and tagged with a random UUID, so tags never
        // clash; the listener is the only value given to the fragment.
        DatePickerFragmentFuture dateSelectorFragment = new DatePickerFragmentFuture();
        dateSelectorFragment.setListener(onDateSelected);

        dateSelectorFragment.show(
                getSupportFragmentManager(), UUID.randomUUID().toString());
    }

}
