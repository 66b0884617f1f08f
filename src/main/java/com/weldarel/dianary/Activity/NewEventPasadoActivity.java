/*
 * Builds a form for recording a past hunt, sighting or other event, and gathers every choice into
 * one EventoPasadoJSON held in dataholder. Boolean extras read in onCreate pick one of three
 * modes. The mode decides whether a coto or an establecimiento sub-object exists, which layouts
 * and type spinner show, and which branch each listener takes. Input runs as a chain: the date
 * picker moves focus to the start time, the start time moves it to the end time, and leaving the
 * end time opens the type spinner while no subtype is set. Country, localidad and place-name
 * autocompletes write ids into the sub-object and lock or unlock one another through
 * setEnableByState. validateData marks errors on the views, and the accessors at the end let
 * listener classes in other files read and change this state.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.Establecimiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity to create a new Evento passado de CAZA o OBSERVACION
 */
public class NewEventPasadoActivity extends BaseActivity {

    private static String TAG = NewEventPasadoActivity.class.getSimpleName();

    private AutoCompleteTextView countryAutocomplete, paisAC;
    private ArrayList<Establecimiento> establecimientos;
    private ArrayList<Coto> cotos;
    /**
     * Delayed-filter autocompletes. nombreCotoAC holds the place name in the caceria and
     * observacion modes and nombreEstablecimientoAC holds it in the otro evento mode. localidadAC
     * is shared by all modes, and some of these fields are swapped through the accessors below.
     */
    private DelayAutoCompleteTextView localidadAC, nombreCotoAC, cotoAutocomplete, establecimientoAutocomplete, nombreEstablecimientoAC;
    private Button newEventPasadoBtn;
    private Spinner huntTypeSpinner, sightingTypeSpinner, otherEventTypeSpinner;
    private String[] huntTypeNames, sightingTypeNames, otherEventTypeNames, countryNames;
    private TextInputLayout paisACText, localidadACText, nombreCotoACText, nombreEstablecimientoACText;
    private LinearLayout layCoto, layEstablecimiento, restoDatosLocalidad;
    /**
     * fecha shows the picked day, and etHoraInicio and etHoraFin show times as HH:mm. All three
     * open pickers instead of the keyboard. provinceInput and acInput show the province and
     * getComunidadAutonoma of a picked place.
     */
    private EditText fecha, provinceInput, acInput, etHoraInicio, etHoraFin;
    /**
     * Clear (X) buttons. Each is shown once its field holds a picked value. Pressing one empties
     * the field, resets the matching value in dataholder to null or 0, and re-enables input.
     */
    private AppCompatImageButton borrarFecha, borrarPais, borrarLocalidadNombre, borrarCotoNombre, borrarEstablecimientoNombre,
            borrarHoraInicio, borrarHoraFin;
    private ArrayAdapter<String> huntTypeAdapter, sightingTypeAdapter, otherEventTypeAdapter, countryAdapter;

    private DataManager dataManager;

    /**
     * Single holder of everything entered: day, start and end instants, subtype id, and either a
     * coto or an establecimiento. Listeners in this class write it, and code elsewhere reaches it
     * through getDataholder.
     */
    private EventoPasadoJSON dataholder;
    private PerfilCazador perfilCazador;

    /**
     * Mode flags from the intent extras. Every mode-dependent branch tests caceria or observacion
     * first, then otro evento, so the coto sub-object wins if more than one flag is set.
     */
    private boolean isCaceria, isObservacion, isOtroEvento;
    private final int CODIGO_UBICACION = 111;
    private long paisId;

