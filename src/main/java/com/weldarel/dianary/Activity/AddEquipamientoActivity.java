/*
 * Creates a new equipment record, or edits one passed in the intent, and sends it to the API. Each
 * input widget writes into one shared EquipamientoJSON holder through listeners, which keeps the
 * holder in step with the form, so the submit step only validates the holder and posts it.
 * Choosing a type fills the subtype spinner, and the chosen subtype decides which optional
 * sections are shown and which fields are validated. In edit mode the stored item selects both
 * spinners and locks them, and its values are copied into the fields and the holder once the
 * subtype is applied. The request runs on a background thread, and its result is passed back to
 * the UI thread, which either returns the saved item to the caller or reports the failure.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddEquipamientoActivity extends BaseActivity {
    private Button uploadEquipamientoBtn;
    /**
     * Intent extra key under which the caller passes the Equipamiento to edit. When the extra is
     * absent, the screen runs in add mode.
     */
    public static final String EQUIPAMIENTO = "EQUIPAMIENTO";
    private static final String TAG = AddEquipamientoActivity.class.getSimpleName();
    /**
     * Item being edited, read from the intent in onCreate. It stays null in add mode.
     */
    private Equipamiento equipamiento = null;
    /**
     * True only when an item came in the intent. It selects the edit or add API call, the title,
     * the toasts and the locking of the spinners.
     */
    private boolean edit = false;
    /**
     * Request body written by every listener. It is created in onCreate before initViews because
     * some listeners run during setup itself.
     */
    private EquipamientoJSON dataHolder;
    private Spinner tipoEquipamientoSpinner;
    private Spinner subtipoEquipamientoSpinner;
    private CollapsibleLayout collapsibleLayout;
    /**
     * Each autocomplete pick stores both a name and a server id in dataHolder, and the picked
     * value locks the field until its clear button is pressed.
     */
    private DelayAutoCompleteTextView armaAC;
    /**
     * Clear buttons paired with the autocompletes. Each one resets its field's text and id and
     * unlocks the field.
     */
    private AppCompatImageButton borrarArma;
    private DelayAutoCompleteTextView calibreAC;
    private DelayAutoCompleteTextView marcaAC;
    private DelayAutoCompleteTextView armeriaAC;
    private AppCompatImageButton borrarCalibre;
    private AppCompatImageButton borrarMarca;
    private AppCompatImageButton borrarArmeria;
    private EditText modeloET;
    private EditText aliasET;
    private EditText campoVisionET;
    private EditText ajustesET;
    private EditText diametroET;
    private EditText tipoPrismaET;
    private EditText alcanceET;
    private EditText longitudET;
    private EditText pesoET;
    private RadioGroup reticulaIluminada;
    private TextInputLayout calibreACText;
    private TextInputLayout marcaACText;
    /**
     * Clear button for the purchase date. It is assigned in initImageButtonViews, which runs
     * before the date callback or loadDatosEquipamiento can toggle it.
     */
    private AppCompatImageButton borrarFecha;
    private HashMap<Integer, String> spinnerKeys;

    /**
     * Decides between add and edit mode from the intent, then builds the layout and the holder and
     * wires the views. In edit mode it also preselects and locks the stored type.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dataIntent = getIntent();
        equipamiento = (Equipamiento) dataIntent.getSerializableExtra(EQUIPAMIENTO);
        if(equipamiento != null){
            edit = true;
        }
        if(edit){
            setActivityTitle(getString(R.string.titulo_edit_equipamiento));
        } else {
            setActivityTitle(getString(R.string.titulo_add_equipamiento));
        }
        setContentView(R.layout.activity_add_equipamiento);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        // The hunter profile supplies the cazador id for the holder. Later, initUnidadesMedida
        // reads the measurement system and currency from it.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // The holder must exist before initViews runs. initRadioButtonViews checks a radio button,
        // which runs its listener and writes into dataHolder straight away.
        dataHolder = new EquipamientoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        initViews();
        // Called on the section that initViews builds, so it must come after initViews.
        collapsibleLayout.notifyExpand();
        // Keeps the soft keyboard closed when the screen opens, even though form fields can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run after initViews, because the type spinner only has its adapter and listener
        // once initSpinners has run.
        if (edit) {
            // Looks up the stored family among the spinner entries. Position 0 is the hint, so a
            // result of 0 leaves the spinner unselected and editable.
            int position = TextoUtil.getIndexValueSpinner(this.tipoEquipamientoSpinner, equipamiento.getFamilia());
            if(position != 0){
                // Selecting a position makes the spinner's listener call setSubspinner. In edit
                // mode, setSubspinner selects the stored subtype, and that selection loads the
                // stored values into the form.
                tipoEquipamientoSpinner.setSelection(position);
                tipoEquipamientoSpinner.setEnabled(false); // tipo no se puede editar
            }
            // The stored tipoId and family are copied here directly, so the holder carries them no
            // matter when the spinner listener runs.
            dataHolder.setTipoEquipamientoId(equipamiento.getTipoId());
            dataHolder.setTipoEquipamiento(equipamiento.getFamilia());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Builds the two collapsible sections, runs every init step and then wires submission. The
     * order matters: initAutoCompleteViews assigns the autocomplete fields that the clear buttons
     * and loadDatosEquipamiento use later.
     */
    private void initViews() {
        // Both sections are registered with this single controller.
        CollapsibleController mCollapsibleController = new CollapsibleController();
        LinearLayout collapsibleLayoutBody = findViewById(R.id.collapsible_layout);
        collapsibleLayout = new CollapsibleLayout(collapsibleLayoutBody, mCollapsibleController);
        // add more collapsible layout just below
        LinearLayout collapsibleLayout2 = findViewById(R.id.collapsible_layout2);
        CollapsibleLayout collapsibleLayout2Layout = new CollapsibleLayout(collapsibleLayout2, mCollapsibleController);

        // The unit labels read the profile through controlador, which onCreate sets before it
        // calls initViews.
        initUnidadesMedida();
        initAutoCompleteViews();
        initSpinners();
        initRadioButtonViews();
        initEditTextViews();
        initImageButtonViews();
        initDateSelectViews();
        uploadEquipamientoBtn = findViewById(R.id.add_equipamiento_btn);
        // Nothing is sent unless validateData passes. On failure, validateData shows the errors
        // and a warning toast instead.
        uploadEquipamientoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (validateData()) {
                    // This indeterminate dialog stays up for the whole request and is closed by
                    // handleResponseOK or handleResponseKO.
                    final ProgressDialog progressDialog = new ProgressDialog(AddEquipamientoActivity.this);
                    progressDialog.setCancelable(false); // blocks until response
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    // The future's get() blocks, so the request runs on a background thread rather
                    // than the UI thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            Equipamiento result = null;
                            try {
                                // Edit sends only the holder, whose equipamientoId was filled by
                                // loadDatosEquipamiento. Add also sends the profile's cazador id,
                                // read again from the data manager.
                                if (edit) {
                                    result = controlador.getApiManager().editEquipamientoFuture(AddEquipamientoActivity.this, dataHolder).get();
                                } else {
                                    result = controlador.getApiManager().addEquipamientoFuture(AddEquipamientoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddEquipamientoActivity.this).getCazadorId(),
                                            dataHolder).get();
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                // sin respuesta: se trata como fallo
                            }
                            // An effectively final copy lets the UI runnable read the result. A
                            // null value stands for failure, whether the API returned nothing or
                            // get() threw.
                            final Equipamiento response = result;
                            // la respuesta se muestra en el hilo de la interfaz
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-null result counts as success. A null result always
                                    // leads to the error path, which keeps the form open.
                                    if (response != null) {
                                        handleResponseOK(progressDialog, response, response.getEquipamientoId());
                                    } else {
                                        handleResponseKO(progressDialog);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the purchase-date field into a trigger for a picker. The field cannot be typed into or
     * pasted into, and focusing or tapping it opens a date picker that fills both the field and
     * the holder.
     */
    private void initDateSelectViews() {
        final EditText fechaAdquisicionET = findViewById(R.id.holder_arma_fecha);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no cut, copy or paste toolbar appears on this field.
        fechaAdquisicionET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Looked up here only so that the callback can move focus to the cost field after a date
        // is handled.
        final EditText importePrecioMercadoET = findViewById(R.id.holder_equipamiento_coste);
        // Callback handed to the picker. For a date, it writes the date in the locale's long
        // format, locks the field and shows the clear button. For null, it empties and unlocks the
        // field. In both cases focus then moves to the cost field and leaves the date field, so
        // focusing the date field again reopens the picker.
        final Function1<Date, Unit> datePickerCallback = (date) -> {
            if (date != null) {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                String formattedDate = dateFormat.format(date);
                fechaAdquisicionET.setText(formattedDate);
                // A disabled field cannot take focus or clicks, so the picker does not reopen
                // until borrarFecha clears the date.
                fechaAdquisicionET.setEnabled(false);
                borrarFecha.setVisibility(View.VISIBLE);
                dataHolder.setFechaAdquisicion(date);
            } else {
                fechaAdquisicionET.setText(null);
                fechaAdquisicionET.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
            importePrecioMercadoET.requestFocus();
            return null;
        };

        // Opens the picker when the field gains focus, after hiding any keyboard that is already
        // showing.
        fechaAdquisicionET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(datePickerCallback);
                }
            }
        });
        // The focus listener only fires when focus changes, so tapping a field that already has
        // focus needs this click listener to open the picker again.
        fechaAdquisicionET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(datePickerCallback);
            }
        });
        // Stops the keyboard from opening when the field takes focus.
        fechaAdquisicionET.setShowSoftInputOnFocus(false);
    }

    /**
     * Binds the free-text and numeric fields. Each gets a watcher that copies its content into
     * dataHolder after every edit, so the holder is current when validateData and the request read
     * it.
     */
    private void initEditTextViews() {
        modeloET = findViewById(R.id.holder_equipamiento_modelo);
        aliasET = findViewById(R.id.holder_equipamiento_alias);
        campoVisionET = findViewById(R.id.holder_equipamiento_campo_vision);
        ajustesET = findViewById(R.id.holder_equipamiento_ajustes);
        diametroET = findViewById(R.id.holder_equipamiento_titular_diametro);
        tipoPrismaET = findViewById(R.id.holder_equipamiento_tipo_prisma);
        alcanceET = findViewById(R.id.holder_equipamiento_alcance);
        longitudET = findViewById(R.id.holder_equipamiento_longitud);
        pesoET = findViewById(R.id.holder_equipamiento_peso);

        // The cost field is kept as a local variable that its watcher reads directly.
        final EditText importePrecioMercadoET = findViewById(R.id.holder_equipamiento_coste);
        importePrecioMercadoET
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Numeric fields go through Numeros.parseFloatOr0 on each edit, so the
                        // holder stores a number rather than the raw text.
                        dataHolder.setImporte(Numeros.parseFloatOr0(importePrecioMercadoET.getText().toString()));
                    }
                });

        modeloET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setModelo(modeloET.getText().toString());
            }
        });

        aliasET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The alias field is stored as nombreComplemento. loadDatosEquipamiento also calls
                // setAlias with the same stored name.
                dataHolder.setNombreComplemento(aliasET.getText().toString());
            }
        });

        campoVisionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateData requires campo de visión only for subtype ids 1 to 5.
                dataHolder.setCampoVision(campoVisionET.getText().toString());
            }
        });

        ajustesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setAjustes(ajustesET.getText().toString());
            }
        });

        diametroET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The diameter field is stored through setTubo.
                dataHolder.setTubo(Numeros.parseFloatOr0(diametroET.getText().toString()));
            }
        });

        tipoPrismaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPrisma(tipoPrismaET.getText().toString());
            }
        });

        alcanceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setAlcance(Numeros.parseFloatOr0(alcanceET.getText().toString()));
            }
        });

        longitudET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setLongitud(Numeros.parseFloatOr0(longitudET.getText().toString()));
            }
        });

        pesoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPeso(Numeros.parseFloatOr0(pesoET.getText().toString()));
            }
        });
    }

    /**
     * Looks up the text fields and a button by id without attaching any listeners and without
     * reading their values.
     */
    private void initFields() {
        modeloET = findViewById(R.id.holder_equipamiento_modelo);
        aliasET = findViewById(R.id.holder_equipamiento_alias);
        campoVisionET = findViewById(R.id.holder_equipamiento_campo_vision);
        ajustesET = findViewById(R.id.holder_equipamiento_ajustes);
        diametroET = findViewById(R.id.holder_equipamiento_titular_diametro);
        tipoPrismaET = findViewById(R.id.holder_equipamiento_tipo_prisma);
        alcanceET = findViewById(R.id.holder_equipamiento_alcance);
        longitudET = findViewById(R.id.holder_equipamiento_longitud);
        pesoET = findViewById(R.id.holder_equipamiento_peso);

        uploadEquipamientoBtn = findViewById(R.id.add_coto_btn);
    }

    /**
     * Wires the clear buttons. Each autocomplete button empties its field, sets the matching id in
     * dataHolder to 0, hides itself, re-enables the field and focuses it so a new value can be
     * typed. The date button clears the stored date instead.
     */
    private void initImageButtonViews() {
        borrarArma = findViewById(R.id.clearAddEquipamientoNombreArmaBtn);
        borrarCalibre = findViewById(R.id.clearEquipamientoCalibreBtn);
        borrarMarca = findViewById(R.id.clearEquipamientoMarcaBtn);
        borrarArmeria = findViewById(R.id.clearEquipamientoArmeriaBtn);

        borrarArma.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The setText("") below also fires this field's text watcher, which sets the arma
                // name to an empty string as well.
                armaAC = findViewById(R.id.armaAC);
                armaAC.setText("");
                dataHolder.setArmaId(0l);
                borrarArma.setVisibility(View.GONE);
                armaAC.setEnabled(true);
                armaAC.requestFocus();
            }
        });

        borrarCalibre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                calibreAC = findViewById(R.id.holder_equipamiento_calibreAC);
                calibreAC.setText("");
                // The calibre watcher only updates the name, so the id has to be reset here
                // explicitly.
                dataHolder.setCalibreId(0l);
                borrarCalibre.setVisibility(View.GONE);
                calibreAC.setEnabled(true);
                calibreAC.requestFocus();
            }
        });

        borrarMarca.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                marcaAC = findViewById(R.id.holder_equipamiento_marcaAC);
                marcaAC.setText("");
                // The marca watcher likewise only updates the name, so fabricanteId is reset here.
                dataHolder.setFabricanteId(0l);
                borrarMarca.setVisibility(View.GONE);
                marcaAC.setEnabled(true);
                marcaAC.requestFocus();
            }
        });

        borrarArmeria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                armeriaAC = findViewById(R.id.holder_equipamiento_armeriaAC);
                armeriaAC.setText("");
                dataHolder.setArmeriaId(0l);
                borrarArmeria.setVisibility(View.GONE);
                armeriaAC.setEnabled(true);
                armeriaAC.requestFocus();
            }
        });

        // Assigned here because the date callback and loadDatosEquipamiento both show and hide
        // this button.
        borrarFecha = findViewById(R.id.clearAddArmaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EditText fechaAdquisicionET = findViewById(R.id.holder_arma_fecha);
                fechaAdquisicionET.setText("");
                dataHolder.setFechaAdquisicion(null);
                fechaAdquisicionET.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the illuminated-reticle radio group to a boolean in dataHolder. The yes button gives
     * true, and any other checked id, including the no button, gives false.
     */
    private void initRadioButtonViews() {
        reticulaIluminada = findViewById(R.id.radioGroupReticulaIluminada);
        reticulaIluminada.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonReticulaIluminadaYes) {
                    dataHolder.setReticulaIluminada(true);
                } else {
                    dataHolder.setReticulaIluminada(false);
                }
            }
        });
        // Checking a button after the listener is set runs the listener at once, so the holder
        // starts with true. In edit mode, loadDatosEquipamiento later checks the stored choice.
        reticulaIluminada.check(R.id.radioButtonReticulaIluminadaYes);
    }

    /**
     * Fills the type spinner from the equipamiento_tipo array, whose entry at position 0 acts as
     * the hint.
     */
    private void initSpinners() {
        tipoEquipamientoSpinner = findViewById(R.id.holder_equipamiento_tipo_equipamiento);
        String[] tipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_tipo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, tipoEquipamientoArray);
        tipoEquipamientoSpinner.setAdapter(adapter);
        tipoEquipamientoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used as the type id. Selecting the entry at position 3
                // stores id 3 and has setSubspinner load the subtype arrays for type 3.
                if (position != 0) {
                    dataHolder.setTipoEquipamientoId(Long.valueOf(position).longValue());
                    dataHolder.setTipoEquipamiento(adapter.getItem(position));
                    // reset selected spinner text color
                    ((TextView) tipoEquipamientoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    // Rebuilds the subtype spinner for this type. Outside edit mode, this also
                    // opens the subtype dropdown.
                    setSubspinner(tipoEquipamientoSpinner, position);
                    // The detail section appears only once a real type is chosen. Returning to the
                    // hint hides it again.
                    findViewById(R.id.layout_info_equipamiento).setVisibility(View.VISIBLE);
                } else {
                    // Returning to the hint clears the type id to 0 and the name to empty, so no
                    // type is left in the holder.
                    dataHolder.setTipoEquipamientoId(0l);
                    dataHolder.setTipoEquipamiento("");
                    // reset hint spinner text color
                    ((TextView) tipoEquipamientoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    findViewById(R.id.layout_info_equipamiento).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the subtype labels and their id array for type positions 1 to 18 and installs them
     * with a listener that stores the chosen subtype's name and id. The listener reads both arrays
     * at the same position, so each label array and its ids array must be kept in the same order.
     */
    private void setSubspinner(Spinner tipoEquipamientoSpinner, int longTypeId) {
        String[] subtipoEquipamientoArray = null;
        String[] subtipoEquipamientoArrayId = null;
        subtipoEquipamientoSpinner = findViewById(R.id.holder_equipamiento_subtipo_equipamiento);

        if (longTypeId == 1) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_optica);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_optica_ids);
        } else if (longTypeId == 2) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_accesorio_arma);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_accesorio_arma_ids);
        } else if (longTypeId == 3) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_atrayentes);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_atrayentes_ids);
        } else if (longTypeId == 4) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_tecnologia);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_tecnologia_ids);
        } else if (longTypeId == 5) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_silvestrismo);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_silvestrismo_ids);
        } else if (longTypeId == 6) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_herramientas_apoyo);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_herramientas_apoyo_ids);
        } else if (longTypeId == 7) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_protectores);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_protectores_ids);
        } else if (longTypeId == 8) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_ojeo);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_ojeo_ids);
        } else if (longTypeId == 9) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_caza_reclamo);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_caza_reclamo_ids);
        } else if (longTypeId == 10) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_nocturno);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_nocturno_ids);
        } else if (longTypeId == 11) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_tiro_deportivo);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_tiro_deportivo_ids);
        } else if (longTypeId == 12) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_accesorio_animal);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_accesorio_animal_ids);
        } else if (longTypeId == 13) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_cuchilleria);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_cuchilleria_ids);
        } else if (longTypeId == 14) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_portacazas);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_portacazas_ids);
        } else if (longTypeId == 15) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_portamunición);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_portamunición_ids);
        } else if (longTypeId == 16) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_portaobjetos);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_portaobjetos_ids);
        } else if (longTypeId == 17) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_calzado_textil);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_calzado_textil_ids);
        } else if (longTypeId == 18) {
            subtipoEquipamientoArray = getResources().getStringArray(R.array.equipamiento_subtipo_otros);
            subtipoEquipamientoArrayId = getResources().getStringArray(R.array.equipamiento_subtipo_otro_ids);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, subtipoEquipamientoArray);
        subtipoEquipamientoSpinner.setAdapter(adapter);
        // Copied into a final local variable so the anonymous listener can capture it.
        String[] finalSubtipoEquipamientoArrayId = subtipoEquipamientoArrayId;
        subtipoEquipamientoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    dataHolder.setTipoComplemento(adapter.getItem(position));
                    // Ids come from the string array and are parsed with Long.valueOf. For
                    // example, if the ids array holds "6" at position 2, the holder gets subtype
                    // id 6 and showOrHideform shows the arma and calibre fields.
                    dataHolder.setTipoComplementoId(Long.valueOf(finalSubtipoEquipamientoArrayId[position]));
                    // reset selected spinner text color
                    ((TextView) subtipoEquipamientoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    // The section with id layout_no_subtipo_selected is shown for a chosen subtype
                    // and hidden on the hint.
                    findViewById(R.id.layout_no_subtipo_selected).setVisibility(View.VISIBLE);
                    showOrHideform(dataHolder.getTipoComplementoId());
                } else {
                    dataHolder.setTipoComplementoId((long) 0);
                    dataHolder.setTipoComplemento("");
                    // reset hint spinner text color
                    ((TextView) subtipoEquipamientoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    findViewById(R.id.layout_no_subtipo_selected).setVisibility(View.GONE);
                }
                // In edit mode, each selection event reloads every field from the stored item,
                // which overwrites the form with the stored values.
                if (edit) {
                    loadDatosEquipamiento(equipamiento);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // In edit mode the stored subtype is looked up and selected, and the spinner is locked if
        // it was found. Selecting it runs the listener above, which loads the stored values.
        if (edit) {
            int position = TextoUtil.getIndexValueSpinner(this.subtipoEquipamientoSpinner, equipamiento.getTipo());
            if(position != 0){
                subtipoEquipamientoSpinner.setSelection(position);
                subtipoEquipamientoSpinner.setEnabled(false); // subtipo no se puede editar
            }
            // The holder takes the stored tipo and tipoId directly, so it does not depend on when
            // the listener runs.
            dataHolder.setTipoComplementoId(equipamiento.getTipoId());
            dataHolder.setTipoComplemento(equipamiento.getTipo());
        } else {
            // In add mode, focus moves from the type spinner to the subtype spinner and its
            // dropdown opens at once, leading the user straight to the next choice.
            tipoEquipamientoSpinner.clearFocus();
            subtipoEquipamientoSpinner.requestFocus();
            subtipoEquipamientoSpinner.performClick();
        }
    }

    /**
     * Shows or hides the optional sections for a subtype id. With id 3, the visor and campo de
     * visión sections are shown and the arma and calibre fields are hidden. With id 6, the visor
     * sections are hidden and both arma and calibre are shown. With id 27, only the arma field is
     * shown.
     */
    private void showOrHideform(long longTypeId) {
        // visor y campo de visión solo para los subtipos 1 a 5
        if (longTypeId >= 1 && longTypeId <= 5) {
            findViewById(R.id.layout_equipamiento_visor).setVisibility(View.VISIBLE);
            findViewById(R.id.equipamiento_campo_vision).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_equipamiento_visor).setVisibility(View.GONE);
            findViewById(R.id.equipamiento_campo_vision).setVisibility(View.GONE);
            // error de validación
            findViewById(R.id.holder_equipamiento_campo_visionTextError).setVisibility(View.GONE);
        }

        // The arma autocomplete appears only for subtype ids 1, 6, 27, 28 and 34 to 37.
        if (longTypeId == 1 || longTypeId == 6
                || longTypeId == 27 || longTypeId == 28 || longTypeId == 34 || longTypeId == 35 || longTypeId == 36 || longTypeId == 37) {
            findViewById(R.id.holder_equipamiento_arma_armaACTextInputLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.holder_equipamiento_arma_armaACTextInputLayout).setVisibility(View.GONE);
        }

        // calibre solo para el subtipo 6
        if (longTypeId == 6) {
            findViewById(R.id.holder_equipamiento_calibreACTextInputLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.holder_equipamiento_calibreACTextInputLayout).setVisibility(View.GONE);
            // Hiding calibre also hides its clear button and error text, so none of them stay
            // visible for other subtypes.
            findViewById(R.id.clearEquipamientoCalibreBtn).setVisibility(View.GONE);
            // error de validación
            findViewById(R.id.holder_equipamiento_calibreACTextError).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a DatePickerFragmentPast that reports the chosen date to the callback. A random UUID
     * serves as the fragment tag, so each show gets its own tag.
     */
    private void showDatePicker(final Function1<Date, Unit> callback) {
        DatePickerFragmentPast newFragment = new DatePickerFragmentPast();
        newFragment.setListener(callback);
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Labels the alcance, diametro, longitud and peso fields using the profile's measurement
     * system and a fixed long code passed for each field. It labels the cost field with the
     * profile's currency abbreviation.
     */
    private void initUnidadesMedida() {
        long sistemaMedicion = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
        // alcance
        UnidadesMedidaCustomUtil.setAbreviatura(findViewById(R.id.TextInputLayout_equipamiento_alcance), getString(R.string.holder_equipamiento_alcance), sistemaMedicion, 5l);
        // diametro
        UnidadesMedidaCustomUtil.setAbreviatura(findViewById(R.id.TextInputLayout_equipamiento_titular_diametro), getString(R.string.holder_equipamiento_titular_diametro), sistemaMedicion, 4l);
        // longitud
        UnidadesMedidaCustomUtil.setAbreviatura(findViewById(R.id.TextInputLayout_equipamiento_longitud), getString(R.string.holder_equipamiento_longitud), sistemaMedicion, 2l);
        // peso
        UnidadesMedidaCustomUtil.setAbreviatura(findViewById(R.id.TextInputLayout_equipamiento_peso), getString(R.string.holder_equipamiento_peso), sistemaMedicion, 3l);

        // moneda
        UnidadesMedidaCustomUtil.setMoneda((TextInputLayout) findViewById(R.id.TextInputLayout_arma_coste), getString(R.string.holder_arma_coste), controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());
    }

    /**
     * Supplies suggestions for the arma autocomplete. It asks the API for the profile's weapons
     * that match s and waits on the future. An interruption or a failed request is recorded to
     * Crashlytics and yields an empty list, so the dropdown just shows no suggestions.
     */
    private List<AutocompleteJSON> filterArmasItems(FirebaseCrashlytics crashlytics, Context context, String s) {
        List<AutocompleteJSON> nestedList = new ArrayList<>();
        try {
            nestedList = controlador.getApiManager().getArmasFuture(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), s).get();
        } catch (InterruptedException e) {
            crashlytics.recordException(e);
            return new ArrayList<>();
        } catch (ExecutionException e) {
            crashlytics.recordException(e);
            return new ArrayList<>();
        }
        return nestedList;
    }

    /**
     * Sets up four remote autocompletes: arma, calibre, marca and armeria. Each gets an adapter
     * whose filter waits on an API future, a one-character threshold and a loading indicator. Each
     * also gets a click listener that stores the picked name and id in dataHolder and locks the
     * field, and a text watcher that keeps the typed name in the holder.
     */
    private void initAutoCompleteViews() {
        armaAC = findViewById(R.id.armaAC);
        calibreAC = findViewById(R.id.holder_equipamiento_calibreAC);
        marcaAC = findViewById(R.id.holder_equipamiento_marcaAC);
        armeriaAC = findViewById(R.id.holder_equipamiento_armeriaAC);
        ProgressBar armaLoadingIndicator = findViewById(R.id.armaACLoadingIndicator);
        ProgressBar calibreLoadingIndicator = findViewById(R.id.calibreACLoadingIndicator);
        ProgressBar marcaLoadingIndicator = findViewById(R.id.marcaACLoadingIndicator);
        ProgressBar armeriaLoadingIndicator = findViewById(R.id.veterinarioACLoadingIndicator);
        // Shared by all four filters to record request failures.
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        final RemoteAutoCompleteAdapter<AutocompleteJSON> adapter = new RemoteAutoCompleteAdapter<>(
                this, (context, s) -> filterArmasItems(crashlytics, context, s));

        armaAC.setAdapter(adapter);
        // Suggestions are requested from the first typed character.
        armaAC.setThreshold(1);
        armaAC.setLoadingIndicator(armaLoadingIndicator);
        armaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores both the name and the id. The field is then disabled, so the picked value
                // cannot be edited until borrarArma clears it.
                AutocompleteJSON auto = adapter.getItem(position);
                dataHolder.setNombreArma(auto.getNombre());
                dataHolder.setArmaId(auto.getId());

                armaAC.setEnabled(false);
                borrarArma = findViewById(R.id.clearAddEquipamientoNombreArmaBtn);
                borrarArma.setVisibility(View.VISIBLE);
            }
        });
        armaAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the text drops the link to a picked weapon by setting the id to 0
                // and keeping the text as a free name. As a result, loadDatosEquipamiento must set
                // the text before the id, or the id would be wiped.
                dataHolder.setArmaId(0l);
                dataHolder.setNombreArma(armaAC.getText().toString());
            }
        });

        final RemoteAutoCompleteAdapter<AutocompleteJSON> calibreAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String s) {
                List<AutocompleteJSON> nestedList = new ArrayList<>();
                try {
                    nestedList = controlador.getApiManager().getCalibresEquipamientoFuture(AddEquipamientoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddEquipamientoActivity.this).getCazadorId(), s, 1l).get();
                } catch (InterruptedException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                }
                return nestedList;
            }
        });
        // Leaving the calibre field checks that a calibre id was picked. This check looks only at
        // the id, not at the typed text.
        calibreAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    calibreACText = findViewById(R.id.holder_equipamiento_calibreACTextInputLayout);
                    TextView calibreAutocompleteErrorTV = findViewById(R.id.holder_equipamiento_calibreACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getCalibreId(), calibreACText, calibreAutocompleteErrorTV);
                }
            }
        });
        calibreAC.setAdapter(calibreAdapter);
        calibreAC.setThreshold(1);
        calibreAC.setLoadingIndicator(calibreLoadingIndicator);
        calibreAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutocompleteJSON auto = calibreAdapter.getItem(position);
                // After a pick, focus moves on to marca and the calibre field is locked.
                dataHolder.setCalibre(auto.getNombre());
                dataHolder.setCalibreId(auto.getId());

                borrarCalibre = findViewById(R.id.clearEquipamientoCalibreBtn);
                borrarCalibre.setVisibility(View.VISIBLE);
                marcaAC.requestFocus();
                calibreAC.setEnabled(false);
            }
        });
        calibreAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the arma watcher, this one updates only the calibre name and leaves
                // calibreId unchanged.
                dataHolder.setCalibre(calibreAC.getText().toString());
            }
        });

        final RemoteAutoCompleteAdapter<AutocompleteJSON> marcaAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String s) {
                List<AutocompleteJSON> nestedList = new ArrayList<>();
                try {
                    // Maker suggestions are filtered by the currently chosen subtype id, sent as a
                    // string. With no subtype chosen, it sends "0".
                    nestedList = controlador.getApiManager().getFabricantesEquipamientoFuture(AddEquipamientoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddEquipamientoActivity.this).getCazadorId(), s, String.valueOf(dataHolder.getTipoComplementoId())).get();
                } catch (InterruptedException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                }
                return nestedList;
            }
        });

        marcaAC.setAdapter(marcaAdapter);
        marcaAC.setThreshold(1);
        marcaAC.setLoadingIndicator(marcaLoadingIndicator);
        // Leaving marca checks only that a name is present. validateData checks it again on
        // submit.
        marcaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextView marcaAutocompleteErrorTV = findViewById(R.id.holder_equipamiento_marcaACTextError);
                    marcaACText = findViewById(R.id.holder_equipamiento_marcaACTextInputLayout);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getMarca(), marcaACText, marcaAutocompleteErrorTV);
                }
            }
        });
        marcaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutocompleteJSON auto = marcaAdapter.getItem(position);
                dataHolder.setMarca(auto.getNombre());
                dataHolder.setFabricanteId(auto.getId());
                // This setText fires the marca watcher below, so the stored marca ends up as the
                // reformatted text rather than auto.getNombre() alone.
                marcaAC.setText(AutocompleteJSON.formartMoreInfo(marcaAC.getText().toString()));

                borrarMarca = findViewById(R.id.clearEquipamientoMarcaBtn);
                borrarMarca.setVisibility(View.VISIBLE);
                EditText modeloET = findViewById(R.id.holder_equipamiento_modelo);
                // After a pick, focus moves on to the modelo field.
                modeloET.requestFocus();
                marcaAC.setEnabled(false);
            }
        });
        marcaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setMarca(marcaAC.getText().toString());
            }
        });

        final RemoteAutoCompleteAdapter<AutocompleteJSON> armeriaAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String s) {
                List<AutocompleteJSON> nestedList = new ArrayList<>();
                try {
                    nestedList = controlador.getApiManager().getArmeriasFuture(AddEquipamientoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddEquipamientoActivity.this).getCazadorId(), s).get();
                } catch (InterruptedException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    crashlytics.recordException(e);
                    return new ArrayList<>();
                }
                return nestedList;
            }
        });

        armeriaAC.setAdapter(armeriaAdapter);
        armeriaAC.setThreshold(1);
        armeriaAC.setLoadingIndicator(armeriaLoadingIndicator);
        armeriaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        armeriaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutocompleteJSON auto = armeriaAdapter.getItem(position);
                dataHolder.setArmeria(auto.getNombre());
                dataHolder.setArmeriaId(auto.getId());
                // As with marca, this setText fires the armeria watcher, so the stored armeria
                // becomes the reformatted text.
                armeriaAC.setText(AutocompleteJSON.formartMoreInfo(armeriaAC.getText().toString()));

                borrarArmeria = findViewById(R.id.clearEquipamientoArmeriaBtn);
                borrarArmeria.setVisibility(View.VISIBLE);
                // Focusing the date field next runs its focus listener, which opens the date
                // picker.
                EditText fecha = findViewById(R.id.holder_arma_fecha);
                fecha.requestFocus();
                armeriaAC.setEnabled(false);
            }
        });
        armeriaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setArmeria(armeriaAC.getText().toString());
            }
        });
    }



    /**
     * Checks the mandatory fields and returns whether the request may be sent. The type spinner
     * must hold a valid choice before anything else is checked. After that, subtype and marca must
     * both pass, and campo de visión is required only for subtype ids 1 to 5. For example, subtype
     * 3 fails if isValidEditTextValueErrorMessage rejects an empty campo de visión, while subtype
     * 12 skips that check and passes on subtype and marca alone.
     */
    private boolean validateData() {
        tipoEquipamientoSpinner = findViewById(R.id.holder_equipamiento_tipo_equipamiento);
        subtipoEquipamientoSpinner = findViewById(R.id.holder_equipamiento_subtipo_equipamiento);
        marcaACText = findViewById(R.id.holder_equipamiento_marcaACTextInputLayout);
        campoVisionET = findViewById(R.id.holder_equipamiento_campo_vision);
        boolean validEquipamiento = false;
        // el resto de campos solo se valida si hay un tipo de equipamiento elegido
        if (ValidationUtil.isValidSpinnerValueToast(this, R.string.error_equipamiento_tipoequipamiento, 1,
                this.dataHolder.getTipoEquipamientoId(), this.tipoEquipamientoSpinner)) {
            boolean validSubtipo = ValidationUtil.isValidSpinnerValue(this.dataHolder.getTipoComplementoId(), this.subtipoEquipamientoSpinner);
            TextView marcaAutocompleteErrorTV = findViewById(R.id.holder_equipamiento_marcaACTextError);
            // Marca is checked even when the subtype has already failed, so its error text is
            // shown in the same pass.
            if (!ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getMarca(), marcaACText, marcaAutocompleteErrorTV)) {
                validSubtipo = false;
            }
            // Because of short-circuit evaluation, the campo de visión check is never called for
            // subtype ids outside 1 to 5, so its error cannot appear for subtypes that hide that
            // field.
            if (this.dataHolder.getTipoComplementoId() < 1 || this.dataHolder.getTipoComplementoId() > 5
                    || ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCampoVision(), campoVisionET, (TextView) findViewById(R.id.holder_equipamiento_campo_visionTextError))) {
                validEquipamiento = validSubtipo;
            }
        }
        // On failure, the first section is rebuilt and expanded before the generic warning toast
        // is shown.
        if (!validEquipamiento) {
            CollapsibleController mCollapsibleController = new CollapsibleController();
            LinearLayout collapsibleLayoutBody = findViewById(R.id.collapsible_layout);
            collapsibleLayout = new CollapsibleLayout(collapsibleLayoutBody, mCollapsibleController);
            // add more collapsible layout just below
            LinearLayout collapsibleLayout2 = findViewById(R.id.collapsible_layout2);
            CollapsibleLayout collapsibleLayout2Layout = new CollapsibleLayout(collapsibleLayout2, mCollapsibleController);
            collapsibleLayout.notifyExpand();

            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return validEquipamiento;
    }

    /**
     * Copies the stored item into the form and into dataHolder. Each setText also fires that
     * field's watcher, so the holder receives every value even where it is then set again
     * explicitly. The optional autocompletes are filled, locked and given their clear button only
     * when a stored value is present. This relies on initViews having already assigned the
     * autocomplete and clear-button fields.
     */
    private void loadDatosEquipamiento(final Equipamiento equipamiento) {
        modeloET = findViewById(R.id.holder_equipamiento_modelo);
        aliasET = findViewById(R.id.holder_equipamiento_alias);
        campoVisionET = findViewById(R.id.holder_equipamiento_campo_vision);
        ajustesET = findViewById(R.id.holder_equipamiento_ajustes);
        diametroET = findViewById(R.id.holder_equipamiento_titular_diametro);
        tipoPrismaET = findViewById(R.id.holder_equipamiento_tipo_prisma);
        alcanceET = findViewById(R.id.holder_equipamiento_alcance);
        longitudET = findViewById(R.id.holder_equipamiento_longitud);
        pesoET = findViewById(R.id.holder_equipamiento_peso);
        final EditText importePrecioMercadoET = findViewById(R.id.holder_equipamiento_coste);
        final EditText fechaAdquisicionET = findViewById(R.id.holder_arma_fecha);
        reticulaIluminada = findViewById(R.id.radioGroupReticulaIluminada);

        // This is the id the edit request uses to identify the item, and it is set only here.
        dataHolder.setEquipamientoId(equipamiento.getEquipamientoId());
        // Arma counts as present when its id is non-zero. The text is set before the id because
        // the arma watcher resets the id to 0.
        if (equipamiento.getArmaId() != 0) {
            armaAC.setText(equipamiento.getArma());
            dataHolder.setArmaId(equipamiento.getArmaId());
            armaAC.setEnabled(false);
            borrarArma.setVisibility(View.VISIBLE);
        }
        // Calibre, marca and armeria count as present when their name is non-null and non-empty.
        if (equipamiento.getCalibreEquipamiento() != null && !equipamiento.getCalibreEquipamiento().equals("")) {
            calibreAC.setText(equipamiento.getCalibreEquipamiento());
            dataHolder.setCalibre(equipamiento.getCalibreEquipamiento());
            dataHolder.setCalibreId(equipamiento.getCalibreEquipamientoId());
            calibreAC.setEnabled(false);
            borrarCalibre.setVisibility(View.VISIBLE);
        }
        if (equipamiento.getMarcaEquipamiento() != null && !equipamiento.getMarcaEquipamiento().equals("")) {
            marcaAC.setText(equipamiento.getMarcaEquipamiento());
            dataHolder.setMarca(equipamiento.getMarcaEquipamiento());
            dataHolder.setFabricanteId(equipamiento.getFabricanteId());
            marcaAC.setEnabled(false);
            borrarMarca.setVisibility(View.VISIBLE);
        }
        modeloET.setText(equipamiento.getModelo());
        dataHolder.setModelo(equipamiento.getModelo());
        aliasET.setText(equipamiento.getNombreEquipamiento());
        dataHolder.setAlias(equipamiento.getNombreEquipamiento());
        campoVisionET.setText(equipamiento.getCampoVision());
        dataHolder.setCampoVision(equipamiento.getCampoVision());
        ajustesET.setText(equipamiento.getAjustes());
        dataHolder.setAjustes(equipamiento.getAjustes());
        // Numeric values go through TextoUtil.setTextInTextView rather than setText.
        TextoUtil.setTextInTextView(equipamiento.getDiametro(), diametroET);
        dataHolder.setTubo(equipamiento.getDiametro());
        tipoPrismaET.setText(equipamiento.getPrisma());
        dataHolder.setPrisma(equipamiento.getPrisma());
        TextoUtil.setTextInTextView(equipamiento.getAlcance(), alcanceET);
        dataHolder.setAlcance(equipamiento.getAlcance());
        TextoUtil.setTextInTextView(equipamiento.getLongitud(), longitudET);
        dataHolder.setLongitud(equipamiento.getLongitud());
        TextoUtil.setTextInTextView(equipamiento.getPeso(), pesoET);
        dataHolder.setPeso(equipamiento.getPeso());
        // Checking a button runs the radio listener, which updates the holder as well.
        if (equipamiento.isReticulaIluminada()) {
            reticulaIluminada.check(R.id.radioButtonReticulaIluminadaYes);
        } else {
            reticulaIluminada.check(R.id.radioButtonReticulaIluminadaNo);
        }

        if (equipamiento.getArmeria() != null && !equipamiento.getArmeria().equals("")) {
            armeriaAC.setText(equipamiento.getArmeria());
            dataHolder.setArmeria(equipamiento.getArmeria());
            dataHolder.setArmeriaId(equipamiento.getArmeriaId());
            armeriaAC.setEnabled(false);
            borrarArmeria.setVisibility(View.VISIBLE);
        }
        // Uses the same long date format as the picker callback, so loaded and picked dates look
        // the same.
        if (equipamiento.getFechaAdquisicion() != null) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            String formattedDate = dateFormat.format(equipamiento.getFechaAdquisicion());
            fechaAdquisicionET.setText(formattedDate);
            fechaAdquisicionET.setEnabled(false);
            borrarFecha.setVisibility(View.VISIBLE);
            dataHolder.setFechaAdquisicion(equipamiento.getFechaAdquisicion());
        } else {
            fechaAdquisicionET.setText(null);
            fechaAdquisicionET.setEnabled(true);
            borrarFecha.setVisibility(View.GONE);
        }
        TextoUtil.setTextInTextView(equipamiento.getImporte(), importePrecioMercadoET);
        dataHolder.setImporte(equipamiento.getImporte());
    }


    /**
     * Success path, run on the UI thread. It closes the progress dialog, shows the add or edit
     * success toast, and returns the saved item to the calling activity under the "equipamiento"
     * extra with RESULT_OK before finishing.
     */
    private void handleResponseOK(ProgressDialog progressDialog, Equipamiento equipamiento, long equipamientoIds) {
        Intent resultIntent = new Intent(); // para devolver el resultado a la actividad anterior

        // The dialog is dismissed only while it is showing and the activity is not finishing,
        // since the response can arrive after the activity has started to finish.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        if (!edit) {
            Toasty.success(AddEquipamientoActivity.this, R.string.toast_upload_equipamiento_ok, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.success(AddEquipamientoActivity.this, R.string.toast_edit_equipamiento_ok, Toast.LENGTH_SHORT).show();
        }

        resultIntent.putExtra("equipamiento", equipamiento);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Failure path. It shows the add or edit error toast and closes the dialog but keeps the
     * activity and its form as they are, so the user can submit again.
     */
    private void handleResponseKO(ProgressDialog progressDialog) {
        if (!edit) {
            Toasty.error(this, R.string.toast_upload_equipamiento_ko, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, R.string.toast_edit_equipamiento_ko, Toast.LENGTH_SHORT).show();
        }
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
