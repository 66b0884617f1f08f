/*
 * Lets the user record the meeting for one future event: its date, its start time, and whether the
 * group meets at the event area or at an establishment chosen through country, locality and name
 * autocompletes. onCreate reads the event kind and id passed in the intent, loads the future event
 * and any stored meeting, then wires the date picker, time picker, clear buttons, autocompletes
 * and the two toggles. Picked values build up in shared fields (the date and time holders and the
 * establishment holder), which the listeners update and clear. Pressing back validates the
 * establishment inputs when that option is on, then builds a meeting row from the holders and
 * saves it.
 */
package com.weldarel.dianary.Activity;

import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBModels.Reunion;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReunionEventoActivity extends BaseActivity{

    private final String TAG = ReunionEventoActivity.class.getSimpleName();
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";
    // Beyond the valid hour/minute range until the event start time is known
    public int currentHour = 25;
    public int currentMinute = 61;

    /**
     * Meeting row read from the database in loadDatosEvento; null when none is stored for this
     * event.
     */
    private Reunion reunion;
    private ReunionDbHelper reunionDb;
    private ToggleButton huntingAreaToggle;
    private ToggleButton establishmentToggle;

    private TimePickerDialogCustom timePickerDialogCustom;
    /**
     * Meeting start and end as full date-times. The start comes from the time picker or the stored
     * row, and the end falls back to the start when saving.
     */
    private Date dataHolderHoraInicioReunion, dataHolderHoraFinReunion;
    private EditText etHora;
    /**
     * Passed, together with currentHour and currentMinute, into each TimePickerDialogCustom built
     * in obtenerHora.
     */
    public final int initialHour = -1;
    public final int initialMinute = -1;
    /**
     * Uses the app time zone from GlobalCustomUtil; loadDatosEvento reads the future event's hour
     * and minute through it.
     */
    private Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());

    /**
     * Future event for the id in the intent, or null; when present, its start date fixes the
     * meeting day.
     */
    private EventoFuturo eventoFuturo;

    private AutoCompleteTextView paisAC;
    private DelayAutoCompleteTextView nombreEstablecimientoAC;
    private DelayAutoCompleteTextView localidadAC;
    /**
     * Every branch tests caceriaId first, then observacionId, then otroEventoId, so that order
     * decides the event kind if more than one is non-zero.
     */
    private long caceriaId, observacionId, otroEventoId;
    private long tipoCaceriaId, tipoObservacionId, tipoOtroEventoId;
    private LinearLayout restoDatosLocalidad;
    private EditText provinceInput;
    private EditText acInput;

    /**
     * Day chosen for the event; the time picker takes its date part from here, or from the current
     * moment when this is null.
     */
    private Date dataHolderHoraInicioEvento;
    private EditText fecha;
    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHora;
    /**
     * Working copy of the establishment choice (country, locality, name and their ids), shared by
     * every autocomplete listener and read by onBackPressed and saveReunionEvento. An
     * establishment id of 0 means the name was typed rather than picked from the suggestions.
     */
    private EstablecimientoEventoJSON dataHolderEstablecimiento;
    private AppCompatImageButton borrarPais, borrarEstablecimientoNombre, borrarLocalidadNombre;
    private TextInputLayout paisACText, nombreEstablecimientoACText, localidadACText;

    /**
     * Back press is the save path. When the establishment toggle is checked, the inputs are
     * validated first and the method can return early, leaving the screen open with nothing saved.
     * Otherwise the meeting is saved and the screen closes, even when saveReunionEvento only shows
     * its missing-time error.
     */
    @Override
    public void onBackPressed() {
        // Looked up here because these fields are otherwise assigned only inside autocomplete
        // listeners, which may not have run yet.
        paisACText = (TextInputLayout) findViewById(R.id.holder_text_establecimiento_pais);
        localidadACText = (TextInputLayout) findViewById(R.id.holder_establecimiento_localidadACTextInputLayout);
        nombreEstablecimientoACText = (TextInputLayout) findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);

        if(establishmentToggle.isChecked()) {
            boolean existErrorInputs = false;
            // Holds the name check's return value. For a typed establishment (id 0), a failing
            // country or locality check below forces it to false, and a false value ends the
            // method before saving. Example: the name passes but the locality id is 0 and its
            // check fails, so the value becomes false and the screen stays open.
            existErrorInputs =
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError));

            if(dataHolderEstablecimiento.getEstablecimientoId() == 0L) {
                if(!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getPaisId(), paisACText, (TextView) findViewById(R.id.holder_establecimientoPaisACTextError))) {
                    existErrorInputs = false;
                }

                if(!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getLocalidadId(), localidadACText, (TextView) findViewById(R.id.holder_establecimientoLocalidadACTextError))) {
                    existErrorInputs = false;
                }
            }
            if(!existErrorInputs) {
                return;
            }
        }

        // Saving runs before the superclass closes the activity, while the views and holders are
        // still populated.
        saveReunionEvento();
        super.onBackPressed();

    }

    /**
     * Intent extras pick the event: one of three ids plus its type id. With no id at all, the
     * screen reports to Crashlytics and finishes before touching any view.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reunion_evento);

        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
        tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0);

        if(caceriaId == 0L && observacionId == 0L && otroEventoId == 0L) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId, otroEventoId"));
            finish();
            return;
        }

        // controlador, dataManager, activity and perfilCazador are not declared in this class, so
        // they come from BaseActivity.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setScreenTitle(getString(R.string.title_meeting));
        dataHolderEstablecimiento = new EstablecimientoEventoJSON();

        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // The order matters. The future event must be loaded before loadDatosEvento reads it. The
        // clear buttons, autocompletes and toggles must be bound before loadDatosEvento sets their
        // visibility and clicks a toggle.
        recuperarEventoFuturo();
        initDateSelectViews();
        initTimeSelectViews();
        initImageButtonViews();
        setAutocompletes();
        setPanelAndBehavior();
        loadDatosEvento();
        GlobalCustomUtil.hideKeyboard(this);
    }

    /**
     * Empties the locality text only for a non-zero establishment id, that is, when an
     * establishment picked from the list is being given up.
     */
    private void clearFields(long establecimientoId) {
        if(establecimientoId != 0L) {
            localidadAC.setText("");
        }
    }

    /**
     * The date field never takes typed input. Focus hides the keyboard, and a tap or focus opens
     * the date picker. Once a date is set the field is disabled until the date clear button
     * enables it again.
     */
    private void initDateSelectViews() {
        fecha = findViewById(R.id.holder_reunion_evento_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        final Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date newDate) {
                dataHolderHoraInicioEvento = newDate;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(newDate));
                borrarFecha = (AppCompatImageButton) findViewById(R.id.clearAddreunion_eventoFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);

                //Actualizo las horas dado que debe coincidir el día del evento con el de las horas de reunion
                if(dataHolderHoraInicioReunion != null
                        || dataHolderHoraFinReunion != null) {
                    // Moves meeting times already chosen onto the newly picked day, keeping their
                    // hour and minute. A start of 18:30 on day 1 becomes 18:30 on day 5 when day 5
                    // is picked; without this the saved meeting would keep the old day.
                    Calendar calendarFechaEvento = Calendar.getInstance();
                    calendarFechaEvento.setTime(dataHolderHoraInicioEvento);
                    if(dataHolderHoraInicioReunion != null) {
                        Calendar calendarHoraInicioReunion = Calendar.getInstance();
                        calendarHoraInicioReunion.setTime(dataHolderHoraInicioReunion);

                        calendarHoraInicioReunion.set(Calendar.YEAR, calendarFechaEvento.get(Calendar.YEAR));
                        calendarHoraInicioReunion.set(Calendar.MONTH, calendarFechaEvento.get(Calendar.MONTH));
                        calendarHoraInicioReunion.set(Calendar.DAY_OF_MONTH, calendarFechaEvento.get(Calendar.DAY_OF_MONTH));

                        dataHolderHoraInicioReunion = calendarHoraInicioReunion.getTime();
                    }
                    if(dataHolderHoraFinReunion != null) {
                        Calendar calendarHoraFinReunion = Calendar.getInstance();
                        calendarHoraFinReunion.setTime(dataHolderHoraFinReunion);

                        calendarHoraFinReunion.set(Calendar.YEAR, calendarFechaEvento.get(Calendar.YEAR));
                        calendarHoraFinReunion.set(Calendar.MONTH, calendarFechaEvento.get(Calendar.MONTH));
                        calendarHoraFinReunion.set(Calendar.DAY_OF_MONTH, calendarFechaEvento.get(Calendar.DAY_OF_MONTH));

                        dataHolderHoraFinReunion = calendarHoraFinReunion.getTime();
                    }
                }

                // With no meeting time yet, focusing the time field fires its focus listener,
                // which opens the time picker straight after the date is picked.
                if(dataHolderHoraInicioReunion == null && etHora != null) {
                    etHora.findFocus();
                    etHora.requestFocus();
                }


                // Returning null satisfies the Function1<Date, Unit> signature.
                return null;
            }
        };

        // Focus alone opens the picker, so reaching the field through requestFocus or keyboard
        // navigation also opens it.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    showDatePicker(dateListener);
                }
            }
        });

        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(dateListener);
            }
        });

        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Binds the clear buttons for date, time, country, locality and establishment name. Each one
     * resets both the visible field and the matching holder values, so the saved meeting cannot
     * keep a value the user cleared.
     */
    private void initImageButtonViews() {

        fecha = findViewById(R.id.holder_reunion_evento_fecha);
        etHora = findViewById(R.id.holder_reunion_evento_hora);

        borrarFecha = (AppCompatImageButton) findViewById(R.id.clearAddreunion_eventoFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fecha = findViewById(R.id.holder_reunion_evento_fecha);
                fecha.setText("");
                dataHolderHoraInicioEvento = null;
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);

            }
        });

        borrarHora = (AppCompatImageButton) findViewById(R.id.clearAddreunion_eventoHoraBtn);
        borrarHora.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHora = findViewById(R.id.holder_reunion_evento_hora);
                etHora.setText("");
                // Nulling the holder is what stops saveReunionEvento from using the old time;
                // without a start time it does not save and shows an error instead.
                dataHolderHoraInicioReunion = null;
                etHora.setEnabled(true);
                borrarHora.setVisibility(View.GONE);
            }
        });

        borrarPais = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoPaisBtn);
        borrarEstablecimientoNombre = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoNombreBtn);
        borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoLocalidadBtn);

        // Clearing the country also clears the locality and every establishment id, since the
        // locality and name adapters are built with the country id.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

        paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteEstablecimientoPais);
        // Setting empty text fires the country watcher, which also resets pais and paisId in the
        // holder before the explicit resets below.
        paisAC.setText("");

        findViewById(R.id.layout_info_establecimiento).setVisibility(View.GONE);
        findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
        findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);

        borrarPais.setVisibility(View.GONE);
        borrarEstablecimientoNombre.setVisibility(View.GONE);
        borrarLocalidadNombre.setVisibility(View.GONE);

        // localidadAC is assigned in setAutocompletes, which onCreate calls after this method but
        // before any click can arrive.
        localidadAC.setText("");

        dataHolderEstablecimiento.setEstablecimientoId(0L);
        dataHolderEstablecimiento.setLocalidadId(0L);
        dataHolderEstablecimiento.setPaisId(0L);
        dataHolderEstablecimiento.setPais("");

        paisAC.setEnabled(true);
        paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });//Fin del boton de eliminar el pais

        // Clearing the locality also drops the establishment, because a picked establishment
        // carries its own locality. The name adapter's locality id goes back to 0 and the country
        // clear button reappears.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_localidadAC);
                localidadAC.setText("");
                dataHolderEstablecimiento.setLocalidadId(0L);
                dataHolderEstablecimiento.setLocalidad("");

                nombreEstablecimientoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_nombreAC);
                // Emptying the name fires its watcher, which zeroes the establishment id and
                // stores the empty name before the explicit resets below.
                nombreEstablecimientoAC.setText("");
                findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);

                borrarEstablecimientoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarPais.setVisibility(View.VISIBLE);

                dataHolderEstablecimiento.setEstablecimientoId(0L);
                dataHolderEstablecimiento.setName(""); 
                dataHolderEstablecimiento.setCalleNumero("");
                dataHolderEstablecimiento.setRestoDireccion("");

                EstablecimientoAutoCompleteAdapter adapterAux = new EstablecimientoAutoCompleteAdapter(ReunionEventoActivity.this, dataHolderEstablecimiento.getPaisId(), 0L);

                adapterAux.setLocalidadId(0L);
                EstablecimientoAutoCompleteAdapter adapter = (EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter();
                adapter.setLocalidadId(0L);
                // Posted so the focus and keyboard request runs after the current click has
                // finished being handled.
                nombreEstablecimientoAC.post(new Runnable() {
                    public void run() {
                        nombreEstablecimientoAC.requestFocusFromTouch();
                        InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(nombreEstablecimientoAC, 0);
                    }
                });

                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));
                localidadAC.requestFocus();
            }
        });//Fin del boton de eliminar la localidad

        // Unlocks country, locality and name again and hides the province and community row that a
        // picked establishment or locality had filled.
        borrarEstablecimientoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                nombreEstablecimientoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_nombreAC);
                // The name watcher zeroes the establishment id on this change, so the holder no
                // longer points at the picked establishment.
                nombreEstablecimientoAC.setText("");

                setEnableByState(true);

                clearFields(0L);

                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreEstablecimientoAC.requestFocus();
            }
        });


    }

    /**
     * Like the date field, the time field only opens a picker. Each focus or tap builds and shows
     * a new dialog, which is kept in timePickerDialogCustom.
     */
    private void initTimeSelectViews() {
        etHora = findViewById(R.id.holder_reunion_evento_hora);
        etHora.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        etHora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    timePickerDialogCustom = obtenerHora(etHora, (ImageButton) findViewById(R.id.clearAddreunion_eventoHoraBtn));
                }
            }
        });

        etHora.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                timePickerDialogCustom = obtenerHora(etHora, (ImageButton) findViewById(R.id.clearAddreunion_eventoHoraBtn));
            }
        });
        etHora.setShowSoftInputOnFocus(false);
    }

    /**
     * Reads any stored meeting for the event kind and id, fills the time and establishment views
     * from it, and clicks the toggle matching its place flag. With no stored meeting it falls back
     * to the event-area toggle. A future event then fixes the date and the hour and minute handed
     * to later time pickers. Without a database helper the activity finishes.
     */
    private void loadDatosEvento() {
        reunionDb = ReunionDbHelper.getInstance(getApplicationContext());
        if(reunionDb != null) {
            if(caceriaId != 0L) {
                // The kind codes 1, 4 and 3 paired with caceriaId, observacionId and otroEventoId
                // are the same ones used in recuperarEventoFuturo and saveReunionEvento. They must
                // stay in step, or a saved meeting will not be found again.
                reunion = reunionDb.getReunion(this, 1L, caceriaId);
            }

            else if(observacionId != 0L) {
                reunion = reunionDb.getReunion(this, 4L, observacionId);
            }
            else if(otroEventoId != 0L) {
                reunion = reunionDb.getReunion(this, 3L, otroEventoId);
            }

            if(reunion != null) {
                // A start of 0 is treated as no stored time.
                if(reunion.getHoraInicio() != 0L) {
                    dataHolderHoraInicioReunion = new Date(reunion.getHoraInicio());
                    dataHolderHoraFinReunion = new Date(reunion.getHoraFin());

                    etHora.setText(GlobalCustomUtil.getTimeFormat(reunion.getHoraInicio()));
                    etHora.setEnabled(false);
                    etHora.setEnabled(false);
                    borrarHora.setVisibility(View.VISIBLE);
                }

                if(reunion.getEstablecimiento() != null && !reunion.getEstablecimiento().equals("")) {
                    dataHolderEstablecimiento.setPaisId(reunion.getPaisId());
                    borrarPais.setVisibility(View.GONE);

                    // The name text is set before the id because the name watcher zeroes the id on
                    // every text change; in the reverse order the stored id would be lost.
                    nombreEstablecimientoAC.setText(reunion.getEstablecimiento());
                    dataHolderEstablecimiento.setEstablecimientoId(reunion.getEstablecimientoId());
                    borrarEstablecimientoNombre.setVisibility(View.VISIBLE);

                    dataHolderEstablecimiento.setLocalidadId(reunion.getLocalidadId());
                    dataHolderEstablecimiento.setLocalidad(reunion.getLocalidad());
                    // The locality watcher writes to the holder only while the field has focus, so
                    // this programmatic text leaves the holder's locality as set just above.
                    localidadAC.setText(reunion.getLocalidad());
                    borrarLocalidadNombre.setVisibility(View.GONE);

                    restoDatosLocalidad.setVisibility(View.GONE);
                    findViewById(R.id.establecimientoLocalidadACLoadingIndicator).setVisibility(View.GONE);

                    localidadAC.setEnabled(false);
                    findViewById(R.id.establecimientoNombreACLoadingIndicator).setVisibility(View.GONE);
                    nombreEstablecimientoAC.setEnabled(false);
                    findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                }

                // performClick goes through the click listeners set in setPanelAndBehavior, which
                // also show or hide the establishment panel.
                if(reunion.isDondeEvento()) {
                    huntingAreaToggle.performClick();
                } else {
                    establishmentToggle.performClick();
                }
            }
            else {
                huntingAreaToggle.performClick();
            }
        }
        else {

            finish();
        }

        // The future event's start becomes both the event date and the default meeting end; this
        // replaces any end time read from the stored meeting.
        if(eventoFuturo != null) {
            dataHolderHoraInicioEvento = eventoFuturo.getDesde();
            dataHolderHoraFinReunion = dataHolderHoraInicioEvento;
            fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(dataHolderHoraFinReunion));
            fecha.setEnabled(false);
            borrarFecha.setVisibility(View.GONE);

            calendar.setTime(eventoFuturo.getDesde());
            // Read in the app time zone; these become the last two arguments of the next
            // TimePickerDialogCustom.
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMinute = calendar.get(Calendar.MINUTE);
        }

    }

    /**
     * Builds and shows a 24-hour time picker for the meeting. On set it writes HH:mm into the
     * field, locks the field and shows its clear button. It stores the start as the chosen hour
     * and minute on the event date, or on today in the app time zone when no date is set.
     */
    private TimePickerDialogCustom obtenerHora(final EditText etHora, final ImageButton borrarHoraBtn){
        TimePickerDialogCustom recogerHora = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-pads each part: hour 7 and minute 5 give "07:05".
                        String horaS = (hourOfDay < 10? CERO + hourOfDay: String.valueOf(hourOfDay));
                        String minutoS = (minute < 10? CERO + minute : String.valueOf(minute));
                        etHora.setText(horaS + DOS_PUNTOS + minutoS);

                        borrarHoraBtn.setVisibility(View.VISIBLE);
                        etHora.setEnabled(false);
                        Calendar dataHolderFecha = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        Date dataHolderFechaDate = dataHolderHoraInicioEvento == null? dataHolderFecha.getTime() : dataHolderHoraInicioEvento;
                        dataHolderFecha.setTime(dataHolderFechaDate);

                        // Only hour and minute change; seconds and milliseconds keep whatever the
                        // base date had.
                        dataHolderFecha.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        dataHolderFecha.set(Calendar.MINUTE, minute);
                        dataHolderHoraInicioReunion = dataHolderFecha.getTime();
                    }
                }, initialHour, initialMinute, true, initialHour, initialMinute, currentHour, currentMinute);

        // Custom title view on a white background; gravity 1 is Gravity.CENTER_HORIZONTAL.
        TextView titTV = new TextView(this);
        titTV.setText(R.string.holder_reunion_evento_hora);
        titTV.setTextSize(20);
        titTV.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titTV.setPadding(5, 3,5,3);
        titTV.setGravity(1);
        recogerHora.setCustomTitle(titTV);
        recogerHora.show();
        return recogerHora;
    }

    /**
     * Only the locality text is copied; the caller fills the province and community fields itself.
     */
    private void populateFieldsByEstablecimiento(DetalleEstablecimiento establecimiento) {
        localidadAC.setText(establecimiento.getLocalidad());
    }

    /**
     * Asks the data manager for the future event, using the same kind code as loadDatosEvento plus
     * the matching type id; stays null when no id is positive.
     */
    private void recuperarEventoFuturo() {
        if (caceriaId > 0) {
            eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 1L, tipoCaceriaId, caceriaId);
        } else if(observacionId > 0) {
            eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 4L, tipoObservacionId, observacionId);
        }else if(otroEventoId > 0) {
            eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 3L, tipoOtroEventoId, otroEventoId);
        } else {
            eventoFuturo = null;
        }
    }

    /**
     * Without a meeting start time nothing is saved and an error toast is shown. Otherwise the end
     * falls back to the start and a row is built for the first non-zero event id. With the
     * event-area toggle the place flag is true and every establishment field is 0 or null;
     * otherwise the holder's establishment, locality and country values are copied in.
     */
    private void saveReunionEvento() {

        if(dataHolderHoraInicioReunion != null) {
            if(dataHolderHoraFinReunion == null) {
                // Example: a start at 18:30 with no end gives a meeting that also ends at 18:30.
                dataHolderHoraFinReunion = dataHolderHoraInicioReunion;
            }
            Reunion reunion = null;
            if(huntingAreaToggle.isChecked()) {
                if(caceriaId != 0L) {
                    reunion = new Reunion(1L, caceriaId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), true, 0L, null, null, null, 0L, null, 0L);
                } else if(observacionId != 0L) {
                    reunion = new Reunion(4L, observacionId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), true, 0L, null, null, null, 0L, null, 0L);
                } else if (otroEventoId != 0L) {
                    reunion = new Reunion(3L, otroEventoId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), true, 0L, null, null, null, 0L, null, 0L);
                }
            }

            else if(dataHolderEstablecimiento != null) {
                if (caceriaId != 0L) {
                    reunion = new Reunion(1L, caceriaId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), false, dataHolderEstablecimiento.getEstablecimientoId(), dataHolderEstablecimiento.getName(), dataHolderEstablecimiento.getCalleNumero(), dataHolderEstablecimiento.getRestoDireccion(), dataHolderEstablecimiento.getLocalidadId(), dataHolderEstablecimiento.getLocalidad(), dataHolderEstablecimiento.getPaisId());
                } else if (observacionId != 0L) {
                    reunion = new Reunion(4L, observacionId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), false, dataHolderEstablecimiento.getEstablecimientoId(), dataHolderEstablecimiento.getName(), dataHolderEstablecimiento.getCalleNumero(), dataHolderEstablecimiento.getRestoDireccion(), dataHolderEstablecimiento.getLocalidadId(), dataHolderEstablecimiento.getLocalidad(), dataHolderEstablecimiento.getPaisId());
                } else if (otroEventoId != 0L) {
                    reunion = new Reunion(3L, otroEventoId, dataHolderHoraInicioReunion.getTime(), dataHolderHoraFinReunion.getTime(), false, dataHolderEstablecimiento.getEstablecimientoId(), dataHolderEstablecimiento.getName(), dataHolderEstablecimiento.getCalleNumero(), dataHolderEstablecimiento.getRestoDireccion(), dataHolderEstablecimiento.getLocalidadId(), dataHolderEstablecimiento.getLocalidad(), dataHolderEstablecimiento.getPaisId());
                }
            }
            // Stays null when every event id is 0.
            if(reunion != null) {
                reunionDb.saveReunion(this, reunion);
            }
        } else {
            Toasty.error(ReunionEventoActivity.this, R.string.error_hora_reunion, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires the three establishment inputs: the country from a fixed string array, and the
     * locality and name from their autocomplete adapters. Country and locality ids chosen here are
     * pushed into the adapters so later searches use them. Picking an establishment locks all
     * three inputs until its clear button is used. The profile's country is written in last, which
     * fires the country watcher and fills the holder's country id.
     */
    private void setAutocompletes() {
        paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteEstablecimientoPais);
        nombreEstablecimientoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_nombreAC);
        ProgressBar loadingNombreAC = (ProgressBar) findViewById(R.id.establecimientoNombreACLoadingIndicator);
        localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_localidadAC);
        ProgressBar loadingLocalidadAC = (ProgressBar) findViewById(R.id.establecimientoLocalidadACLoadingIndicator);
        restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
        provinceInput = (EditText) findViewById(R.id.textProvince);
        acInput = (EditText) findViewById(R.id.textAC);

        // The profile country id is used as a 1-based index into R.array.country_names, matching
        // the watcher below, so it must be 0 or lie between 1 and the array length.
        final long paisIdPerfil = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();
        long paisIdAdapterAux = paisIdPerfil;
        if(dataHolderEstablecimiento.getPaisId() != (long) 0)
            paisIdAdapterAux = dataHolderEstablecimiento.getPaisId();

        final EstablecimientoAutoCompleteAdapter adapter = new EstablecimientoAutoCompleteAdapter(this, paisIdAdapterAux, dataHolderEstablecimiento.getLocalidadId());
        nombreEstablecimientoAC.setAdapter(adapter);

        // On leaving the name field the name is validated. If a typed (not picked) name is
        // present, the fields are re-enabled and the keyboard is kept hidden.
        nombreEstablecimientoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (!focus) {
                    //Si el usuario abandona la pestaña, se comprueba que se cumplan los requisitos
                    nombreEstablecimientoACText = (TextInputLayout)findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                    TextView nombreEstablecimientoACError = (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError);

                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, nombreEstablecimientoACError);

                    if(dataHolderEstablecimiento.getName() != null
                            &&
                            !"".equals(dataHolderEstablecimiento.getName())) {

                        TextView nombreEstablecimientoACTextInfo = (TextView) findViewById(R.id.holder_establecimiento_nombreACTextInfo);
                        nombreEstablecimientoACTextInfo.setVisibility(View.GONE);
                        if(dataHolderEstablecimiento.getEstablecimientoId() == 0L) {
                            setEnableByState(true);
                            clearFields(dataHolderEstablecimiento.getEstablecimientoId());
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                }
            }
        });


        // specify the minimum type of characters before triggering AutoComplete
        nombreEstablecimientoAC.setThreshold(1);
        nombreEstablecimientoAC.setLoadingIndicator(loadingNombreAC);
        // Picking a suggestion stores the establishment's id, name and locality in the holder,
        // locks the inputs and shows province and community. It also hides the country and
        // locality clear buttons, so only the name's clear button can undo the choice.
        nombreEstablecimientoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetalleEstablecimiento detalleEstablecimiento = (DetalleEstablecimiento) parent.getItemAtPosition(position);

                dataHolderEstablecimiento.setName(detalleEstablecimiento.getNombre());
                // AutoCompleteTextView writes the chosen text before calling this listener, so the
                // name watcher has already zeroed the id; setting it here is what keeps the pick.
                dataHolderEstablecimiento.setEstablecimientoId((detalleEstablecimiento.getEstablecimientoId()));
                dataHolderEstablecimiento.setCalleNumero(detalleEstablecimiento.getNombre());
                dataHolderEstablecimiento.setRestoDireccion(detalleEstablecimiento.getNombre());
                dataHolderEstablecimiento.setLocalidadId(detalleEstablecimiento.getLocalidadId());
                dataHolderEstablecimiento.setLocalidad(detalleEstablecimiento.getLocalidad());

                setEnableByState(false);
                populateFieldsByEstablecimiento(detalleEstablecimiento);

                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(detalleEstablecimiento.getProvincia());
                acInput.setText(detalleEstablecimiento.getComunidadAutonoma());

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_establecimiento_localidadACTextInputLayout));
                View establecimientoLoadingIndicator = findViewById(R.id.holder_establecimientoLocalidadACTextError);
                establecimientoLoadingIndicator.setVisibility(View.GONE);

                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_localidadAC);
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));

                nombreEstablecimientoACText = (TextInputLayout)findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                TextView nombreEstablecimientoACError = (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError);

                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, nombreEstablecimientoACError);

            }
        });
        nombreEstablecimientoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including a programmatic setText, turns the holder back into a typed
                // name. A previously picked establishment first unlocks the fields and clears the
                // locality; then the id becomes 0 and the name mirrors the text. Example: after
                // picking id 42, typing one letter drops the id to 0.
                if(dataHolderEstablecimiento.getEstablecimientoId() != 0L) {
                    setEnableByState(true);
                    clearFields(dataHolderEstablecimiento.getEstablecimientoId());
                }
                dataHolderEstablecimiento.setEstablecimientoId(0L);
                dataHolderEstablecimiento.setName(nombreEstablecimientoAC.getText().toString());
            }
        });

        /******Localidad *******************************/
        new RemoteAutoCompleteAdapter<LocalidadJSON>(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, final String filter) {

                // Blocks on the future for the locality list of the holder's country, or the
                // profile's when that is 0. An interruption or a failed fetch leaves the result
                // null.
                Future<List<LocalidadJSON>> localidadesFuture;
                long paisIdAux = paisIdPerfil;
                List<LocalidadJSON> localidades = null;
                if(dataHolderEstablecimiento.getPaisId() != (long) 0)
                    paisIdAux = dataHolderEstablecimiento.getPaisId();
                try {
                    localidadesFuture = controlador.getApiManager().getLocalidadesAutoCompleteFuture(ReunionEventoActivity.this,  paisIdAux, filter);
                    localidades = localidadesFuture.get();

                } catch (InterruptedException e) {

                } catch (ExecutionException e) {

                }
                return localidades;
            }
        });
        // Locality suggestions start with the holder's country when set, else the profile's; the
        // country item listener later swaps in the chosen id.
        long paisIdLocalidadAux = paisIdPerfil;
        if(dataHolderEstablecimiento.getPaisId() != 0L)
            paisIdLocalidadAux = dataHolderEstablecimiento.getPaisId();

        final LocalidadAutoCompleteAdapter localidadAdapter = new LocalidadAutoCompleteAdapter(this, paisIdLocalidadAux);
        localidadAC.setAdapter(localidadAdapter);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(loadingLocalidadAC);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the locality id and name plus province and community, shows those two,
                // and locks the locality. It then narrows the name adapter to this locality before
                // moving focus to the name field.
                LocalidadJSON localidad = (LocalidadJSON) parent.getItemAtPosition(position);
                dataHolderEstablecimiento.setLocalidad(localidad.getLocalidad());
                dataHolderEstablecimiento.setLocalidadId(localidad.getLocalidadId());
                dataHolderEstablecimiento.setProvincia(localidad.getProvincia());
                dataHolderEstablecimiento.setComunidadAutonoma(localidad.getComunidadAutonoma());

                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));


                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(localidad.getProvincia());
                acInput.setText(localidad.getComunidadAutonoma());

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                nombreEstablecimientoAC.requestFocus();

                localidadAC.setEnabled(localidadAC, false);

                adapter.setLocalidadId(localidad.getLocalidadId());
                EstablecimientoAutoCompleteAdapter adapterNombreAux = (EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter();
                adapterNombreAux.setLocalidadId(localidad.getLocalidadId());
                nombreEstablecimientoAC.post(new Runnable() {
                    public void run() {
                        nombreEstablecimientoAC.requestFocusFromTouch();
                        InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(nombreEstablecimientoAC, 0);
                    }
                });

            }
        });

        // Leaving the locality field validates that a locality id, not just text, is in the
        // holder.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (!focus) {
                    TextInputLayout  localidadACText = (TextInputLayout)findViewById(R.id.holder_establecimiento_localidadACTextInputLayout);
                    TextView localidadACError = (TextView) findViewById(R.id.holder_establecimientoLocalidadACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getLocalidadId(), localidadACText, localidadACError);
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
            public void afterTextChanged(Editable e) {
                // Only typing, which happens with focus, updates the stored locality name; setText
                // calls from loading or clearing leave it as is.
                if (localidadAC.hasFocus()) {
                    dataHolderEstablecimiento.setLocalidad(localidadAC.getText().toString());
                }
            }
        });

        // The country starts locked and grey with its clear button visible, so that button is the
        // way to choose a different country.
        findViewById(R.id.clearEstablecimientoPaisBtn).setVisibility(View.VISIBLE);
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));


        String[] countries = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(
                ReunionEventoActivity.this, R.layout.list_item_fixed_size_android, countries);
        paisAC.setAdapter(countriesAdapter);

        final String[] finalCountries = countries;
        paisAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the holder's country in step with the text. An exact match to entry i stores
            // its name and id i + 1; anything else stores an empty name and id 0. Example: text
            // equal to the third entry gives paisId 3.
            @Override
            public void afterTextChanged(Editable s) {
                boolean coincidence = false;

                for (int i = 0; i < finalCountries.length; i++) {
                    if(finalCountries[i].equals(paisAC.getText().toString())) {
                        dataHolderEstablecimiento.setPais(finalCountries[i]);
                        dataHolderEstablecimiento.setPaisId(i+1);
                        coincidence = true;
                    }
                }

                if(!coincidence) {
                    dataHolderEstablecimiento.setPais("");
                    dataHolderEstablecimiento.setPaisId(0L);
                }
            }
        });

        // Text that is not exactly an entry of the list is invalid, and fixText replaces it with
        // an empty string when the view validates.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }

            @Override
            public boolean isValid(CharSequence text) {
                boolean coincidence = false;
                for (int i = 0; i < finalCountries.length; i++) {
                    if(finalCountries[i].equals(text.toString())) {
                        coincidence = true;
                    }
                }

                return coincidence;
            }
        });
        // By the time this runs the watcher has set the country id from the chosen text. The id is
        // validated, the establishment section appears and the country locks. A non-zero id is
        // then pushed into both the name and locality adapters.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                paisACText = (TextInputLayout)findViewById(R.id.holder_text_establecimiento_pais);
                TextView paisACError = (TextView) findViewById(R.id.holder_establecimientoPaisACTextError);

                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getPaisId(), paisACText, paisACError);

                findViewById(R.id.layout_info_establecimiento).setVisibility(View.VISIBLE);
                findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.VISIBLE);
                borrarPais = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);

                localidadAC.requestFocus();
                paisAC.setEnabled(false);
                paisAC.setTextColor(Color.parseColor("#808080"));

                if(dataHolderEstablecimiento.getPaisId() != 0L) {
                    adapter.setPaisId(dataHolderEstablecimiento.getPaisId());
                    EstablecimientoAutoCompleteAdapter adapterNombreAux = (EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter();
                    adapterNombreAux.setPaisId(dataHolderEstablecimiento.getPaisId());
                    nombreEstablecimientoAC.post(new Runnable() {
                        public void run() {
                            nombreEstablecimientoAC.requestFocusFromTouch();
                            InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(nombreEstablecimientoAC, 0);
                        }
                    });
                    localidadAdapter.setPaisId(dataHolderEstablecimiento.getPaisId());
                    LocalidadAutoCompleteAdapter adapterLocalidadAux = (LocalidadAutoCompleteAdapter) localidadAC.getAdapter();
                    adapterLocalidadAux.setPaisId(dataHolderEstablecimiento.getPaisId());
                    // Posted after the name field's runnable, so this one runs last and the
                    // locality field ends up with focus and the keyboard.
                    localidadAC.post(new Runnable() {
                        public void run() {
                            localidadAC.requestFocusFromTouch();
                            InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(localidadAC, 0);
                        }
                    });
                }
            }
        });

        // Profile id 3 writes the third entry (index 2); the watcher then finds it at index 2 and
        // sets paisId back to 3.
        if(paisIdPerfil != 0L)
            paisAC.setText(finalCountries[(int) paisIdPerfil - 1]);
    }

    /**
     * false locks country, locality and name and shows the name clear button, as after picking an
     * establishment; true unlocks them and hides that button.
     */
    private void setEnableByState(boolean state) {
        if(!state) {
            borrarEstablecimientoNombre.setVisibility(View.VISIBLE);
        } else {
            borrarEstablecimientoNombre.setVisibility(View.GONE);
        }
        nombreEstablecimientoAC.setEnabled(state);
        localidadAC.setEnabled(state);
        paisAC.setEnabled(state);
    }

    /**
     * The two toggles work as a pair: clicking either one checks it and unchecks the other. The
     * establishment panel is shown only for the establishment toggle. The event-area toggle's
     * label depends on which event id is set.
     */
    private void setPanelAndBehavior() {
        huntingAreaToggle = (ToggleButton) findViewById(R.id.hunting_area_btn);
        if(caceriaId != 0L || observacionId != 0L) {
            huntingAreaToggle.setTextOff(getString(R.string.hunting_area_btn_text));
            huntingAreaToggle.setTextOn(getString(R.string.hunting_area_btn_text));
        } else {
            if(otroEventoId != 0L) {
                huntingAreaToggle.setTextOff(getString(R.string.establishment_event_btn_text));
                huntingAreaToggle.setTextOn(getString(R.string.establishment_event_btn_text));
            }
        }

        establishmentToggle = (ToggleButton) findViewById(R.id.establishment_btn);

        final LinearLayout eventoLayout = (LinearLayout) findViewById(R.id.ly_establecimiento);

        huntingAreaToggle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                huntingAreaToggle.setChecked(true);
                establishmentToggle.setChecked(false);
                eventoLayout.setVisibility(View.GONE);
            }
        });
        establishmentToggle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                huntingAreaToggle.setChecked(false);
                establishmentToggle.setChecked(true);
                eventoLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Zero shows as an empty field instead of "0".
     */
    private void setTextInTextView(int dato, TextView tv) {
        if(dato == 0) tv.setText("");
        else tv.setText(Integer.toString(dato));
    }

    /**
     * A random tag gives each shown date picker its own tag in the fragment manager.
     */
    private void showDatePicker(Function1<Date, Unit> dateListener) {
        DatePickerFragmentFuture frag = new DatePickerFragmentFuture();
        frag.setListener(dateListener);
        frag.show(this.getSupportFragmentManager(), UUID.randomUUID().toString());
    }

}
