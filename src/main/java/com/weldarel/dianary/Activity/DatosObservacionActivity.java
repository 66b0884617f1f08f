/*
 * Edits the data attached to one observation: date, start and end time, hunter group, participant
 * count, distances on foot and by vehicle, and a state when it is a future event. onCreate reads
 * the observation id, type and future flag from the intent, loads the stored record or builds a
 * new one, and then sets up the views in an order the later steps depend on. The chosen day, start
 * and end are kept in three Date fields that the pickers, the clear buttons and the save all read
 * and write. The time pickers bound each other so the start stays at or before the end. Leaving
 * through the accept button or back validates those three fields and, only if all pass, writes a
 * fresh record through DatosObservacionDbHelper.
 */
package com.weldarel.dianary.Activity;

import android.app.TimePickerDialog;
import android.content.Context;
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
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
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

public class DatosObservacionActivity extends BaseActivity {
    private final String TAG = "DatosObservacionActivity";
    /**
     * Key of the observation being edited, read from the intent. It is 0 when the extra is
     * missing, and it is used for loading, saving and the location lookup.
     */
    private long observacionId;
    /**
     * Used by recuperarObservacion to find a future event, but only when it is positive and no
     * current event is waiting for results.
     */
    private long tipoObservacionId;
    private EditText fecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;
    private EditText tipoObservacionET;
    private EditText numParticipantesET;
    private EditText distanciaRecorridaPieET;
    private EditText distanciaRecorridaVehiculoET;
    private TextInputLayout numParticipantesTIL;
    private TextInputLayout distanciaRecorridaPieTIL;
    private TextInputLayout distanciaRecorridaVehiculoTIL;
    private AutoCompleteTextView grupoCazadorAC;
    /**
     * Last dialog created for each time field, so that choosing one time can call setMinTime or
     * setMaxTime on the other. Each stays null until its field has been opened once.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private TimePickerDialogCustom timePickerDialogCustomFin;
    /**
     * Chosen day. At save it is merged with the start and end Dates below, taking the hour and
     * minute from those and the day from this one.
     */
    private Date dataHolderFecha;
    /**
     * Start time as a full Date. It is null when unset, and a picked or cleared start updates it.
     */
    private Date dataHolderFechaDesde;
    /**
     * End time as a full Date, with the same rules as the start.
     */
    private Date dataHolderFechaHasta;
    private DatosObservacionDbHelper datosObservacionDb;
    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;
    private AppCompatImageButton borrarGrupoCazador;
    /**
     * Future event linked to this observation, when recuperarObservacion finds one. Its state
     * seeds the record, its times fill empty times, and its subtype becomes the type text.
     */
    private EventoFuturo eventoFuturo;
    /**
     * Groups read from the data manager in onCreate. When this is null, setGruposCazador fetches
     * the list from Controlador instead.
     */
    private List<GrupoCazador> listGruposCacheados;
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";
    private Spinner estadosSpinner;
    /**
     * Record being edited. Text watchers and track distances write into it as the user works, and
     * saveDatosObservacion copies its fields into a new object.
     */
    private DatosObservacion datosObservacion;
    /**
     * Intent flag. When true, the state spinner is shown, participants and distances are hidden,
     * and date and times stay editable. When false, loadDatosObservacion locks date and times
     * whenever there is a future event.
     */
    private boolean futureEvent;
    /**
     * Group picked from the list. The group field's text watcher sets it to null on every text
     * change, so only a pick made after the last edit survives to the save.
     */
    private GrupoCazador grupoCazador;
    /**
     * Source list for the autocomplete adapter. It starts empty and is replaced once groups arrive
     * from the cache or the fetch.
     */
    private ArrayList<GrupoCazador> grupos = new ArrayList<>();
    /**
     * Measurement system from the user's profile. It picks the unit shown in the distance hints
     * and decides whether track distances are scaled.
     */
    private long sistemaMedicionId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0 and false. That is why an id of 0 is treated just below as
        // not received.
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        futureEvent = getIntent().getBooleanExtra("FUTURE_EVENT", false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        actividadActual = this;
        // The profile is read here only for its measurement system, which is needed before the
        // distance hints are built.
        perfilCazador = dataManager.recuperarPerfilCazador(DatosObservacionActivity.this);
        sistemaMedicionId = perfilCazador.getSistemaMedicionId();

        //TODO: COMPROBAR QUE ESTO FUNCIONA
        if (observacionId == 0) {
            // A missing observation id is reported to Crashlytics as a non-fatal exception, and
            // finish is requested.
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING observacionId"));
            finish();
        }
        // The helper must be set before loadDatosObservacion, because getDatosObservacion returns
        // null while it is unset, which would cause a new record to be built.
        datosObservacionDb = DatosObservacionDbHelper.getInstance(DatosObservacionActivity.this);

        setContentView(R.layout.activity_datos_observacion);

        // Read once here. setGruposCazador checks it for null to choose between the cached list
        // and a remote fetch.
        listGruposCacheados = dataManager.recuperarGruposCazador(DatosObservacionActivity.this);
        View acceptButton = findViewById(R.id.return_results_btn);
        // The accept button goes through onBackPressed, so validation and saving run the same as
        // for the system back key.
        acceptButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                DatosObservacionActivity.this.onBackPressed();
            }
        });

        // This order is required. eventoFuturo must exist before initSpinners reads its state. The
        // clear buttons must be found before loadDatosObservacion changes their visibility. The
        // record must exist before initTextViews writes distances into it and before
        // setGruposCazador reads its group.
        recuperarObservacion();
        initSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        initImageButtonViews();
        loadDatosObservacion();
        initTextViews();
        setGruposCazador();
    }

    /**
     * Selects a group from the loaded list (cached or fetched) when grupoId is not 0. If no group has that id,
     * the stored name is shown and grupoCazador stays as it was. With no id, a non-empty name is shown as free
     * text and grupoCazador is null, so the save stores the name with id 0.
     */
    private void setGrupoCazador(final String nombreGrupoCazador, final long grupoId) {
        // Holds the match found in grupos. If it is still null after the loop, no group has the
        // requested id.
        GrupoCazador grupoCazadorAux;
        if (grupoId != 0) {
            grupoCazadorAux = null;
            //Recuperamos el grupo cazador de cache
            for (GrupoCazador grupo : grupos) {
                // Setting the text fires the TextWatcher, which nulls grupoCazador. That is why
                // grupoCazador is assigned inside the loop only after the text is set.
                if (grupo.getGrupoId() == grupoId) {
                    grupoCazadorAux = grupo;
                    grupoCazadorAC.setText(grupoCazadorAux.getNombre());
                    grupoCazador = grupoCazadorAux;
                    break;
                }
            }
            if (grupoCazadorAux == null && nombreGrupoCazador != null) {
                grupoCazadorAC.setText(nombreGrupoCazador);
            }
        } else if (nombreGrupoCazador != null && !nombreGrupoCazador.equals("")) {
            //no se ha podido recuperar el grupo cazador de ninguna fuente, así permitimos al usuario poner un grupo nuevo
            grupoCazador = null;
            // Setting the text also runs the watcher's afterTextChanged, which writes the same
            // name back into datosObservacion.
            grupoCazadorAC.setText(nombreGrupoCazador);
        }
    }

    /**
     * Finds the field views, labels the distance hints with the user's unit, and loads the stored
     * record or builds a new one. It then fills the numeric fields and the date and time fields.
     * Stored times win, and the future event's times only fill the gaps. With a future event,
     * filled fields are locked with their clear buttons shown, empty ones stay editable, and
     * outside future mode everything is then locked.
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

        // Abbreviation of the unit for type 2L in the user's system. It is appended in parentheses
        // to both distance hints.
        String unidadMedidaId = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);

        distanciaRecorridaPieTIL.setHint(getResources().getString(R.string.holder_datos_observacion_distancia_recorrida_pie) + " (" + unidadMedidaId + ")");
        distanciaRecorridaVehiculoTIL.setHint(getResources().getString(R.string.holder_datos_observacion_distancia_recorrida_vehiculo) + " (" + unidadMedidaId + ")");

        // When nothing is stored for this observation, a new record is created with the same 4L
        // and id that getDatosObservacion uses to look it up.
        DatosObservacion datosObservacion = getDatosObservacion();
        if (datosObservacion == null) {
            this.datosObservacion = new DatosObservacion(4L, observacionId);
        } else {
            this.datosObservacion = datosObservacion;
        }

        // The future event's state replaces any stored state, so the spinner and the save start
        // from the event's value.
        if (eventoFuturo != null) {
            this.datosObservacion.setEstadoEventoId(eventoFuturo.getEstadoEventoId());
        }

        // A stored time of 0 means unset. For example, getHoraInicio() returning 0 leaves desde
        // null, so the future event's start can be used instead.
        Date desde = null;
        if (this.datosObservacion.getHoraInicio() != 0) {
            desde = new Date(this.datosObservacion.getHoraInicio());
        }
        Date hasta = null;
        if (this.datosObservacion.getHoraFin() != 0) {
            hasta = new Date(this.datosObservacion.getHoraFin());
        }

        // Counts and distances come only from the record. Track distances may overwrite the
        // distance fields later in initTextViews.
        TextoUtil.setTextInTextView(this.datosObservacion.getNumeroParticipantes(), numParticipantesET);
        TextoUtil.setTextInTextView(this.datosObservacion.getDistanciaRecorridaPie(), distanciaRecorridaPieET);
        TextoUtil.setTextInTextView(this.datosObservacion.getDistanciaRecorridaVehiculo(), distanciaRecorridaVehiculoET);


        if (eventoFuturo != null) {
            Log.d(TAG, eventoFuturo.toString());

            // Fallback to the event's times only when the record has none.
            if (desde == null && eventoFuturo.getDesde() != null) {
                desde = eventoFuturo.getDesde();
            }

            if (hasta == null && eventoFuturo.getHasta() != null) {
                hasta = eventoFuturo.getHasta();
            }

            if (desde != null) {
                // The date field and the start both come from desde, so the shown day is the
                // start's day.
                this.dataHolderFecha = desde;
                this.dataHolderFechaDesde = desde;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(desde));
                etHoraInicio.setText(GlobalCustomUtil.getTimeFormat(desde));
                // A time taken from the record or the event is shown locked. Its clear button is
                // visible, and the handler in initImageButtonViews is what unlocks it.
                fecha.setEnabled(false);
                etHoraInicio.setEnabled(false);
                borrarFecha.setVisibility(View.VISIBLE);
                borrarHoraInicio.setVisibility(View.VISIBLE);
            } else {
                fecha.setText("");
                etHoraInicio.setText("");
                fecha.setEnabled(true);
                etHoraInicio.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
                borrarHoraInicio.setVisibility(View.GONE);
            }
            if (hasta != null) {
                this.dataHolderFechaHasta = hasta;
                etHoraFin.setText(GlobalCustomUtil.getTimeFormat(hasta));
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.VISIBLE);
            } else {
                etHoraFin.setText("");
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }

            // Outside future mode, date and times become read-only whatever the branches above
            // set. All three are disabled and their clear buttons hidden.
            if (!futureEvent) {
                fecha.setEnabled(false);
                borrarFecha.setVisibility(View.GONE);
                etHoraInicio.setEnabled(false);
                borrarHoraInicio.setVisibility(View.GONE);
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.GONE);
            } else {
                // In future mode, the participant and distance fields are hidden.
                numParticipantesTIL.setVisibility(View.GONE);
                distanciaRecorridaPieTIL.setVisibility(View.GONE);
                distanciaRecorridaVehiculoTIL.setVisibility(View.GONE);
            }

            // The type text comes from the future event and cannot be edited here.
            tipoObservacionET.setText(eventoFuturo.getSubtipoEvento());
            tipoObservacionET.setEnabled(false);

        } else {
            // Without a future event, stored values are shown, but this branch neither locks the
            // fields nor changes their clear buttons.
            if (desde != null) {
                this.dataHolderFecha = desde;
                this.dataHolderFechaDesde = desde;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(desde));
                etHoraInicio.setText(GlobalCustomUtil.getTimeFormat(desde));
            }
            if (hasta != null) {
                this.dataHolderFechaHasta = hasta;
                etHoraFin.setText(GlobalCustomUtil.getTimeFormat(hasta));
            }
        }
    }

    /**
     * Sets up the group autocomplete from the cached groups, or from an asynchronous fetch when
     * there is no cache. In both paths a stored name or id is preselected, and the field is locked
     * with its clear button shown. The listeners added afterwards handle a pick from the list,
     * drop the pick on any edit, mirror the text into the record, and accept any free text.
     */
    private void setGruposCazador() {
        grupoCazadorAC = findViewById(R.id.datos_observacion_grupo_cazador_autocomplete);
        if (listGruposCacheados != null) {
            // The adapter gets a new list, separate from the cached one.
            grupos = new ArrayList<>(listGruposCacheados);
            grupoCazadorAC.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grupos));

            // Preselection runs only when the record has a non-empty name or a non-zero id.
            // Otherwise the field stays open for typing.
            if ((datosObservacion.getGrupoCazador() != null && !datosObservacion.getGrupoCazador().equals("")) || datosObservacion.getGrupoCazadorId() != 0) {
                setGrupoCazador(datosObservacion.getGrupoCazador(), datosObservacion.getGrupoCazadorId());
                borrarGrupoCazador = findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }

        } else {
            // Asynchronous path. grupos is filled only in the callback, so preselection waits for
            // the response. The listeners below are attached right away, so the user can type
            // before the groups arrive.
            Controlador.getInstance().getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), false, DatosObservacionActivity.this, new GruposCallback() {
                @Override
                public void onGruposRecibidos(List<GrupoCazador> responseList) {
                    grupos = new ArrayList<>(responseList);
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(DatosObservacionActivity.this, android.R.layout.simple_list_item_1, grupos));

                    if ((datosObservacion.getGrupoCazador() != null && !datosObservacion.getGrupoCazador().equals(""))
                            || datosObservacion.getGrupoCazadorId() != 0) {
                        setGrupoCazador(datosObservacion.getGrupoCazador(), datosObservacion.getGrupoCazadorId());
                        borrarGrupoCazador = findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "Error recuperando grupos cazador", e);
                    grupos = new ArrayList<>();
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(DatosObservacionActivity.this, android.R.layout.simple_list_item_1, grupos));
                }
            });
        }

        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // more on this field.
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // position indexes the adapter's currently filtered items. The autocomplete
                // replaces the text before calling this listener, so the watcher's reset has
                // already run and this assignment sticks.
                grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(position);
                borrarGrupoCazador = findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                // Locking the field stops typing from altering a picked group. The clear button is
                // the only way back to editing.
                grupoCazadorAC.setEnabled(false);
            }
        });

        grupoCazadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("nullailizaosmo", "nullailizaosmo");
                grupoCazador = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("setteamos", "setteamos");
                datosObservacion.setGrupoCazador(grupoCazadorAC.getText().toString());
            }
        });

        // Suggestions appear after the first typed character.
        grupoCazadorAC.setThreshold(1);

        // isValid accepts every text, so fixText is not reached and free text is never replaced.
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
     * The date field opens a date picker on focus and on click, with the soft keyboard suppressed.
     * The callback stores the day, shows it in long format, and locks the field. It then moves any
     * existing start and end onto that day, keeping their hour and minute, and focuses the first
     * empty time field.
     */
    private void initDateSelectViews() {
        fecha = findViewById(R.id.holder_datos_observacion_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        Function1<Date, Unit> onFechaSeleccionada = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {

                dataHolderFecha = date;

                DatosObservacionActivity.this.fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFecha = findViewById(R.id.clearDatos_observacionFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                DatosObservacionActivity.this.fecha.setEnabled(false);

                // For example, a start at 07:30 on the earlier day becomes 07:30 on the chosen
                // day. The same applies to the end.
                if (dataHolderFechaDesde != null || dataHolderFechaHasta != null) {
                    Calendar datoHora = Calendar.getInstance();
                    datoHora.setTime(dataHolderFecha);
                    if (dataHolderFechaDesde != null) {
                        Calendar fechaHoraDesde = Calendar.getInstance();
                        fechaHoraDesde.setTime(dataHolderFechaDesde);
                        fechaHoraDesde.set(Calendar.YEAR, datoHora.get(Calendar.YEAR));
                        fechaHoraDesde.set(Calendar.MONTH, datoHora.get(Calendar.MONTH));
                        fechaHoraDesde.set(Calendar.DAY_OF_MONTH, datoHora.get(Calendar.DAY_OF_MONTH));
                        dataHolderFechaDesde = fechaHoraDesde.getTime();
                    }

                    if (dataHolderFechaHasta != null) {
                        Calendar fechaHoraHasta = Calendar.getInstance();
                        fechaHoraHasta.setTime(dataHolderFechaHasta);
                        fechaHoraHasta.set(Calendar.YEAR, datoHora.get(Calendar.YEAR));
                        fechaHoraHasta.set(Calendar.MONTH, datoHora.get(Calendar.MONTH));
                        fechaHoraHasta.set(Calendar.DAY_OF_MONTH, datoHora.get(Calendar.DAY_OF_MONTH));
                        dataHolderFechaHasta = fechaHoraHasta.getTime();
                    }
                }

                // Focusing an empty time field fires its focus listener, which opens that field's
                // time picker. This walks the user from date to start to end.
                if (dataHolderFechaDesde == null && etHoraInicio != null) {
                    etHoraInicio.findFocus();
                    etHoraInicio.requestFocus();
                } else if (dataHolderFechaHasta == null && etHoraFin != null) {
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }

                return null;
            }
        };
        // Focus and click both open the picker, so reaching the field by keyboard navigation also
        // opens it.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager in = (InputMethodManager) DatosObservacionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the picker opens, because the field is not
                    // meant to take typed input.
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    showDatePicker(onFechaSeleccionada);
                }
            }
        });
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(onFechaSeleccionada);
            }
        });

        // This works together with the selection callback and the focus handler to keep the soft
        // keyboard away from this field.
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Shows a new date picker fragment that reports the chosen Date to callback. A random tag
     * gives each shown fragment its own tag in the fragment manager.
     */
    private void showDatePicker(Function1<Date, Unit> callback) {
        DatePickerFragmentFuture dpFragment = new DatePickerFragmentFuture();
        dpFragment.setListener(callback);
        dpFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Each time field opens a time picker on focus and on click. The start picker runs from MIN up
     * to the end's hour and minute when an end is set, and otherwise up to MAX. The end picker
     * runs from the start's hour and minute up to MAX. For example, with an end of 18:15 the start
     * picker's upper limit is 18:15. Hours and minutes are read in GlobalCustomUtil's time zone.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_datos_observacion_hora_inicio);
        etHoraFin = findViewById(R.id.holder_datos_observacion_hora_fin);
        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager in = (InputMethodManager) DatosObservacionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (dataHolderFechaHasta != null) {
                        Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        fechaHora.setTime(dataHolderFechaHasta);
                        // etHoraFin is the next field, so picking a start moves focus to the end
                        // and opens its picker. borrarHoraFin is clicked if the new start falls
                        // after the current end.
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, fechaHora.get(Calendar.HOUR_OF_DAY), fechaHora.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });


        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (dataHolderFechaHasta != null) {
                    Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    fechaHora.setTime(dataHolderFechaHasta);
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, fechaHora.get(Calendar.HOUR_OF_DAY), fechaHora.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager in = (InputMethodManager) DatosObservacionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (dataHolderFechaDesde != null) {
                        Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        fechaHora.setTime(dataHolderFechaDesde);
                        // The end has no next field. borrarHoraInicio is clicked if the new end
                        // falls before the current start.
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraFinBtn), false, fechaHora.get(Calendar.HOUR_OF_DAY), fechaHora.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });

        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (dataHolderFechaDesde != null) {
                    Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    fechaHora.setTime(dataHolderFechaDesde);
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraFinBtn), false, fechaHora.get(Calendar.HOUR_OF_DAY), fechaHora.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, (ImageButton) DatosObservacionActivity.this.findViewById(R.id.clearDatos_observacionHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Each clear button empties its field, sets the matching Date to null, unlocks the field and
     * hides itself. Clearing the date leaves the start and end Dates as they are.
     */
    private void initImageButtonViews() {
        borrarFecha = findViewById(R.id.clearDatos_observacionFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The view is found again by id here, rather than relying on the field having been
                // set earlier.
                fecha = findViewById(R.id.holder_datos_observacion_fecha);
                fecha.setText("");
                dataHolderFecha = null;
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });

        borrarHoraInicio = findViewById(R.id.clearDatos_observacionHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                etHoraInicio = findViewById(R.id.holder_datos_observacion_hora_inicio);
                etHoraInicio.setText("");
                dataHolderFechaDesde = null;
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });

        borrarHoraFin = findViewById(R.id.clearDatos_observacionHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                etHoraFin = findViewById(R.id.holder_datos_observacion_hora_fin);
                etHoraFin.setText("");
                dataHolderFechaHasta = null;
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });

        borrarGrupoCazador = findViewById(R.id.clearDatosObservacionGrupoCazadorBtn);
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                grupoCazadorAC = findViewById(R.id.datos_observacion_grupo_cazador_autocomplete);
                grupoCazadorAC.setText("");
                grupoCazador = null;
                // The record's id is reset at once, so it stops pointing at the removed group even
                // before the save. The setText above has already emptied the name through the
                // watcher.
                datosObservacion.setGrupoCazadorId(0L);
                borrarGrupoCazador.setVisibility(View.GONE);
                grupoCazadorAC.setEnabled(true);
                // Focus returns to the field so a new group can be typed or picked.
                grupoCazadorAC.requestFocus();
            }
        });

    }

    /**
     * The state spinner is used only in future mode. Its labels and ids come from two parallel
     * string arrays, where the label at position i maps to the id string at index i. Position 0
     * stores state 1L and shows black text, and any other position stores its parsed id in
     * third_color. The initial selection is the index of the future event's state in the id array,
     * which requires eventoFuturo to be set whenever futureEvent is true.
     */
    private void initSpinners() {
        estadosSpinner = findViewById(R.id.spinner_estado);

        if (futureEvent) {
            final String[] spinnerArray = getResources().getStringArray(R.array.tipo_estado_evento_futuro);
            final String[] spinnerArrayIds = getResources().getStringArray(R.array.tipo_estado_evento_futuro_ids);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(DatosObservacionActivity.this,
                    R.layout.list_item_fixed_size_android, spinnerArray);

            estadosSpinner.setAdapter(adapter);

            estadosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                           long id) {
                    if (position != 0) {
                        // The id string is parsed with Long.valueOf, so each entry of the ids
                        // array must be numeric.
                        datosObservacion.setEstadoEventoId(Long.valueOf(spinnerArrayIds[position]));
                        ((TextView) estadosSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    } else {
                        datosObservacion.setEstadoEventoId(1L);
                        ((TextView) estadosSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Selecting the initial position also fires onItemSelected, which writes that
            // position's state into the record.
            int position = TextoUtil.getIndexStringArray(spinnerArrayIds, String.valueOf(eventoFuturo.getEstadoEventoId()));
            estadosSpinner.setSelection(position);

        } else {
            // With the spinner hidden, the state stays whatever the stored record or the future
            // event gave it.
            estadosSpinner.setVisibility(View.GONE);
        }
    }

    private void saveDatosObservacion() {

        // A selected group stores both id and name. Free text in an open field stores the name with id 0.
        if (grupoCazador != null) {
            datosObservacion.setGrupoCazadorId(grupoCazador.getGrupoId());
            datosObservacion.setGrupoCazador(grupoCazador.getNombre());
        } else {
            if (grupoCazadorAC.getText().toString() != null) {
                datosObservacion.setGrupoCazador(grupoCazadorAC.getText().toString());
            } else {
                datosObservacion.setGrupoCazador("");
            }
            // The id is reset to 0 only while the field is editable. A locked field with no picked
            // group keeps the stored id. That happens, for example, when a preselected id had no
            // match in grupos.
            if (grupoCazadorAC.isEnabled()) {
                datosObservacion.setGrupoCazadorId(0);
            }
        }

        // Times are written only when a day exists. A start or end on a different day is moved
        // onto the chosen day, keeping its hour and minute, with seconds and milliseconds taken
        // from the chosen day's Date. For example, a start at 09:05 on another day becomes 09:05
        // on the chosen day. The record stores epoch milliseconds.
        if (dataHolderFecha != null) {
            if (dataHolderFechaDesde != null) {
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaDesde)) {
                    Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    fechaHora.setTime(dataHolderFechaDesde);
                    int horaInicio = fechaHora.get(Calendar.HOUR_OF_DAY);
                    int minutosInicio = fechaHora.get(Calendar.MINUTE);
                    fechaHora.setTime(dataHolderFecha);
                    fechaHora.set(Calendar.HOUR_OF_DAY, horaInicio);
                    fechaHora.set(Calendar.MINUTE, minutosInicio);
                    dataHolderFechaDesde = fechaHora.getTime();
                }
                datosObservacion.setHoraInicio(dataHolderFechaDesde.getTime());
            }

            if (dataHolderFechaHasta != null) {
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaHasta)) {
                    Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    fechaHora.setTime(dataHolderFechaHasta);
                    int horaInicio = fechaHora.get(Calendar.HOUR_OF_DAY);
                    int minutosInicio = fechaHora.get(Calendar.MINUTE);
                    fechaHora.setTime(dataHolderFecha);
                    fechaHora.set(Calendar.HOUR_OF_DAY, horaInicio);
                    fechaHora.set(Calendar.MINUTE, minutosInicio);
                    dataHolderFechaHasta = fechaHora.getTime();
                }
                datosObservacion.setHoraFin(dataHolderFechaHasta.getTime());
            }
        }

        // Distances typed by hand are read here; a field that a recorded track filled is locked.
        if (distanciaRecorridaPieET.isEnabled()) {
            datosObservacion.setDistanciaRecorridaPie(Numeros.parseFloatOr0(distanciaRecorridaPieET.getText().toString()));
        }
        if (distanciaRecorridaVehiculoET.isEnabled()) {
            datosObservacion.setDistanciaRecorridaVehiculo(Numeros.parseFloatOr0(distanciaRecorridaVehiculoET.getText().toString()));
        }

        // A new object is saved, built from the record's fields. The participant count in it comes
        // from the watcher in initTextViews or from the stored record.
        DatosObservacion datosObservacionNew = new DatosObservacion(4L,
                observacionId, datosObservacion.getEstadoEventoId(), datosObservacion.getNumeroParticipantes(),
                datosObservacion.getDistanciaRecorridaPie(), datosObservacion.getDistanciaRecorridaVehiculo(),
                datosObservacion.getGrupoCazador(), datosObservacion.getGrupoCazadorId(),
                datosObservacion.getHoraInicio(), datosObservacion.getHoraFin());
        datosObservacionDb.saveDatosObservacion(this, datosObservacionNew);
    }

    /**
     * All three checks run as separate statements, so every invalid field shows its error at once.
     * If any check fails, the activity stays open and nothing is saved. The save happens before
     * super.onBackPressed, so the data is written before the screen closes.
     */
    @Override
    public void onBackPressed() {

        boolean validFecha = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFecha, fecha, (TextView) findViewById(R.id.holder_datos_observacion_fecha_TextError));
        boolean validHoraDesde = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaDesde, etHoraInicio, (TextView) findViewById(R.id.holder_datos_observacion_hora_inicio_TextError));
        boolean validHoraHasta = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaHasta, etHoraFin, (TextView) findViewById(R.id.holder_datos_observacion_hora_fin_TextError));
        if (!(validFecha && validHoraDesde && validHoraHasta)) {
            return;
        }

        saveDatosObservacion();
        super.onBackPressed();
    }

    /**
     * Returns null when the helper is not set yet, and otherwise returns whatever the helper gives
     * for this observation.
     */
    private DatosObservacion getDatosObservacion() {
        if (datosObservacionDb != null) {
            return datosObservacionDb.getDatosObservacion(DatosObservacionActivity.this, 4L, observacionId);
        }
        return null;
    }

    /**
     * Builds, shows and returns a time picker for one field, so the caller can keep it for
     * bounding the other field. The dialog opens at the lower bound in 24-hour mode, limited to
     * the given minimum and maximum. On a pick, the time is written as HH:MM, the field is locked,
     * and its clear button is shown. The start or end Date is then updated and the other time is
     * cleared if the two now cross.
     */
    private TimePickerDialogCustom obtenerHora(final EditText etHora, final EditText siguienteCampo, final ImageButton borrarOtro, final ImageButton borrarHora, final boolean horaInicio, int minHour, int minMinutes, int maxHour, int maxMinutes) {
        TimePickerDialogCustom timePickerDialog = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Zero padding keeps two digits. For example, hour 7 and minute 5 become "07:05".
                String hora = (selectedHour < 10) ? CERO + selectedHour : String.valueOf(selectedHour);
                String minutos = (selectedMinute < 10) ? CERO + selectedMinute : String.valueOf(selectedMinute);
                etHora.setText(hora + DOS_PUNTOS + minutos);
                borrarHora.setVisibility(View.VISIBLE);
                etHora.setEnabled(false);

                // The new time is placed on the chosen day when there is one, otherwise on the
                // current day, so it can be compared with the other time.
                Calendar fechaHora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                if (dataHolderFecha != null) {
                    fechaHora.setTime(dataHolderFecha);
                } else {
                    //si no tenemos una fecha seleccionada suponemos que la actual como punto de partida para validaciones:
                    fechaHora.setTime(fechaHora.getTime());
                }

                fechaHora.set(Calendar.HOUR_OF_DAY, selectedHour);
                fechaHora.set(Calendar.MINUTE, selectedMinute);

                if (horaInicio) {
                    // If the current end is earlier than the new start, the end is cleared through
                    // its clear button. For example, an existing end of 08:00 with a new start of
                    // 09:30 empties and unlocks the end field.
                    if (dataHolderFechaHasta != null && dataHolderFechaHasta.before(fechaHora.getTime())) {
                        borrarOtro.performClick();
                        dataHolderFechaHasta = null;
                    }
                    dataHolderFechaDesde = fechaHora.getTime();
                    if (timePickerDialogCustomFin != null) {
                        timePickerDialogCustomFin.setMinTime(selectedHour, selectedMinute);
                    }
                } else {
                    // Mirror of the start case: a current start later than the new end is cleared
                    // through the start's clear button.
                    if (dataHolderFechaDesde != null && dataHolderFechaDesde.after(fechaHora.getTime())) {
                        borrarOtro.performClick();
                        dataHolderFechaDesde = null;
                    }
                    dataHolderFechaHasta = fechaHora.getTime();
                    if (timePickerDialogCustomInicio != null) {
                        timePickerDialogCustomInicio.setMaxTime(selectedHour, selectedMinute);
                    }
                }

                // Moving focus opens the next field's picker through its focus listener.
                if (siguienteCampo != null) {
                    siguienteCampo.findFocus();
                    siguienteCampo.requestFocus();
                }

            }
        }, minHour, minMinutes, true, minHour, minMinutes, maxHour, maxMinutes);

        // A custom title view labels the dialog as start or end, with size 20 text centered on a
        // white background.
        TextView title = new TextView(this);

        if (horaInicio) {
            title.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            title.setText(R.string.holder_planificar_evento_hora_fin);
        }
        title.setTextSize(20);
        title.setBackgroundColor(Color.parseColor("#FFFFFF"));
        title.setPadding(5, 3, 5, 3);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        timePickerDialog.setCustomTitle(title);

        timePickerDialog.show();
        return timePickerDialog;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void initTextViews() {
        tipoObservacionET = findViewById(R.id.holder_datos_observacion_tipo_observacion);
        numParticipantesET = (EditText) findViewById(R.id.holder_datos_observacion_num_participantes);

        LocationsDbHelper locationsDb = LocationsDbHelper.getInstance(DatosObservacionActivity.this);
        // Collections.sort puts the locations in their natural order before the distances are
        // summed.
        ArrayList locations = locationsDb.getLocations(this, 4L, observacionId);
        if (locations != null) {
            Collections.sort(locations);
            // The second argument is false for the on-foot distance here and true for the vehicle
            // distance further down.
            float distanceMtsPie = GlobalCustomUtil.calculateDistanceInMeters(locations, false);
            // Unit for type 12L in the user's system. Its value decides whether both distances get
            // the factor below.
            long unidadMedidaSistemaMedicionUsuario = UnidadesMedidaCustomUtil.getUnidadMedidaBySistemaMedicion(sistemaMedicionId, 12L);
            // When the unit id is 2, the meters are multiplied by this factor so the value is shown
            // and saved in the user's unit.
            if (unidadMedidaSistemaMedicionUsuario == 2L) {
                distanceMtsPie = (float) (distanceMtsPie * 1.093613298338);
            }
            // A distance of 0 leaves the field editable, holding the value loadDatosObservacion
            // put there.
            if (distanceMtsPie > 0) {
                distanciaRecorridaPieET = (EditText) findViewById(R.id.holder_datos_observacion_distancia_recorrida_pie);
                distanciaRecorridaPieET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distanceMtsPie));
                distanciaRecorridaPieET.setEnabled(false);
                datosObservacion.setDistanciaRecorridaPie(distanceMtsPie);
            }

            float distanceMtsVehicle = GlobalCustomUtil.calculateDistanceInMeters(locations, true);
            if (unidadMedidaSistemaMedicionUsuario == 2L) {
                distanceMtsVehicle = (float) (distanceMtsVehicle * 1.093613298338);
            }
            if (distanceMtsVehicle > 0) {
                distanciaRecorridaVehiculoET = (EditText) findViewById(R.id.holder_datos_observacion_distancia_recorrida_vehiculo);
                distanciaRecorridaVehiculoET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distanceMtsVehicle));
                distanciaRecorridaVehiculoET.setEnabled(false);
                datosObservacion.setDistanciaRecorridaVehiculo(distanceMtsVehicle);
            }

        }

        numParticipantesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit parses the field text into the record, so the count stays current
                // without being read again at save.
                datosObservacion.setNumeroParticipantes(Numeros.parseIntOr0(numParticipantesET.getText().toString()));
            }
        });
    }

    /**
     * Finds the future event for this observation. When a current event is waiting for results,
     * its subtype id is used, first through recuperarEventoFuturo and then through
     * recuperarEventoFuturoMobile if that returns null. Otherwise a positive tipoObservacionId is
     * used, and in every remaining case eventoFuturo is null.
     */
    private void recuperarObservacion() {
        CurrentEvent currentEvent = CurrentEventDbHelper.getInstance(this).getCurrentEventWaitingResults(this);
        if (currentEvent != null) {
            long eventoId = currentEvent.getSubtipoEventoId();
            eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 4L, eventoId, observacionId);
            if (eventoFuturo == null) {
                eventoFuturo = controlador.getDataManager().recuperarEventoFuturoMobile(this, 4L, eventoId, observacionId);
            }
        } else {
            if (tipoObservacionId > 0) {
                eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 4L, tipoObservacionId, observacionId);
            } else {
                eventoFuturo = null;
            }
        }

    }
}
