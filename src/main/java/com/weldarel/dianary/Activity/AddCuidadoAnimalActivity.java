/*
 * Lets the user create or edit an animal care record and then moves on to its task screen.
 * onCreate reads the intent extras and treats a CuidadoAnimal extra as edit mode. It rewrites the
 * local task and illness tables from that record and builds the form. Every widget listener writes
 * straight into one shared CuidadoJSON, dataHolder, which serves as the form's model while the
 * views only display it. The see-tasks button validates that holder and hands it to
 * TareasCuidadoActivity. When that screen returns, this one forwards its result and closes.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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

import androidx.annotation.Nullable;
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
import com.weldarel.dianary.Managers.DBHelpers.EnfermedadesAnimalDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.TareasCuidadoDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Uses the inherited fields controlador, dataManager, currentActivity and perfilCazador. onCreate
 * assigns all of them before any helper here reads them.
 */
public class AddCuidadoAnimalActivity extends BaseActivity {

    private static final String TAG = "AddCuidadoAnimal";
    /**
     * Zero means no animal was passed in. onCreate prefills and locks the animal field only when
     * this is non-zero and a name arrived too.
     */
    private long animalId = 0;
    private String nombreAnimal;
    /**
     * Intent extra keys for the animal's id, its display name and, in edit mode, the serialized
     * CuidadoAnimal record.
     */
    public static final String ANIMAL_ID = "ANIMALID";
    public static final String NOMBRE_ANIMAL = "NOMBREANIMAL";
    public static final String CUIDADO_ANIMAL = "CUIDADOANIMAL";
    /**
     * Request code for TareasCuidadoActivity. onActivityResult closes this screen whenever a
     * result with this code comes back.
     */
    public static final int ACTIVITY_TAREAS = 1;
    /**
     * Pieces obtenerHora uses to build zero-padded HH:mm text.
     */
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";
    /**
     * The form's model, filled by the listeners. validateData checks it, and the see-tasks button
     * sends it to the task screen.
     */
    private CuidadoJSON dataHolder;
    private CuidadoAnimal cuidadoAnimal;
    /**
     * True when a CuidadoAnimal extra arrived. It decides whether loadDatosCuidadoAnimal runs and
     * whether the record travels to the task screen.
     */
    private boolean edit = false;
    /**
     * Set to the edit flag in onCreate and cleared at the end of loadDatosCuidadoAnimal.
     */
    private boolean editLoad = false;
    /**
     * Start date saved by the clear-date button before dataHolder's copy is nulled, so a later
     * date pick can still take its hour and minute.
     */
    private Date fechaDesdeBorrada;

    private DelayAutoCompleteTextView animalAC;
    private AutoCompleteTextView veterinarioAC;

    private TextInputLayout animalACText;
    private TextInputLayout veterinarioACText;

    private AppCompatImageButton borrarAnimal;
    private AppCompatImageButton borrarVeterinario;

    private EditText fechaDeposito, fechaRecogida, coste;
    private EditText horaDeposito, horaRecogida;
    private EditText observaciones;

    private AppCompatImageButton borrarFechaDeposito, borrarFechaRecogida;
    private AppCompatImageButton borrarHoraDeposito, borrarHoraRecogida;

