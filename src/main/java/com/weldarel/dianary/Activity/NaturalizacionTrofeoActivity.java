/*
 * Collects the naturalization details of one hunted trophy (taxidermist, drop-off and pick-up date
 * and time, whether it is mounted, mount type and cost) and sends them to the API. onCreate reads
 * the Trofeo and DetalleTrofeo extras and seeds a TrofeoJSON holder. The init methods then wire
 * each view so that its listener writes straight into that holder. When the detail already has a
 * naturalization state, the form opens in edit mode and the first spinner selection event fills
 * the views from the saved detail. The upload button validates the form and posts the holder. On
 * status 0 it returns the updated Trofeo with RESULT_OK; any other result shows an error and keeps
 * the screen open.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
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
 * Every form listener writes into dataHolder as the user edits, so the holder, not the views, is
 * what gets uploaded; the views are written from code only for display and for loading saved
 * values.
 */
public class NaturalizacionTrofeoActivity extends BaseActivity {

    /**
     * Intent extra keys: the caller puts a Serializable Trofeo under TROFEO and a DetalleTrofeo
     * under DETALLE_TROFEO, and onCreate reads both before any view is bound.
     */
    public static final String TROFEO = "TROFEO";
    public static final String DETALLE_TROFEO = "DETALLETROFEO";

    private Button uploadNaturalizacionBtn;
    private Trofeo trofeo;
    private DetalleTrofeo detalleTrofeo;

    /**
     * Request body built up step by step. onCreate seeds the ids, hunt date and name, each
     * listener updates its own field, and the upload button posts the whole object.
     */
    private TrofeoJSON dataHolder;

    /**
     * True when the detail already carries a naturalization state id other than 0. It chooses the
     * success and error toast texts and whether saved values are loaded into the form.
     */
    private boolean edit = false;

    /**
     * Starts equal to edit and is cleared by loadDatosNaturalizacion. Saved values are therefore
     * pushed into the views only on the first spinner selection event, and later user choices are
     * not overwritten.
     */
    private boolean editLoad = false;

    // Taxidermista completion textView
    private TextInputLayout taxidermistaACText;
    /**
     * Taxidermist search field. After a suggestion is picked, the field stays disabled until its
     * clear button re-enables it.
     */
    private AutoCompleteTextView taxidermistaAC;
    private AppCompatImageButton borrarTaxidermista;

    //Fechas y horas de salida

    private Date fechaMinNaturalizacion = null;

    /**
     * Drop-off date and time fields hold display text only. The actual date-time and the all-day
     * flag live in dataHolder.
     */
    private EditText fechaDeposito;
    private EditText horaDeposito;
    private AppCompatImageButton borrarFechaDeposito;
    private AppCompatImageButton borrarHoraDeposito;

    private EditText fechaRecogida;
    private EditText horaRecogida;
    private AppCompatImageButton borrarFechaRecogida;
    private AppCompatImageButton borrarHoraRecogida;

    //Disecado
    private RadioGroup disecado;

    /**
     * The selected position in this spinner is stored as the mount type id, so the order of
     * R.array.tipo_disecado must line up with those ids.
     */
    private Spinner tipoDisecadoSpinner;

    //Coste
    private EditText coste;


