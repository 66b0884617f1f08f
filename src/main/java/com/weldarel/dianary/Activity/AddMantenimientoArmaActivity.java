/*
 * Lets the user create or edit one MantenimientoArma, mirroring every input into a
 * MantenimientoJSON holder (dataHolder) as it changes. onCreate seeds the holder from the
 * launching Intent and clears and reseeds the local task store. It then wires all views through
 * initViews and, in edit mode, fills them from the record passed in. Date and time pickers write
 * separate date and hour-minute parts into the same holder Date fields, and the all-day flags
 * record whether a time was chosen. The tasks button validates the holder and hands it to
 * TareasMantenimientoActivity. That screen's result is passed back to this activity's caller, and
 * this activity then closes.
 */
package com.weldarel.dianary.Activity;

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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.TareasMantenimientoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The holder is the single source of truth sent onward. View listeners keep it in sync, so any new
 * input field needs its own listener that writes into dataHolder.
 */
public class AddMantenimientoArmaActivity extends BaseActivity {

    /**
     * The record being edited, taken from the MANTENIMIENTO_ARMA extra. It is null when creating,
     * and its presence alone decides edit mode.
     */
    private MantenimientoArma mantenimientoArma;
    /**
     * Arma id from the ARMA_ID extra; 0 when the extra is absent, which onCreate treats as "no
     * preselected arma".
     */
    private long armaId;
    private String nombreArma;
    /**
     * True when an existing record was passed in; controls loading in onCreate and which extras
     * the tasks screen receives.
     */
    private boolean edit = false;
    private boolean editLoad = false;

    //AutoComplete Views
    private DelayAutoCompleteTextView armaAC;
    private AutoCompleteTextView armeriaAC;
    private TextInputLayout armaACText;
    private TextInputLayout armeriaACText;

    //Radiogroup views
    private RadioGroup mantenimientoRealizado;

    //TextViews
    private EditText fechaDeposito ;
    private EditText horaDeposito;

    private EditText fechaRecogida;
    private EditText horaRecogida;
    private EditText coste;
    private EditText observaciones;

    //Buttons
    private AppCompatImageButton borrarArma;
    private AppCompatImageButton borrarArmeria;
    private AppCompatImageButton borrarFechaDeposito;
    private AppCompatImageButton borrarHoraDeposito;
    private AppCompatImageButton borrarFechaRecogida;
    private AppCompatImageButton borrarHoraRecogida;
    private Button seeTasksBtn;

    /**
     * Request code for the tasks screen; onActivityResult only reacts to this code.
     */
    public static final int ACTIVITY_TAREAS = 1;
    public static final String MANTENIMIENTO_ARMA = "MANTENIMIENTOARMA";
    public static final String NOMBRE_ARMA = "NOMBREARMA";
    public static final String ARMA_ID = "ARMAID";

    //DataHolder
    private MantenimientoJSON dataHolder;


    private static final String TAG = "AddMantenimientoArma";
    private static final String DOS_PUNTOS = ":";
    /**
     * Prefix used by obtenerHora to pad single-digit hours and minutes to two characters.
     */
    private static final String CERO = "0";

