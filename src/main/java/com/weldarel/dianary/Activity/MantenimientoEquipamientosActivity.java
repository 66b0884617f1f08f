/*
 * Shows the MantenimientoEquipamiento entries for one Equipamiento and keeps the list in step with
 * the screens it launches. The Equipamiento and the list arrive as serializable Intent extras, and
 * the list is handed to a RecyclerView adapter. Add, edit, delete and invoice results come back
 * through onActivityResult. That method changes the list, calls updateAdapter to notify the
 * adapter on the UI thread, and recomputes the static in-progress flag that onBackPressed returns
 * to the caller. A separate path asks for media and camera permissions and, once they are granted,
 * opens a document-provider dialog for a pending entry.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MantenimientoEquipamientosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DocumentResults so this activity can be passed to DocumentPickHelper as the receiver
 * of picked documents.
 */
public class MantenimientoEquipamientosActivity extends BaseActivity implements DocumentResults {

    /**
     * Intent extra key for the Equipamiento read in onCreate. It may be absent, in which case
     * equipment details fall back to the first list entry.
     */
    public static final String EQUIPAMIENTO = "equipamiento";
    private static String TAG = MantenimientoEquipamientosActivity.class.getSimpleName();
    private DataManager dataManager;
    private Equipamiento equipamiento;
    /**
     * Received from the launching Intent and passed to the adapter. Each change made in
     * onActivityResult is followed by an adapter notification.
     */
    private ArrayList<MantenimientoEquipamiento> listMantenimientosEquipamiento;
    private MantenimientoEquipamientosAdapter adapter;
    private RecyclerView lvMantenimientosEquipamientos;
    private FloatingActionButton actionButton;
    private FloatingActionMenu actionMenu;
    private PerfilCazador perfilCazador;
    public static final String ADD_MANTENIMIENTO_EQUIPAMIENTO = "addMantenimientoEquipamiento";
    /**
     * When the launching Intent sets this true, onCreate triggers the add button at once, so the
     * add screen opens without a tap.
     */
    private boolean addMantenimientoEquipamiento;
    public static final String MANTENIMIENTO_EQUIPAMIENTO_EXTRA = "mantenimientoEquipamiento";
    /**
     * Static, so one value is shared by every instance of this activity. It is recomputed by
     * checkMantenimientoEquipamientoEnCurso after each list change and sent back in onBackPressed.
     */
    private static boolean MANTENIMIENTO_EN_CURSO;

    /**
     * Request codes for startActivityForResult, each with its own case in onActivityResult. Any
     * other request code is passed to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    public static final int ACTIVITY_FACTURA = 4;

    /**
     * Result extra keys read for delete and invoice results. A value of 0 is taken as missing,
     * because 0 is the default given to getLongExtra.
     */
    public static final String MANTENIMIENTO_EQUIPAMIENTO_MANTENIMIENTO_EQUIPAMIENTO_ID = "mantenimientoEquipamientoId";
    public static final String MANTENIMIENTO_EQUIPAMIENTO_DOCUMENTO_ID = "documentoId";

    /**
     * Request code matched in onRequestPermissionsResult so this activity's permission request is
     * told apart from others.
     */
    private static int CODIGO_PERMISOS = 333;
    /**
     * Entry waiting for the permission answer. It is set before the request and cleared only after
     * the dialog is shown, so a refusal leaves it in place.
     */
    private MantenimientoEquipamiento mantenimientoEquipamientoPendiente;

    /**
     * The flag becomes true as soon as one entry has estadoId 2, and the scan stops there;
     * otherwise it ends false. Example: estadoIds [1, 2, 3] stop at index 1 with true, while [1,
     * 3] leave it false.
     */
    private void checkMantenimientoEquipamientoEnCurso() {

        // On a null or empty list the flag is cleared.
        MANTENIMIENTO_EN_CURSO = false;
        if(this.listMantenimientosEquipamiento != null && this.listMantenimientosEquipamiento.size() > 0){
            for(MantenimientoEquipamiento mantenimientoEquipamiento : this.listMantenimientosEquipamiento){
                if(mantenimientoEquipamiento.getEstadoId() == 2L){
                    MANTENIMIENTO_EN_CURSO = true;
                    break;
                }else {
                    MANTENIMIENTO_EN_CURSO = false;
                }
            }
        }
    }

