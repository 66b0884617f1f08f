/*
 * Runs the screen that creates a trophy record or edits one passed in by the caller. Each input
 * widget writes straight into one TrofeoJSON, dataHolder, through text watchers, pickers and item
 * listeners, so submitting sends what the listeners have gathered rather than reading the form.
 * onCreate picks add or edit mode, initViews wires the widgets, and in edit mode loadDatosTrofeo
 * then fills the form; it must come after wiring, because the listeners it fires rewrite
 * dataHolder. The upload button validates, calls create or edit on the API manager and hands the
 * outcome back through setResult.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Form activity for a single trophy. controlador, dataManager, activityContext and perfilCazador
 * are assigned in onCreate but not declared here, and everything after onCreate depends on them
 * being set. Most widget fields are looked up once in the init methods and looked up again inside
 * several listeners, so the references stay bound to the same layout views.
 */
public class AddTrofeoActivity extends BaseActivity {
    private static final String TAG = "AddTrofeoActivity";

    /**
     * Used with DOS_PUNTOS by obtenerHora to zero-pad hour and minute into an "HH:mm" label, for
     * example 7 and 5 become "07:05".
     */
    private static final String CERO= "0";
    private static final String DOS_PUNTOS= ":";
    /**
     * Intent extra keys. Edit mode needs both TROFEO and DETALLE_TROFEO; if only one is present
     * the screen opens in add mode.
     */
    public static final String TROFEO = "TROFEO";
    public static final String DETALLE_TROFEO = "DETALLETROFEO";

    private Button uploadTrofeoBtn;

    /**
     * trofeo supplies only the cazadorTrofeoId sent on edit, while detalleTrofeo supplies every
     * value shown in the form and the old type id returned on success.
     */
    private Trofeo trofeo = null;
    private DetalleTrofeo detalleTrofeo = null;

    private EditText alias;
    private EditText edad;
    private EditText peso;
    private EditText distancia;
    private EditText descripcion;
    private Spinner tipoModalidadSpinner;
    private RadioGroup sexo;

    /**
     * Request body that is built up field by field as the user edits and is sent unchanged to
     * createTrofeo or editTrofeo.
     */
    private TrofeoJSON dataHolder;
    private AutoCompleteTextView paisAC;
    private DelayAutoCompleteTextView nombreCotoAC;
    private DelayAutoCompleteTextView subespecieAC;
    private DelayAutoCompleteTextView localidadAC;
    private LinearLayout restoDatosLocalidad;
    private EditText provinceInput;
    private EditText acInput;

    private AppCompatImageButton borrarSubespecie;
    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarCotoNombre;
    private AppCompatImageButton borrarLocalidadNombre;

    private TextInputLayout paisACText;
    private TextInputLayout nombreCotoACText;
    private TextInputLayout localidadACText;
    private TextInputLayout subespecieACText;

    //Fecha
    private EditText fecha;
    private AppCompatImageButton borrarFecha;
    //Hora
    private EditText hora;
    private AppCompatImageButton borrarHora;
    /**
     * Keeps the date that was in dataHolder when the date clear button was pressed, so a date
     * picked later can reuse its hour and minute.
     */
    private Date fechaCazadoBorrada;