    /**
     * The order of steps matters here. The controlador must be set before cleanSaveTareasToDB,
     * which calls it at its end. The views must exist before the pre-fill or edit load touches
     * them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_mantenimiento_arma);

        Intent intent = getIntent();
        // getLongExtra falls back to 0, so a caller that passes no id leaves the arma field
        // editable.
        armaId = intent.getLongExtra(AddMantenimientoArmaActivity.ARMA_ID, 0);
        nombreArma = intent.getStringExtra(AddMantenimientoArmaActivity.NOMBRE_ARMA);
        mantenimientoArma = (MantenimientoArma)intent.getSerializableExtra(AddMantenimientoArmaActivity.MANTENIMIENTO_ARMA);;

        setActivityTitle(getString(R.string.MantenimientoArma_title));

        // editLoad starts equal to edit and is reset to false at the end of
        // loadDatosMantenimientoArma.
        edit = (mantenimientoArma != null);
        this.editLoad = edit;

        controlador = Controlador.getInstance();
        DataManager dataManager = this.dataManager = controlador.getDataManager();
        this.currentActivity = this;
        // The hunter profile supplies the cazadorId stamped into the holder and later used by both
        // autocomplete lookups.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // A fresh holder is built on every onCreate. It starts with the cazador and the launching
        // arma id, before the local task store is reset for this record (or for id 0 when
        // creating).
        dataHolder = new MantenimientoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setArmaId(armaId);

        //Clean Tareas from local DB
        cleanSaveTareasToDB(mantenimientoArma);

        initViews();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Load data for editing
        if (!edit){
            // The arma is pre-filled only when both the id and the name came in. setText fires the
            // arma TextWatcher, which resets the id to 0, so the id is set again right after the
            // text.
            if (armaId != 0 && nombreArma != null){
                armaAC.setText(nombreArma);
                dataHolder.setArma(nombreArma);
                dataHolder.setArmaId(armaId);
                // A pre-filled arma is locked, and its clear button hidden, so the user cannot
                // switch weapons from this entry point.
                armaAC.setEnabled(false);
                borrarArma.setVisibility(View.GONE);
            }
            // New records start as all-day on both ends until a time is picked in obtenerHora.
            dataHolder.setAllDayDeposito(true);
            dataHolder.setAllDayRecogida(true);
        }
        else {
            // The all-day flags are copied after loading because the load itself only fills the
            // dates and views, not these flags.
            loadDatosMantenimientoArma(mantenimientoArma);
            dataHolder.setAllDayDeposito(mantenimientoArma.isAllDayDeposito());
            dataHolder.setAllDayRecogida(mantenimientoArma.isAllDayRecogida());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Handles the return from the tasks screen. On RESULT_OK the returned "mantenimientoArma"
     * extra is forwarded to this activity's caller under the same key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ACTIVITY_TAREAS:
            {
                // data is only read on RESULT_OK, since a cancelled child may return a null
                // Intent.
                if(resultCode == RESULT_OK)
                {
                    Intent replyIntent = new Intent();
                    MantenimientoArma ma = (MantenimientoArma) data.getSerializableExtra("mantenimientoArma");
                    replyIntent.putExtra("mantenimientoArma", ma);
                    setResult(RESULT_OK, replyIntent);
                }
                // The activity finishes after the tasks screen returns, whether it succeeded or
                // not. When it did not succeed, no result is set here.
                finish();
            }
        }
    }

    /**
     * Resets the local task store before the tasks screen opens. In edit mode it deletes the rows
     * for this record's id and reinserts its current tasks; when creating it deletes the rows
     * under id 0. In both cases it finally calls eliminarTareasMantenimientoMobile.
     */
    private void cleanSaveTareasToDB(MantenimientoArma ma){
        //Clean local DB
        TareasMantenimientoDbHelper tareasMantenimientoDbHelper = TareasMantenimientoDbHelper.getInstance(this);
        // The helper's getInstance result is null-checked. When it is null, the local
        // clean-and-reseed is skipped, but the final DataManager cleanup still runs.
        if (tareasMantenimientoDbHelper != null){

            if (ma != null) {
                tareasMantenimientoDbHelper.cleanTareasMantenimiento(this, ma.getMantenimientoArmaId(), 0);

                List<TareaMantenimiento> tareas = ma.getTareas();
                if (tareas != null && !tareas.isEmpty()) {
                    for (TareaMantenimiento mantenimiento : tareas) {
                        // Tasks whose tipoTareaId is 0 are not copied into the local store. Each
                        // copy is rebuilt with this record's id and 0 in the third argument,
                        // matching the key used by the clean call above.
                        if (mantenimiento.getTipoTareaId() != 0) {
                            tareasMantenimientoDbHelper.saveTareaMantenimiento(this, new TareaMantenimiento(mantenimiento.getTareaId(), ma.getMantenimientoArmaId(), 0, mantenimiento.getTipoTareaId(), mantenimiento.getTipoTarea(), mantenimiento.getSubtipoTarea(), mantenimiento.getDescripcion()));
                        }
                    }
                }
            } else{
                // With no record, the rows stored under id 0 are cleared instead.
                tareasMantenimientoDbHelper.cleanTareasMantenimiento(this, 0, 0);
            }
        }

        //Clean mobile maintenance tasks
        controlador.getDataManager().eliminarTareasMantenimientoMobile(this);
    }

