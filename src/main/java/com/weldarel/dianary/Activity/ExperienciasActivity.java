/*
 * Edits two free-text notes, a chronicle and an anecdote, for one caceria, observacion or otro
 * evento chosen by the first non-zero intent id, and stores them through ExperienciasDbHelper on
 * back. onCreate reads the ids, sets up fields and hints in initEditTextViews, then
 * loadExperiencias fills the fields from storage. Text watchers copy each field into cronica and
 * anecdota, which saveExperiencias writes on every back press without validation.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;

public class ExperienciasActivity extends BaseActivity {

    private final String TAG = ExperienciasActivity.class.getSimpleName();

    private TextInputLayout cronicasTextInputLayout, anecdotasTextInputLayout;
    private EditText cronicasTextEditText, anecdotasEditText;

    private long caceriaId, observacionId, otroEventoId;
    /**
     * Mirrors of the two fields, updated only by the text watchers; they stay null if nothing is
     * loaded and nothing is typed, and are saved that way.
     */
    private String cronica, anecdota;

    private ExperienciasDbHelper experienciasDB;

    /**
     * Same precedence and type codes as saveExperiencias, e.g. only otroEventoId 9 set queries
     * (3L, 9); null when all ids are zero.
     */
    private Experiencias getExperiencias(){
        Experiencias experiencias = null;
        if (caceriaId != 0)
            experiencias = experienciasDB.getExperiencias(ExperienciasActivity.this, 1L, caceriaId);
        else if (observacionId != 0)
            experiencias = experienciasDB.getExperiencias(ExperienciasActivity.this, 4L, observacionId);
        else if (otroEventoId != 0)
            experiencias = experienciasDB.getExperiencias(ExperienciasActivity.this, 3L, otroEventoId);
        return experiencias;
    }

    /**
     * Setting the text fires the watchers from initEditTextViews, which copies loaded values into
     * cronica and anecdota; that is why initEditTextViews must run first, or going back without
     * editing would store nulls.
     */
    private void loadExperiencias(){
        cronicasTextEditText = (EditText) findViewById(R.id.cronicasEditText);
        anecdotasEditText = (EditText) findViewById(R.id.anecdotasEditText);

        Experiencias experiencias = getExperiencias();
        if (experiencias != null){
            String cronicasObtenidas = experiencias.getCronicas();
            String anecdotasObtenidas = experiencias.getAnecdotas();
            cronicasTextEditText.setText(cronicasObtenidas);
            anecdotasEditText.setText(anecdotasObtenidas);
        }
    }

    private void saveExperiencias(){
        Experiencias experiencias = null;
        if (caceriaId != 0)
            experiencias = new Experiencias(1L, caceriaId, cronica, anecdota);
        else if (observacionId != 0)
            experiencias = new Experiencias(4L, observacionId, cronica, anecdota);
        else if (otroEventoId != 0)
            experiencias = new Experiencias(3L, otroEventoId, cronica, anecdota);

        // No event id means nothing is written.
        if (experiencias != null)
            experienciasDB.saveExperiencias(ExperienciasActivity.this, experiencias);
    }

    /**
     * Saves on every back press, including the return button, which routes here.
     */
    @Override
    public void onBackPressed() {
        //SAVE DATA
        saveExperiencias();

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experiencias);
        //INTENT
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        // With no event id there is nothing to edit, so the condition is reported to Crashlytics
        // and the activity is finished.
        if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0){ //OBTENIDO FALLO CRÍTICO, finaliza la actividad
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId, otroEventoId"));
            finish();
        }
        //CONTROLADOR Y DATOS DE USUARIO.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        //DB INSTANCE
        experienciasDB = ExperienciasDbHelper.getInstance(this);
        //INICIO COMPONENTES
        initEditTextViews();
        //SET VOLVER ATRÁS
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });
        //SET CRONICAS
        loadExperiencias();
    }

    private void initEditTextViews(){
        //components
        cronicasTextEditText = findViewById(R.id.cronicasEditText);
        anecdotasEditText = findViewById(R.id.anecdotasEditText);
        cronicasTextInputLayout = findViewById(R.id.cronicasTextInputLayout);
        anecdotasTextInputLayout = findViewById(R.id.anecdotasTextInputLayout);
        //colocar text padres según corresponda
        if (caceriaId != 0){
            cronicasTextInputLayout.setHint(R.string.cronica_caceria_holder_card);
            anecdotasTextInputLayout.setHint(R.string.anecdota_caceria_holder_card);
        }else if (observacionId != 0){
            cronicasTextInputLayout.setHint(R.string.cronica_observacion_holder_card);
            anecdotasTextInputLayout.setHint(R.string.anecdota_observacion_holder_card);
        }else if (otroEventoId != 0){
            cronicasTextInputLayout.setHint(R.string.cronica_otro_evento_holder_card);
            anecdotasTextInputLayout.setHint(R.string.anecdota_otro_evento_holder_card);
        }

        anecdotasEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps anecdota current after every edit, so saving needs no view reads.
                anecdota = anecdotasEditText.getText().toString();
            }
        });

        cronicasTextEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps cronica current after every edit, including the setText done by
                // loadExperiencias.
                cronica = cronicasTextEditText.getText().toString();
            }
        });
    }
}
