/*
 * An Android form screen that creates or edits a business record of one of five kinds (organica,
 * armeria, taxidermista, veterinario, establecimiento) for the current hunter profile. onCreate
 * reads the kind flags and an optional Empresa from the Intent, picks labels and titles, and
 * creates the EmpresaJSON dataHolder before initViews wires every widget. Text watchers and
 * autocomplete listeners keep dataHolder in step with the screen: picking an existing business
 * locks the form, and typing a new name unlocks it. The upload button checks the name and sends
 * dataHolder through addEmpresa or editEmpresa; on success the activity returns the saved record
 * and finishes.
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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.weldarel.dianary.Activity.AutoCompleteAdapter.AddEmpresaAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EmpresaJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.EmpresaResponse;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.EmpresaJSON;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * dataHolder is the one payload shared by every listener below and sent by the upload button, so
 * any view change that should reach the server must end in a dataHolder setter.
 */
public class AddEmpresaActivity extends BaseActivity {

    private static final String TAG = "AddEmpresaActivity";
    private DelayAutoCompleteTextView nombreEmpresaAC;
    private EditText nombre;
    private EditText acInput;
    private EditText calle;
    private Spinner tipoEstablecimientoSpinner;
    private EditText codigoPostal;
    private DelayAutoCompleteTextView localidadAC;
    private EditText personaContacto;
    private Button uploadEmpresaBtn;
    /**
     * Non-null only when a record arrived under the EMPRESA extra; it is the source for the
     * edit-mode fields, the spinner default and the radio default.
     */
    private Empresa empresa = null;
    /**
     * Chooses between the editEmpresa and addEmpresa calls, the visible name field (plain EditText
     * or autocomplete), the titles and the success and error toasts.
     */
    private boolean edit = false;
    private EditText provinceInput;
    private EditText restoDireccion;
    private LinearLayout restoDatosLocalidad;
    private AutoCompleteTextView paisAC;
    private EditText web;
    private EditText email;
    private EmpresaJSON dataHolder;
    /**
     * Kind flags come from Intent extras, and in edit mode also from the record's ids; the label
     * and title chains below honour the first true one.
     */
    private boolean organica;
    private boolean taxidermista;
    private boolean armeria;
    private boolean establecimiento;

    private boolean veterinario;
    private ImageView imgTipoEmpresa;
    private TextView txtTipoEmpresa;
    private TextInputLayout localidadACText;
    private EditText telefono;
    private TextInputLayout nombreEmpresaACText;
    private TextInputLayout paisACText;
    private TextView infoEmpresaNombreTxt;
    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarEmpresaNombre;
    private AppCompatImageButton borrarLocalidadNombre;