    /**
     * This method initializes all the Views of the XML layout.
     */
    private void initViews() {
        //AutoComplets
        initAutoCompleteViews();

        //EditText views
        initEditTextViews();

        //Radiogroup
        initRadioButtonViews();

        //ImageButtons
        initImageButtonViews();

        //TextView date y hour select
        initDateSelectViews();
        initTimeSelectViews();

        // Unidades de medida
        initUnidadesMedida();

        seeTasksBtn = findViewById(R.id.see_tasks_btn);
        // Opens the tasks screen only after validateData passes. The keyboard is hidden first so
        // it does not stay over the next screen.
        seeTasksBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                //Hide soft keyboard
                GlobalCustomUtil.hideKeyboard(AddMantenimientoArmaActivity.this);

                if (validateData()){
                    Intent intent = new Intent(AddMantenimientoArmaActivity.this, TareasMantenimientoActivity.class);
                    // The whole holder travels as the "mantenimientoJSON" extra. isEquipamiento is
                    // false because this screen always handles an arma.
                    intent.putExtra("mantenimientoJSON", dataHolder);
                    intent.putExtra("isEquipamiento", Boolean.FALSE);
                    // Only in edit mode does the tasks screen also receive the original record and
                    // the edit flag.
                    if (edit) {
                        intent.putExtra("mantenimientoArma", mantenimientoArma);
                        intent.putExtra("edit", edit);
                    }

                    // Started for a result so that onActivityResult can forward the saved record
                    // and close this screen.
                    startActivityForResult(intent, ACTIVITY_TAREAS);

                }
            }
        });

    }

    /**
     * This method initializes all the TextViews of the XML layout as AutoCompleteTextViews.
     */
    private void initAutoCompleteViews(){
        armaAC = findViewById(R.id.armaAC);
        armeriaAC = findViewById(R.id.autoCompleteVeterinario);

        // Each autocomplete shows its own loading spinner from the layout while a lookup is
        // running.
        ProgressBar armaACLoadingIndicator = findViewById(R.id.armaACLoadingIndicator);
        ProgressBar armeriaACLoadingIndicator = findViewById(R.id.veterinarioACLoadingIndicator);

        //Firebase Crashlytics instance
        FirebaseCrashlytics mCrashlytics = FirebaseCrashlytics.getInstance();

        /*
            AUTOCOMPLETE - Arma autocomplete definition
         */
        final RemoteAutoCompleteAdapter armaAdapter = new RemoteAutoCompleteAdapter(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String filter) {
                List<AutocompleteJSON> resultados = new ArrayList<>();
                try {
                    resultados = controlador.getApiManager().getArmasFuture(AddMantenimientoArmaActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddMantenimientoArmaActivity.this).getCazadorId(), filter).get();
                }catch (InterruptedException | ExecutionException e) {
                    mCrashlytics.recordException(e);
                }
                return resultados;
            }
        });

        //UI configuration for auto-complete textview
        armaAC.setAdapter(armaAdapter);
        // A threshold of 1 starts a lookup after the first typed character.
        armaAC.setThreshold(1);
        armaAC.setLoadingIndicator(armaACLoadingIndicator);
        armaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The arma field's text is replaced by the pick, which fires the watcher below and
                // resets the id. This listener then stores the picked id, so a completed selection
                // keeps its id.
                AutocompleteJSON ajson = (AutocompleteJSON) armaAdapter.getItem(position);
                dataHolder.setArmaId(ajson.getId());
                armaAC.setEnabled(false);

                // The clear button is looked up again here because initAutoCompleteViews runs
                // before initImageButtonViews assigns the field.
                borrarArma = findViewById(R.id.clearArmaBtn);
                borrarArma.setVisibility(View.VISIBLE);
            }
        });
        // Any edit to the arma text drops the stored id back to 0. Typed text that was never
        // picked from the list therefore fails the mandatory-id check in validateData.
        final TextWatcher aux = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setArmaId(0);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };
        armaAC.addTextChangedListener(aux);

        /*
            AUTOCOMPLETE - Armeria autocomplete definition
         */
        final BaseActivity activity = this;
        final RemoteAutoCompleteAdapter armeriaAdapter = new RemoteAutoCompleteAdapter(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String filter) {
                List<AutocompleteJSON> resultados = new ArrayList<>();
                try {
                    resultados = activity.controlador.getApiManager().getArmeriasFuture(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), filter).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return resultados;
            }
        });
        //UI configuration for auto-complete textview
        armeriaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        armeriaAC.setAdapter(armeriaAdapter);
        armeriaAC.setThreshold(1);
        armeriaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutocompleteJSON ajson = (AutocompleteJSON) armeriaAdapter.getItem(position);

                // A picked armeria stores both its id and its display name, then locks the field
                // until the clear button is used.
                dataHolder.setArmeriaId(ajson.getId());
                dataHolder.setArmeria(ajson.getNombre());

                borrarArmeria = findViewById(R.id.clearVeterinarioBtn);
                borrarArmeria.setVisibility(View.VISIBLE);
                armeriaAC.setEnabled(false);
            }
        });
        // Unlike arma, free text here is kept. The typed name is copied into the holder with id 0,
        // so an armeria not in the list is still carried by name.
        final TextWatcher b2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setArmeriaId(0);
                dataHolder.setArmeria(armeriaAC.getText().toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };
        armeriaAC.addTextChangedListener(b2);
    }

    /**
     * This method initializes all the TextViews of the XML layout as EditTexts.
     */
    private void initEditTextViews(){

        coste = findViewById(R.id.holder_mantenimiento_arma_coste);
        observaciones = findViewById(R.id.holder_mantenimiento_arma_observaciones);

        // Cost is parsed on every edit. Empty or unparseable text stores 0. For example "12.5"
        // stores 12.5f, while "12,5" or "." throw NumberFormatException and store 0.
        coste.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!"".equals(coste.getText().toString())){
                    try {
                        dataHolder.setCoste(Float.valueOf(coste.getText().toString()));
                    } catch (NumberFormatException e) {
                        dataHolder.setCoste(0);
                    }
                } else{
                    dataHolder.setCoste(0);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // Notes are copied verbatim on every change, including when loadDatosMantenimientoArma
        // sets them.
        observaciones.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                dataHolder.setObservaciones(observaciones.getText().toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

    }

    /**
     * This method initializes all the EditText of the XML layout as DateTextViews.
     */
    private void initDateSelectViews(){

        fechaDeposito = findViewById(R.id.holder_mantenimiento_arma_fecha_deposito);
        // The custom action-mode callback and setShowSoftInputOnFocus(false) keep the keyboard
        // away, so these fields act only as picker triggers.
        fechaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Runs when a deposit day is picked. If a deposit time is already shown, the hour and
        // minute of the previous holder value are copied onto the new day. For example, with 09:30
        // stored, picking another day stores that day at 09:30. Otherwise the picker's Date is
        // stored as is.
        final Function1<Date, Unit> onFechaDepositoSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                Date anterior = dataHolder.getFechaPrevistaDeposito();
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
                // The date is shown in the locale's LONG date format. The field is then disabled
                // until the clear button resets it.
                fechaDeposito.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(date));

                borrarFechaDeposito = findViewById(R.id.clearCuidado_desdeFechaBtn);
                borrarFechaDeposito.setVisibility(View.VISIBLE);

                fechaDeposito.setEnabled(false);

                if(dataHolder.getFechaPrevistaDeposito() != null){
                } else{
                    if (horaDeposito != null){
                        horaDeposito.findFocus();
                        horaDeposito.requestFocus();
                    }
                }

                return null;
            }
        };

        // Gaining focus opens the picker immediately. The click listener below covers taps on a
        // field that already has focus.
        fechaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(onFechaDepositoSelected, null, null);
                }
            }
        });
        //Open calendar view if no focus in order to be able to click twice in inner layout
        fechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(onFechaDepositoSelected, null, null);
            }
        });
        fechaDeposito.setShowSoftInputOnFocus(false);

        fechaRecogida = findViewById(R.id.holder_mantenimiento_arma_fecha_recogida);
        fechaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Same rule as the deposit callback, applied to the pickup date and the pickup time field.
        final Function1<Date, Unit> onFechaRecogidaSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                Date anterior = dataHolder.getFechaPrevistaRecogida();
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

                fechaRecogida.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(date));

                borrarFechaRecogida = findViewById(R.id.clearCuidado_hastaFechaBtn);
                borrarFechaRecogida.setVisibility(View.VISIBLE);

                fechaRecogida.setEnabled(false);

                if(dataHolder.getFechaPrevistaRecogida() == null){
                    if (horaRecogida != null){
                        horaRecogida.findFocus();
                        horaRecogida.requestFocus();
                    }
                }

                return null;
            }
        };

        fechaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(onFechaRecogidaSelected, null, null);
                }
            }
        });
        //Open calendar view if no focus in order to be able to click twice in inner layout
        fechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(onFechaRecogidaSelected, null, null);
            }
        });
        fechaRecogida.setShowSoftInputOnFocus(false);
    }

    /**
     * Shows a new date picker fragment with optional bounds stored as epoch milliseconds under
     * "minDate" and "maxDate". Every call in this class passes null for both, so no bounds are
     * set.
     */
    private void showDatePicker(Function1<Date, Unit> b, Date minDate, Date maxDate) {
        DatePickerFragmentCustom datePickerFragmentCustom = new DatePickerFragmentCustom();
        Bundle bundle = new Bundle();
        if (minDate != null){
            bundle.putLong("minDate", minDate.getTime());
        }
        if (maxDate != null){
            bundle.putLong("maxDate", maxDate.getTime());
        }

        datePickerFragmentCustom.setArguments(bundle);
        datePickerFragmentCustom.setListener(b);
        // A random UUID tag gives each shown fragment a distinct tag, so repeated taps do not
        // reuse one tag in the fragment manager.
        datePickerFragmentCustom.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * This method initializes all the EditText of the XML layout as TimeTextViews.
     */
    private void initTimeSelectViews(){

        horaDeposito = findViewById(R.id.holder_mantenimiento_arma_hora_deposito);
        horaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Focus or click on either time field opens obtenerHora. The boolean selects whether the
        // deposit or pickup holder date is updated, and the matching clear button is passed in to
        // be revealed.
        horaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    obtenerHora(horaDeposito, null, findViewById(R.id.clearCuidado_desdeHoraBtn), true);
                }
            }
        });
        //Open time picker if no focus in order to be able to click twice in inner layout
        horaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                obtenerHora(horaDeposito, null, findViewById(R.id.clearCuidado_desdeHoraBtn), true);
            }
        });
        horaDeposito.setShowSoftInputOnFocus(false);

        horaRecogida = findViewById(R.id.holder_mantenimiento_arma_hora_recogida);
        horaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        horaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    obtenerHora(horaRecogida, null, findViewById(R.id.clearCuidado_hastaHoraBtn), false);
                }
            }
        });
        //Open time picker if no focus in order to be able to click twice in inner layout
        horaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                obtenerHora(horaRecogida, null, findViewById(R.id.clearCuidado_hastaHoraBtn), false);
            }
        });
        horaRecogida.setShowSoftInputOnFocus(false);
    }

    /**
     * This method initializes all the RadioButton of the XML layout.
     */
    private void initRadioButtonViews(){
        mantenimientoRealizado = findViewById(R.id.radioGroupMantenimientoRealizado);
        // Keeps dataHolder.realizado in step with the radio group. Any checked id other than
        // radioButtonRealizado counts as not done.
        mantenimientoRealizado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonRealizado){
                    dataHolder.setRealizado(true);
                } else{
                    dataHolder.setRealizado(false);
                }
            }
        });
        // The default check fires the listener above, so the holder starts with realizado false.
        mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
    }

    /**
     * This method initializes all the ImageButton of the XML layout.
     */
    private void initImageButtonViews(){
        // The buttons are bound here, before initDateSelectViews and initTimeSelectViews run. That
        // is why the date and hour fields are looked up again inside these listeners.
        this.borrarArma = findViewById(R.id.clearArmaBtn);
        borrarArma.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the arma empties the text, which also triggers the watcher's id reset,
                // and then re-enables the field and focuses it for a new search.
                armaAC = findViewById(R.id.armaAC);
                armaAC.setText("");
                dataHolder.setArmaId(0);
                borrarArma.setVisibility(View.GONE);
                armaAC.setEnabled(armaAC, true);
                armaAC.requestFocus();
            }
        });

        this.borrarArmeria = findViewById(R.id.clearVeterinarioBtn);
        borrarArmeria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the armeria empties the text. The watcher then sets the name in the
                // holder to the empty string, and the id is reset explicitly.
                armeriaAC = findViewById(R.id.autoCompleteVeterinario);
                armeriaAC.setText("");
                dataHolder.setArmeriaId(0);
                borrarArmeria.setVisibility(View.GONE);
                armeriaAC.setEnabled(true);
                armeriaAC.requestFocus();
            }
        });

        fechaDeposito = findViewById(R.id.holder_mantenimiento_arma_fecha_deposito);
        borrarFechaDeposito = findViewById(R.id.clearCuidado_desdeFechaBtn);
        borrarFechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                fechaDeposito = findViewById(R.id.holder_mantenimiento_arma_fecha_deposito);
                fechaDeposito.setText("");
                // Clearing the deposit date removes the holder date but leaves any shown deposit
                // time in place.
                dataHolder.setFechaPrevistaDeposito(null);

                fechaDeposito.setEnabled(true);
                borrarFechaDeposito.setVisibility(View.GONE);
            }
        });

        borrarHoraDeposito = findViewById(R.id.clearCuidado_desdeHoraBtn);
        borrarHoraDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                horaDeposito = findViewById(R.id.holder_mantenimiento_arma_hora_deposito);
                horaDeposito.setText("");
                // Clearing the time only marks the deposit as all-day. The hour and minute already
                // merged into the holder date stay in that Date.
                dataHolder.setAllDayDeposito(true);

                horaDeposito.setEnabled(true);
                borrarHoraDeposito.setVisibility(View.GONE);
            }
        });

        fechaRecogida = findViewById(R.id.holder_mantenimiento_arma_fecha_recogida);
        borrarFechaRecogida = findViewById(R.id.clearCuidado_hastaFechaBtn);
        borrarFechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                fechaRecogida = findViewById(R.id.holder_mantenimiento_arma_fecha_recogida);
                fechaRecogida.setText("");
                // Same as the deposit date clear, applied to the pickup date.
                dataHolder.setFechaPrevistaRecogida(null);

                fechaRecogida.setEnabled(true);
                borrarFechaRecogida.setVisibility(View.GONE);
            }
        });

        borrarHoraRecogida = findViewById(R.id.clearCuidado_hastaHoraBtn);
        borrarHoraRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                horaRecogida = findViewById(R.id.holder_mantenimiento_arma_hora_recogida);
                horaRecogida.setText("");
                // Same as the deposit time clear, applied to the pickup end.
                dataHolder.setAllDayRecogida(true);

                horaRecogida.setEnabled(true);
                borrarHoraRecogida.setVisibility(View.GONE);
            }
        });
    }


    private void initUnidadesMedida(){
        this.controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();

        //Establecemos las unidades de nedida en la interfaz atendiendo al sistema de unidades seleccionado
        TextInputLayout hintForCoste = findViewById(R.id.hint_mantenimiento_arma_coste);
        // The cost field's hint gets the profile's currency abbreviation through
        // UnidadesMedidaCustomUtil.
        String monedaAbreviatura = this.controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
        UnidadesMedidaCustomUtil.setMoneda(hintForCoste, getString(R.string.holder_naturalizacion_trofeo_coste), monedaAbreviatura);
    }

    /**
     * Opens a 24-hour TimePickerDialog starting at 00:00. When a time is set, it is written as
     * zero-padded HH:mm, the field is locked, its clear button is shown, and the hour and minute
     * are merged into the deposit or pickup holder date. The done status is then re-derived from
     * the dates.
     */
    private void obtenerHora(final EditText editText, EditText siguienteEditText, final ImageButton botonBorrar, boolean esDeposito) {

        TimePickerDialog recogerHora = new TimePickerDialog(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int horaDia, int minuto) {
                // Padding example: hour 9 with minute 5 gives "09:05", while 14 with 30 stays
                // "14:30".
                String horaFormateada = (horaDia < 10) ? (CERO + String.valueOf(horaDia)) : String.valueOf(horaDia);
                String minutoFormateado = (minuto < 10) ? (CERO + String.valueOf(minuto)) : String.valueOf(minuto);

                //Muestro la hora con el formato deseado
                String time = horaFormateada + DOS_PUNTOS + minutoFormateado;
                editText.setText(time);
                //EditText
                if (siguienteEditText != null){
                    siguienteEditText.findFocus();
                    siguienteEditText.requestFocus();
                }
                //Button delete
                botonBorrar.setVisibility(View.VISIBLE);
                //EditText
                editText.setEnabled(false);

                // The update methods clear the matching all-day flag, so picking a time is what
                // marks an end as timed.
                if (esDeposito){
                    updateHoraDeposito(horaDia, minuto);
                } else{
                    updateHoraRecogida(horaDia, minuto);
                }

                // With both dates set, done is checked when the pickup moment is before now and
                // unchecked otherwise. With only a deposit date, it is unchecked. With no deposit
                // date, the radio group is left as it is.
                Date hoy = new Date();

                if (dataHolder.getFechaPrevistaDeposito() != null && dataHolder.getFechaPrevistaRecogida() != null){
                    if (dataHolder.getFechaPrevistaRecogida().before(hoy)){
                        mantenimientoRealizado.check(R.id.radioButtonRealizado);
                        dataHolder.setRealizado(true);
                    } else{
                        mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
                        dataHolder.setRealizado(false);
                    }
                } else if (dataHolder.getFechaPrevistaDeposito() != null){
                    mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
                    dataHolder.setRealizado(false);

                }
            }
        }, 0, 0, true);
        recogerHora.show();
    }

    /**
     * This method fills the DataHolder with the values established for the combination of date and time.
     * @param horaDia
     * @param minuto
     */
    private void updateHoraDeposito(int horaDia, int minuto){

        Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        Date date = dataHolder.getFechaPrevistaDeposito();
        if (date == null){
            date = new Date();
        }
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, horaDia);
        c.set(Calendar.MINUTE, minuto);

        dataHolder.setFechaPrevistaDeposito(c.getTime());
        dataHolder.setAllDayDeposito(false);
    }

    /**
     * This method fills the DataHolder with the values established for the combination of date and time.
     * @param horaDia
     * @param minuto
     */
    private void updateHoraRecogida(int horaDia, int minuto){

        Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());

        Date date = dataHolder.getFechaPrevistaRecogida();
        if (date == null){
            date = new Date();
        }
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, horaDia);
        c.set(Calendar.MINUTE, minuto);
        dataHolder.setFechaPrevistaRecogida(c.getTime());
        dataHolder.setAllDayRecogida(false);
    }

    /**
     * This method loads the data from a MantenimientoArma into the local variable and activate the UI for editing the MantenimientoArma.
     * @param mantenimiento
     */
    private void loadDatosMantenimientoArma(final MantenimientoArma mantenimiento){

        // The arma id is set up front so it survives even when the record has no arma name and the
        // text branch below is skipped.
        dataHolder.setArmaId(mantenimiento.getArmaId());
        dataHolder.setMantenimientoArmaId(mantenimiento.getMantenimientoArmaId());

        if (mantenimiento.getArma() != null && !mantenimiento.getArma().equals("")){
            // setText fires the arma watcher, which zeroes the id. The id is therefore written
            // again after the text, on the following lines.
            armaAC.setText(mantenimiento.getArma());
            dataHolder.setArma(mantenimiento.getArma());
            dataHolder.setArmaId(mantenimiento.getArmaId());
            armaAC.setEnabled(false);
            borrarArma.setVisibility(View.GONE);
        }

        // Same order for the armeria. Its watcher zeroes the id and copies the text, so the stored
        // id is applied afterwards. Here the armeria clear button is shown, while the arma clear
        // button stays hidden.
        if (mantenimiento.getArmeria() != null && !mantenimiento.getArmeria().equals("")){
            armeriaAC.setText(mantenimiento.getArmeria());
            dataHolder.setArmeria(mantenimiento.getArmeria());
            dataHolder.setArmeriaId(mantenimiento.getArmeriaId());
            armeriaAC.setEnabled(false);
            borrarArmeria.setVisibility(View.VISIBLE);
        }

        // A stored deposit date is shown in LONG date format and locks its field. When the record
        // is not all-day, its time is also shown, using the locale's SHORT time format.
        if (mantenimiento.getFechaDeposito() != null){
            fechaDeposito.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(mantenimiento.getFechaDeposito()));
            fechaDeposito.setEnabled(false);

            if (!mantenimiento.isAllDayDeposito()){
                horaDeposito.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(mantenimiento.getFechaDeposito()));
                horaDeposito.setEnabled(false);
                borrarHoraDeposito.setVisibility(View.VISIBLE);
            }

            borrarFechaDeposito.setVisibility(View.VISIBLE);
            // The holder gets the full stored Date, time included, which later date picks use when
            // keeping the existing hour and minute.
            dataHolder.setFechaPrevistaDeposito(mantenimiento.getFechaDeposito());

        } else{
            fechaDeposito.setText("");
            fechaDeposito.setEnabled(true);
            borrarFechaDeposito.setVisibility(View.GONE);
        }

        // Pickup side of the same rule: it shows the date, adds the time when the record is not
        // all-day, and stores the full Date.
        if (mantenimiento.getFechaRecogida() != null){
            fechaRecogida.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(mantenimiento.getFechaRecogida()));
            fechaRecogida.setEnabled(false);

            if (!mantenimiento.isAllDayRecogida()){
                horaRecogida.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(mantenimiento.getFechaRecogida()));
                horaRecogida.setEnabled(false);
                borrarHoraRecogida.setVisibility(View.VISIBLE);
            }

            borrarFechaRecogida.setVisibility(View.VISIBLE);
            dataHolder.setFechaPrevistaRecogida(mantenimiento.getFechaRecogida());
        }
        else{
            fechaRecogida.setText("");
            fechaRecogida.setEnabled(true);
            borrarFechaRecogida.setVisibility(View.GONE);
        }

        // A record with estadoId 4 loads as done, and any other value loads as not done.
        if (mantenimiento.getEstadoId() == 4){
            mantenimientoRealizado.check(R.id.radioButtonRealizado);
            dataHolder.setRealizado(true);
        } else{
            mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
            dataHolder.setRealizado(false);
        }

        // The holder cost is set directly from the stored float rather than from the text the
        // helper puts in the field.
        TextoUtil.setTextInTextView(mantenimiento.getCoste(), coste);
        dataHolder.setCoste(mantenimiento.getCoste());

        observaciones.setText(mantenimiento.getObservaciones());
        dataHolder.setObservaciones(mantenimiento.getObservaciones());

        this.editLoad = false;
    }

    /**
     * Checks the mandatory fields before the tasks screen opens. It uses the arma id from the
     * holder and the deposit date from the holder, not the field texts, and hands over each
     * field's layout and error TextView.
     */
    private boolean validateData(){
        boolean valid = true;

        fechaDeposito = findViewById(R.id.holder_mantenimiento_arma_fecha_deposito);
        armaACText = (TextInputLayout) findViewById(R.id.holder_mantenimiento_arma_armaACTextInputLayout);
        // The first result is assigned directly. The second check runs even when this one fails,
        // so both fields are evaluated on every attempt.
        valid = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getArmaId(), armaACText, (TextView) findViewById(R.id.holder_mantenimiento_arma_armaACTextError));

        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaPrevistaDeposito(), fechaDeposito, (TextView) findViewById(R.id.holder_mantenimiento_arma_fecha_deposito_TextError))){
            valid = false;
        }


        // A single generic warning toast covers any missing mandatory field.
        if (!valid){
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return valid;
    }

}
