/*
 * Drives a form that edits one stored observation record: day, start and end time, number of
 * participants, distances on foot and by vehicle, and hunter group. onCreate reads the ids and an
 * optional event detail from the intent, then wires the views in a fixed order, loads the stored
 * record or creates a new one, and fills it from the event and from saved locations. The three
 * Date holders for day, start and end are shared by the date callback, the time dialogs, the clear
 * buttons and the save step, and the two time dialogs bound each other. Leaving through back
 * validates the three dates, and only then is the record copied and saved.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds all form state in fields because the picker callbacks, clear buttons, text watchers and
 * the save step all run at different times and read each other's results.
 */
public class DatosObservacionPasadaActivity extends BaseActivity {

    private final String TAG = DatosObservacionPasadaActivity.class.getSimpleName();

    /**
     * Key of the record being edited, read from the intent; 0 means the extra was missing, and
     * onCreate then records an exception and calls finish().
     */
    private long observacionId;
    private long tipoObservacionId;
    /**
     * Read from the intent with false as default. It only matters when eventoPasado is present:
     * false locks the date and times, true keeps them editable but hides the participant and
     * distance inputs.
     */
    private boolean futureEvent;
    /**
     * Optional event detail from the intent; when present its start time, end time and observation
     * type prefill the form.
     */
    private DetalleEventoPasadoJSON eventoPasado;
    /**
     * Working record. loadDatosObservacion creates it, the participant and group watchers write
     * into it, and saveDatosObservacion copies it. initTextViews and setGruposCazador dereference
     * it, so it must be set before they run.
     */
    private DatosObservacion datosObservacion;
    /**
     * Helper obtained in onCreate and used both to read the existing record and to save the new
     * one.
     */
    private DatosObservacionDbHelper datosObservacionDb;

    /**
     * Measurement system from the hunter profile; it picks the unit abbreviation shown in the
     * distance hints and decides whether computed distances are multiplied.
     */
    private long sistemaMedicionId;

    /**
     * Found and hidden in initSpinners; the record's estadoEventoId is carried through unchanged
     * instead.
     */
    private Spinner spinnerEstados;

    private EditText fecha;
    /**
     * Chosen day, null until the date picker, the event detail or a clear button sets it. Its
     * year, month and day are copied onto the start and end times.
     */
    private Date dataHolderFecha;
    /**
     * Clear button for the date; shown when a day is set and hidden again when pressed.
     */
    private AppCompatImageButton borrarFecha;

    private EditText etHoraInicio;
    /**
     * Start time as a full Date on the chosen day (or today when no day was chosen); null after
     * the start clear button is pressed.
     */
    private Date dataHolderFechaDesde;
    private AppCompatImageButton borrarHoraInicio;
    /**
     * Last start dialog shown, kept so that picking an end time can lower its maximum; null until
     * the first start dialog opens.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private EditText etHoraFin;
    /**
     * End time as a full Date; it sets the upper bound of the next start dialog.
     */
    private Date dataHolderFechaHasta;
    private AppCompatImageButton borrarHoraFin;
    /**
     * Last end dialog shown, kept so that picking a start time can raise its minimum.
     */
    private TimePickerDialogCustom timePickerDialogCustomFin;

    private EditText tipoObservacionET;
    private EditText numParticipantesET;
    private TextInputLayout numParticipantesTIL;
    private EditText distanciaRecorridaPieET;
    private TextInputLayout distanciaRecorridaPieTIL;
    private EditText distanciaRecorridaVehiculoET;
    private TextInputLayout distanciaRecorridaVehiculoTIL;

    /**
     * Group picked from the suggestions or restored by id. Any text change in the group field
     * resets it to null, so typed free text is never tied to an earlier selection.
     */
    private GrupoCazador grupoCazador;
    /**
     * Groups returned by dataManager in onCreate; when null, setGruposCazador asks Controlador for
     * the list.
     */
    private List<GrupoCazador> listGruposCacheados;
    private AutoCompleteTextView grupoCazadorAC;
    /**
     * Backing list of the autocomplete adapter; setGrupoCazador also searches it by id.
     */
    private ArrayList<GrupoCazador> grupos = new ArrayList<>();
    private AppCompatImageButton borrarGrupoCazador;

