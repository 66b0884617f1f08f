/*
 * Collects the disease, symptoms and treatment text for one animal care record, saves it through
 * the data manager and a SQLite helper, and returns the saved values to the calling screen.
 * onCreate reads the two id extras, builds the holder, and wires text watchers that copy each
 * field into the holder on every edit. The save button then runs guardarEnfermedad: it validates,
 * hides the keyboard and calls saveEnfermedad. If the save succeeds, it packs the holder's values
 * into a result Intent and finishes. If the SQLite helper throws a constraint exception, it shows
 * a warning dialog and the screen stays open.
 */
package com.weldarel.dianary.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.EnfermedadesAnimalDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class AddEnfermedadActivity extends BaseActivity {

    private static final String TAG = AddEnfermedadActivity.class.getSimpleName();

    private EditText enfermedad, sintomas, tratamiento;

    public static final String ANIMAL_ID = "animalId";
    public static final String CUIDADO_ANIMAL_ID = "cuidadoAnimalId";
    /**
     * Holds everything typed so far. The watchers write into it and saveEnfermedad reads from it,
     * so it must exist before initViews attaches the listeners.
     */
    private EnfermedadAnimal dataHolder;

    private long cuidadoAnimalId;
    private long animalId;

    private EnfermedadesAnimalDbHelper enfermedadesDb;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.AddEnfermedadActivity_title));
        setContentView(R.layout.activity_add_enfermedad);

        Intent intent = getIntent();
        // getLongExtra falls back to 0, so a caller that omits ANIMAL_ID or CUIDADO_ANIMAL_ID gets
        // 0 stored as that id.
        animalId = intent.getLongExtra(ANIMAL_ID,0);
        cuidadoAnimalId = intent.getLongExtra(CUIDADO_ANIMAL_ID,0);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        // Created before initViews because the text watchers dereference dataHolder as soon as any
        // text changes.
        dataHolder = new EnfermedadAnimal(cuidadoAnimalId);

        // Set up the database.
        enfermedadesDb = EnfermedadesAnimalDbHelper.getInstance(this);

        initViews();
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                guardarEnfermedad();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void initViews() {
        initEditTextViews();
    }

    private void initEditTextViews() {
        // NO SON OBLIGATORIOs...
        enfermedad = findViewById(R.id.holder_enfermedad_enfermedad);
        enfermedad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole current text on every change, so the holder always matches the
                // field; a field never touched keeps whatever value the holder was built with.
                dataHolder.setEnfermedad(enfermedad.getText().toString());
            }
        });
        sintomas= findViewById(R.id.holder_enfermedad_sintomas);
        sintomas.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setSintomas(sintomas.getText().toString());
            }
        });
        tratamiento = findViewById(R.id.holder_enfermedad_tratamiento);
        tratamiento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setTratamiento(tratamiento.getText().toString());
            }
        });
    }

    private void guardarEnfermedad() {
        // Validar datos..
        if (validation()) {
            // Ocultar teclado (por si hubiera alguno en pantalla)
            GlobalCustomUtil.hideKeyboard(AddEnfermedadActivity.this);

            // validado correctamente los datos, lo guardo en la bbdd.
            if (saveEnfermedad()) {
                Intent i = new Intent();
                Toasty.success(AddEnfermedadActivity.this, R.string.toast_upload_enfermedad_ok, Toast.LENGTH_SHORT).show();
                // The caller must read these exact keys; the id here is the mobile id that
                // saveEnfermedad assigned to the holder just before.
                i.putExtra("addEnfermedadId", dataHolder.getEnfermedadId());
                i.putExtra("addCuidadoAnimalId", cuidadoAnimalId);
                i.putExtra("addAnimalId", animalId);
                i.putExtra("addEnfermedad", dataHolder.getEnfermedad());
                i.putExtra("addFechaDesde", dataHolder.getFechaDesde());
                i.putExtra("addFechaHasta", dataHolder.getFechaHasta());
                i.putExtra("addActiva", dataHolder.getActiva());
                i.putExtra("addSintomas",dataHolder.getSintomas());
                i.putExtra("addTratamiento",dataHolder.getTratamiento());
                i.putExtra("addTratamientoDesde",dataHolder.getTratamientoDesde());
                i.putExtra("addTratamientoHasta",dataHolder.getTratamientoHasta());
                // The result is set before finish() so the calling activity receives RESULT_OK
                // together with the extras.
                setResult(RESULT_OK, i);
                this.finish();
            }
        }
    }


    /**
     * Generates a mobile id and marks the record active on the holder. It then builds a separate
     * EnfermedadAnimal from the holder plus the activity's animalId and cuidadoAnimalId, and
     * writes it first through the data manager and then through the SQLite helper. Only the SQLite
     * write is inside the try, so only its SQLiteConstraintException is turned into a false
     * result.
     */
    private boolean saveEnfermedad() {
        EnfermedadAnimal enfermedadAnimal;

        // Creo el id mobile del registro y lo asigno al holder
        long enfermedadMobileId= dataManager.generateEnfermedadAnimalMobileId(activity);
        // Assigned to the holder as well as to the new record, so the result Intent built in
        // guardarEnfermedad reports the same id that was saved.
        dataHolder.setEnfermedadId(enfermedadMobileId);
        dataHolder.setActiva(1);


        // la enfermedad se guarda en el mobile y en el core..
        enfermedadAnimal= new EnfermedadAnimal(enfermedadMobileId, cuidadoAnimalId,animalId, dataHolder.getAnimal(), dataHolder.getEnfermedad(), dataHolder.getFechaDesde(), dataHolder.getFechaHasta(),
                dataHolder.getActiva(), dataHolder.getSintomas(),
                dataHolder.getTratamiento(),dataHolder.getTratamientoDesde(),dataHolder.getTratamientoHasta());

        //persisto en bbdd local mobile
        dataManager.persistirEnfermedadAnimalMobile(activity, enfermedadAnimal);
        try{
            //persisto en bbdd local core
            enfermedadesDb.saveEnfermedadAnimal(activity, enfermedadAnimal);
            return true;
        }catch (SQLiteConstraintException e){
            //registro la excepción en Crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            CustomAlertDialog dialog = new CustomAlertDialog(this, getResources().getString(R.string.add_enfermedad_sql_exception_message),
                    R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING,
                    false, false);
            dialog.show();
            // Returning false makes guardarEnfermedad skip the result Intent, leaving the form
            // open with its current values.
            return false;
        }
    }

    /**
     * Returns true unconditionally, so every click goes straight on to hiding the keyboard and
     * saving.
     */
    private boolean validation() {return true;
    }

    /**
     * Regresa a la pantalla superior
     */
    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives Android's default RESULT_CANCELED with no
        // extras.
        super.onBackPressed();
    }


}