    /**
     * Intent extra keys that a caller sets to true to choose the mode of this screen.
     */
    public static final String IS_CACERIA = "IS_CACERIA";
    public static final String IS_OBSERVACION = "IS_OBSERVACION";
    public static final String IS_OTRO_EVENTO = "IS_OTRO_EVENTO";
    /**
     * Dialogs kept so that picking one bound can narrow the other: a start pick calls setMinTime
     * on the end dialog, and an end pick calls setMaxTime on the start dialog. Each field replaces
     * its reference whenever it opens a new dialog.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio, timePickerDialogCustomFin;

    /**
     * Pieces used to build the HH:mm text in obtenerHora. CERO pads a single-digit hour or minute.
     */
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event_pasado);

        //Leer el parámetro para saber que se ha venido desde "Nueva Caceria" o desde "Nueva Observacion"
        isCaceria = getIntent().getBooleanExtra(IS_CACERIA, false);
        isObservacion = getIntent().getBooleanExtra(IS_OBSERVACION, false);
        isOtroEvento = getIntent().getBooleanExtra(IS_OTRO_EVENTO, false);

        //Load data
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        // Profile kept for the permission check on hunt types; setAutocompletes reads the profile
        // country again through the controller.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Initialize dataholder class
        dataholder = new EventoPasadoJSON();

        layCoto = findViewById(R.id.lay_coto);
        layEstablecimiento = findViewById(R.id.lay_establecimiento);
        newEventPasadoBtn = findViewById(R.id.new_event_evento_pasado_btn);

        // Each mode stores its own event type id and creates only the sub-object its listeners
        // use: caceria and observacion get a coto, otro evento gets an establecimiento. If no
        // extra is true, none of these branches runs and the holder has neither.
        if(isCaceria){
            //Título para el toolbar
            setToolbarTitle(getString(R.string.nueva_caceria_pasada_btn));
            dataholder.setTipoEventoId(1);
            dataholder.setCoto(new CotoEventoJSON());
            layCoto.setVisibility(View.VISIBLE);
            layEstablecimiento.setVisibility(View.GONE);
            newEventPasadoBtn.setText(R.string.nueva_caceria_pasada_btn);
        } else if(isObservacion) {
            //Título para el toolbar
            setToolbarTitle(getString(R.string.nueva_observacion_pasada_btn));
            dataholder.setTipoEventoId(4);
            dataholder.setCoto(new CotoEventoJSON());
            layCoto.setVisibility(View.VISIBLE);
            layEstablecimiento.setVisibility(View.GONE);
            newEventPasadoBtn.setText(R.string.nueva_observacion_pasada_btn);
        } else if(isOtroEvento) {
            //Título para el toolbar
            setToolbarTitle(getString(R.string.nuevo_otro_evento_pasado_btn));
            dataholder.setTipoEventoId(3);
            dataholder.setEstablecimiento(new EstablecimientoEventoJSON());
            layCoto.setVisibility(View.GONE);
            layEstablecimiento.setVisibility(View.VISIBLE);
            newEventPasadoBtn.setText(R.string.nuevo_otro_evento_pasado_btn);
        }

        // Order matters here. setAutocompletes reads the sub-object created above to choose the
        // starting country, so the mode branch must run first.
        initImageButtonViews();
        setAutocompletes();
        setSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        GlobalCustomUtil.hideKeyboard(this);
        // Initialize onClickListener for submit button
        newEventPasadoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Validate required fields
                if(validateData()) {
                    Toasty.success(currentActivity, R.string.nuevo_evento_insertado, Toast.LENGTH_SHORT).show();
                    finish((Activity) currentActivity, ListadoEventoPasadoActivity.class);
                }
            }
        });
        // Submit handling lives in NewEventPasadoActivitySaveClickListener, which reaches this
        // activity's holder, views and validation through the public and static accessors at the
        // end of the class.
        newEventPasadoBtn.setOnClickListener(new NewEventPasadoActivitySaveClickListener(this));
    }

    /**
     * Makes the date field open DatePickerFragmentPast on focus or click instead of the keyboard.
     * One callback serves both paths. It stores the day, locks the field behind its X button,
     * moves any stored start and end times onto the new day, and advances focus to the first time
     * field still empty.
     */
    private void initDateSelectViews() {
        fecha = findViewById(R.id.holder_evento_pasado_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        Function1<Date, Unit> callback = date -> {
            dataholder.setFecha(date);
            // The LONG format follows the device locale and is for display only; the holder keeps
            // the Date itself.
            fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
            borrarFecha = findViewById(R.id.clearAddEventoPasado_caceriaFechaBtn);
            borrarFecha.setVisibility(View.VISIBLE);
            // A disabled view takes neither focus nor clicks, so the picker cannot reopen until
            // borrarFecha enables the field again.
            fecha.setEnabled(false);

            //Si tenemos fecha inicial y final para mantener la coherencia de horas
            if(dataholder.getFechaDesde() != null || dataholder.getFechaHasta() != null) {
                //Recogemos la fecha seleccionada
                Calendar fechaNueva = Calendar.getInstance();
                fechaNueva.setTime(dataholder.getFecha());

                if(dataholder.getFechaDesde() != null) {
                    //Ponemos la fecha Desde con hora, min y seg
                    Calendar fInicioCal = Calendar.getInstance();
                    fInicioCal.setTime(dataholder.getFechaDesde());

                    fInicioCal.set(Calendar.YEAR, fechaNueva.get(Calendar.YEAR));
                    fInicioCal.set(Calendar.MONTH, fechaNueva.get(Calendar.MONTH));
                    fInicioCal.set(Calendar.DAY_OF_MONTH, fechaNueva.get(Calendar.DAY_OF_MONTH));

                    dataholder.setFechaDesde(fInicioCal.getTime());
                }

                if(dataholder.getFechaHasta() != null){
                    //Ponemos la fecha Hasta con hora, min y seg
                    Calendar fFinCal = Calendar.getInstance();
                    fFinCal.setTime(dataholder.getFechaHasta());

                    fFinCal.set(Calendar.YEAR, fechaNueva.get(Calendar.YEAR));
                    fFinCal.set(Calendar.MONTH, fechaNueva.get(Calendar.MONTH));
                    fFinCal.set(Calendar.DAY_OF_MONTH, fechaNueva.get(Calendar.DAY_OF_MONTH));

                    dataholder.setFechaHasta(fFinCal.getTime());
                }
            }

            //Pasamos al siguiente campo de Hora Desde
            if(dataholder.getFechaDesde() == null && etHoraInicio != null) {
                etHoraInicio.findFocus();
                etHoraInicio.requestFocus();
            } else {
                if(dataholder.getFechaHasta() == null && etHoraFin != null) {
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }
            }
            return null;
        };
        // The picker opens when the field gains focus. The click listener covers taps while the
        // field already has focus, since such taps fire no focus change. The keyboard is hidden
        // first because the view is still an EditText.
        fecha.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePicker(callback);
            }
        });
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(callback);
            }
        });
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Finds the date and time fields and wires every clear (X) button. Each handler empties its
     * view, resets the matching holder value and re-enables input. The location handlers also
     * reset dependent fields, because country, localidad and place name are chained: a picked
     * place fixes localidad and locks country.
     */
    private void initImageButtonViews() {
        fecha = findViewById(R.id.holder_evento_pasado_fecha);
        etHoraInicio = findViewById(R.id.holder_evento_pasado_hora_inicio);
        etHoraFin = findViewById(R.id.holder_evento_pasado_hora_fin);

        borrarFecha = findViewById(R.id.clearAddEventoPasado_caceriaFechaBtn);
        // Only the day is cleared here; the stored start and end instants keep whatever day they
        // had until a new date is picked.
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fecha = findViewById(R.id.holder_evento_pasado_fecha);
                fecha.setText("");
                dataholder.setFecha(null);
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });

        borrarHoraInicio = findViewById(R.id.clearAddEventoPasado_caceriaHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_evento_pasado_hora_inicio);
                etHoraInicio.setText("");
                // The end dialog built earlier keeps the minimum it got through setMinTime. The
                // next time the end field opens, it builds a new dialog, and with the start now
                // null that dialog has the full MIN to MAX range.
                dataholder.setFechaDesde(null);
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });

        borrarHoraFin = findViewById(R.id.clearAddEventoPasado_caceriaHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_evento_pasado_hora_fin);
                etHoraFin.setText("");
                dataholder.setFechaHasta(null);
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });

        //CoTo inputs
        borrarPais = findViewById(R.id.clearCotoPaisBtn);
        borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
        borrarEstablecimientoNombre = findViewById(R.id.clearEstablecimientoNombreBtn);

        // Resets the whole location chain: country text, localidad text, info panels and every id
        // in the active sub-object, then unlocks the country field. Emptying the country text
        // already runs the country TextWatcher, which sets pais to empty and paisId to 0. The
        // resets below repeat that and also zero the place and localidad ids.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paisAC = findViewById(R.id.autoCompleteCotoPais);
                paisAC.setText("");
                findViewById(R.id.layout_info_coto).setVisibility(View.GONE);

                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);


                borrarPais.setVisibility(View.GONE);

                //borramos localidad y nombre coto
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarEstablecimientoNombre.setVisibility(View.GONE);
                // localidadAC is assigned in setAutocompletes, which onCreate calls after this
                // method, so it is set by the time any click arrives.
                localidadAC.setText("");
                if(isCaceria || isObservacion) {
                    dataholder.getCoto().setCotoId(0);
                    dataholder.getCoto().setLocalidadId(0);
                    dataholder.getCoto().setPaisId(0);
                    dataholder.getCoto().setPais("");
                } else if(isOtroEvento) {
                    dataholder.getEstablecimiento().setEstablecimientoId(0);
                    dataholder.getEstablecimiento().setLocalidadId(0);
                    dataholder.getEstablecimiento().setPaisId(0);
                    dataholder.getEstablecimiento().setPais("");
                }
                paisAC.setEnabled(true);
                // Black marks an editable field; fields locked by a picked place are painted
                // #808080.
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });
        // Clears the localidad text and id, hides the province panel, and then also clears the
        // place name, because a picked coto or establecimiento brings its own localidad.
        // setEnableByState(true) unlocks name, localidad and country, and focus is left on the
        // name field.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText("");
                if(isCaceria || isObservacion)
                    dataholder.getCoto().setLocalidadId(0);
                else if(isOtroEvento)
                    dataholder.getEstablecimiento().setLocalidadId(0);
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));

                //Ocultamos los campos de la localidad
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                restoDatosLocalidad.setVisibility(View.GONE);

                if(!isCaceria && !isObservacion) {
                    //limpiamos establecimiento
                    if(isOtroEvento) {
                        establecimientoAutocomplete = findViewById(R.id.holder_establecimiento_nombreAC);
                        establecimientoAutocomplete.setText("");
                        setEnableByState(true);
                        // Called with 0, so the localidad text is left as it is; it was already
                        // emptied above.
                        clearFieldsByEstablecimiento(0);
                        findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                        establecimientoAutocomplete.requestFocus();
                        establecimientoAutocomplete.setEnabled(true);
                        borrarLocalidadNombre.setVisibility(View.GONE);
                        borrarEstablecimientoNombre.setVisibility(View.GONE);
                    }
                } else {
                    //Coto
                    cotoAutocomplete = findViewById(R.id.holder_coto_nombreAC);
                    cotoAutocomplete.setText("");
                    setEnableByState(true);
                    clearFieldsByCoto(0);
                    findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                    cotoAutocomplete.requestFocus();
                    cotoAutocomplete.setEnabled(true);
                    borrarLocalidadNombre.setVisibility(View.GONE);
                    borrarCotoNombre.setVisibility(View.GONE);
                }
            }
        });
        // Emptying the name text runs the name TextWatcher first. If a coto id is stored, that
        // watcher unlocks the fields and empties localidad, then zeroes the id and stores the
        // empty name. This handler then hides the province panel, clears its two texts and shows
        // the country X so another country can be chosen.
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
                nombreCotoAC.setText("");
                setEnableByState(true);
                clearFieldsByCoto(0);

                //Ocultamos los campos de la localidad
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                //Nos situamos en el input del nuevo cotoNombre
                nombreCotoAC.requestFocus();
            }
        });
        // Same flow as the coto name handler, for the otro evento mode. It works on the
        // establecimiento sub-object through the establecimiento name TextWatcher.
        borrarEstablecimientoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);
                nombreEstablecimientoAC.setText("");
                setEnableByState(true);
                clearFieldsByEstablecimiento(0);

                //Ocultamos los campos de la localidad
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                //Nos situamos en el input del nuevo estabNombre
                nombreEstablecimientoAC.requestFocus();
            }
        });
    }

    /**
     * Wires the start and end fields to build a TimePickerDialogCustom on focus or click. The
     * start dialog's upper bound is the stored end time and the end dialog's lower bound is the
     * stored start time, so the pickers keep start no later than end. With no counterpart stored,
     * the MIN to MAX constants are used.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_evento_pasado_hora_inicio);
        etHoraFin = findViewById(R.id.holder_evento_pasado_hora_fin);

        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Example: with an end of 18:45 stored, the start dialog is built with
                // MIN_HOUR:MIN_MINUTES as its lower bound and 18:45 as its upper bound. Hour and
                // minute are read in GlobalCustomUtil's time zone, the same zone obtenerHora uses
                // to build the stored instants.
                if(dataholder.getFechaHasta() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataholder.getFechaHasta());

                    // For the start field, the related field is the end field, so focus moves
                    // there after a pick. borrarHoraFin is passed as the button to click when the
                    // stored end falls before the new start.
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, borrarHoraInicio,
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, borrarHoraInicio,
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        // Tap path for a start field that already has focus; it builds the dialog with the same
        // bounds as the focus path above.
        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(dataholder.getFechaHasta() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataholder.getFechaHasta());

                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, borrarHoraInicio,
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, borrarHoraFin, borrarHoraInicio,
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        etHoraFin.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if(dataholder.getFechaDesde() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataholder.getFechaDesde());
                    Log.d(TAG, "minHour-->"+cal.get(Calendar.HOUR_OF_DAY)+" minMinutes-->"+cal.get(Calendar.MINUTE));
                    // The end dialog gets no related field, so an end pick does not move focus.
                    // borrarHoraInicio is passed so that a stored start later than the new end
                    // gets cleared.
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, borrarHoraFin,
                            false, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, borrarHoraFin,
                            false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            } else {
                //valor por defecto del spinner
                if(dataholder.getSubtipoEventoId() == 0){
                    huntTypeSpinner = findViewById(R.id.hunt_type_spinner);
                    Spinner tipoSpinner = isCaceria ? huntTypeSpinner
                            : isObservacion ? sightingTypeSpinner
                            : isOtroEvento ? otherEventTypeSpinner : huntTypeSpinner;
                    tipoSpinner.requestFocus();
                    tipoSpinner.performClick();
                }
            }
        });
        // Tap path for an end field that already has focus; its lower bound comes from fechaDesde
        // exactly as in the focus path.
        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(dataholder.getFechaDesde() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataholder.getFechaDesde());
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, borrarHoraFin,
                            false, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, borrarHoraInicio, borrarHoraFin,
                            false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }

        });
        etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Builds the three location autocompletes and their rules. Country comes from the fixed
     * country_names array, where array index i stands for country id i + 1. The localidad and
     * place-name adapters are built with a country id, and picking a new country pushes that id
     * into them. Picking a place fills and locks localidad and country, and editing the name again
     * unlocks them.
     */
    private void setAutocompletes() {

        paisAC = findViewById(R.id.autoCompleteCotoPais);
        nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
        nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);
        //Autocompletar NombreCoto ProgressBar
        ProgressBar cotoNombreACLoadingIndicator = findViewById(R.id.cotoNombreACLoadingIndicator);
        ProgressBar establecimientoNombreACLoadingIndicator = findViewById(R.id.establecimientoNombreACLoadingIndicator);
        //Autocompletar Localidad. Localidad según el coto
        localidadAC = findViewById(R.id.holder_coto_localidadAC);
        //Autocompletar Localidad ProgressBar
        ProgressBar cotoLocalidadACLoadingIndicator = findViewById(R.id.cotoLocalidadACLoadingIndicator);

        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);



        //0 PAIS
        long paisId = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();
        long paisIdConfig = 0;
        if(isCaceria || isObservacion) {
            paisIdConfig = dataholder.getCoto().getPaisId();
            if(paisIdConfig == 0)
                paisIdConfig = paisId;
        } else if(isOtroEvento) {
            paisIdConfig = dataholder.getEstablecimiento().getPaisId();
            if(paisIdConfig == 0)
                paisIdConfig = paisId;
        }

        //1 NOMBRE COTO
        long localidadIdConfig = 0;
        if(isCaceria || isObservacion) {
            localidadIdConfig = dataholder.getCoto().getLocalidadId();
        } else if(isOtroEvento) {
            localidadIdConfig = dataholder.getEstablecimiento().getLocalidadId();
        }
        // Both name adapters are built in every mode. Only the one for the current mode is
        // attached, but the country item listener updates both.
        CotoAutoCompleteAdapter adapterCoto = new CotoAutoCompleteAdapter(this, paisIdConfig, localidadIdConfig);
        EstablecimientoAutoCompleteAdapter adapterEstablecimiento = new EstablecimientoAutoCompleteAdapter(this, paisIdConfig, localidadIdConfig);

        if(isCaceria || isObservacion) {
            nombreCotoAC.setAdapter(adapterCoto);
            nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On leaving the name field, the name is checked and its error text shown or
                    // hidden. If text was typed but no suggestion was picked (id 0), the fields
                    // are unlocked so country and localidad can be entered by hand, and the
                    // keyboard is set to stay hidden. Passing the id 0 to clearFieldsByCoto keeps
                    // the localidad text.
                    if (! hasFocus) {
                        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                        TextView errorText = findViewById(R.id.holder_coto_nombreACTextError);
                        ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(), nombreCotoACText,
                                errorText);

                        if (dataholder.getCoto().getName() != null && !"".equals(dataholder.getCoto().getName())) {
                            //No se ha terminado de seleccionar un Coto de la lista, ignorar lo que hay escrito
                            findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                            if(dataholder.getCoto().getCotoId() == 0){
                                setEnableByState(true);
                                clearFieldsByCoto(dataholder.getCoto().getCotoId());
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                    }
                }
            });
            // Suggestions are requested from the first typed character.
            nombreCotoAC.setThreshold(1);
            nombreCotoAC.setLoadingIndicator(cotoNombreACLoadingIndicator);
            //Valor seleccionado
            nombreCotoAC.setOnItemClickListener((parent, view, position, id) -> {
                DetalleCoto coto;
                coto = (DetalleCoto) parent.getItemAtPosition(position);
                dataholder.getCoto().setName(coto.getNombre());
                dataholder.getCoto().setCotoId(coto.getCotoId());
                dataholder.getCoto().setLocalidadId(coto.getLocalidadId());
                //Se deshabilitan los campos
                setEnableByState(false);
                populateFieldsByCoto(coto);
                //Mostramos la información
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(coto.getProvincia());
                acInput.setText(coto.getComunidadAutonoma());

                //Ocultamos el X de borrado de PAIS
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                // clear borrar localidad
                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setEnabled(false);
                // Gray text marks a field locked by a picked place.
                localidadAC.setTextColor(Color.parseColor("#808080"));



                //VALIDATE
                nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                TextView errorText = findViewById(R.id.holder_coto_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(), nombreCotoACText, errorText);
            });
            nombreCotoAC.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit of the name detaches it from a picked coto. A stored id first
                    // unlocks the fields and empties localidad; then the id becomes 0 and the raw
                    // text is kept as the name. With id 0, validateData then requires a valid
                    // country and localidad as well.
                    if(dataholder.getCoto().getCotoId() != 0) {
                        setEnableByState(true);
                        clearFieldsByCoto(dataholder.getCoto().getCotoId());
                    }
                    dataholder.getCoto().setCotoId(0);
                    dataholder.getCoto().setName(nombreCotoAC.getText().toString());
                }
            });
        } else if(isOtroEvento) {
            // Same flow as the coto branch, over the establecimiento sub-object with its own
            // views, error texts and loading indicator.
            nombreEstablecimientoAC.setAdapter(adapterEstablecimiento);

            nombreEstablecimientoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                        TextView errorText = findViewById(R.id.holder_establecimiento_nombreACTextError);
                        ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(), nombreEstablecimientoACText,
                                errorText);

                        if (dataholder.getEstablecimiento().getName() != null && !"".equals(dataholder.getEstablecimiento().getName())) {
                            //No se ha terminado de seleccionar un Establecimiento de la lista, ignorar lo que hay escrito
                            findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                            if (dataholder.getEstablecimiento().getEstablecimientoId() == 0) {
                                setEnableByState(true);
                                clearFieldsByEstablecimiento(dataholder.getEstablecimiento().getEstablecimientoId());
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                    }
                }
            });
            nombreEstablecimientoAC.setThreshold(1);
            nombreEstablecimientoAC.setLoadingIndicator(establecimientoNombreACLoadingIndicator);
            //Valor seleccionado
            nombreEstablecimientoAC.setOnItemClickListener((parent, view, position, id) -> {
                DetalleEstablecimiento establecimiento;
                establecimiento = (DetalleEstablecimiento) parent.getItemAtPosition(position);

                dataholder.getEstablecimiento().setName(establecimiento.getNombre());
                dataholder.getEstablecimiento().setEstablecimientoId(establecimiento.getEstablecimientoId());
                dataholder.getEstablecimiento().setLocalidadId(establecimiento.getLocalidadId());
                //Se deshabilitan los campos
                setEnableByState(false);
                populateFieldsByEstablecimiento(establecimiento);
                //Mostramos la información
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(establecimiento.getProvincia());
                acInput.setText(establecimiento.getComunidadAutonoma());

                //Ocultamos el X de borrado de PAIS
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                // clear borrar localidad
                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));



                //VALIDATE
                nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                TextView errorText = findViewById(R.id.holder_establecimiento_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(), nombreEstablecimientoACText, errorText);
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
                    if (dataholder.getEstablecimiento().getEstablecimientoId() != 0) {
                        setEnableByState(true);
                        clearFieldsByEstablecimiento(dataholder.getEstablecimiento().getEstablecimientoId());
                    }
                    dataholder.getEstablecimiento().setEstablecimientoId(0);
                    dataholder.getEstablecimiento().setName(nombreEstablecimientoAC.getText().toString());
                }
            });
        }



        //RemoteAutoCompleteAdapter con un servicio remoto
        new RemoteAutoCompleteAdapter(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String filter) {
                try {
                    // Country precedence: the sub-object's country when it is not 0, otherwise the
                    // profile country. With no mode set, the id is 0.
                    long finalPaisIdConfig2 = paisId; //Predeterminado
                    if(isCaceria || isObservacion) {
                        if(dataholder.getCoto().getPaisId() != 0)
                            finalPaisIdConfig2 = dataholder.getCoto().getPaisId();
                    } else if(isOtroEvento) {
                        if(dataholder.getEstablecimiento().getPaisId() != 0)
                            finalPaisIdConfig2 = dataholder.getEstablecimiento().getPaisId();
                    } else {
                        finalPaisIdConfig2 = 0;
                    }

                    return (List<LocalidadJSON>) controlador.getApiManager().getLocalidadesAutoCompleteFuture(NewEventPasadoActivity.this, finalPaisIdConfig2, filter).get();
                } catch (InterruptedException e) {
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    return new ArrayList<>();
                }
            }
        });

        //2 LOCALIDAD
        long finalPaisIdConfig3 = paisId; //Predeterminado
        if(isCaceria || isObservacion) {
            if(dataholder.getCoto().getPaisId() != 0) {
                finalPaisIdConfig3 = dataholder.getCoto().getPaisId();
            }
        } else if(isOtroEvento) {
            if(dataholder.getEstablecimiento().getPaisId() != 0)
                finalPaisIdConfig3 = dataholder.getEstablecimiento().getPaisId();
        } else {
            finalPaisIdConfig3 = 0;
        }

        LocalidadAutoCompleteAdapter adapterLocalidad = new LocalidadAutoCompleteAdapter(this, finalPaisIdConfig3);
        localidadAC.setAdapter(adapterLocalidad);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(cotoLocalidadACLoadingIndicator);
        // Stores the picked localidad id on the active sub-object and re-validates at once, so the
        // error text clears without waiting for focus loss. The name adapter is then re-attached,
        // and NewEventPasadoActivityNombreFocusRunnable is run directly on this thread rather than
        // posted.
        localidadAC.setOnItemClickListener((parent, view, position, id) -> {
            LocalidadJSON localidad;
            localidad = (LocalidadJSON) parent.getItemAtPosition(position);

            if(isCaceria || isObservacion)
                dataholder.getCoto().setLocalidadId(localidad.getId());
            else if(isOtroEvento)
                dataholder.getEstablecimiento().setLocalidadId(localidad.getId());

            //VALIDATE
            TextInputLayout ACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
            TextView errorText = findViewById(R.id.holder_cotoLocalidadACTextError);
            if(isCaceria || isObservacion) {
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getLocalidadId(), ACText, errorText);
            } else if(isOtroEvento) {
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getLocalidadId(), ACText, errorText);
            }

            if(isCaceria || isObservacion)
                nombreCotoAC.setAdapter(adapterCoto);
            else if(isOtroEvento)
                nombreEstablecimientoAC.setAdapter(adapterEstablecimiento);
            new NewEventPasadoActivityNombreFocusRunnable(this).run();
        });
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field re-checks that a localidad id is stored. Typing alone never
                // sets an id, so text with no picked suggestion fails this check unless an earlier
                // pick left an id behind.
                if(! hasFocus) {
                    //VALIDATE
                    TextInputLayout ACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView errorText = findViewById(R.id.holder_cotoLocalidadACTextError);
                    if(isCaceria || isObservacion) {
                        ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getLocalidadId(), ACText, errorText);
                    } else if(isOtroEvento) {
                        ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getLocalidadId(), ACText, errorText);
                    }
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
                // Free text is stored only while the field has focus. Text set by code while the
                // field is unfocused, such as a place's localidad or an emptied field, is
                // therefore not copied into the holder's localidad name.
                if(localidadAC.hasFocus()) {
                    if(isCaceria || isObservacion)
                        dataholder.getCoto().setLocalidad(localidadAC.getText().toString());
                    else if(isOtroEvento)
                        dataholder.getEstablecimiento().setLocalidad(localidadAC.getText().toString());
                }
            }
        });

        // The country starts locked in gray with its X shown; the user presses X to unlock it and
        // choose another country.
        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));

        // Array index i maps to country id i + 1, both when typed text is matched and when the
        // profile default is shown. Id 0 means no valid country.
        final String[] countryNames = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this,
                R.layout.list_item_fixed_size_android, countryNames);
        paisAC.setAdapter(countryAdapter);
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean paisValido = false;
                for(int i=0; i<countryNames.length; i++) {
                    if(countryNames[i].equals(paisAC.getText().toString())) {
                        if(isCaceria || isObservacion) {
                            dataholder.getCoto().setPais(countryNames[i]);
                            // The id is i + 1 here for the same reason, matching the name index + 1
                            // used by the item click listener and the paisId - 1 used for the
                            // default below.
                            dataholder.getCoto().setPaisId(i+1);
                        } else if(isOtroEvento) {
                            dataholder.getEstablecimiento().setPais(countryNames[i]);
                            dataholder.getEstablecimiento().setPaisId(i+1);
                        }
                        paisValido = true;
                    }
                }

                if(! paisValido) {
                    if(isCaceria || isObservacion) {
                        dataholder.getCoto().setPais("");
                        dataholder.getCoto().setPaisId(0);
                    } else if(isOtroEvento) {
                        dataholder.getEstablecimiento().setPais("");
                        dataholder.getEstablecimiento().setPaisId(0);
                    }
                }
            }
        });

        // AutoCompleteTextView runs this validator when it loses focus. Text not exactly equal to
        // a listed name is replaced with fixText's empty string, and the TextWatcher then turns
        // that into paisId 0.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                Log.v("Test","Checking if valid: "+ text);

                boolean paisValido = false;
                for(int i=0; i<countryNames.length; i++) {
                    if (countryNames[i].equals(text))
                        paisValido = true;
                }

                return paisValido;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // Picking a country drops any picked place and unlocks the fields. It pushes the new
        // country id into the name and localidad adapters and clears the localidad id and text, so
        // a localidad from the previous country cannot stay selected.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Quitamos el Coto
                if(isCaceria || isObservacion) {
                    dataholder.getCoto().setCotoId(0);
                    dataholder.getCoto().setName("");
                    if (nombreCotoAC !=null)
                        setEnableByState(true);
                } else if(isOtroEvento) {
                    dataholder.getEstablecimiento().setEstablecimientoId(0);
                    dataholder.getEstablecimiento().setName("");
                    if (nombreEstablecimientoAC != null)
                        setEnableByState(true);
                }
                // The position indexes the filtered dropdown, so the id comes from the picked name.
                long paisElegido = java.util.Arrays.asList(countryNames).indexOf(paisAC.getText().toString()) + 1;
                // Example: picking the third name gives indexOf 2, so id 3. Text not found gives
                // -1 + 1, so 0.
                if(adapterCoto != null) {
                    // Both name adapters and the localidad adapter get the new country id. This
                    // keeps later remote searches limited to the chosen country.
                    adapterCoto.setPaisId(paisElegido);
                    adapterEstablecimiento.setPaisId(paisElegido);
                }

                //Quitamos la Localidad
                if(adapterLocalidad != null) {
                    adapterLocalidad.setPaisId(paisElegido);
                }
                // The localidad id is reset here and the localidad text is cleared below.
                if(isCaceria || isObservacion) {
                    if(dataholder.getCoto().getLocalidadId() != 0)
                    dataholder.getCoto().setLocalidadId(0);
                } else if(isOtroEvento) {
                    if(dataholder.getEstablecimiento().getLocalidadId() != 0)
                        dataholder.getEstablecimiento().setLocalidadId(0);
                }
                if(localidadAC != null) {
                    localidadAC.setText("");
                }
            }
        });

        //Le ponemos como valor por defecto el Pais del perfil
        if(paisId != 0)
            paisAC.setText(countryNames[(int)paisId-1]);
    }

    /**
     * Empties localidad only when a non-zero coto id is given; callers pass the current id, so 0
     * leaves the text unchanged.
     */
    private void clearFieldsByCoto(long cotoId){
        if(cotoId != 0){
            localidadAC.setText("");
        }
    }

    /**
     * Same rule as clearFieldsByCoto, keyed on an establecimiento id.
     */
    private void clearFieldsByEstablecimiento(long establecimientoId){
        if(establecimientoId != 0){
            localidadAC.setText("");
        }
    }

    //Activa o desactiva el Nombre del coto y los campos de la localidad
    private void setEnableByState(boolean enable){
        if(isCaceria || isObservacion) {
            if (!enable) {
                borrarCotoNombre.setVisibility(View.VISIBLE);
            } else {
                borrarCotoNombre.setVisibility(View.GONE);
            }
            nombreCotoAC.setEnabled(enable);
        } else if(isOtroEvento) {
            if (!enable) {
                borrarEstablecimientoNombre.setVisibility(View.VISIBLE);
            } else {
                borrarEstablecimientoNombre.setVisibility(View.GONE);
            }
            nombreEstablecimientoAC.setEnabled(enable);
        }

        localidadAC.setEnabled(enable);
        paisAC.setEnabled(enable);
    }

    /**
     * Sets only the visible localidad text; the caller stores the coto's localidad id itself.
     */
    private void populateFieldsByCoto(DetalleCoto coto){
        localidadAC.setText(coto.getLocalidad());
    }

    private void populateFieldsByEstablecimiento(DetalleEstablecimiento establecimiento){
        localidadAC.setText(establecimiento.getLocalidad());
    }


    /**
     * Shows only the spinner for the current mode, fills it from the matching string array and
     * stores the selected position as the subtype id. Position 0 is a placeholder: it stores 0 and
     * paints the text black. Any other position is painted with third_color.
     */
    private void setSpinners() {
        huntTypeSpinner = findViewById(R.id.hunt_type_spinner);
        sightingTypeSpinner = findViewById(R.id.sighting_type_spinner);
        otherEventTypeSpinner = findViewById(R.id.other_event_type_spinner);

        //hunt type
        if(isCaceria) {
            huntTypeSpinner.setVisibility(View.VISIBLE);
            sightingTypeSpinner.setVisibility(View.GONE);
            otherEventTypeSpinner.setVisibility(View.GONE);

            huntTypeNames = getResources().getStringArray(R.array.tipo_caceria);
            huntTypeAdapter = new ArrayAdapter<>(this,
                    R.layout.list_item_fixed_size_android, huntTypeNames);
            huntTypeSpinner.setAdapter(huntTypeAdapter);
            huntTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        // Positions 6 and 7 are kept only when
                        // SuscripcionMobileCustomUtil.hasPermissionBlanco allows them for this
                        // profile. Otherwise the spinner goes back to the placeholder and the
                        // subtype returns to 0.
                        if (position == 6 || position == 7) {
                            //Comprobar permisos FREE/PREMIUM
                            if (SuscripcionMobileCustomUtil.hasPermissionBlanco(NewEventPasadoActivity.this, perfilCazador, true)) {
                                //Guardamos el id del tipo de evento
                                dataholder.setSubtipoEventoId(position);
                            } else {
                                //Reseteamos el spinner
                                huntTypeSpinner.setSelection(0);
                                dataholder.setSubtipoEventoId(0);
                            }
                        } else {
                            dataholder.setSubtipoEventoId(position);
                        }
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    } else {
                        //black
                        dataholder.setSubtipoEventoId(0);
                        //Coloreamos el texto del spinner
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            if(isObservacion) {
                huntTypeSpinner.setVisibility(View.GONE);
                sightingTypeSpinner.setVisibility(View.VISIBLE);
                otherEventTypeSpinner.setVisibility(View.GONE);
                //sighting type spinner
                sightingTypeNames = getResources().getStringArray(R.array.tipo_observacion);
                sightingTypeAdapter = new ArrayAdapter<>(this,
                        R.layout.list_item_fixed_size_android, sightingTypeNames);
                sightingTypeSpinner.setAdapter(sightingTypeAdapter);
                sightingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Same placeholder rule as the hunt spinner, with no permission check on
                        // any position.
                        if (position != 0) {
                            //Guardamos el id del tipo de evento
                            dataholder.setSubtipoEventoId(position);
                            //Coloreamos el texto del spinner
                            ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                        } else {
                            //black
                            dataholder.setSubtipoEventoId(0);
                            //Coloreamos el texto del spinner
                            ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                if(isOtroEvento) {
                    huntTypeSpinner.setVisibility(View.GONE);
                    sightingTypeSpinner.setVisibility(View.GONE);
                    otherEventTypeSpinner.setVisibility(View.VISIBLE);
                    //other event type spinner
                    otherEventTypeNames = getResources().getStringArray(R.array.tipo_otro_evento);
                    otherEventTypeAdapter = new ArrayAdapter<>(this,
                            R.layout.list_item_fixed_size_android, otherEventTypeNames);
                    otherEventTypeSpinner.setAdapter(otherEventTypeAdapter);
                    otherEventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Same placeholder rule for the otro evento types; every non-zero
                            // position is stored as is.
                            if (position != 0) {
                                //Guardamos el id del tipo de evento
                                dataholder.setSubtipoEventoId(position);
                                //Coloreamos el texto del spinner
                                ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                            } else {
                                //black
                                dataholder.setSubtipoEventoId(0);
                                //Coloreamos el texto del spinner
                                ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Show Date Picker dialog for Evento pasado.
     */
    private void showDatePicker(Function1<Date, Unit> callback) {
        // Each request builds a new fragment shown under a fresh random UUID tag, and the callback
        // is its only link back to this activity.
        DatePickerFragmentPast datePicker = new DatePickerFragmentPast();
        datePicker.setListener(callback);
        datePicker.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Builds and shows a TimePickerDialogCustom with the given min and max hour and minute, and
     * returns it so the caller can keep it for later bound changes. etTimePick is the field being
     * set and relatedTimePick the field to focus next, or null for none. limpiarRelatedTimePick is
     * the X button of the other bound, clicked when the new time conflicts with it.
     */
    private TimePickerDialogCustom obtenerHora(EditText etTimePick, EditText relatedTimePick,
                                               ImageButton limpiarRelatedTimePick, ImageButton limpiarEtTimePick,
                                               boolean esHoraInicio,
                                               int minHour, int minMinutes,
                                               int maxHour, int maxMinutes) {
        TimePickerDialogCustom recogerHora = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //Formateo el hora obtenido: antepone el 0 si son menores de 10
                String horaFormateada = (hourOfDay < 10) ? CERO + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                //Formateo el minuto obtenido: antepone el 0 si son menores de 10
                String minutoFormateado = (minute < 10) ? CERO + String.valueOf(minute) : String.valueOf(minute);

                //Muestro la hora con el formato deseado
                etTimePick.setText(horaFormateada + DOS_PUNTOS + minutoFormateado);
                //Añadimos el icono X y deshabilitamos el texto
                limpiarEtTimePick.setVisibility(View.VISIBLE);
                etTimePick.setEnabled(false);

                //Guardamos la información en el dataholder
                Calendar horaBien = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                Date fechaBase = dataholder.getFecha();
                horaBien.setTime(fechaBase != null ? fechaBase : horaBien.getTime());
                horaBien.set(Calendar.HOUR_OF_DAY, hourOfDay);
                horaBien.set(Calendar.MINUTE, minute);

                // Example: a start picked at 19:00 while the end is 18:45 on the same day puts the
                // end before the start, so the end field is cleared and fechaHasta nulled before
                // the start is stored. An end equal to 19:00 is kept, since before is strict.
                if(esHoraInicio) {
                    //Si cambiamos la hora Desde y tenemos la hora Hasta, invalidamos la hora Hasta

                    if (dataholder.getFechaHasta() != null) {
                        if(dataholder.getFechaHasta().before(horaBien.getTime())) {
                            // Clicking the end field's X runs its clear handler, which empties the
                            // text and re-enables the field; the next line nulls the end instant
                            // in any case.
                            limpiarRelatedTimePick.performClick(); // Borramos la fecha fin y ponemos el campo a editar en null
                            dataholder.setFechaHasta(null);
                        }
                    }
                    dataholder.setFechaDesde(horaBien.getTime());

                    //Seteamos el valor mínimo de la hora Hasta
                    if (timePickerDialogCustomFin != null)
                        timePickerDialogCustomFin.setMinTime(hourOfDay, minute);
                } else {
                    //Comprobamos si la hora Desde la hemos dejado en un valor superior a la Hora Hasta
                    if(dataholder.getFechaDesde() != null) {
                        // Example: an end of 08:00 against a stored start of 09:15 puts the start
                        // after the end, so the start field is cleared and fechaDesde nulled
                        // before the end is stored.
                        if(dataholder.getFechaDesde().after(horaBien.getTime())) {
                            limpiarRelatedTimePick.performClick(); // Borramos la fecha inicio y ponemos el campo a editar en null
                            dataholder.setFechaDesde(null);
                        }
                    }
                    dataholder.setFechaHasta(horaBien.getTime());

                    //Seteamos el valor máximo de la hora Desde
                    if(timePickerDialogCustomInicio != null)
                        timePickerDialogCustomInicio.setMaxTime(hourOfDay, minute);
                }

                // After a start pick this focuses the end field, whose focus listener opens the
                // end picker.
                if (relatedTimePick != null) {
                    relatedTimePick.findFocus();
                    relatedTimePick.requestFocus();
                }
            }
        }, minHour, minMinutes, true, minHour, minMinutes, maxHour, maxMinutes);

        //Personalizamos el Título
        TextView nuevoTituloHora = new TextView(this);
        // The custom title tells the start and end dialogs apart, since both are built by this
        // method.
        if(esHoraInicio) {
            nuevoTituloHora.setText(R.string.holder_evento_pasado_hora_inicio);
        } else {
            nuevoTituloHora.setText(R.string.holder_evento_pasado_hora_fin);
        }
        nuevoTituloHora.setTextSize(20);
        nuevoTituloHora.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nuevoTituloHora.setPadding(5,3, 5,3);
        nuevoTituloHora.setGravity(Gravity.CENTER_HORIZONTAL);
        recogerHora.setCustomTitle(nuevoTituloHora);

        recogerHora.show();
        return recogerHora;
    }

    /**
     * Function to validate the input of the fields.
     * @return true if success, false if errors.
     */
    private boolean validateData() {
        boolean error = false;

        fecha = findViewById(R.id.holder_evento_pasado_fecha);
        etHoraInicio = findViewById(R.id.holder_evento_pasado_hora_inicio);
        etHoraFin = findViewById(R.id.holder_evento_pasado_hora_fin);
        huntTypeSpinner = findViewById(R.id.hunt_type_spinner);

        paisACText = findViewById(R.id.holder_text_coto_pais);
        localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
        nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);

        //VALIDATE
        if (! ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFecha(), fecha,
                (TextView) findViewById(R.id.holder_evento_pasado_fecha_TextError))) {
            error = true;
        }
        if (! ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFechaDesde(), etHoraInicio,
                (TextView) findViewById(R.id.holder_evento_pasado_hora_inicio_TextError))) {
            error = true;
        }
        if(! ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFechaHasta(), etHoraFin,
                (TextView) findViewById(R.id.holder_evento_pasado_hora_fin_TextError))){
            error = true;
        }
        // Passes the minimum 1 together with the stored subtype, which is 0 while the placeholder
        // row is selected.
        if(! ValidationUtil.isValidSpinnerValueToast(this, R.string.invalid_modalidad,
                1, dataholder.getSubtipoEventoId(),
                huntTypeSpinner)){
            error = true;
        }

        //VALIDATE FIELDS SEGUN EL TIPO DE EVENTO
        if(isCaceria || isObservacion) {
            //nombre coto
            if (! ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(), nombreCotoACText,
                    (TextView) findViewById(R.id.holder_coto_nombreACTextError)))
                error = true;
            // A typed but unpicked name counts as a new place, so its country and localidad must
            // then be stored as non-zero ids.
            if(dataholder.getCoto().getCotoId() == 0) {
                //pais
                if(! ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getPaisId(), paisACText,
                        (TextView) findViewById(R.id.holder_cotoPaisACTextError)))
                    error = true;

                //localidad
                if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getLocalidadId(), localidadACText,
                        (TextView) findViewById(R.id.holder_cotoLocalidadACTextError)))
                    error = true;
            }
        } else if(isOtroEvento) {
            if(!ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(), nombreEstablecimientoACText,
                    (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError)))
                error = true;
            if(dataholder.getEstablecimiento().getEstablecimientoId() == 0) {
                //pais
                if(! ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getPaisId(), paisACText,
                        (TextView) findViewById(R.id.holder_cotoPaisACTextError)))
                    error = true;

                if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getLocalidadId(), localidadACText,
                        (TextView) findViewById(R.id.holder_cotoLocalidadACTextError)))
                    error = true;
            }
        }

        if(error) //There is at least one error
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();

        return !error;
    }

    /** Closes the given screen and brings up the target one (the one already in the stack, if any). */
    private void finish(Activity activity, Class<?> destino) {
        activity.startActivity(new Intent(activity, destino).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }

    // Accessors for the listeners kept in their own files.
    public EventoPasadoJSON getDataholder() { return dataholder; }
    /**
     * Setters replace only the field reference. The layout and any listener attached to the old
     * view stay as they are, and handlers here use the new view from then on.
     */
    public DelayAutoCompleteTextView getLocalidadAC() { return localidadAC; }
    public DelayAutoCompleteTextView getNombreCotoAC() { return nombreCotoAC; }
    public DelayAutoCompleteTextView getNombreEstablecimientoAC() { return nombreEstablecimientoAC; }
    public void setLocalidadAC(DelayAutoCompleteTextView v) { localidadAC = v; }
    public void setNombreCotoAC(DelayAutoCompleteTextView v) { nombreCotoAC = v; }
    public void setNombreEstablecimientoAC(DelayAutoCompleteTextView v) { nombreEstablecimientoAC = v; }
    public AppCompatImageButton getBorrarPais() { return borrarPais; }
    public AppCompatImageButton getBorrarLocalidadNombre() { return borrarLocalidadNombre; }
    public AppCompatImageButton getBorrarCotoNombre() { return borrarCotoNombre; }
    public AppCompatImageButton getBorrarEstablecimientoNombre() { return borrarEstablecimientoNombre; }
    public boolean isCaceria() { return isCaceria; }
    public boolean isObservacion() { return isObservacion; }
    public boolean isOtroEvento() { return isOtroEvento; }
    /**
     * Static forms of the same access, taking the activity as an argument. They also cover fields
     * the instance accessors leave out, such as paisAC, the province panel, its inputs and setters
     * for the clear buttons.
     */
    public static EventoPasadoJSON getDataholder(NewEventPasadoActivity a) { return a.dataholder; }
    public static DelayAutoCompleteTextView getLocalidadAC(NewEventPasadoActivity a) { return a.localidadAC; }
    public static DelayAutoCompleteTextView getNombreCotoAC(NewEventPasadoActivity a) { return a.nombreCotoAC; }
    public static DelayAutoCompleteTextView getNombreEstablecimientoAC(NewEventPasadoActivity a) { return a.nombreEstablecimientoAC; }
    public static AutoCompleteTextView getPaisAC(NewEventPasadoActivity a) { return a.paisAC; }
    public static TextInputLayout getPaisACText(NewEventPasadoActivity a) { return a.paisACText; }
    public static void setPaisACText(NewEventPasadoActivity a, TextInputLayout v) { a.paisACText = v; }
    public static AppCompatImageButton getBorrarPais(NewEventPasadoActivity a) { return a.borrarPais; }
    public static void setBorrarPais(NewEventPasadoActivity a, AppCompatImageButton v) { a.borrarPais = v; }
    public static AppCompatImageButton getBorrarLocalidadNombre(NewEventPasadoActivity a) { return a.borrarLocalidadNombre; }
    public static void setBorrarLocalidadNombre(NewEventPasadoActivity a, AppCompatImageButton v) { a.borrarLocalidadNombre = v; }
    public static LinearLayout getRestoDatosLocalidad(NewEventPasadoActivity a) { return a.restoDatosLocalidad; }
    public static void setRestoDatosLocalidad(NewEventPasadoActivity a, LinearLayout v) { a.restoDatosLocalidad = v; }
    public static EditText getProvinceInput(NewEventPasadoActivity a) { return a.provinceInput; }
    public static void setProvinceInput(NewEventPasadoActivity a, EditText v) { a.provinceInput = v; }
    public static EditText getAcInput(NewEventPasadoActivity a) { return a.acInput; }
    public static void setAcInput(NewEventPasadoActivity a, EditText v) { a.acInput = v; }
    public static boolean isCaceria(NewEventPasadoActivity a) { return a.isCaceria; }
    public static boolean isObservacion(NewEventPasadoActivity a) { return a.isObservacion; }
    public static boolean isOtroEvento(NewEventPasadoActivity a) { return a.isOtroEvento; }
    /**
     * Lets a listener in another file run the full validation, with its error texts and warning
     * toast; it returns true only when every check passed.
     */
    public static boolean callValidateData(NewEventPasadoActivity a) { return a.validateData(); }
}
