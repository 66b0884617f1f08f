/*
 * Collects the details of one trophy taken in a hunt, for a single subspecies and sex passed in
 * the launching intent, and returns it to the caller. onCreate reads the intent, builds an empty
 * TrofeoEventoJSON and then wires the views. The spinner, text watchers and radio group each write
 * into that shared object as the user edits, so the object must exist before initViews runs. On
 * save, the score is validated and the stored hunting result for the same subspecies and sex gets
 * its counter raised. The trophy is then persisted and sent back in the result intent.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddTrofeoEventoActivity extends BaseActivity {

    private static final String TAG = "AddTrofeoEventoActivity";

    private PersonalHuntingResultsDbHelper personalResultsDB;
    /**
     * The trophy under construction, shared by every listener below and put into the result intent
     * by guardarTrofeo.
     */
    private TrofeoEventoJSON trofeoEventoJSON;
    public List trofeosCazador;
    private long caceriaId;
    private long subespecieCinegeticaId;
    private String subespecieCinegetica;
    /**
     * Loaded once in onCreate; saveTrofeo searches it for the entry matching this trophy's
     * subspecies and sex.
     */
    public ArrayList huntingResults;
    /**
     * Picks the odd or even type-id mapping in the spinner listener and the label index in
     * saveTrofeo; it is also stored in the JSON as sex 1 or 0.
     */
    private boolean macho;
    private Spinner tipoTrofeoSpinner;
    private EditText alias;
    private EditText edad;
    private EditText peso;
    private EditText distancia;
    private EditText especie;
    private EditText lance;
    private EditText sexo;
    private EditText puntuacion;
    private RadioGroup nonTypical;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(getString(R.string.AddTrofeoEventoActivity_title));

        setContentView(R.layout.activity_add_trofeo_evento);

        // A value of 0 for either id means the extra was absent, which the check below treats as
        // fatal.
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        subespecieCinegeticaId = getIntent().getLongExtra("SUBESPECIECINEGETICAID", 0);
        subespecieCinegetica = getIntent().getStringExtra("SUBESPECIECINEGETICA");
        macho = getIntent().getBooleanExtra("MACHO", false);

        if (caceriaId == 0 || subespecieCinegeticaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId o subespecieCinegeticaId"));
            finish();
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // The sex is encoded as 1 for male and 0 for female; saveTrofeo compares this value with
        // HuntingResult.getSexo().
        trofeoEventoJSON = new TrofeoEventoJSON(caceriaId, subespecieCinegeticaId, subespecieCinegetica, macho ? 1 : 0);

        personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(this);
        // The same 1L and caceriaId are passed to removeHuntingResult in saveTrofeo, so the record
        // that is replaced comes from this same set.
        huntingResults = personalResultsDB.getHuntingResults(this, 1L, caceriaId);

        trofeosCazador = controlador.getDataManager().recuperarTrofeoCazador(this);

        initViews();

        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                guardarTrofeo();
            }
        });
    }

    /**
     * Runs only when validation passes. A result is set and the screen closes only when saveTrofeo
     * returns true; otherwise the screen stays open with its dialog. The caller reads the trophy
     * back under the key "addTrofeo".
     */
    private void guardarTrofeo () {
        if (validation()) {
            GlobalCustomUtil.hideKeyboard(this);
            if (saveTrofeo()) {
                Intent returnIntent = new Intent();
                Toasty.success(this, R.string.toast_upload_trofeo_ok, Toast.LENGTH_SHORT).show();
                returnIntent.putExtra("addTrofeo", trofeoEventoJSON);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    /**
     * The radio group is set up last; its initial check() fires its listener and sets the
     * non-typical flag to false.
     */
    private void initViews () {
        initUnidadesMedida ();
        initSpinners();
        initEditTextViews();
        initRadioButtonViews();
    }

    private void initSpinners () {

        tipoTrofeoSpinner = findViewById(R.id.trofeo_evento_tipo_trofeo);

        // Position 0 of this array stands for no measurement type; the positions after it map to
        // type ids in the listener.
        String[] vectorTiposTrofeos = getResources().getStringArray(R.array.tipo_trofeo_evento);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_fixed_size_android, vectorTiposTrofeos);
        tipoTrofeoSpinner.setAdapter(adapter);

        tipoTrofeoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner also reports position 0 when it is first laid out, so the type id
                // starts at 0. A selected type is highlighted in third_color, and the placeholder
                // stays black.
                if (position == 0) {
                    trofeoEventoJSON.setTipoTrofeoMedicionId(0);
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                } else {
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    // Trophy type ids for males are odd, for females even
                    if (macho) {
                        // The male id equals 2 × position − 1, and the female id equals 2 ×
                        // position. For example, position 3 gives 5 for a male and 6 for a female.
                        // Positions above 6 leave the previous id unchanged.
                        if (position == 1) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(1L);
                        } else if (position == 2) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(3L);
                        } else if (position == 3) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(5L);
                        } else if (position == 4) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(7L);
                        } else if (position == 5) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(9L);
                        } else if (position == 6) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(11L);
                        }
                    } else {
                        if (position == 1) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(2L);
                        } else if (position == 2) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(4L);
                        } else if (position == 3) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(6L);
                        } else if (position == 4) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(8L);
                        } else if (position == 5) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(10L);
                        } else if (position == 6) {
                            trofeoEventoJSON.setTipoTrofeoMedicionId(12L);
                        }
                    }
                }

            }
            // With nothing selected, the last type id is kept.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the measurement system from the hunter profile and appends its unit abbreviation to
     * each hint. Each field passes its own final code to setAbreviatura.
     */
    private void initUnidadesMedida () {
        long sistemaMedicionId = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
        TextInputLayout hintPeso = findViewById(R.id.hint_trofeo_evento_peso);
        UnidadesMedidaCustomUtil.setAbreviatura(hintPeso, getString(R.string.trofeo_evento_peso), sistemaMedicionId, 13L);
        TextInputLayout hintDistancia = findViewById(R.id.hint_trofeo_evento_distancia);
        UnidadesMedidaCustomUtil.setAbreviatura(hintDistancia, getString(R.string.trofeo_evento_distancia), sistemaMedicionId, 15L);
        TextInputLayout hintPuntuacion = findViewById(R.id.hint_trofeo_evento_puntuacion);
        UnidadesMedidaCustomUtil.setAbreviatura(hintPuntuacion, getString(R.string.trofeo_evento_puntuacion), sistemaMedicionId, 14L);
    }

    /**
     * The species and sex fields only display values taken from the intent. The other fields copy
     * their text into the trophy on every change, so the JSON always matches what is on screen.
     */
    private void initEditTextViews () {

        especie = findViewById(R.id.trofeo_evento_especieEditText);
        especie.setText(subespecieCinegetica);

        sexo = findViewById(R.id.trofeo_evento_sexoEditText);
        if (macho) {
            sexo.setText(R.string.trofeo_evento_macho);
        } else {
            sexo.setText(R.string.trofeo_evento_hembra);
        }

        alias = findViewById(R.id.trofeo_evento_aliasEditText);
        alias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text sets the alias to null, not to an empty string.
                if (alias.getText().toString() != null && !alias.getText().toString().isEmpty()) {
                    trofeoEventoJSON.setAlias(alias.getText().toString());
                } else {
                    trofeoEventoJSON.setAlias(null);
                }
            }
        });

        edad = findViewById(R.id.trofeo_evento_edadEditText);
        edad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (edad.getText().toString() != null && !edad.getText().toString().isEmpty()) {
                    // An empty field resets the estimated age to 0.
                    trofeoEventoJSON.setEdadEstimada(Integer.valueOf(edad.getText().toString()));
                } else {
                    trofeoEventoJSON.setEdadEstimada(0);
                }
            }
        });

        peso = findViewById(R.id.trofeo_evento_pesoEditText);
        peso.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, "85.5" stores 85.5f, while "" or "abc" stores 0f.
                if (peso.getText().toString() != null && !peso.getText().toString().isEmpty()) {
                    // Text that is not a number is stored as 0.
                    try {
                        trofeoEventoJSON.setPeso(Float.valueOf(peso.getText().toString()));
                    } catch (NumberFormatException e) {
                        trofeoEventoJSON.setPeso(0f);
                    }
                } else {
                    trofeoEventoJSON.setPeso(0f);;
                }
            }
        });

        distancia = findViewById(R.id.trofeo_evento_distanciaEditText);
        distancia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The same parsing as weight: an empty or non-numeric distance becomes 0f.
                if (distancia.getText().toString() != null && !distancia.getText().toString().isEmpty()) {
                    try {
                        trofeoEventoJSON.setDistancia(Float.valueOf(distancia.getText().toString()));
                    } catch (NumberFormatException e) {
                        trofeoEventoJSON.setDistancia(0f);
                    }
                } else {
                    trofeoEventoJSON.setDistancia(0f);
                }
            }
        });

        lance = findViewById(R.id.trofeo_evento_lanceEditText);
        lance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // As with the alias, an empty field stores null.
                if (lance.getText().toString() != null && !lance.getText().toString().isEmpty()) {
                    trofeoEventoJSON.setLance(lance.getText().toString());
                } else {
                    trofeoEventoJSON.setLance(null);
                }
            }
        });

        puntuacion = findViewById(R.id.trofeo_evento_puntuacion);
        puntuacion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty or unparsable score is stored as 0f, and that is the value validation
                // later checks.
                if (puntuacion.getText().toString() != null && !puntuacion.getText().toString().isEmpty()) {
                    try {
                        trofeoEventoJSON.setPuntuacionMedicion(Float.valueOf(puntuacion.getText().toString()));
                    } catch (NumberFormatException e) {
                        trofeoEventoJSON.setPuntuacionMedicion(0f);
                    }
                } else {
                    trofeoEventoJSON.setPuntuacionMedicion(0f);
                }
            }
        });

    }

    /**
     * Any checked id other than the non-typical button, including the typical one, sets the flag
     * to false.
     */
    private void initRadioButtonViews () {
        nonTypical = findViewById(R.id.radioGroupTrofeoEventoNonTypical);
        nonTypical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonNonTypical) {
                    trofeoEventoJSON.setNonTipycalMedicion(true);
                } else {
                    trofeoEventoJSON.setNonTipycalMedicion(false);
                }
            }
        });
        // This call fires the listener above, so the JSON starts as a typical measurement.
        nonTypical.check(R.id.radioButtonTypical);
    }

    /**
     * The score is checked only when a trophy type is chosen (type id not 0), against a minimum of
     * 0f. ValidationUtil receives the field and its error TextView. With no type chosen,
     * validation always passes.
     */
    private boolean validation () {

        tipoTrofeoSpinner = findViewById(R.id.trofeo_evento_tipo_trofeo);

        puntuacion = findViewById(R.id.trofeo_evento_puntuacion);
        float puntuacionMedicion;
        // Example: a type is chosen and the score is left empty. The watcher stored 0f, and that
        // 0f is what is tested here.
        if (trofeoEventoJSON != null && trofeoEventoJSON.getTipoTrofeoMedicionId() != 0) {
            puntuacionMedicion = trofeoEventoJSON.getPuntuacionMedicion();
            TextView puntuacionACTextError = findViewById(R.id.trofeo_evento_puntuacionACTextError);
            if (!ValidationUtil.isValidEditTextMinValueErrorMessage(puntuacionMedicion, 0f, false, puntuacion, puntuacionACTextError)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Takes the first stored hunting result whose subspecies and sex both equal the trophy's. It
     * raises that result's trophy counter, replaces the stored record and persists the trophy. It
     * returns false only when the counter has no room left.
     */
    private boolean saveTrofeo() {

        HuntingResult myResult = null;

        // Without a matching hunting result nothing is stored, but the screen still closes
        boolean resultSaved = true;

        if (huntingResults != null && !huntingResults.isEmpty()) {
            Iterator iter = huntingResults.iterator();
            while (iter.hasNext()) {
                HuntingResult auxHuntingResult = (HuntingResult) iter.next();
                // The match needs both fields, so a male and a female of the same subspecies are
                // separate results.
                if (auxHuntingResult.getSubespecieCinegeticaId() == trofeoEventoJSON.getSubespecieCinegeticaId() &&
                        auxHuntingResult.getSexo() == trofeoEventoJSON.getSexo()) {
                    myResult = auxHuntingResult;
                    break;
                }
            }
        }

        if (myResult != null) {
            int[] items = myResult.getItems();
            // A trophy can only be added while items[5] is still below items[3]
            if (items[3] > items[5]) {
                // Example: with items[3] = 2 and items[5] = 1, items[5] becomes 2 and is saved.
                // The next attempt finds 2 > 2 false and shows the dialog.
                items[5] = items[5] + 1;
                myResult.setItems(items);
                // The record is removed and then saved again, so the updated items replace the
                // stored entry.
                personalResultsDB.removeHuntingResult(this, 1L, caceriaId, trofeoEventoJSON.getSubespecieCinegeticaId(), trofeoEventoJSON.getSexo());
                personalResultsDB.saveHuntingResult(this, myResult);
                // The mobile id is assigned only after the counter update, just before the trophy
                // is persisted.
                trofeoEventoJSON.setTrofeoId(controlador.getDataManager().generateTrofeoMobileId(this));
                if (trofeoEventoJSON.getTipoTrofeoMedicionId() > 0) {
                    String[] vectorTiposTrofeos = getResources().getStringArray(R.array.tipo_trofeo);
                    if (macho) {
                        // For a male, (id + 1) / 2 turns the odd id back into its spinner
                        // position. Example: id 5 gives 3. For a female, id / 2 gives the same
                        // position, so id 6 also gives 3. The label then comes from the
                        // tipo_trofeo array at that index.
                        trofeoEventoJSON.setTipoTrofeoMedicion(vectorTiposTrofeos[((int) trofeoEventoJSON.getTipoTrofeoMedicionId() + 1) / 2]);
                    } else {
                        trofeoEventoJSON.setTipoTrofeoMedicion(vectorTiposTrofeos[((int) trofeoEventoJSON.getTipoTrofeoMedicionId()) / 2]);
                    }
                } else {
                    // With type id 0, the label is the "no measurement" string.
                    trofeoEventoJSON.setTipoTrofeoMedicion(getString(R.string.trofeo_evento_sin_medicion));
                }
                controlador.getDataManager().persistirTrofeoMobile(this, trofeoEventoJSON);
            } else {
                // The dialog reports the full counter, and returning false keeps the screen open.
                new CustomAlertDialog(this, getResources().getString(R.string.add_trofeo_sql_exception_message),
                        R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, false).show();
                resultSaved = false;
            }
        }

        return resultSaved;
    }

    /**
     * Only delegates to the superclass; back navigation sets no result here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only delegates to the superclass; nothing is reloaded on resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
