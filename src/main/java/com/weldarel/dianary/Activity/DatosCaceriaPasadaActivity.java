/*
 * Lets the user review and edit the details of one hunt, identified by the CACERIAID extra. It
 * reads a DatosCaceria row through DatosCaceriaDbHelper and fills the form. The serialized
 * DetalleEventoPasadoJSON decides which fields show and whether date and hours are locked. Text
 * watchers, pickers and list selections write straight into the shared datosCaceria object and the
 * dataHolderFecha dates. onCreate must run its init and load steps in a fixed order, because later
 * steps use views and data set by earlier ones. On back, onBackPressed validates, may warn about
 * existing results, then saveDatosCaceria writes a fresh DatosCaceria built from the edited
 * object.
 */
package com.weldarel.dianary.Activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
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
 * The controlador, dataManager, activity and perfilCazador fields used here are not declared in
 * this class; onCreate assigns them before any other method reads them.
 */
public class DatosCaceriaPasadaActivity extends BaseActivity {

    private final String TAG = DatosCaceriaPasadaActivity.class.getSimpleName();

    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;
    private AppCompatImageButton borrarSubespecie;
    private AppCompatImageButton borrarOrganizador;
    private AppCompatImageButton borrarGrupoCazador;

    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
    private DatosCaceriaDbHelper datosCaceriaDb;
    private PersonalHuntingResultsDbHelper personalResultsDB;

    private EditText modalidadET;
    private EditText numCazadoresET;
    private EditText numOjeosET;
    private EditText numArmadasET;
    private EditText numRehalasET;
    private EditText tamanioManoET;
    private EditText superficieCazadaET;
    private EditText distanciaRecorridaPieET;
    private EditText distanciaRecorridaVehiculoET;

    private TextInputLayout numCazadoresTIL;
    private TextInputLayout numOjeosTIL;
    private TextInputLayout numArmadasTIL;
    private TextInputLayout numRehalasTIL;
    private TextInputLayout tamanioManoTIL;
    private TextInputLayout superficieCazadaTIL;
    private TextInputLayout distanciaRecorridaPieTIL;
    private TextInputLayout distanciaRecorridaVehiculoTIL;

    private EditText fecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;
    private AutoCompleteTextView huntedSpecieAC;
    private AutoCompleteTextView organizadorAC;
    private AutoCompleteTextView grupoCazadorAC;
    private RelativeLayout rlHuntedSpecie;

    //Role radio button
    private RadioGroup roleRG;
    private RadioButton roleHunterRB;
    private RadioButton roleCompanionRB;
    private RadioButton roleHuntManagerRB;

    /**
     * The picked day, or null when cleared. Its year, month and day are copied into the start and
     * end timestamps when a new day is picked, and again on save when they differ.
     */
    private Date dataHolderFecha;
    /**
     * Full start timestamp. It bounds the end picker when set, and each new end pick is compared
     * against it, so start and end cannot stay in the wrong order.
     */
    private Date dataHolderFechaDesde;
    /**
     * Full end timestamp. It bounds the start picker when set, and each new start pick is compared
     * against it.
     */
    private Date dataHolderFechaHasta;

    private Spinner spinnerEstados;

    /**
     * The record being edited. loadDatosCaceria creates an empty one when no row exists, and every
     * watcher and list clear button mutates it. It must be set before initTextViews,
     * setSubespecies, setOrganizadores or setGruposCazador run.
     */
    private DatosCaceria datosCaceria;

    private ArrayList<SubespecieCinegetica> subespeciesCinegeticas = new ArrayList<>();
    /**
     * The chosen subspecies. It is set by a list click, by selectDefaultSubespecie or by the
     * validator on an exact name match, and nulled by any text change. onBackPressed and
     * saveDatosCaceria read only this, not the field text.
     */
    private SubespecieCinegetica especie;
    private ArrayList<EmisorOrganizador> organizadores = new ArrayList<>();
    /**
     * Organizer picked from the list. When null, saveDatosCaceria stores the typed text as the
     * organizer name with all three ids zero.
     */
    private EmisorOrganizador emisorOrganizador;
    private ArrayList<GrupoCazador> grupos = new ArrayList<>();
    /**
     * Group picked from the list or restored by id. When null the typed name is saved, and the
     * stored group id is kept only while the field is disabled.
     */
    private GrupoCazador grupoCazador;
    /**
     * Groups read from dataManager in onCreate. When non-null, setGruposCazador uses them and
     * skips the remote request.
     */
    private List<GrupoCazador> listGruposCacheados;

    private long caceriaId;
    private long tipoCaceriaId;
    private long sistemaMedicionId;
    /**
     * From the CAZAMENOR extra. setSubespecies keeps only subspecies whose isCazaMayor equals its
     * negation.
     */
    private boolean cazaMenor;
    /**
     * From the FUTURE_EVENT extra. false locks date and hours with their clear buttons hidden;
     * true hides every summary field.
     */
    private boolean futureEvent;
    private final static String DOS_PUNTOS = ":";
    private final static String CERO = "0";

    /**
     * Kept so a time picked in one dialog can narrow the other: a start pick calls setMinTime on
     * the end dialog, and an end pick calls setMaxTime on the start dialog. Both stay null until
     * their field first opens a picker, and each new picker replaces the previous reference.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private TimePickerDialogCustom timePickerDialogCustomFin;

    /**
     * Event details passed in the intent. Its hunt type id drives field visibility and validation,
     * its start and end hours seed the time fields, and its country id selects the subspecies and
     * organizer lists.
     */
    private DetalleEventoPasadoJSON eventoPasado;