    private RadioGroup cuidadoRealizado;
    private Button seeTasksBtn;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cuidado_animal);

        //region 1.- Obtenemos los datos enviados desde las listas anteriores
        animalId = getIntent().getLongExtra(ANIMAL_ID, 0);
        nombreAnimal = getIntent().getStringExtra(NOMBRE_ANIMAL);
        // Null for a new record. The cast expects the extra to have been put as a CuidadoAnimal.
        cuidadoAnimal = (CuidadoAnimal) getIntent().getSerializableExtra(CUIDADO_ANIMAL);
        //endregion

        setToolbarTitle(getString(com.weldarel.dianary.R.string.CuidadoAnimal_title));

        //region 2.- Obtenemos el controlador y dataManager
        controlador = Controlador.getInstance();
        // The controller and data manager, together with currentActivity set just below, must
        // exist before the clean-and-save helpers run. Those helpers pass currentActivity and
        // reach the data manager through controlador.
        dataManager = controlador.getDataManager();
        //endregion

        currentActivity = this;
        // The profile supplies the cazador id for dataHolder here and for both remote autocomplete
        // queries.
        perfilCazador = dataManager.recuperarPerfilCazador(currentActivity);

        // Edit mode is simply whether a record extra was present.
        edit = cuidadoAnimal != null ? true : false;
        editLoad = edit;

        // A fresh holder is built in both modes. In edit mode loadDatosCuidadoAnimal later
        // overwrites its ids and fields from the record.
        dataHolder = new CuidadoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setAnimalId(animalId);

        // Limpia las tareas y enfermedades guardadas y vuelve a guardar las del cuidado
        cleanSaveTareasCuidadosToDB(cuidadoAnimal);
        // Both helpers run before initViews and do not touch the form. With a null record each one
        // only cleans entries under id 0L and saves nothing.
        cleanSaveEnfermedadesAnimalToDB(cuidadoAnimal);

        // The views must exist before the prefill below and before loadDatosCuidadoAnimal, since
        // both write into them.
        initViews();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if(!edit) {
            if (nombreAnimal != null && animalId != 0) {
                animalAC.setText(nombreAnimal);
                dataHolder.setAnimal(nombreAnimal);
                // The id is stored again after setText because the animal text watcher from
                // initAutoCompleteViews resets it to 0 on every text change.
                dataHolder.setAnimalId(animalId);
                // The passed-in animal is locked and its clear button hidden, so it cannot be
                // changed on this screen.
                animalAC.setEnabled(false);
                borrarAnimal.setVisibility(View.GONE);
            }

            // Todo el día por defecto
            dataHolder.setAllDayDesde(true);
            dataHolder.setAllDayProximoCuidado(true);
        } else {
            loadDatosCuidadoAnimal(cuidadoAnimal);
            // The all-day flags come only from the record. loadDatosCuidadoAnimal reads
            // isAllDayDesde just to decide whether to show the start time.
            dataHolder.setAllDayDesde(cuidadoAnimal.isAllDayDesde());
            dataHolder.setAllDayProximoCuidado(cuidadoAnimal.isAllDayProximoCuidado());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ACTIVITY_TAREAS is handled; any other request code is ignored.
        switch (requestCode) {
            case ACTIVITY_TAREAS:
                // A successful task screen hands back a CuidadoAnimal. It is passed on as this
                // activity's result under the same key.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("cuidadoAnimal", (CuidadoAnimal) data.getSerializableExtra("cuidadoAnimal"));
                    setResult(Activity.RESULT_OK, intent);
                }
                // Finishes for any result code. After a cancelled task screen the caller therefore
                // gets the default cancelled result and this form closes too.
                finish();
                break;
        }
    }

    //region Borrar enfermedades y tareas de BBDD
    private void cleanSaveEnfermedadesAnimalToDB(CuidadoAnimal cuidadoAnimal) {
        EnfermedadesAnimalDbHelper enfermedadesAnimalDbHelper = EnfermedadesAnimalDbHelper.getInstance(getApplicationContext());
        if(enfermedadesAnimalDbHelper != null) {
            if(cuidadoAnimal != null) {
                enfermedadesAnimalDbHelper.cleanEnfermedadesAnimal(currentActivity, cuidadoAnimal.getCuidadoAnimalId());
                List<EnfermedadAnimal> enfermedadesAnimal = cuidadoAnimal.getEnfermedades();
                if(enfermedadesAnimal != null && !enfermedadesAnimal.isEmpty()) {
                    for(EnfermedadAnimal ea : enfermedadesAnimal) {
                        // Entries whose illness is null are skipped and not saved again.
                        if(ea.getEnfermedad() != null) {
                            // The copy takes its care id from the record rather than from the
                            // entry; every other value is taken from the entry as is.
                            EnfermedadAnimal nuevoEnfermedadAnimal = new EnfermedadAnimal(ea.getEnfermedadId(), cuidadoAnimal.getCuidadoAnimalId(), ea.getAnimalId(), ea.getAnimal(), ea.getEnfermedad(), ea.getFechaDesde(), ea.getFechaHasta(), ea.getActiva(), ea.getSintomas(), ea.getTratamiento(), ea.getTratamientoDesde(), ea.getTratamientoHasta());
                            enfermedadesAnimalDbHelper.saveEnfermedadAnimal(currentActivity, nuevoEnfermedadAnimal);
                        }
                    }
                }
            } else {
                enfermedadesAnimalDbHelper.cleanEnfermedadesAnimal(currentActivity, 0L);
            }
        }
        controlador.getDataManager().eliminarEnfermedadesAnimalMobile(currentActivity);
    }

    /**
     * Same pattern for care tasks: clear rows under the record's id (or 0L with no record),
     * re-save each task under that id, then call eliminarTareasCuidadoMobile regardless.
     */
    private void cleanSaveTareasCuidadosToDB(CuidadoAnimal cuidadoAnimal) {
        TareasCuidadoDbHelper tareasCuidadoDbHelper = TareasCuidadoDbHelper.getInstance(getApplicationContext());;
        if(tareasCuidadoDbHelper != null) {
            if(cuidadoAnimal != null) {
                tareasCuidadoDbHelper.cleanTareasCuidado(currentActivity, cuidadoAnimal.getCuidadoAnimalId());
                List<TareaCuidado> tareasCuidado = cuidadoAnimal.getTareas();
                if(tareasCuidado != null && !tareasCuidado.isEmpty()) {
                    for (TareaCuidado tc : tareasCuidado) {
                        // Tasks with task type id 0 are skipped.
                        if(tc.getTipoTareaId() != 0) {
                            TareaCuidado nuevotareaCuidado = new TareaCuidado(tc.getTareaId(), cuidadoAnimal.getCuidadoAnimalId(), tc.getTipoTareaId(), tc.getTipoTarea(), tc.getSubtipoTarea(), tc.getDescripcion(), tc.getMuda(), tc.getMedicamento(), tc.getFechaRenovacion());
                            tareasCuidadoDbHelper.saveTareaCuidado(currentActivity, nuevotareaCuidado);
                        }
                    }
                }
            } else {
                tareasCuidadoDbHelper.cleanTareasCuidado(currentActivity, 0L);
            }
        }
        controlador.getDataManager().eliminarTareasCuidadoMobile(currentActivity);
    }
    //endregion

    //region Inicializar views
    private void initViews() {
        // Each init step finds its own views. The later date and time steps attach pickers to the
        // same fields whose clear buttons initImageButtonViews wires.
        initAutoCompleteViews();
        initEditTextViews();
        initRadioButtonViews();
        initImageButtonViews();
        initDateSelectViews();
        initTimeSelectViews();
        initUnidadesMedida();

        seeTasksBtn = (Button) findViewById(R.id.see_tasks_btn);
        seeTasksBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The keyboard is hidden first so error messages and the next screen are not
                // covered.
                GlobalCustomUtil.hideKeyboard(AddCuidadoAnimalActivity.this);
                // The task screen opens only when validateData passes. Otherwise validateData has
                // already marked the failing fields and shown a toast.
                if (validateData()) {
                    Intent intent = new Intent(currentActivity, TareasCuidadoActivity.class);
                    // The whole holder is passed, so the task screen receives the form exactly as
                    // it stands at this click.
                    intent.putExtra("cuidadoJSON", dataHolder);
                    // In edit mode the original record and the edit flag are sent as well.
                    if(edit) {
                        intent.putExtra("cuidadoAnimal", cuidadoAnimal);
                        intent.putExtra("edit", edit);
                     }
                    // The reply comes back to onActivityResult under ACTIVITY_TAREAS.
                    startActivityForResult(intent, ACTIVITY_TAREAS);
                }
            }
        });
    }

    /**
     * Wires the two remote autocompletes, which query the API from the first typed character. Only
     * a picked suggestion sets an id, and typing afterwards resets it. The animal field accepts
     * only picked ids. The vet field also keeps free text as a name.
     */
    private void initAutoCompleteViews() {
        // HEADER - AutoComplete Animal
        animalAC = (DelayAutoCompleteTextView) findViewById(R.id.animalAC);
        veterinarioAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteVeterinario);

        ProgressBar animalLoadingBar = (ProgressBar) findViewById(R.id.animalACLoadingIndicator);
        ProgressBar veterinarioLoadingBar = (ProgressBar) findViewById(R.id.veterinarioACLoadingIndicator);

        //region AnimalAC
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

        // Suggestions come from loadEquipamientos, which waits on the API future for the typed
        // filter.
        RemoteAutoCompleteAdapter<AutocompleteJSON> animalAidapter = new RemoteAutoCompleteAdapter<AutocompleteJSON>(this,
                (context, filter) -> {
                    return loadEquipamientos(firebaseCrashlytics, context, filter);
                }
        );

        animalAC.setAdapter(animalAidapter);
        animalAC.setThreshold(1);
        // The delayed view shows this progress bar while a query is running.
        animalAC.setLoadingIndicator(animalLoadingBar);

        animalAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick stores the suggestion's id and name and then disables the field, so no
                // further typing can zero the id. The clear button is shown, and it is then the
                // only way to change the pick.
                AutocompleteJSON animalACJSON = (AutocompleteJSON)animalAidapter.getItem(position);
                dataHolder.setAnimalId(animalACJSON.getId());
                dataHolder.setAnimal(animalACJSON.getNombre());
                animalAC.setEnabled(false);
                borrarAnimal = (AppCompatImageButton) findViewById(R.id.clearAnimalBtn);
                borrarAnimal.setVisibility(View.VISIBLE);
            }
        });

        animalAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text change drops the chosen id, so typed text never counts as a chosen
                // animal. Code that sets the text must store the id after setText, as onCreate and
                // loadDatosCuidadoAnimal do.
                dataHolder.setAnimalId(0L);
            }
        });
        //endregion

        //region VeterinarioAC
        // HEADER - AutoComplete Veterinario
        RemoteAutoCompleteAdapter<AutocompleteJSON> autocompleteList = new RemoteAutoCompleteAdapter<AutocompleteJSON>(this,
                new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>(){
                    // Waits on the vet future using the profile's cazador id. If the wait is
                    // interrupted or the future fails, the filter yields an empty list, and unlike
                    // the animal query nothing is reported.
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String filter) {
                        List<AutocompleteJSON> resultado = new ArrayList<AutocompleteJSON>();
                        try {
                            resultado = controlador.getApiManager().getVeterinariosFuture(currentActivity, dataManager.recuperarPerfilCazador(currentActivity).getCazadorId(), filter).get();
                        } catch (InterruptedException e) {
                            resultado = Collections.<AutocompleteJSON>emptyList();
                        } catch (ExecutionException e) {
                            resultado = Collections.<AutocompleteJSON>emptyList();
                        }
                        return resultado;

                    }
                }
        );

        veterinarioAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        veterinarioAC.setAdapter(autocompleteList);
        veterinarioAC.setThreshold(1);

        veterinarioAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutocompleteJSON subtipoEventoJSON = (AutocompleteJSON)autocompleteList.getItem(position);
                // Same as the animal pick: store id and name, show the clear button and lock the
                // field.
                dataHolder.setVeterinarioId(subtipoEventoJSON.getId());
                dataHolder.setVeterinario(subtipoEventoJSON.getNombre());
                borrarVeterinario = (AppCompatImageButton) findViewById(R.id.clearVeterinarioBtn);
                borrarVeterinario.setVisibility(View.VISIBLE);
                veterinarioAC.setEnabled(false);
            }
        });

        veterinarioAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the animal field, typed text is kept in the holder as the vet name with
                // id 0 instead of being dropped.
                dataHolder.setVeterinarioId(0L);
                dataHolder.setVeterinario(veterinarioAC.getText().toString());
            }
        });
        //endregion
    }

    private void initEditTextViews() {
        coste = (EditText) findViewById(R.id.holder_cuidado_coste);
        observaciones = (EditText) findViewById(R.id.holder_cuidado_observaciones);

        coste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cost is parsed on every change and a comma is accepted as decimal separator, so
                // 12,5 becomes 12.5. Empty text, or unparsable text such as 1,2,3 (which becomes
                // 1.2.3), stores 0.0.
                if(!"".equals(coste.getText().toString())) {
                    try {
                        dataHolder.setCoste(Float.valueOf(coste.getText().toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        dataHolder.setCoste(0.0f);
                    }
                } else {
                    dataHolder.setCoste(0.0f);
                }
            }
        });

        observaciones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Observations are mirrored verbatim, including the empty string.
                dataHolder.setObservaciones(observaciones.getText().toString());
            }
        });
    }

    private void initRadioButtonViews() {
        cuidadoRealizado = (RadioGroup) findViewById(R.id.radioGroupCuidadoRealizado);
        // Any checked id other than the done button stores false.
        cuidadoRealizado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radioButtonRealizado) {
                    dataHolder.setRealizado(true);
                } else {
                    dataHolder.setRealizado(false);
                }
            }
        });
        // check fires the listener above, so dataHolder starts as not done. The group and its
        // label are then hidden, so only loadDatosCuidadoAnimal can change the value afterwards.
        cuidadoRealizado.check(R.id.radioButtonNoRealizado);

        // Oculta la opción de marcar el cuidado como realizado
        cuidadoRealizado.setVisibility(View.GONE);
        findViewById(R.id.radioGroupCuidadoRealizadoText).setVisibility(View.GONE);
    }

    /**
     * Wires the clear buttons. Each one empties its field, resets the matching holder value,
     * re-enables the field for picking again and hides itself.
     */
    private void initImageButtonViews() {
        borrarAnimal = (AppCompatImageButton) findViewById(R.id.clearAnimalBtn);
        borrarAnimal.setOnClickListener(new CustomSafeClickListener(){
            public void performClick(View v) {
                animalAC = (DelayAutoCompleteTextView) findViewById(R.id.animalAC);
                animalAC.setText("");
                dataHolder.setAnimalId(0L);
                borrarAnimal.setVisibility(View.GONE);
                animalAC.setEnabled(animalAC, true);
                animalAC.requestFocus();
            }
        });

        borrarVeterinario = (AppCompatImageButton) findViewById(R.id.clearVeterinarioBtn);
        borrarVeterinario.setOnClickListener(new CustomSafeClickListener () {
                                                 public void performClick(View v) {
                                                     veterinarioAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteVeterinario);
                                                     veterinarioAC.setText("");
                                                     // Only the id is reset here. setText also fires the
                                                     // vet watcher, which stores the now empty text as
                                                     // the vet name.
                                                     dataHolder.setVeterinarioId(0L);
                                                     borrarVeterinario.setVisibility(View.GONE);
                                                     veterinarioAC.setEnabled(true);
                                                     veterinarioAC.requestFocus();
                                                 }
                                             }
        );

        //region Borrar fecha inicio cuidado
        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);
        borrarFechaDeposito = (AppCompatImageButton) findViewById(R.id.clearCuidado_desdeFechaBtn);
        borrarFechaDeposito.setOnClickListener(new CustomSafeClickListener () {
                                                    public void performClick(View v) {
                                                        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);
                                                        fechaDeposito.setText("");
                                                        // The hour field is left as it is. If it still shows
                                                        // a time, the next date pick reuses the hour and
                                                        // minute from this saved date.
                                                        fechaDesdeBorrada = dataHolder.getFechaDesde();
                                                        dataHolder.setFechaDesde(null);
                                                        fechaDeposito.setEnabled(true);
                                                        borrarFechaDeposito.setVisibility(View.GONE);
                                                    }
                                               }
        );
        //endregion

        //region Borrar hora inicio cuidado
        borrarHoraDeposito = (AppCompatImageButton) findViewById(R.id.clearCuidado_desdeHoraBtn);
        borrarHoraDeposito.setOnClickListener(new CustomSafeClickListener () {
                                                    public void performClick(View v) {
                                                        horaDeposito = (EditText) findViewById(R.id.holder_cuidado_hora_desde);
                                                        horaDeposito.setText("");
                                                        // Only the all-day flag changes, and fechaDesde
                                                        // keeps its earlier hour and minute. The next date
                                                        // pick will not copy them because the hour field is
                                                        // now empty.
                                                        dataHolder.setAllDayDesde(true);
                                                        horaDeposito.setEnabled(true);
                                                        borrarHoraDeposito.setVisibility(View.GONE);
                                                    }
                                               }
        );
        //endregion

        //region Borrar fecha fin cuidado
        fechaRecogida = (EditText) findViewById(R.id.holder_cuidado_fecha_hasta);
        borrarFechaRecogida = (AppCompatImageButton) findViewById(R.id.clearCuidado_hastaFechaBtn);
        borrarFechaRecogida.setOnClickListener(new CustomSafeClickListener () {
                                                   public void performClick(View v) {
                                                       fechaRecogida = (EditText) findViewById(R.id.holder_cuidado_fecha_hasta);
                                                       fechaRecogida.setText("");
                                                       // No copy of this date is kept, so a later pick here
                                                       // restores no earlier time.
                                                       dataHolder.setFechaProximoCuidado(null);
                                                       fechaRecogida.setEnabled(true);
                                                       borrarFechaRecogida.setVisibility(View.GONE);
                                                   }
                                               }
        );
        //endregion

        //region Borrar hora fin cuidado
        borrarHoraRecogida = (AppCompatImageButton) findViewById(R.id.clearCuidado_hastaHoraBtn);
        borrarHoraRecogida.setOnClickListener(new CustomSafeClickListener () {
                                               public void performClick(View v) {
                                                   horaRecogida = (EditText) findViewById(R.id.holder_cuidado_hora_hasta);
                                                   horaRecogida.setText("");
                                                   // As with the start time, only the all-day flag
                                                   // changes; the stored date keeps its hour and
                                                   // minute.
                                                   dataHolder.setAllDayProximoCuidado(true);
                                                   horaRecogida.setEnabled(true);
                                                   borrarHoraRecogida.setVisibility(View.GONE);
                                               }
                                           }
        );
        //endregion
    }

    /**
     * Turns the two date fields into picker triggers with the soft keyboard suppressed. A picked
     * date is stored in dataHolder and shown in the locale's long date format. The field is then
     * locked and its clear button shown until that button is pressed.
     */
    private void initDateSelectViews() {
        //region Inicio

        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);
        fechaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Callback given to the date picker; it receives the chosen Date.
        Function1<Date, Unit> depositoDateFunction = new Function1<Date, Unit>() {
            @Nullable
            @Override
            public Unit invoke(Date date) {
                // Stores the picked date, keeping the time set earlier while the time field shows
                // one. The text shows the locale's long date format.
                Date previa = dataHolder.getFechaDesde() != null ? dataHolder.getFechaDesde() : fechaDesdeBorrada;
                if (previa != null && horaDeposito != null && !"".equals(horaDeposito.getText().toString())) {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    c.setTime(previa);
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int m = c.get(Calendar.MINUTE);
                    // Only hour and minute are copied; seconds and milliseconds come from the
                    // picked date.
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    date = c.getTime();
                }
                dataHolder.setFechaDesde(date);
                fechaDeposito.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDeposito = (AppCompatImageButton) findViewById(R.id.clearCuidado_desdeFechaBtn);
                borrarFechaDeposito.setVisibility(View.VISIBLE);
                // Disabled after the pick, so the field cannot take focus and reopen the picker
                // until the clear button enables it again.
                fechaDeposito.setEnabled(false);
                if(dataHolder.getFechaDesde() == null && horaDeposito != null) {
                    horaDeposito.findFocus();
                    horaDeposito.requestFocus();
                }
                return null;
            }
        };

        // The first tap on an unfocused field only gives it focus, so the picker opens from here.
        // Taps while the field is already focused arrive as clicks and are handled below.
        fechaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker(depositoDateFunction, null, null);
                }
            }
        });

        fechaDeposito.setOnClickListener(new CustomSafeClickListener () {
            @Override
            public void performClick(View v) {
                showDatePicker(depositoDateFunction, null, null);
            }
        });

        // Together with the selection callback above, this keeps the soft keyboard from appearing
        // for a field that only opens a picker.
        fechaDeposito.setShowSoftInputOnFocus(false);

        //endregion

        //region Fin
        fechaRecogida = (EditText) findViewById(R.id.holder_cuidado_fecha_hasta);
        fechaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        Function1<Date, Unit> recogidaDateFunction = new Function1<Date, Unit>() {
            @Nullable
            @Override
            public Unit invoke(Date date) {
                // Unlike the start date, nothing falls back to a cleared value. The earlier time
                // is kept only while a next-care date is still stored.
                Date previa = dataHolder.getFechaProximoCuidado();
                if (previa != null && horaRecogida != null && !"".equals(horaRecogida.getText().toString())) {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    c.setTime(previa);
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int m = c.get(Calendar.MINUTE);
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    date = c.getTime();
                }
                dataHolder.setFechaProximoCuidado(date);
                fechaRecogida.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaRecogida = (AppCompatImageButton) findViewById(R.id.clearCuidado_hastaFechaBtn);
                borrarFechaRecogida.setVisibility(View.VISIBLE);
                fechaRecogida.setEnabled(false);
                // Same follow-up focus step as in the start-date callback.
                if(dataHolder.getFechaProximoCuidado() == null && horaRecogida != null) {
                    horaRecogida.findFocus();
                    horaRecogida.requestFocus();
                }
                return null;
            }
        };

        fechaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker(recogidaDateFunction, null, null);
                }
            }
        });

        fechaRecogida.setOnClickListener(new CustomSafeClickListener () {
            @Override
            public void performClick(View v) {
                showDatePicker(recogidaDateFunction, null, null);
            }
        });

        fechaRecogida.setShowSoftInputOnFocus(false);
        //endregion
    }

    /**
     * Same trigger pattern as the date fields, but each one opens obtenerHora. The last argument
     * chooses whether the time goes into fechaDesde (true) or fechaProximoCuidado (false). No
     * field is focused after the pick, hence the null.
     */
    private void initTimeSelectViews() {
        //region Inicio

        horaDeposito = (EditText) findViewById(R.id.holder_cuidado_hora_desde);
        horaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        horaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    obtenerHora(horaDeposito, null, (ImageButton) findViewById(R.id.clearCuidado_desdeHoraBtn), true);
                }
            }
        });

        horaDeposito.setOnClickListener(new CustomSafeClickListener () {
            @Override
            public void performClick(View v) {
                obtenerHora(horaDeposito, null, (ImageButton) findViewById(R.id.clearCuidado_desdeHoraBtn), true);
            }
        });

        // The keyboard stays hidden for the start-time field, which only opens the time picker.
        horaDeposito.setShowSoftInputOnFocus(false);

        //endregion

        //region Fin

        horaRecogida = (EditText) findViewById(R.id.holder_cuidado_hora_hasta);
        horaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        horaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    obtenerHora(horaRecogida, null, (ImageButton) findViewById(R.id.clearCuidado_hastaHoraBtn), false);
                }
            }
        });

        horaRecogida.setOnClickListener(new CustomSafeClickListener () {
            @Override
            public void performClick(View v) {
                obtenerHora(horaRecogida, null, (ImageButton) findViewById(R.id.clearCuidado_hastaHoraBtn), false);
            }
        });

        // Same for the next-care time field.
        horaRecogida.setShowSoftInputOnFocus(false);

        //endregion
    }

    private void initUnidadesMedida() {
        // Unidades de medida
        controlador.getDataManager().recuperarPerfilCazador(currentActivity).getSistemaMedicionId();

        //Coste
        TextInputLayout peso = (TextInputLayout) findViewById(R.id.hint_cuidado_coste);
        // The cost hint gets its label together with the profile's currency abbreviation through
        // setMoneda.
        UnidadesMedidaCustomUtil.setMoneda(peso, getString(R.string.holder_naturalizacion_trofeo_coste), controlador.getDataManager().recuperarPerfilCazador(currentActivity).getMonedaAbreviatura());
    }
    //endregion

    //region Autocompletar
    private List<AutocompleteJSON> loadEquipamientos(FirebaseCrashlytics firebaseCrashlytics, final Context context, final String filter) {
        List<AutocompleteJSON> equipamientos;
        try {
            equipamientos = controlador.getApiManager().getEquipamientosFuture(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), filter).get();
        } catch (InterruptedException e) {
            firebaseCrashlytics.recordException(e);
            equipamientos = new ArrayList<AutocompleteJSON>();
        } catch (ExecutionException e) {
            firebaseCrashlytics.recordException(e);
            equipamientos = new ArrayList<AutocompleteJSON>();
        }
        return equipamientos;
    }
    //endregion

    //region Cargar datos
    private void loadDatosCuidadoAnimal(CuidadoAnimal cuidadoAnimal) {
        dataHolder.setAnimalId(cuidadoAnimal.getAnimalId());
        // Only this path puts a care id into the holder; a new record leaves it unset.
        dataHolder.setCuidadoAnimalId(cuidadoAnimal.getCuidadoAnimalId());

        // Animal
        if (cuidadoAnimal.getAnimal() != null && !cuidadoAnimal.getAnimal().equals("")) {
            animalAC.setText(cuidadoAnimal.getAnimal());
            dataHolder.setAnimal(cuidadoAnimal.getAnimal());
            dataHolder.setAnimalId(cuidadoAnimal.getAnimalId());
            animalAC.setEnabled(false);
            // The loaded animal is locked with no clear button, just like a passed-in animal.
            borrarAnimal.setVisibility(View.GONE);
        }

        // Veterinario
        if (cuidadoAnimal.getVeterinario() != null && !cuidadoAnimal.getVeterinario().equals("")) {
            veterinarioAC.setText(cuidadoAnimal.getVeterinario());
            dataHolder.setVeterinario(cuidadoAnimal.getVeterinario());
            // Name and id are stored after setText because the vet watcher zeroed the id and
            // copied the text.
            dataHolder.setVeterinarioId(cuidadoAnimal.getVeterinarioId());
            veterinarioAC.setEnabled(false);
            // Unlike the animal, the vet keeps a visible clear button, so it can still be changed.
            borrarVeterinario.setVisibility(View.VISIBLE);
        }

        // FechaDesde
        if (cuidadoAnimal.getFechaDesde() != null) {
            fechaDeposito.setText(DateFormat.getDateInstance(DateFormat.LONG).format(cuidadoAnimal.getFechaDesde()));
            fechaDeposito.setEnabled(false);

            // HoraDesde
            if (!cuidadoAnimal.isAllDayDesde()) {
                horaDeposito.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(cuidadoAnimal.getFechaDesde()));
                horaDeposito.setEnabled(false);
                borrarHoraDeposito.setVisibility(View.VISIBLE);
            }
            borrarFechaDeposito.setVisibility(View.VISIBLE);
            // In edit mode this is the only place the holder gets its start date.
            dataHolder.setFechaDesde(cuidadoAnimal.getFechaDesde());
        } else {
            fechaDeposito.setText("");
            fechaDeposito.setEnabled(true);
            borrarFechaDeposito.setVisibility(View.GONE);
        }

        // FechaRecogida
        fechaRecogida.setEnabled(false);
        horaRecogida.setEnabled(false);
        fechaRecogida.setVisibility(View.GONE);
        horaRecogida.setVisibility(View.GONE);
        borrarFechaRecogida.setVisibility(View.GONE);
        borrarHoraRecogida.setVisibility(View.GONE);

        // Estado
        if(cuidadoAnimal.getEstadoId() == 4L) {
            cuidadoRealizado.check(R.id.radioButtonRealizado);
            dataHolder.setRealizado(true);
        } else {
            cuidadoRealizado.check(R.id.radioButtonNoRealizado);
            dataHolder.setRealizado(false);
        }

        // Coste
        TextoUtil.setTextInTextView(cuidadoAnimal.getCoste(), coste);
        // Setting the field fires the cost watcher. The holder then gets the record's exact value
        // instead of the number parsed back from the text.
        dataHolder.setCoste(cuidadoAnimal.getCoste());

        // Observaciones
        observaciones.setText(cuidadoAnimal.getObservaciones());
        // This copy runs after the watcher. A null record value therefore ends up as null in the
        // holder, not as the empty text the watcher stored.
        dataHolder.setObservaciones(cuidadoAnimal.getObservaciones());

        editLoad = false;
    }
    //endregion

    //region Selectores de fecha y hora
    private void obtenerHora(final EditText horaField, final EditText focusField, final ImageButton clearButton, final boolean horaDesde) {
        final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int horasSeleccionadas, int minutosSeleccionados) {
                String horaSeleccionada = "";
                // Zero-padding example: 9 and 5 give 09:05, and 14 and 30 give 14:30.
                if (horasSeleccionadas < 10) {
                    horaSeleccionada = CERO + horasSeleccionadas;
                } else {
                    horaSeleccionada = String.valueOf(horasSeleccionadas);
                }
                horaSeleccionada += DOS_PUNTOS;
                if (minutosSeleccionados < 10) {
                    horaSeleccionada += CERO + minutosSeleccionados;
                } else {
                    horaSeleccionada += String.valueOf(minutosSeleccionados);
                }
                horaField.setText(horaSeleccionada);

                if (focusField != null) {
                    focusField.findFocus();
                    focusField.requestFocus();
                }

                clearButton.setVisibility(View.VISIBLE);
                horaField.setEnabled(false);

                if(horaDesde) {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    Date d = dataHolder.getFechaDesde();
                    // With no start date yet, the current date is used. Choosing a time first
                    // therefore stores today at that time in fechaDesde, even though the date
                    // field stays empty.
                    d = d != null ? d : new Date();

                    c.setTime(d);
                    // Seconds and milliseconds stay as in the base date.
                    c.set(Calendar.HOUR_OF_DAY, horasSeleccionadas);
                    c.set(Calendar.MINUTE, minutosSeleccionados);
                    dataHolder.setFechaDesde(c.getTime());
                    dataHolder.setAllDayDesde(false);
                } else {
                    Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    Date d = dataHolder.getFechaProximoCuidado();
                    // The same fallback to the current date applies to the next-care date.
                    d = d != null ? d : new Date();

                    c.setTime(d);
                    c.set(Calendar.HOUR_OF_DAY, horasSeleccionadas);
                    c.set(Calendar.MINUTE, minutosSeleccionados);
                    dataHolder.setFechaProximoCuidado(c.getTime());
                    dataHolder.setAllDayProximoCuidado(false);
                }
            }
        };

        // The picker always opens at 00:00, not at the stored time.
        final int hora = 0;
        final int minuto = 0;

        // The dialog uses TimePickerDialogCustom's theme; the final true selects 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialogCustom.THEME_RES_ID, onTimeSetListener, hora, minuto, true);
        timePickerDialog.show();
    }

    /**
     * Limits go to the fragment as epoch-millisecond arguments named minDate and maxDate, added
     * only when non-null. Every caller in this class passes null for both. A random UUID tag gives
     * each shown fragment its own tag.
     */
    private void showDatePicker(final Function1<Date, Unit> listener, final Date minDate, final Date maxDate) {
        DatePickerFragmentCustom newFragment = new DatePickerFragmentCustom();
        Bundle args = new Bundle();
        if (minDate != null) {
            args.putLong("minDate", minDate.getTime());
        }
        if (maxDate != null) {
            args.putLong("maxDate", maxDate.getTime());
        }
        newFragment.setArguments(args);
        newFragment.setListener(listener);
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }
    //endregion

    //region Validación
    private boolean validateData() {
        boolean isValid = true;

        animalACText = (TextInputLayout) findViewById(R.id.holder_cuidado_animalACTextInputLayout);
        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);

        // The holder's animal id is 0 unless a suggestion was picked or an animal was passed in or
        // loaded, since typing alone resets it.
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getAnimalId(), animalACText, (TextView) findViewById(R.id.holder_cuidado_animal_animalACTextError))) {
            isValid = false;
        }

        // The holder's start date is what gets checked. It can be set while the date field is
        // empty, after a time was picked first.
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaDesde(), fechaDeposito, (TextView) findViewById(R.id.holder_cuidado_fecha_desde_TextError))) {
            isValid = false;
        }

        if (!isValid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return isValid;
    }
    //endregion
}
