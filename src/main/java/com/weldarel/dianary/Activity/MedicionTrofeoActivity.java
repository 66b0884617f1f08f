/*
 * Records or edits the measurement of one hunting trophy: a trophy type from a spinner, a typical
 * or non-typical choice, and a total score. Each widget listener writes its value into the
 * TrofeoJSON holder, so the holder always mirrors the form. The upload button validates the
 * holder, sends it through the API manager and, on success, returns the updated trophy and the
 * previous trophy type id to the caller with setResult. Edit mode is fixed in onCreate by whether
 * the detail already has a measurement type id. In edit mode the spinner is preselected, and the
 * first selection callback loads the saved score and typical flag.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

public class MedicionTrofeoActivity extends BaseActivity {

    private static final String TAG = MedicionTrofeoActivity.class.getSimpleName();

    /**
     * Both objects come from the launching intent; onCreate calls methods on them directly, so
     * callers must supply both extras.
     */
    private Trofeo trofeo;
    private DetalleTrofeo detalleTrofeo;
    private boolean edit = false;
    /**
     * Stays true in edit mode until the first spinner selection callback has loaded the saved
     * values; loadDatosMedicion clears it.
     */
    private boolean editLoad = false;

    /**
     * Request body built up field by field by the listeners; onCreate creates it before initViews
     * because listeners fired during setup, such as the default radio check, already write into
     * it.
     */
    private TrofeoJSON dataHolder;

    private RadioGroup nonTypical;

    private Spinner tipoTrofeoSpinner;

    private EditText puntuacion;

    private Button uploadMedicionBtn;

    /**
     * Intent extra keys under which the caller passes the Trofeo and its DetalleTrofeo.
     */
    public static final String TROFEO = "TROFEO";
    public static final String DETALLE_TROFEO = "DETALLETROFEO";


    /**
     * Keeps the holder's score in step with every keystroke, so validateData and the upload read
     * the holder rather than the field.
     */
    private void initEditTextViews() {
        puntuacion = findViewById(R.id.holder_medicion_puntuacion);
        puntuacion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is stored as 0, which the minimum-value check in validateData
                // then rejects. Text that is not a number, such as a lone "." or "-", counts as 0
                // too.
                if (!"".equals(puntuacion.getText().toString())) {
                    dataHolder.setPuntuacionMedicion(Numeros.parseFloatOr0(puntuacion.getText().toString()));
                } else {
                    dataHolder.setPuntuacionMedicion(0.0F);
                }
            }
        });
    }

    /**
     * Mirrors the radio group into the holder's non-typical flag; any id other than the
     * non-typical button counts as typical.
     */
    private void initRadioButtonViews() {
        nonTypical = findViewById(R.id.radioGroupMedicionNonTypical);
        nonTypical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonNonTypical) { // Si es en formato non typical
                    dataHolder.setNonTipycalMedicion(true);
                } else {
                    dataHolder.setNonTipycalMedicion(false);
                }

            }
        });
        // Checking the default fires the listener above, so the holder starts as typical; in edit
        // mode loadDatosMedicion later overrides this with the saved flag.
        nonTypical.check(R.id.radioButtonTypical);
    }

    /**
     * Fills the trophy type spinner from a string array and maps each chosen position to a
     * measurement type id that depends on the trophy's sex.
     */
    private void initSpinners() {
        tipoTrofeoSpinner = findViewById(R.id.holder_medicion_tipo_trofeo);
        String[] tipoTrofeoSpinnerLabels = getResources().getStringArray(R.array.tipo_trofeo);
        ArrayAdapter<String> tipoTrofeoSpinnerAA = new ArrayAdapter<String>(this, R.layout.list_item_fixed_size_android, tipoTrofeoSpinnerLabels);
        tipoTrofeoSpinner.setAdapter(tipoTrofeoSpinnerAA);
        // For a new measurement the dropdown opens at once so the user picks a type first.
        if (!edit) {
            tipoTrofeoSpinner.requestFocus();
            tipoTrofeoSpinner.performClick();
        }
        tipoTrofeoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row; id 0 marks no choice and is drawn in a muted
                // colour.
                if (position == 0) {
                    dataHolder.setTipoTrofeoMedicionId(0L);
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));//change the color here
                } else {
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));//change the color here
                    // MACHO
                    if (trofeo.isMacho()) {
                        // Male positions 1 to 6 map to odd ids (2p minus 1) and female positions
                        // to even ids (2p); for example position 3 gives 5 for a male and 6 for a
                        // female. Any position above 6 leaves the id unchanged.
                        if (position == 1) {
                            dataHolder.setTipoTrofeoMedicionId(1L);
                        } else if (position == 2) {
                            dataHolder.setTipoTrofeoMedicionId(3L);
                        } else if (position == 3) {
                            dataHolder.setTipoTrofeoMedicionId(5L);
                        } else if (position == 4) {
                            dataHolder.setTipoTrofeoMedicionId(7L);
                        } else if (position == 5) {
                            dataHolder.setTipoTrofeoMedicionId(9L);
                        } else if (position == 6) {
                            dataHolder.setTipoTrofeoMedicionId(11L);
                        }

                        // HEMBRA
                    } else {
                        if (position == 1) {
                            dataHolder.setTipoTrofeoMedicionId(2L);
                        } else if (position == 2) {
                            dataHolder.setTipoTrofeoMedicionId(4L);
                        } else if (position == 3) {
                            dataHolder.setTipoTrofeoMedicionId(6L);
                        } else if (position == 4) {
                            dataHolder.setTipoTrofeoMedicionId(8L);
                        } else if (position == 5) {
                            dataHolder.setTipoTrofeoMedicionId(10L);
                        } else if (position == 6) {
                            dataHolder.setTipoTrofeoMedicionId(12L);
                        }
                    }
                }
                // Si estoy en la carga, hay que ejecutar el objeto escuchador
                if (editLoad) {
                    loadDatosMedicion(trofeo, detalleTrofeo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the hunter's measurement system from the stored profile and passes it to
     * setAbreviatura with the constant 14L to adjust the score field's hint.
     */
    private void initUnidadesMedida() {
        long sistemaMedicionId = controlador.getDataManager().recuperarPerfilCazador(MedicionTrofeoActivity.this).getSistemaMedicionId();
        // Cambiar la unidad de medida
        TextInputLayout hintPuntuacion = findViewById(R.id.hint_medicion_trofeo_puntuacion);
        UnidadesMedidaCustomUtil.setAbreviatura(hintPuntuacion, getString(R.string.holder_medicion_trofeo_puntuacion), sistemaMedicionId, 14L);
    }


    /**
     * The listener and text watcher setup runs before the edit-mode preselection at the end, so
     * the values restored there flow through the same listeners.
     */
    private void initViews() {
        initEditTextViews();
        initRadioButtonViews();
        initSpinners();
        initUnidadesMedida();
        uploadMedicionBtn = findViewById(R.id.return_results_btn);
        uploadMedicionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(MedicionTrofeoActivity.this);
                if (validateData()) {
                    final ProgressDialog dialog = CustomProgressDialog.show(MedicionTrofeoActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();
                    // The hunter id is passed both on its own and inside the holder, which
                    // onCreate filled from the profile.
                    controlador.getApiManager().addMedicionTrofeo(MedicionTrofeoActivity.this, dataHolder.getCazadorId(), dataHolder, new TrofeoJSONCallback() {
                        @Override
                        public void onError(Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            handleResponseKO(dialog);
                        }

                        @Override
                        public void onTrofeoRecibido(TrofeoResponse response) {
                            // Only status 0 counts as success; every other status takes the same
                            // error path as an exception.
                            if (response.getStatus() == 0) {
                                // The old type id comes from the trophy that opened this screen,
                                // while the trophy in the response is returned as the new state,
                                // so the caller can compare the two.
                                handleResponseOK(dialog, response.getTrofeo(), trofeo.getTipoTrofeoId());
                            } else {
                                handleResponseKO(dialog);
                            }
                        }
                    });
                }
            }
        });

        //-------------------------------------------
        // RELLENAR DATOS AL APP SI ES EDICIÓN.
        //-------------------------------------------
        if (edit) {
            // Looks up the spinner row whose label matches the saved type; a match of 0 leaves the
            // prompt row selected.
            int indexTrofeoMedicion = TextoUtil.getIndexValueSpinner(tipoTrofeoSpinner, detalleTrofeo.getTipoTrofeoMedicion());
            if (indexTrofeoMedicion != 0) { // Si no es la primera opción, se selecciona en el spinner
                tipoTrofeoSpinner.setSelection(indexTrofeoMedicion);
            }
            // Seeds the holder with the saved id directly, so it holds the stored type even before
            // any selection callback maps a position.
            dataHolder.setTipoTrofeoMedicionId(detalleTrofeo.getMedicionTipoTrofeoId());
        }
    }

    /**
     * Dismisses the progress dialog only while it is showing and the activity is not finishing,
     * then returns the trophy under "editTrofeo" and the old type id under "oldTipoTrofeoId" with
     * RESULT_OK.
     */
    private void handleResponseOK(ProgressDialog dialog, Trofeo trofeo, long oldTrofeoId) {
        Intent i = new Intent();
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        if (edit) {
            Toasty.success(this, R.string.toast_edit_medicion_trofeo_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(this, R.string.toast_save_medicion_trofeo_ok, Toast.LENGTH_LONG).show();
        }
        // ------------
        i.putExtra("editTrofeo", trofeo);
        i.putExtra("oldTipoTrofeoId", oldTrofeoId);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Shows a create or edit error toast and dismisses the dialog, but leaves the activity open so
     * the user can try again.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        if (edit) {
            Toasty.error(this, R.string.toast_edit_medicion_trofeo_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, R.string.toast_save_medicion_trofeo_ko, Toast.LENGTH_LONG).show();
        }
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs both checks without short-circuiting, so each invalid field shows its own error before
     * the single summary warning.
     */
    private boolean validateData() {
        boolean valid = true;

        if (!ValidationUtil.isValidSpinnerValueToast(MedicionTrofeoActivity.this, R.string.error_medicion_trofeo_tipoTrofeo, Toast.LENGTH_LONG, dataHolder.getTipoTrofeoMedicionId(), tipoTrofeoSpinner)) {
            valid = false;
        }

        // The score is checked against a minimum of 0.0, so an empty field, which the text watcher
        // stores as 0, fails here.
        if (!ValidationUtil.isValidEditTextMinValueErrorMessage(dataHolder.getPuntuacionMedicion(), 0.0F, false, puntuacion,
                (TextView) findViewById(R.id.holder_medicion_puntuacionACTextError))) {
            valid = false;
        }

        if (!valid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return valid;
    }

    /**
     * Parameters shadow the fields of the same name; callers pass those fields. Setting the field
     * text fires the text watcher, and the holder is then set again with the exact stored float.
     */
    private void loadDatosMedicion(Trofeo trofeo, DetalleTrofeo detalleTrofeo) { // CARGAR AQUI TODOS LOS DATOS DE LA EDICIÓN DEL TROFEO
        if (detalleTrofeo.isNonTipycal()) {
            nonTypical.check(R.id.radioButtonNonTypical);
            dataHolder.setNonTipycalMedicion(true);
        } else {
            nonTypical.check(R.id.radioButtonTypical);
            dataHolder.setNonTipycalMedicion(false);
        }
        TextoUtil.setTextInTextView(detalleTrofeo.getMedicionTotalPuntos(), puntuacion);
        dataHolder.setPuntuacionMedicion(detalleTrofeo.getMedicionTotalPuntos());

        editLoad = false;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicion_trofeo);

        // Both extras are read before any view setup because initViews and the listeners use them.
        trofeo = (Trofeo) getIntent().getSerializableExtra(TROFEO);
        detalleTrofeo = (DetalleTrofeo) getIntent().getSerializableExtra(DETALLE_TROFEO);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setActionBarTitle(getString(R.string.MedicionTrofeo_title));

        setActionBarSubtitle(detalleTrofeo.getNombreTrofeo());
        // Hay edición si el trofeo ya tiene un tipo de medición asignado
        edit = detalleTrofeo.getMedicionTipoTrofeoId() != 0L;
        editLoad = edit;
        dataHolder = new TrofeoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setTrofeoId(trofeo.getTrofeoId());

        initViews();
        // Keeps the soft keyboard hidden when the screen opens, since the first input is a
        // spinner.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
