/*
 * Shows the maintenance tasks stored locally for one weapon or equipment maintenance record, lets
 * the user add and remove them, and sends the whole record to the server. onCreate reads the
 * MantenimientoJSON and the edit and equipment flags from the launching Intent. It loads the tasks
 * for the record's two ids from TareasMantenimientoDbHelper into a list that the RecyclerView
 * adapter shares, and builds the floating add button. New tasks come back through onActivityResult
 * and removals through deleteTarea; both change that shared list and notify the adapter through
 * updateAdapter on the UI thread. The save button copies the local tasks into the JSON and calls
 * one of four ApiManager methods. On a zero status it clears the local tasks and finishes with the
 * server's record as the result; any other outcome shows an error toast and keeps the screen open.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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
import com.weldarel.dianary.Activity.Adapters.AddedTareaMantenimientoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientoJSONCallback;
import com.weldarel.dianary.Managers.DBHelpers.TareasMantenimientoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.JSONModels.TareaMantenimientoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoEquipamientoResponse;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class TareasMantenimientoActivity extends BaseActivity {

    private final String TAG = TareasMantenimientoActivity.class.getSimpleName();
    private RecyclerView lvTareas;
    /**
     * Request code for the add-task screen; onActivityResult takes the new task only under this
     * code and passes every other code to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;

    /**
     * Intent extra keys. MANTENIMIENTO_JSON, EDIT and IS_EQUIPAMIENTO are read from the launching
     * Intent, and the ACTIVITY_ADD_* keys from the add screen's result. MANTENIMIENTO_ARMA and
     * MANTENIMIENTO_EQUIPAMIENTO are used both to read the launching Intent and to return the
     * saved record.
     */
    public static final String MANTENIMIENTO_JSON = "mantenimientoJSON", ACTIVITY_ADD_TAREA_ID = "addTareaId", IS_EQUIPAMIENTO = "isEquipamiento",
                               ACTIVITY_ADD_MANTENIMIENTO_ARMA_ID = "addMantenimientoArmaId", ACTIVITY_ADD_MANTENIMIENTO_EQUIPAMIENTO_ID = "addMantenimientoEquipamientoId",
                               ACTIVITY_ADD_TIPO_TAREA_ID = "addTipoTareaId", ACTIVITY_ADD_TIPO_TAREA = "addTipoTarea", ACTIVITY_ADD_SUBTIPO_TAREA = "addSubtipoTarea",
                               ACTIVITY_ADD_DESCRIPCION = "addDescripcion", EDIT = "edit", MANTENIMIENTO_ARMA = "mantenimientoArma",
                               MANTENIMIENTO_EQUIPAMIENTO = "mantenimientoEquipamiento";

    /**
     * isEquipamiento picks the equipment API calls and messages over the weapon ones, and edit
     * picks the edit calls over the add calls; both are false when their extras are absent.
     */
    private boolean isEquipamiento = false, edit = false;
    
    /**
     * Record being saved; its weapon and equipment maintenance ids key every local task query and
     * removal, and its task JSON list is replaced on save when local tasks exist.
     */
    private MantenimientoJSON dataHolder = null;
    
    /**
     * Same list instance the adapter displays, so it must be changed before the matching notify
     * call for row positions to line up.
     */
    private ArrayList<TareaMantenimiento> listTareasMantenimiento;
    
    private ImageView imgMantenimiento;
    
    private TareasMantenimientoDbHelper tareasMantenimientoDb;
    
    private MantenimientoArma mantenimientoArma = null;
    private MantenimientoEquipamiento mantenimientoEquipamiento = null;
    
    private AddedTareaMantenimientoAdapter adapter;

    private FloatingActionMenu actionMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tareas_mantenimiento);
    
        this.dataHolder = (MantenimientoJSON) getIntent().getSerializableExtra(MANTENIMIENTO_JSON);
        this.mantenimientoArma = (MantenimientoArma) getIntent().getSerializableExtra(MANTENIMIENTO_ARMA);
        this.mantenimientoEquipamiento = (MantenimientoEquipamiento) getIntent().getSerializableExtra(MANTENIMIENTO_EQUIPAMIENTO);
        this.edit = getIntent().getBooleanExtra(EDIT, false);
        this.isEquipamiento = getIntent().getBooleanExtra(IS_EQUIPAMIENTO, false);
        // controlador, dataManager, currentActivity and perfilCazador are not declared in this
        // class, so they are inherited from BaseActivity.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
    
        this.setToolbarTitle(getString(R.string.title_tareas_mantenimiento));
        
        // A missing record is reported to Crashlytics and the activity is asked to finish.
        if (dataHolder == null) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING dataholder"));
            finish();
        }

        tareasMantenimientoDb = TareasMantenimientoDbHelper.getInstance(this);
    
        View btn_save = findViewById(R.id.save_mantenimiento_btn);
        
        btn_save.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The dialog stays up until handleResponseOK or handleResponseKO dismisses it;
                // both skip the dismiss when the activity is already finishing.
                final ProgressDialog progressDialog = CustomProgressDialog.show(TareasMantenimientoActivity.this,"", getString(R.string.dialog_cargando_general), true);
            
                progressDialog.show();
                // Tasks are read again from the database rather than taken from
                // listTareasMantenimiento. Only a non-empty result replaces the record's task
                // JSON, so with no local tasks the record keeps whatever task list it already
                // held.
                ArrayList<TareaMantenimiento> tareas = tareasMantenimientoDb.getTareasMantenimiento(TareasMantenimientoActivity.this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
                if (tareas != null && !tareas.isEmpty()) {
                    ArrayList<TareaMantenimientoJSON> jsonArray = new ArrayList<>();
                    for (TareaMantenimiento t:tareas) {
                        jsonArray.add(TareaMantenimientoJSON.createTareaMantenimientoJSONFromTareaMantenimiento(t));
                    }
                    dataHolder.setTareasMantenimientoJSON(jsonArray);
                }
                
                // Four branches: isEquipamiento chooses equipment or weapon endpoints and edit
                // chooses edit or add; for example, isEquipamiento false and edit true goes to
                // editMantenimientoArma.
                if (isEquipamiento) {
                    if (edit) {
                        controlador.getApiManager().editMantenimientoEquipamiento(TareasMantenimientoActivity.this,dataHolder.getCazadorId(),dataHolder,new MantenimientoEquipamientoJSONCallback() {
                            @Override
                            public void onMantenimientoEquipamientoRecibido(MantenimientoEquipamientoResponse mantenimientoEquipamientoResponse) {
                                // Status 0 is the success case: the local tasks for this record
                                // are cleared before the activity finishes with the returned
                                // record. Any other status leaves the local tasks in place for
                                // another save.
                                if (mantenimientoEquipamientoResponse.getStatus() == 0) {
                                    tareasMantenimientoDb.cleanTareasMantenimiento(TareasMantenimientoActivity.this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
                                    controlador.getDataManager().eliminarTareasMantenimientoMobile(TareasMantenimientoActivity.this);
                                    // Equipment branches pass null in the weapon slot and the
                                    // response's equipment record in the other.
                                    sendResponseOK(TareasMantenimientoActivity.this,progressDialog,null,mantenimientoEquipamientoResponse.getMantenimientoEquipamiento());
                                } else {
                                    sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                                }
                            }
    
                            @Override
                            public void onError(Exception e) {
                                // A request failure is logged to Crashlytics and then handled like
                                // a non-zero status.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                            }
                        });
                    } else {
                        controlador.getApiManager().addMantenimientoEquipamiento(TareasMantenimientoActivity.this,dataHolder.getCazadorId(),dataHolder,new MantenimientoEquipamientoJSONCallback() {
                            @Override
                            public void onMantenimientoEquipamientoRecibido(MantenimientoEquipamientoResponse mantenimientoEquipamientoResponse) {
                                if (mantenimientoEquipamientoResponse.getStatus() == 0) {
                                    tareasMantenimientoDb.cleanTareasMantenimiento(TareasMantenimientoActivity.this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
                                    controlador.getDataManager().eliminarTareasMantenimientoMobile(TareasMantenimientoActivity.this);
                                    sendResponseOK(TareasMantenimientoActivity.this,progressDialog,null,mantenimientoEquipamientoResponse.getMantenimientoEquipamiento());
                                } else {
                                    //Notificar error
                                    sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                                }
                            }
    
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                            }
                        });
                    }
                } else {
                    if (edit) {
                        controlador.getApiManager().editMantenimientoArma(TareasMantenimientoActivity.this,dataHolder.getCazadorId(),dataHolder,new MantenimientoArmaJSONCallback() {
                            @Override
                            public void onMantenimientoArmaRecibido(MantenimientoArmaResponse mantenimientoArmaResponse) {
                                // Same success and failure handling as the equipment branches, but
                                // the weapon record from the response is passed and the equipment
                                // slot is null.
                                if (mantenimientoArmaResponse.getStatus() == 0) {
                                    tareasMantenimientoDb.cleanTareasMantenimiento(TareasMantenimientoActivity.this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
                                    controlador.getDataManager().eliminarTareasMantenimientoMobile(TareasMantenimientoActivity.this);
                                    sendResponseOK(TareasMantenimientoActivity.this,progressDialog,mantenimientoArmaResponse.getMantenimientoArma(),null);
                                } else {
                                    sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                                }
                            }
    
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                            }
                        });
                    } else {
                        controlador.getApiManager().addMantenimientoArma(TareasMantenimientoActivity.this,dataHolder.getCazadorId(),dataHolder,new MantenimientoArmaJSONCallback() {
                            @Override
                            public void onMantenimientoArmaRecibido(MantenimientoArmaResponse mantenimientoArmaResponse) {
                                if (mantenimientoArmaResponse.getStatus() == 0) {
                                    tareasMantenimientoDb.cleanTareasMantenimiento(TareasMantenimientoActivity.this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
                                    controlador.getDataManager().eliminarTareasMantenimientoMobile(TareasMantenimientoActivity.this);
                                    sendResponseOK(TareasMantenimientoActivity.this,progressDialog,mantenimientoArmaResponse.getMantenimientoArma(),null);
                                } else {
                                    //Notificar error
                                    sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                                }
                            }
    
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                sendResponseKO(TareasMantenimientoActivity.this,progressDialog);
                            }
                        });
                    }
                }
            }
        });
        
        // The list built here is the one the adapter wraps; later inserts and removals change this
        // same instance.
        listTareasMantenimiento = tareasMantenimientoDb.getTareasMantenimiento(this,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
        
        this.lvTareas = (RecyclerView) findViewById(R.id.lvTareasMantenimiento);
        this.lvTareas.setLayoutManager(new CustomLinearLayoutManager(this));
        
        adapter = new AddedTareaMantenimientoAdapter(this, listTareasMantenimiento);
        lvTareas.setAdapter(adapter);
    
        // First pass runs with dont_animate false, so a record with no stored tasks fades the
        // empty view in.
        checkNoData(listTareasMantenimiento,false,false);
        floatingButtonMenu();
    }
    
    /**
     * Switches between the empty view (lvTareasNo plus the info layout) and the list container
     * lvTareasSi. The empty view wins when force_no_data is set, or when dont_animate is false and
     * the list is non-null with size 0; a null list therefore shows the list container. Nothing
     * changes if the layout has no lvTareasNo.
     */
    private void checkNoData(List<TareaMantenimiento> saved_cargas, boolean force_no_data, boolean dont_animate) {
        ScrollView lvTareasNo = (ScrollView) findViewById(R.id.lvTareasNo);
        LinearLayout lvTareasSi = (LinearLayout) findViewById(R.id.lvTareasSi);
        LinearLayout mantenimiento_info_layout = (LinearLayout) findViewById(R.id.tarea_mantenimiento_info_layout);
        if (lvTareasNo != null) {
            if (force_no_data || (!dont_animate && saved_cargas != null && saved_cargas.size() == 0)) {
                // Fade in the empty view
                lvTareasNo.setAlpha(0.0f);
                lvTareasNo.setVisibility(View.VISIBLE);
                // Fades from alpha 0 to 1 over 3000 ms; passing null clears any listener an
                // earlier animation on this view left behind.
                lvTareasNo.animate().alpha(1.0f).setDuration(3000).setListener(null);
                lvTareasSi.setVisibility(View.GONE);
                mantenimiento_info_layout.setVisibility(View.VISIBLE);
            } else {
                lvTareasNo.setVisibility(View.GONE);
                lvTareasSi.setVisibility(View.VISIBLE);
                mantenimiento_info_layout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Builds a floating button with a quarter-circle menu spanning 180 to 270 degrees attached to
     * it; tapping the button itself opens the add screen for this record.
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this); // Create an iconF
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();
    
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
    
        FloatingActionMenu.Builder actionMenuBuilder = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton);
    
        actionMenu = actionMenuBuilder.build();
    
        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intentAdd = new Intent(TareasMantenimientoActivity.this, AddTareaMantenimientoActivity.class);
                // The ids go out under these literal keys, which are separate from the
                // ACTIVITY_ADD_* keys read back from the result.
                intentAdd.putExtra("mantenimientoArmaId",dataHolder.getMantenimientoArmaId());
                intentAdd.putExtra("mantenimientoEquipamientoId",dataHolder.getMantenimientoEquipamientoId());
                intentAdd.putExtra(IS_EQUIPAMIENTO,isEquipamiento);
                // REORDER_TO_FRONT brings an already running add screen in this task to the front
                // instead of starting another one.
                intentAdd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The add screen's answer arrives in onActivityResult under ACTIVITY_ADD.
                startActivityForResult(intentAdd, ACTIVITY_ADD);
            }
        });
    }
    
    /**
     * Linear scan that returns the first index whose task id matches, or -1 for a null, empty or
     * non-matching list; for example, ids [5, 9, 12] with tareaId 9 give 1.
     */
    private int getPositionByTareaMantenimientoId(long tareaId, List<TareaMantenimiento> tareasMantenimiento) {
        if (tareasMantenimiento != null && !tareasMantenimiento.isEmpty()) {
            for (int i = 0; i < tareasMantenimiento.size(); i++) {
                if (tareasMantenimiento.get(i).getTareaId() == tareaId) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Removes the task from the database at once, then leaves the list removal and adapter
     * notification to updateAdapter on the UI thread. An id not found in the list finishes the
     * activity without touching the database.
     */
    public void deleteTarea(long tareaId) {
        int position = getPositionByTareaMantenimientoId(tareaId,listTareasMantenimiento);
        if (position > -1) {
            tareasMantenimientoDb.removeTareaMantenimiento(this,tareaId,dataHolder.getMantenimientoArmaId(),dataHolder.getMantenimientoEquipamientoId());
            // Only the delete flag is set; the position is looked up again inside the Runnable,
            // against the list as it stands when it runs.
            updateAdapter(tareaId, null, false, true, false);
        } else {
            finish();
        }
    }
    
    /**
     * Closes the dialog, shows the success toast for the current mode, and finishes with
     * RESULT_OK, carrying the one record that matches the mode; the argument for the other mode is
     * not read.
     */
    private void handleResponseOK(final ProgressDialog dialog, MantenimientoArma mantenimientoArma, MantenimientoEquipamiento mantenimientoEquipamiento) {
        final Intent data = new Intent();
    
        if (dialog != null && dialog.isShowing() && !isFinishing())
            dialog.dismiss();
    
        if (!isEquipamiento) {
            if (edit) {
                Toasty.success(this, R.string.toast_edit_mantenimiento_arma_ok, Toast.LENGTH_LONG).show();
            } else {
                Toasty.success(this, R.string.toast_save_mantenimiento_arma_ok, Toast.LENGTH_LONG).show();
            }
            data.putExtra(MANTENIMIENTO_ARMA,mantenimientoArma);
        } else {
            if (edit) {
                Toasty.success(this, R.string.toast_edit_mantenimiento_equipamiento_ok, Toast.LENGTH_LONG).show();
            } else {
                Toasty.success(this, R.string.toast_save_mantenimiento_equipamiento_ok, Toast.LENGTH_LONG).show();
            }
            data.putExtra(MANTENIMIENTO_EQUIPAMIENTO,mantenimientoEquipamiento);
        }
        // The record goes back under MANTENIMIENTO_ARMA or MANTENIMIENTO_EQUIPAMIENTO, the same
        // keys used to read it at launch.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    /**
     * Shows the error toast for the current mode and closes the dialog but does not finish, so the
     * user stays on the screen with the local tasks intact.
     */
    private void handleResponseKO(final ProgressDialog dialog) {
        if (!isEquipamiento) {
            if (edit) {
                Toasty.error(this, R.string.toast_edit_mantenimiento_arma_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(this, R.string.toast_save_mantenimiento_arma_ko, Toast.LENGTH_LONG).show();
            }
    
        } else {
            if (edit) {
                Toasty.error(this, R.string.toast_edit_mantenimiento_equipamiento_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(this, R.string.toast_save_mantenimiento_equipamiento_ko, Toast.LENGTH_LONG).show();
            }
        }
        if (dialog != null && dialog.isShowing() && !isFinishing())
            dialog.dismiss();
    }
    
    /**
     * Only a RESULT_OK under ACTIVITY_ADD adds a row; a cancelled result changes nothing. Each
     * extra falls back to 0 or null, and a tareaId of 0 counts as no task and finishes this
     * activity. A valid task is appended before updateAdapter reports the insert at the last
     * index; for example, with 3 rows the new one lands at index 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TareaMantenimiento mt_jsonadd = null;
        switch(requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    long tareaId = data.getLongExtra(ACTIVITY_ADD_TAREA_ID,0);
                    long mantenimientoArmaId = data.getLongExtra(ACTIVITY_ADD_MANTENIMIENTO_ARMA_ID,0);
                    long mantenimientoEquipamientoId = data.getLongExtra(ACTIVITY_ADD_MANTENIMIENTO_EQUIPAMIENTO_ID,0);
                    long tipoId = data.getLongExtra(ACTIVITY_ADD_TIPO_TAREA_ID,0);
                    String tipoTarea = data.getStringExtra(ACTIVITY_ADD_TIPO_TAREA);
                    String subtipoTarea = data.getStringExtra(ACTIVITY_ADD_SUBTIPO_TAREA);
                    String descripcion = data.getStringExtra(ACTIVITY_ADD_DESCRIPCION);
                    if (tareaId != 0) {
                        mt_jsonadd = new TareaMantenimiento(tareaId,mantenimientoArmaId,mantenimientoEquipamientoId,tipoId,tipoTarea,subtipoTarea,descripcion);
                        listTareasMantenimiento.add(mt_jsonadd);
                        updateAdapter(0, mt_jsonadd, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            default:
                // Every other request code is passed to DocumentPickHelper along with this
                // activity.
                DocumentPickHelper.onResult(requestCode, resultCode, data,this);
        }
    }
    
    /**
     * Applies one list change on the UI thread, and nothing happens while the adapter is still
     * null. Only the first true flag among insert, delete and modified is acted on. Insert expects
     * the item to be appended already, delete removes it from the list here, and modified only
     * refreshes and scrolls to the existing row.
     */
    private void updateAdapter(final long tareaMantenimientoId, final TareaMantenimiento tareaMantenimiento, final boolean insert, final boolean delete, final boolean modified) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (insert) {
                        // dont_animate true sends checkNoData to its list branch, so the list
                        // container is shown even if the empty view was visible before the first
                        // insert.
                        checkNoData(listTareasMantenimiento,false,true);
                        adapter.notifyItemInserted(listTareasMantenimiento.size() - 1);
                        lvTareas.scrollToPosition(listTareasMantenimiento.size() - 1);
                    } else if (delete) {
                        // The position is looked up before the entry is removed from the list, so
                        // the adapter is told which row went away.
                        int position = findPositionByTareaMantenimientoId(TareasMantenimientoActivity.this,tareaMantenimientoId,listTareasMantenimiento);
                        if (position > -1) {
                            listTareasMantenimiento.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // Runs after the removal, so deleting the last remaining row fades the
                        // empty view back in.
                        checkNoData(listTareasMantenimiento,false,false);
                    } else if (modified) {
                        int position = findPositionByTareaMantenimientoId(TareasMantenimientoActivity.this,tareaMantenimientoId,listTareasMantenimiento);
                        if (position > -1) {
                            adapter.notifyItemChanged(position);
                            lvTareas.scrollToPosition(position);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Static pass-throughs give code that holds an activity reference access to its private state
     * and handlers; each one reads or forwards to the matching instance member.
     */
    public static MantenimientoJSON getDataHolder(TareasMantenimientoActivity activity) {
        return activity.dataHolder;
    }
    
    public static AddedTareaMantenimientoAdapter getAdapter(TareasMantenimientoActivity activity) {
        return activity.adapter;
    }
    
    public static int findPositionByTareaMantenimientoId(TareasMantenimientoActivity activity, long tareaId, ArrayList<TareaMantenimiento> list) {
        return activity.getPositionByTareaMantenimientoId(tareaId, list);
    }
    
    public static ArrayList getListTareasMantenimiento(TareasMantenimientoActivity activity) {
        return activity.listTareasMantenimiento;
    }
    public static boolean isEquipamientoMode(TareasMantenimientoActivity activity) {
        return activity.isEquipamiento;
    }
    public static boolean isEditMode(TareasMantenimientoActivity activity) {
        return activity.edit;
    }
    public static RecyclerView getLvTareas(TareasMantenimientoActivity activity) {
        return activity.lvTareas;
    }
    /**
     * Always passes force_no_data as false, with b as the dont_animate flag, so b true always
     * shows the list container.
     */
    public static void updateNoDataState(TareasMantenimientoActivity activity, ArrayList list, boolean b) {
        activity.checkNoData(list,false,b);
    }
    public static TareasMantenimientoDbHelper getTareasMantenimientoDb(TareasMantenimientoActivity activity) {
        return activity.tareasMantenimientoDb;
    }
    /**
     * Called from the API callbacks in the save handler; forwards to handleResponseOK, which ends
     * the activity.
     */
    public static void sendResponseOK(TareasMantenimientoActivity activity, ProgressDialog dialog, MantenimientoArma mantenimientoArma, MantenimientoEquipamiento mantenimientoEquipamiento) {
        activity.handleResponseOK(dialog,mantenimientoArma,mantenimientoEquipamiento);
    }
    public static void sendResponseKO(TareasMantenimientoActivity activity, ProgressDialog progressDialog) {
        activity.handleResponseKO(progressDialog);
    }
    
    /**
     * Only delegates to the default behaviour, so leaving with back returns the default cancelled
     * result and keeps the local tasks, since they are cleared only after a successful save.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