    private final static String TAG = "NaturTrofeoActivity";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_naturalizacion_trofeo);

        trofeo = (Trofeo) getIntent().getSerializableExtra(TROFEO);
        detalleTrofeo = (DetalleTrofeo) getIntent().getSerializableExtra(DETALLE_TROFEO);
        // controlador, dataManager, context and perfilCazador are inherited fields. They are set
        // here before the holder is seeded with the hunter id from perfilCazador.
        controlador = Controlador.getInstance(); dataManager = controlador.getDataManager(); context = this; perfilCazador = dataManager.recuperarPerfilCazador(this);
        setToolbarTitle(getString(R.string.NaturalizacionTrofeo_title));
        setToolbarSubtitle(detalleTrofeo.getNombreTrofeo());

        // Example: a detail with naturalization state id 3 gives edit = true and a form preloaded
        // from it; a detail with id 0 gives a new record.
        edit = detalleTrofeo.getTipoEstadoActividadNaturalizacionId() != 0;
        editLoad = edit;


        if(trofeo == null){
            finish();
        }

        // The hunt date becomes the lower bound for both the drop-off and the pick-up date
        // pickers.
        fechaMinNaturalizacion = trofeo.getFechaCazado();


        // The block below seeds the fields that no form view sets, so the upload always carries
        // the hunter id, trophy id, hunt date and trophy name.
        dataHolder = new TrofeoJSON();
        {
            dataHolder.setCazadorId(perfilCazador.getCazadorId());
            dataHolder.setTrofeoId(trofeo.getTrofeoId());
            dataHolder.setFechaCazado(trofeo.getFechaCazado());
            dataHolder.setNombreTrofeo(trofeo.getTrofeoNombre());
        }

        // initViews runs after dataHolder exists because every listener it registers writes into
        // the holder.
        this.initViews();

        // Keeps the keyboard closed on entry; the date and time fields open pickers instead of
        // taking typed input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);



    }




    @Override
    public final void onResume() {
        super.onResume();
    }


    /// UI EVENT HANDLERS ///////////////

    private void initViews() {
        // All views must be bound before the edit branch at the end calls setSelection, because
        // that selection leads to loadDatosNaturalizacion touching every field.
        initAutoCompleteViews();
        initEditTextViews();
        initRadioButtonViews();
        initImageButtonViews();
        initSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        initUnidadesMedida();

        uploadNaturalizacionBtn = findViewById(R.id.return_results_btn);
        // The click body holds the submit flow: hide the keyboard, validate, show a progress
        // dialog, then call the API.
        uploadNaturalizacionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                GlobalCustomUtil.hideKeyboard(NaturalizacionTrofeoActivity.this);

                // Nothing is sent unless validation passes; validateData shows its own toasts.
                if(!validateData()){
                    return;
                }

                // The dialog is passed to both result handlers, which dismiss it.
                final ProgressDialog dialog = CustomProgressDialog.show(NaturalizacionTrofeoActivity.this, "", getString(R.string.dialog_cargando_general),true);
                dialog.show();

                // The whole holder is posted under the hunter id taken from it. The callback below
                // picks the OK or KO path from the response status.
                controlador.getApiManager().addNaturalizacionTrofeo(NaturalizacionTrofeoActivity.this, dataHolder.getCazadorId(), dataHolder,
                        new TrofeoJSONCallback() {
                            @Override
                            public void onTrofeoRecibido(TrofeoResponse response) {
                                // Status 0 is success. The returned Trofeo is passed back together
                                // with the type id of the trophy this screen was opened with.
                                if (response.getStatus() == 0) {
                                    handleResponseOK(dialog, response.getTrofeo(), trofeo.getTipoTrofeoId());
                                } else {
                                    handleResponseKO(dialog);
                                }
                            }

                            @Override
                            public void onError(Exception clientError) {
                                // Transport failures are reported to Crashlytics and then handled
                                // like a non-zero status.
                                FirebaseCrashlytics.getInstance().recordException(clientError);
                                handleResponseKO(dialog);
                            }
                        });
            }
        });

        // A new record starts as all-day for both dates until a time is picked. An edit keeps the
        // saved all-day flags.
        if (!edit) {
            dataHolder.setAllDayDeposito(true);
            dataHolder.setAllDayRecogida(true);
        } else {
            //Si es edicion, popular datos
            dataHolder.setAllDayDeposito(detalleTrofeo.isAllDayDeposito());
            dataHolder.setAllDayRecogida(detalleTrofeo.isAllDayRecogida());
            // The saved mount type id is used directly as a spinner position. This selection
            // triggers the item listener, which loads the remaining saved values while editLoad is
            // still true.
            tipoDisecadoSpinner.setSelection((int) detalleTrofeo.getTipoDisecadoId());
            dataHolder.setTipoDisecadoId(detalleTrofeo.getTipoDisecadoId());
        }

    }


    private void initUnidadesMedida() {
        controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();

        // Sets the cost hint using the currency abbreviation from the hunter profile.
        TextInputLayout costeTI = findViewById(R.id.hint_naturalizacion_trofeo_coste);
        UnidadesMedidaCustomUtil.setMoneda(costeTI, getString(R.string.holder_naturalizacion_trofeo_coste), controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());

    }

    private void initTimeSelectViews() {

        horaDeposito = findViewById(R.id.holder_trofeo_naturalizacion_hora_deposito);
        // The selection action mode callback, the focus listener and setShowSoftInputOnFocus
        // together keep the keyboard down, so only the time picker edits this field.
        horaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        horaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    // Focus and click both open the picker, with true routing the time into the
                    // drop-off date. The clear button is passed along so it can be shown once a
                    // time is set.
                    openTimePickerFor(NaturalizacionTrofeoActivity.this, getHoraDeposito(NaturalizacionTrofeoActivity.this), findViewById(R.id.clearNaturalizacion_depositoHoraBtn), true);
                }
            }
        });
        horaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                NaturalizacionTrofeoActivity.openTimePickerFor(NaturalizacionTrofeoActivity.this, getHoraDeposito(NaturalizacionTrofeoActivity.this), findViewById(R.id.clearNaturalizacion_depositoHoraBtn), true);
            }
        });
        horaDeposito.setShowSoftInputOnFocus(false);

        horaRecogida = findViewById(R.id.holder_trofeo_naturalizacion_hora_recogida);
        horaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        horaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    // Same as the drop-off time, but false routes the picked time into the pick-up
                    // date.
                    openTimePickerFor(NaturalizacionTrofeoActivity.this, getHoraRecogida(NaturalizacionTrofeoActivity.this), findViewById(R.id.clearNaturalizacion_recogidaHoraBtn), false);
                }
            }
        });
        horaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                NaturalizacionTrofeoActivity.openTimePickerFor(NaturalizacionTrofeoActivity.this, getHoraRecogida(NaturalizacionTrofeoActivity.this), findViewById(R.id.clearNaturalizacion_recogidaHoraBtn), false);
            }
        });
        horaRecogida.setShowSoftInputOnFocus(false);
    }

    private void initDateSelectViews() {


        fechaDeposito = findViewById(R.id.holder_trofeo_naturalizacion_fecha_deposito);
        fechaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        Function1<Date, Unit> depositoCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // The chosen date is stored as the picker returns it, keeping a time picked
                // earlier for this field while the time field shows it.
                Date anterior = dataHolder.getFechaPrevistaDeposito();
                // Example: with a stored value at 10:30 and "10:30" showing, picking another day
                // stores that day at 10:30. If the time field is empty, the picked date is stored
                // unchanged.
                if (anterior != null && horaDeposito != null && horaDeposito.getText().length() > 0) {
                    Calendar previa = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    previa.setTime(anterior);
                    Calendar nueva = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    nueva.setTime(date);
                    nueva.set(Calendar.HOUR_OF_DAY, previa.get(Calendar.HOUR_OF_DAY));
                    nueva.set(Calendar.MINUTE, previa.get(Calendar.MINUTE));
                    date = nueva.getTime();
                }
                dataHolder.setFechaPrevistaDeposito(date);
                // Shown in the locale's long date format. The field is then disabled, so it
                // changes again only after its clear button re-enables it.
                getFechaDeposito(NaturalizacionTrofeoActivity.this).setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDeposito = findViewById(R.id.clearNaturalizacion_depositoFechaBtn);
                borrarFechaDeposito.setVisibility(View.VISIBLE);
                getFechaDeposito(NaturalizacionTrofeoActivity.this).setEnabled(false);
                if(dataHolder.getFechaPrevistaDeposito() == null){
                    if(getHoraDeposito(NaturalizacionTrofeoActivity.this) != null){
                        getHoraDeposito(NaturalizacionTrofeoActivity.this).findFocus();
                        getHoraDeposito(NaturalizacionTrofeoActivity.this).requestFocus();
                    }
                }
                return null;
            }
        };

        // Focus or click opens the picker with the hunt date as its lower bound and no upper
        // bound.
        fechaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(NaturalizacionTrofeoActivity.this.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);


                    Date minDate = getFechaMinNaturalizacion(NaturalizacionTrofeoActivity.this);
                    openDatePickerFor(NaturalizacionTrofeoActivity.this, depositoCallback, minDate);
                }

            }
        });

        fechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {


                    //Utilizar la fecha de caza como fecha minima a asignar para el dia de naturalizacion
                Date minDate = getFechaMinNaturalizacion(NaturalizacionTrofeoActivity.this);
                    openDatePickerFor(NaturalizacionTrofeoActivity.this, depositoCallback, minDate);

            }
        });
        fechaDeposito.setShowSoftInputOnFocus(false);

        fechaRecogida = findViewById(R.id.holder_trofeo_naturalizacion_fecha_recogida);
        fechaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        Function1<Date, Unit> recogidaCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                Date anterior = dataHolder.getFechaPrevistaRecogida();
                // Same time-keeping rule as the drop-off callback, applied to the pick-up date and
                // its time field.
                if (anterior != null && horaRecogida != null && horaRecogida.getText().length() > 0) {
                    Calendar previa = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    previa.setTime(anterior);
                    Calendar nueva = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    nueva.setTime(date);
                    nueva.set(Calendar.HOUR_OF_DAY, previa.get(Calendar.HOUR_OF_DAY));
                    nueva.set(Calendar.MINUTE, previa.get(Calendar.MINUTE));
                    date = nueva.getTime();
                }
                dataHolder.setFechaPrevistaRecogida(date);
                getFechaRecogida(NaturalizacionTrofeoActivity.this).setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaRecogida = findViewById(R.id.clearNaturalizacion_recogidaFechaBtn);
                borrarFechaRecogida.setVisibility(View.VISIBLE);
                getFechaRecogida(NaturalizacionTrofeoActivity.this).setEnabled(false);
                if(dataHolder.getFechaPrevistaRecogida() == null){
                    if(getHoraRecogida(NaturalizacionTrofeoActivity.this) != null){
                        getHoraRecogida(NaturalizacionTrofeoActivity.this).findFocus();
                        getHoraRecogida(NaturalizacionTrofeoActivity.this).requestFocus();
                    }
                }
                return null;
            }
        };

        fechaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(NaturalizacionTrofeoActivity.this.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);

                        //Utilizar la fecha de caza como fecha minima a asignar para el dia de naturalizacion
                    Date minDate = getFechaMinNaturalizacion(NaturalizacionTrofeoActivity.this);
                    openDatePickerFor(NaturalizacionTrofeoActivity.this, recogidaCallback, minDate);
                }

            }
        });

        fechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                {
                    //Utilizar la fecha de caza como fecha minima a asignar para el dia de naturalizacion
                    Date minDate = getFechaMinNaturalizacion(NaturalizacionTrofeoActivity.this);
                    openDatePickerFor(NaturalizacionTrofeoActivity.this, recogidaCallback, minDate);
                }
            }
        });
        fechaRecogida.setShowSoftInputOnFocus(false);
    }

    private void initSpinners() {

        tipoDisecadoSpinner = (Spinner) findViewById(R.id.holder_naturalizacion_tipo_disecado);
        // Entries come from R.array.tipo_disecado, and a position maps one to one onto a type id,
        // so position 0 gives id 0.
        String[] textArray =getResources().getStringArray(R.array.tipo_disecado);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item_fixed_size_android,textArray);
        tipoDisecadoSpinner.setAdapter(adapter);
        tipoDisecadoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A non-zero position is stored as the type id and shown in third_color. Position
                // 0 stores 0 and is shown in black; validateData later checks that id through
                // ValidationUtil.
                if(position != 0){
                    NaturalizacionTrofeoActivity.this.dataHolder.setTipoDisecadoId(position);
                    ((TextView)getTipoDisecadoSpinner(NaturalizacionTrofeoActivity.this).getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                }else{
                    NaturalizacionTrofeoActivity.this.dataHolder.setTipoDisecadoId(0);
                    ((TextView)getTipoDisecadoSpinner(NaturalizacionTrofeoActivity.this).getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                }
                // En edicion, cargar los datos guardados de la naturalizacion
                if(isEditLoad(NaturalizacionTrofeoActivity.this)){
                    // Runs only while editLoad is true. loadDatosNaturalizacion clears it, so this
                    // load happens once.
                    loadDatosNaturalizacion(NaturalizacionTrofeoActivity.this, getTrofeo(NaturalizacionTrofeoActivity.this), getDetalleTrofeo(NaturalizacionTrofeoActivity.this));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initImageButtonViews() {
        fechaDeposito = findViewById(R.id.holder_trofeo_naturalizacion_fecha_deposito);
        borrarTaxidermista = findViewById(R.id.clearTaxidermistaBtn);
        borrarTaxidermista.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the text fires the taxidermist text watcher, which already zeroes the
                // id and blanks the name; the explicit 0 keeps the id at 0 in any case. The field
                // is re-enabled and focused for a new search.
                setTaxidermistaAC(NaturalizacionTrofeoActivity.this, findViewById(R.id.autoCompleteTaxidermista));
                getTaxidermistaAC(NaturalizacionTrofeoActivity.this).setText("");
                NaturalizacionTrofeoActivity.this.dataHolder.setTaxidermistaId(0L);
                getBorrarTaxidermista(NaturalizacionTrofeoActivity.this).setVisibility(View.GONE);
                getTaxidermistaAC(NaturalizacionTrofeoActivity.this).setEnabled(true);
                getTaxidermistaAC(NaturalizacionTrofeoActivity.this).requestFocus();
            }
        });

        borrarFechaDeposito = findViewById(R.id.clearNaturalizacion_depositoFechaBtn);
        borrarFechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the drop-off date nulls it in the holder and re-enables the field. The
                // time text and the all-day flag are left as they are.
                setFechaDeposito(NaturalizacionTrofeoActivity.this, findViewById(R.id.holder_trofeo_naturalizacion_fecha_deposito));
                getFechaDeposito(NaturalizacionTrofeoActivity.this).setText("");
                NaturalizacionTrofeoActivity.this.dataHolder.setFechaPrevistaDeposito(null);
                getFechaDeposito(NaturalizacionTrofeoActivity.this).setEnabled(true);
                getBorrarFechaDeposito(NaturalizacionTrofeoActivity.this).setVisibility(View.GONE);
            }
        });

        borrarHoraDeposito = findViewById(R.id.clearNaturalizacion_depositoHoraBtn);
        borrarHoraDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setHoraDeposito(NaturalizacionTrofeoActivity.this, findViewById(R.id.holder_trofeo_naturalizacion_hora_deposito));
                getHoraDeposito(NaturalizacionTrofeoActivity.this).setText("");
                // Clearing a time only restores the all-day flag; the stored date keeps whatever
                // hour and minute it had.
                dataHolder.setAllDayDeposito(true);
                getHoraDeposito(NaturalizacionTrofeoActivity.this).setEnabled(true);
                getBorrarHoraDeposito(NaturalizacionTrofeoActivity.this).setVisibility(View.GONE);
            }
        });

        fechaRecogida = findViewById(R.id.holder_trofeo_naturalizacion_fecha_recogida);
        borrarFechaRecogida = findViewById(R.id.clearNaturalizacion_recogidaFechaBtn);
        // The pick-up clear buttons mirror the drop-off ones above.
        borrarFechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setFechaRecogida(NaturalizacionTrofeoActivity.this, findViewById(R.id.holder_trofeo_naturalizacion_fecha_recogida));
                getFechaRecogida(NaturalizacionTrofeoActivity.this).setText("");
                NaturalizacionTrofeoActivity.this.dataHolder.setFechaPrevistaRecogida(null);
                getFechaRecogida(NaturalizacionTrofeoActivity.this).setEnabled(true);
                getBorrarFechaRecogida(NaturalizacionTrofeoActivity.this).setVisibility(View.GONE);
            }
        });

        borrarHoraRecogida = findViewById(R.id.clearNaturalizacion_recogidaHoraBtn);
        borrarHoraRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setHoraRecogida(NaturalizacionTrofeoActivity.this, findViewById(R.id.holder_trofeo_naturalizacion_hora_recogida));
                getHoraRecogida(NaturalizacionTrofeoActivity.this).setText("");
                dataHolder.setAllDayRecogida(true);
                getHoraRecogida(NaturalizacionTrofeoActivity.this).setEnabled(true);
                getBorrarHoraRecogida(NaturalizacionTrofeoActivity.this).setVisibility(View.GONE);
            }
        });
    }

    private void initEditTextViews() {
        coste = (EditText) findViewById(R.id.holder_trofeo_naturalizacion_coste);
        coste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores 0; any other text is parsed with Numeros.parseFloatOr0.
                if(!"".equals(coste.getText().toString())){
                    dataHolder.setCosteTaxidermista(Numeros.parseFloatOr0(coste.getText().toString()));
                }else{
                    dataHolder.setCosteTaxidermista(0f);
                }
            }
        });
    }

    private void initRadioButtonViews() {
        disecado = (RadioGroup)  findViewById(R.id.radioGroupNaturalizacionDisecado);
        disecado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the Disecado button sets true. Any other checked id, including -1 when the
                // group is cleared, sets false.
                if(checkedId == R.id.radioButtonDisecado){
                    NaturalizacionTrofeoActivity.this.dataHolder.setDisecado(true);
                }else{
                    NaturalizacionTrofeoActivity.this.dataHolder.setDisecado(false);
                }
            }
        });
        // check fires the listener above, so the holder starts with disecado set to false.
        disecado.check(R.id.radioButtonNoDisecado);
    }

    private void initAutoCompleteViews() {
        taxidermistaAC = findViewById(R.id.autoCompleteTaxidermista);


        final ProgressBar taxidermistaACLoadingIndicator = (ProgressBar) findViewById(R.id.taxidermistaACLoadingIndicator);

        final RemoteAutoCompleteAdapterInterface<AutocompleteJSON> remoteAutoCompleteAdapterInterface = new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String filtro) {
                // Blocks until the taxidermist search future completes, using the filter text,
                // hunter id and country id. On interruption or execution failure, the stack trace
                // is printed and an empty list gives no suggestions.
                try {
                    return controlador.getApiManager().getTaxidermistasTrofeoFuture(NaturalizacionTrofeoActivity.this,
                            controlador.getDataManager().recuperarPerfilCazador(NaturalizacionTrofeoActivity.this).getCazadorId(), filtro,
                            controlador.getDataManager().recuperarPerfilCazador(NaturalizacionTrofeoActivity.this).getPaisId()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        };

        // The adapter gets its suggestions from the interface above for each filter string.
        final RemoteAutoCompleteAdapter<AutocompleteJSON> adapter = new RemoteAutoCompleteAdapter<AutocompleteJSON>(
                NaturalizacionTrofeoActivity.this, remoteAutoCompleteAdapterInterface);
        taxidermistaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        taxidermistaAC.setAdapter(adapter);
        // Searches start from the first typed character.
        taxidermistaAC.setThreshold(1);
        taxidermistaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                final AutocompleteJSON selectedTaxidermista = (AutocompleteJSON) adapter.getItem(pos);
                // A chosen suggestion sets both id and name and shows the clear button. The field
                // is then disabled, so later edits cannot reset the id through the text watcher.
                NaturalizacionTrofeoActivity.this.dataHolder.setTaxidermistaId(selectedTaxidermista.getId());
                NaturalizacionTrofeoActivity.this.dataHolder.setTaxidermista(selectedTaxidermista.getNombre());
                setBorrarTaxidermista(NaturalizacionTrofeoActivity.this, findViewById(R.id.clearTaxidermistaBtn));
                getBorrarTaxidermista(NaturalizacionTrofeoActivity.this).setVisibility(View.VISIBLE);


                // Moves focus on to the mount type spinner.
                findViewById(R.id.holder_naturalizacion_tipo_disecado).requestFocus();

                getTaxidermistaAC(NaturalizacionTrofeoActivity.this).setEnabled(false);

            }
        });

        taxidermistaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change drops the id to 0 and keeps the typed text as the name. A name
                // typed without picking a suggestion is therefore sent with id 0.
                NaturalizacionTrofeoActivity.this.dataHolder.setTaxidermistaId(0);
                NaturalizacionTrofeoActivity.this.dataHolder.setTaxidermista(getTaxidermistaAC(NaturalizacionTrofeoActivity.this).getText().toString());
            }
        });
    }

    /// BASIC LOGIC/INTERNAL METHODS ///////////////

    private boolean validateData() {
        boolean nextStepValid = true;

        // Only the mount type is checked here. A failed check adds the generic missing-fields
        // warning after the specific toast.
        if(!ValidationUtil.isValidSpinnerValueToast(this, R.string.error_naturalizacion_trofeo_tipoDisecado, Toast.LENGTH_LONG,
                dataHolder.getTipoDisecadoId(), tipoDisecadoSpinner)){
            nextStepValid = false;
        }
        if(!nextStepValid){
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return nextStepValid;
    }

    private void handleResponseOK(ProgressDialog dialog, Trofeo editTrofeo, long oldTipoTrofeoId) {
        Intent returnIntent = new Intent();
        // Inform user that the results have been successfully uploaded and finish the activity
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        // edit only chooses which success text is shown; the result sent back is the same in both
        // cases.
        if (edit) {
            Toasty.success(NaturalizacionTrofeoActivity.this, R.string.toast_edit_naturalizacion_trofeo_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(NaturalizacionTrofeoActivity.this, R.string.toast_save_naturalizacion_trofeo_ok, Toast.LENGTH_LONG).show();
        }
        // The caller receives the server's Trofeo under editTrofeo and the original type id under
        // oldTipoTrofeoId, and then this activity closes.
        returnIntent.putExtra("editTrofeo",editTrofeo);
        returnIntent.putExtra("oldTipoTrofeoId",oldTipoTrofeoId);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    private void handleResponseKO(ProgressDialog dialog) {
        // A failure keeps the activity open with the form intact, so the user can send again.
        if (edit) {
            Toasty.error(NaturalizacionTrofeoActivity.this, R.string.toast_edit_naturalizacion_trofeo_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(NaturalizacionTrofeoActivity.this, R.string.toast_save_naturalizacion_trofeo_ko, Toast.LENGTH_LONG).show();
        }
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    private void obtenerHora(final EditText horaDestinoEditText,final EditText focusAjuste,final ImageButton borrarHora,final boolean isDepositoActivo) {
        // Shows a 24-hour time picker starting at 00:00. On set, it writes HH:mm into the target
        // field, moves focus to focusAjuste when one is given, shows the clear button, disables
        // the field, then merges the time into the matching holder date.
        TimePickerDialog recogerHora = new TimePickerDialog(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                //Formateo el hora obtenido: antepone el 0 si son menores de 10
                String horaFormateada =  (hourOfDay < 10)? String.valueOf(CERO + hourOfDay) : String.valueOf(hourOfDay);

                //Formateo el minuto obtenido: antepone el 0 si son menores de 10
                String minutoFormateado = (minute < 10)? String.valueOf(CERO + minute):String.valueOf(minute);

                //Muestro la hora con el formato deseado
                horaDestinoEditText.setText(horaFormateada + DOS_PUNTOS + minutoFormateado);
                // Example: 7 and 5 become "07" and "05", shown as "07:05"; 14 and 30 stay as
                // "14:30".
                if(focusAjuste != null){
                    focusAjuste.findFocus();
                    focusAjuste.requestFocus();
                }
                borrarHora.setVisibility(View.VISIBLE);
                horaDestinoEditText.setEnabled(false);

                // With no date chosen yet, the current date is the base, so the holder gets today
                // at the picked time. Seconds and milliseconds of the base are kept, and the
                // all-day flag is turned off.
                if(isDepositoActivo){
                    Calendar calendarFechaDeposito = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendarFechaDeposito.setTime(dataHolder.getFechaPrevistaDeposito() == null ? new Date() : dataHolder.getFechaPrevistaDeposito()); // Configuramos la fecha que se recibe

                    calendarFechaDeposito.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendarFechaDeposito.set(Calendar.MINUTE, minute);
                    dataHolder.setFechaPrevistaDeposito(calendarFechaDeposito.getTime());
                    dataHolder.setAllDayDeposito(false);
                }else{
                    Calendar calendarFechaRecogida = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendarFechaRecogida.setTime(dataHolder.getFechaPrevistaRecogida() == null ? new Date() : dataHolder.getFechaPrevistaRecogida()); // Configuramos la fecha que se recibe

                    calendarFechaRecogida.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendarFechaRecogida.set(Calendar.MINUTE, minute);
                    dataHolder.setFechaPrevistaRecogida(calendarFechaRecogida.getTime());
                    dataHolder.setAllDayRecogida(false);
                }

            }
        }, 0, 0, true);
        recogerHora.show();
    }

    private void showDatePicker(Function1<Date, Unit> listener, Date minDate, Date maxDate) {
        DatePickerFragmentCustom newFragment = new DatePickerFragmentCustom();
        Bundle args = new Bundle();
        // Bounds are passed as epoch milliseconds only when non-null, so a missing bound is an
        // absent key in the fragment arguments.
        if(minDate != null){
            args.putLong("minDate", minDate.getTime());
        }
        if(maxDate != null){
            args.putLong("maxDate", maxDate.getTime());
        }
        newFragment.setArguments(args);

        // The listener receives the chosen Date; it is either the drop-off or the pick-up callback
        // built in initDateSelectViews. The random tag gives each picker its own fragment tag.
        newFragment.setListener(listener);
        newFragment.show(getSupportFragmentManager(),
                UUID.randomUUID().toString());
    }

    private void loadDatosNaturalizacion(Trofeo trofeo, DetalleTrofeo detalleTrofeo) {

        // Fills views and holder from the saved detail. Each filled branch also sets the matching
        // holder field, so the upload repeats saved values the user does not touch.
        if(detalleTrofeo.getTaxidermista() != null && !detalleTrofeo.getTaxidermista().equals("")){
            // setText fires the text watcher, which zeroes the id. The holder name and id are set
            // after it, so the saved id survives.
            taxidermistaAC.setText(detalleTrofeo.getTaxidermista());
            dataHolder.setTaxidermista(detalleTrofeo.getTaxidermista());
            dataHolder.setTaxidermistaId(detalleTrofeo.getTaxidermistaId());
            taxidermistaAC.setEnabled(false);
            borrarTaxidermista.setVisibility(View.VISIBLE);
        }

        if(detalleTrofeo.getFechaPrevistaDeposito() != null){
            // The date uses the long date format. The time is shown in the locale's short time
            // format only when the drop-off is not all-day.
            fechaDeposito.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleTrofeo.getFechaPrevistaDeposito()));
            fechaDeposito.setEnabled(false);
            if(!detalleTrofeo.isAllDayDeposito()){
                horaDeposito.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(detalleTrofeo.getFechaPrevistaDeposito()));
                horaDeposito.setEnabled(false);
                borrarHoraDeposito.setVisibility(View.VISIBLE);
            }
            borrarFechaDeposito.setVisibility(View.VISIBLE);
            dataHolder.setFechaPrevistaDeposito(detalleTrofeo.getFechaPrevistaDeposito());
        }
        else {
            fechaDeposito.setText("");
            fechaDeposito.setEnabled(true);
            borrarFechaDeposito.setVisibility(View.GONE);
        }

        // Pick-up mirrors the drop-off branch: with no saved date, the field is emptied and
        // re-enabled and its clear button is hidden.
        if(detalleTrofeo.getFechaPrevistaRecogida() != null){

            fechaRecogida.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleTrofeo.getFechaPrevistaRecogida()));
            fechaRecogida.setEnabled(false);
            if(!detalleTrofeo.isAllDayRecogida()){
                horaRecogida.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(detalleTrofeo.getFechaPrevistaRecogida()));
                horaRecogida.setEnabled(false);
                borrarHoraRecogida.setVisibility(View.VISIBLE);
            }
            borrarFechaRecogida.setVisibility(View.VISIBLE);
            dataHolder.setFechaPrevistaRecogida(detalleTrofeo.getFechaPrevistaRecogida());
        }
        else {
            fechaRecogida.setText("");
            fechaRecogida.setEnabled(true);
            borrarFechaRecogida.setVisibility(View.GONE);
        }
        // Trophy state ids 2 and 3 check the Disecado button; any other id checks No disecado.
        if(detalleTrofeo.getTipoEstadoTrofeoId() == 2L || detalleTrofeo.getTipoEstadoTrofeoId() == 3L){
            disecado.check(R.id.radioButtonDisecado);
            dataHolder.setDisecado(true);
        }
        else {
            disecado.check(R.id.radioButtonNoDisecado);
            dataHolder.setDisecado(false);
        }
        // The cost is written to the field and then set in the holder directly.
        TextoUtil.setTextInTextView(detalleTrofeo.getContabilidadNaturalizacionImporte(), coste);
        dataHolder.setCosteTaxidermista(detalleTrofeo.getContabilidadNaturalizacionImporte());
        // Clears editLoad so later spinner changes do not reload the saved values.
        editLoad = false;
    }

    /**
     * Pieces used to build the HH:mm text in obtenerHora.
     */
    private static final String CERO = "0";

    private static final String DOS_PUNTOS = ":";


    //ENLACES A METODOS ESTÁTICOS PARA PODER PERTENECER AL AÁMBITO DE CLASS

    public static EditText getFechaRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.fechaRecogida;
    }

    /**
     * These static helpers take the activity as an explicit argument and read or write its private
     * fields. The listeners above go through them, so a setter replaces the view that later
     * getters return.
     */
    public static void setFechaRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, EditText findViewById) {
        naturalizacionTrofeoActivity.fechaRecogida = findViewById;
    }

    public static AppCompatImageButton getBorrarFechaRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.borrarFechaRecogida;
    }

    public static void setBorrarFechaRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, AppCompatImageButton findViewById) {
        naturalizacionTrofeoActivity.borrarFechaRecogida = findViewById;
    }

    public static EditText getHoraRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.horaRecogida;
    }

    public static void setHoraRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, EditText findViewById) {
        naturalizacionTrofeoActivity.horaRecogida = findViewById;
    }

    public static AppCompatImageButton getBorrarHoraRecogida(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.borrarHoraRecogida;
    }

    public static Trofeo getTrofeo(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.trofeo;
    }
    public static Date getFechaMinNaturalizacion(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.fechaMinNaturalizacion;
    }
    public static void openDatePickerFor(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, Function1<Date, Unit> dateCallback, Date minDate) {
        naturalizacionTrofeoActivity.showDatePicker(dateCallback, minDate, null);
    }
    /**
     * Passes no focusAjuste, so picking a time does not move focus.
     */
    public static void openTimePickerFor(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, EditText horaDestinoEditText, ImageButton borrarHora, boolean isDepositoActivo) {
        naturalizacionTrofeoActivity.obtenerHora(horaDestinoEditText, null, borrarHora, isDepositoActivo);
    }
    /**
     * The long is forwarded as the old trophy type id.
     */
    public static void notifyResponseOK(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, ProgressDialog dialog, Trofeo trofeoResponse, long l){
        naturalizacionTrofeoActivity.handleResponseOK(dialog, trofeoResponse, l);
    }

    public static void notifyResponseKO(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, ProgressDialog dialog){
        naturalizacionTrofeoActivity.handleResponseKO(dialog);
    }

    public static Spinner getTipoDisecadoSpinner(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.tipoDisecadoSpinner;
    }

    public static boolean isEditLoad(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.editLoad;
    }

    public static DetalleTrofeo getDetalleTrofeo(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.detalleTrofeo;
    }

    /**
     * Static overload distinguished by its parameter list; it forwards to the private instance
     * method of the same name.
     */
    public static void loadDatosNaturalizacion(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, Trofeo trofeo, DetalleTrofeo detalleTrofeo) {
        naturalizacionTrofeoActivity.loadDatosNaturalizacion(trofeo, detalleTrofeo);
    }

    public static boolean isDataValid(NaturalizacionTrofeoActivity activity) {
        // Runs the full validation, including its toasts.
        return activity.validateData();
    }

    public static EditText getCoste(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.coste;
    }

    public static TrofeoJSON getDataHolder(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        // Returns the activity's own holder object, so changes made through it are part of the
        // upload.
        return naturalizacionTrofeoActivity.dataHolder;
    }

    public static AppCompatImageButton getBorrarTaxidermista(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.borrarTaxidermista;
    }

    public static void setBorrarTaxidermista(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, AppCompatImageButton findViewById) {
        naturalizacionTrofeoActivity.borrarTaxidermista = findViewById;
    }

    public static AutoCompleteTextView getTaxidermistaAC(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.taxidermistaAC;
    }

    public static void setTaxidermistaAC(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, AutoCompleteTextView findViewById) {
        naturalizacionTrofeoActivity.taxidermistaAC = findViewById;
    }

    public static EditText getFechaDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.fechaDeposito;
    }

    public static void setFechaDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, EditText findViewById) {
        naturalizacionTrofeoActivity.fechaDeposito = findViewById;
    }

    public static AppCompatImageButton getBorrarFechaDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.borrarFechaDeposito;
    }

    public static void setBorrarFechaDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, AppCompatImageButton findViewById) {
        naturalizacionTrofeoActivity.borrarFechaDeposito = findViewById;
    }

    public static EditText getHoraDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.horaDeposito;
    }

    public static void setHoraDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity, EditText findViewById) {
        naturalizacionTrofeoActivity.horaDeposito = findViewById;
    }

    public static AppCompatImageButton getBorrarHoraDeposito(NaturalizacionTrofeoActivity naturalizacionTrofeoActivity) {
        return naturalizacionTrofeoActivity.borrarHoraDeposito;
    }
}
