/*
 * Builds a planned future event from a form whose layout depends on the event-type id passed in
 * the intent: types 1 and 4 attach a coto, type 3 an establecimiento, each with a subtype spinner,
 * a date, start and end times, a country and a localidad. Every listener writes into one shared
 * EventoFuturoJSON holder, and later listeners read what earlier ones stored, so ids, names and
 * times follow the visible fields. Picking a date moves focus to the start time, which opens its
 * picker. A start pick then moves focus on to the end time, and leaving the end field with no
 * subtype opens the spinner. The save button hands off to a separate listener class, and static
 * accessors at the end expose the holder, views, validation and the success and failure handlers
 * to such listeners.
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
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextViewListener;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoFuturoJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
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
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Screen for creating a planned event; setTitulo and currentActivity, used in onCreate, are
 * inherited from BaseActivity.
 */
public class NewEventPlanificarEventoActivity extends BaseActivity {

    private final int CODIGO_UBICACION = 111;
    /**
     * Prefix joined to hours and minutes below 10 when a picked time is formatted.
     */
    private static final String CERO = "0";
    /**
     * Separator between hour and minute in the text written into the time fields.
     */
    private static final String DOS_PUNTOS = ":";
    private static String TAG = "NewEventPlanificarEventoActivity";
    /**
     * Intent extra key carrying the event type id; onCreate reads it with a default of 0 and
     * closes the screen when it is missing or zero.
     */
    public static final String TIPO_EVENTO_ID = "TIPOEVENTOID";

    /**
     * Event type id, fixed for the screen's lifetime: 1 and 4 use the coto block with the hunt and
     * sighting spinners, 3 uses the establecimiento block with its own spinner, and almost every
     * listener branches on it.
     */
    private long tipoEventoId;

    private Controlador controlador;
    private ArrayList<Coto> cotos;

    /**
     * Date field; it behaves like a button that opens a date picker and is disabled while it holds
     * a date.
     */
    private EditText fecha;

    /**
     * Start and end time fields act like buttons that open time pickers, and each is disabled once
     * it holds a time until its clear button is pressed.
     */
    private EditText etHoraInicio;

    private EditText etHoraFin;
    /**
     * Kept so a pick in one time picker can narrow the other: a start time becomes the end
     * picker's minimum and an end time becomes the start picker's maximum. Each is replaced
     * whenever its field opens a new picker.
     */
    private TimePickerDialogCustom timePickerDialogCustomFin;
    private TimePickerDialogCustom timePickerDialogCustomInicio;

    /**
     * Clear buttons beside the fields; a visible button marks a value that is set and locked, and
     * pressing it resets both the field and the matching value in the holder.
     */
    private AppCompatImageButton borrarFecha, borrarPais, borrarLocalidadNombre, borrarCotoNombre, borrarEstablecimientoNombre, borrarHoraInicio, borrarHoraFin;

    /**
     * The event being planned. onCreate creates only the coto or the establecimiento part,
     * matching the type, and the listeners read the part for their type without null checks, so it
     * must exist before the init methods run.
     */
    private EventoFuturoJSON dataholder;
    private Button cancelarBtn;
    private Button newEventPlanificarBtn;

    /**
     * Country field, filled from R.array.country_names; it starts locked and only its clear button
     * makes it editable.
     */
    private AutoCompleteTextView paisAC;
    private TextInputLayout paisACText;
    private ArrayAdapter<String> countryAdapter;
    private String[] countryNames;
    private long paisId;

    /**
     * Province and region fields inside the localidad info panel, filled from a picked coto,
     * establecimiento or localidad.
     */
    private EditText provinceInput;
    private EditText acInput;

    private Spinner huntTypeSpinner;
    private String[] huntTypeNames;
    private ArrayAdapter<String> huntTypeAdapter;

    private Spinner sightingTypeSpinner;
    private String[] sightingTypeNames;
    private ArrayAdapter<String> sightingTypeAdapter;

    private Spinner otherEventTypeSpinner;
    private String[] otherEventTypeNames;
    private ArrayAdapter<String> otherEventTypeAdapter;

    /**
     * Hunter profile loaded in onCreate; its country id is the default country, and it is passed
     * to the subscription check for restricted hunt subtypes.
     */
    private PerfilCazador perfilCazador;
    /**
     * Panel holding the province and region fields; it is shown when a coto or establecimiento is
     * picked and hidden when that name is cleared.
     */
    private LinearLayout restoDatosLocalidad;

    private DataManager dataManager;

    //Coto
    private DelayAutoCompleteTextView nombreCotoAC;
    /**
     * Input layout of the coto name, used to show the name validation state on focus loss, on a
     * pick and in validateData.
     */
    private TextInputLayout nombreCotoACText;

    //Localidad
    private DelayAutoCompleteTextView localidadAC;
    /**
     * Input layout of the localidad, shared by both the coto and establecimiento layouts.
     */
    private TextInputLayout localidadACText;