    /**
     * Returns the equipment id and the in-progress flag to the caller with RESULT_OK. With neither
     * an Equipamiento nor any entries, no result is set and finish is not called.
     */
    @Override
    public void onBackPressed() {
        if (null == this.equipamiento && (this.listMantenimientosEquipamiento == null || this.listMantenimientosEquipamiento.isEmpty())) {
            return;
        }

        Intent resultData = new Intent();

        if(equipamiento != null)
            resultData.putExtra("equipamientoId", equipamiento.getEquipamientoId());
        else{
            // The early return above means that when equipamiento is null the list is non-null and
            // non-empty, so get(0) stays in range.
            if (this.listMantenimientosEquipamiento != null && this.listMantenimientosEquipamiento.get(0) != null){
                resultData.putExtra("equipamientoId", this.listMantenimientosEquipamiento.get(0).getEquipamientoId());
            }
        }

        resultData.putExtra("mantenimientoEquipamientoEnCurso", MANTENIMIENTO_EN_CURSO);
        setResult(RESULT_OK, resultData);
        finish();
    }

    /**
     * Extras are read first, because the title, the flag, the adapter and the no-data view all
     * depend on them. controlador must be assigned before dataManager is taken from it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mantenimientos_equipamiento);

        this.equipamiento = (Equipamiento) getIntent().getSerializableExtra(EQUIPAMIENTO);
        // May be null when the extra is missing. The title, the flag check and the no-data check
        // each treat null as no entries.
        this.listMantenimientosEquipamiento = (ArrayList<MantenimientoEquipamiento>) getIntent().getSerializableExtra("servicio_mantenimientos_equipamientos");
        this.addMantenimientoEquipamiento = getIntent().getBooleanExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO, false);
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        currentActivity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        this.setTituloSubtituloPantalla();

        checkMantenimientoEquipamientoEnCurso();


        lvMantenimientosEquipamientos = (RecyclerView) findViewById(R.id.lvMantenimientoEquipamiento);
        lvMantenimientosEquipamientos.setLayoutManager(new CustomLinearLayoutManager(this));
        this.adapter = new MantenimientoEquipamientosAdapter(this, this.listMantenimientosEquipamiento);
        lvMantenimientosEquipamientos.setAdapter(adapter);

        // With both flags false, the no-data view appears only for a non-null empty list; a null
        // list keeps it hidden.
        this.checkNoData(this.listMantenimientosEquipamiento, false, false);

        floatingButtonMenu();

        if (this.addMantenimientoEquipamiento) {
            // Removing the extra stops this Intent from asking for the auto-open again if it is
            // read later. The click needs the button built by floatingButtonMenu.
            if (getIntent().hasExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO)) {
                getIntent().removeExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO);
            }

            if (actionButton != null)
                actionButton.performClick();
        }
    }

    /**
     * The view is shown when isServiceEmpty is true, or when forceHidden is false and the list is
     * non-null with size 0. In every other case, including a null list, it is GONE. Nothing
     * happens if the layout lacks the view.
     */
    private void checkNoData(final List<MantenimientoEquipamiento> listMantenimientosEquipamiento,
                             boolean isServiceEmpty, boolean forceHidden) {
        final ScrollView lvNoData = (ScrollView) findViewById(R.id.lvNoDataMantenimientoEquipamiento);
        if (lvNoData != null) {
            if (isServiceEmpty || (!forceHidden && listMantenimientosEquipamiento != null && listMantenimientosEquipamiento.size() == 0)) {
                lvNoData.setVisibility(View.VISIBLE);
                // The second alpha call replaces the pending first one, so the view animates to
                // full opacity over 3000 ms from its current alpha. The listener is set to null so
                // no earlier listener fires.
                lvNoData.animate().alpha(0.0f).setStartDelay(0).alpha(1.0f).setDuration(3000).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the round expand button and an arc menu from 180 to 270 degrees attached to it. The
     * button's click opens the add screen for the current equipment.
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        {
            actionMenu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(180)
                    .setEndAngle(270)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                    .attachTo(actionButton)
                    .build();
        }

        this.dataManager = controlador.getDataManager();

        // CustomSafeClickListener routes taps to performClick. When the app is offline or the
        // server is down, a toast is shown and no Intent is built.
        actionButton.setOnClickListener(new CustomSafeClickListener() {


            @Override
            public void performClick(View view) {

                MantenimientoEquipamientosActivity context = MantenimientoEquipamientosActivity.this;
                if (!context.controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(context, AddMantenimientoEquipamientoActivity.class);
                // The equipment comes from the Equipamiento intent extra, or else from the first
                // maintenance entry. The add screen receives its id and name.
                Equipamiento equipamientoActual = getEquipamiento(context);
                if (equipamientoActual != null) {
                    intent.putExtra("EQUIPAMIENTOID", equipamientoActual.getEquipamientoId());
                    intent.putExtra("NOMBREEQUIPAMIENTO", equipamientoActual.getNombreEquipamiento());
                } else if (context.listMantenimientosEquipamiento != null && !context.listMantenimientosEquipamiento.isEmpty()) {
                    intent.putExtra("EQUIPAMIENTOID", context.listMantenimientosEquipamiento.get(0).getEquipamientoId());
                    intent.putExtra("NOMBREEQUIPAMIENTO", context.listMantenimientosEquipamiento.get(0).getEquipamiento());
                }
                // REORDER_TO_FRONT brings an AddMantenimientoEquipamientoActivity already in the
                // task to the front instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The saved entry comes back under MANTENIMIENTO_EQUIPAMIENTO_EXTRA and is
                // appended in the ACTIVITY_ADD case of onActivityResult.
                context.startActivityForResult(intent, ACTIVITY_ADD);


            }
        });

    }

    /**
     * Linear scan that returns the index of the first entry whose id matches. It returns -1 for a
     * null or empty list or for no match. Example: ids [7, 9, 12] and id 9 give 1, while id 5
     * gives -1.
     */
    private int getPositionByMantenimientoEquipamientoId(long idMantenimientoEquipamiento, List<MantenimientoEquipamiento> listaMantenimientosEquipamiento) {
        if (listaMantenimientosEquipamiento != null && !listaMantenimientosEquipamiento.isEmpty()) {
            for (int position = 0; position < listaMantenimientosEquipamiento.size(); position++) {
                if (listaMantenimientosEquipamiento.get(position).getMantenimientoEquipamientoId() == idMantenimientoEquipamiento) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * The title shows the entry count, 0 for a null list. The subtitle prefers the first entry's
     * equipment name, then the Equipamiento's name; if neither exists, the subtitle is left
     * unchanged.
     */
    private void setTituloSubtituloPantalla() {
        setTitulo(getString(R.string.MantenimientosEquipamientosActivity_title, this.listMantenimientosEquipamiento != null ? this.listMantenimientosEquipamiento.size() : 0));
        if (null != this.listMantenimientosEquipamiento && this.listMantenimientosEquipamiento.size() > 0) {
            setSubtitulo(this.listMantenimientosEquipamiento.get(0).getEquipamiento());
        } else if (null != this.equipamiento && this.equipamiento.getNombreEquipamiento() != null) {
            setSubtitulo(this.equipamiento.getNombreEquipamiento());
        }
    }

    /**
     * This and the static accessors below take the activity explicitly. They are used from the
     * click listener and from the Runnable in updateAdapter.
     */
    public static Equipamiento getEquipamiento(final MantenimientoEquipamientosActivity activity) {
        return activity.equipamiento;
    }

    /**
     * Applies one list change to the RecyclerView on the UI thread. The flags are checked in the
     * order update, delete, isModify, and only the first true one acts. The update branch assumes
     * the entry was appended: a list grown from 3 to 4 entries notifies and scrolls to index 3.
     * Delete and modify look up the id in the current list and skip the notification on -1.
     */
    private void updateAdapter(final long idMantenimientoEquipamiento, final MantenimientoEquipamiento mantenimientoEquipamiento, final boolean update, final boolean delete, final boolean isModify) {
        runOnUiThread(new Runnable() {
            public void run() {
                final MantenimientoEquipamientosActivity activity = MantenimientoEquipamientosActivity.this;
                if (adapter != null) {
                    if (update) {
                        //Comprobar si hay datos para ocultar el textview no data
                        updateNoDataView(activity, getListMantenimientosEquipamiento(activity), true);
                        //Añadir el servicio al listado del adapter
                        adapter.notifyItemInserted(getListMantenimientosEquipamiento(activity).size() - 1);
                        //Hacer uncscroll al ultimo elemento añadido
                        getLvMantenimientosEquipamientos(activity).scrollToPosition(getListMantenimientosEquipamiento(activity).size() - 1);

                        // The count in the title changes with each insert, so the title is
                        // rebuilt.
                        refreshTitleSubtitle(activity);

                    } else if (delete) {
                        int position = findPositionById(activity, idMantenimientoEquipamiento, getListMantenimientosEquipamiento(activity));
                        if (position > -1) {
                            adapter.notifyItemRemoved(position);
                        }
                        //Comprobar si hay datos para ocultar el textview no data
                        checkNoData(getListMantenimientosEquipamiento(activity), false, false);
                        refreshTitleSubtitle(activity);

                    } else if (isModify) {
                        // An edit keeps the entry's position, so only that row is redrawn and
                        // scrolled into view.
                        int position = findPositionById(activity, idMantenimientoEquipamiento, getListMantenimientosEquipamiento(activity));
                        if (position > -1) {
                            adapter.notifyItemChanged(position);
                            getLvMantenimientosEquipamientos(activity).scrollToPosition(position);
                        }
                    }
                }
            }
        });
    }


    /**
     * Static wrapper over getPositionByMantenimientoEquipamientoId that takes a raw ArrayList.
     */
    public static int findPositionById(final MantenimientoEquipamientosActivity activity, long idMantenimientoEquipamiento, ArrayList arrayList){
        return activity.getPositionByMantenimientoEquipamientoId(idMantenimientoEquipamiento, arrayList);
    }

    public static void refreshTitleSubtitle(final MantenimientoEquipamientosActivity activity){
        activity.setTituloSubtituloPantalla();
    }

    public static RecyclerView getLvMantenimientosEquipamientos(final MantenimientoEquipamientosActivity activity) {
        return activity.lvMantenimientosEquipamientos;
    }

    /**
     * Always passes isServiceEmpty as false, so forceHidden true hides the no-data view whatever
     * the list holds.
     */
    public static void updateNoDataView(final MantenimientoEquipamientosActivity activity,
                                        final ArrayList listaMantenimientosEquipamiento, boolean forceHidden) {
        activity.checkNoData(listaMantenimientosEquipamiento, false, forceHidden);
    }

    public static ArrayList getListMantenimientosEquipamiento(final MantenimientoEquipamientosActivity activity) {
        return activity.listMantenimientosEquipamiento;
    }

    public static MantenimientoEquipamientosAdapter getAdapter(final MantenimientoEquipamientosActivity activity) {
        return activity.adapter;
    }

    /**
     * Removes the entry and notifies the adapter here. Because the entry is gone before
     * updateAdapter runs, its delete branch normally finds no position for the id, and its work is
     * refreshing the no-data view and the title. An unknown id leads to onBackPressed instead.
     */
    public void deleteMantenimientoEquipamiento(long idMantenimientoEquipamiento) {
        int posicion = this.getPositionByMantenimientoEquipamientoId(idMantenimientoEquipamiento, this.listMantenimientosEquipamiento);
        if (posicion > -1) {
            this.listMantenimientosEquipamiento.remove(posicion);
            this.adapter.notifyItemRemoved(posicion);

            this.updateAdapter(idMantenimientoEquipamiento, null, false, true, false);

            // Recomputed after removal, since the deleted entry may have been the one with
            // estadoId 2.
            this.checkMantenimientoEquipamientoEnCurso();

        } else {
            MantenimientoEquipamientosActivity.this.onBackPressed();
        }
    }

    /**
     * Each handled case acts only on RESULT_OK, so a cancelled result leaves the list untouched.
     * When the result lacks a usable entry or id, or the id is not in the list, the code falls
     * back to onBackPressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    MantenimientoEquipamiento newMantenimientoEquipamiento = (MantenimientoEquipamiento) data.getSerializableExtra(MANTENIMIENTO_EQUIPAMIENTO_EXTRA);
                    if (null != newMantenimientoEquipamiento) {
                        // Appended at the end, which is the index the update branch of
                        // updateAdapter notifies. The id argument 0 is not read by that branch.
                        this.listMantenimientosEquipamiento.add(newMantenimientoEquipamiento);
                        this.updateAdapter(0, newMantenimientoEquipamiento, true, false, false);

                        this.checkMantenimientoEquipamientoEnCurso();
                    } else {
                        MantenimientoEquipamientosActivity.this.onBackPressed();
                    }
                }

                break;

            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    MantenimientoEquipamiento editMantenimientoEquipamiento = (MantenimientoEquipamiento) data.getSerializableExtra(MANTENIMIENTO_EQUIPAMIENTO_EXTRA);
                    if (null != editMantenimientoEquipamiento) {
                        int position = this.getPositionByMantenimientoEquipamientoId(editMantenimientoEquipamiento.getMantenimientoEquipamientoId(), this.listMantenimientosEquipamiento);
                        if (position > -1) {

                            // Replaced in place so the position is kept, letting updateAdapter
                            // find the entry by id and redraw that single row.
                            this.listMantenimientosEquipamiento.set(position, editMantenimientoEquipamiento);
                            this.updateAdapter(editMantenimientoEquipamiento.getMantenimientoEquipamientoId(), editMantenimientoEquipamiento, false, false, true);

                            this.checkMantenimientoEquipamientoEnCurso();
                        } else {
                            MantenimientoEquipamientosActivity.this.onBackPressed();
                        }
                    } else {
                        MantenimientoEquipamientosActivity.this.onBackPressed();
                    }
                }

                break;

            case ACTIVITY_DELETE:
                //Controlar que se haya borrado un mantenimiento
                if (resultCode == RESULT_OK) {
                    long idMantenimientoEquipamientoDelete = data.getLongExtra(MANTENIMIENTO_EQUIPAMIENTO_MANTENIMIENTO_EQUIPAMIENTO_ID, 0);
                    // A zero id means the extra was absent, since 0 is the default passed to
                    // getLongExtra.
                    if (idMantenimientoEquipamientoDelete != 0) {
                        this.deleteMantenimientoEquipamiento(idMantenimientoEquipamientoDelete);
                    } else {
                        MantenimientoEquipamientosActivity.this.onBackPressed();
                    }
                }

                break;

            case ACTIVITY_FACTURA:
                if (resultCode == RESULT_OK) {
                    long mantenimientoEquipamientoId = data.getLongExtra(MANTENIMIENTO_EQUIPAMIENTO_MANTENIMIENTO_EQUIPAMIENTO_ID, 0);
                    long documentoId = data.getLongExtra(MANTENIMIENTO_EQUIPAMIENTO_DOCUMENTO_ID, 0);
                    // Both ids must be non-zero. The stored entry's documentoId is then updated in
                    // place and its row is refreshed.
                    if (mantenimientoEquipamientoId != 0 && documentoId != 0) {
                        int position = this.getPositionByMantenimientoEquipamientoId(mantenimientoEquipamientoId, this.listMantenimientosEquipamiento);
                        if (position > -1) {
                            this.adapter.notifyItemChanged(position);
                            MantenimientoEquipamiento mantenimientoEquipamiento = this.listMantenimientosEquipamiento.get(position);
                            if (mantenimientoEquipamiento != null) {
                                mantenimientoEquipamiento.setDocumentoId(documentoId);
                                this.listMantenimientosEquipamiento.set(position, mantenimientoEquipamiento);
                                this.updateAdapter(mantenimientoEquipamiento.getMantenimientoEquipamientoId(), mantenimientoEquipamiento, false, false, true);
                            } else {
                                MantenimientoEquipamientosActivity.this.onBackPressed();
                            }
                        } else {
                            MantenimientoEquipamientosActivity.this.onBackPressed();
                        }
                    } else {
                        MantenimientoEquipamientosActivity.this.onBackPressed();
                    }
                }

                break;

            default:
                // Any other request code is passed to DocumentPickHelper, with this activity as
                // its DocumentResults receiver.
                DocumentPickHelper.onResult(requestCode, resultCode, data, MantenimientoEquipamientosActivity.this);
                break;
        }
    }

    /**
     * The DocumentResults overloads here have empty bodies, so a document result delivered to this
     * activity leaves the list unchanged.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }

    /**
     * Stores the entry first, because onRequestPermissionsResult reads it later. On API 34 and up
     * it asks for user-selected visual media and images. On API 33 it asks for images and camera,
     * and on older versions for external storage read and camera.
     */
    public void requestPermissionsAndShowDialog(MantenimientoEquipamiento mantenimientoEquipamiento) {
        this.mantenimientoEquipamientoPendiente = mantenimientoEquipamiento;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_MEDIA_IMAGES},
                    CODIGO_PERMISOS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        }
    }

    /**
     * Only answers to CODIGO_PERMISOS are handled. When hasAllPermissionsGranted returns true, the
     * dialog opens for the pending entry and the field is cleared. Otherwise a warning toast is
     * shown and the pending entry stays set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this, mantenimientoEquipamientoPendiente).show();
                mantenimientoEquipamientoPendiente = null;
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
