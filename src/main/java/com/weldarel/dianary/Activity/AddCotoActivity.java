/*
 * Collects the details of a coto into the CotoJSON held in dataHolder and submits it through the
 * API manager. The user either picks an existing coto from the name autocomplete, which fills and
 * locks the form and relabels the button as a favourite action, or builds a new one by choosing
 * country, locality, name and details. Each widget listener copies its change straight into
 * dataHolder, so the form and dataHolder stay in step without a separate read-back step. On
 * submit, validateData checks dataHolder, createCoto sends it, and the callback either finishes
 * with RESULT_OK and the returned Coto or shows an error toast.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.AddCotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.MultiSelectionSpinnerCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AddCotoActivity extends BaseActivity {

    private static final String TAG = "AddCotoActivity";
    /**
     * Model sent to createCoto; every listener in this activity writes into it, so it must exist
     * before initViews registers listeners and fires initial checks.
     */
    private CotoJSON dataHolder;
    private boolean cotoSelected;
    private Spinner tipoCotoSpinner;
    private RadioGroup propiedadPrivada, cercado, suPropiedad;
    private LinearLayout laySuPropiedad;
    private CheckBox menor, mayor;
    private Button uploadCotoBtn;

    private DelayAutoCompleteTextView nombreCotoAC, localidadAC;

    private EditText matricula, propietario, provinceInput, acInput, titularCoto, extension;

    private TextInputLayout nombreCotoACText, localidadACText, paisACText;
    private AutoCompleteTextView paisAC;
    private AppCompatImageButton borrarCotoNombre, borrarLocalidadNombre, borrarPais;
    private CollapsibleLayout collapsibleLayout;
    private LinearLayout restoDatosLocalidad;

    private TextView txtModalidades;
    private MultiSelectionSpinnerCustom modalidadesSpinner;

    /**
     * Builds the whole form. initMultiSelectSpinner must run before initRadioButtonViews because
     * the radio listeners show or hide txtModalidades and modalidadesSpinner. initCheckBoxs
     * depends on menor and mayor having been assigned earlier by initFields in onCreate.
     */
    private void initViews() {
        CollapsibleController controller = new CollapsibleController();
        // Both collapsible sections share one CollapsibleController; only the first is kept in a
        // field, so onCreate can call notifyExpand on it.
        collapsibleLayout = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout), controller);
        new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), controller);

        initUnidadesMedida();
        initAutoCompleteViews();
        initSpinners();
        initMultiSelectSpinner();
        initRadioButtonViews();
        initEditTextViews();
        initCheckBoxs();
        initImageButtonViews();


        uploadCotoBtn = (Button) findViewById(R.id.add_coto_btn);
        uploadCotoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Hides the keyboard before validation so any warning toast or expanded section is
                // not covered.
                GlobalCustomUtil.hideKeyboard(AddCotoActivity.this);

                boolean isvalid = validateData();

                if (isvalid) {


                    // A non-zero cotoId means an existing coto was picked from the suggestions, so
                    // the submit counts as marking a favourite rather than creating a coto; this
                    // decides the success and error messages.
                    final boolean isFavorito = dataHolder.getCotoId() != 0 ? true : false;
                    final ProgressDialog dialog = CustomProgressDialog.show(AddCotoActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // Sends dataHolder with the hunter id taken from the stored profile; the
                    // callback drives both outcomes and closes the dialog opened just above.
                    controlador.getApiManager().createCoto(AddCotoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddCotoActivity.this).getCazadorId(), dataHolder, new CotoJSONCallback() {
                        @Override
                        public void onCotoRecibido(CotoResponse response) {
                            long status = response.getStatus();
                            // A status of 0 is the only value treated as success; any other status
                            // goes to the error path with the same dialog.
                            if (status == 0) {
                                Coto coto = response.getCoto();
                                // For a favourite, the returned Coto is flagged as validated
                                // before it is passed back to the caller; a null coto is skipped
                                // here.
                                if (isFavorito && coto != null) {
                                    coto.setValidado(true);
                                }
                                handleResponseOK(dialog, coto, isFavorito);
                            } else {
                                handleResponseKO(dialog, isFavorito);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Failures are reported to Crashlytics and then handled like a
                            // non-zero status, so the user sees the same error toast.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            handleResponseKO(dialog, isFavorito);
                        }
                    });


                }
            }
        });


    }

    /**
     * Adds the unit abbreviation for the profile's measurement system to the extension field hint;
     * the call also receives the constant 10L.
     */
    private void initUnidadesMedida() {

        //Setear Unidades de medida
        long tipoUnidadSistemaMedicinId = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.TextInputLayout_coto_num_extension);
        UnidadesMedidaCustomUtil.setAbreviatura(textInputLayout, getString(R.string.holder_coto_num_extension), tipoUnidadSistemaMedicinId, 10L);
    }

    /**
     * Writes the chosen modalidades into dataHolder and reports whether at least one was chosen.
     * Indexes are 0-based in the spinner but stored 1-based as strings: selections [0, 2] become
     * ["1", "3"]. With nothing selected the array is set to null and the result is false.
     */
    private boolean validateMultiSelectSpinner() {

        List<Integer> selectedIndexes = modalidadesSpinner.getSelectedIndexes();
        if (selectedIndexes.size() > 0) {
            String[] selectedIndexesArray = new String[selectedIndexes.size()];
            int pos = 0;
            for (int selectedIndex : selectedIndexes) {
                selectedIndexesArray[pos] = String.valueOf(selectedIndex + 1);
                pos++;
            }
            dataHolder.setModalidadesArray(selectedIndexesArray);
        } else {
            dataHolder.setModalidadesArray(null);
            return false;
        }
        return true;
    }

    /**
     * Runs every check even after one fails, so each invalid field shows its own error at once.
     * The name is always checked; country, locality and type are mandatory only for a new coto
     * (cotoId 0), since a picked coto already carries them.
     */
    private boolean validateData() {

        boolean isValidCaza = true;

        paisACText = (TextInputLayout) findViewById(R.id.holder_text_coto_pais);

        localidadACText = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);

        tipoCotoSpinner = (Spinner) findViewById(R.id.holder_coto_tipo_coto);


        boolean isValidAC = ValidationUtil.isValidAutocompleteValueErrorMessage(this.dataHolder.getNombre(), nombreCotoACText, (TextView) findViewById(R.id.holder_coto_nombreACTextError));

        if (dataHolder.getCotoId() == 0) {

            // The ternary keeps a false result from earlier checks while still calling each
            // validator, which is what shows that field's error text.
            isValidAC = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, (TextView) findViewById(R.id.holder_cotoPaisACTextError)) ? isValidAC : false;
            isValidAC = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACText, (TextView) findViewById(R.id.holder_cotoLocalidadACTextError)) ? isValidAC : false;

            // Type position 0 is the placeholder, so a tipoCotoId of 0 fails here and focus moves
            // to the spinner.
            if (!ValidationUtil.isValidSpinnerValue(dataHolder.getTipoCotoId(), tipoCotoSpinner)) {
                tipoCotoSpinner.requestFocus();
                isValidAC = false;
            }

        }

        // On failure the collapsible sections are rebuilt and the first is expanded so the hidden
        // mandatory fields are visible again.
        if (!isValidAC) {
            CollapsibleController controller = new CollapsibleController();
            collapsibleLayout = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout), controller);
            new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), controller);
            collapsibleLayout.notifyExpand();

            Toasty.warning(AddCotoActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();

        } else if (dataHolder.isEsPropietarioOArrendatario()) {
            isValidCaza = validateMultiSelectSpinner();
            if (!isValidCaza) {
                Toasty.warning(AddCotoActivity.this, R.string.error_arrendamiento_modalidades, Toast.LENGTH_LONG).show();
            }
        }

        // Both flags must hold; isValidCaza stays true when the modalidades check is not required.
        return isValidAC && isValidCaza;
    }

    /**
     * Loads the modalidad names from resources; their positions become the 1-based ids built in
     * validateMultiSelectSpinner.
     */
    private void initMultiSelectSpinner() {
        txtModalidades = (TextView) findViewById(R.id.labelMultiSelectionSpinnerCustom);
        modalidadesSpinner = (MultiSelectionSpinnerCustom) findViewById(R.id.modalidades_multiselectspinner);
        String[] array = getResources().getStringArray(R.array.tipo_caceria_permiso);
        modalidadesSpinner.setItems(array, getResources().getString(R.string.ninguna));
    }

    private void initCheckBoxs() {
        // Mirrors each checkbox into dataHolder. setChecked calls from populateFieldsByCoto and
        // clearFields also land here, so programmatic changes update the model too.
        menor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                dataHolder.setCazaMenor(isChecked);
            }
        });

        mayor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                dataHolder.setCazaMayor(isChecked);
            }
        });

    }

    /**
     * Wires the three clear buttons. Each one resets both the visible text and the matching ids in
     * dataHolder, so a later validation sees empty values rather than stale ones.
     */
    private void initImageButtonViews() {


        borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
        borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
        borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);

        // Clearing the country also clears the locality and the selected coto, because both were
        // chosen within that country. It also hides the coto form until a new country is picked.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);
                // Setting empty text also runs the country watcher, which resets pais and paisId;
                // the explicit resets below repeat that.
                paisAC.setText("");


                LinearLayout formCoto = (LinearLayout) findViewById(R.id.layout_info_coto);
                formCoto.setVisibility(View.GONE);

                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.radioGroupAddCotoPropiedadPrivadaText).setVisibility(View.GONE);

                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);

                borrarPais.setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                localidadAC.setText("");
                dataHolder.setCotoId(0);
                dataHolder.setLocalidadId(0);
                dataHolder.setPaisId(0);
                dataHolder.setPais("");

                paisAC.setEnabled(true);
                // Re-enables country editing in black text, undoing the greyed, disabled look set
                // when a country is chosen.
                paisAC.setTextColor(Color.parseColor("#000000"));

            }
        });

        // Clearing the locality also clears the coto name, because coto suggestions depend on the
        // locality. The country clear button is shown again because the country becomes the
        // deepest remaining choice.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText("");
                dataHolder.setLocalidadId(0);


                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                // Empty text runs the name watcher; if a coto had been picked, that watcher
                // unlocks and clears the detail fields.
                nombreCotoAC.setText("");
                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.radioGroupAddCotoPropiedadPrivadaText).setVisibility(View.GONE);

                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);

                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarPais.setVisibility(View.VISIBLE);

                dataHolder.setCotoId(0);
                dataHolder.setNombre("");
                AddCotoAutoCompleteAdapter adapter = new AddCotoAutoCompleteAdapter(AddCotoActivity.this, dataHolder.getPaisId(), 0L);
                adapter.setLocalidadId(0);

                // Resets the locality filter on the adapter actually attached to the name field,
                // so suggestions are no longer limited to the cleared locality.
                AddCotoAutoCompleteAdapter filterable = (AddCotoAutoCompleteAdapter) nombreCotoAC.getAdapter();
                filterable.setLocalidadId(0);
                // post defers the focus and keyboard request until after the current click has
                // been handled, so it acts on the updated layout.
                nombreCotoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        // Focus the coto name field and show the soft keyboard
                        nombreCotoAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) AddCotoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(nombreCotoAC, 0);
                    }
                });


                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));

                localidadAC.requestFocus();
            }
        });

        // Drops a picked coto: it clears the name, re-enables every field and empties the details.
        // clearFields(0) leaves the locality text in place, so the user can type a new name for
        // the same locality.
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                nombreCotoAC.setText("");
                initFields();
                setEnableByState(true);
                clearFields(0);

                // Rebuilds the collapsible sections and expands the first one so the unlocked
                // fields are visible.
                CollapsibleController controller = new CollapsibleController();
                collapsibleLayout = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout), controller);
                new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), controller);
                collapsibleLayout.notifyExpand();


                // Hides the province and region fields that were filled from the dropped coto.
                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
                nombreCotoAC.requestFocus();


            }
        });
    }

    /**
     * Links the three radio groups to dataHolder. The owner question is shown only for private
     * property, and the modalidades are shown only when the user is owner or tenant.
     */
    private void initRadioButtonViews() {
        propiedadPrivada = (RadioGroup) findViewById(R.id.radioGroupAddCotoPropiedadPrivada);
        suPropiedad = (RadioGroup) findViewById(R.id.radioGroupAddCotoSuPropiedad);
        laySuPropiedad = (LinearLayout) findViewById(R.id.layGroupAddCotoSuPropiedadText);
        cercado = (RadioGroup) findViewById(R.id.radioGroupReticulaIluminada);

        propiedadPrivada.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Answering anything but yes also clears the owner or tenant flag and forces that
                // question to no. This keeps dataHolder from requiring modalidades for a property
                // that is not private.
                if (checkedId == R.id.radioButtonPropiedadPrivadaSi) {
                    dataHolder.setPropiedadPrivada(true);
                    laySuPropiedad.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.setPropiedadPrivada(false);
                    dataHolder.setEsPropietarioOArrendatario(false);
                    suPropiedad.check(R.id.radioButtonSuPropiedadNo);
                    laySuPropiedad.setVisibility(View.GONE);
                }
            }
        });
        // Sets the initial answer; the listener above is already registered, so it also writes
        // false into dataHolder and hides the owner question.
        propiedadPrivada.check(R.id.radioButtonPropiedadPrivadaNo);

        suPropiedad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonSuPropiedadSi) {
                    dataHolder.setEsPropietarioOArrendatario(true);
                    txtModalidades.setVisibility(View.VISIBLE);
                    modalidadesSpinner.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.setEsPropietarioOArrendatario(false);
                    txtModalidades.setVisibility(View.GONE);
                    modalidadesSpinner.setVisibility(View.GONE);
                }
            }
        });

        // Starts with the owner question and the modalidades hidden, matching the no answers
        // checked here.
        laySuPropiedad.setVisibility(View.GONE);
        txtModalidades.setVisibility(View.GONE);
        modalidadesSpinner.setVisibility(View.GONE);
        suPropiedad.check(R.id.radioButtonSuPropiedadNo);

        cercado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the yes button, including -1 when the group is cleared, stores
                // false.
                if (checkedId == R.id.radioButtonReticulaIluminadaYes) {
                    dataHolder.setCercado(true);
                } else {
                    dataHolder.setCercado(false);
                }
            }
        });
    }

    /**
     * Each watcher copies the full field text into dataHolder after every edit, including the
     * setText calls made by populateFieldsByCoto and clearFields.
     */
    private void initEditTextViews() {
        matricula = (EditText) findViewById(R.id.holder_coto_matricula);
        propietario = (EditText) findViewById(R.id.holder_coto_propietario);
        titularCoto = (EditText) findViewById(R.id.holder_coto_titular_coto);
        extension = (EditText) findViewById(R.id.holder_coto_num_extension);

        matricula.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setMatricula(matricula.getText().toString());
            }
        });
        propietario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPropietario(propietario.getText().toString());
            }
        });
        titularCoto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setTitular(titularCoto.getText().toString());
            }
        });

        extension.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The extension is stored as the value returned by Numeros.parseFloatOr0 for the
                // field text.
                dataHolder.setNumeroHectareas(Numeros.parseFloatOr0(extension.getText().toString()));
            }
        });
    }

    /**
     * Fills the type spinner from the tipo_coto array; position 0 is the placeholder for no type.
     */
    private void initSpinners() {
        tipoCotoSpinner = (Spinner) findViewById(R.id.holder_coto_tipo_coto);

        String[] dataUploaded = getResources().getStringArray(R.array.tipo_coto);

        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item_fixed_size_android, dataUploaded);

        tipoCotoSpinner.setAdapter(dataAdapter);

        tipoCotoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The stored tipoCotoId is the spinner position itself, so ids follow the array
                // order: position 2 gives id 2 and the text of item 2. populateFieldsByCoto relies
                // on the same mapping when it selects by id.
                if (position != 0) {
                    dataHolder.setTipoCotoId(position);
                    dataHolder.setTipoCoto(dataAdapter.getItem(position));

                    ((TextView) tipoCotoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                } else {
                    dataHolder.setTipoCotoId(0);
                    dataHolder.setTipoCoto("");
                    ((TextView) tipoCotoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Sets up the country, name and locality autocompletes, which depend on one another. The
     * country id feeds both the name and locality adapters, and the chosen locality id then
     * narrows the name adapter.
     */
    private void initAutoCompleteViews() {
        paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);

        nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
        ProgressBar nombreCotoACProgressBar = (ProgressBar) findViewById(R.id.cotoNombreACLoadingIndicator);

        localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);
        ProgressBar localidadACProgressBar = (ProgressBar) findViewById(R.id.cotoLocalidadACLoadingIndicator);

        restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
        provinceInput = (EditText) findViewById(R.id.textProvince);
        acInput = (EditText) findViewById(R.id.textAC);

        /***** Por defecto, no permitimos borrando el autocomplete File *****/
        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);
        // The country starts disabled and greyed because it is pre-filled from the profile below;
        // its clear button is the way to change it.
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));

        nombreCotoAC.requestFocus();

        // Country id from the profile; 0 means none is set, and any other value is a 1-based
        // position in country_names.
        long id = controlador.getDataManager().recuperarPerfilCazador(AddCotoActivity.this).getPaisId();

        /********************** Pais Autocompletar ********************/
        final String[] countryNames = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> servicesAutoComplete = new ArrayAdapter<String>(AddCotoActivity.this, R.layout.list_item_fixed_size_android, countryNames);

        paisAC.setAdapter(servicesAutoComplete);
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Resolves typed text to a country by exact match against country_names, with id =
            // index + 1, so the third name gives id 3. Text that matches no entry resets pais to
            // "" and paisId to 0, so partial input never counts as chosen.
            @Override
            public void afterTextChanged(Editable s) {

                boolean insertValue = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(paisAC.getText().toString())) {
                        dataHolder.setPais(countryNames[i]);
                        dataHolder.setPaisId(i + 1);
                        insertValue = true;
                    }
                }

                if (!insertValue) {
                    dataHolder.setPais("");
                    dataHolder.setPaisId(0);
                }


            }


        });
        // Accepts only exact country names; fixText returns empty, so when validation runs, any
        // other text is wiped instead of kept.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean finded = false;
                for (int i = 0; i < countryNames.length; i++) {

                    if (countryNames[i].equals(text.toString())) {
                        finded = true;
                    }
                }
                return finded;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // By the time the click arrives, the text watcher has already set paisId from the replaced
        // text, so the validation call marks the field as valid. The coto form is then revealed
        // and the country is locked.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                paisACText = (TextInputLayout) findViewById(R.id.holder_text_coto_pais);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, (TextView) findViewById(R.id.holder_cotoPaisACTextError));


                LinearLayout formCoto = (LinearLayout) findViewById(R.id.layout_info_coto);
                formCoto.setVisibility(View.VISIBLE);

                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.VISIBLE);
                findViewById(R.id.radioGroupAddCotoPropiedadPrivadaText).setVisibility(View.VISIBLE);

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);

                localidadAC.requestFocus();
                paisAC.setEnabled(false);
                paisAC.setTextColor(Color.parseColor("#808080"));


            }
        });


        // Runs before the adapters are built so that the watcher has already put the profile's
        // country id into dataHolder. The name and locality adapters below then receive that id;
        // id 5, for example, shows country_names[4] and stores paisId 5.
        if (id != 0) {
            paisAC.setText(countryNames[(int) id - 1]);
        }

        /********************** Coto Autocompletar ********************/
        final AddCotoAutoCompleteAdapter adapterAddCoto = new AddCotoAutoCompleteAdapter(AddCotoActivity.this, this.dataHolder.getPaisId(), this.dataHolder.getLocalidadId());

        // This same instance is later reached through getAdapter() when a locality is chosen or
        // cleared.
        nombreCotoAC.setAdapter(adapterAddCoto);

        // When the name field loses focus, the name is validated. A non-empty name that is not a
        // picked coto is treated as a new coto: all fields are unlocked and the details emptied,
        // while clearFields(0) keeps the locality text, and the keyboard is hidden.
        nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombre(), nombreCotoACText, (TextView) findViewById(R.id.holder_coto_nombreACTextError));
                    if (dataHolder.getNombre() != null && !"".equals(dataHolder.getNombre())) {
                        ((TextView) findViewById(R.id.holder_coto_nombreACTextInfo)).setVisibility(View.GONE);
                        if (dataHolder.getCotoId() == 0) {
                            initFields();
                            setEnableByState(true);
                            clearFields(dataHolder.getCotoId());
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                    }
                }
            }
        });

        // Suggestions are requested from the first typed character.
        nombreCotoAC.setThreshold(1);

        nombreCotoAC.setLoadingIndicator(nombreCotoACProgressBar);
        // Picking a suggestion copies the coto and its locality into dataHolder, locks the form
        // with the coto's data, and marks the locality as valid. The clear name button shown by
        // setEnableByState(false) becomes the only way to undo the choice.
        nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DetalleCoto coto = (DetalleCoto) adapterView.getItemAtPosition(position);
                dataHolder.setNombre(coto.getNombre());
                dataHolder.setCotoId(coto.getCotoId());
                dataHolder.setLocalidadId(coto.getLocalidadId());
                dataHolder.setLocalidad(coto.getLocalidad());
                dataHolder.setProvincia(coto.getProvincia());
                dataHolder.setComunidadAutonoma(coto.getComunidadAutonoma());

                // initFields re-fetches the views before setEnableByState and populateFieldsByCoto
                // use them; setEnableByState(false) locks every field and shows the clear name
                // button.
                initFields();
                setEnableByState(false);
                populateFieldsByCoto(coto);

                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(coto.getProvincia());
                acInput.setText(coto.getComunidadAutonoma());

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);
                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);

                // The locality is disabled and greyed to match the rest of the locked form.
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));


                nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombre(), nombreCotoACText, (TextView) findViewById(R.id.holder_coto_nombreACTextError));

                CollapsibleController controller = new CollapsibleController();
                CollapsibleLayout collapsibleLayout2 = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), controller);
                collapsibleLayout2.notifyExpand();
                // Expands only the second section, which holds the filled details.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


            }
        });
        nombreCotoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit to the name unlocks and clears a previously picked coto, then resets cotoId
            // to 0. The id of a picked coto survives only because the item-click handler writes it
            // after the list choice has replaced the text.
            @Override
            public void afterTextChanged(Editable s) {
                if (dataHolder.getCotoId() != 0) {
                    initFields();
                    setEnableByState(true);
                    clearFields(dataHolder.getCotoId());
                }
                dataHolder.setCotoId(0);
                dataHolder.setNombre(nombreCotoAC.getText().toString());
            }
        });

        /********************** Localidad Autocompletar ********************/
        RemoteAutoCompleteAdapterInterface remoteAutoCompleteAdapterInterface = new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            // Fetches localities for the current country and filter. future.get blocks the calling
            // thread until the API manager answers, and an interrupt or failed request yields an
            // empty list rather than an exception.
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String filter) {
                Future<List<LocalidadJSON>> future = controlador.getApiManager().getLocalidadesAutoCompleteFuture(AddCotoActivity.this, dataHolder.getPaisId(), filter);
                List<LocalidadJSON> localidadList = null;
                try {

                    localidadList = future.get();

                } catch (InterruptedException e) {
                    return Collections.EMPTY_LIST;
                } catch (ExecutionException e) {
                    return Collections.EMPTY_LIST;
                }
                return localidadList;
            }
        };

        RemoteAutoCompleteAdapter<LocalidadJSON> localidadFilterAdapter = new RemoteAutoCompleteAdapter<LocalidadJSON>(AddCotoActivity.this, remoteAutoCompleteAdapterInterface);

        // The locality adapter is built with the country id already set from the profile above.
        final LocalidadAutoCompleteAdapter adapterXML = new LocalidadAutoCompleteAdapter(this, this.dataHolder.getPaisId());
        localidadAC.setAdapter(adapterXML);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(localidadACProgressBar);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A chosen locality fills dataHolder, shows its province and region, and locks the
                // locality field. It also passes the locality id to the name adapter and moves
                // focus and the keyboard to the name field.
                LocalidadJSON localidad = (LocalidadJSON) adapterView.getItemAtPosition(position);
                dataHolder.setLocalidad(localidad.getLocalidad());
                dataHolder.setLocalidadId(localidad.getLocalidadId());
                dataHolder.setProvincia(localidad.getProvincia());
                dataHolder.setComunidadAutonoma(localidad.getComunidadAutonoma());

                // Replaces the shown text with the form returned by
                // AutocompleteJSON.formartMoreInfo, applied to the text the list choice just
                // inserted.
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(localidad.getProvincia());
                acInput.setText(localidad.getComunidadAutonoma());

                // The country clear button is hidden while a locality is chosen; the locality
                // clear button, which also resets the name, is shown in its place.
                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                nombreCotoAC.requestFocus();
                localidadAC.setEnabled(localidadAC, false);

                /******** Lanzando Coto Autocomplete ********/

                adapterAddCoto.setLocalidadId(localidad.getLocalidadId());
                AddCotoAutoCompleteAdapter filterable = (AddCotoAutoCompleteAdapter) nombreCotoAC.getAdapter();
                filterable.setLocalidadId(localidad.getLocalidadId());
                nombreCotoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        // Focus the coto name field and show the soft keyboard
                        nombreCotoAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) AddCotoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(nombreCotoAC, 0);
                    }
                });
            }
        });

        // Shows the locality error when focus leaves the field without a chosen locality id; typed
        // text alone never sets an id.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextInputLayout localidadACLayout = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);

                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACLayout, (TextView) findViewById(R.id.holder_cotoLocalidadACTextError));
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
                // Only user typing while the field has focus updates the locality name, so setText
                // calls made elsewhere while the field lacks focus do not overwrite dataHolder.
                if (localidadAC.hasFocus()) {
                    dataHolder.setLocalidad(localidadAC.getText().toString());
                }
            }
        });

    }

    /**
     * Fills the form from a picked coto. The setText, setSelection and setChecked calls trigger
     * the listeners set up in initViews, and those listeners copy these details into dataHolder as
     * well.
     */
    private void populateFieldsByCoto(DetalleCoto coto) {
        matricula.setText(coto.getMatricula());
        propietario.setText(coto.getPropietario());
        titularCoto.setText(coto.getTitular());
        extension.setText(String.valueOf(coto.getNumeroHectareas()));


        localidadAC.setText(coto.getLocalidad());


        // The spinner position equals the type id, the reverse of the mapping in initSpinners.
        tipoCotoSpinner.setSelection((int) coto.getTipoCotoId());


        if (coto.isPropiedadPrivada()) {
            ((RadioButton) findViewById(R.id.radioButtonPropiedadPrivadaSi)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radioButtonPropiedadPrivadaNo)).setChecked(true);
        }

        if (coto.isCercado()) {
            ((RadioButton) findViewById(R.id.radioButtonReticulaIluminadaYes)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radioButtonReticulaIluminadaNo)).setChecked(true);
        }

        menor.setChecked(coto.isCazaMenor());
        mayor.setChecked(coto.isCazaMayor());


        // Relabels the submit button, since submitting a picked coto is handled as a favourite.
        uploadCotoBtn.setText(R.string.txt_favorito_coto);
        mayor.requestFocus();

    }

    /**
     * Locks (false) or unlocks (true) all editable fields; the clear name button is shown only
     * while locked. Each radio button is disabled individually because disabling a RadioGroup does
     * not disable its children, and every child is cast as a RadioButton.
     */
    private void setEnableByState(boolean state) {

        if (!state) {
            borrarCotoNombre.setVisibility(View.VISIBLE);
        } else {
            borrarCotoNombre.setVisibility(View.GONE);
        }

        nombreCotoAC.setEnabled(state);

        matricula.setEnabled(state);
        propietario.setEnabled(state);
        titularCoto.setEnabled(state);
        extension.setEnabled(state);

        localidadAC.setEnabled(state);
        tipoCotoSpinner.setEnabled(state);
        paisAC.setEnabled(state);

        propiedadPrivada.setEnabled(state);
        for (int i = 0; i < propiedadPrivada.getChildCount(); i++) {
            ((RadioButton) propiedadPrivada.getChildAt(i)).setEnabled(state);
        }

        cercado.setEnabled(state);
        for (int i = 0; i < cercado.getChildCount(); i++) {
            ((RadioButton) cercado.getChildAt(i)).setEnabled(state);
        }

        menor.setEnabled(state);
        mayor.setEnabled(state);

    }

    /**
     * Dismisses the dialog only if it is showing and the activity is not finishing, then returns
     * the Coto under the extra "coto" with RESULT_OK. The favourite message uses the returned name
     * and falls back to dataHolder's name when coto is null.
     */
    private void handleResponseOK(ProgressDialog dialog, Coto coto, boolean isFavorito) {
        Intent dataIntent = new Intent();

        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        if (isFavorito) {
            Toasty.success(AddCotoActivity.this, getResources().getString(R.string.toast_upload_coto_favorito_ok, coto != null ? coto.getNombre() : dataHolder.getNombre()), Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(AddCotoActivity.this, R.string.toast_upload_coto_ok, Toast.LENGTH_LONG).show();
        }
        dataIntent.putExtra("coto", coto);

        setResult(RESULT_OK, dataIntent);
        this.finish();
    }

    /**
     * Leaves the activity open with its data, so the user can correct the form and submit again.
     */
    private void handleResponseKO(ProgressDialog dialog, boolean isFavorito) {

        if (isFavorito) {
            Toasty.error(AddCotoActivity.this, R.string.toast_upload_coto_favorito_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(AddCotoActivity.this, R.string.toast_upload_coto_ko, Toast.LENGTH_LONG).show();
        }

        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Empties the detail fields and restores the create label. The locality text is cleared only
     * when cotoId is non-zero, since then it came from a picked coto; a typed-new-name flow passes
     * 0 and keeps it.
     */
    private void clearFields(long cotoId) {

        matricula.setText("");
        propietario.setText("");
        titularCoto.setText("");
        extension.setText("");

        if (cotoId != 0) {
            localidadAC.setText("");
        }

        tipoCotoSpinner.setSelection(0);

        RadioButton radioButtonPrivadaSi = (RadioButton) findViewById(R.id.radioButtonPropiedadPrivadaSi);
        // Checking yes runs the group listener, which sets propiedadPrivada to true and shows the
        // owner question.
        radioButtonPrivadaSi.setChecked(true);

        RadioButton radioButtonPrivadaNo = (RadioButton) findViewById(R.id.radioButtonPropiedadPrivadaNo);
        radioButtonPrivadaNo.setChecked(false);


        // Both fence answers are left unchecked, so neither option is preselected after a reset.
        RadioButton radioButtonReticulaYes = (RadioButton) findViewById(R.id.radioButtonReticulaIluminadaYes);
        radioButtonReticulaYes.setChecked(false);

        RadioButton radioButtonReticulaNo = (RadioButton) findViewById(R.id.radioButtonReticulaIluminadaNo);
        radioButtonReticulaNo.setChecked(false);

        menor.setChecked(false);
        mayor.setChecked(false);

        uploadCotoBtn.setText(R.string.txt_upload_coto);


    }

    /**
     * Order matters: the layout must be set before any findViewById, and dataHolder must exist
     * before initViews fires listeners. initFields must run before initViews because initCheckBoxs
     * uses menor and mayor.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(getString(R.string.AddCotoActivity_title));

        setContentView(R.layout.activity_add_coto);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.activity = this;

        this.perfilCazador = dataManager.recuperarPerfilCazador(this);
        this.dataHolder = new CotoJSON();
        this.dataHolder.setCazadorId(perfilCazador.getCazadorId());

        this.initFields();
        this.initViews();

        this.collapsibleLayout.notifyExpand();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Looks up the views used for locking, filling and clearing; it is called again before those
     * steps, and each call simply reassigns the same fields.
     */
    private void initFields() {
        borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
        matricula = (EditText) findViewById(R.id.holder_coto_matricula);
        propietario = (EditText) findViewById(R.id.holder_coto_propietario);
        titularCoto = (EditText) findViewById(R.id.holder_coto_titular_coto);
        extension = (EditText) findViewById(R.id.holder_coto_num_extension);

        tipoCotoSpinner = (Spinner) findViewById(R.id.holder_coto_tipo_coto);

        propiedadPrivada = (RadioGroup) findViewById(R.id.radioGroupAddCotoPropiedadPrivada);
        cercado = (RadioGroup) findViewById(R.id.radioGroupReticulaIluminada);

        menor = (CheckBox) findViewById(R.id.checkboxGroupTipoCazaMenor);
        mayor = (CheckBox) findViewById(R.id.checkboxGroupTipoCazaMayor);

        uploadCotoBtn = (Button) findViewById(R.id.add_coto_btn);

    }

    @Override
    public final void onResume() {
        super.onResume();
    }


}