    //Establecimiento
    private DelayAutoCompleteTextView nombreEstablecimientoAC;
    /**
     * Input layout of the establecimiento name, used like the coto one for the type 3 form.
     */
    private TextInputLayout nombreEstablecimientoACText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event_planificar);

        // A missing extra reads as 0, which no branch handles, so the activity closes before any
        // holder or view setup.
        this.tipoEventoId = getIntent().getLongExtra(TIPO_EVENTO_ID, 0);

        if(tipoEventoId == 0){
            finish(); //TODO mostrar error?
            return;
        }

        controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        currentActivity = this;
        // The profile is loaded before the views are set up because setAutocompletes takes its
        // default country from it.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // A fresh holder per screen; the type id is stored first so the saved event carries it.
        dataholder = new EventoFuturoJSON();
        dataholder.setTipoEventoId(this.tipoEventoId);

        // Creates the part of the holder for this type before initialization, since the init
        // methods and the listeners they register call getCoto() or getEstablecimiento() right
        // away.
        if(this.tipoEventoId == 1){
               setTitulo(getString(R.string.nueva_caceria_planificada_btn));
               dataholder.setCoto(new CotoEventoJSON());

        } else if (this.tipoEventoId == 4){
               setTitulo(getString(R.string.nueva_observacion_planificada_btn));
               dataholder.setCoto(new CotoEventoJSON());

        } else if (this.tipoEventoId == 3) {
            setTitulo(getString(R.string.nuevo_otro_evento_planificado_btn));
            dataholder.setEstablecimiento(new EstablecimientoEventoJSON());
        }

        // initImageButtonViews runs first so the clear-button fields are assigned before the later
        // setup registers listeners that show and hide them; setAutocompletes ends by filling the
        // profile country, which fires the country watcher against the holder created above.
        initImageButtonViews();
        setAutocompletes();
        setSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        // The form opens with the keyboard hidden; the time and date fields suppress it themselves
        // and the name field raises it when needed.
        GlobalCustomUtil.hideKeyboard(this);

        cancelarBtn = findViewById(R.id.cancelar_btn);
        // Cancel just closes the screen; nothing in the holder is saved.
        cancelarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The save button label and which of the coto or establecimiento block is visible follow
        // the type.
        newEventPlanificarBtn = (Button) findViewById(R.id.new_event_planificar_btn);

        if(this.tipoEventoId == 1){
            newEventPlanificarBtn.setText(getString(R.string.nueva_caceria_planificada_btn)); //TODO get more info permiso
            findViewById(R.id.ly_coto).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_establecimiento).setVisibility(View.GONE);

        } else if (this.tipoEventoId == 4){
            newEventPlanificarBtn.setText(getString(R.string.nueva_observacion_planificada_btn)); //TODO get more info permiso
            findViewById(R.id.ly_coto).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_establecimiento).setVisibility(View.GONE);
        } else if (this.tipoEventoId == 3){
            newEventPlanificarBtn.setText(getString(R.string.nuevo_otro_evento_planificado_btn)); //TODO get more info permiso
            findViewById(R.id.ly_coto).setVisibility(View.GONE);
            findViewById(R.id.ly_establecimiento).setVisibility(View.VISIBLE);
        }
        // Starts disabled; only the name autocomplete's filter-completed callback enables it and
        // each new filtering pass disables it again, so saving waits for at least one finished
        // name search.
        newEventPlanificarBtn.setEnabled(false);
        newEventPlanificarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1){
                    // El text watcher deja en 0 las variables de los autocomplete si se elimina el texto
                    // antes del click, además de no saltar toast porque se pierde el foco.
                    // Con este codigo se hace una comprobación extra de si los text continene texto.

                    if (dataholder.getCoto().getName() != null && dataholder.getCoto().getCotoId() ==0L) {
                        // A typed coto: the holder name is replaced with the current field text
                        // and the id stays 0, so the stored name matches what is on screen.
                        dataholder.getCoto().setCotoId(0L);
                        dataholder.getCoto().setName(nombreCotoAC.getText().toString());
                    }
                    // Same for a typed localidad with no picked id: the holder takes the current
                    // field text.
                    if (dataholder.getCoto().getLocalidad() != null && dataholder.getCoto().getLocalidadId() ==0L) {
                        dataholder.getCoto().setLocalidadId(0);
                        dataholder.getCoto().setLocalidad(localidadAC.getText().toString());
                    }
                } else if (NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    // El text watcher deja en 0 las variables de los autocomplete si se elimina el texto
                    // antes del click, además de no saltar toast porque se pierde el foco.
                    // Con este codigo se hace una comprobación extra de si los text continene texto.

                    if (dataholder.getCoto().getName() != null && dataholder.getCoto().getCotoId() ==0L) {
                        // Setting the text to itself fires the coto TextWatcher, which zeroes the
                        // id and copies the field text into the holder name.
                        nombreCotoAC.setText(nombreCotoAC.getText());
                        dataholder.getCoto().setCotoId(0);
                    }

                    // Same trick for the localidad; its watcher copies the text only while that
                    // field has focus, so the id is zeroed explicitly as well.
                    if (dataholder.getCoto().getLocalidad() != null && dataholder.getCoto().getLocalidadId() ==0L) {
                        localidadAC.setText(localidadAC.getText());
                        dataholder.getCoto().setLocalidadId(0);
                    }

                    // A name that was never typed stays null; it becomes an empty string in both
                    // the field and the holder so the validation sees a value it can check.
                    if (dataholder.getCoto().getName() == null) {
                        nombreCotoAC.setText("");
                        dataholder.getCoto().setName("");
                    }
                    if (dataholder.getCoto().getLocalidad() == null) {
                        localidadAC.setText("");
                        dataholder.getCoto().setLocalidad("");
                    }

                } else if (NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    // El text watcher deja en 0 las variables de los autocomplete si se elimina el texto
                    // antes del click, además de no saltar toast porque se pierde el foco.
                    // Con este codigo se hace una comprobación extra de si los text continene texto.

                    if (dataholder.getEstablecimiento().getName() == null) {
                        // For an establecimiento a null name is filled from the field text with
                        // the id reset to 0; a non-null name is left as the watcher stored it.
                        dataholder.getEstablecimiento().setEstablecimientoId(0);
                        dataholder.getEstablecimiento().setName(nombreEstablecimientoAC.getText().toString());
                    }

                    // A typed localidad without a picked id takes the current field text into the
                    // holder.
                    if (dataholder.getEstablecimiento().getLocalidad() != null && dataholder.getEstablecimiento().getLocalidadId() ==0L) {
                        dataholder.getEstablecimiento().setLocalidad(localidadAC.getText().toString());
                        dataholder.getEstablecimiento().setLocalidadId(0);
                    }
                }

                // The save itself is done by a new listener instance built around this activity,
                // created on each click after the holder has been re-synced above.
                new NewEventPlanificarEventoActivitySaveClickListener(NewEventPlanificarEventoActivity.this).performClick(view);
            }
        });
    }

    //region Aux

    private void clearFieldsByCoto(long coto){
        // Clears the localidad only for a nonzero id: callers pass the id of a coto that had been
        // picked, so dropping the pick also drops the localidad it brought, and a zero argument
        // does nothing.
        if (coto != 0L) {
            localidadAC.setText("");
            dataholder.getCoto().setLocalidadId(0);
        }
    }
    /**
     * Establecimiento twin of clearFieldsByCoto, with the same zero guard.
     */
    private void clearFieldsByEstablecimiento(long establecimiento){
        if (establecimiento != 0L) {
            localidadAC.setText("");
            dataholder.getEstablecimiento().setLocalidadId(0);
        }
    }
    //endregion

    //region UI
    private void setEnableByState(boolean enabled){
        // Passing false locks the name, localidad and country after a pick and shows the name's
        // clear button as the way back; passing true reverses that and hides the button.
        if(this.tipoEventoId == 1 || this.tipoEventoId == 4) {
            if(enabled == false){
                borrarCotoNombre.setVisibility(View.VISIBLE);
            } else {
                borrarCotoNombre.setVisibility(View.GONE);
            }
            nombreCotoAC.setEnabled(enabled);
        } else if(this.tipoEventoId == 3){
            if(enabled == false){
                borrarEstablecimientoNombre.setVisibility(View.VISIBLE);
            } else {
                borrarEstablecimientoNombre.setVisibility(View.GONE);
            }
            nombreEstablecimientoAC.setEnabled(enabled);
        }
        localidadAC.setEnabled(enabled);
        paisAC.setEnabled(enabled);
    }
    /**
     * Only the spinner for the current type is bound and made visible. In each, position 0 is a
     * placeholder that stores subtype 0 and any other position is stored as the subtype id itself,
     * so the order of the resource array fixes the ids.
     */
    private void setSpinners() {

        if(this.tipoEventoId == 1) {

            huntTypeNames = getResources().getStringArray(R.array.tipo_caceria);
            huntTypeSpinner = (Spinner) findViewById(R.id.hunt_type_spinner);
            huntTypeAdapter = new ArrayAdapter<>(NewEventPlanificarEventoActivity.this, R.layout.list_item_fixed_size_android, huntTypeNames);
            huntTypeSpinner.setAdapter(huntTypeAdapter);
            huntTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // For example the third entry, position 2, stores subtype 2; a real pick is
                    // tinted with third_color and the placeholder shown in black.
                    if(pos != 0){
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                        // Positions 6 and 7 need hasPermissionBlanco, called with true, to pass;
                        // when it fails the spinner goes back to the placeholder and the subtype
                        // is reset to 0.
                        if (pos == 6 || pos == 7) {
                            if(!SuscripcionMobileCustomUtil.hasPermissionBlanco(NewEventPlanificarEventoActivity.this, perfilCazador,true)){
                                huntTypeSpinner.setSelection(0);
                                dataholder.setSubtipoEventoId(0);
                            } else {
                                dataholder.setSubtipoEventoId(pos);
                                // After a valid subtype focus moves to the coto name, and the
                                // keyboard is forced open only when no coto has been picked or no
                                // name is stored yet.
                                nombreCotoAC.requestFocus();

                                if (dataholder.getCoto().getCotoId() == 0L || dataholder.getCoto().getName() == null) {
                                    nombreCotoAC.requestFocusFromTouch();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(nombreCotoAC, 0);
                                    GlobalCustomUtil.showKeyboard(NewEventPlanificarEventoActivity.this);
                                }
                            }
                        } else{
                            // Every other hunt subtype is stored without a permission check and
                            // follows the same focus step.
                            dataholder.setSubtipoEventoId(pos);
                            nombreCotoAC.requestFocus();

                            if (dataholder.getCoto().getCotoId() == 0L || dataholder.getCoto().getName() == null) {
                                nombreCotoAC.requestFocusFromTouch();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(nombreCotoAC, 0);
                                GlobalCustomUtil.showKeyboard(NewEventPlanificarEventoActivity.this);
                            }
                        }

                    } else {
                        // Placeholder: subtype 0, which the end-time focus listener treats as not
                        // chosen and answers by opening this spinner again.
                        dataholder.setSubtipoEventoId(0);
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Another interface callback
                }
            });

            huntTypeSpinner.setVisibility(View.VISIBLE);

        } else if(this.tipoEventoId == 4) {

            sightingTypeNames = getResources().getStringArray(R.array.tipo_observacion);
            sightingTypeSpinner = (Spinner) findViewById(R.id.sighting_type_spinner);
            sightingTypeAdapter = new ArrayAdapter<>(NewEventPlanificarEventoActivity.this, R.layout.list_item_fixed_size_android, sightingTypeNames);
            sightingTypeSpinner.setAdapter(sightingTypeAdapter);
            sightingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if(pos != 0){
                        // Sighting subtypes have no permission check; any real position is stored
                        // directly and focus goes to the coto name.
                        dataholder.setSubtipoEventoId(pos);

                        nombreCotoAC.requestFocus();
                        if (dataholder.getCoto().getCotoId() == 0L || dataholder.getCoto().getName() == null) {
                            nombreCotoAC.requestFocusFromTouch();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(nombreCotoAC, 0);
                            GlobalCustomUtil.showKeyboard(NewEventPlanificarEventoActivity.this);
                        }
                        ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));


                    } else{
                        // Back on the placeholder the subtype returns to 0 and the text turns
                        // black.
                        dataholder.setSubtipoEventoId(0);
                        ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Another interface callback
                }
            });

            sightingTypeSpinner.setVisibility(View.VISIBLE);

        }  else if(this.tipoEventoId == 3) {

            otherEventTypeNames = getResources().getStringArray(R.array.tipo_otro_evento);
            otherEventTypeSpinner = (Spinner) findViewById(R.id.other_event_type_spinner);
            otherEventTypeAdapter = new ArrayAdapter<>(NewEventPlanificarEventoActivity.this, R.layout.list_item_fixed_size_android, otherEventTypeNames);
            otherEventTypeSpinner.setAdapter(otherEventTypeAdapter);
            otherEventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if(pos != 0){
                        ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));

                        // Same flow as the other spinners, but focus and keyboard go to the
                        // establecimiento name field.
                        dataholder.setSubtipoEventoId(pos);

                        nombreEstablecimientoAC.requestFocus();
                        if (dataholder.getEstablecimiento().getEstablecimientoId() == 0L || dataholder.getEstablecimiento().getName() == null) {
                            nombreEstablecimientoAC.requestFocusFromTouch();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(nombreEstablecimientoAC, 0);
                            GlobalCustomUtil.showKeyboard(NewEventPlanificarEventoActivity.this);
                        }

                    } else {
                        ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                        // Placeholder again means subtype 0.
                        dataholder.setSubtipoEventoId(0);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            otherEventTypeSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the clear buttons. Each restores its field to an editable empty state, clears the
     * matching holder value and hides itself; fields filled by a picker are disabled while they
     * hold a value, so these buttons are how the user changes them.
     */
    private void initImageButtonViews() {
        fecha = (EditText) findViewById(R.id.holder_planificar_caceria_fecha);

        etHoraInicio = (EditText) findViewById(R.id.holder_planificar_caceria_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_planificar_caceria_hora_fin);

        borrarFecha = (AppCompatImageButton) findViewById(R.id.clearAddplanificar_caceriaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Clearing the date drops only the date; the stored start and end times keep their
                // day until the next date pick moves them.
                fecha = (EditText) findViewById(R.id.holder_planificar_caceria_fecha);
                fecha.setText("");
                dataholder.setFecha(null);
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
        borrarHoraInicio = (AppCompatImageButton) findViewById(R.id.clearAddplanificar_caceriaHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Clearing the start time nulls fechaDesde, so the next end picker opens with the
                // full range instead of starting at the old start.
                etHoraInicio = (EditText) findViewById(R.id.holder_planificar_caceria_hora_inicio);
                etHoraInicio.setText("");
                dataholder.setFechaDesde(null);
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });
        borrarHoraFin = (AppCompatImageButton) findViewById(R.id.clearAddplanificar_caceriaHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Clearing the end time nulls fechaHasta, so the next start picker opens without
                // the old end as its maximum.
                etHoraFin = (EditText) findViewById(R.id.holder_planificar_caceria_hora_fin);
                etHoraFin.setText("");
                dataholder.setFechaHasta(null);
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });
        // The same localidad and clear-country buttons serve both the coto and establecimiento
        // layouts.
        borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
        borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
        borrarEstablecimientoNombre = (AppCompatImageButton) findViewById(R.id.clearEstablecimientoNombreBtn);
        borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);

        // Country clear unlocks the country and resets what depended on it: the info block and the
        // name hint and error are hidden, the name and localidad clear buttons go away, the
        // localidad text is emptied and the stored id, localidad id, country id and country name
        // return to 0 or empty.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);
                paisAC.setText("");
                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    ((LinearLayout) findViewById(R.id.layout_info_coto)).setVisibility(View.GONE);
                    findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                    findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    ((LinearLayout) findViewById(R.id.layout_info_establecimiento)).setVisibility(View.GONE);
                    findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                    findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);
                }

                borrarPais.setVisibility(View.GONE);
                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    borrarCotoNombre.setVisibility(View.GONE);
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    borrarEstablecimientoNombre.setVisibility(View.GONE);
                }

                borrarLocalidadNombre.setVisibility(View.GONE);

                // The localidad watcher records text only while that field has focus, so the
                // stored id is reset explicitly below rather than left to this setText.
                localidadAC.setText("");
                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    dataholder.getCoto().setCotoId(0);
                    dataholder.getCoto().setLocalidadId(0);
                    dataholder.getCoto().setPaisId(0);
                    dataholder.getCoto().setPais("");
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    dataholder.getEstablecimiento().setEstablecimientoId(0);
                    dataholder.getEstablecimiento().setLocalidadId(0);
                    dataholder.getEstablecimiento().setPaisId(0);
                    dataholder.getEstablecimiento().setPais("");
                }

                paisAC.setEnabled(true);
                // Black text marks an editable country; grey, #808080, is used while it is locked.
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });

        // Unlocks and empties the localidad and resets its stored id for the current type, then
        // focuses the field and raises the keyboard so a new search can start.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);

                borrarLocalidadNombre.setVisibility(View.GONE);

                localidadAC.setText("");
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));

                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    dataholder.getCoto().setLocalidadId(0);
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    dataholder.getEstablecimiento().setLocalidadId(0);
                }

                localidadAC.requestFocus();
                localidadAC.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(localidadAC, 0);
                GlobalCustomUtil.showKeyboard(NewEventPlanificarEventoActivity.this);
            }
        });
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);

                // Emptying the name fires the coto watcher: if a coto had been picked it unlocks
                // the fields and clears the localidad it brought, and it always zeroes the id and
                // stores the empty name.
                nombreCotoAC.setText("");
                setEnableByState(true);
                // With a zero argument the guard in clearFieldsByCoto skips its body; the watcher
                // above has already done any clearing.
                clearFieldsByCoto(0);

                restoDatosLocalidad = (android.widget.LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);
                // The province and region panel belongs to a picked coto, so it is hidden and
                // emptied.
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                // The country becomes editable again and its clear button reappears, since no
                // picked coto fixes it any more.
                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreCotoAC.requestFocus();
            }
        });
        borrarEstablecimientoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                nombreEstablecimientoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_nombreAC);

                // Same reset for an establecimiento: emptying the name fires its watcher, which
                // drops a picked establecimiento and its localidad.
                nombreEstablecimientoAC.setText("");
                setEnableByState(true);
                clearFieldsByEstablecimiento(0);

                restoDatosLocalidad = (android.widget.LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                // As for a coto, the country is unlocked once no establecimiento is picked.
                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreEstablecimientoAC.requestFocus();
            }
        });
    }
    //endregion

    //region Time

    private void initTimeSelectViews() {
        // Both time fields act as buttons: the soft keyboard is suppressed, and gaining focus or a
        // click opens a picker. The bounds come from the other time when it is set, so the start
        // picker is capped at the end time and the end picker begins at the start time.
        this.etHoraInicio = (EditText) findViewById(R.id.holder_planificar_caceria_hora_inicio);
        this.etHoraFin = (EditText) findViewById(R.id.holder_planificar_caceria_hora_fin);

        this.etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        this.etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Example: with the end already at 18:30 the start picker offers
                    // MIN_HOUR:MIN_MINUTES up to 18:30; with no end the range runs to
                    // MAX_HOUR:MAX_MINUTES.
                    if(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() != null) {
                        Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        c.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta());
                        // The start picker gets the end field as the next field, the end clear
                        // button for a conflict and its own clear button, with true for a start.
                        NewEventPlanificarEventoActivity.this.timePickerDialogCustomInicio = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraInicio, NewEventPlanificarEventoActivity.this.etHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraInicio,true, TimePickerDialogCustom.MIN_HOUR,TimePickerDialogCustom.MIN_MINUTES,c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                    } else {
                        NewEventPlanificarEventoActivity.this.timePickerDialogCustomInicio = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraInicio, NewEventPlanificarEventoActivity.this.etHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraInicio,true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES );
                    }
                }
            }
        });
        // The click path repeats the focus path, because tapping a field that already has focus
        // raises no new focus event.
        this.etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() != null) {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    c.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta());
                    NewEventPlanificarEventoActivity.this.timePickerDialogCustomInicio = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraInicio, NewEventPlanificarEventoActivity.this.etHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraInicio,true, TimePickerDialogCustom.MIN_HOUR,TimePickerDialogCustom.MIN_MINUTES,c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                } else {
                    NewEventPlanificarEventoActivity.this.timePickerDialogCustomInicio = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraInicio, NewEventPlanificarEventoActivity.this.etHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraFin, NewEventPlanificarEventoActivity.this.borrarHoraInicio,true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES );
                }
            }
        });
        // Together with the selection callback set above, this keeps the keyboard from opening for
        // the time fields.
        this.etHoraInicio.setShowSoftInputOnFocus(false);
        this.etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        this.etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() != null) {
                        Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        c.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde());
                        // The end picker passes no next field, the start clear button for a
                        // conflict and false for a start; its minimum is the stored start, so a
                        // start at 07:45 gives an end range from 07:45 to the maximum.
                        NewEventPlanificarEventoActivity.this.timePickerDialogCustomFin = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraFin, null, NewEventPlanificarEventoActivity.this.borrarHoraInicio, NewEventPlanificarEventoActivity.this.borrarHoraFin, false, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        NewEventPlanificarEventoActivity.this.timePickerDialogCustomFin = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraFin, null,  NewEventPlanificarEventoActivity.this.borrarHoraInicio, NewEventPlanificarEventoActivity.this.borrarHoraFin, false, TimePickerDialogCustom.MIN_HOUR,TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES );
                    }
                } else {
                    // Leaving the end field with no subtype chosen hands focus to the type's
                    // spinner and opens it, continuing the date, start, end, subtype order.
                    if(NewEventPlanificarEventoActivity.this.dataholder.getSubtipoEventoId() == 0L){
                        if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1) {
                            huntTypeSpinner = (Spinner) findViewById(R.id.hunt_type_spinner);
                            huntTypeSpinner.requestFocus();
                            huntTypeSpinner.performClick();
                        } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 4) {
                            sightingTypeSpinner = (Spinner) findViewById(R.id.sighting_type_spinner);
                            sightingTypeSpinner.requestFocus();
                            sightingTypeSpinner.performClick();
                        } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3) {
                            otherEventTypeSpinner = (Spinner) findViewById(R.id.other_event_type_spinner);
                            otherEventTypeSpinner.requestFocus();
                            otherEventTypeSpinner.performClick();
                        }

                    }
                }
            }
        });
        this.etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Same bounds as the focus path: the stored start time becomes the minimum of the
                // end picker.
                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() != null) {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    c.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde());

                    NewEventPlanificarEventoActivity.this.timePickerDialogCustomFin = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraFin, null,  NewEventPlanificarEventoActivity.this.borrarHoraInicio, NewEventPlanificarEventoActivity.this.borrarHoraFin, false,c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    NewEventPlanificarEventoActivity.this.timePickerDialogCustomFin = obtenerHora(NewEventPlanificarEventoActivity.this.etHoraFin, null,  NewEventPlanificarEventoActivity.this.borrarHoraInicio, NewEventPlanificarEventoActivity.this.borrarHoraFin, false,TimePickerDialogCustom.MIN_HOUR,TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES );
                }
            }

        });
        // Like the start field, the end field never shows the keyboard on focus.
        this.etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Opens a 24-hour picker bounded by the given minimum and maximum, starting on the minimum,
     * and returns it so the caller can store it for later bound changes. On a pick it writes HH:mm
     * into entrada, locks it, joins the time with the planned date or the current day into
     * fechaDesde or fechaHasta, and clears the other time if the pair is out of order.
     * borradorSiguiente is the other field's clear button.
     */
    private TimePickerDialogCustom obtenerHora(final EditText entrada, final EditText siguienteEntrada, final ImageButton borradorSiguiente, ImageButton borradorEntrada, final boolean esInicio, int horaMinima, int minutoMinimo, int horaMaxima, int minutoMaxima) {
        TimePickerDialog.OnTimeSetListener listener =
                new TimePickerDialog.OnTimeSetListener()
                {
                    // Example: 9 h 5 min becomes 09:05 and 14 h 30 min stays 14:30, since only
                    // values under 10 get the CERO prefix before being joined by DOS_PUNTOS.
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        //Formateamos el hora obtenida: antepone el 0 si son menores de 10
                        final String horaFormateada =  (hourOfDay < 10)? String.valueOf(CERO + hourOfDay) : String.valueOf(hourOfDay);
                        //Formateamos el minuto obtenido: antepone el 0 si son menores de 10
                        final String minutoFormateado = (minute < 10)? String.valueOf(CERO + minute):String.valueOf(minute);

                        //Obtenemos el valor a establecer
                        final String horaSeleccionada =  horaFormateada +
                                DOS_PUNTOS + minutoFormateado;

                        //Mostramos el hora seleccionada en el text label
                        entrada.setText(horaSeleccionada);

                        // Once it holds a time the field is disabled and its clear button shown;
                        // clearing is how the time is edited again.
                        borradorEntrada.setVisibility(View.VISIBLE);
                        entrada.setEnabled(false);

                        // The day comes from the planned date when set, otherwise the current
                        // instant, in the GlobalCustomUtil time zone; only hour and minute are
                        // overwritten.
                        Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        Date fecha = NewEventPlanificarEventoActivity.this.dataholder.getFecha();
                        calendar.setTime(fecha == null ? calendar.getTime() : fecha);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        // Start branch: a start later than the stored end clears the end through
                        // its clear button and nulls it, so an end of 09:00 followed by a start of
                        // 10:00 leaves only the start. With no end yet, focus goes to the end
                        // field, whose focus listener opens the end picker.
                        if(esInicio) {
                            NewEventPlanificarEventoActivity.this.dataholder.setFechaDesde(calendar.getTime());
                            if(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() != null){
                                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta().before(calendar.getTime())){
                                    borradorSiguiente.performClick();
                                    NewEventPlanificarEventoActivity.this.dataholder.setFechaHasta(null);
                                }
                            } else{
                                if(etHoraFin != null){
                                    etHoraFin.findFocus();
                                    etHoraFin.requestFocus();
                                }
                            }
                            // Narrows an end picker opened earlier so it starts at the new start
                            // time.
                            if (timePickerDialogCustomFin != null) {
                                timePickerDialogCustomFin.setMinTime(hourOfDay,minute);
                            }
                        } else{
                            // The end branch mirrors the start: an end earlier than the stored
                            // start clears the start, and with no start yet focus moves to the
                            // start field.
                            NewEventPlanificarEventoActivity.this.dataholder.setFechaHasta(calendar.getTime());
                            if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() != null){
                                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde().after(calendar.getTime())){
                                    borradorSiguiente.performClick();
                                    NewEventPlanificarEventoActivity.this.dataholder.setFechaDesde(null);
                                }
                            } else{
                                if(etHoraInicio != null){
                                    etHoraInicio.findFocus();
                                    etHoraInicio.requestFocus();
                                }
                            }
                            // Caps a start picker opened earlier at the new end time.
                            if(timePickerDialogCustomInicio!=null){
                                timePickerDialogCustomInicio.setMaxTime(hourOfDay,minute);
                            }
                        }
                        // Only start pickers pass a next field, the end field, so this repeats the
                        // move to it.
                        if(siguienteEntrada != null){
                            siguienteEntrada.findFocus();
                            siguienteEntrada.requestFocus();
                        }
                    }
                };

        //Creamos una nueva instancia de timepickerdialog con el listener, el tema a emplear, la hora y el minuto mínimos
        final TimePickerDialogCustom timePickerDialogCustom = new TimePickerDialogCustom( this, TimePickerDialogCustom.THEME_RES_ID, listener, horaMinima,minutoMinimo , true, horaMinima, minutoMinimo, horaMaxima, minutoMaxima);
        // The dialog opens on the minimum time, and a custom title tells start and end pickers
        // apart since both use the same dialog class.
        TextView title = new TextView(this);
        if(esInicio){
            title.setText(R.string.holder_planificar_evento_hora_inicio);
        } else{
            title.setText(R.string.holder_planificar_evento_hora_fin);
        }
        title.setTextSize(20);
        title.setBackgroundColor(Color.parseColor("#FFFFFF"));
        title.setPadding(5,3,5,3);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        timePickerDialogCustom.setCustomTitle(title);

        //Mostramos el time picker
        timePickerDialogCustom.show();
        // Returned after being shown so the caller can store it in timePickerDialogCustomInicio or
        // timePickerDialogCustomFin.
        return timePickerDialogCustom;
    }
    //endregion

    //region Date
    private void initDateSelectViews() {
        // The date field works like the time fields: the keyboard is suppressed, and focus or a
        // click opens a date fragment. The listener stores the date, shows it in the locale's long
        // format, locks the field and then moves any stored start and end times onto the new day.
        this.fecha = (EditText) findViewById(R.id.holder_planificar_caceria_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                NewEventPlanificarEventoActivity.this.dataholder.setFecha(date);
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));

                // The date clear button is shown as soon as a date is stored, and the field is
                // disabled until it is pressed.
                borrarFecha = (AppCompatImageButton) findViewById(R.id.clearAddplanificar_caceriaFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);

                // Only year, month and day are copied, so a start at 08:15 on the old day becomes
                // 08:15 on the picked day and the order of start and end is kept.
                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() != null || NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFecha());
                    if (NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() != null) {
                        Calendar calendarDesde = Calendar.getInstance();
                        calendarDesde.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde());
                        calendarDesde.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        calendarDesde.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        calendarDesde.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                        NewEventPlanificarEventoActivity.this.dataholder.setFechaDesde(calendarDesde.getTime());
                    }
                    if (NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() != null) {
                        Calendar calendarHasta = Calendar.getInstance();
                        calendarHasta.setTime(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta());
                        calendarHasta.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        calendarHasta.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        calendarHasta.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                        NewEventPlanificarEventoActivity.this.dataholder.setFechaHasta(calendarHasta.getTime());
                    }
                }

                // Focus moves to the first time still missing, which opens its picker through the
                // focus listener; with both set, focus stays where it is.
                if(NewEventPlanificarEventoActivity.this.dataholder.getFechaDesde() == null && etHoraInicio!= null) {
                    etHoraInicio.findFocus();
                    etHoraInicio.requestFocus();
                } else if(NewEventPlanificarEventoActivity.this.dataholder.getFechaHasta() == null && etHoraFin != null){
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }
                // The Kotlin Function1 type needs a Unit return value, and null is returned for
                // it.
                return null;
            }
        };
        this.fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus hides any keyboard and opens the picker, so the date is chosen
                // before the times.
                if(b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(dateListener);
                }
            }
        });
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(dateListener);
            }
        });
        fecha.setShowSoftInputOnFocus(false);

    }
    /**
     * Each call shows a new fragment under a random UUID tag, so two openings never share a
     * fragment manager tag.
     */
    private void showDatePicker(final Function1<Date, Unit> dateListener) {
        DatePickerFragmentFuture diaFecha = new DatePickerFragmentFuture();
        diaFecha.setListener(dateListener);
        diaFecha.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }
    //endregion

    //region Autocomplete

    private void setAutocompletes(){

        // Sets up the country, name and localidad autocompletes for the type. The name adapter is
        // created with the base country and the stored localidad id, the localidad search reads
        // the country at query time, and the country field ends by filling in the profile's
        // country.
        paisAC = findViewById(R.id.autoCompleteCotoPais);

        //Coto
        nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
        nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);

        ProgressBar proNombreCoto = (ProgressBar) findViewById(R.id.cotoNombreACLoadingIndicator);
        ProgressBar proNombreEstab = (ProgressBar) findViewById(R.id.establecimientoNombreACLoadingIndicator);

        //Localidad
        localidadAC = findViewById(R.id.holder_coto_localidadAC);
        ProgressBar proLocalidad = (ProgressBar) findViewById(R.id.cotoLocalidadACLoadingIndicator);

        restoDatosLocalidad = (android.widget.LinearLayout) findViewById(R.id.layout_info_localidad);
        provinceInput = (EditText) findViewById(R.id.textProvince);
        acInput = (EditText) findViewById(R.id.textAC);

        // Base country: the holder's country id if one is already set, otherwise the profile's.
        final long paisIdPerfil = perfilCazador.getPaisId();
        long paisIdBase = 0L;
        if(this.tipoEventoId == 1 || this.tipoEventoId == 4){
            paisIdBase = dataholder.getCoto().getPaisId() != 0 ? dataholder.getCoto().getPaisId() : paisIdPerfil;
        } else if (this.tipoEventoId == 3){
            paisIdBase = dataholder.getEstablecimiento().getPaisId() != 0 ? dataholder.getEstablecimiento().getPaisId() : paisIdPerfil;
        }

        if(this.tipoEventoId == 1 || this.tipoEventoId == 4){
            // Coto suggestions are scoped by the country and localidad id given here; a later
            // country pick updates the adapter through setPaisId.
            CotoAutoCompleteAdapter adapter = new CotoAutoCompleteAdapter(NewEventPlanificarEventoActivity.this , paisIdBase, dataholder.getCoto().getLocalidadId());

            nombreCotoAC.setFocusable(true);
            nombreCotoAC.setAdapter(adapter);
            nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the name field validates the stored name; for a typed name with no
                    // picked coto the fields are unlocked and the window's soft input mode is set
                    // to stay hidden.
                    if(!hasFocus){
                        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                        TextView nombreCotoACTextError = (TextView) findViewById(R.id.holder_coto_nombreACTextError);
                        ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(), nombreCotoACText, nombreCotoACTextError);

                        if(dataholder.getCoto().getName() != null && !"".equals(dataholder.getCoto().getName())){
                            findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);

                            //TODO Comprobar los cambios al modificar el campo
                            //Si no se ha seleccionado un coto del desplegable.
                            //Se trata de escribir sobre el coto que se tiene en el campo o crear uno nuevo, input del usuario
                            if(dataholder.getCoto().getCotoId() == 0) {
                                setEnableByState(true);
                                clearFieldsByCoto(dataholder.getCoto().getCotoId());
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                    }
                }
            });
            // Threshold 1 starts suggestions from the first character; the progress bar is shown
            // while the delayed search runs.
            nombreCotoAC.setThreshold(1);
            nombreCotoAC.setLoadingIndicator(proNombreCoto);
            // These two callbacks are the only places that enable or disable the save button for
            // the coto form.
            nombreCotoAC.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
                @Override
                public void OnFilterCompleted() {
                    newEventPlanificarBtn.setEnabled(true);
                }

                @Override
                public void OnFiltering() {
                    newEventPlanificarBtn.setEnabled(false);
                }
            });
            nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // AutoCompleteTextView replaces the text before calling this listener, so the
                    // watcher below has already zeroed the id and copied the text; these lines
                    // then store the picked coto's name, id and localidad id over it.
                    DetalleCoto cotoSelecionado = (DetalleCoto) parent.getItemAtPosition(position);

                    dataholder.getCoto().setName(cotoSelecionado.getNombre());
                    dataholder.getCoto().setCotoId(cotoSelecionado.getCotoId());
                    dataholder.getCoto().setLocalidadId(cotoSelecionado.getLocalidadId());

                    // Locks name, localidad and country and shows the name clear button, then
                    // writes the coto's localidad name into the localidad field.
                    setEnableByState(false);
                    populateFieldsByCoto(cotoSelecionado);

                    restoDatosLocalidad = (android.widget.LinearLayout) findViewById(R.id.layout_info_localidad);
                    provinceInput = (EditText) findViewById(R.id.textProvince);
                    acInput = (EditText) findViewById(R.id.textAC);
                    // Shows the coto's province and region and hides the country and localidad
                    // clear buttons, since those values now come from the coto.
                    restoDatosLocalidad.setVisibility(View.VISIBLE);
                    provinceInput.setText(cotoSelecionado.getProvincia());
                    acInput.setText(cotoSelecionado.getComunidadAutonoma());

                    borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                    borrarPais.setVisibility(View.GONE);
                    borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                    borrarLocalidadNombre.setVisibility(View.GONE);

                    // Marks the localidad as valid, hides its error and greys it out as read-only.
                    ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout)findViewById(R.id.holder_coto_localidadACTextInputLayout));
                    findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);
                    localidadAC = findViewById(R.id.holder_coto_localidadAC);
                    localidadAC.setEnabled(false);
                    localidadAC.setTextColor(Color.parseColor("#808080"));

                    nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    TextView nombreCotoACTextError = (TextView) findViewById(R.id.holder_coto_nombreACTextError);
                    // Re-runs the name validation against the stored name now that a coto is
                    // picked.
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(), nombreCotoACText, nombreCotoACTextError);
                }
            });
            nombreCotoAC.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {

                    //Si una vez seleccionado un coto, se borra el contenido de dicho campo
                    //dejamos al usuario escribir libremente un nuevo coto.
                    if (dataholder.getCoto().getCotoId() != 0L) {
                        // Editing a picked name drops the pick: the fields unlock and the coto's
                        // localidad is cleared while the old id is still known.
                        setEnableByState(true);
                        clearFieldsByCoto(dataholder.getCoto().getCotoId());
                    }
                    // Every text change, typed or set in code, leaves id 0 and the field text as
                    // the name; a pick sets the id again afterwards in onItemClick.
                    dataholder.getCoto().setCotoId(0);
                    dataholder.getCoto().setName(nombreCotoAC.getText().toString());
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } else if(this.tipoEventoId == 3){
            // Establecimiento suggestions are scoped the same way, by base country and stored
            // localidad id.
            EstablecimientoAutoCompleteAdapter adapter = new EstablecimientoAutoCompleteAdapter(this,paisIdBase, dataholder.getEstablecimiento().getLocalidadId());

            nombreEstablecimientoAC.setAdapter(adapter);
            nombreEstablecimientoAC.setFocusable(true);
            nombreEstablecimientoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                        TextView nombreEstablecimientoACTextError = (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError);
                        ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(), nombreEstablecimientoACText,nombreEstablecimientoACTextError);

                        if(dataholder.getEstablecimiento().getName() != null && !"".equals(dataholder.getEstablecimiento().getName())){
                            findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);

                            //TODO Comprobar los cambios al modificar el campo
                            //Si no se ha seleccionado un establecimiento del desplegable.
                            //Se trata de escribir sobre el establecimiento que se tiene en el campo o crear uno nuevo, input del usuario
                            if(dataholder.getEstablecimiento().getEstablecimientoId() == 0) {
                                setEnableByState(true);
                                clearFieldsByEstablecimiento(dataholder.getEstablecimiento().getEstablecimientoId());
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                    }
                }
            });
            nombreEstablecimientoAC.setThreshold(1);
            nombreEstablecimientoAC.setLoadingIndicator(proNombreEstab);
            // Save button gating for the type 3 form, the same as for the coto name.
            nombreEstablecimientoAC.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
                @Override
                public void OnFilterCompleted() {
                    newEventPlanificarBtn.setEnabled(true);
                }

                @Override
                public void OnFiltering() {
                    newEventPlanificarBtn.setEnabled(false);
                }
            });
            nombreEstablecimientoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same order as a coto pick: the text watcher runs first, then these lines
                    // store the picked establecimiento's name, id and localidad id.
                    DetalleEstablecimiento establecimientoSelecionado = (DetalleEstablecimiento) parent.getItemAtPosition(position);

                    dataholder.getEstablecimiento().setName(establecimientoSelecionado.getNombre());
                    dataholder.getEstablecimiento().setEstablecimientoId(establecimientoSelecionado.getEstablecimientoId());
                    dataholder.getEstablecimiento().setLocalidadId(establecimientoSelecionado.getLocalidadId());

                    setEnableByState(false);
                    populateFieldsByEstablecimiento(establecimientoSelecionado);

                    restoDatosLocalidad = (android.widget.LinearLayout) findViewById(R.id.layout_info_localidad);
                    provinceInput = (EditText) findViewById(R.id.textProvince);
                    acInput = (EditText) findViewById(R.id.textAC);
                    // Shows the establecimiento's province and region in the shared info panel.
                    restoDatosLocalidad.setVisibility(View.VISIBLE);
                    provinceInput.setText(establecimientoSelecionado.getProvincia());
                    acInput.setText(establecimientoSelecionado.getComunidadAutonoma());

                    borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                    borrarPais.setVisibility(View.GONE);
                    borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                    borrarLocalidadNombre.setVisibility(View.GONE);

                    // The establecimiento form reuses the coto localidad views and ids, so the
                    // same layout and error view are updated here.
                    ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout)findViewById(R.id.holder_coto_localidadACTextInputLayout));
                    findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);
                    localidadAC = findViewById(R.id.holder_coto_localidadAC);
                    localidadAC.setEnabled(false);
                    localidadAC.setTextColor(Color.parseColor("#808080"));

                    nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                    TextView nombreEstablecimientoACTextError = (TextView) findViewById(R.id.holder_establecimiento_nombreACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(), nombreEstablecimientoACText,nombreEstablecimientoACTextError);
                }
            });
            nombreEstablecimientoAC.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {

                    //Si una vez seleccionado un establecimiento, se borra el contenido de dicho campo
                    //dejamos al usuario escribir libremente un nuevo establecimiento.
                    if (dataholder.getEstablecimiento().getEstablecimientoId() != 0L) {
                        // Editing a picked establecimiento name drops the pick and clears its
                        // localidad before the id goes to 0.
                        setEnableByState(true);
                        clearFieldsByEstablecimiento(dataholder.getEstablecimiento().getEstablecimientoId());
                    }
                    // As with the coto, every change leaves id 0 and the current text as the name
                    // until a pick sets the id.
                    dataholder.getEstablecimiento().setEstablecimientoId(0);
                    dataholder.getEstablecimiento().setName(nombreEstablecimientoAC.getText().toString());
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        //Localidad
        RemoteAutoCompleteAdapterInterface<LocalidadJSON> localidadRemoteAutoCompleteInterface = new RemoteAutoCompleteAdapterInterface<LocalidadJSON>(){
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context ctx, String filtro) {
                // Remote search for localidades: it picks a country id, asks the API manager for a
                // future and blocks on it; an interruption or a failed future yields an empty
                // list, so the dropdown shows nothing instead of failing.
                Future<List<LocalidadJSON>> resultado;
                try {
                    // The type's stored country wins when nonzero, otherwise the profile's; types
                    // other than 1, 3 and 4 search with country 0.
                    long paisIdBase = paisIdPerfil;
                    if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                        paisIdBase = NewEventPlanificarEventoActivity.this.dataholder.getCoto().getPaisId() != 0 ? NewEventPlanificarEventoActivity.this.dataholder.getCoto().getPaisId() : paisIdBase;
                    } else if (NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                        paisIdBase = NewEventPlanificarEventoActivity.this.dataholder.getEstablecimiento().getPaisId() != 0 ? NewEventPlanificarEventoActivity.this.dataholder.getEstablecimiento().getPaisId() : paisIdBase;
                    } else {
                        paisIdBase = 0L;
                    }
                    // Se hace la llamada al listado de localidades, proporcionando el id del pais configurado
                    // y establecido en el propio post del evento futuro.
                    // Se usara el id del pais del perfil como base a la pantalla
                    resultado = controlador.getApiManager().getLocalidadesAutoCompleteFuture(NewEventPlanificarEventoActivity.this, paisIdBase, filtro);

                    return resultado.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }

            }
        };
        // The locality field searches through the interface above, so each search uses the
        // current country.
        localidadAC.setAdapter(new RemoteAutoCompleteAdapter<>(NewEventPlanificarEventoActivity.this, localidadRemoteAutoCompleteInterface));
        // Localidad suggestions also start from the first character, with their own progress bar.
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(proLocalidad);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Called after the text is replaced, so the watcher below has already reset the id
                // to 0 while the field had focus; the picked id stored last is what the focus-loss
                // check and validateData see.
                LocalidadJSON cotoSelecionado = (LocalidadJSON) parent.getItemAtPosition(position);
                // Province and region come from the picked localidad, and the country and
                // localidad clear buttons are hidden.
                provinceInput.setText(cotoSelecionado.getProvNombre());
                acInput.setText(cotoSelecionado.getAutocomNombre());

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // Marks the localidad field as valid and hides its error right after the pick.
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout)findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);

                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    dataholder.getCoto().setLocalidadId(cotoSelecionado.getId());
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    dataholder.getEstablecimiento().setLocalidadId(cotoSelecionado.getId());
                }
            }
        });
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the localidad checks the stored localidad id, not the text, for the
                // current type.
                if(!hasFocus){

                    TextInputLayout localidadACTextInputLayout = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView localidadACTextError = (TextView) findViewById(R.id.holder_cotoLocalidadACTextError);

                    if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                        ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getLocalidadId(), localidadACTextInputLayout,localidadACTextError);
                    } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                        ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getLocalidadId(), localidadACTextInputLayout,localidadACTextError);
                    }
                }
            }
        });
        localidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The locality text is copied into the holder, and a picked locality id dropped,
                // only while the field has focus. Programmatic changes, such as filling it from a
                // selected coto or clearing it, run while another view is focused and leave the
                // stored name alone.
                if(localidadAC.hasFocus()) {
                    if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                        dataholder.getCoto().setLocalidad(localidadAC.getText().toString());
                        dataholder.getCoto().setLocalidadId(0);
                    } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                        dataholder.getEstablecimiento().setLocalidad(localidadAC.getText().toString());
                        dataholder.getEstablecimiento().setLocalidadId(0);
                    }                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //Pais
        AppCompatImageButton borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
        // The country starts locked, grey and with its clear button shown, so changing it means
        // pressing clear first.
        borrarPais.setVisibility(View.VISIBLE);
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));

        // Country ids are 1-based positions in R.array.country_names: the first name is id 1 and
        // the fifth is id 5.
        final String[] paisNames = getResources().getStringArray (R.array.country_names);
        ArrayAdapter<String> paisAdapter = new ArrayAdapter<String>(
                this, R.layout.list_item_fixed_size_android, paisNames);
        paisAC.setAdapter(paisAdapter);
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The whole text must equal a name exactly; a match stores that name and its
                // position plus one, anything else, including partial typing, stores an empty name
                // and id 0. Typing the full fourth name stores id 4, and deleting one letter sets
                // 0 again.
                boolean paisEncontrado = false;
                for (int i = 0; i < paisNames.length; i++) {
                    //Si el texto del TextView es uno de los nombres de países
                    if (paisNames[i].equals(paisAC.getText().toString())) {
                        //País válido
                        paisEncontrado = true;
                        if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                            dataholder.getCoto().setPais(paisNames[i]);
                            dataholder.getCoto().setPaisId(i + 1);
                        } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                            dataholder.getEstablecimiento().setPais(paisNames[i]);
                            dataholder.getEstablecimiento().setPaisId(i + 1);
                        }
                    }
                }

                //No se ha encontrado el país
                if (!paisEncontrado) {
                    //Seguimos escribiendo
                    if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                        dataholder.getCoto().setPais("");
                        dataholder.getCoto().setPaisId(0);
                    } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                        dataholder.getEstablecimiento().setPais("");
                        dataholder.getEstablecimiento().setPaisId(0);
                    }
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The validator accepts only exact names; when the view runs validation on other text,
        // fixText returns it without its last character, so abcd becomes abc, and empty text stays
        // empty.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean paisEncontrado = false;
                // Check if text is one of the country names
                for (int i = 0; i < paisNames.length; i++) {
                    if (paisNames[i].equals(text.toString())) {
                        // Valid country
                        paisEncontrado = true;
                    }
                }
                return paisEncontrado;
            }
            @Override
            public CharSequence fixText(CharSequence invalidText) {
                if (invalidText.toString().length() > 0) {
                    return invalidText.subSequence(0, invalidText.length() - 1);
                } else {
                    return "";
                }
            }
        });
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The TextWatcher above has already set the 1-based id of the picked name; the
                // dropdown position indexes the filtered list, not paisNames.

                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    // A zero argument makes clearFieldsByCoto do nothing here; the name adapter
                    // then gets the newly stored country id so later name searches use it.
                    clearFieldsByCoto(0L);
                    ((CotoAutoCompleteAdapter) nombreCotoAC.getAdapter()).setPaisId(dataholder.getCoto().getPaisId());
                    ((LinearLayout) findViewById(R.id.layout_info_coto)).setVisibility(View.GONE);

                    // Shows the name hint and hides its error while the coto info block is closed.
                    findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    // Same steps for an establecimiento: its adapter takes the new country id and
                    // its info block closes.
                    clearFieldsByEstablecimiento(0L);
                    ((EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter()).setPaisId(dataholder.getEstablecimiento().getPaisId());
                    ((LinearLayout) findViewById(R.id.layout_info_establecimiento)).setVisibility(View.GONE);

                    findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);
                }

                // After a pick the country stays editable, in black, with its clear button shown.
                AppCompatImageButton clearCotoPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                clearCotoPais.setVisibility(View.VISIBLE);
                paisAC.setTextColor(Color.parseColor("#000000"));

                // Elimina los valores de la pantalla cuando se cambia el autocompletar
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // A new country makes the old localidad and name meaningless, so both are emptied
                // and the localidad re-enabled; emptying the name fires its watcher, and focus
                // then goes to the name field.
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText("");
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));

                if(NewEventPlanificarEventoActivity.this.tipoEventoId == 1 || NewEventPlanificarEventoActivity.this.tipoEventoId == 4){
                    nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                    nombreCotoAC.setText("");
                    nombreCotoAC.requestFocus();
                } else if(NewEventPlanificarEventoActivity.this.tipoEventoId == 3){
                    nombreEstablecimientoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_establecimiento_nombreAC);
                    nombreEstablecimientoAC.setText("");
                    nombreEstablecimientoAC.requestFocus();
                }

            }
        });
        // Profile country id 5 selects paisNames[4]; setting the text fires the watcher, which
        // stores that name and id 5 in the holder. A zero profile id leaves the country empty.
        if(paisIdPerfil != 0) {
            paisAC.setText(paisNames[(int) paisIdPerfil - 1]);
        }
    }

    /**
     * Copies the coto's localidad name into the field; the stored localidad id is set by the
     * caller, not here.
     */
    private void populateFieldsByCoto(DetalleCoto cotoSelecionado) {
        localidadAC.setText(cotoSelecionado.getLocalidad());
    }
    /**
     * Establecimiento version; the caller stores the localidad id.
     */
    private void populateFieldsByEstablecimiento(DetalleEstablecimiento establecimientoSelecionado) {
        localidadAC.setText(establecimientoSelecionado.getLocalidad());
    }
    //endregion

    //region Imp
    private boolean validateData() {
        // Validates the holder rather than the widgets' text: date, start and end time, the type's
        // subtype and the name. Country and localidad are required only when no existing coto or
        // establecimiento was picked, id 0, since a picked one brings its own.
        boolean validationCorrect = true;

        // Views are looked up again so each check marks the field currently in the layout.
        fecha = (EditText) findViewById(R.id.holder_planificar_caceria_fecha);
        etHoraInicio = (EditText) findViewById(R.id.holder_planificar_caceria_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_planificar_caceria_hora_fin);
        huntTypeSpinner =(Spinner) findViewById(R.id.hunt_type_spinner);
        sightingTypeSpinner = (Spinner) findViewById(R.id.sighting_type_spinner);
        otherEventTypeSpinner = (Spinner) findViewById(R.id.other_event_type_spinner);

        paisACText = (TextInputLayout) findViewById(R.id.holder_text_coto_pais);
        localidadACText = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);

        nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
        nombreEstablecimientoACText = (TextInputLayout) findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);

        // Each check sits left of && validationCorrect, so it always runs and shows its own error;
        // with the operands swapped the checks would stop at the first failure.
        validationCorrect = ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFecha(), fecha, (TextView) findViewById(R.id.holder_trofeo_caceria_fecha_TextError)) && validationCorrect;
        validationCorrect = ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFechaDesde(), etHoraInicio, (TextView) findViewById(R.id.holder_planificar_caceria_hora_inicio_TextError)) && validationCorrect;
        validationCorrect = ValidationUtil.isValidEditTextValueErrorMessage(dataholder.getFechaHasta(), etHoraFin, (TextView) findViewById(R.id.holder_planificar_caceria_hora_fin_TextError)) && validationCorrect;

        if(this.tipoEventoId == 1) {
            // Only the current type's spinner is checked, with a toast message specific to that
            // type.
            validationCorrect = ValidationUtil.isValidSpinnerValueToast(this, R.string.invalid_modalidad, 1, dataholder.getSubtipoEventoId(), huntTypeSpinner) && validationCorrect;
        } else if(this.tipoEventoId == 4) {
            validationCorrect = ValidationUtil.isValidSpinnerValueToast(this, R.string.invalid_tipo_observacion, 1, dataholder.getSubtipoEventoId(), sightingTypeSpinner) && validationCorrect;
        }  else if(this.tipoEventoId == 3) {
            validationCorrect = ValidationUtil.isValidSpinnerValueToast(this, R.string.invalid_tipo_otro_evento, 1, dataholder.getSubtipoEventoId(), otherEventTypeSpinner) && validationCorrect;
        }

        if(this.tipoEventoId == 1 || this.tipoEventoId == 4){
            validationCorrect = ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getCoto().getName(),nombreCotoACText,(TextView) findViewById(R.id.holder_coto_nombreACTextError)) && validationCorrect;
            // Id 0 means a typed name; then both the country id and the localidad id must be set.
            if(dataholder.getCoto().getCotoId() == 0) {
                validationCorrect = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getPaisId(), paisACText,(TextView) findViewById(R.id.holder_cotoPaisACTextError)) && validationCorrect;
                validationCorrect = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getCoto().getLocalidadId(), localidadACText,(TextView) findViewById(R.id.holder_cotoLocalidadACTextError)) && validationCorrect;
            }
        } else if(this.tipoEventoId == 3){
            validationCorrect = ValidationUtil.isValidAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getName(),nombreEstablecimientoACText,(TextView) findViewById(R.id.holder_establecimiento_nombreACTextError)) && validationCorrect;
            // Same rule for an establecimiento: a typed name needs a country and a localidad id.
            if(dataholder.getEstablecimiento().getEstablecimientoId() == 0) {
                validationCorrect = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getPaisId(), paisACText, (TextView) findViewById(R.id.holder_cotoPaisACTextError)) && validationCorrect;
                validationCorrect = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataholder.getEstablecimiento().getLocalidadId(), localidadACText, (TextView) findViewById(R.id.holder_cotoLocalidadACTextError)) && validationCorrect;
            }
        }

        // One generic warning toast sums up any failure on top of the field errors.
        if(!validationCorrect) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return validationCorrect;
    }
    private void handleResponseOK(final ProgressDialog calcularCargando, final EventoFuturo eventoFuturo, final DetalleEventoFuturoJSON detalleEventoFuturoJSON){

        // The progress dialog is dismissed only while it is showing and the activity is not
        // finishing, so a closing activity's dialog is left alone.
        if (calcularCargando != null && calcularCargando.isShowing() && !isFinishing()){
            calcularCargando.dismiss();
        }

        // With both the event and its detail returned, a success toast is shown and the matching
        // edit screen opens with edit set to false and both objects as extras; NEW_TASK with
        // CLEAR_TASK clears the current task so this form is not left behind.
        if(eventoFuturo != null && detalleEventoFuturoJSON != null){
            if(this.tipoEventoId == 1) {
                Toasty.success(NewEventPlanificarEventoActivity.this, R.string.toast_upload_caceria_ok, Toast.LENGTH_LONG, true).show();

                Intent intent = new Intent( NewEventPlanificarEventoActivity.this, EditCaceriaFuturaActivity.class);
                intent.putExtra("edit",false);
                intent.putExtra("servicio_detalle_evento_futuro", detalleEventoFuturoJSON);
                intent.putExtra("servicio_eventos_futuros", eventoFuturo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else if(this.tipoEventoId == 4) {
                Toasty.success(NewEventPlanificarEventoActivity.this, R.string.toast_upload_observacion_ok, Toast.LENGTH_LONG, true).show();

                Intent intent = new Intent( NewEventPlanificarEventoActivity.this, EditObservacionFuturaActivity.class);
                intent.putExtra("edit",false);
                intent.putExtra("servicio_detalle_evento_futuro", detalleEventoFuturoJSON);
                intent.putExtra("servicio_eventos_futuros", eventoFuturo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else if(this.tipoEventoId == 3) {

                Toasty.success(NewEventPlanificarEventoActivity.this, R.string.toast_upload_otro_evento_ok, Toast.LENGTH_LONG, true).show();

                Intent intent = new Intent( NewEventPlanificarEventoActivity.this, EditOtroEventoFuturoActivity.class);
                intent.putExtra("edit",false);
                intent.putExtra("servicio_detalle_evento_futuro", detalleEventoFuturoJSON);
                intent.putExtra("servicio_eventos_futuros", eventoFuturo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // A type without its own edit screen just closes the form.
                finish();
            }
        } else{
            // Any missing result also closes the form, without a success toast.
            finish();
        }
    }
    /**
     * Keeps the form open with every entered value so the user can try again; only the dialog is
     * dismissed and a short error toast for the type is shown.
     */
    private void handleResponseKO(final ProgressDialog calcularCargando) {

        if (calcularCargando != null && calcularCargando.isShowing() && !isFinishing()){
            calcularCargando.dismiss();
        }

        if(this.tipoEventoId == 1) {
            Toasty.error(NewEventPlanificarEventoActivity.this, R.string.toast_upload_caceria_ko,Toast.LENGTH_SHORT).show();
        } else if(this.tipoEventoId == 4) {
            Toasty.error(NewEventPlanificarEventoActivity.this, R.string.toast_upload_observacion_ko,Toast.LENGTH_SHORT).show();
        } else if(this.tipoEventoId == 3) {
            Toasty.error(NewEventPlanificarEventoActivity.this, R.string.toast_upload_otro_evento_ko,Toast.LENGTH_SHORT).show();
        }

    }
    //endregion

    // Accessors for the listeners kept in their own files.
    public static EventoFuturoJSON getDataholder(NewEventPlanificarEventoActivity a) { return a.dataholder; }
    /**
     * Returns the same holder as getDataholder.
     */
    public static EventoFuturoJSON getEventoFuturo(NewEventPlanificarEventoActivity a) { return a.dataholder; }
    public static long getTipoEventoId(NewEventPlanificarEventoActivity a) { return a.tipoEventoId; }
    /**
     * Same value as getTipoEventoId.
     */
    public static long getTipoEvento(NewEventPlanificarEventoActivity a) { return a.tipoEventoId; }
    /**
     * Exposes the Controlador instance fetched in onCreate.
     */
    public static Controlador getApp(NewEventPlanificarEventoActivity a) { return a.controlador; }
    public static PerfilCazador getCazador(NewEventPlanificarEventoActivity a) { return a.perfilCazador; }
    public static DelayAutoCompleteTextView getLocalidadAC(NewEventPlanificarEventoActivity a) { return a.localidadAC; }
    /**
     * Setters replace only the stored view reference; several listeners here look their views up
     * again by id anyway.
     */
    public static void setLocalidadAC(NewEventPlanificarEventoActivity a, DelayAutoCompleteTextView v) { a.localidadAC = v; }
    /**
     * Returns the same localidad view as getLocalidadAC.
     */
    public static DelayAutoCompleteTextView getLocalidadText(NewEventPlanificarEventoActivity a) { return a.localidadAC; }
    public static DelayAutoCompleteTextView getNombreCotoAC(NewEventPlanificarEventoActivity a) { return a.nombreCotoAC; }
    public static void setNombreCotoAC(NewEventPlanificarEventoActivity a, DelayAutoCompleteTextView v) { a.nombreCotoAC = v; }
    public static DelayAutoCompleteTextView getCotoNombreText(NewEventPlanificarEventoActivity a) { return a.nombreCotoAC; }
    public static DelayAutoCompleteTextView getNombreEstablecimientoAC(NewEventPlanificarEventoActivity a) { return a.nombreEstablecimientoAC; }
    public static void setNombreEstablecimientoAC(NewEventPlanificarEventoActivity a, DelayAutoCompleteTextView v) { a.nombreEstablecimientoAC = v; }
    public static DelayAutoCompleteTextView getEstablecimientoNombreText(NewEventPlanificarEventoActivity a) { return a.nombreEstablecimientoAC; }
    /**
     * Country field as assigned in setAutocompletes or by the country clear button.
     */
    public static AutoCompleteTextView getPaisText(NewEventPlanificarEventoActivity a) { return a.paisAC; }
    public static TextInputLayout getPaisHolder(NewEventPlanificarEventoActivity a) { return a.paisACText; }
    public static void setPaisHolder(NewEventPlanificarEventoActivity a, TextInputLayout v) { a.paisACText = v; }
    public static AppCompatImageButton getBorrarPais(NewEventPlanificarEventoActivity a) { return a.borrarPais; }
    /**
     * Same button as getBorrarPais; the setter replaces the field both getters return.
     */
    public static AppCompatImageButton getClearPaisButton(NewEventPlanificarEventoActivity a) { return a.borrarPais; }
    public static void setClearPaisButton(NewEventPlanificarEventoActivity a, AppCompatImageButton v) { a.borrarPais = v; }
    public static AppCompatImageButton getBorrarLocalidadNombre(NewEventPlanificarEventoActivity a) { return a.borrarLocalidadNombre; }
    /**
     * Same button as getBorrarLocalidadNombre.
     */
    public static AppCompatImageButton getClearLocalidadButton(NewEventPlanificarEventoActivity a) { return a.borrarLocalidadNombre; }
    public static void setClearLocalidadButton(NewEventPlanificarEventoActivity a, AppCompatImageButton v) { a.borrarLocalidadNombre = v; }
    public static AppCompatImageButton getBorrarCotoNombre(NewEventPlanificarEventoActivity a) { return a.borrarCotoNombre; }
    public static AppCompatImageButton getBorrarEstablecimientoNombre(NewEventPlanificarEventoActivity a) { return a.borrarEstablecimientoNombre; }
    /**
     * Province field as last looked up by a pick, a clear or setAutocompletes.
     */
    public static EditText getProvinciaText(NewEventPlanificarEventoActivity a) { return a.provinceInput; }
    public static void setProvinciaText(NewEventPlanificarEventoActivity a, EditText v) { a.provinceInput = v; }
    public static EditText getComunidadAutonomaText(NewEventPlanificarEventoActivity a) { return a.acInput; }
    public static void setComunidadAutonomaText(NewEventPlanificarEventoActivity a, EditText v) { a.acInput = v; }
    /**
     * Info panel reference; the pick and clear listeners reassign it from its id before use.
     */
    public static LinearLayout getLayoutInfoLocalidad(NewEventPlanificarEventoActivity a) { return a.restoDatosLocalidad; }
    public static void setLayoutInfoLocalidad(NewEventPlanificarEventoActivity a, LinearLayout v) { a.restoDatosLocalidad = v; }
    /**
     * Runs validateData, so calling it also shows the field errors and the warning toast.
     */
    public static boolean validateForm(NewEventPlanificarEventoActivity a) { return a.validateData(); }
    /**
     * Routes a successful save to handleResponseOK, which may start the edit screen and clear the
     * task.
     */
    public static void onEventoFuturoSaved(NewEventPlanificarEventoActivity a, ProgressDialog dialog, EventoFuturo eventoFuturo, DetalleEventoFuturoJSON detalle) { a.handleResponseOK(dialog, eventoFuturo, detalle); }
    /**
     * Routes a failed save to handleResponseKO, which leaves the form open.
     */
    public static void showSaveError(NewEventPlanificarEventoActivity a, ProgressDialog dialog) { a.handleResponseKO(dialog); }
}