    /**
     * Used with CERO to build zero-padded HH:mm text in the time dialog callback.
     */
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";

    /**
     * Final override: reads the intent, loads profile and helpers, then builds the form. The setup
     * order below matters for the fields noted at each step.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras give 0 for the ids and false for the flag.
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        futureEvent = getIntent().getBooleanExtra("FUTURE_EVENT", false);
        eventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = this;
        // The profile supplies the measurement system here and the hunter id when the group list
        // has to be fetched.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        sistemaMedicionId = perfilCazador.getSistemaMedicionId();

        // A zero id means there is no record to edit. The exception is reported to Crashlytics
        // before the activity is asked to close.
        if (observacionId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING observacionId"));
            finish();
        }

        datosObservacionDb = DatosObservacionDbHelper.getInstance(this);

        setContentView(R.layout.activity_datos_observacion);
        // Read before setGruposCazador, which chooses the synchronous or the asynchronous path
        // based on whether this is null.
        listGruposCacheados = dataManager.recuperarGruposCazador(this);

        // The layout's return button goes through onBackPressed, so it is held back by the same
        // validation and saves the same way as the system back key.
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // The clear buttons must be found (initImageButtonViews) before loadDatosObservacion
        // changes their visibility, and datosObservacion must exist before initTextViews and
        // setGruposCazador run.
        initDateSelectViews();
        initTimeSelectViews();
        initImageButtonViews();
        loadDatosObservacion();
        initSpinners();
        initTextViews();
        setGruposCazador();
    }

    /**
     * Sets up the date field. f1 is the callback the date picker fragment runs with the picked
     * Date, and both the focus and click listeners open the picker with it.
     */
    private void initDateSelectViews() {
        Function1<Date, Unit> f1 = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // Stores the day, shows it in the long date style, locks the field and shows its
                // clear button until it is pressed.
                dataHolderFecha = date;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFecha = findViewById(R.id.clearDatos_observacionFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);

                // Moves any saved start or end time onto the new day while keeping its time of
                // day. For example, a start at 09:30 on the 3rd becomes 09:30 on the 5th when the
                // 5th is picked.
                if (dataHolderFechaDesde != null || dataHolderFechaHasta != null) {
                    Calendar calFechaGuardada = Calendar.getInstance();
                    calFechaGuardada.setTime(dataHolderFecha);

                    if (dataHolderFechaDesde != null) {
                        Calendar calFechaDesde = Calendar.getInstance();
                        calFechaDesde.setTime(dataHolderFechaDesde);

                        calFechaDesde.set(Calendar.YEAR, calFechaGuardada.get(Calendar.YEAR));
                        calFechaDesde.set(Calendar.MONTH, calFechaGuardada.get(Calendar.MONTH));
                        calFechaDesde.set(Calendar.DAY_OF_MONTH, calFechaGuardada.get(Calendar.DAY_OF_MONTH));

                        dataHolderFechaDesde = calFechaDesde.getTime();
                    }

                    if (dataHolderFechaHasta != null) {
                        Calendar calFechaHasta = Calendar.getInstance();
                        calFechaHasta.setTime(dataHolderFechaHasta);

                        calFechaHasta.set(Calendar.YEAR, calFechaGuardada.get(Calendar.YEAR));
                        calFechaHasta.set(Calendar.MONTH, calFechaGuardada.get(Calendar.MONTH));
                        calFechaHasta.set(Calendar.DAY_OF_MONTH, calFechaGuardada.get(Calendar.DAY_OF_MONTH));

                        dataHolderFechaHasta = calFechaHasta.getTime();
                    }

                }

                // Sends focus to the first time still missing, start before end. That field's
                // focus listener then opens its time dialog, so the user is led from day to start
                // to end.
                if(dataHolderFechaDesde == null && etHoraInicio!=null) {
                    EditText myEditText = etHoraInicio;
                    myEditText.findFocus();
                    myEditText.requestFocus();
                }
                else if(dataHolderFechaHasta == null && etHoraFin!=null) {
                    EditText myEditText = etHoraFin;
                    myEditText.findFocus();
                    myEditText.requestFocus();
                }

                // Function1 must return a Unit; null is returned because the caller only needs the
                // side effects.
                return null;
            }
        };

        // The field acts as a button: typing is blocked and input comes only from the picker.
        fecha = findViewById(R.id.holder_datos_observacion_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // The picker opens on gaining focus (first tap, or focus moved here by code) and also on
        // click, which covers taps while the field already has focus.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //just to hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Closes any keyboard left open from another field before the dialog shows.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);

                    showDatePicker(f1);
                }
            }
        });
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(f1);
            }
        });
        // Stops the system keyboard from showing when this field gets focus.
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Sets up the start and end fields. Each opens obtenerHora on focus and on click, with limits
     * taken from the other time so that start cannot be set after end.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_datos_observacion_hora_inicio);
        etHoraFin = findViewById(R.id.holder_datos_observacion_hora_fin);

        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //just to hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);

                    // With an end time saved, the start dialog's range runs from
                    // MIN_HOUR:MIN_MINUTES up to that end; for example an end of 18:45 caps the
                    // start at 18:45. Without one, the full range up to MAX_HOUR:MAX_MINUTES is
                    // used.
                    if (dataHolderFechaHasta != null) {
                        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        cal.setTime(dataHolderFechaHasta);
                        // The end clear button is passed so that obtenerHora can drop a saved end
                        // that falls before the new start, and etHoraFin is passed as the field to
                        // focus next.
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_observacionHoraInicioBtn), true,
                                TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_observacionHoraInicioBtn), true,
                                TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });
        // Same dialog on click, for taps on a start field that already has focus and so gets no
        // focus change.
        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaHasta != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolderFechaHasta);
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_observacionHoraInicioBtn),
                                                                true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                                                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_observacionHoraInicioBtn),
                                                                true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //just to hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    if (dataHolderFechaDesde != null) {
                        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        cal.setTime(dataHolderFechaDesde);
                        // With a start time saved, the end dialog cannot go below it; for example
                        // a start of 07:15 makes 07:15 the earliest end. No next field is passed,
                        // so focus stays here after picking.
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_observacionHoraFinBtn), false,
                                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_observacionHoraFinBtn), false,
                                TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });
        // Same dialog on click, for taps on an end field that already has focus.
        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaDesde != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolderFechaDesde);
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_observacionHoraFinBtn), false,
                                                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                                                        TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_observacionHoraFinBtn), false,
                                                            TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraFin.setShowSoftInputOnFocus(false);

    }

    /**
     * Sets up the four clear buttons. Each empties its field, clears the matching state,
     * re-enables the field for the picker and hides itself. Clearing the day leaves the times as
     * they are.
     */
    private void initImageButtonViews() {
        borrarFecha = (AppCompatImageButton)findViewById(R.id.clearDatos_observacionFechaBtn);

        borrarFecha.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fecha = findViewById(R.id.holder_datos_observacion_fecha);
                fecha.setText("");
                dataHolderFecha = null;
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });

        // Also clicked from code by the end dialog when a new end falls before the saved start.
        borrarHoraInicio = (AppCompatImageButton)findViewById(R.id.clearDatos_observacionHoraInicioBtn);

        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_datos_observacion_hora_inicio);
                etHoraInicio.setText("");
                dataHolderFechaDesde = null;
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });

        // Also clicked from code by the start dialog when a new start falls after the saved end.
        borrarHoraFin = (AppCompatImageButton)findViewById(R.id.clearDatos_observacionHoraFinBtn);

        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_datos_observacion_hora_fin);
                etHoraFin.setText("");
                dataHolderFechaHasta = null;
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });

        borrarGrupoCazador = (AppCompatImageButton)findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);

        // Setting empty text fires the group watcher, which resets grupoCazador and stores an
        // empty name. The id is zeroed here as well, so saving does not bring back the old group.
        // Focus then returns to the field for a new choice.
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                grupoCazadorAC = (AutoCompleteTextView) findViewById(R.id.datos_observacion_grupo_cazador_autocomplete);
                grupoCazadorAC.setText("");
                grupoCazador = null;
                datosObservacion.setGrupoCazadorId(0);
                borrarGrupoCazador.setVisibility(View.GONE);
                grupoCazadorAC.setEnabled(true);
                grupoCazadorAC.requestFocus();
            }
        });
    }

    /**
     * The status spinner is looked up only to be hidden; this screen never changes the status.
     */
    private void initSpinners() {
        spinnerEstados = findViewById(R.id.spinner_estado);
        spinnerEstados.setVisibility(View.GONE);
    }

    /**
     * Builds, titles and shows a 24-hour time dialog and returns it so the caller can later move
     * its bounds. The start pair is used as the lower limit and the max pair as the upper limit.
     * On a pick it writes the text, stores the Date in the start or end holder, clears a
     * conflicting other time and updates the other dialog.
     */
    private TimePickerDialogCustom obtenerHora(EditText timeField, EditText otherTimeField, ImageButton otherClearButton, ImageButton clearButton, boolean isInicio,
                                               int startHour, int startMin, int maxHour, int maxMin) {
        // Usar el tema personalizado
        TimePickerDialogCustom dpd = new TimePickerDialogCustom(DatosObservacionPasadaActivity.this, TimePickerDialogCustom.THEME_RES_ID,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-pads both parts; for example 7 and 5 give "07:05", and 14 and 30
                        // give "14:30".
                        timeField.setText(
                                (hourOfDay < 10 ? CERO + hourOfDay : String.valueOf(hourOfDay)) +
                                        DOS_PUNTOS +
                                        (minute < 10 ? CERO + minute : String.valueOf(minute))
                        );
                        // Shows this field's clear button and locks the field, the same state the
                        // date callback uses for a filled value.
                        clearButton.setVisibility(View.VISIBLE);
                        timeField.setEnabled(false);

                        // Puts the picked hour and minute on the chosen day, or on the current
                        // date when no day has been chosen yet.
                        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        cal.setTime(dataHolderFecha == null? cal.getTime() : dataHolderFecha);

                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);

                        // A start later than the saved end clears the end through its clear
                        // button. For example, with the end at 10:00, picking 11:00 as start
                        // empties the end field and then stores the 11:00 start.
                        if (isInicio) {
                            if (dataHolderFechaHasta != null && dataHolderFechaHasta.before(cal.getTime())) {
                                otherClearButton.performClick();
                                dataHolderFechaHasta = null;
                            }

                            dataHolderFechaDesde = cal.getTime();
                            // Only an end dialog opened earlier needs its minimum raised; a new
                            // end dialog reads dataHolderFechaDesde when it is built.
                            if (timePickerDialogCustomFin != null) {
                                timePickerDialogCustomFin.setMinTime(hourOfDay, minute);
                            }
                        } else {
                            // An end earlier than the saved start clears the start through its
                            // clear button; for example, with the start at 16:00, an end of 15:00
                            // empties the start.
                            if (dataHolderFechaDesde != null && dataHolderFechaDesde.after(cal.getTime())) {
                                otherClearButton.performClick();
                                dataHolderFechaDesde = null;
                            }

                            dataHolderFechaHasta = cal.getTime();
                            if (timePickerDialogCustomInicio != null) {
                                timePickerDialogCustomInicio.setMaxTime(hourOfDay, minute);
                            }
                        }

                        // Only the start dialog passes a next field, so after a start is picked
                        // focus moves to the end field, whose focus listener opens the end dialog.
                        if (otherTimeField != null) {
                            otherTimeField.findFocus();
                            otherTimeField.requestFocus();
                        }
                    }
                }, startHour, startMin, true, startHour, startMin, maxHour, maxMin);

        // Set a custom title view
        TextView title = new TextView(this);
        // The title tells the user which of the two times is being picked.
        if (isInicio) {
            title.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            title.setText(R.string.holder_planificar_evento_hora_fin);
        }
        title.setTextSize(20);
        title.setBackgroundColor(Color.parseColor("#FFFFFF"));
        title.setPadding(5, 3, 5, 3);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        dpd.setCustomTitle(title);

        // The dialog shows right away; the returned reference is only for later bound updates.
        dpd.show();

        return dpd;
    }

    /**
     * Reads the stored record under the fixed 4L key and observacionId. A null result, including
     * when the helper is missing, leads loadDatosObservacion to create a new record.
     */
    private DatosObservacion getDatosObservacion() {
        DatosObservacion result = null;

        if (datosObservacionDb != null) {
            result = datosObservacionDb.getDatosObservacion(this, 4L, observacionId);
        }

        return result;
    }

    /**
     * Binds the form fields, sets the distance hints, picks the stored or new record, shows its
     * numbers and, when an event detail was passed, fills and locks the date and time fields.
     */
    private void loadDatosObservacion() {
        fecha = findViewById(R.id.holder_datos_observacion_fecha);
        etHoraInicio = findViewById(R.id.holder_datos_observacion_hora_inicio);
        etHoraFin = findViewById(R.id.holder_datos_observacion_hora_fin);
        tipoObservacionET = findViewById(R.id.holder_datos_observacion_tipo_observacion);
        numParticipantesET = findViewById(R.id.holder_datos_observacion_num_participantes);
        distanciaRecorridaPieET = findViewById(R.id.holder_datos_observacion_distancia_recorrida_pie);
        distanciaRecorridaVehiculoET = findViewById(R.id.holder_datos_observacion_distancia_recorrida_vehiculo);
        numParticipantesTIL = findViewById(R.id.til_datos_observacion_num_participantes);
        distanciaRecorridaPieTIL = findViewById(R.id.til_datos_observacion_distancia_recorrida_pie);
        distanciaRecorridaVehiculoTIL = findViewById(R.id.til_datos_observacion_distancia_recorrida_vehiculo);

        // The abbreviation is appended to both distance hints in parentheses, after the localized
        // label.
        final String abbreviationActual = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);

        distanciaRecorridaPieTIL.setHint(getResources().getString(R.string.holder_datos_observacion_distancia_recorrida_pie) + " (" + abbreviationActual + ")");
        distanciaRecorridaVehiculoTIL.setHint(getResources().getString(R.string.holder_datos_observacion_distancia_recorrida_vehiculo) + " (" + abbreviationActual + ")");

        DatosObservacion existingDatosObservacion = getDatosObservacion();
        // A new record starts with the same 4L key and observacionId that saving uses later.
        if (existingDatosObservacion == null) {
            datosObservacion = new DatosObservacion(4L, observacionId);
        } else {
            datosObservacion = existingDatosObservacion;
        }

        // Zero counts and zero distances show as empty text, so the input hint shows instead of a
        // 0.
        setTextInTextView(datosObservacion.getNumeroParticipantes(), numParticipantesET);
        if (datosObservacion.getDistanciaRecorridaPie() == 0) {
            distanciaRecorridaPieET.setText("");
        } else {
            distanciaRecorridaPieET.setText(Float.toString(datosObservacion.getDistanciaRecorridaPie()));
        }
        if (datosObservacion.getDistanciaRecorridaVehiculo() == 0) {
            distanciaRecorridaVehiculoET.setText("");
        } else {
            distanciaRecorridaVehiculoET.setText(Float.toString(datosObservacion.getDistanciaRecorridaVehiculo()));
        }

        // With no event detail, the date and time fields keep their layout state and start out
        // empty.
        if (eventoPasado != null) {
            final String blank = "";

            if (eventoPasado.getHoraInicio() != null) {
                // The event's start time gives both the day and the start time, and both fields
                // are shown as filled and locked.
                dataHolderFecha = eventoPasado.getHoraInicio();
                dataHolderFechaDesde = eventoPasado.getHoraInicio();
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(eventoPasado.getHoraInicio()));
                etHoraInicio.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraInicio()));
                fecha.setEnabled(false);
                etHoraInicio.setEnabled(false);
                borrarFecha.setVisibility(View.VISIBLE);
                borrarHoraInicio.setVisibility(View.VISIBLE);
            } else {
                fecha.setText(blank);
                etHoraInicio.setText(blank);
                fecha.setEnabled(true);
                etHoraInicio.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
                borrarHoraInicio.setVisibility(View.GONE);
            }

            if (eventoPasado.getHoraFin() != null) {
                dataHolderFechaHasta = eventoPasado.getHoraFin();
                etHoraFin.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraFin()));
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.VISIBLE);
            } else {
                etHoraFin.setText(blank);
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }

            // Past events lock the date and times and hide their clear buttons, so only
            // participants, distances and group can change. Future events keep the times editable
            // and hide the participant and distance inputs.
            if (!futureEvent) {
                fecha.setEnabled(false);
                borrarFecha.setVisibility(View.GONE);
                etHoraInicio.setEnabled(false);
                borrarHoraInicio.setVisibility(View.GONE);
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.GONE);
            } else {
                numParticipantesTIL.setVisibility(View.GONE);
                distanciaRecorridaPieTIL.setVisibility(View.GONE);
                distanciaRecorridaVehiculoTIL.setVisibility(View.GONE);
            }

            // The observation type is shown read-only from the event detail.
            tipoObservacionET.setText(eventoPasado.getTipoObservacion());
            tipoObservacionET.setEnabled(false);
        }
    }

    /**
     * Attaches the participant watcher and, when no distance is stored yet, fills both distances
     * from the saved locations of this observation.
     */
    private void initTextViews(){
        tipoObservacionET = findViewById(R.id.holder_datos_observacion_tipo_observacion);
        numParticipantesET = findViewById(R.id.holder_datos_observacion_num_participantes);

        // The watcher is added after loadDatosObservacion set the field text, so that prefill does
        // not write back into the record.
        setListenerNumParticipantes();

        // Runs only when both stored distances are zero, so distances already saved are not
        // replaced by recomputed ones.
        if (datosObservacion != null && (datosObservacion.getDistanciaRecorridaPie() == 0 && datosObservacion.getDistanciaRecorridaVehiculo() == 0)) {
            ArrayList locations = LocationsDbHelper.getInstance(this).getLocations(this, 4L, observacionId);
            if (locations != null) {
                // Locations are sorted in their natural order before the distances are measured
                // from them.
                Collections.sort(locations);

                // The result with false fills the on-foot distance; the same list is measured
                // again with true for the vehicle distance below.
                float distance = GlobalCustomUtil.calculateDistanceInMeters(locations, false);
                long idUniSistema = UnidadesMedidaCustomUtil.getUnidadMedidaBySistemaMedicion(sistemaMedicionId, 12L);
                // Only when the unit lookup for type 12L returns 2L is the meter total multiplied by
                // 1.093613298338. For example, 1000 becomes about 1093.6.
                if (idUniSistema == 2L) {
                    distance = (float) (distance * 1.093613298338);
                }
                Log.d(TAG, "distancePie-->" + distance);
                // Only a positive distance replaces the empty field and goes into the record; zero
                // leaves both untouched.
                if (distance > 0) {
                    distanciaRecorridaPieET = findViewById(R.id.holder_datos_observacion_distancia_recorrida_pie);
                    distanciaRecorridaPieET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distance));
                    datosObservacion.setDistanciaRecorridaPie(distance);
                }

                // Vehicle distance, with the same multiplier rule as the on-foot value above.
                distance = GlobalCustomUtil.calculateDistanceInMeters(locations, true);
                if (idUniSistema == 2L) {
                    distance = (float) (distance * 1.093613298338);
                }
                Log.d(TAG, "distanceVehiculo-->" + distance);
                if (distance > 0) {
                    distanciaRecorridaVehiculoET = findViewById(R.id.holder_datos_observacion_distancia_recorrida_vehiculo);
                    distanciaRecorridaVehiculoET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distance));
                    datosObservacion.setDistanciaRecorridaVehiculo(distance);
                }
            }
        }
    }

    /**
     * Shows a count as text, with 0 as empty; for example 3 gives "3" and 0 gives "".
     */
    private void setTextInTextView(int num, TextView textView) {
        if (num == 0) {
            textView.setText("");
        } else {
            textView.setText(Integer.toString(num));
        }
    }

    /**
     * Keeps the record's participant count in step with the field. Every edit stores the parsed
     * number, so the latest value is present when the record is saved.
     */
    private void setListenerNumParticipantes() {
        numParticipantesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                datosObservacion.setNumeroParticipantes(Numeros.parseIntOr0(numParticipantesET.getText().toString()));
            }
        });
    }

    /**
     * Fills the group suggestions and restores the saved group. Cached groups are used at once;
     * otherwise the list is requested for the profile's hunter and the restore runs in the
     * callback. Then the editor, item, text and validator listeners are attached.
     */
    private void setGruposCazador() {
        grupoCazadorAC = findViewById(R.id.datos_observacion_grupo_cazador_autocomplete);
        if (listGruposCacheados != null) {
            grupos = new ArrayList<>(listGruposCacheados);
            grupoCazadorAC.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grupos));

            // Restores when the record holds a non-empty name or a non-zero id, then locks the
            // field behind its clear button.
            if ((datosObservacion.getGrupoCazador() != null && !datosObservacion.getGrupoCazador().equals(""))
                    || datosObservacion.getGrupoCazadorId() != 0) {
                setGrupoCazador(datosObservacion.getGrupoCazador(), datosObservacion.getGrupoCazadorId());
                borrarGrupoCazador = (AppCompatImageButton)findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        } else {
            // Asynchronous path: the adapter and the restore are applied only when the group list
            // arrives.
            Controlador.getInstance().getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), false, this, new GruposCallback() {
                @Override
                public void onGruposRecibidos(List<GrupoCazador> listGrupoCazador) {
                    grupos = new ArrayList<>(listGrupoCazador);
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, grupos));

                    if ((datosObservacion.getGrupoCazador() != null && !datosObservacion.getGrupoCazador().equals(""))
                            || datosObservacion.getGrupoCazadorId() != 0) {
                        setGrupoCazador(datosObservacion.getGrupoCazador(), datosObservacion.getGrupoCazadorId());
                        borrarGrupoCazador = (AppCompatImageButton)findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    // On failure the adapter is set to an empty list, so no suggestions appear but
                    // a typed name is still kept.
                    Log.d(TAG, "Error recuperando grupos cazador", ex);

                    grupos = new ArrayList<>();
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, grupos));
                }
            });
        }

        // Returning true consumes every keyboard editor action, so the action key does nothing
        // further in this field.
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        // The item click runs after the chosen text has been placed in the field, so the text
        // watcher's reset to null is followed by this assignment and the selection sticks.
        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(position);
                borrarGrupoCazador = (AppCompatImageButton)findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        });

        // Any text change drops the selected group object and copies the current text into the
        // record as the group name.
        grupoCazadorAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2,int arg3) {
                Log.d("nullailizaosmo","nullailizaosmo");
                grupoCazador = null;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,  int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                Log.d("setteamos","setteamos");
                datosObservacion.setGrupoCazador(grupoCazadorAC.getText().toString());
            }
        });
        // Suggestions start after a single typed character.
        grupoCazadorAC.setThreshold(1);
        // isValid accepts every text, so any typed name is kept as it is.
        grupoCazadorAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return true;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    /**
     * Restores the group field. A non-zero id wins and is looked up in the loaded groups, and for
     * an id that is not found the stored name is shown. Otherwise a non-empty name is shown as free
     * text with no group object.
     */
    private void setGrupoCazador(String grupoCazador, long grupoCazadorId) {
        // A non-zero id is matched against the loaded groups, and the first group with that id is
        // used.
        if (grupoCazadorId != 0) {
            GrupoCazador encontrado = null;
            for (GrupoCazador gp : grupos) {
                if (gp.getGrupoId() == grupoCazadorId) {
                    encontrado = gp;
                    // setText comes before the assignment because it fires the text watcher, which
                    // resets grupoCazador; assigning afterwards keeps the match.
                    grupoCazadorAC.setText(gp.getNombre());
                    this.grupoCazador = gp;

                    break;
                }
            }
            // An id missing from the list falls back to the stored name, with no group object; the
            // caller still locks the field.
            if (encontrado == null && grupoCazador != null) {
                grupoCazadorAC.setText(grupoCazador);
            }
        } else if (grupoCazador != null && !grupoCazador.equals("")) {
            // A name without an id is free text. setText also fires the watcher, which copies the
            // name back into the record.
            this.grupoCazador = null;
            grupoCazadorAC.setText(grupoCazador);
        }
    }

    /**
     * Builds the record from the current state and saves it. A selected group stores its id and
     * name, and free text in an open field stores the name with id 0. Start and end times are then moved onto the
     * chosen date before saving.
     */
    private void saveDatosObservacion() {
        // A selected or restored group overwrites both id and name with the group's own values.
        if(grupoCazador!=null){
            datosObservacion.setGrupoCazadorId(grupoCazador.getGrupoId());
            datosObservacion.setGrupoCazador(grupoCazador.getNombre());
        }else{
            if(grupoCazadorAC.getText().toString()!=null){
                datosObservacion.setGrupoCazador(grupoCazadorAC.getText().toString());
            }else{
                datosObservacion.setGrupoCazador("");
            }
            // A locked field with no group object (a restored id not found in the list) keeps its
            // stored id; only an editable field resets it. For example, a restored id of 7 with no
            // match keeps 7 and the name shown.
            if (grupoCazadorAC.isEnabled()) {
                datosObservacion.setGrupoCazadorId(0);
            }
        }

        //We make sure that day of horaInicio & horaFin matches the day saved from fecha
        if (dataHolderFecha != null) {
            if (dataHolderFechaDesde != null) {
                // A time left on another day keeps its hour and minute but takes the chosen day;
                // for example, a start at 18:20 on the 3rd with the 9th chosen is saved as 18:20
                // on the 9th. When no day is set, neither time is written and the record keeps
                // what it had.
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaDesde)) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolderFechaDesde);

                    int horaInicioCal = cal.get(Calendar.HOUR_OF_DAY);
                    int minInicioCal = cal.get(Calendar.MINUTE);

                    cal.setTime(dataHolderFecha);
                    cal.set(Calendar.HOUR_OF_DAY, horaInicioCal);
                    cal.set(Calendar.MINUTE, minInicioCal);

                    dataHolderFechaDesde = cal.getTime();
                }

                // Times are stored as epoch milliseconds.
                datosObservacion.setHoraInicio(dataHolderFechaDesde.getTime());
            }

            if (dataHolderFechaHasta != null) {
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaHasta)) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolderFechaHasta);

                    int horaFinCal = cal.get(Calendar.HOUR_OF_DAY);
                    int minFinCal = cal.get(Calendar.MINUTE);

                    cal.setTime(dataHolderFecha);
                    cal.set(Calendar.HOUR_OF_DAY, horaFinCal);
                    cal.set(Calendar.MINUTE, minFinCal);

                    dataHolderFechaHasta = cal.getTime();
                }

                datosObservacion.setHoraFin(dataHolderFechaHasta.getTime());
            }
        }

        // Copies the working record into a new one with the same key and current values; the
        // status id passes through unchanged.
        DatosObservacion datosObservacion1 = new DatosObservacion(4L,
                observacionId,
                datosObservacion.getEstadoEventoId(),
                datosObservacion.getNumeroParticipantes(),
                datosObservacion.getDistanciaRecorridaPie(),
                datosObservacion.getDistanciaRecorridaVehiculo(),
                datosObservacion.getGrupoCazador(),
                datosObservacion.getGrupoCazadorId(),
                datosObservacion.getHoraInicio(),
                datosObservacion.getHoraFin());
        datosObservacionDb.saveDatosObservacion(this, datosObservacion1);
    }

    /**
     * Opens a new past-date picker each time; the random tag keeps fragment tags from clashing,
     * and the listener gets the picked Date.
     */
    private void showDatePicker(final Function1<Date, Unit> updateDateFunction) {
        DatePickerFragmentPast date = new DatePickerFragmentPast();

        date.setListener(updateDateFunction);
        date.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    @Override
    public void onBackPressed() {
        // Checks the day against its field and error label, and its result starts the combined
        // flag.
        boolean allValid = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFecha, fecha, (TextView) findViewById(R.id.holder_datos_observacion_fecha_TextError));

        // The check is the left operand of &&, so it always runs and every field's error label
        // updates on the same back press.
        allValid = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaDesde, etHoraInicio, (TextView) findViewById( R.id.holder_datos_observacion_hora_inicio_TextError)) && allValid;

        allValid = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaHasta, etHoraFin, (TextView) findViewById( R.id.holder_datos_observacion_hora_fin_TextError)) && allValid;

        // Only a fully valid form is saved and closed; otherwise the activity stays open with the
        // errors shown.
        if (allValid) {
            saveDatosObservacion();
            super.onBackPressed();
        }
    }
}