    public final Calendar c = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());

    /**
     * Set once in onCreate and read by the loader, the upload handler and both response handlers
     * to choose edit or create behaviour, messages and result extras.
     */
    private boolean edit = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because every init method resolves its
        // views with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trofeo);

        trofeo = (Trofeo)getIntent().getSerializableExtra(TROFEO);
        detalleTrofeo = (DetalleTrofeo)getIntent().getSerializableExtra(DETALLE_TROFEO);

        // True only when both extras came through the intent; a trophy without its detail is
        // treated as a new one.
        edit = (trofeo != null && detalleTrofeo != null);

        if(edit) {
            setToolbarTitle(getString(R.string.AddTrofeoActivity_edit_title));

        } else {
            setToolbarTitle(getString(R.string.AddTrofeoActivity_add_title));
        }

        // These shared fields must be set before initViews, because initAutoCompleteViews and
        // initUnidadesMedida read the hunter profile through controlador while wiring the form.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activityContext = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        //Cargo Trofeo en TrofeoParams manualmente
        dataHolder = new TrofeoJSON();
        // Seeds the hunter id so the create and edit calls have it; the upload handler sets it
        // again from perfilCazador just before sending.
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        //SOLO POR DEFECTO!!
        if(!edit) {
            // A new trophy starts as whole-day with no time of day; picking a time in obtenerHora
            // clears the flag and the time clear button sets it back. In edit mode the stored flag
            // is copied by loadDatosTrofeo instead.
            dataHolder.setAllDayCazado(true);
        }

        // Wires every widget; after this any setText on a field fires the listener that copies its
        // value into dataHolder.
        initViews();

        // Keeps the soft keyboard closed when the screen opens, since the first focusable field
        // may be an autocomplete.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        if(edit) {
            // Runs after initViews so the fields exist and their watchers are registered; the
            // loader overwrites the ids its own setText calls reset through those watchers.
            loadDatosTrofeo(trofeo, detalleTrofeo);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Copies a stored trophy into both the widgets and dataHolder. For most autocompletes it sets
     * the text first and the ids after, because the text watchers on country and coto recompute or
     * zero those ids as soon as the text changes. Fields with a value are disabled and get a
     * visible clear button, so the user has to clear a value before changing it.
     */
    private void loadDatosTrofeo(Trofeo trofeo,DetalleTrofeo detalleTrofeo) {
        //IDS
        dataHolder.setTrofeoId(detalleTrofeo.getTrofeoId());
        // The ids are not shown in any widget, so they are copied straight into the request;
        // caceriaId is checked again at the end of this method to lock the hunt fields.
        dataHolder.setCaceriaId(detalleTrofeo.getCaceriaId());
        dataHolder.setAllDayCazado(detalleTrofeo.isAllDayCazado());

        // FECHA
        if(detalleTrofeo.getFechaCazado() != null) {
            // Both the date and time labels use the device locale's default formats, so the text
            // shown is for display only; validation and the request use dataHolder's Date.
            fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleTrofeo.getFechaCazado()));
            fecha.setEnabled(false);

            // The time label is filled only for a timed record. For a whole-day record the time
            // field stays empty and enabled, and its clear button keeps the visibility it had.
            if(!detalleTrofeo.isAllDayCazado()) {
                hora.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(detalleTrofeo.getFechaCazado()));
                hora.setEnabled(false);
                borrarHora.setVisibility(View.VISIBLE);
            }

            borrarFecha.setVisibility(View.VISIBLE);

            // Set after the labels so a later date pick can combine this stored hour with a new
            // day in the date picker callback.
            dataHolder.setFechaCazado(detalleTrofeo.getFechaCazado());
        } else {
            fecha.setText("");
            fecha.setEnabled(true);
            borrarFecha.setVisibility(View.GONE);
        }

        //MODALIDAD
        if(detalleTrofeo.isMonteriaBatida()) {
            // Spinner positions 1, 2 and 3 match montería/batida, espera and rececho in the
            // spinner's item listener, so this order must match the tipo_caceria_mayor array.
            // setSelection also fires that listener, which sets the same three flags. If none of
            // the flags is set, the spinner and flags are left as they are.
            tipoModalidadSpinner.setSelection(1);
            dataHolder.setMonteriaBatida(true);
            dataHolder.setEspera(false);
            dataHolder.setRececho(false);
        } else if(detalleTrofeo.isEspera()) {
            tipoModalidadSpinner.setSelection(2);
            dataHolder.setMonteriaBatida(false);
            dataHolder.setEspera(true);
            dataHolder.setRececho(false);
        } else if(detalleTrofeo.isRececho()) {
            tipoModalidadSpinner.setSelection(3);
            dataHolder.setMonteriaBatida(false);
            dataHolder.setEspera(false);
            dataHolder.setRececho(true);
        }

        //PAIS
        if(detalleTrofeo.getPais() != null && !detalleTrofeo.getPais().equals("")) {
            // setText runs the country watcher first, which sets paisId from the name's position
            // in country_names or 0 if there is no exact match; the next two lines then put back
            // the stored name and id, so the stored values win.
            paisAC.setText(detalleTrofeo.getPais());
            dataHolder.setPais(detalleTrofeo.getPais());
            dataHolder.setPaisId(detalleTrofeo.getPaisId());

            paisAC.setEnabled(false);
            borrarPais.setVisibility(View.VISIBLE);
        }

        //LOCALIDAD
        if(detalleTrofeo.getLocalidadNombre() != null && !detalleTrofeo.getLocalidadNombre().equals("")) {
            // The locality field is not focused here, so its watcher leaves the id alone; the id
            // comes from the coto's locality in the detail, not from a separate locality id.
            localidadAC.setText(detalleTrofeo.getLocalidadNombre());
            dataHolder.setLocalidadId(detalleTrofeo.getCotoLocalidadId());

            localidadAC.setEnabled(false);
            borrarLocalidadNombre.setVisibility(View.VISIBLE);
        }

        //COTO
        if(detalleTrofeo.getNombreCoto() != null && !detalleTrofeo.getNombreCoto().equals("")) {
            // The coto watcher zeroes cotoId on every text change, so the name and id have to be
            // stored again after setText. The coto's province and autonomous community panel is
            // not filled here.
            nombreCotoAC.setText(detalleTrofeo.getNombreCoto());
            dataHolder.setNombreCoto(detalleTrofeo.getNombreCoto());
            dataHolder.setCotoId(detalleTrofeo.getCotoId());

            nombreCotoAC.setEnabled(false);
            borrarCotoNombre.setVisibility(View.VISIBLE);
        }

        //SUBESPECIE
        if(detalleTrofeo.getSubespecieNombre() != null && !detalleTrofeo.getSubespecieNombre().equals("")) {
            // The subespecie watcher does nothing, so the id can be set either before or after the
            // text.
            subespecieAC.setText(detalleTrofeo.getSubespecieNombre());
            dataHolder.setSubespecieCinegeticaId(detalleTrofeo.getSubespecieCinegeticaId());

            subespecieAC.setEnabled(false);
            borrarSubespecie.setVisibility(View.VISIBLE);
        }

        //ALIAS
        alias.setText(detalleTrofeo.getNombreTrofeo());
        // The alias watcher has already copied the same text; setting it again keeps the request
        // identical even if the watcher's copy differs.
        dataHolder.setNombreTrofeo(detalleTrofeo.getNombreTrofeo());

        //EDAD
        TextoUtil.setTextInTextView(detalleTrofeo.getEdad(),edad);
        // The edad watcher has already stored the result of Numeros.parseFloatOr0 on the shown
        // text; this overwrites it with the stored value so the request does not depend on how the
        // number was formatted on screen.
        dataHolder.setEdad(detalleTrofeo.getEdad());

        //PESO
        TextoUtil.setTextInTextView(detalleTrofeo.getPeso(),peso);
        dataHolder.setPeso(detalleTrofeo.getPeso());

        //SEXO
        if(detalleTrofeo.isMacho()) {
            // Any record that is not male is shown and stored as female; there is no unset state.
            sexo.check(R.id.radioButtonMale);
            dataHolder.setMacho(true);
        } else {
            sexo.check(R.id.radioButtonFemale);
            dataHolder.setMacho(false);
        }

        //DISTANCIA
        TextoUtil.setTextInTextView(detalleTrofeo.getLanceDistancia(),distancia);
        // As with edad and peso, the stored value replaces whatever the distancia watcher parsed
        // back from the text.
        dataHolder.setDistancia(detalleTrofeo.getLanceDistancia());

        //DESCRIPCION
        descripcion.setText(detalleTrofeo.getCronicasAnecdotasTexto());
        dataHolder.setLance(detalleTrofeo.getCronicasAnecdotasTexto());

        // A caceriaId other than 0 ties the trophy to a hunt, so date, time, modality, country,
        // locality, coto and subespecie are all locked and every clear button is hidden; only
        // alias, age, weight, sex, distance and description stay editable.
        if(detalleTrofeo.getCaceriaId() != 0L) {
            fecha.setEnabled(false);
            borrarFecha.setVisibility(View.GONE);

            hora.setEnabled(false);
            borrarHora.setVisibility(View.GONE);

            tipoModalidadSpinner.setEnabled(false);

            paisAC.setEnabled(false);
            borrarPais.setVisibility(View.GONE);

            localidadAC.setEnabled(false);
            borrarLocalidadNombre.setVisibility(View.GONE);

            nombreCotoAC.setEnabled(false);
            borrarCotoNombre.setVisibility(View.GONE);

            subespecieAC.setEnabled(false);
            borrarSubespecie.setVisibility(View.GONE);
        }
    }

    /**
     * initFields runs first so borrarCotoNombre exists before any coto watcher can call
     * setEnableByState. initImageButtonViews comes after initAutoCompleteViews, and the listeners
     * registered earlier look up the clear buttons again themselves instead of relying on the
     * fields.
     */
    private void initViews() {
        initFields();

        initUnidadesMedida();
        initAutoCompleteViews();
        initSpinners();
        initRadioButtonViews();
        initEditTextViews();
        initImageButtonViews();
        initDateSelectViews();
        initTimeSelectViews();

        uploadTrofeoBtn = findViewById(R.id.add_trofeo_btn);
        // All validation errors are shown in one pass before anything is sent. The progress dialog
        // goes to the callback; handleResponseOK and handleResponseKO dismiss it.
        uploadTrofeoBtn.setOnClickListener(v -> {
            // Nothing is sent and no dialog is opened when validateData returns false.
            if(validateData()) {
                ProgressDialog progressDialog = ProgressDialog.show(activityContext, "", getString(R.string.uploading_msg), true);
                progressDialog.show();

                // Taken from the profile loaded in onCreate, so the id sent always matches the
                // logged-in hunter and not anything copied from the edited record.
                dataHolder.setCazadorId(perfilCazador.getCazadorId());
                // Status 0 is success; any other status or a failure keeps the screen open.
                TrofeoJSONCallback callback = new TrofeoJSONCallback() {
                    @Override
                    public void onTrofeoRecibido(TrofeoResponse response) {
                        // A null response counts as failure, the same as a non-zero status or
                        // onError; only status 0 passes the returned trophy on to
                        // handleResponseOK.
                        if (response != null && response.getStatus() == 0) handleResponseOK(progressDialog, response.getTrofeo(), response.getTrofeoId());
                        else handleResponseKO(progressDialog);
                    }

                    @Override
                    public void onError(Exception e) {
                        handleResponseKO(progressDialog);
                    }
                };

                if(!edit) {
                    controlador.getApiManager().createTrofeo(AddTrofeoActivity.this, dataHolder.getCazadorId(), dataHolder, callback);
                } else {
                    // Editing also needs the hunter-trophy link id, which only the Trofeo extra
                    // carries; create leaves it unset.
                    dataHolder.setCazadorTrofeoId(trofeo.getCazadorTrofeoId());
                    controlador.getApiManager().editTrofeo(AddTrofeoActivity.this, dataHolder.getCazadorId(), dataHolder, callback);
                }


            }
        });
    }

    /**
     * Wires the clear buttons. Each one empties a locked field, resets the matching ids in
     * dataHolder, re-enables the field and hides itself. The date and time fields are also looked
     * up here because their clear handlers and loadDatosTrofeo need them before
     * initDateSelectViews runs.
     */
    private void initImageButtonViews() {
        //PAIS
        borrarPais = findViewById(R.id.clearCotoPaisBtn);
        //NOMBRE COTO
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
        //LOCALIDAD
        borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);

        // Clearing the country also resets everything that depends on it: the coto info panel, the
        // coto error text, all three location clear buttons, the locality text and the coto,
        // locality and country ids. The coto name text is not cleared.
        borrarPais.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        paisAC = findViewById(R.id.autoCompleteCotoPais);
                        paisAC.setText("");

                        LinearLayout detalleCotoLayout = findViewById(R.id.layout_info_coto);
                        detalleCotoLayout.setVisibility(View.GONE);

                        TextView cotoNombreACTextError = findViewById(R.id.holder_coto_nombreACTextError);
                        cotoNombreACTextError.setVisibility(View.GONE);
                        borrarPais.setVisibility(View.GONE);
                        borrarCotoNombre.setVisibility(View.GONE);
                        borrarLocalidadNombre.setVisibility(View.GONE);

                        // The locality field is not focused, so its watcher keeps localidadId; the
                        // explicit reset below is what actually drops it.
                        localidadAC.setText("");

                        // setPaisId and setPais repeat what paisAC's watcher already did when its
                        // text was emptied, and cotoId and localidadId are reset because neither
                        // watcher clears them on this path.
                        dataHolder.setCotoId(0);
                        dataHolder.setLocalidadId(0);
                        dataHolder.setPaisId(0);
                        dataHolder.setPais("");

                        paisAC.setEnabled(true);
                        localidadAC.setEnabled(true);
                        nombreCotoAC.setEnabled(true);
                        //Coloca el color por defecto del componente.
                        paisAC.setTextColor(Color.parseColor("#000000"));
                    }
                }
        );

        borrarLocalidadNombre.setOnClickListener(
            new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Emptying the text alone would not drop the id, since the locality watcher
                    // only does that while the field has focus, hence the explicit
                    // setLocalidadId(0).
                    localidadAC = findViewById(R.id.holder_coto_localidadAC);
                    localidadAC.setText("");

                    dataHolder.setLocalidadId(0);

                    localidadAC.setEnabled(true);
                    //Coloca el color por defecto del componente.
                    localidadAC.setTextColor(Color.parseColor("#000000"));

                    borrarLocalidadNombre.setVisibility(View.GONE);
                }
            }
        );

        borrarCotoNombre.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Emptying the name runs the coto watcher: when a coto was chosen it
                        // re-enables the location fields, clears the locality text and zeroes
                        // localidadId, then zeroes cotoId and stores the empty name.
                        nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
                        nombreCotoAC.setText("");

                        // Re-enables coto, locality and country and hides this button;
                        // clearFields(0) that follows does nothing, because only a non-zero id
                        // clears the locality.
                        setEnableByState(true);

                        clearFields(0);

                        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                        provinceInput = findViewById(R.id.textProvince);
                        acInput = findViewById(R.id.textAC);

                        restoDatosLocalidad.setVisibility(View.GONE);
                        provinceInput.setText("");
                        acInput.setText("");

                        // Shown again so the country, which the coto pick had unlocked and hidden,
                        // can be cleared on its own once more.
                        borrarPais.setVisibility(View.VISIBLE);

                        paisAC.setEnabled(true);
                        //Coloca el color por defecto del componente.
                        paisAC.setTextColor(Color.parseColor("#000000"));

                        // Puts the cursor back in the coto name so the user can search again
                        // straight away.
                        nombreCotoAC.requestFocus();
                    }
                }
        );

        fecha = findViewById(R.id.holder_trofeo_caceria_fecha);
        hora = findViewById(R.id.holder_trofeo_caceria_hora);

        borrarFecha = findViewById(R.id.clearAddTrofeo_caceriaFechaBtn);
        borrarFecha.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        fecha = findViewById(R.id.holder_trofeo_caceria_fecha);
                        fecha.setText("");
                        // Saves the current date before nulling it; the date picker callback falls
                        // back to this value to keep the hour. The time label and allDayCazado are
                        // left as they were.
                        fechaCazadoBorrada = dataHolder.getFechaCazado();
                        dataHolder.setFechaCazado(null);

                        fecha.setEnabled(true);
                        borrarFecha.setVisibility(View.GONE);
                    }
                }
        );

        borrarHora = findViewById(R.id.clearAddTrofeo_caceriaHoraBtn);
        borrarHora.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        hora = findViewById(R.id.holder_trofeo_caceria_hora);
                        hora.setText("");
                        // Only the flag changes; the hour and minute stored inside fechaCazado
                        // stay as they were, and whole-day marks the time as not set.
                        dataHolder.setAllDayCazado(true);

                        hora.setEnabled(true);
                        borrarHora.setVisibility(View.GONE);
                    }
                }
        );

        borrarSubespecie = findViewById(R.id.clearSubespecieBtn);
        borrarSubespecie.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        subespecieAC = findViewById(R.id.holder_trofeo_subespecieAC);
                        subespecieAC.setText("");

                        // The subespecie watcher is empty, so clearing the text does not reset the
                        // id; this line is what does.
                        dataHolder.setSubespecieCinegeticaId(0);

                        borrarSubespecie.setVisibility(View.GONE);
                        // Uses the two-argument setEnabled of DelayAutoCompleteTextView, as the
                        // subespecie pick does, rather than the plain View.setEnabled.
                        subespecieAC.setEnabled(subespecieAC, true);
                        subespecieAC.requestFocus();
                    }
                }
        );
    }

    /**
     * The date field never takes typed input: focus and tap both open a date picker, and the
     * keyboard and text selection menu are suppressed.
     */
    private void initDateSelectViews() {
        fecha = findViewById(R.id.holder_trofeo_caceria_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        Function1<Date,Unit> callback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // The picked date replaces the day of fechaCazado. An hour set earlier is kept
                // while the time field shows it.
                Date previa = dataHolder.getFechaCazado() != null ? dataHolder.getFechaCazado() : fechaCazadoBorrada;
                // Example: the previous value is 14:30 on one day and the time field shows
                // "14:30"; picking another day gives that new day at 14:30. With an empty time
                // field the picked Date is stored as it comes from the picker.
                if (previa != null && hora != null && !"".equals(hora.getText().toString())) {
                    // This calendar uses GlobalCustomUtil.getTimeZone(), the same zone obtenerHora
                    // uses to set the hour, so hour and minute are read back in the zone they were
                    // written in.
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    c.setTime(previa);
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int m = c.get(Calendar.MINUTE);
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    date = c.getTime();
                }
                // Stored before the label is formatted; validateData checks this Date, not the
                // text.
                dataHolder.setFechaCazado(date);
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                // Looked up again because this callback can run before the button field has been
                // reassigned elsewhere.
                borrarFecha = findViewById(R.id.clearAddTrofeo_caceriaFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);

                // Locks the date until its clear button is pressed, matching how loadDatosTrofeo
                // shows a stored date.
                fecha.setEnabled(false);

                // fechaCazado was set a few lines above, so focus moves to the time field only if
                // the picker passed in no date.
                if(AddTrofeoActivity.this.dataHolder.getFechaCazado() == null) {
                    if(hora != null) {
                        hora.findFocus();
                        hora.requestFocus();
                    }
                }

                return null;
            }
        };

        // Opens the picker as soon as the field gains focus, for example when moving in from
        // another field, and hides any keyboard the focus change brought up.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    showDatePicker(callback);
                }
            }
        });

        // The click path also opens the picker, because a tap on a field that already has focus
        // does not fire the focus listener again.
        fecha.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override public void performClick(View v) {
                        showDatePicker(callback);
                    }
                });

        // Stops the system keyboard from showing when the field gets focus, since the value only
        // comes from the picker.
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * The time field mirrors the date field: no typed input, and both focus and click open
     * obtenerHora's dialog.
     */
    private void initTimeSelectViews() {
        hora = findViewById(R.id.holder_trofeo_caceria_hora);
        hora.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        hora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // null means no next field gets focus after a time is picked; the clear button
                    // is passed in so the dialog can show it.
                    obtenerHora(hora, null, (ImageButton)findViewById(R.id.clearAddTrofeo_caceriaHoraBtn));
                }
            }
        });

        hora.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        obtenerHora(hora, null, (ImageButton)findViewById(R.id.clearAddTrofeo_caceriaHoraBtn));
                    }
                }
        );

        hora.setShowSoftInputOnFocus(false);
    }

    /**
     * Each watcher copies its field into dataHolder after every edit, so the request always
     * carries the latest text without a read at submit time.
     */
    private void initEditTextViews() {
        alias = findViewById(R.id.holder_trofeo_alias);
        alias.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNombreTrofeo(alias.getText().toString());
            }
        });

        edad = findViewById(R.id.holder_trofeo_edad);
        edad.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses Numeros.parseFloatOr0 on the text; text it cannot turn into a number must
                // not stop the form from being sent.
                dataHolder.setEdad(Numeros.parseFloatOr0(edad.getText().toString()));
            }
        });

        peso = findViewById(R.id.holder_trofeo_peso);
        peso.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPeso(Numeros.parseFloatOr0(peso.getText().toString()));
            }
        });

        distancia = findViewById(R.id.holder_trofeo_distancia);
        distancia.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setDistancia(Numeros.parseFloatOr0(distancia.getText().toString()));
            }
        });

        descripcion = findViewById(R.id.holder_trofeo_descripcion);
        descripcion.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The free-text description is sent as the lance field.
                dataHolder.setLance(descripcion.getText().toString());
            }
        });
    }

    /**
     * The listener is registered before the default is checked, so checking male below also runs
     * it and sets macho in dataHolder.
     */
    private void initRadioButtonViews() {
        sexo= findViewById(R.id.radioGroupAddTrofeoGender);
        sexo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Every id other than the male button, including a cleared group, stores female.
                if(checkedId == R.id.radioButtonMale) {
                    dataHolder.setMacho(true);
                } else {
                    dataHolder.setMacho(false);
                }
            }
        });
        // Default for a new trophy; in edit mode loadDatosTrofeo checks the stored sex afterwards.
        sexo.check(R.id.radioButtonMale);
    }

    private void initSpinners() {
        tipoModalidadSpinner = findViewById(R.id.tipo_caza_mayor_spinner);
        // The entries of tipo_caceria_mayor are shown in array order, and their positions are what
        // the listener below maps to modality flags.
        String[] caceries_mayors = getResources().getStringArray(R.array.tipo_caceria_mayor);
        ArrayAdapter<String> adapter_caceries = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, caceries_mayors);
        tipoModalidadSpinner.setAdapter(adapter_caceries);
        tipoModalidadSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 sets none of the flags, which makes validateData reject the modality.
                if(position != 0) {
                    dataHolder.setMonteriaBatida(false);
                    dataHolder.setEspera(false);
                    dataHolder.setRececho(false);

                    // The three flags are cleared first so at most one is true; for example
                    // position 2 leaves only espera set.
                    if(position == 1) {
                        dataHolder.setMonteriaBatida(true);
                    } else if(position == 2) {
                        dataHolder.setEspera(true);
                    } else if(position == 3) {
                        dataHolder.setRececho(true);
                    }

                    // The selected label is coloured to mark a real choice and black for position
                    // 0.
                    TextView selectedTextView = (TextView) tipoModalidadSpinner.getSelectedView();
                    selectedTextView.setTextColor(getResources().getColor(R.color.third_color));
                } else {
                    dataHolder.setMonteriaBatida(false);
                    dataHolder.setEspera(false);
                    dataHolder.setRececho(false);

                    TextView selectedTextView = (TextView) tipoModalidadSpinner.getSelectedView();
                    selectedTextView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Wires the country, coto, locality and subespecie autocompletes. Country comes preset from
     * the hunter profile and locked; picking a coto fills and locks the locality; locality and
     * subespecie need a picked id; a typed coto name may stay without an id.
     */
    private void initAutoCompleteViews() {
        //paises
        paisAC = findViewById(R.id.autoCompleteCotoPais);
        //nombre coto
        nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
        ProgressBar progressBarNombre = findViewById(R.id.cotoNombreACLoadingIndicator);
        //localidad
        localidadAC = findViewById(R.id.holder_coto_localidadAC);
        ProgressBar progressBarLocalidad = findViewById(R.id.cotoLocalidadACLoadingIndicator);
        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);
        // Muestro el boton borrar pais de primeras...
        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);
        // The country starts locked and grey with its clear button showing, so the profile country
        // is used unless the user clears it.
        paisAC.setEnabled(false);
        // Coloca el color del input en gris.
        paisAC.setTextColor(Color.parseColor("#808080"));
        // Dando valor por defecto al pais, pillado del Perfil del Cazador...
        long paisId = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();
        // Country ids are the 1-based position in this array: entry i is sent as id i + 1, and
        // profile id n is shown as entry n - 1.
        final String[] countryNames = this.getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> adapterPais = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, countryNames);
        paisAC.setAdapter(adapterPais);
        paisAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no exact match, partial or empty text sends an empty country and id 0. The
                // loop does not stop at the first match, so with duplicate names the last one
                // wins.
                boolean paisValido = false;

                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(paisAC.getText().toString())) {
                        dataHolder.setPais(countryNames[i]);
                        // Example: if the text equals countryNames[4], paisId becomes 5.
                        dataHolder.setPaisId(i + 1);

                        paisValido = true;
                    }
                }

                if (!paisValido) {
                    dataHolder.setPais("");
                    dataHolder.setPaisId(0);
                }
            }
        });

        // Accepts only text that exactly matches an entry of country_names.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean result = false;
                for(int i = 0, length=countryNames.length; (i < length) && !result; i++) {
                    result = countryNames[i].equals(text);
                }
                return result;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // When the widget validates, text that is not valid is replaced by an empty
                // string, which the watcher then turns into an empty country and id 0.
                return "";
            }
        });

        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //TODO En vez de obtenerlo así, pillarlo por id
                controlador.setPaisId(dataHolder.getPaisId() + "");
                // The country id sent to controlador is the one the text watcher already put in
                // dataHolder, so the watcher has to have run on the chosen text before this
                // listener.
                controlador.setPaisName(paisAC.getText().toString());
            }
        });

        if(paisId != 0) {
            // Sets the profile country while the field is locked; the watcher fills pais and
            // paisId before the coto and locality adapters below are created with
            // dataHolder.getPaisId().
            paisAC.setText(countryNames[(int)paisId - 1]);
        }

        // Built with the country and locality ids in dataHolder at this point, that is the profile
        // country and no locality.
        CotoAutoCompleteAdapter cotoAutoCompleteAdapter = new CotoAutoCompleteAdapter(this, dataHolder.getPaisId(),dataHolder.getLocalidadId());
        nombreCotoAC.setAdapter(cotoAutoCompleteAdapter);

        nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the typed name on focus loss; a name with no coto id is allowed and only
                // hides the keyboard.
                if(!hasFocus) {
                    nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    TextView nombreCotoACTextError = findViewById(R.id.holder_coto_nombreACTextError);

                    boolean valid = ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, nombreCotoACTextError);

                    if (!"".equals(dataHolder.getNombreCoto()) && dataHolder.getNombreCoto() != null  && dataHolder.getCotoId() == 0) {
                        AddTrofeoActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
            }
        });

        nombreCotoAC.setThreshold(1);
        // Suggestions start from the first character, and the progress bar is the one shown while
        // they load.
        nombreCotoAC.setLoadingIndicator(progressBarNombre);
        nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The coto picked from the list gives the name, id and locality id sent with the
                // trophy.
                final DetalleCoto coto = (DetalleCoto)arg0.getItemAtPosition(position);

                dataHolder.setNombreCoto(coto.getNombre());
                dataHolder.setCotoId(coto.getCotoId());
                dataHolder.setLocalidadId(coto.getLocalidadId());

                //Muestro campos de los Datos de Localidad...
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                // Shows the province and autonomous community of the picked coto in the locality
                // panel.
                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(coto.getProvincia());
                acInput.setText(coto.getComunidadAutonoma());

                // Hides the country and locality clear buttons while a coto is chosen, so the only
                // way to change either is to clear the coto first.
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // The locality counts as valid at once because it comes from the coto, so its
                // error text is hidden.
                TextInputLayout cotoLocalidadACTextInputLayout = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                ValidationUtil.setStyleAutocompleteSuccessful(cotoLocalidadACTextInputLayout);
                TextView cotoLocalidadACTextError = findViewById(R.id.holder_cotoLocalidadACTextError);
                cotoLocalidadACTextError.setVisibility(View.GONE);

                // Dejo los datos de la localidad en el textinput...
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                // The locality field is not focused here, so its watcher keeps the localidadId
                // just copied from the coto.
                localidadAC.setText(coto.getLocalidad());
                localidadAC.setEnabled(false);
                // Coloca el color del input en gris.
                localidadAC.setTextColor(Color.parseColor("#808080"));

                // Muestro la X de borrar en el coto de primeras...
                borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
                borrarCotoNombre.setVisibility(View.VISIBLE);

                // Locks the coto name until its clear button is pressed; any later text change
                // would reset cotoId through the watcher below.
                nombreCotoAC.setEnabled(nombreCotoAC, false);

                // Asks for focus on the upload button to move it off the coto field.
                uploadTrofeoBtn.requestFocus();

                nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                TextView nombreCotoACTextError = findViewById(R.id.holder_coto_nombreACTextError);

                // Runs the same name check as the focus-loss listener so the coto error state is
                // updated right after the pick.
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, nombreCotoACTextError);

                AddTrofeoActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        nombreCotoAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once a picked coto's text changes, its locality no longer applies, so the
                // location fields are unlocked, the locality text is cleared and localidadId is
                // zeroed.
                if(dataHolder.getCotoId() != 0) {
                    setEnableByState(true);
                    clearFields(dataHolder.getCotoId());
                    dataHolder.setLocalidadId(0);
                }

                // Every text change, typed or set from code, leaves cotoId at 0 with the current
                // text as the name, so an id survives only when it is set after the text, as the
                // item listener and loadDatosTrofeo do.
                dataHolder.setCotoId(0L);
                dataHolder.setNombreCoto(nombreCotoAC.getText().toString());
            }
        });

        RemoteAutoCompleteAdapter<LocalidadJSON> adapterLocalidad = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String text) {
                // Blocks on the future until the request completes; if it is interrupted or fails,
                // null is returned to the adapter.
                try {
                    return controlador.getApiManager().getLocalidadesAutoCompleteFuture(AddTrofeoActivity.this,dataHolder.getPaisId(),text).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });

        // The locality list is filtered by the country id held in dataHolder when the adapter is
        // created.
        LocalidadAutoCompleteAdapter adapter = new LocalidadAutoCompleteAdapter(this,dataHolder.getPaisId());
        localidadAC.setAdapter(adapter);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(progressBarLocalidad);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                LocalidadJSON localidad = (LocalidadJSON)a.getItemAtPosition(i);
                // The locality id comes only from a picked item, and is checked straight away to
                // update the field's error state.
                dataHolder.setLocalidadId(localidad.getId());
                // Valido la localidad seleccionada...
                localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                TextView cotoLocalidadACTextError = findViewById(R.id.holder_cotoLocalidadACTextError);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACText, cotoLocalidadACTextError);
            }
        });

        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the locality has to have an id, so text typed but never picked
                // from the list shows an error.
                if(!hasFocus) {
                    TextInputLayout cotoLocalidadACTextInputLayout = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView cotoLocalidadACTextError = findViewById(R.id.holder_cotoLocalidadACTextError);

                    boolean valid = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), cotoLocalidadACTextInputLayout, cotoLocalidadACTextError);
                }
            }
        });

        localidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the field drops the localidadId; text set from code while the field
                // has no focus keeps it.
                if (localidadAC.hasFocus()) {
                    // This is the only place that clears localidadId on typing; clear handlers
                    // that empty the field without focus have to zero it themselves.
                    dataHolder.setLocalidadId(0);
                }
            }
        });

        subespecieAC = findViewById(R.id.holder_trofeo_subespecieAC);

        ProgressBar progressBarSubespecie = findViewById(R.id.subespecieACLoadingIndicator);

        // Reads the hunter id and dataHolder's current country id on every filter call, so
        // suggestions follow a country changed after this adapter was built.
        final RemoteAutoCompleteAdapter<AutocompleteJSON> adapterSubespecie =
                new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
                    @Override
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String text) {
                        try {
                            APIManager mgr = controlador.getApiManager();
                            // Blocks on the future until the request completes; if it is
                            // interrupted or fails, null is returned as with the locality adapter.
                            return mgr.getSubespeciesTrofeoFuture(AddTrofeoActivity.this,
                                                                  controlador.getDataManager().recuperarPerfilCazador(AddTrofeoActivity.this).getCazadorId(),
                                                                  text,
                                                                  dataHolder.getPaisId()).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return null;
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                });

        subespecieAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the subespecie has to have an id, so text typed but not picked
                // from the list shows an error.
                if(!hasFocus) {
                    subespecieACText = findViewById(R.id.holder_trofeo_subespecieACTextInputLayout);
                    TextView trofeoSubespecieACError = findViewById(R.id.holder_trofeo_subespecieACTextError);

                    boolean valid = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getSubespecieCinegeticaId(), subespecieACText, trofeoSubespecieACError);
                }
            }
        });

        subespecieAC.setAdapter(adapterSubespecie);
        subespecieAC.setThreshold(1);
        subespecieAC.setLoadingIndicator(progressBarSubespecie);
        subespecieAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // The item is read from the adapter by position, and its id is the subespecie id
                // sent with the trophy.
                AutocompleteJSON subespecie = (AutocompleteJSON)adapterSubespecie.getItem(i);
                dataHolder.setSubespecieCinegeticaId(subespecie.getId());

                borrarSubespecie = findViewById(R.id.clearSubespecieBtn);
                borrarSubespecie.setVisibility(View.VISIBLE);

                // Moves focus to the alias field so the user carries on after the subespecie.
                findViewById(R.id.holder_trofeo_alias).requestFocus();

                // Locks the subespecie until its clear button is pressed; its empty watcher would
                // not reset the id if the text changed.
                subespecieAC.setEnabled(subespecieAC, false);
            }
        });

        subespecieAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Resolves the basic form views early; the borrarCotoNombre lookup is what setEnableByState
     * needs if the coto watcher fires during wiring.
     */
    private void initFields() {
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);

        alias = findViewById(R.id.holder_trofeo_alias);
        edad = findViewById(R.id.holder_trofeo_edad);
        peso = findViewById(R.id.holder_trofeo_peso);
        distancia = findViewById(R.id.holder_trofeo_distancia);
        descripcion = findViewById(R.id.holder_trofeo_descripcion);
        tipoModalidadSpinner = findViewById(R.id.tipo_caza_mayor_spinner);
        sexo = findViewById(R.id.radioGroupAddTrofeoGender);
        uploadTrofeoBtn = findViewById(R.id.add_trofeo_btn);
    }

    private void initUnidadesMedida() {
        // Reads the measuring system from the hunter profile and passes it, with each field's hint
        // layout and base label, to the helper that sets the unit shown for weight and distance.
        long sistemaMedicionId = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();

        UnidadesMedidaCustomUtil.setAbreviatura((TextInputLayout)findViewById(R.id.hint_trofeo_peso),getString(R.string.holder_trofeo_peso),sistemaMedicionId,13L);
        UnidadesMedidaCustomUtil.setAbreviatura((TextInputLayout)findViewById(R.id.hint_trofeo_distancia),getString(R.string.holder_trofeo_distancia),sistemaMedicionId,15L);
    }

    /**
     * true unlocks coto, locality and country together and hides the coto clear button; false
     * locks all three and shows it.
     */
    private void setEnableByState(boolean state) {
        if(state == false) {
            borrarCotoNombre.setVisibility(View.VISIBLE);
        } else {
            borrarCotoNombre.setVisibility(View.GONE);
        }

        nombreCotoAC.setEnabled(state);
        localidadAC.setEnabled(state);
        paisAC.setEnabled(state);
    }

    //MODIFICAR PARA QUE PERMITA LIMPIAR DATOS DE AC O NO por un boolean
    private void clearFields(long codCoto) {
        // Clears the locality text only for a non-zero coto id; the coto watcher passes the chosen
        // coto's id, while borrarCotoNombre passes 0, which does nothing.
        if (codCoto != 0){ //Viene con valor por defecto o lo ha insertado a mano...
            localidadAC.setText("");
        }
    }

    /**
     * Shows the time picker, writes the padded time into focusView, locks it and shows
     * clearHoraBtn. It also sets the hour and minute on fechaCazado and turns off whole-day.
     */
    private void obtenerHora(EditText focusView, EditText siguienteView, ImageButton clearHoraBtn){
        TimePickerDialog horaDialog = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads each part, for example 9 and 5 become "09:05", while 14 and 30 stay
                // "14:30".
                String hh = hourOfDay < 10 ? CERO + hourOfDay : String.valueOf(hourOfDay);
                final String time = hh + DOS_PUNTOS + (minute<10 ? CERO + minute : String.valueOf(minute));
                focusView.setText(time);

                if (siguienteView!=null) {
                    siguienteView.findFocus();
                    siguienteView.requestFocus();
                }
                clearHoraBtn.setVisibility(View.VISIBLE);
                focusView.setEnabled(false);

                Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());

                // Without a date yet, today's date in this calendar's time zone is used, so
                // picking a time alone also sets a date that counts as filled for validation.
                Date currentDate = dataHolder.getFechaCazado();

                //Por si resulta ser nula, coge la fecha de hoy...
                if(currentDate == null) {
                    currentDate = cal.getTime();
                }

                cal.setTime(currentDate);

                // Only hour and minute are replaced; the day stays, and so do the seconds and
                // milliseconds from the base date, which is the current moment when no date was
                // set.
                cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
                cal.set(Calendar.MINUTE,minute);

                dataHolder.setFechaCazado(cal.getTime());

                // Marks the record as timed; the time clear button sets it back to whole-day.
                dataHolder.setAllDayCazado(false);
            }
        }, 0, 0, true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);

        horaDialog.show();
    }

    private void showDatePicker(Function1<Date,Unit> callback) {
        DatePickerFragmentPast fragment = new DatePickerFragmentPast();
        fragment.setListener(callback);
        // Each picker is shown under a new random tag, so showing one never finds an existing
        // fragment by tag.
        fragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Checks date, modality, country, locality, coto name and subespecie. Despite its name,
     * fechaCaceriaValida gathers every check and ends up false if any field fails.
     */
    private boolean validateData() {
        fecha = findViewById(R.id.holder_trofeo_caceria_fecha);

        TextView fechaError = findViewById(R.id.holder_trofeo_caceria_fecha_TextError);
        // The date check uses the Date in dataHolder, which the time picker may also have filled
        // with today's date.
        boolean fechaCaceriaValida =  ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaCazado(), fecha, fechaError);

        tipoModalidadSpinner = findViewById(R.id.tipo_caza_mayor_spinner);
        paisACText = findViewById(R.id.holder_text_coto_pais);
        localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
        subespecieACText = findViewById(R.id.holder_trofeo_subespecieACTextInputLayout);
        // Valid only when exactly the flags set by the spinner or loadDatosTrofeo show a chosen
        // modality; spinner position 0 leaves all three false.
        boolean modalidadValida = dataHolder.isMonteriaBatida() || dataHolder.isEspera() || dataHolder.isRececho();
        modalidadValida = ValidationUtil.isValidSpinnerValue(modalidadValida, tipoModalidadSpinner);

        // Focus goes to the spinner, but the following checks still run and set their own errors.
        if(!modalidadValida) {
            (tipoModalidadSpinner).requestFocus();

            fechaCaceriaValida = false;
        }

        // Resto de campos obligatorios...
        //Si el pais está informado...
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, (TextView)findViewById(R.id.holder_cotoPaisACTextError))) {
            // A country with id 0, meaning no exact match, fails here.
            fechaCaceriaValida = false;
        }

        //Localidad (Obligatorio pespecto al coto)
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACText, (TextView)findViewById(R.id.holder_cotoLocalidadACTextError))) {
            // The locality has to have an id, either picked or copied from a coto.
            fechaCaceriaValida = false;
        }
        //Si el nombre del coto está informado...
        if (!ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, (TextView)findViewById(R.id.holder_coto_nombreACTextError))) {
            // The coto check looks at the name text, not cotoId, so a typed coto name can pass
            // without an id.
            fechaCaceriaValida = false;
        }

        //SUBESPECIE VALIDACION
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getSubespecieCinegeticaId(), subespecieACText, (TextView)findViewById(R.id.holder_trofeo_subespecieACTextError))) {
            fechaCaceriaValida = false;
        }

        //Avisamos al usuario si hay campos invalidos...
        if (!fechaCaceriaValida) {
            // One warning covers all failed fields; each field's own error text shows which ones
            // failed.
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return fechaCaceriaValida;
    }

    /**
     * Closes the form with RESULT_OK and the trophy the server returned. The dialog is dismissed
     * only while it is showing and the activity is not finishing.
     */
    private void handleResponseOK(ProgressDialog progressDialog, Trofeo trofeo,long requestID) {
        Intent intent = new Intent();

        if(progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        if(edit) {
            Toasty.success(AddTrofeoActivity.this, R.string.toast_edit_trofeo_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(AddTrofeoActivity.this, R.string.toast_upload_trofeo_ok, Toast.LENGTH_LONG).show();
        }

        if(!edit) {
            // Add and edit return the trophy under different extra keys, so the caller can tell a
            // new entry from a changed one.
            intent.putExtra("trofeo",trofeo);
        } else {
            intent.putExtra("editTrofeo",trofeo);
            // Sends the type id from the original detail along with the edited trophy, since it is
            // no longer in the form after an edit.
            intent.putExtra("oldTipoTrofeoId",detalleTrofeo.getTipoTrofeoId());
        }

        // finish follows setResult so the caller receives the extras; after this the activity does
        // not react to any further callback output.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows an error and dismisses the dialog but keeps the screen open with dataHolder unchanged,
     * so pressing upload again resends the same data.
     */
    private void handleResponseKO(ProgressDialog progressDialog) {
        if(edit) {
            Toasty.error(AddTrofeoActivity.this, R.string.toast_edit_trofeo_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(AddTrofeoActivity.this, R.string.toast_upload_trofeo_ko, Toast.LENGTH_LONG).show();
        }

        if(progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
