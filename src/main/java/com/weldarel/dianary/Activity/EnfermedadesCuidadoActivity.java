/*
 * Shows the diseases recorded for one animal care record and sends the whole record to the server.
 * The activity reads them from local database helpers, keyed by the cuidadoAnimalId of a
 * CuidadoJSON passed in the launching intent. The floating button opens AddEnfermedadActivity for
 * a result, and each returned disease is appended to the in-memory list that the adapter shares.
 * The save button reloads the stored tasks and diseases into the CuidadoJSON and calls the API's
 * add or edit method, depending on the edit extra. A zero status clears the local rows and returns
 * the resulting CuidadoAnimal to the caller, while checkNoData switches between the empty-state
 * layout and the list layout as the list changes.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.AddedEnfermedadAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CuidadoJSONCallback;
import com.weldarel.dianary.Managers.DBHelpers.EnfermedadesAnimalDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.TareasCuidadoDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EnfermedadJSON;
import com.weldarel.dianary.Managers.JSONModels.TareaCuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CuidadoResponse;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class EnfermedadesCuidadoActivity extends BaseActivity {

    //Members
    private final String TAG = "EnfermedadesCuidadoActivity";
    /**
     * The adapter is built on this same list object, so every add or remove here must be followed
     * by the matching notify call or the RecyclerView drifts out of sync.
     */
    private ArrayList<EnfermedadAnimal> listEnfermedadesCuidado;
    private RecyclerView lvEnfermedades;
    private AddedEnfermedadAdapter adapter;
    private TareasCuidadoDbHelper tareasCuidadoDb;
    private EnfermedadesAnimalDbHelper enfermedadesCuidadoDb;
    private FloatingActionMenu actionMenu;
    /**
     * Chooses between addCuidadoAnimal and editCuidadoAnimal on save, and which success or error
     * toast is shown.
     */
    private boolean edit = false;
    /**
     * Required input: onCreate finishes without it, and its cuidadoAnimalId keys every local
     * database query and removal in this activity.
     */
    private CuidadoJSON dataHolder = null;
    /**
     * Read only in edit mode, to copy its ids into dataHolder before anything is queried.
     */
    private CuidadoAnimal cuidadoAnimal = null;

    //Local Statics
    public static final String CUIDADO_JSON = "cuidadoJSON";
    /**
     * Also used as the result extra key when the saved CuidadoAnimal is returned to the caller.
     */
    public static final String CUIDADO_ANIMAL = "cuidadoAnimal";
    public static final String EDIT = "edit";
    /**
     * Request code for AddEnfermedadActivity; onActivityResult hands any other request code to
     * DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    /**
     * Keys of the result extras read in onActivityResult; the add screen must put its values under
     * these exact names.
     */
    public static final String ACTIVITY_ADD_ACTIVA = "addActiva";
    public static final String ACTIVITY_ADD_ANIMAL = "addAnimal";
    public static final String ACTIVITY_ADD_ANIMAL_ID = "addAnimalId";
    public static final String ACTIVITY_ADD_CUIDADO_ANIMAL_ID = "addCuidadoAnimalId";
    public static final String ACTIVITY_ADD_ENFERMEDAD = "addEnfermedad";
    public static final String ACTIVITY_ADD_ENFERMEDAD_ID = "addEnfermedadId";
    public static final String ACTIVITY_ADD_FECHA_DESDE = "addFechaDesde";
    public static final String ACTIVITY_ADD_FECHA_HASTA = "addFechaHasta";
    public static final String ACTIVITY_ADD_SINTOMAS = "addSintomas";
    public static final String ACTIVITY_ADD_TRATAMIENTO = "addTratamiento";
    public static final String ACTIVITY_ADD_TRATAMIENTO_DESDE = "addTratamientoDesde";
    public static final String ACTIVITY_ADD_TRATAMIENTO_HASTA = "addTratamientoHasta";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enfermedades_cuidado);
        setActionBarTitle(getString(R.string.title_enfermedades_cuidado));
        // getSerializableExtra gives null when the extra is absent, which the check below handles.
        dataHolder = (CuidadoJSON) getIntent().getSerializableExtra(CUIDADO_JSON);
        cuidadoAnimal = (CuidadoAnimal) getIntent().getSerializableExtra(CUIDADO_ANIMAL);
        edit = getIntent().getBooleanExtra(EDIT,false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // The early return matters: without it the code below would dereference a null dataHolder
        // while the activity is finishing.
        if(dataHolder == null){
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING DATAHOLDER"));
            finish();
            return;
        }else if(edit && dataHolder != null && cuidadoAnimal != null){
            dataHolder.setCuidadoAnimalId(cuidadoAnimal.getCuidadoAnimalId());
            if(dataHolder.getAnimalId() == 0)dataHolder.setAnimalId(cuidadoAnimal.getAnimalId());
        }
        tareasCuidadoDb = TareasCuidadoDbHelper.getInstance(getApplicationContext());
        enfermedadesCuidadoDb = EnfermedadesAnimalDbHelper.getInstance(getApplicationContext());
        // Must come after the id fix above, since the query uses dataHolder's cuidadoAnimalId.
        listEnfermedadesCuidado = enfermedadesCuidadoDb.getEnfermedadesAnimal(this,dataHolder.getCuidadoAnimalId());
        lvEnfermedades = findViewById(R.id.lvEnfermedadesCuidado);
        lvEnfermedades.setLayoutManager((new CustomLinearLayoutManager(this)));
        adapter = new AddedEnfermedadAdapter(this,listEnfermedadesCuidado);
        lvEnfermedades.setAdapter(adapter);

        findViewById(R.id.save_cuidado_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Shown before the request; handleResponseOK or handleResponseKO dismisses it when
                // the callback arrives.
                final ProgressDialog progressDialog = CustomProgressDialog.show(EnfermedadesCuidadoActivity.this, "", EnfermedadesCuidadoActivity.this.getString(R.string.dialog_cargando_general), true);
                progressDialog.show();

                // Creo un arrayList para las tareas si las hubiere
                ArrayList<TareaCuidado> tareas = tareasCuidadoDb.getTareasCuidado(EnfermedadesCuidadoActivity.this,dataHolder.getCuidadoAnimalId());
                // Task list is set only when rows exist; with none, dataHolder keeps whatever task
                // list it already carried.
                if(tareas != null && !tareas.isEmpty()) {
                    ArrayList<TareaCuidadoJSON> tareasJSON = new ArrayList<>();
                    for (TareaCuidado tarea : tareas) {
                        TareaCuidadoJSON taskJSON = TareaCuidadoJSON.createTareaCuidadoJSONFromTareaCuidado(tarea);
                        tareasJSON.add(taskJSON);
                    }
                    dataHolder.setTareasCuidadoJSON(tareasJSON);
                }
                // Creo un arrayList para las enfermedades si las hubiere
                ArrayList<EnfermedadAnimal> enfermedades = enfermedadesCuidadoDb.getEnfermedadesAnimal(EnfermedadesCuidadoActivity.this,dataHolder.getCuidadoAnimalId());
                if(enfermedades != null && !enfermedades.isEmpty()) {
                    ArrayList<EnfermedadJSON> enfermedadesJSON = new ArrayList<>();
                    for (EnfermedadAnimal enfermedad : enfermedades) {
                        EnfermedadJSON enfermedadJSON = EnfermedadJSON.createEnfermedadJSONFromEnfermedadAnimal(enfermedad);
                        enfermedadesJSON.add(enfermedadJSON);
                    }
                    dataHolder.setEnfermedadesJSON(enfermedadesJSON);
                }
                if(!edit) {
                    controlador.getApiManager().addCuidadoAnimal(EnfermedadesCuidadoActivity.this, dataHolder.getCazadorId(), dataHolder, new CuidadoJSONCallback() {
                        @Override
                        public void onCuidadoRecibido(CuidadoResponse response) {
                            // Status 0 is success; any other value is treated as a failure. On
                            // success the local task and disease rows for this record are removed
                            // before the result is returned, so they are not sent twice.
                            if (response.getStatus() == 0) {
                                tareasCuidadoDb.cleanTareasCuidado(EnfermedadesCuidadoActivity.this, dataHolder.getCuidadoAnimalId());
                                enfermedadesCuidadoDb.cleanEnfermedadesAnimal(EnfermedadesCuidadoActivity.this, dataHolder.getCuidadoAnimalId());
                                controlador.getDataManager().eliminarTareasCuidadoMobile(EnfermedadesCuidadoActivity.this);
                                controlador.getDataManager().eliminarEnfermedadesAnimalMobile(EnfermedadesCuidadoActivity.this);
                                handleResponseOK(progressDialog, response.getCuidadoAnimal());
                            } else
                                handleResponseKO(progressDialog);
                        }

                        @Override
                        public void onError(Exception ex) {
                            //Log error
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            handleResponseKO(progressDialog);
                        }
                    });
                }else{
                    controlador.getApiManager().editCuidadoAnimal(EnfermedadesCuidadoActivity.this, dataHolder.getCazadorId(), dataHolder, new CuidadoJSONCallback() {
                        @Override
                        public void onCuidadoRecibido(CuidadoResponse response) {
                            // Same success handling as the add branch, including cleanup of this
                            // record's local rows.
                            if (response.getStatus() == 0) {
                                tareasCuidadoDb.cleanTareasCuidado(EnfermedadesCuidadoActivity.this, dataHolder.getCuidadoAnimalId());
                                enfermedadesCuidadoDb.cleanEnfermedadesAnimal(EnfermedadesCuidadoActivity.this, dataHolder.getCuidadoAnimalId());
                                controlador.getDataManager().eliminarTareasCuidadoMobile(EnfermedadesCuidadoActivity.this);
                                controlador.getDataManager().eliminarEnfermedadesAnimalMobile(EnfermedadesCuidadoActivity.this);
                                handleResponseOK(progressDialog, response.getCuidadoAnimal());
                            } else
                                handleResponseKO(progressDialog);
                        }

                        @Override
                        public void onError(Exception ex) {
                            //Log error
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            handleResponseKO(progressDialog);
                        }
                    });

                }
            }
        });
        // Initial state: an empty list fades in the no-data layout, a non-empty one shows the
        // list.
        checkNoData(listEnfermedadesCuidado,false,false);
        floatingButtonMenu();

    }

    /*-------------------------------------- CUSTOM METHODS --------------------------------------*/

    private void checkNoData(List<EnfermedadAnimal> list, boolean forceNoData, boolean avoidSet){
        ScrollView layoutNoEnf = findViewById(R.id.lvEnfermedadesNo);
        LinearLayout layoutSiEnf = findViewById(R.id.lvEnfermedadesSi);
        LinearLayout layoutInfo = findViewById(R.id.enfermedad_cuidado_info_layout);
        if(layoutNoEnf != null) {
            if (forceNoData || (!avoidSet && (list != null && list.size() == 0))) {
                // Fundido de entrada del layout sin enfermedades
                layoutNoEnf.setAlpha(0.0f);
                layoutNoEnf.setVisibility(View.VISIBLE);
                // Fades alpha from 0 to 1 over 3000 ms; clearing the listener stops a listener
                // left on the view's animator from firing again.
                layoutNoEnf.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
                layoutSiEnf.setVisibility(View.GONE);
                layoutInfo.setVisibility(View.VISIBLE);
            } else {
                layoutNoEnf.setVisibility(View.GONE);
                layoutSiEnf.setVisibility(View.VISIBLE);
                layoutInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the floating action button and menu. A click on the main button opens the add-disease
     * screen for the current record.
     */
    private void floatingButtonMenu(){
        ImageView fabIconEnf = new ImageView(this);
        fabIconEnf.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        View actionButton = new FloatingActionButton.Builder(EnfermedadesCuidadoActivity.this)
                .setContentView(fabIconEnf)
                .build();
        new SubActionButton.Builder(this);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(EnfermedadesCuidadoActivity.this, AddEnfermedadActivity.class);
                // These extras use literal key names, not the constants declared above.
                i.putExtra("cuidadoAnimalId", dataHolder.getCuidadoAnimalId());
                i.putExtra("animalId",dataHolder.getAnimalId());
                // REORDER_TO_FRONT brings an existing AddEnfermedadActivity forward instead of
                // stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(i, ACTIVITY_ADD);
            }
        });
    }

    /**
     * Linear search on getEnfermedadId returning the first match, or -1 for a null list, an empty
     * list or no match; e.g. ids [5, 9] with id 9 gives 1.
     */
    private int getPositionByEnfermedadAnimalId (long id, List<EnfermedadAnimal> list) {
        if(list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getEnfermedadId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the database row, the list entry and the adapter row, then calls updateAdapter to
     * refresh the empty state. Because the item is already gone, that second lookup normally finds
     * nothing and only checkNoData takes effect; e.g. deleting 5 from [5] leaves an empty list and
     * fades in the no-data layout. An id not in the list closes the activity.
     */
    public void deleteEnfermedad(long id){
        int position = getPositionByEnfermedadAnimalId(id,listEnfermedadesCuidado);
        if(position > -1) {
            enfermedadesCuidadoDb.removeEnfermedadAnimal(this, id, dataHolder.getCuidadoAnimalId());
            listEnfermedadesCuidado.remove(position);
            adapter.notifyItemRemoved(position);
            updateAdapter(id, null, false, true, false);
        }else{
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // Only RESULT_OK is handled for this request; a cancelled add leaves the list untouched.
        if (requestCode == ACTIVITY_ADD) { //Nuevo
            if (result == RESULT_OK) {
                // Missing long extras default to 0, and a zero disease id closes the activity
                // instead of adding a row.
                long enfermedadId = data.getLongExtra(ACTIVITY_ADD_ENFERMEDAD_ID, 0);
                long cuidadoAnimalId = data.getLongExtra(ACTIVITY_ADD_CUIDADO_ANIMAL_ID, 0);
                long animalId = data.getLongExtra(ACTIVITY_ADD_ANIMAL_ID, 0);
                String animal = data.getStringExtra(ACTIVITY_ADD_ANIMAL);
                String enfermedad = data.getStringExtra(ACTIVITY_ADD_ENFERMEDAD);
                long desde = data.getLongExtra(ACTIVITY_ADD_FECHA_DESDE, 0);
                long hasta = data.getLongExtra(ACTIVITY_ADD_FECHA_HASTA, 0);
                int activa = data.getIntExtra(ACTIVITY_ADD_ACTIVA, 0);
                String sintoma = data.getStringExtra(ACTIVITY_ADD_SINTOMAS);
                String tratamiento = data.getStringExtra(ACTIVITY_ADD_TRATAMIENTO);
                long tratamientoDesde = data.getLongExtra(ACTIVITY_ADD_TRATAMIENTO_DESDE, 0);
                long tratamientoHasta = data.getLongExtra(ACTIVITY_ADD_TRATAMIENTO_HASTA, 0);
                if(enfermedadId!=0) {
                    EnfermedadAnimal enfermedadAnimal = new EnfermedadAnimal(enfermedadId, cuidadoAnimalId, animalId, animal,
                            enfermedad, desde, hasta, activa, sintoma,tratamiento,tratamientoDesde,tratamientoHasta);
                    // Appended only to the in-memory list; save reads diseases from the database
                    // instead.
                    listEnfermedadesCuidado.add(enfermedadAnimal);
                    // avoidSet true switches to the list layout even though the list was empty
                    // before this add.
                    updateAdapter(0, enfermedadAnimal, true, false, false);
                }else{
                    finish();
                }
            }
        } else { //Doc Browser
            // Any non-ACTIVITY_ADD request code is passed here whatever its result code.
            DocumentPickHelper.onResult(requestCode, result, data, this);
        }
    }

    /**
     * Dismisses the dialog only while it is showing and the activity is not finishing, then
     * returns the server's CuidadoAnimal under CUIDADO_ANIMAL with RESULT_OK and finishes.
     */
    private void handleResponseOK(ProgressDialog dialog, CuidadoAnimal cuidadoAnimal) {
        Intent intent = new Intent();
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        if(edit) {
            Toasty.success(this, R.string.toast_edit_cuidado_ok, Toast.LENGTH_LONG).show();
        }else {
            Toasty.success(this, R.string.toast_save_cuidado_ok, Toast.LENGTH_LONG).show();
        }
        intent.putExtra(CUIDADO_ANIMAL,cuidadoAnimal);
        setResult(RESULT_OK,intent);
        finish();

    }
    /**
     * Leaves the activity open after the error toast; a retry rebuilds the task and disease lists
     * from the database.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        if(edit){
            Toasty.error(this, R.string.toast_edit_cuidado_ko, Toast.LENGTH_LONG).show();
        }else {
            Toasty.error(this, R.string.toast_save_cuidado_ko, Toast.LENGTH_LONG).show();
        }
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Posts the change to the UI thread, since API callbacks call these helpers. The flags are
     * tested in order add, remove, update, so only the first true one acts; id is used only by
     * remove and update.
     */
    private void updateAdapter(final long id, final EnfermedadAnimal da, final boolean add, final boolean remove, final boolean update){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if(add){
                        checkNoData(listEnfermedadesCuidado,false,true);
                        // The new item is always appended, so it sits at size minus one; e.g. a
                        // list of 3 inserts at position 2.
                        adapter.notifyItemInserted(listEnfermedadesCuidado.size() - 1);
                        lvEnfermedades.scrollToPosition(listEnfermedadesCuidado.size() - 1);
                    } else if(remove){
                        int position = getPositionByEnfermedadAnimalId(id,listEnfermedadesCuidado);
                        if(position > -1) {
                            adapter.notifyItemRemoved(position);
                        }
                        // Runs even when no position was found, so the empty layout appears after
                        // the last disease is removed.
                        checkNoData(listEnfermedadesCuidado,false,false);
                    } else if (update) {
                        int position = getPositionByEnfermedadAnimalId(id,listEnfermedadesCuidado);
                        if(position > -1) {
                            // Only the matching row is redrawn, then scrolled into view.
                            adapter.notifyItemChanged(position);
                            lvEnfermedades.scrollToPosition(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes without setResult, so the caller receives RESULT_CANCELED
        // and no CuidadoAnimal.
        super.onBackPressed();
    }
}