    /**
     * Intent extra keys that callers use to pass the record to edit and the kind of business to
     * add.
     */
    public static final String EMPRESA = "EMPRESA";
    public static final String IS_ORGANICA = "ISORGANICA";
    public static final String IS_ARMERIA = "ISARMERIA";
    public static final String IS_TAXIDERMISTA = "ISTAXIDERMISTA";
    public static final String IS_VETERINARIO = "ISVETERINARIO";
    public static final String IS_ESTABLECIMIENTO = "ISESTABLECIMIENTO";
    private LinearLayout lyEmpresaNombreAutocomplete;
    private LinearLayout lyEmpresaNombreEditText;
    private RadioGroup tipoVeterinarioOficial;
    private LinearLayout lyTipoVeterinarioOficial;
    private TextView tipoVeterinarioOficialText;
    private RadioButton tipoVeterinarioOficialSi;
    private RadioButton tipoVeterinarioOficialNo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_empresa);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = AddEmpresaActivity.this;
        perfilCazador = dataManager.recuperarPerfilCazador(currentActivity);
        lyEmpresaNombreAutocomplete = findViewById(R.id.lyEmpresaNombreAutocomplete);
        lyEmpresaNombreEditText = findViewById(R.id.lyEmpresaNombreEditText);
        txtTipoEmpresa = findViewById(R.id.txtEmpresaTipo);
        imgTipoEmpresa = findViewById(R.id.imgEmpresaTipo);
        infoEmpresaNombreTxt = findViewById(R.id.holder_empresa_nombreACTextInfo);

        // Each flag defaults to false when the extra is absent, and more than one may arrive as
        // true.
        organica = getIntent().getBooleanExtra(IS_ORGANICA, false);
        armeria = getIntent().getBooleanExtra(IS_ARMERIA, false);
        taxidermista = getIntent().getBooleanExtra(IS_TAXIDERMISTA, false);
        veterinario = getIntent().getBooleanExtra(IS_VETERINARIO, false);
        establecimiento = getIntent().getBooleanExtra(IS_ESTABLECIMIENTO, false);
        empresa = (Empresa)getIntent().getSerializableExtra(EMPRESA);

        // Only the first non-zero id, tested in this order, turns a flag on, and no flag is ever
        // turned off here. For example, an empresa with armeriaId 7 and organicaId 0 sets armeria
        // to true.
        if (empresa != null){
           if (empresa.getOrganicaId() != 0){
               organica = true;
           }else if (empresa.getArmeriaId() != 0){
               armeria = true;
           }else if (empresa.getTaxidermistaId() != 0){
               taxidermista = true;
           }else if (empresa.getVeterinarioId() != 0){
               veterinario = true;
           }else if (empresa.getEstablecimientoId() != 0){
               establecimiento = true;
           }
        }

        // Header text, icon and name hint follow the first true flag; if none is true they keep
        // whatever the layout defines.
        if (organica){
            txtTipoEmpresa.setText(R.string.txt_empresa_datos_organica);
            imgTipoEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.organica_w));
            ;  infoEmpresaNombreTxt.setText(R.string.info_organica_nombre);
        }else if (armeria){
            txtTipoEmpresa.setText(R.string.txt_empresa_datos_armeria);
            imgTipoEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.armeria_w));
            ;   infoEmpresaNombreTxt.setText(R.string.info_armeria_nombre);
        }else if (taxidermista){
            txtTipoEmpresa.setText(R.string.txt_empresa_datos_taxidermista);
            imgTipoEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_w));
            ;   infoEmpresaNombreTxt.setText(R.string.info_taxidermista_nombre);
        }else if (veterinario){
            txtTipoEmpresa.setText(R.string.txt_empresa_datos_veterinario);
            imgTipoEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_w));
            ;   infoEmpresaNombreTxt.setText(R.string.info_veterinario_nombre);
        } else if (establecimiento){
            txtTipoEmpresa.setText(R.string.txt_empresa_datos_establecimiento);
            imgTipoEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_w));
            ;   infoEmpresaNombreTxt.setText(R.string.info_establecimiento_nombre);
        }

        // dataHolder has to exist before initViews, because initAutoCompleteViews reads and writes
        // it while building the views.
        dataHolder = new EmpresaJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        // All five flags are copied as they stand, so every one that came in as true is sent to
        // the server.
        dataHolder.setOrganica(organica);
        dataHolder.setArmeria(armeria);
        dataHolder.setTaxidermista(taxidermista);
        dataHolder.setVeterinario(veterinario);
        dataHolder.setEstablecimiento(establecimiento);

        edit = empresa != null;

        // Editing shows the plain nombre EditText and hides the autocomplete, so an existing
        // record's name cannot be swapped for another record picked from suggestions.
        if(edit){
            if (organica){
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_organica_title));
            }else if (armeria){
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_armeria_title));
            }else if (taxidermista){
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_taxidermista_title));
            }else if (veterinario){
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_veterinario_title));
            }else if (establecimiento){
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_establecimiento_title));
            }else{
                setActivityTitle(getString(R.string.AddEmpresaActivity_edit_title));
            }
            lyEmpresaNombreAutocomplete.setVisibility(View.GONE);
            lyEmpresaNombreEditText.setVisibility(View.VISIBLE);
        }else{
            if (organica){
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_organica_title));
            }else if (armeria){
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_armeria_title));
            }else if (taxidermista){
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_taxidermista_title));
            }else if (veterinario){
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_veterinario_title));
            }else if (establecimiento){
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_establecimiento_title));
            }else{
                setActivityTitle(getString(R.string.AddEmpresaActivity_add_title));
            }
            lyEmpresaNombreAutocomplete.setVisibility(View.VISIBLE);
            lyEmpresaNombreEditText.setVisibility(View.GONE);
        }

        // initViews runs before the edit data is copied into dataHolder below. While the views are
        // built, paisId is still 0 and localidad is null. The country therefore starts from the
        // hunter profile until it is replaced below; the spinner and radio defaults read empresa.
        initViews();
        // Keeps the soft keyboard closed when the screen opens, even if a text field takes focus.
        currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (edit){
            // Rellenar campos con datos de la empresa seleccionada
            loadDatosEmpresa(empresa);

            // Rellenar dataholder con datos de la empresa
            dataHolder.setOrganicaId(empresa.getOrganicaId());
            // In edit mode the business ids stay non-zero, so dataHolder still names the record
            // that editEmpresa updates.
            dataHolder.setArmeriaId(empresa.getArmeriaId());
            dataHolder.setTaxidermistaId(empresa.getTaxidermistaId());
            dataHolder.setVeterinarioId(empresa.getVeterinarioId());
            dataHolder.setEstablecimientoId(empresa.getEstablecimientoId());
            dataHolder.setNombre(empresa.getNombre());
            dataHolder.setEmail(empresa.getEmail());
            dataHolder.setMovil(empresa.getMovil());
            dataHolder.setWeb(empresa.getWeb());
            dataHolder.setWeb(empresa.getWeb());
            dataHolder.setCalle(empresa.getCalle());
            dataHolder.setRestoDireccion(empresa.getRestoDireccion());
            dataHolder.setCodigoPostal(empresa.getCodigoPostal());
            dataHolder.setPersonaContacto(empresa.getPersonaContacto());

            // This replaces the profile country that initAutoCompleteViews placed in dataHolder.
            // The text shown in paisAC and the locality adapter's country are updated as well.
            paisAC.setText(empresa.getPais());
            ((LocalidadAutoCompleteAdapter)localidadAC.getAdapter()).setPaisId(empresa.getPaisId());
            // The locality, province and region ids come only from the record. No text watcher
            // sets them, and the locality picker later replaces only localidadId.
            dataHolder.setPaisId(empresa.getPaisId());
            dataHolder.setPais(empresa.getPais());
            dataHolder.setLocalidadId(empresa.getLocalidadId());
            dataHolder.setLocalidad(empresa.getLocalidad());
            dataHolder.setProvinciaId(empresa.getProvinciaId());
            dataHolder.setProvincia(empresa.getProvincia());
            dataHolder.setComunidadAutonomaId(empresa.getComunidadAutonomaId());
            dataHolder.setComunidadAutonoma(empresa.getComunidadAutonoma());
            dataHolder.setTipoEstablecimientoId(empresa.getTipoEstablecimientoId());
            // The record's value is applied again here, after the radio default set in
            // initRadioButtonViews has already reached dataHolder through the group listener.
            dataHolder.setOficial(empresa.isOficial());
        }
    }

    /**
     * Adds nothing to the base class; all setup happens in onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Each setText here also runs that field's watcher, so dataHolder gets the same text. A
     * locality is shown only when localidadId is non-zero; otherwise the locality input stays
     * empty and editable.
     */
    private void loadDatosEmpresa(Empresa empresa) {
        nombre.setText(empresa.getNombre());
        email.setText(empresa.getEmail());
        telefono.setText(empresa.getMovil());
        web.setText(empresa.getWeb());
        if (empresa.getLocalidadId() != 0){
            localidadAC.setText(empresa.getLocalidad());
            // Locked so that the locality can change only through the clear button made visible
            // below, which re-enables the input.
            localidadAC.setEnabled(false);
            provinceInput.setText(empresa.getProvincia());
            acInput.setText(empresa.getComunidadAutonoma());
            borrarLocalidadNombre.setVisibility(View.VISIBLE);

            dataHolder.setLocalidadId(empresa.getLocalidadId());
            dataHolder.setLocalidad(empresa.getLocalidad());
        }

        calle.setText(empresa.getCalle());
        restoDireccion.setText(empresa.getRestoDireccion());
        codigoPostal.setText(empresa.getCodigoPostal());
        personaContacto.setText(empresa.getPersonaContacto());
    }


    /**
     * Resets the contact and address fields after a picked business is dropped. Each cleared
     * EditText runs its watcher, so the matching dataHolder value also becomes an empty string.
     */
    private void clearFields(long organicaId, long  taxidermistaId, long  armeriaId, long  veterinarioId, long establecimientoId) {

        email.setText("");
        // The first spinner entry is the reset value, matching initFields, which leaves index 0 as
        // the default.
        tipoEstablecimientoSpinner.setSelection(0);
        telefono.setText("");
        web.setText("");
        // The locality text is cleared only when some id is non-zero, that is, when a picked
        // business had filled it. A call with all zeros, as from the name clear button, keeps the
        // typed locality.
        if (organicaId != 0 || taxidermistaId != 0 || armeriaId != 0 || veterinarioId != 0 || establecimientoId != 0){
            localidadAC.setText("");
        }
        calle.setText("");
        restoDireccion.setText("");
        codigoPostal.setText("");
        personaContacto.setText("");
        // Undoes the favourite label that populateFieldsByEmpresa sets when an existing business
        // is picked.
        uploadEmpresaBtn.setText(R.string.txt_upload_empresa);
    }

    /**
     * false locks the form after an existing business is picked and shows the name clear button as
     * the way out; true unlocks everything and hides that button.
     */
    private void setEnableByState(boolean enabled) {
        if (!enabled){
            borrarEmpresaNombre.setVisibility(View.VISIBLE);
        }else{
            borrarEmpresaNombre.setVisibility(View.GONE);
        }
        nombreEmpresaAC.setEnabled(enabled);
        tipoEstablecimientoSpinner.setEnabled(enabled);
        tipoVeterinarioOficial.setEnabled(enabled);
        // The group's own setEnabled does not reach its children, so each child is set here; every
        // child is cast to RadioButton, so the group must hold only radio buttons.
        for(int i = 0; i < tipoVeterinarioOficial.getChildCount(); i++){
            ((RadioButton)tipoVeterinarioOficial.getChildAt(i)).setEnabled(enabled);
        }
        email.setEnabled(enabled);
        telefono.setEnabled(enabled);
        web.setEnabled(enabled);
        paisAC.setEnabled(enabled);
        localidadAC.setEnabled(enabled);
        calle.setEnabled(enabled);
        restoDireccion.setEnabled(enabled);
        codigoPostal.setEnabled(enabled);
        personaContacto.setEnabled(enabled);
    }

    /**
     * The sub-initialisers fetch the views the later listeners use; the name and locality
     * listeners call initFields, clearFields and setEnableByState, which need the spinner, radio
     * group and EditTexts found here.
     */
    private void initViews(){
        initFields();
        initAutoCompleteViews();
        initRadioButtonViews();
        initEditTextViews();
        initImageButtonViews();

        //  Upload button
        uploadEmpresaBtn = findViewById(R.id.upload_empresa_btn);
        // The click runs only the name check below before sending; country and locality are
        // checked by their focus listeners, not here.
        uploadEmpresaBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(currentActivity);
                if (validateData()) {
                    // The dialog stays up until one of the callbacks passes it to handleResponseOK
                    // or handleResponseKO, which dismiss it.
                    ProgressDialog dialog = CustomProgressDialog.show(currentActivity, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    if (!edit) {
                        // The hunter id is read again from the stored profile at send time rather
                        // than taken from the copy loaded in onCreate.
                        controlador.getApiManager().addEmpresa(currentActivity,
                                controlador.getDataManager().recuperarPerfilCazador(currentActivity).getCazadorId(),
                                dataHolder,
                                new EmpresaJSONCallback() {
                                    @Override
                                    public void onEmpresaRecibida(EmpresaResponse empresaResponse) {
                                        // A status of 0 is treated as success and the returned
                                        // Empresa goes back to the caller; any other status takes
                                        // the error path, and the screen stays open.
                                        long status = empresaResponse.getStatus();
                                        if (status == 0) {
                                            handleResponseOK(dialog, empresaResponse.getEmpresa());
                                        } else {
                                            handleResponseKO(dialog);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Transport failures are recorded in Crashlytics and then
                                        // get the same toast and dialog handling as a non-zero
                                        // status.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        handleResponseKO(dialog);
                                    }
                                });
                    } else {
                        controlador.getApiManager().editEmpresa(currentActivity,
                                controlador.getDataManager().recuperarPerfilCazador(currentActivity).getCazadorId(),
                                dataHolder,
                                new EmpresaJSONCallback() {
                                    @Override
                                    public void onEmpresaRecibida(EmpresaResponse empresaResponse) {
                                        long status = empresaResponse.getStatus();
                                        if (status == 0) {
                                            handleResponseOK(dialog, empresaResponse.getEmpresa());
                                        } else {
                                            handleResponseKO(dialog);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        handleResponseKO(dialog);
                                    }
                                });
                    }

                }
            }
        });
    }

    /**
     * Three clear buttons that undo a locked selection: country, locality, and picked business
     * name.
     */
    private void initImageButtonViews() {
        borrarPais = findViewById(R.id.clearEmpresaPaisBtn);
        borrarEmpresaNombre= findViewById(R.id.clearEmpresaNombreBtn);
        borrarLocalidadNombre= findViewById(R.id.clearEmpresaLocalidadBtn);

        // Clearing the country also clears the locality, province and region that depend on it,
        // both on screen and in dataHolder. The text watcher on paisAC already maps the empty text
        // to pais "" and paisId 0, and the explicit setters repeat that.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paisAC = findViewById(R.id.autoCompleteEmpresaPais);
                paisAC.setText("");
                LinearLayout layoutEmpresa = findViewById(R.id.layout_info_empresa);
                // Hides the section that the country item click makes visible, so the rest of the
                // form waits until a country is chosen again.
                layoutEmpresa.setVisibility(View.GONE);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                localidadAC.setText("");
                dataHolder.setLocalidadId(0);

                provinceInput.setText("");
                dataHolder.setProvinciaId(0);
                acInput.setText("");
                dataHolder.setComunidadAutonomaId(0);


                dataHolder.setPaisId(0);
                dataHolder.setPais("");
                // Black text marks an editable field and grey (#808080) a locked one throughout
                // this screen.
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });

        // Reopens the locality input for a new search. localidadId goes back to 0, so the locality
        // focus check reports an error until another locality is picked.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                localidadAC = findViewById(R.id.holder_empresa_localidadAC);
                localidadAC.setText("");
                dataHolder.setLocalidadId(0);

                provinceInput.setText("");
                acInput.setText("");
                borrarLocalidadNombre.setVisibility(View.GONE);
                // The country may change again once no locality is locked to it.
                borrarPais.setVisibility(View.VISIBLE);
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));
                localidadAC.requestFocus();
            }
        });

        // Drops a picked existing business. The setText("") below runs the name watcher, which, if
        // any id is non-zero, clears the fields and zeroes every id in dataHolder before the steps
        // that follow.
        borrarEmpresaNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreEmpresaAC = findViewById(R.id.holder_empresa_nombreAC);
                nombreEmpresaAC.setText("");
                // Re-creates the spinner adapter, which puts the spinner back on its first entry
                // before the form is unlocked.
                initFields();
                setEnableByState(true);
                clearFields(0, 0,0,0,0);
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);

                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");
                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
                nombreEmpresaAC.requestFocus();
            }
        });



    }

    /**
     * Each watcher copies the whole current text into dataHolder after every change. Text set by
     * code, as in loadDatosEmpresa, populateFieldsByEmpresa and clearFields, therefore reaches
     * dataHolder as well.
     */
    private void initEditTextViews() {
        nombre = findViewById(R.id.holder_empresa_nombre);
        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNombre(nombre.getText().toString());

            }
        });

        web = findViewById(R.id.holder_empresa_web);
        web.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setWeb(web.getText().toString());

            }
        });

        email = findViewById(R.id.holder_empresa_email);
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setEmail(email.getText().toString());

            }
        });

        telefono = findViewById(R.id.holder_empresa_telefono);
        telefono.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setMovil(telefono.getText().toString());

            }
        });

        calle = findViewById(R.id.textCalle);
        calle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setCalle(calle.getText().toString());

            }
        });

        restoDireccion = findViewById(R.id.textRestoDireccion);
        restoDireccion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setRestoDireccion(restoDireccion.getText().toString());

            }
        });

        codigoPostal = findViewById(R.id.textCodigoPostal);
        codigoPostal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setCodigoPostal(codigoPostal.getText().toString());

            }
        });

        personaContacto = findViewById(R.id.textPersonaContacto);
        personaContacto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPersonaContacto(personaContacto.getText().toString());

            }
        });
    }

    /**
     * The official-vet choice is shown and wired only for the veterinario kind; for other kinds
     * the group stays hidden and dataHolder.oficial is not touched here.
     */
    private void initRadioButtonViews() {
        lyTipoVeterinarioOficial = findViewById(R.id.lyAddEmpresaTipoVeterinarioOficial);
        tipoVeterinarioOficialText = findViewById(R.id.radioGroupAddEmpresaTipoVeterinarioOficialText);
        tipoVeterinarioOficial = findViewById(R.id.radioGroupAddEmpresaTipoVeterinarioOficial);
        tipoVeterinarioOficialSi = findViewById(R.id.radioButtonOficialSi);
        tipoVeterinarioOficialNo = findViewById(R.id.radioButtonOficialNo);

        if (veterinario){
            // Set event listener for radiogroup
            tipoVeterinarioOficial.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any choice hides the missing-choice error label for this group.
                    findViewById(R.id.holder_empresa_tipoVeterinarioOficialError).setVisibility(View.GONE);
                    if (checkedId == R.id.radioButtonOficialSi) {
                        dataHolder.setOficial(true);
                    } else if (checkedId == R.id.radioButtonOficialNo) {
                        dataHolder.setOficial(false);
                    } else {
                        // A cleared group reports no valid id and lands here, so no selection
                        // counts as not official.
                        dataHolder.setOficial(false);
                    }
                }
            });
            lyTipoVeterinarioOficial.setVisibility(View.VISIBLE);

            // check() runs the listener registered above, so in edit mode dataHolder.oficial
            // already holds the record's value when this method returns.
            if(edit) {
                // Set RadioGroup default button using value from empresa
                if (empresa.isOficial()) {
                    tipoVeterinarioOficial.check(R.id.radioButtonOficialSi);
                } else {
                    tipoVeterinarioOficial.check(R.id.radioButtonOficialNo);
                }
            }
        }else{
            lyTipoVeterinarioOficial.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the three linked autocompletes. The country comes first and locks; the locality
     * search is scoped to the chosen country; and the business-name suggestions get the country
     * and locality ids once, when their adapter is created.
     */
    private void initAutoCompleteViews() {
        paisAC = findViewById(R.id.autoCompleteEmpresaPais);

        // Nombre empresa
        nombreEmpresaAC = findViewById(R.id.holder_empresa_nombreAC);
        ProgressBar localidadEmpresaLoadingIndicator = findViewById(R.id.empresaNombreACLoadingIndicator);

        // Localidad
        localidadAC = findViewById(R.id.holder_empresa_localidadAC);
        ProgressBar localidadProgressBar = findViewById(R.id.empresaLocalidadACLoadingIndicator);


        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);


        // dataHolder is always non-null here because onCreate creates it before initViews. Its
        // province and region are copied into the read-only locality detail fields.
        if (dataHolder != null){
            provinceInput.setText(dataHolder.getProvincia());
            acInput.setText(dataHolder.getComunidadAutonoma());
        }



        // Pais Autocomplete
        findViewById(R.id.clearEmpresaPaisBtn).setVisibility(View.VISIBLE);
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));
        long cazadorPaisId = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();


        // The position in this resource array defines the country id used by the watcher and by
        // the profile lookup at the end of this section.
        String[] countryNames = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> ac1Adapter = new ArrayAdapter<String>(this, R.layout.list_item_fixed_size_android, countryNames);
        paisAC.setAdapter(ac1Adapter);

        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an exact match with a listed name counts. For example, text equal to the
                // third entry gives paisId 3 and extensionMovilId 3, while partial typing such as
                // the first few letters gives pais "" and paisId 0. A miss leaves extensionMovilId
                // unchanged.
                boolean finded = false;
                // El id del pais es su posicion en country_names + 1
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(paisAC.getText().toString())) {
                        dataHolder.setPais(countryNames[i]);
                        dataHolder.setPaisId(i +1 );
                        dataHolder.setExtensionMovilId(i +1 );
                        finded = true;
                    }
                }
                if (!finded){
                    dataHolder.setPais("");
                    dataHolder.setPaisId(0);
                }

            }
        });
        // AutoCompleteTextView runs this validator when the field loses focus. fixText returns an
        // empty string, so unlisted text is erased, and the watcher then resets paisId to 0.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {

                for (int i = 0; i < countryNames.length; i++){
                    if (countryNames[i].equals(text.toString())){
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence text) {
                return "";
            }
        });
        // By the time this runs, the completion has already put the chosen name in the field and
        // the watcher has set paisId. The id check, the locality adapter and the unlock below all
        // read that value.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    paisACText = findViewById(R.id.holder_text_empresa_pais);

                    TextView errorTxt = currentActivity.findViewById(R.id.holder_empresaPaisACTextError);
                    // The id passed here is paisId, so the first country gives 1.
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, errorTxt);

                    LinearLayout layoutEmpresa = findViewById(R.id.layout_info_empresa);
                    layoutEmpresa.setVisibility(View.VISIBLE);

                    borrarPais = findViewById(R.id.clearEmpresaPaisBtn);
                    borrarPais.setVisibility(View.VISIBLE);

                    localidadAC.setEnabled(true);
                    localidadAC.setTextColor(Color.parseColor("#000000"));
                    localidadAC.requestFocus();

                    paisAC.setEnabled(false);
                    paisAC.setTextColor(Color.parseColor("#808080"));

                    // Points the locality suggestions at the new country, so searches after this
                    // pick are limited to it.
                    LocalidadAutoCompleteAdapter adapter = (LocalidadAutoCompleteAdapter)localidadAC.getAdapter();
                    adapter.setPaisId(dataHolder.getPaisId());
                    // Posted so that the focus and keyboard request run after the current click
                    // handling finishes, not while the dropdown is still being dismissed.
                    localidadAC.post(new Runnable() {
                            @Override
                            public void run() {
                                localidadAC.requestFocusFromTouch();
                                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                lManager.showSoftInput(localidadAC, 0);
                            }
                        });

                }
        });

        // When views are built, paisId is still 0, so the profile country is used. For example, a
        // profile paisId of 5 shows countryNames[4]. This assumes the profile id lies between 1
        // and the array length.
        if (dataHolder.getPaisId() == 0) {
            cazadorPaisId = perfilCazador.getPaisId();
            dataHolder.setPaisId(cazadorPaisId);
            paisAC.setText(countryNames[(int) cazadorPaisId - 1]);
            dataHolder.setPais(countryNames[(int) cazadorPaisId - 1]);
        }else{

            // A stored country name is shown as is and locked; a null name leaves the text
            // untouched.
            if (dataHolder.getPais() != null) {
                paisAC.setText(dataHolder.getPais());
            }

            findViewById(R.id.clearEmpresaPaisBtn).setVisibility(View.VISIBLE);
            paisAC.setEnabled(false);
            paisAC.setTextColor(Color.parseColor("#808080"));
        }

        //Cargar empresas al AutoCompleteTextView
        AddEmpresaAutoCompleteAdapter addEmpresaAutoCompleteAdapter = new AddEmpresaAutoCompleteAdapter(AddEmpresaActivity.this, dataHolder.getPaisId(), dataHolder.getLocalidadId(),
                                                                                    organica, taxidermista, armeria, veterinario, establecimiento);
        // The adapter gets the kind flags and the current country and locality ids only once,
        // here; nothing in this class passes later changes to it.
        nombreEmpresaAC.setAdapter(addEmpresaAutoCompleteAdapter);
        nombreEmpresaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When the name field loses focus, the error state is refreshed. If text is
                // present and no business is picked, the form is unlocked for a new entry while
                // the typed values stay.
                if (!hasFocus) {
                        nombreEmpresaACText = findViewById(R.id.holder_empresa_nombreACTextInputLayout);

                        TextView errorTxt = currentActivity.findViewById(R.id.holder_empresa_nombreACTextError);
                        ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombre(), nombreEmpresaACText, errorTxt);

                        if (dataHolder.getNombre() != null && !"".equals(dataHolder.getNombre())) {
                            TextView infoTxt = findViewById(R.id.holder_empresa_nombreACTextInfo);
                            infoTxt.setVisibility(View.GONE);


                            // Typed text with no empresa picked leaves all ids at 0. The form is
                            // then unlocked for a new empresa, keeping what the user typed in it.
                            if (dataHolder.getOrganicaId() == 0 && dataHolder.getTaxidermistaId() == 0 &&
                                dataHolder.getArmeriaId() == 0 && dataHolder.getVeterinarioId() == 0 && dataHolder.getEstablecimientoId() == 0){

                                initFields();
                                setEnableByState(true);

                                // ALWAYS_HIDDEN keeps the keyboard closed as focus moves on from
                                // the name field.
                                currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                }
            }
        });
        // Suggestions are requested from the first typed character.
        nombreEmpresaAC.setThreshold(1);
        nombreEmpresaAC.setLoadingIndicator(localidadEmpresaLoadingIndicator);
        // The completion text has already run the name watcher below, which zeroes every id; the
        // ids copied here from the picked record therefore remain until the name is edited again.
        nombreEmpresaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Empresa empresa = (Empresa)parent.getItemAtPosition(position);

                //  No se guarda el ID de la empresa
                dataHolder.setNombre(empresa.getNombre());
                dataHolder.setOrganicaId(empresa.getOrganicaId());
                dataHolder.setTaxidermistaId(empresa.getTaxidermistaId());
                dataHolder.setArmeriaId(empresa.getArmeriaId());
                dataHolder.setVeterinarioId(empresa.getVeterinarioId());
                dataHolder.setEstablecimientoId(empresa.getEstablecimientoId());
                dataHolder.setLocalidadId(empresa.getLocalidadId());
                dataHolder.setLocalidad(empresa.getLocalidad());
                dataHolder.setProvincia(empresa.getProvincia());
                dataHolder.setComunidadAutonoma(empresa.getComunidadAutonoma());

                // The spinner adapter is rebuilt before populateFieldsByEmpresa selects the picked
                // record's type in it.
                initFields();
                setEnableByState(false);

                // The text fields filled here go into dataHolder through their watchers, and the
                // country text runs the country watcher, which resolves paisId.
                populateFieldsByEmpresa(empresa);

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(empresa.getProvincia());
                acInput.setText(empresa.getComunidadAutonoma());

                borrarPais = findViewById(R.id.clearEmpresaPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = findViewById(R.id.clearEmpresaLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // The locality came from the picked record, so its field is shown as valid and any
                // earlier locality error is hidden.
                TextInputLayout localidadACTextInputLayout = findViewById(R.id.holder_empresa_localidadACTextInputLayout);
                ValidationUtil.setStyleAutocompleteSuccessful(localidadACTextInputLayout);
                TextView errorTxt = findViewById(R.id.holder_empresaLocalidadACTextError);
                errorTxt.setVisibility(View.GONE);

                localidadAC = findViewById(R.id.holder_empresa_localidadAC);
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));

                nombreEmpresaACText = findViewById(R.id.holder_empresa_nombreACTextInputLayout);

                errorTxt = currentActivity.findViewById(R.id.holder_empresa_nombreACTextError);
                // The name check runs again now that dataHolder holds the picked record's name,
                // which clears any error shown while typing.
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombre(), nombreEmpresaACText, errorTxt);

                currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        nombreEmpresaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any edit to the name detaches a picked business. For example, after picking an
                // armeria with armeriaId 12, typing one more letter unlocks the form, clears its
                // fields and sets armeriaId to 0, so the typed name is sent as a new business.
                if (dataHolder.getOrganicaId() != 0 || dataHolder.getTaxidermistaId() != 0 ||
                    dataHolder.getArmeriaId() != 0 || dataHolder.getVeterinarioId() != 0 || dataHolder.getEstablecimientoId() != 0){

                    initFields();
                    setEnableByState(true);

                    clearFields(dataHolder.getOrganicaId(), dataHolder.getTaxidermistaId(),
                                                dataHolder.getArmeriaId(), dataHolder.getVeterinarioId(),
                                                dataHolder.getEstablecimientoId());
                }

                dataHolder.setOrganicaId(0);
                dataHolder.setTaxidermistaId(0);
                dataHolder.setArmeriaId(0);
                dataHolder.setVeterinarioId(0);
                dataHolder.setEstablecimientoId(0);

                // The typed text always becomes the name sent, whether or not a business had been
                // picked.
                dataHolder.setNombre(nombreEmpresaAC.getText().toString());

            }
        });


        // *** Recover LOCALIDADES from API REST with AUTOCOMPLETION ***

        RemoteAutoCompleteAdapter remoteLocalidadAutoCompleteAdapter = new RemoteAutoCompleteAdapter<LocalidadJSON>(AddEmpresaActivity.this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String filter) {
                try {
                    // Blocks on the returned Future until the lookup finishes. The country id is
                    // read when the lookup is made, so a country chosen later affects later
                    // searches.
                    return (List<LocalidadJSON>)controlador.getApiManager().getLocalidadesAutoCompleteFuture(currentActivity, dataHolder.getPaisId(), filter).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });

        // Created with the profile country; setPaisId replaces it when a country is picked and in
        // edit mode.
        LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter = new LocalidadAutoCompleteAdapter(AddEmpresaActivity.this, dataHolder.getPaisId());
        localidadAC.setAdapter(localidadAutoCompleteAdapter);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(localidadProgressBar);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalidadJSON localidad = (LocalidadJSON) parent.getItemAtPosition(position);
                // Only the locality id is taken from the chosen item; the province and region are
                // shown below but not stored in dataHolder here.
                dataHolder.setLocalidadId(localidad.getLocalidadId());

                // The field text is rewritten by AutocompleteJSON.formartMoreInfo from the text
                // the completion inserted.
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(localidad.getProvincia());
                acInput.setText(localidad.getComunidadAutonoma());

                borrarLocalidadNombre = findViewById(R.id.clearEmpresaLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                // Locked after a pick; the locality clear button made visible above is the way to
                // change it.
                localidadAC.setEnabled(false);

            }
        });
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    localidadACText = findViewById(R.id.holder_empresa_localidadACTextInputLayout);

                    TextView errorTxt = currentActivity.findViewById(R.id.holder_empresaLocalidadACTextError);
                    // Reports an error when no locality id has been chosen, that is, when
                    // localidadId is 0, whatever text the field holds.
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACText, errorTxt);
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
            public void afterTextChanged(Editable editable) {
                if (!localidadAC.hasFocus()) {
                }
            }
        });

        // Shows a locality name already present in dataHolder as locked, with its clear button.
        if (dataHolder.getLocalidad() != null){
            localidadAC.setText(dataHolder.getLocalidad());
            findViewById(R.id.clearEmpresaLocalidadBtn).setVisibility(View.VISIBLE);
            localidadAC.setEnabled(false);
            localidadAC.setTextColor(Color.parseColor("#808080"));
        }

    }



    /**
     * Called again from several listeners. For the establecimiento kind, each call sets a fresh
     * adapter, which returns the spinner to its first entry, and in edit mode selects the record's
     * type again.
     */
    private void initFields(){
        uploadEmpresaBtn = findViewById(R.id.upload_empresa_btn);

        // tipo_establecimiento
        tipoEstablecimientoSpinner = findViewById(R.id.tipo_establecimiento_spinner);
        if(establecimiento) {
            tipoEstablecimientoSpinner.setVisibility(View.VISIBLE);
            tipoEstablecimientoSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.tipo_establecimiento, android.R.layout.simple_spinner_dropdown_item));
            if (edit){
                int tipoEstablecimientoValue = TextoUtil.getIndexValueSpinner(tipoEstablecimientoSpinner, empresa.getTipoEstablecimiento());
                // An index of 0 is left alone because the fresh adapter already starts on the
                // first entry.
                if (tipoEstablecimientoValue != 0 ){
                    tipoEstablecimientoSpinner.setSelection(tipoEstablecimientoValue);
                }
            }
        }else{
            tipoEstablecimientoSpinner.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the locked form from a picked suggestion. The country and locality texts come from the
     * record, and the radio choice fires the oficial listener only when that listener was
     * registered for the veterinario kind.
     */
    private void populateFieldsByEmpresa(Empresa empresa) {
        email.setText(empresa.getEmail());
        int tipoEstablecimiento = TextoUtil.getIndexValueSpinner(tipoEstablecimientoSpinner, empresa.getTipoEstablecimiento());
        if (tipoEstablecimiento != 0 ){
            tipoEstablecimientoSpinner.setSelection(tipoEstablecimiento);
        }

        if (empresa.isOficial()){
            RadioButton tipoVeterinarioSi = findViewById(R.id.radioButtonOficialSi);
            tipoVeterinarioSi.setChecked(true);
        }else{
            RadioButton tipoVeterinarioNo = findViewById(R.id.radioButtonOficialNo);
            tipoVeterinarioNo.setChecked(true);
        }

        telefono.setText(empresa.getMovil());
        web.setText(empresa.getWeb());
        paisAC.setText(empresa.getPais());
        localidadAC.setText(empresa.getLocalidad());

        calle.setText(empresa.getCalle());
        restoDireccion.setText(empresa.getRestoDireccion());
        codigoPostal.setText(empresa.getCodigoPostal());
        personaContacto.setText(empresa.getPersonaContacto());
        // The button label changes to the favourite text while an existing business is picked;
        // clearFields restores the upload label.
        uploadEmpresaBtn.setText(R.string.txt_favorito_empresa);
        // Focus moves to the contact field, which stays enabled only after setEnableByState(true);
        // after a pick it is disabled.
        personaContacto.requestFocus();
    }


    /**
     * Only the name is checked. Edit mode validates the plain EditText, and add mode validates the
     * autocomplete layout, so the error shows on the field the user can see.
     */
    private boolean validateData() {

        boolean empresaDataCorrect = true;

        // *** Nombre ***
        boolean nombreValid = false;

        if (edit) {
            nombre = findViewById(R.id.holder_empresa_nombre);
            TextView errorTxt = findViewById(R.id.holder_empresa_nombreTextError);
            nombreValid = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombre(), nombre, errorTxt);
        } else {
            // Auto complete text view
            nombreEmpresaACText = findViewById(R.id.holder_empresa_nombreACTextInputLayout);
            TextView errorTxt = findViewById(R.id.holder_empresa_nombreACTextError);
            nombreValid = ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombre(), nombreEmpresaACText, errorTxt);
        }
        empresaDataCorrect = empresaDataCorrect && nombreValid;

        // One generic warning covers any missing mandatory field, so the user looks at the field
        // marked in error.
        if (!empresaDataCorrect){
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return empresaDataCorrect;
    }


    /**
     * The dialog is dismissed only while it is showing and the activity is not finishing. The
     * saved record goes back to the caller under the "empresa" extra with RESULT_OK.
     */
    private void handleResponseOK(ProgressDialog progressDialog, Empresa empresa) {
        Intent data = new Intent();

        if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()){
            progressDialog.dismiss();
        }

        if (edit) {
            Toasty.success(this, R.string.toast_edit_empresa_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(this, R.string.toast_upload_empresa_ok, Toast.LENGTH_LONG).show();
        }

        data.putExtra("empresa", empresa);
        setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * The activity stays open and dataHolder keeps every value, so the user can press upload again
     * without re-entering data.
     */
    private void handleResponseKO(ProgressDialog progressDialog) {
        if (edit) {
            Toasty.error(this, R.string.toast_edit_empresa_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, R.string.toast_upload_empresa_ko, Toast.LENGTH_LONG).show();
        }

        // Uses the same dismiss guard as the success path.
        if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()){
            progressDialog.dismiss();
        }
    }
}