    /**
     * Returns a new list of the entries whose isCazaMayor equals the flag, in input order. A null
     * or empty input gives an empty list, never null. It is called with !cazaMenor, so a caza
     * menor hunt gets the entries with isCazaMayor false.
     */
    private ArrayList<SubespecieCinegetica> filterSubespecies(List<SubespecieCinegetica> list, boolean iscazaMayor) {
        ArrayList<SubespecieCinegetica> subespeciesCinegeticas = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (SubespecieCinegetica subespecie : list) {
                if (subespecie.isCazaMayor() == iscazaMayor) {
                    subespeciesCinegeticas.add(subespecie);
                }
            }
        }
        return subespeciesCinegeticas;
    }

    /**
     * Reads the stored row for this hunt using the fixed first key 1L and caceriaId. Returns null
     * when the helper is not yet set, which loadDatosCaceria treats the same as a missing row.
     */
    private DatosCaceria getDatosCaceria() {
        return datosCaceriaDb != null ? datosCaceriaDb.getDatosCaceria(this, 1L, caceriaId) : null;
    }

    /**
     * Wires the date field so that both focus and click open the past-date picker with the soft
     * keyboard suppressed. Every picked date goes through dateTextCallback.
     */
    private void initDateSelectViews() {
        fecha = (EditText) findViewById(R.id.holder_datos_caceria_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Runs for each picked date. It stores the date and shows it in long format, then locks
        // the field behind its clear button. It moves any held start and end times onto the new
        // day, then focuses the first empty time field.
        Function1<Date, Unit> dateTextCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // Pick Date
                dataHolderFecha = date;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFecha = findViewById(R.id.clearDatos_caceriaFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);

                // Change hours
                if (dataHolderFechaDesde != null || dataHolderFechaHasta != null) {
                    Calendar calendarPickedDate = Calendar.getInstance();
                    calendarPickedDate.setTime(dataHolderFecha);
                    if (dataHolderFechaDesde != null) {
                        Calendar calendarInitialHour = Calendar.getInstance();
                        calendarInitialHour.setTime(dataHolderFechaDesde);
                        calendarInitialHour.set(Calendar.YEAR, calendarPickedDate.get(Calendar.YEAR));
                        calendarInitialHour.set(Calendar.MONTH, calendarPickedDate.get(Calendar.MONTH));
                        calendarInitialHour.set(Calendar.DAY_OF_MONTH, calendarPickedDate.get(Calendar.DAY_OF_MONTH));
                        dataHolderFechaDesde = calendarInitialHour.getTime();
                    }
                    if (dataHolderFechaHasta != null) {
                        Calendar calendarFinalHour = Calendar.getInstance();
                        calendarFinalHour.setTime(dataHolderFechaHasta);
                        calendarFinalHour.set(Calendar.YEAR, calendarPickedDate.get(Calendar.YEAR));
                        calendarFinalHour.set(Calendar.MONTH, calendarPickedDate.get(Calendar.MONTH));
                        calendarFinalHour.set(Calendar.DAY_OF_MONTH, calendarPickedDate.get(Calendar.DAY_OF_MONTH));
                        dataHolderFechaHasta = calendarFinalHour.getTime();
                    }
                }

                // Move to next field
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

        // Date
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Ocultamos el teclado
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker(dateTextCallback);
                }
            }
        });
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(dateTextCallback);
            }
        });
        fecha.setShowSoftInputOnFocus(false);  //Keep the keyboard hidden on focus
    }

    /**
     * Wires the six clear buttons. Each one empties its field, resets the matching holder or
     * selection to null, re-enables the field and hides itself. The three list clear buttons also
     * zero the related ids in datosCaceria and move focus back to their field.
     */
    private void initImageButtonViews() {
        borrarFecha = findViewById(R.id.clearDatos_caceriaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                fecha = findViewById(R.id.holder_datos_caceria_fecha);
                fecha.setText("");
                dataHolderFecha = null;
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
        // The end picker receives this button as borrarOtro and clicks it when a newly picked end
        // falls before the current start.
        borrarHoraInicio = findViewById(R.id.clearDatos_caceriaHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_datos_caceria_hora_inicio);
                etHoraInicio.setText("");
                dataHolderFechaDesde = null;
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });
        // The start picker receives this button as borrarOtro and clicks it when a newly picked
        // start falls after the current end.
        borrarHoraFin = findViewById(R.id.clearDatos_caceriaHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_datos_caceria_hora_fin);
                etHoraFin.setText("");
                dataHolderFechaHasta = null;
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });
        borrarSubespecie = findViewById(R.id.clearDatosCaceriaSubespecieBtn);
        borrarSubespecie.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                huntedSpecieAC = findViewById(R.id.datos_caceria_especie_autocomplete);
                huntedSpecieAC.setText("");
                especie = null;
                // Runs only on click, so datosCaceria already exists by then. Zeroing the id here
                // keeps a later save from restoring the old subspecies.
                datosCaceria.setSubespecieCinegeticaId(0);
                borrarSubespecie.setVisibility(View.GONE);
                huntedSpecieAC.setEnabled(true);
                huntedSpecieAC.requestFocus();
            }
        });
        borrarOrganizador = findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
        borrarOrganizador.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                organizadorAC = findViewById(R.id.datos_caceria_organizador_autocomplete);
                organizadorAC.setText("");
                emisorOrganizador = null;
                // All three ids are zeroed so that setOrganizador and saveDatosCaceria treat any
                // later text as a typed name rather than a listed organizer.
                datosCaceria.setOrganicaId(0);
                datosCaceria.setGrupoEmisorId(0);
                datosCaceria.setOrganismoOficialId(0);
                borrarOrganizador.setVisibility(View.GONE);
                organizadorAC.setEnabled(true);
                organizadorAC.requestFocus();
            }
        });
        borrarGrupoCazador = findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                grupoCazadorAC = findViewById(R.id.datos_caceria_grupo_cazador_autocomplete);
                grupoCazadorAC.setText("");
                grupoCazador = null;
                datosCaceria.setGrupoCazadorId(0);
                borrarGrupoCazador.setVisibility(View.GONE);
                grupoCazadorAC.setEnabled(true);
                grupoCazadorAC.requestFocus();
            }
        });
    }

    /**
     * Only looks the views up. loadDatosCaceria needs roleRG from here to check the stored role.
     */
    private void initRadioButtons() {
        roleRG = findViewById(R.id.radioGroupRole);
        roleHunterRB = findViewById(R.id.radioButtonRoleHunter);
        roleCompanionRB = findViewById(R.id.radioButtonRoleCompanion);
        roleHuntManagerRB = findViewById(R.id.radioButtonRoleHuntManager);
    }

    /**
     * The status spinner is hidden here and not shown again anywhere in this class.
     */
    private void initSpinners() {
        spinnerEstados = (Spinner) findViewById(R.id.spinner_estado);
        spinnerEstados.setVisibility(View.GONE);
    }

    /**
     * Despite its name, this looks up only the first six fields itself. The surface and distance
     * fields it attaches watchers to were looked up by loadDatosCaceria, which must run first, as
     * must the creation of datosCaceria. It may also fill the distances from tracked locations.
     */
    private void initTextViews() {
        modalidadET = (EditText) findViewById(R.id.holder_datos_caceria_modalidad);
        numCazadoresET = (EditText) findViewById(R.id.holder_datos_caceria_num_cazadores);
        numOjeosET = (EditText) findViewById(R.id.holder_datos_caceria_num_ojeos);
        numArmadasET = (EditText) findViewById(R.id.holder_datos_caceria_num_armadas);
        numRehalasET = (EditText) findViewById(R.id.holder_datos_caceria_num_rehalas);
        tamanioManoET = (EditText) findViewById(R.id.holder_datos_caceria_tamanio_mano);

        // Without stored distances, compute them from the recorded locations
        if (datosCaceria != null && datosCaceria.getDistanciaRecorridaPie() == 0 && datosCaceria.getDistanciaRecorridaVehiculo() == 0) {
            LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(this);
            // Locations for this hunt, read with the same 1L key. They are sorted by their own
            // natural ordering before any distance is summed.
            ArrayList locationCazadorPaisArrayList = locationsDbHelper.getLocations(this, 1L, caceriaId);
            if(locationCazadorPaisArrayList != null) {
                Collections.sort(locationCazadorPaisArrayList);
                // The false call fills the on-foot distance and the true call below fills the
                // vehicle distance. Each is written only when the sum is positive, so an empty
                // track leaves both fields as loaded.
                float distanceSum = GlobalCustomUtil.calculateDistanceInMeters(locationCazadorPaisArrayList, false);
                long unidadMedidaId = UnidadesMedidaCustomUtil.getUnidadMedidaBySistemaMedicion(sistemaMedicionId, 12L);
                // For unit id 2 the meter sum is multiplied by 1.093613298338. For example, 1000
                // becomes about 1093.6.
                if (unidadMedidaId == 2L) {
                    distanceSum = (float) (distanceSum * 1.093613298338);
                }
                if (distanceSum > 0) {
                    distanciaRecorridaPieET = (EditText) findViewById(R.id.holder_datos_caceria_distancia_recorrida_pie);
                    // The value is also written to datosCaceria directly, because the watchers are
                    // attached later in this method and so do not see this setText.
                    distanciaRecorridaPieET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distanceSum));
                    datosCaceria.setDistanciaRecorridaPie(distanceSum);
                }
                distanceSum = GlobalCustomUtil.calculateDistanceInMeters(locationCazadorPaisArrayList, true);
                if (unidadMedidaId == 2L) {
                    distanceSum = (float) (distanceSum * 1.093613298338);
                }
                if (distanceSum > 0) {
                    distanciaRecorridaVehiculoET = (EditText) findViewById(R.id.holder_datos_caceria_distancia_recorrida_vehiculo);
                    distanciaRecorridaVehiculoET.setText(GlobalCustomUtil.getNumberFormat(this, 0, distanceSum));
                    datosCaceria.setDistanciaRecorridaVehiculo(distanceSum);
                }
            }
        }

        // Each watcher copies its parsed field into datosCaceria after every edit, so
        // saveDatosCaceria builds the row from these values rather than re-reading the text. The
        // value comes from Numeros.parseIntOr0, matching setTextInTextView, which shows a stored 0
        // as an empty field.
        numCazadoresET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The user's changed the data, so make changes in data holder
                datosCaceria.setNumeroCazadores(Numeros.parseIntOr0(numCazadoresET.getText().toString()));
            }
        });

        numArmadasET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The user's changed the data, so make changes in data holder
                datosCaceria.setNumeroArmadas(Numeros.parseIntOr0(numArmadasET.getText().toString()));
            }
        });

        numRehalasET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The user's changed the data, so make changes in data holder
                datosCaceria.setNumeroRehalas(Numeros.parseIntOr0(numRehalasET.getText().toString()));
            }
        });

        tamanioManoET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The user's changed the data, so make changes in data holder
                datosCaceria.setCazadoresEnMano(Numeros.parseIntOr0(tamanioManoET.getText().toString()));
            }
        });

        // Surface and the two distances are parsed with parseFloatOr0. loadDatosCaceria shows
        // stored values with Float.toString, while computed distances use
        // GlobalCustomUtil.getNumberFormat.
        superficieCazadaET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The user's changed the data, so make changes in data holder
                datosCaceria.setSuperficieCazada(Numeros.parseFloatOr0(superficieCazadaET.getText().toString()));
            }
        });

        distanciaRecorridaPieET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                datosCaceria.setDistanciaRecorridaPie(Numeros.parseFloatOr0(distanciaRecorridaPieET.getText().toString()));
            }
        });

        distanciaRecorridaVehiculoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                datosCaceria.setDistanciaRecorridaVehiculo(Numeros.parseFloatOr0(distanciaRecorridaVehiculoET.getText().toString()));
            }
        });

    }

    /**
     * Wires the start and end time fields the same way as the date field: focus or click opens a
     * picker with the keyboard hidden. Each picker is bounded by the other field's current time
     * when that time is set.
     */
    private void initTimeSelectViews() {

        etHoraInicio = (EditText) findViewById(R.id.holder_datos_caceria_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_datos_caceria_hora_fin);
        // Hour start
        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Ocultamos el teclado
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // For the start picker, the first pair passed is MIN_HOUR and MIN_MINUTES. The
                    // second pair is the end time's hour and minute, or MAX_HOUR and MAX_MINUTES
                    // when no end is set. The dialog is kept in timePickerDialogCustomInicio so a
                    // later end pick can call setMaxTime on it.
                    if (dataHolderFechaHasta != null) {
                        Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        calendar.setTime(dataHolderFechaHasta);
                        // Start passes etHoraFin as its next field, so a start pick moves focus to
                        // the end time. The end clear button is passed as the button to click on
                        // conflict.
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_caceriaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_caceriaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });
        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaHasta != null) {
                    Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendar.setTime(dataHolderFechaHasta);
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_caceriaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, findViewById(R.id.clearDatos_caceriaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraInicio.setShowSoftInputOnFocus(false); //Keep the keyboard hidden on focus

        // Hour finish
        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Hide keyboard
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // For the end picker, the first pair passed is the start's hour and minute, or
                    // the MIN values when no start is set. The second pair is always MAX_HOUR and
                    // MAX_MINUTES. No next field is passed, so focus stays on the end field.
                    if (dataHolderFechaDesde != null) {
                        Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        calendar.setTime(dataHolderFechaDesde);
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_caceriaHoraFinBtn), false, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_caceriaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });
        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaDesde != null) {
                    Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendar.setTime(dataHolderFechaDesde);
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_caceriaHoraFinBtn), false, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, findViewById(R.id.clearDatos_caceriaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraFin.setShowSoftInputOnFocus(false); //Keep the keyboard hidden on focus
    }

    /**
     * Looks up all form views, sets the unit hints, and loads or creates datosCaceria. It then
     * fills the counts and role, and applies the hunt-type and past or future rules from
     * eventoPasado. It uses borrarFecha, borrarHoraInicio, borrarHoraFin and roleRG from the
     * earlier init calls. Everything under the eventoPasado check is skipped when no event was
     * passed.
     */
    private void loadDatosCaceria() {
        fecha = (EditText) findViewById(R.id.holder_datos_caceria_fecha);
        etHoraInicio = (EditText) findViewById(R.id.holder_datos_caceria_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_datos_caceria_hora_fin);
        modalidadET = (EditText) findViewById(R.id.holder_datos_caceria_modalidad);
        numCazadoresET = (EditText) findViewById(R.id.holder_datos_caceria_num_cazadores);
        numOjeosET = (EditText) findViewById(R.id.holder_datos_caceria_num_ojeos);
        numArmadasET = (EditText) findViewById(R.id.holder_datos_caceria_num_armadas);
        numRehalasET = (EditText) findViewById(R.id.holder_datos_caceria_num_rehalas);
        tamanioManoET = (EditText) findViewById(R.id.holder_datos_caceria_tamanio_mano);
        superficieCazadaET = (EditText) findViewById(R.id.holder_datos_caceria_superficie_cazada);
        distanciaRecorridaPieET = (EditText) findViewById(R.id.holder_datos_caceria_distancia_recorrida_pie);
        distanciaRecorridaVehiculoET = (EditText) findViewById(R.id.holder_datos_caceria_distancia_recorrida_vehiculo);

        // TextInputLayout
        numCazadoresTIL = findViewById(R.id.til_datos_caceria_num_cazadores);
        numOjeosTIL = findViewById(R.id.til_datos_caceria_num_ojeos);
        numArmadasTIL = findViewById(R.id.til_datos_caceria_num_armadas);
        numRehalasTIL = findViewById(R.id.til_datos_caceria_num_rehalas);
        tamanioManoTIL = findViewById(R.id.til_datos_caceria_tamanio_mano);
        superficieCazadaTIL = findViewById(R.id.til_datos_caceria_superficie_cazada);
        distanciaRecorridaPieTIL = findViewById(R.id.til_datos_caceria_distancia_recorrida_pie);
        distanciaRecorridaVehiculoTIL = findViewById(R.id.til_datos_caceria_distancia_recorrida_vehiculo);

        // Set units
        String abreviaturaUnidadMedidaSuperficie = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 10L);
        superficieCazadaTIL.setHint(getResources().getString(R.string.holder_datos_caceria_superficie_cazada) + " (" + abreviaturaUnidadMedidaSuperficie + ")");

        String abreviaturaUnidadMedidaDistancia = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);
        distanciaRecorridaPieTIL.setHint(getResources().getString(R.string.holder_datos_caceria_distancia_recorrida_pie) + " (" + abreviaturaUnidadMedidaDistancia + ")");
        distanciaRecorridaVehiculoTIL.setHint(getResources().getString(R.string.holder_datos_caceria_distancia_recorrida_vehiculo) + " (" + abreviaturaUnidadMedidaDistancia + ")");

        // Tenemos que obtener todos los datos, si los hay
        DatosCaceria datosCaceria = getDatosCaceria();
        if (datosCaceria == null) {
            this.datosCaceria = new DatosCaceria(1L, caceriaId);
        } else {
            this.datosCaceria = datosCaceria;
        }

        // Ahora rellenamos blobs con los datos
        setTextInTextView(this.datosCaceria.getNumeroArmadas(), numArmadasET);
        setTextInTextView(this.datosCaceria.getNumeroCazadores(), numCazadoresET);
        setTextInTextView(this.datosCaceria.getNumeroRehalas(), numRehalasET);
        setTextInTextView(this.datosCaceria.getCazadoresEnMano(), tamanioManoET);

        if (this.datosCaceria.getSuperficieCazada() == 0) {
            superficieCazadaET.setText("");
        } else {
            superficieCazadaET.setText(Float.toString(this.datosCaceria.getSuperficieCazada()));
        }

        if (this.datosCaceria.getDistanciaRecorridaPie() == 0) {
            distanciaRecorridaPieET.setText("");
        } else {
            distanciaRecorridaPieET.setText(Float.toString(this.datosCaceria.getDistanciaRecorridaPie()));
        }

        if (this.datosCaceria.getDistanciaRecorridaVehiculo() == 0) {
            distanciaRecorridaVehiculoET.setText("");
        } else {
            distanciaRecorridaVehiculoET.setText(Float.toString(this.datosCaceria.getDistanciaRecorridaVehiculo()));
        }

        //Ahora el rol
        if (this.datosCaceria.isAsGestor()) {
            roleRG.check(R.id.radioButtonRoleHuntManager);
        } else if (this.datosCaceria.isAsCompanion()) {
            roleRG.check(R.id.radioButtonRoleCompanion);
        } else {
            roleRG.check(R.id.radioButtonRoleHunter);
        }

        if (eventoPasado != null) {
            //Ahora mostramos las opciones según el tipo de cacería
            if (eventoPasado.getTipoCaceriaId() == 6 || eventoPasado.getTipoCaceriaId() == 7 || eventoPasado.getTipoCaceriaId() == 8) {
                RelativeLayout rlEspecieCazada = (RelativeLayout) findViewById(R.id.rl_datos_caceria_subespecie);
                rlEspecieCazada.setVisibility(View.VISIBLE);
            }
            // Types 2, 3, 4, 6 and 7 relabel the hunters count with the num_puestos string. Type 6
            // shows the ojeos field, and type 3 shows armadas and rehalas. Types 1, 5, 8 and 9
            // show hand size, the same set onBackPressed checks against the hunters count.
            if (eventoPasado.getTipoCaceriaId() == 2 || eventoPasado.getTipoCaceriaId() == 3 || eventoPasado.getTipoCaceriaId() == 4 || eventoPasado.getTipoCaceriaId() == 7 || eventoPasado.getTipoCaceriaId() == 6) {
                numCazadoresTIL.setHint(getResources().getString(R.string.holder_datos_caceria_num_puestos));
            }
            if (eventoPasado.getTipoCaceriaId() == 6) {
                numOjeosTIL.setVisibility(View.VISIBLE);
            }
            if (eventoPasado.getTipoCaceriaId() == 3) {
                numArmadasTIL.setVisibility(View.VISIBLE);
                numRehalasTIL.setVisibility(View.VISIBLE);
            }
            if (eventoPasado.getTipoCaceriaId() == 1 || eventoPasado.getTipoCaceriaId() == 5 || eventoPasado.getTipoCaceriaId() == 9 || eventoPasado.getTipoCaceriaId() == 8) {
                tamanioManoTIL.setVisibility(View.VISIBLE);
            }

            // A known start fills both the date and the start time from the same timestamp and
            // locks them behind their clear buttons. Otherwise both fields are left empty and
            // editable.
            if (eventoPasado.getHoraInicio() != null) {
                dataHolderFecha = eventoPasado.getHoraInicio();
                dataHolderFechaDesde = eventoPasado.getHoraInicio();
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(eventoPasado.getHoraInicio()));
                etHoraInicio.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraInicio()));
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

            if (eventoPasado.getHoraFin() != null) {
                dataHolderFechaHasta = eventoPasado.getHoraFin();
                etHoraFin.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraFin()));
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.VISIBLE);
            } else {
                etHoraFin.setText("");
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }

            //Si es PASADA: fecha y horas son de solo lectura.
            if (!futureEvent) {
                fecha.setEnabled(false);
                borrarFecha.setVisibility(View.GONE);
                etHoraInicio.setEnabled(false);
                borrarHoraInicio.setVisibility(View.GONE);
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.GONE);
            } else {
                //Si es FUTURA: se ocultan los sumarios.
                numCazadoresTIL.setVisibility(View.GONE);
                numOjeosTIL.setVisibility(View.GONE);
                numArmadasTIL.setVisibility(View.GONE);
                numRehalasTIL.setVisibility(View.GONE);
                tamanioManoTIL.setVisibility(View.GONE);
                superficieCazadaTIL.setVisibility(View.GONE);
                distanciaRecorridaPieTIL.setVisibility(View.GONE);
                distanciaRecorridaVehiculoTIL.setVisibility(View.GONE);
            }

            // The hunt type name is shown read-only.
            modalidadET.setText(eventoPasado.getTipoCaceria());
            modalidadET.setEnabled(false);

        }

    }

    /**
     * Builds and shows a time dialog titled with the start or end label, and returns it so the
     * caller can keep a reference. The picked time is combined with dataHolderFecha, or with now
     * when no day is held, into a full timestamp for the start or end holder. The two bound pairs
     * are passed through to TimePickerDialogCustom unchanged.
     */
    private TimePickerDialogCustom obtenerHora(final EditText etHora, final EditText etSiguiente, final ImageButton borrarOtro, final ImageButton borrarHora, final boolean esInicio, final int initialHour, final int initialMinute, final int minHour, final int minMinute) {
        TimePickerDialogCustom timePicker = new TimePickerDialogCustom(DatosCaceriaPasadaActivity.this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Values below 10 get a leading zero, so the text is always two digits each side.
                // Example: 7 and 5 give 07:05, while 14 and 30 give 14:30.
                String hora = hourOfDay < 10 ? CERO + hourOfDay : String.valueOf(hourOfDay);
                String minutos = minute < 10 ? CERO + minute : String.valueOf(minute);
                String horaCompleta = hora + DOS_PUNTOS + minutos;
                etHora.setText(horaCompleta);
                borrarHora.setVisibility(View.VISIBLE);
                etHora.setEnabled(false);
                Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                // Only hour and minute are set, so seconds and milliseconds come from
                // dataHolderFecha, or from the current time when no day is held.
                calendar.setTime(dataHolderFecha == null ? calendar.getTime() : dataHolderFecha);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                if (esInicio) {
                    //Comprobamos si la hora inicio es posterior a la hora fin para borrar fin, si es el caso.
                    if (dataHolderFechaHasta != null && dataHolderFechaHasta.before(calendar.getTime())) {
                        // Example: with end held at 10:00, picking 11:15 as start clicks the end
                        // clear button. That empties the end field and unlocks it before the new
                        // start is stored.
                        borrarOtro.performClick();
                        dataHolderFechaHasta = null;
                    }
                    dataHolderFechaDesde = calendar.getTime();
                    if (timePickerDialogCustomFin != null) {
                        // If the end dialog exists, it gets the new start through setMinTime.
                        timePickerDialogCustomFin.setMinTime(hourOfDay, minute);
                    }
                } else {
                    //Comprobamos si la hora fin es anterior a la hora inicio para borrar inicio, si es el caso.
                    if (dataHolderFechaDesde != null && dataHolderFechaDesde.after(calendar.getTime())) {
                        // Example: with start held at 09:00, picking 08:30 as end clicks the start
                        // clear button before the new end is stored.
                        borrarOtro.performClick();
                        dataHolderFechaDesde = null;
                    }
                    dataHolderFechaHasta = calendar.getTime();
                    if (timePickerDialogCustomInicio != null) {
                        timePickerDialogCustomInicio.setMaxTime(hourOfDay, minute);
                    }
                }
                // Only the start picker passes a next field. Focusing etHoraFin then opens the end
                // picker through its focus listener.
                if (etSiguiente != null) {
                    etSiguiente.findFocus();
                    etSiguiente.requestFocus();
                }
            }
        }, initialHour, initialMinute, true, initialHour, initialMinute, minHour, minMinute);
        // A plain TextView is set as the custom title in place of the dialog's default title.
        TextView textView = new TextView(this);
        if (esInicio) {
            textView.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            textView.setText(R.string.holder_planificar_evento_hora_fin);
        }
        textView.setTextSize(20);
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(5, 3, 5, 3);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        timePicker.setCustomTitle(textView);
        timePicker.show();

        return timePicker;
    }

    /**
     * Pressing back is the only save path here. It marks every invalid field, may stop for a role
     * warning, and saves and leaves only when every check passed. When validation fails the user
     * stays on the screen with the errors shown.
     */
    @Override
    public void onBackPressed() {

        // Comprobamos si hay campos obligatorios y si tenemos datos de Fecha, Hora Inicio y Hora fin
        boolean valueOk = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFecha, fecha, (TextView) findViewById(R.id.holder_datos_caceria_fecha_TextError));
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaDesde, etHoraInicio, (TextView) findViewById(R.id.holder_datos_caceria_hora_inicio_TextError))) {
            valueOk = false;
        }
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaHasta, etHoraFin, (TextView) findViewById(R.id.holder_datos_caceria_hora_fin_TextError))) {
            valueOk = false;
        }

        //Comprobamos si hay errores en tamanioManoET con respecto al numero de cazadores
        if (eventoPasado.getTipoCaceriaId() == 1 || eventoPasado.getTipoCaceriaId() == 5 || eventoPasado.getTipoCaceriaId() == 9 || eventoPasado.getTipoCaceriaId() == 8) {
            if (datosCaceria.getCazadoresEnMano() > datosCaceria.getNumeroCazadores()) {
                TextView textViewTamanioManoError = (TextView) findViewById(R.id.holder_datos_caceria_tamanio_mano_error);
                textViewTamanioManoError.setVisibility(View.VISIBLE);
                ValidationUtil.setStyleAutocompleteError((TextInputLayout) findViewById(R.id.til_datos_caceria_tamanio_mano));
                ValidationUtil.setStyleAutocompleteError((TextInputLayout) findViewById(R.id.til_datos_caceria_num_cazadores));
                valueOk = false;
            } else {
                TextView textViewTamanioManoError = (TextView) findViewById(R.id.holder_datos_caceria_tamanio_mano_error);
                textViewTamanioManoError.setVisibility(View.GONE);
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.til_datos_caceria_tamanio_mano));
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.til_datos_caceria_num_cazadores));
            }
        }

        //Y ahora la validación de la subespecie.
        if (eventoPasado.getTipoCaceriaId() == 7) {
            TextInputLayout especiesACLayout = (TextInputLayout) findViewById(R.id.datos_caceria_especie_textinputlayout);
            long subespecieCinegeticaId = especie != null ? especie.getSubespecieId() : 0;
            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(subespecieCinegeticaId, especiesACLayout, (TextView) findViewById(R.id.datos_caceria_especieACTextError))) {
                valueOk = false;
            }
        }

        // Sacamos si es gestor o acompañante
        boolean asGestor = roleRG.getCheckedRadioButtonId() == R.id.radioButtonRoleHuntManager;
        boolean asCompanion = roleRG.getCheckedRadioButtonId() == R.id.radioButtonRoleCompanion;

        // Si es gestor o acompañante y tenemos resultados, sacar mensaje
        if (personalResultsDB != null && cazaMenorReclamoResultsDB != null && (asGestor || asCompanion)) {
            int countResultadosCaza = personalResultsDB.getNumberOfHuntingResults(DatosCaceriaPasadaActivity.this, 1L, caceriaId);
            int countResultadosCazaMenor = cazaMenorReclamoResultsDB.getNumberOfCazaMenorReclamoResults(DatosCaceriaPasadaActivity.this, 1L, caceriaId);
            if (countResultadosCaza > 0 || countResultadosCazaMenor > 0) {

                final CustomAlertDialog alertDialog = new CustomAlertDialog(DatosCaceriaPasadaActivity.this,
                        getString(asGestor ? R.string.datos_caceria_dialog_resultados_personales_hunt_manager_text : R.string.datos_caceria_dialog_resultados_personales_companion_text),
                        R.drawable.exclamation_w,
                        CustomAlertDialog.CABECERA_COLOR_WARNING,
                        true,
                        true,
                        false,
                        getString(R.string.datos_caceria_dialog_resultados_personales_change_role_text),
                        getString(R.string.datos_caceria_dialog_resultados_personales_clean_results_text));
                alertDialog.setCancelable(false);
                // The accept button, labelled change role, only focuses the role group and
                // dismisses, leaving the user on the screen to pick another role.
                alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        roleRG.requestFocus();
                        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
                alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                            alertDialog.dismiss();
                        }
                        // Both the personal and the caza menor reclamo results are deleted here,
                        // and onBackPressed then runs again without the dialog.
                        personalResultsDB.cleanPersonalResults(DatosCaceriaPasadaActivity.this, 1L, caceriaId);
                        cazaMenorReclamoResultsDB.cleanCazaMenorReclamoResults(DatosCaceriaPasadaActivity.this, 1L, caceriaId);
                        onBackPressed();
                    }
                });
                alertDialog.show();
                // Returning here skips saving. The user must either clean the results through the
                // dialog, or change role and press back again.
                return;
            }
        }

        // saveDatosCaceria runs before super.onBackPressed, so the edits are written before the
        // screen is left.
        if (valueOk) {
            // Guardamos antes de salir
            saveDatosCaceria();

            // Y salimos
            super.onBackPressed();
        }
    }

    /**
     * Copies the selections, role and time holders into datosCaceria, then writes a new
     * DatosCaceria built field by field from it with the 1L key and caceriaId. Numeric fields need
     * no work here, because the watchers already stored them.
     */
    private void saveDatosCaceria() {

        //Datos de la subespecie, del organizador y del grupo cazador
        if (especie != null) {
            datosCaceria.setSubespecieCinegeticaId(especie.getSubespecieId());
        } else {
            datosCaceria.setSubespecieCinegeticaId(0);
        }

        // A listed organizer stores its name and all three ids. Otherwise the typed text becomes
        // the name and every id is zeroed.
        if (emisorOrganizador != null) {
            datosCaceria.setOrganizador(emisorOrganizador.getNombre());
            datosCaceria.setOrganicaId(emisorOrganizador.getOrganicaId());
            datosCaceria.setGrupoEmisorId(emisorOrganizador.getGrupoEmisorId());
            datosCaceria.setOrganismoOficialId(emisorOrganizador.getOrganismoOficialId());
        } else {
            if (organizadorAC.getText().toString() != null) {
                datosCaceria.setOrganizador(organizadorAC.getText().toString());
            } else {
                datosCaceria.setOrganizador("");
            }
            datosCaceria.setOrganicaId(0);
            datosCaceria.setGrupoEmisorId(0);
            datosCaceria.setOrganismoOficialId(0);
        }

        if (grupoCazador != null) {
            datosCaceria.setGrupoCazadorId(grupoCazador.getGrupoId());
            datosCaceria.setGrupoCazador(grupoCazador.getNombre());
        } else {
            if (grupoCazadorAC.getText().toString() != null) {
                datosCaceria.setGrupoCazador(grupoCazadorAC.getText().toString());
            } else {
                datosCaceria.setGrupoCazador("");
            }
            // A group restored by id but missing from grupos keeps its stored id. setGrupoCazador
            // then writes only the name, grupoCazador stays null and the field is disabled, so
            // this reset is skipped. Re-enabling the field through its clear button has already
            // zeroed the id.
            if (grupoCazadorAC.isEnabled()) {
                datosCaceria.setGrupoCazadorId(0);
            }
        }

        datosCaceria.setAsGestor(roleRG.getCheckedRadioButtonId() == R.id.radioButtonRoleHuntManager);

        datosCaceria.setAsCompanion(roleRG.getCheckedRadioButtonId() == R.id.radioButtonRoleCompanion);

        // Save Hour data
        if (dataHolderFecha != null) {
            if (dataHolderFechaDesde != null) {
                // Example: a start held at 07:30 on another day becomes 07:30 on the picked day,
                // while a same-day start is saved unchanged. The holder itself is updated too, so
                // a repeated save gives the same result.
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaDesde)) {
                    Calendar calInicio = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calInicio.setTime(dataHolderFechaDesde);
                    int hourInicio = calInicio.get(Calendar.HOUR_OF_DAY);
                    int minutoInicio = calInicio.get(Calendar.MINUTE);
                    calInicio.setTime(dataHolderFecha);
                    calInicio.set(Calendar.HOUR_OF_DAY, hourInicio);
                    calInicio.set(Calendar.MINUTE, minutoInicio);
                    dataHolderFechaDesde = calInicio.getTime();
                }
                datosCaceria.setHoraInicio(dataHolderFechaDesde.getTime());

            }
            if (dataHolderFechaHasta != null) {
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaHasta)) {
                    Calendar calFin = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calFin.setTime(dataHolderFechaHasta);
                    int hourFin = calFin.get(Calendar.HOUR_OF_DAY);
                    int minutoFin = calFin.get(Calendar.MINUTE);
                    calFin.setTime(dataHolderFecha);
                    calFin.set(Calendar.HOUR_OF_DAY, hourFin);
                    calFin.set(Calendar.MINUTE, minutoFin);
                    dataHolderFechaHasta = calFin.getTime();
                }
                datosCaceria.setHoraFin(dataHolderFechaHasta.getTime());
            }
        }

        // Now update all the info
        DatosCaceria datosCaceriaUpdate = new DatosCaceria(1L,
                caceriaId,
                datosCaceria.getEstadoEventoId(),
                datosCaceria.getNumeroCazadores(),
                datosCaceria.getNumeroArmadas(),
                datosCaceria.getCazadoresEnMano(),
                datosCaceria.getNumeroRehalas(),
                datosCaceria.getSuperficieCazada(),
                datosCaceria.getDistanciaRecorridaPie(),
                datosCaceria.getDistanciaRecorridaVehiculo(),
                datosCaceria.getSubespecieCinegeticaId(),
                datosCaceria.getOrganizador(),
                datosCaceria.getOrganicaId(),
                datosCaceria.getGrupoEmisorId(),
                datosCaceria.getOrganismoOficialId(),
                datosCaceria.getGrupoCazador(),
                datosCaceria.getGrupoCazadorId(),
                datosCaceria.getHoraInicio(),
                datosCaceria.getHoraFin(),
                datosCaceria.isAsGestor(),
                datosCaceria.isAsCompanion());
        datosCaceriaDb.saveDatosCaceria(DatosCaceriaPasadaActivity.this, datosCaceriaUpdate);

    }

    /**
     * Fills the organizer list from the country's cached map, or requests it remotely when nothing
     * is cached. It then restores any stored organizer and locks the field. The editor, click,
     * text and validator listeners are attached in both cases.
     */
    private void setOrganizadores() {

        organizadorAC = findViewById(R.id.datos_caceria_organizador_autocomplete);
        MapEmisorOrganizador emisorOrganizaciones = Controlador.getInstance().getDataManager().recuperarEmisoresOrganizadores(DatosCaceriaPasadaActivity.this, eventoPasado.getPaisId());
        if (emisorOrganizaciones != null) {
            organizadores = new ArrayList<>(emisorOrganizaciones.getOrganizadores());
            organizadorAC.setAdapter(new ArrayAdapter<EmisorOrganizador>(this, android.R.layout.simple_list_item_1, organizadores));

            // Recogemos datos existentes
            if ((datosCaceria.getOrganizador() != null && !datosCaceria.getOrganizador().equals("")) || datosCaceria.getOrganicaId() != 0 || datosCaceria.getGrupoEmisorId() != 0 || datosCaceria.getOrganismoOficialId() != 0) {
                setOrganizador(datosCaceria.getOrganizador(), datosCaceria.getOrganicaId(), datosCaceria.getGrupoEmisorId(), datosCaceria.getOrganismoOficialId());
                borrarOrganizador = findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                borrarOrganizador.setVisibility(View.VISIBLE);
                organizadorAC.setEnabled(false);
            }
        } else {

            // The remote request uses the profile's hunter id and the event's country id. On error
            // the list is left empty, so only typed text can be entered.
            Controlador.getInstance().getListaEmisoresOrganizadores(DatosCaceriaPasadaActivity.this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), eventoPasado.getPaisId(), new EmisorOrganizadorCallback() {
                @Override
                public void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador emisorOrganizacionesResponse) {

                    organizadores = new ArrayList<>(emisorOrganizacionesResponse.getOrganizadores());
                    organizadorAC.setAdapter(new ArrayAdapter<EmisorOrganizador>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, organizadores));

                    if ((datosCaceria.getOrganizador() != null && !datosCaceria.getOrganizador().equals("")) || datosCaceria.getOrganicaId() != 0 || datosCaceria.getGrupoEmisorId() != 0 || datosCaceria.getOrganismoOficialId() != 0) {
                        setOrganizador(datosCaceria.getOrganizador(), datosCaceria.getOrganicaId(), datosCaceria.getGrupoEmisorId(), datosCaceria.getOrganismoOficialId());
                        borrarOrganizador = findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                        borrarOrganizador.setVisibility(View.VISIBLE);
                        organizadorAC.setEnabled(false);
                    }

                }

                @Override
                public void onError(Exception exception) {
                    organizadores = new ArrayList<>();
                    organizadorAC.setAdapter(new ArrayAdapter<EmisorOrganizador>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, organizadores));
                }
            });

        }

        // En caso de pulsar enter, comprobamos que pasa
        organizadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Si es la tecla enter, la consumimos
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        organizadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The item is taken from the adapter at the clicked position. The field is then
                // locked, so the selection cannot be edited until it is cleared.
                emisorOrganizador = (EmisorOrganizador) organizadorAC.getAdapter().getItem(position);
                borrarOrganizador = findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                borrarOrganizador.setVisibility(View.VISIBLE);
                organizadorAC.setEnabled(false);
            }
        });
        // Any edit drops the list selection. onItemClick and the restore set emisorOrganizador
        // after the text changes, so those selections survive.
        organizadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set emisorOrganizador to null
                emisorOrganizador = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                datosCaceria.setOrganizador(organizadorAC.getText().toString());
            }
        });
        // Suggestions appear from the first typed character.
        organizadorAC.setThreshold(1);

        // isValid accepts any text, so a typed organizer name is never replaced by fixText's empty
        // string.
        organizadorAC.setValidator(new AutoCompleteTextView.Validator() {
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
     * Only type 7 uses subspecies. Other types hide the block and attach no listeners, so especie
     * is never set for them. Type 7 loads the country's list from cache or remotely, filters it by
     * cazaMenor and restores the stored id.
     */
    private void setSubespecies() {
        rlHuntedSpecie = (RelativeLayout) findViewById(R.id.rl_datos_caceria_subespecie);
        if (eventoPasado.getTipoCaceriaId() != 7) {
            rlHuntedSpecie.setVisibility(View.GONE);
        } else {
            huntedSpecieAC = findViewById(R.id.datos_caceria_especie_autocomplete);
            // Subspecies come from the cache for the event's country; a null map triggers the
            // remote request instead.
            MapSubespecieCinegetica subespeciesCinegeticasMap = Controlador.getInstance().getDataManager().recuperarSubespeciesCinegeticas(DatosCaceriaPasadaActivity.this, eventoPasado.getPaisId());
            if (subespeciesCinegeticasMap != null) {
                subespeciesCinegeticas = filterSubespecies(subespeciesCinegeticasMap.getSubespecies(), !cazaMenor);
                huntedSpecieAC.setAdapter(new ArrayAdapter<SubespecieCinegetica>(this, android.R.layout.simple_list_item_1, subespeciesCinegeticas));
                // The stored id is matched against the filtered list only, so a subspecies from
                // the other category is not restored.
                if (datosCaceria.getSubespecieCinegeticaId() != 0) {
                    selectDefaultSubespecie(datosCaceria.getSubespecieCinegeticaId());
                    borrarSubespecie = findViewById(R.id.clearDatosCaceriaSubespecieBtn);
                    borrarSubespecie.setVisibility(View.VISIBLE);
                    huntedSpecieAC.setEnabled(false);
                }
            } else {
                Controlador.getInstance().getListaSubespeciesCinegeticas(DatosCaceriaPasadaActivity.this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), eventoPasado.getPaisId(), new SubespecieCinegeticaCallback() {
                    @Override
                    public void onError(Exception exception) {
                        // On error the list is empty, and the validator below then clears any
                        // typed text.
                        subespeciesCinegeticas = new ArrayList<>();
                        huntedSpecieAC.setAdapter(new ArrayAdapter<SubespecieCinegetica>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, subespeciesCinegeticas));
                    }

                    @Override
                    public void onSubespeciesCinegeticasRecibidas(MapSubespecieCinegetica subespeciesCinegeticasMap) {

                        List<SubespecieCinegetica> subespeciesCinegeticasList = subespeciesCinegeticasMap.getSubespecies();
                        subespeciesCinegeticas = filterSubespecies(subespeciesCinegeticasList, !cazaMenor);
                        huntedSpecieAC.setAdapter(new ArrayAdapter<SubespecieCinegetica>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, subespeciesCinegeticas));
                        if (datosCaceria.getSubespecieCinegeticaId() != 0) {
                            selectDefaultSubespecie(datosCaceria.getSubespecieCinegeticaId());
                            borrarSubespecie = findViewById(R.id.clearDatosCaceriaSubespecieBtn);
                            borrarSubespecie.setVisibility(View.VISIBLE);
                            huntedSpecieAC.setEnabled(false);
                        }
                    }
                });
            }
            // En caso de pulsar enter, comprobamos que pasa
            huntedSpecieAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Si es la tecla enter, la consumimos
                    return actionId == EditorInfo.IME_ACTION_DONE;
                }
            });
            huntedSpecieAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view,
                                        final int position, final long id) {
                    // The item is taken from the adapter at the clicked position, and the field is
                    // locked until its clear button is used.
                    especie = (SubespecieCinegetica) huntedSpecieAC.getAdapter().getItem(position);
                    borrarSubespecie = findViewById(R.id.clearDatosCaceriaSubespecieBtn);
                    borrarSubespecie.setVisibility(View.VISIBLE);
                    huntedSpecieAC.setEnabled(false);
                }
            });
            // Any edit drops the selection; a list click or the validator sets it again.
            huntedSpecieAC.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Set especie to null
                    especie = null;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            huntedSpecieAC.setThreshold(1);

            // Validation matches the text exactly against subspecies names and, as a side effect,
            // selects the first match. Text with no match is replaced by fixText's empty string,
            // so a free-typed subspecies is not kept.
            huntedSpecieAC.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {

                    for (int i = 0; i < subespeciesCinegeticas.size(); i++) {
                        if (subespeciesCinegeticas.get(i).getNombre().equals(text.toString())) {
                            especie = subespeciesCinegeticas.get(i);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public CharSequence fixText(CharSequence invalidText) {
                    return "";
                }
            });
        }

    }

    /**
     * Finds the first entry with the given id and shows its name. Because setText may fire the
     * watcher that nulls especie, especie is assigned after it. Nothing changes when the id is not
     * in the filtered list.
     */
    private void selectDefaultSubespecie(long subespecieCinegeticaId) {
        if (subespeciesCinegeticas != null && !subespeciesCinegeticas.isEmpty()) {
            for (SubespecieCinegetica subespecieCinegetica : subespeciesCinegeticas) {
                if (subespecieCinegetica.getSubespecieId() == subespecieCinegeticaId) {
                    huntedSpecieAC.setText(subespecieCinegetica.getNombre());
                    especie = subespecieCinegetica;
                    break;
                }
            }
        }
    }

    /**
     * Follows the same pattern as setOrganizadores, but the cached source is listGruposCacheados
     * read in onCreate. The remote request passes the profile's hunter id and a false flag.
     * Restoring a stored group locks the field behind its clear button.
     */
    private void setGruposCazador() {
        grupoCazadorAC = findViewById(R.id.datos_caceria_grupo_cazador_autocomplete);
        if (listGruposCacheados != null) {
            grupos = new ArrayList<>(listGruposCacheados);
            grupoCazadorAC.setAdapter(new ArrayAdapter<GrupoCazador>(this, android.R.layout.simple_list_item_1, grupos));

            // Recogemos datos existentes
            if (datosCaceria.getGrupoCazador() != null && !datosCaceria.getGrupoCazador().equals("") || datosCaceria.getGrupoCazadorId() != 0) {
                setGrupoCazador(datosCaceria.getGrupoCazador(), datosCaceria.getGrupoCazadorId());
                borrarGrupoCazador = findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        } else {

            Controlador.getInstance().getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), false, DatosCaceriaPasadaActivity.this, new GruposCallback() {
                @Override
                public void onGruposRecibidos(List<GrupoCazador> gruposPasadaResponse) {
                    grupos = new ArrayList<>(gruposPasadaResponse);
                    grupoCazadorAC.setAdapter(new ArrayAdapter<GrupoCazador>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, grupos));

                    if (datosCaceria.getGrupoCazador() != null && !datosCaceria.getGrupoCazador().equals("") || datosCaceria.getGrupoCazadorId() != 0) {
                        setGrupoCazador(datosCaceria.getGrupoCazador(), datosCaceria.getGrupoCazadorId());
                        borrarGrupoCazador = findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);

                    }
                }

                @Override
                public void onError(Exception exception) {
                    Log.d(TAG, "Error recuperando grupos cazador", exception);
                    grupos = new ArrayList<>();
                    grupoCazadorAC.setAdapter(new ArrayAdapter<GrupoCazador>(DatosCaceriaPasadaActivity.this, android.R.layout.simple_list_item_1, grupos));
                }
            });

        }

        // En caso de pulsar enter, comprobamos que pasa
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Si es la tecla enter, la consumimos
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The item is taken from the adapter at the clicked position, and the field is
                // locked until its clear button is used.
                grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(position);
                borrarGrupoCazador = findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        });
        // Nulls the selection on each edit and mirrors the text into the group name in
        // datosCaceria. setGrupoCazador therefore assigns grupoCazador only after its own setText.
        grupoCazadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("nullailizaosmo", "nullailizaosmo");
                grupoCazador = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("setteamos", "setteamos");
                datosCaceria.setGrupoCazador(grupoCazadorAC.getText().toString());
            }
        });
        grupoCazadorAC.setThreshold(1);
        // isValid accepts any text, so a typed group name is kept as is.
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
     * Shows 0 as an empty field and any other value as its decimal digits, so 12 gives "12". A
     * zero count and an unset count therefore look the same.
     */
    private void setTextInTextView(int data, TextView textView) {
        if (data == 0) {
            textView.setText("");
        } else {
            textView.setText(Integer.toString(data));
        }
    }

    /**
     * With any id set, this searches organizadores for the entry matching all three ids and shows
     * its name. With no match, the text and emisorOrganizador are left unchanged. With all ids
     * zero, a non-empty name is shown as typed text with no selection.
     */
    private void setOrganizador(String nombre, long organicaId, long grupoEmisorId, long organismoOficialId) {
        if (organicaId != 0 || grupoEmisorId != 0 || organismoOficialId != 0) {
            //Organizador de la lista
            if (organizadores != null && !organizadores.isEmpty()) {
                for (EmisorOrganizador organizadorDB : organizadores) {
                    if (organizadorDB.getOrganicaId() == organicaId && organizadorDB.getGrupoEmisorId() == grupoEmisorId && organizadorDB.getOrganismoOficialId() == organismoOficialId) {
                        organizadorAC.setText(organizadorDB.getNombre());
                        emisorOrganizador = organizadorDB;
                        break;
                    }
                }
            }
        } else {
            //Organizador introducido por el usuario
            if (nombre != null && !nombre.equals("")) {
                emisorOrganizador = null;
                organizadorAC.setText(nombre);
            }
        }
    }

    /**
     * A stored id is looked up in grupos, which holds either the cached or the remote groups.
     */
    private void setGrupoCazador(String nombre, long grupoCazadorId) {
        // A non-zero id that is not found in grupos still shows the stored name and leaves
        // grupoCazador null, which keeps the id at save time.
        if (grupoCazadorId != 0) {
            //Grupo cazador de la lista
            GrupoCazador encontrado = null;
            if (grupos != null && !grupos.isEmpty()) {
                for (GrupoCazador grupoCazadorCacheado : grupos) {
                    if (grupoCazadorCacheado.getGrupoId() == grupoCazadorId) {
                        encontrado = grupoCazadorCacheado;
                        grupoCazadorAC.setText(grupoCazadorCacheado.getNombre());
                        grupoCazador = grupoCazadorCacheado;
                        break;
                    }
                }
            }
            if (encontrado == null && nombre != null) {
                grupoCazadorAC.setText(nombre);
            }
        } else {
            //Grupo cazador introducido por el usuario
            if (nombre != null && !nombre.equals("")) {
                grupoCazador = null;
                grupoCazadorAC.setText(nombre);
            }
        }
    }

    /**
     * Reads the extras, the profile and its measurement system, gets the three DB helpers and
     * inflates the layout. It then runs the setup steps in a fixed order. The pickers, clear
     * buttons and role group come first, since loadDatosCaceria uses them. loadDatosCaceria then
     * runs before initTextViews and the three list setups, which need datosCaceria and the views
     * it looks up.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        caceriaId = intent.getLongExtra("CACERIAID", 0L);
        tipoCaceriaId = intent.getLongExtra("TIPOCACERIAID", 0L);
        cazaMenor = intent.getBooleanExtra("CAZAMENOR", false);
        futureEvent = intent.getBooleanExtra("FUTURE_EVENT", false);
        // The event is read as a Serializable extra and cast; null when the extra is absent.
        eventoPasado = (DetalleEventoPasadoJSON) intent.getSerializableExtra("servicio_detalle_evento_pasado");
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        // Used for the unit hints in loadDatosCaceria and for the distance unit check in
        // initTextViews.
        sistemaMedicionId = perfilCazador.getSistemaMedicionId();

        // A missing CACERIAID reads as 0, which is reported to Crashlytics before finish is
        // called.
        if (caceriaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));
            finish();
        }

        // Inicializamos los DB helper
        datosCaceriaDb = DatosCaceriaDbHelper.getInstance(this);
        personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(this);
        cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(this);

        // create a container View
        setContentView(R.layout.activity_datos_caceria);

        //Obtenemos de base de datos los grupos cazador disponibles.
        listGruposCacheados = dataManager.recuperarGruposCazador(DatosCaceriaPasadaActivity.this);

        // Opens ResultadosActivity for the same hunt with no transition animation. This screen is
        // not finished, so it stays in the back stack.
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(activity, ResultadosActivity.class);
                intent.putExtra("CACERIAID", caceriaId);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // DATOS CACERIA
        initDateSelectViews();//Data selector
        initTimeSelectViews();//Time selector

        initImageButtonViews();//Erase data related btn
        initRadioButtons();//Initialize RadioButtons

        loadDatosCaceria();//Load the general staff

        initSpinners();
        initTextViews();
        setSubespecies();
        setOrganizadores();
        setGruposCazador();
    }

    /**
     * Each show uses a fresh random UUID as its fragment tag, so a new picker never shares a tag
     * with an earlier one.
     */
    private void showDatePicker(Function1<Date, Unit> functionDate) {
        DatePickerFragmentPast datePickerFragmentPast = new DatePickerFragmentPast();
        datePickerFragmentPast.setListener(functionDate);
        datePickerFragmentPast.show(getSupportFragmentManager(),
                UUID.randomUUID().toString());
    }

}
