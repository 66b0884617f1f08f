/*
 * Lists the care tasks stored for one CuidadoAnimal record, loading them through
 * TareasCuidadoDbHelper with the id from the CuidadoJSON extra. The floating button opens
 * AddTareaCuidadoActivity, and its result is turned into a TareaCuidado that is appended to
 * listTareasCuidado. deleteTarea removes a task from the database and the list. In every case the
 * activity edits the list first and then notifies the adapter by position, and checkNoData
 * switches between the list layout and the empty-state layout. The diseases button opens
 * EnfermedadesCuidadoActivity, whose OK result is passed back to this activity's caller before it
 * finishes.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.AddedTareaCuidadoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.TareasCuidadoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class TareasCuidadoActivity extends BaseActivity {

    /**
     * The CUIDADO_* and EDIT keys are used both for incoming extras and for the extras sent to
     * EnfermedadesCuidadoActivity; the ACTIVITY_ADD_* keys are read from the result intent of
     * AddTareaCuidadoActivity.
     */
    public static final String CUIDADO_JSON = "cuidadoJSON";
    public static final String CUIDADO_ANIMAL = "cuidadoAnimal";
    public static final String EDIT = "edit";
    public static final String ACTIVITY_ADD_CUIDADO_ANIMAL_ID = "addCuidadoAnimalId";
    public static final String ACTIVITY_ADD_TAREA_ID = "addTareaId";
    public static final String ACTIVITY_ADD_TIPO_TAREA_ID = "addTipoTareaId";
    public static final String ACTIVITY_ADD_TIPO_TAREA = "addTipoTarea";
    public static final String ACTIVITY_ADD_SUBTIPO_TAREA = "addSubtipoTarea";
    public static final String ACTIVITY_ADD_DESCRIPCION = "addDescripcion";
    public static final String ACTIVITY_ADD_MUDA = "addMuda";
    public static final String ACTIVITY_ADD_MEDICAMENTO = "addMedicamento";
    public static final String ACTIVITY_ADD_FECHA_RENOVACION = "addFechaRenovacion";
    /**
     * Request codes that onActivityResult switches on; any other code is handed to
     * DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_ENFERMEDADES = 2;

    private final String TAG = "TareasCuidadoActivity";

    private FloatingActionMenu actionMenu;
    private Button seeDiseasesBtn;
    private TareasCuidadoDbHelper tareasCuidadoDb;
    private RecyclerView lvTareas;
    private ArrayList<TareaCuidado> listTareasCuidado;
    private AddedTareaCuidadoAdapter adapter;
    /**
     * When true, the CuidadoAnimal and the edit flag are forwarded to the diseases screen;
     * otherwise only the CuidadoJSON is sent.
     */
    private boolean edit = false;
    private CuidadoJSON dataHolder = null;
    private CuidadoAnimal cuidadoAnimal = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tareas_cuidado);

        // All three extras are optional at this point; EDIT defaults to false when absent.
        dataHolder = (CuidadoJSON) getIntent().getSerializableExtra(CUIDADO_JSON);
        cuidadoAnimal = (CuidadoAnimal) getIntent().getSerializableExtra(CUIDADO_ANIMAL);
        edit = getIntent().getBooleanExtra(EDIT, false);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setActionBarTitle(getString(R.string.title_tareas_cuidado));

        // Without dataHolder there is no cuidadoAnimalId to load tasks for, so the error is
        // reported and the activity finishes; the return stops the rest of setup from
        // dereferencing null.
        if (dataHolder == null) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING dataholder"));
            finish();
            return;
        }

        tareasCuidadoDb = TareasCuidadoDbHelper.getInstance(this);

        seeDiseasesBtn = (Button) findViewById(R.id.see_diseases_btn);
        seeDiseasesBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(TareasCuidadoActivity.this, EnfermedadesCuidadoActivity.class);
                intent.putExtra(TareasCuidadoActivity.CUIDADO_JSON, dataHolder);
                if (edit) {
                    intent.putExtra(TareasCuidadoActivity.CUIDADO_ANIMAL, cuidadoAnimal);
                    intent.putExtra(TareasCuidadoActivity.EDIT, edit);
                }
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, ACTIVITY_ENFERMEDADES);
            }
        });


        // The list is loaded once here; later changes are applied to it in memory alongside the
        // database calls, not by reloading.
        listTareasCuidado = tareasCuidadoDb.getTareasCuidado(this, dataHolder.getCuidadoAnimalId());

        lvTareas = (RecyclerView) findViewById(R.id.lvTareasCuidado);
        lvTareas.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new AddedTareaCuidadoAdapter(this, listTareasCuidado);
        lvTareas.setAdapter(adapter);

        // Initial state: a list with zero entries shows the empty-state layout, any other size
        // shows the task list.
        checkNoData(listTareasCuidado, false, false);

        floatingButtonMenu();
    }

    /**
     * The menu is built with the sub-action builder unused, so no sub-buttons are added; the 180
     * to 270 degree arc and radius only configure the menu attached to the main button.
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        actionButton.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
                Intent intent = new Intent(TareasCuidadoActivity.this, AddTareaCuidadoActivity.class);
                // The id is sent under the literal key "cuidadoAnimalId", not under one of this
                // class's constants.
                intent.putExtra("cuidadoAnimalId", dataHolder.getCuidadoAnimalId());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, ACTIVITY_ADD);
            }
        });
    }

    /**
     * forceNo shows the empty state regardless of data; skipNoneData suppresses the size check so
     * a non-forced call always shows the list. Example: data of size 0 with both flags false shows
     * the empty state, while the same data with skipNoneData true shows the list layout.
     */
    private void checkNoData(List<TareaCuidado> data, boolean forceNo, boolean skipNoneData) {
        ScrollView error_sin_tarea = (ScrollView) findViewById(R.id.lvTareasNo);
        LinearLayout layout_tareas = (LinearLayout) findViewById(R.id.lvTareasSi);
        LinearLayout layoutInfoAdd = (LinearLayout) findViewById(R.id.tarea_cuidado_info_layout);

        // If the empty-state view is not in the layout, no visibility is changed at all.
        if (error_sin_tarea != null) {
            if (forceNo || (!skipNoneData && data != null && data.size() == 0)) {
                // Fade the empty-state view in
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(error_sin_tarea, 0.0F, View.VISIBLE, 1.0F)
                        .setDuration(3000L)
                        .setListener(null);
                layout_tareas.setVisibility(View.GONE);
                layoutInfoAdd.setVisibility(View.VISIBLE);
            } else {
                error_sin_tarea.setVisibility(View.GONE);
                layout_tareas.setVisibility(View.VISIBLE);
                layoutInfoAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search comparing each item's getTareaId; returns the first matching index, or -1 for
     * a null list, an empty list or no match.
     */
    private int getPositionByTareaCuidadoId(long tareaCuidadoId, List<TareaCuidado> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTareaId() == tareaCuidadoId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Exactly one of isAdd, isDelete or isUpdate is acted on, checked in that order; the work is
     * posted to the UI thread so it can be called from any thread.
     */
    private void updateAdapter(final long tareaId, final TareaCuidado tareaAdded, final boolean isAdd, final boolean isDelete, final boolean isUpdate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (isAdd) {
                        // La lista ya esta actualizada, solo deberiamos hacer un check por si estaba "No, hay data" para mostrar el otro layout
                        checkNoData(listTareasCuidado, false, true);
                        // The new item is expected at the end of the list. Example: after
                        // appending to a list of 2, size is 3, so position 2 is inserted and
                        // scrolled to.
                        adapter.notifyItemInserted(listTareasCuidado.size() - 1);
                        lvTareas.scrollToPosition(listTareasCuidado.size() - 1);
                    } else if (isDelete) {
                        // The position is looked up in the list as it is now; if the item has
                        // already been removed, the lookup returns -1 and only the empty-state
                        // check below runs.
                        int ret = getPositionByTareaCuidadoId(tareaId, listTareasCuidado);
                        if (ret > -1) {
                            adapter.notifyItemRemoved(ret);
                        }
                        checkNoData(listTareasCuidado, false, false);
                    } else if (isUpdate) {
                        // An id not in the list leaves the view untouched.
                        int ret = getPositionByTareaCuidadoId(tareaId, listTareasCuidado);
                        if (ret > -1) {
                            adapter.notifyItemChanged(ret);
                            lvTareas.scrollToPosition(ret);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the task from the database and from the list at its current position, then notifies
     * that position; updateAdapter afterwards re-runs the empty-state check so deleting the last
     * task shows the empty layout.
     */
    public void deleteTarea(long idtarea) {
        int ret = getPositionByTareaCuidadoId(idtarea, listTareasCuidado);
        if (ret > -1) {
            tareasCuidadoDb.removeTareaCuidado(this, idtarea, dataHolder.getCuidadoAnimalId());
            listTareasCuidado.remove(ret);
            adapter.notifyItemRemoved(ret);
            updateAdapter(idtarea, null, false, true, false);
        } else {
            // An id that is not in the list ends the activity instead of changing anything.
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    // Every missing extra falls back to 0 or null; a tarea id of 0 is treated
                    // below as a failed add.
                    long id = data.getLongExtra(TareasCuidadoActivity.ACTIVITY_ADD_TAREA_ID, 0L);
                    long cuidadoAnimlId = data.getLongExtra(TareasCuidadoActivity.ACTIVITY_ADD_CUIDADO_ANIMAL_ID, 0L);
                    long tipoId = data.getLongExtra(TareasCuidadoActivity.ACTIVITY_ADD_TIPO_TAREA_ID, 0L);
                    String tipo = data.getStringExtra(TareasCuidadoActivity.ACTIVITY_ADD_TIPO_TAREA);
                    String subTipo = data.getStringExtra(TareasCuidadoActivity.ACTIVITY_ADD_SUBTIPO_TAREA);
                    String descripcion = data.getStringExtra(TareasCuidadoActivity.ACTIVITY_ADD_DESCRIPCION);
                    int muda = data.getIntExtra(TareasCuidadoActivity.ACTIVITY_ADD_MUDA, 0);
                    String medicamento = data.getStringExtra(TareasCuidadoActivity.ACTIVITY_ADD_MEDICAMENTO);
                    long fechaRen = data.getLongExtra(TareasCuidadoActivity.ACTIVITY_ADD_FECHA_RENOVACION, 0L);
                    // Only a non-zero id is appended; the new task goes at the end of the list,
                    // matching the position updateAdapter notifies.
                    if (id != 0L) {
                        TareaCuidado newModelAdded = new TareaCuidado(id, cuidadoAnimlId, tipoId, tipo, subTipo, descripcion, muda, medicamento, fechaRen);
                        listTareasCuidado.add(newModelAdded);
                        updateAdapter(0L, newModelAdded, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            // This screen finishes after the diseases screen returns whatever the result; only
            // RESULT_OK forwards its CuidadoAnimal to the caller with RESULT_OK.
            case ACTIVITY_ENFERMEDADES: // Enfermedades
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra(CUIDADO_ANIMAL, (CuidadoAnimal) data.getSerializableExtra(CUIDADO_ANIMAL));
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                // Request codes other than the two above are delegated to DocumentPickHelper with
                // this activity as context.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
