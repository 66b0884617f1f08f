/*
 * Collects a trophy's homologation data (type, awarding body, score, cost, date and
 * typical/non-typical flag) and sends it to the server through the API manager. onCreate reads the
 * Trofeo and DetalleTrofeo passed in the launching Intent and creates the TrofeoJSON holder, which
 * must exist before initViews because the view listeners write every user change straight into it.
 * When the detail already has a homologation type id the screen runs in edit mode, and the first
 * type-spinner selection event fills the other fields from the detail. Submitting validates the
 * holder, uploads it behind a progress dialog, and on a zero status returns the server's trophy to
 * the caller and finishes.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HomologacionTrofeoActivity extends BaseActivity {
    /**
     * Intent extra key for the Trofeo being homologated; without it onCreate finishes at once.
     */
    public static final String TROFEO = "TROFEO";
    /**
     * Intent extra key for the DetalleTrofeo; onCreate reads it unchecked, so callers must always
     * supply it.
     */
    public static final String DETALLE_TROFEO = "DETALLETROFEO";
    /**
     * Source trophy: supplies the sex used to map type positions to ids, the hunting date used as
     * the earliest homologation date, and the old type id sent back on success.
     */
    private Trofeo trofeo;
    /**
     * Stored homologation details; a non-zero homologation type id in it switches the screen into
     * edit mode.
     */
    private DetalleTrofeo detalleTrofeo;
    //DATA
    private TrofeoJSON dataHolder;
    //Views
    private EditText fecha;
    /**
     * Clear button for the date; it is visible only while a date is set and the date field is
     * disabled.
     */
    private AppCompatImageButton borrarFecha;
    private Spinner tipoTrofeoSpinner;
    private Spinner organismoSpinner;
    private EditText puntuacion;
    private EditText coste;
    /**
     * The checked button drives the non-typical flag in the holder.
     */
    private RadioGroup nonTypical;
    //END Views
    private boolean edit = false;
    /**
     * True only until the first type-spinner selection event in edit mode, which loads the stored
     * values once and then clears it so later selections don't overwrite user edits.
     */
    private boolean editLoad = false;
    private static final String TAG = "HomologaTrofeoActivity";

    /**
     * Starts validation and upload.
     */
    private Button uploadHomologacionBtn;

    /**
     * Earliest date the picker allows, taken from the trophy's hunting date in onCreate; when it
     * is null no minimum is passed to the picker.
     */
    private Date fechaMinHomologacion = null;
    /**
     * Latest date the picker allows, fixed when the activity is created rather than when the
     * picker opens.
     */
    private Date today = new Date();

    /**
     * Failure path shared by transport errors and non-zero statuses: chooses the edit or create
     * error text, then closes the dialog; the activity stays open so the user can retry.
     */
    private void handleResponseKO(final ProgressDialog dialog) {

       if(edit){
           Toasty.error(this, R.string.toast_edit_homologacion_trofeo_ko,
                   Toast.LENGTH_LONG).show();
       }else{
           Toasty.error(this, R.string.toast_save_homologacion_trofeo_ko,
                   Toast.LENGTH_LONG).show();
       }

        // Dismissing only a showing dialog while the activity isn't finishing avoids touching a
        // window that is being torn down.
        if (dialog != null && dialog.isShowing()) {
            if (!this.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Success path: closes the dialog, shows the edit or create message, and hands the server's
     * trophy back to the caller before finishing.
     */
    private void handleResponseOK(final ProgressDialog dialog, final Trofeo trofeo, final long oldTipoTrofeoId) {
        Intent returnIntent = new Intent();
        if (dialog != null && dialog.isShowing()) {
            if (!this.isFinishing()) {
                dialog.dismiss();
            }
        }
        if(edit){
            Toasty.success(this, R.string.toast_edit_homologacion_trofeo_ok,
                    Toast.LENGTH_LONG).show();
        }else{
            Toasty.success(this, R.string.toast_save_homologacion_trofeo_ok,
                    Toast.LENGTH_LONG).show();
        }

        returnIntent.putExtra("editTrofeo",trofeo);
        // The type id from before this change is passed along so the caller can tell which type
        // the trophy came from.
        returnIntent.putExtra("oldTipoTrofeoId",oldTipoTrofeoId);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Wires the date field so that focusing or clicking it opens the picker instead of the
     * keyboard, and a picked date locks the field until it is cleared.
     */
    private void initDateSelectViews() {
        //*******************************************
        //FECHA
        //*******************************************
        fecha = (EditText) findViewById(R.id.holder_homologacion_trofeo_fecha);
        final HomologacionTrofeoActivity me = this;
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Picker result handler: stores the date in the holder, shows it in long locale format,
        // reveals the clear button and disables the field so it can't reopen the picker until
        // cleared.
        final Function1<Date, Unit> onDatePicked = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaHomologacion(date);
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFecha = findViewById(R.id.clearHomologacion_fecha);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);
                return null;
            }
        };

        //On focus show date dialog
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Focus gain opens the picker for the first touch; the click listener below covers
                // touches on a field that already has focus, where no focus change fires.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The allowed range runs from the hunting date to today.
                    me.showDatePicker(onDatePicked, fechaMinHomologacion, today);

                }
            }
        });
        //On Click
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                me.showDatePicker(onDatePicked, fechaMinHomologacion, today);
            }

        });
        //Never show the soft keyboard for the date field
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Keeps the numeric score and cost in the holder in step with their text fields on every edit.
     */
    private void initEditTextViews() {
        //*******************************************
        //PUNTUACION
        //*******************************************
        puntuacion = (EditText) findViewById(R.id.holder_homologacion_puntuacion);
        puntuacion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field stores 0 rather than trying to parse the empty string; any other
                // text is parsed through Numeros.
                if(!"".equals(puntuacion.getText().toString())){
                    dataHolder.setPuntuacionHomologacion(Numeros.parseFloatOr0(puntuacion.getText().toString()));
                }else{
                    dataHolder.setPuntuacionHomologacion(0f);
                }
            }
        });
        //*******************************************
        //COSTE
        //*******************************************
        coste = (EditText) findViewById(R.id.holder_homologacion_coste);
        coste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the score: empty text stores 0, otherwise the parsed value.
                if(!"".equals(coste.getText().toString())){
                    dataHolder.setCosteHomologacion(Numeros.parseFloatOr0(coste.getText().toString()));
                }else{
                    dataHolder.setCosteHomologacion(0F);
                }
            }
        });
    }

    /**
     * Clearing the date undoes what the picker handler did: empty text, null date in the holder,
     * field enabled again and the clear button hidden.
     */
    private void initImageButtonViews() {
        fecha = (EditText) findViewById(R.id.holder_trofeo_caceria_fecha);
        borrarFecha = findViewById(R.id.clearHomologacion_fecha);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                fecha = (EditText) findViewById(R.id.holder_homologacion_trofeo_fecha);
                fecha.setText("");
                dataHolder.setFechaHomologacion(null);
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the radio selection to the holder's non-typical flag; any checked id other than the
     * non-typical button counts as typical.
     */
    private void initRadioButtonViews() {
        nonTypical = (RadioGroup) findViewById(R.id.radioGroupHomologacionNonTypical);
        nonTypical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                //Set data
                if (arg1 == R.id.radioButtonNonTypical) {
                    dataHolder.setNonTipycalHomologacion(true);
                } else {
                    dataHolder.setNonTipycalHomologacion(false);
                }
            }

        });
        // RadioGroup.check fires the listener above, so the holder starts with the flag false;
        // this is one reason the holder must exist before initViews runs.
        nonTypical.check(R.id.radioButtonTypical);
    }

    /**
     * Fills both spinners from string arrays and turns each selection into an id in the holder;
     * position 0 is the empty choice and stores id 0.
     */
    private void initSpinners(){
        //*************************************
        // START TIPO TROFEO
        //*************************************
        tipoTrofeoSpinner = (Spinner) findViewById(R.id.holder_homologacion_tipo_trofeo);

        //Options with full descriptions
        Resources res = getResources();
        String[] hourArray = res.getStringArray(R.array.tipo_trofeo);
        ArrayAdapter tipoTrofeoAdapter = new ArrayAdapter(this, R.layout.list_item_fixed_size_android, hourArray);
        tipoTrofeoSpinner.setAdapter(tipoTrofeoAdapter);

        // For a new homologation the type list opens straight away, since type is the first
        // required field.
        if (!edit) {
            tipoTrofeoSpinner.requestFocus();
            tipoTrofeoSpinner.performClick();
        }
        tipoTrofeoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Type ids depend on the trophy's sex: male positions 1 to 6 map to odd ids (2p −
                // 1) and female ones to even ids (2p). For example, position 3 gives id 5 for a
                // male and 6 for a female.
                if (position != 0) {

                    TextView selectedText = (TextView) tipoTrofeoSpinner.getSelectedView();
                    // A real choice is shown in the accent colour and the empty choice in black.
                    selectedText.setTextColor(getResources().getColor(R.color.third_color));

                    if(trofeo.isMacho()){
                        if(position==1){
                            dataHolder.setTipoTrofeoHomologacionId(1);
                        }else if(position ==2){
                            dataHolder.setTipoTrofeoHomologacionId(3);
                        }else if(position ==3){
                            dataHolder.setTipoTrofeoHomologacionId(5);
                        }else if(position ==4){
                            dataHolder.setTipoTrofeoHomologacionId(7);
                        }else if(position ==5){
                            dataHolder.setTipoTrofeoHomologacionId(9);
                        }else if(position ==6){
                            dataHolder.setTipoTrofeoHomologacionId(11);
                        }
                    }else{
                        if(position==1){
                            dataHolder.setTipoTrofeoHomologacionId(2);
                        }else if(position ==2){
                            dataHolder.setTipoTrofeoHomologacionId(4);
                        }else if(position ==3){
                            dataHolder.setTipoTrofeoHomologacionId(6);
                        }else if(position ==4){
                            dataHolder.setTipoTrofeoHomologacionId(8);
                        }else if(position ==5){
                            dataHolder.setTipoTrofeoHomologacionId(10);
                        }else if(position ==6){
                            dataHolder.setTipoTrofeoHomologacionId(12);
                        }
                    }
                } else {

                    dataHolder.setTipoTrofeoHomologacionId(0);

                    TextView selectedText = (TextView) tipoTrofeoSpinner.getSelectedView();
                    selectedText.setTextColor(getResources().getColor(R.color.black));
                }

                // In edit mode the first selection event is the point where the other stored
                // values are loaded; loadDatosHomologacion clears the flag so this runs once.
                if(editLoad){
                    loadDatosHomologacion(trofeo,detalleTrofeo);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //*************************************
        // START ORGANISMO
        //*************************************
        organismoSpinner = (Spinner) findViewById(R.id.holder_homologacion_organismo);

        //Options with full descriptions
        Resources res2 = getResources();
        String[] organismo = res2.getStringArray(R.array.organismo_homologador);
        ArrayAdapter adapterOrganismo= new ArrayAdapter(this, R.layout.list_item_fixed_size_android,organismo);
        organismoSpinner.setAdapter(adapterOrganismo);


        organismoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Awarding-body ids equal their spinner position, so the array order must match
                // the ids; loadDatosHomologacion relies on the same rule in reverse.
                if (position != 0) {

                    dataHolder.setOrganismoHomologadorId(position);

                    TextView selectedText = (TextView) organismoSpinner.getSelectedView();
                    selectedText.setTextColor(getResources().getColor(R.color.third_color));

                } else {

                    dataHolder.setOrganismoHomologadorId(0);

                    TextView selectedText = (TextView) organismoSpinner.getSelectedView();
                    selectedText.setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Shows the profile's measuring system abbreviation on the score hint and the profile's
     * currency abbreviation on the cost hint.
     */
    private void initUnidadesMedida() {
    final long sistemaMedicionId = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
        //Puntuacion
        UnidadesMedidaCustomUtil.setAbreviatura((TextInputLayout) this.findViewById(R.id.hint_homologacion_trofeo_puntuacion),
                getString(R.string.holder_homologacion_trofeo_puntuacion),sistemaMedicionId, 14L);
        //Coste
        UnidadesMedidaCustomUtil.setMoneda((TextInputLayout) this.findViewById(R.id.hint_homologacion_trofeo_coste),
                getString(R.string.holder_homologacion_trofeo_coste),controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());
    }


    /**
     * The init helpers run in order; initImageButtonViews must precede initDateSelectViews because
     * the latter leaves the homologation date field in the fecha field.
     */
    private void initViews() {

        initEditTextViews();
        initRadioButtonViews();
        initImageButtonViews();
        initSpinners();
        initDateSelectViews();
        initUnidadesMedida();

        uploadHomologacionBtn = findViewById(R.id.return_results_btn);
        uploadHomologacionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                GlobalCustomUtil.hideKeyboard(HomologacionTrofeoActivity.this);
                // Nothing is sent unless validation passes; validateData shows its own messages.
                if (validateData()) {
                    final ProgressDialog dialog  = CustomProgressDialog.show(HomologacionTrofeoActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();
                    APIManager apiManager = controlador.getApiManager();
                    // The request is keyed by the hunter id that onCreate copied from the profile
                    // into the holder.
                    apiManager.addHomologacionTrofeo(HomologacionTrofeoActivity.this,dataHolder.getCazadorId(),dataHolder,new TrofeoJSONCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Transport errors are reported to Crashlytics before the shared
                            // failure path.
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.recordException(e);
                            handleResponseKO(dialog);
                        }

                        @Override
                        public void onTrofeoRecibido(TrofeoResponse trofeoResponse) {
                            long status = trofeoResponse.getStatus();
                            // Status 0 is the only success; any other value goes to the failure
                            // path, and the dialog is closed either way.
                            if (status == 0L) {
                                handleResponseOK(dialog,trofeoResponse.getTrofeo(),trofeo.getTipoTrofeoId());
                            } else {
                                handleResponseKO(dialog);
                            }
                        }
                    });
                }
            }
        });

        // In edit mode the stored type label is matched against the spinner options; an index of 0
        // leaves the selection as it is.
        if (edit) {

            int index = TextoUtil.getIndexValueSpinner(tipoTrofeoSpinner, detalleTrofeo.getTipoTrofeoHomologacion());
            if (index != 0) {
                tipoTrofeoSpinner.setSelection(index);

            }


            // The stored id is also copied directly, so the holder has a type even before the
            // spinner's listener runs and recomputes the id from position and sex.
            dataHolder.setTipoTrofeoHomologacionId(detalleTrofeo.getHomologacionTipoTrofeoId());
        }


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homologacion_trofeo);

        // Both extras arrive as Serializable objects in the launching Intent.
        trofeo = (Trofeo) getIntent().getSerializableExtra(TROFEO);
        detalleTrofeo = (DetalleTrofeo) getIntent().getSerializableExtra(DETALLE_TROFEO);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.currentActivity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Without a trophy there is nothing to homologate, so the activity closes before any view
        // or holder setup.
        if (trofeo == null) {
            finish();
            return;
        }

        this.setToolbarTitle(this.getString(R.string.HomologacionTrofeo_title));
        this.setToolbarSubtitle(detalleTrofeo.getNombreTrofeo());

        // A non-zero homologation type id means the trophy already has a homologation, which
        // selects edit mode and the one-time field load.
        edit = detalleTrofeo.getHomologacionTipoTrofeoId() != 0;
        editLoad = edit;
        fechaMinHomologacion = trofeo.getFechaCazado();
        // The holder is created and given the hunter and trophy ids before initViews, since the
        // view listeners write into it.
        dataHolder = new TrofeoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setTrofeoId(trofeo.getTrofeoId());


        initViews();

        // Keeps the keyboard hidden on entry, as the first fields are a spinner and a date picker.
        HomologacionTrofeoActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public final void onResume() {
        super.onResume();

    }


    /**
     * Copies the stored homologation into both the views and the holder so that submitting
     * unchanged values sends them back as they were.
     */
    private void loadDatosHomologacion(Trofeo trofeo,DetalleTrofeo detalleTrofeo) {

        if (detalleTrofeo.isNonTipycal()) {
            nonTypical.check(R.id.radioButtonNonTypical);
            dataHolder.setNonTipycalHomologacion(true);
        } else {
            nonTypical.check(R.id.radioButtonTypical);
            dataHolder.setNonTipycalHomologacion(false);
        }

        TextoUtil.setTextInTextView(detalleTrofeo.getHomologacionTotalPuntos(), puntuacion);
        dataHolder.setPuntuacionHomologacion(detalleTrofeo.getHomologacionTotalPuntos());

        // A stored date puts the field in the picked state (disabled, clear button shown); without
        // one the field is reset to its empty, editable state.
        if (detalleTrofeo.getHomologacionFecha() != null) {
            fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleTrofeo.getHomologacionFecha()));
            fecha.setEnabled(false);
            borrarFecha.setVisibility(View.VISIBLE);
            dataHolder.setFechaHomologacion(detalleTrofeo.getHomologacionFecha());
        } else {
            fecha.setText("");
            fecha.setEnabled(true);
            borrarFecha.setVisibility(View.GONE);
        }



        // Reverses the position-to-id rule of the awarding-body spinner; the long id is narrowed
        // to an int position.
        organismoSpinner.setSelection((int) detalleTrofeo.getHomologacionOrganismoHomologadorId());
        dataHolder.setOrganismoHomologadorId(detalleTrofeo.getHomologacionOrganismoHomologadorId());

        TextoUtil.setTextInTextView(detalleTrofeo.getContabilidadHomologacionImporte(), coste);
        dataHolder.setCosteHomologacion(detalleTrofeo.getContabilidadHomologacionImporte());

        // Clearing the flag stops later type selections from reloading stored values over the
        // user's edits.
        editLoad = false;
    }

    /**
     * Passes the optional bounds to the picker fragment as millisecond arguments, leaving out any
     * null bound, and registers the callback that receives the chosen date.
     */
    private void showDatePicker(Function1<Date, Unit> f, Date lowerBound, Date upperBound) {
        DatePickerFragmentCustom newFragment = new DatePickerFragmentCustom();
        Bundle bundle = new Bundle();
        if (lowerBound!=null) {
            bundle.putLong("minDate", lowerBound.getTime());
        }
        if (upperBound!=null) {
            bundle.putLong("maxDate",upperBound.getTime());
        }
        newFragment.setArguments(bundle);
        newFragment.setListener(f);
        // A random tag gives every picker shown its own fragment tag.
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Requires a type choice and checks the score against a minimum of 0; a single generic warning
     * is added on top of the field messages when either fails.
     */
    private boolean validateData() {
        boolean valid = true;

        valid = valid && ValidationUtil.isValidSpinnerValueToast(this,R.string.error_homologacion_trofeo_tipoTrofeo, Toast.LENGTH_LONG,dataHolder.getTipoTrofeoHomologacionId(),tipoTrofeoSpinner);
        // The non-short-circuit & runs the score check even when the type check failed, so both
        // field errors can show at once.
        valid = valid & ValidationUtil.isValidEditTextMinValueErrorMessage(dataHolder.getPuntuacionHomologacion(),0F,false,puntuacion,(TextView) findViewById(R.id.holder_homologacion_puntuacionACTextError));

        if (!valid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico,
                    Toast.LENGTH_LONG).show();
        }
        return valid;
    }




}
