/*
 * Shows one animal's care records in a RecyclerView and keeps that list in step with the results
 * of the add, edit, delete and invoice screens. onCreate reads the animal, the list and an add
 * flag from the intent, builds the adapter over that same list object and attaches a floating
 * button that opens the add screen under ACTIVITY_ADD. onActivityResult first changes
 * listCuidadosAnimal and then calls updateAdapter, which posts the matching adapter notice and
 * refreshes the empty view and title; a result whose care cannot be found closes the screen. The
 * static CUIDADO_EN_CURSO flag is recomputed after each change and is returned to the caller on
 * back, together with the animal id. A care waiting on a document permission is held in
 * cuidadoAnimalPendiente until the permission result arrives.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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

import com.weldarel.dianary.Activity.Adapters.CuidadoAnimalAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class CuidadoAnimalesActivity extends BaseActivity implements DocumentResults {
    /**
     * Request codes matched in onActivityResult; any other request code is handed to
     * DocumentPickHelper in the default branch.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    public static final int ACTIVITY_FACTURA = 4;
    /**
     * Returned by getPositionByCuidadoAnimalId when nothing matches; callers test pos > NOT_FOUND,
     * so any index of 0 or more counts as found.
     */
    private static final int NOT_FOUND = -1;
    private static String TAG = "CuidadoAnimalesActivity";
    /**
     * Sent back under the "cuidadoAnimalEnCurso" extra when the user presses back.
     */
    private static boolean CUIDADO_EN_CURSO = false;
    /**
     * Ties requestPermissionsAndShowDialog to the matching branch in onRequestPermissionsResult.
     */
    private static int CODIGO_PERMISOS = 333;

    /**
     * Intent extra keys; the two ids are read with getLongExtra defaulting to 0L, and the care
     * object with getSerializableExtra.
     */
    public static final String CUIDADO_ANIMAL_CUIDADO_ANIMAL_ID = "cuidadoAnimalId";
    public static final String CUIDADO_ANIMAL_DOCUMENTO_ID = "documentoId";
    public static final String CUIDADO_ANIMAL_EXTRA = "cuidadoAnimal";
    public static final String ANIMAL = "animal";
    public static final String ADD_CUIDADO_ANIMAL = "addCuidadoAnimal";

    /**
     * The adapter is built over this same list object, so every add, replace or remove happens
     * here first and is then reported to the adapter; it starts from the
     * "servicio_cuidados_animales" intent extra.
     */
    private ArrayList<CuidadoAnimal> listCuidadosAnimal;
    private CuidadoAnimalAdapter adapter;
    private RecyclerView lvCuidadosAnimal;
    private FloatingActionMenu actionMenu;
    private FloatingActionButton actionButton;
    /**
     * Set by requestPermissionsAndShowDialog and passed to SelectDocumentProviderDialog only after
     * all permissions are granted, then cleared.
     */
    private CuidadoAnimal cuidadoAnimalPendiente;
    private Animal animal;
    /**
     * When the launching intent sets it, onCreate clicks the floating button straight away to open
     * the add screen.
     */
    private boolean addCuidadoAnimal;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;

    /**
     * Shows the empty view with a three-second fade when doAnimation is set, or when not creating
     * and the list is non-null and empty; in every other case it is hidden. E.g. after the last
     * care is removed (crear false, size 0) it fades in, after an add (crear true) it is hidden,
     * and a null list without animation also hides it.
     */
    private void checkNoData(List<CuidadoAnimal> listCuidadosAnimal, boolean doAnimation, boolean crear) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataCuidadoAnimal);
        if (lvNoData != null) {
            if (doAnimation || (!crear && listCuidadosAnimal != null && listCuidadosAnimal.size() == 0)) {
                // Fade in the "no data" view
                lvNoData.setAlpha(0.0f);
                // Alpha is set to 0 before the view becomes visible, so the fade starts from
                // transparent.
                lvNoData.setVisibility(View.VISIBLE);
                // setListener(null) clears any listener left on the view's animator by an earlier
                // animation.
                lvNoData.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the expand button and a menu spread from 180 to 270 degrees around it, then wires the
     * button to the add screen; dataManager is read again from the controller here.
     */
    private void floatingButtonMenu() {
        ImageView iconPerfil = new ImageView(this); // Create an icon
        iconPerfil.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        actionButton = new FloatingActionButton.Builder(this)
                .setContentView(iconPerfil)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        //Asigno el menu
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        dataManager = controlador.getDataManager();

        // The add screen opens only when the controller reports both a connection and a reachable
        // server; otherwise an offline toast is shown and nothing is launched.
        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                boolean onlineAndServerUp = controlador.isOnlineAndServerUp(CuidadoAnimalesActivity.this);
                if (!onlineAndServerUp) {
                    Toasty.noInternetConnection(CuidadoAnimalesActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CuidadoAnimalesActivity.this, AddCuidadoAnimalActivity.class);
                // animal must be non-null here; the add screen receives its id and name under
                // these literal keys.
                intent.putExtra("ANIMALID", animal.getAnimalId());
                intent.putExtra("NOMBREANIMAL", animal.getNombreAnimal());
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AddCuidadoAnimalActivity in
                // the task to the front instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The saved care comes back in onActivityResult under ACTIVITY_ADD.
                startActivityForResult(intent, ACTIVITY_ADD);
            }
        });
    }

    /**
     * Sets CUIDADO_EN_CURSO from the first care in state 2. A null or empty list clears it, and
     * the static flag is shared by every instance of this screen.
     */
    private void checkCuidadoAnimalEnCurso() {
        CUIDADO_EN_CURSO = false;
        if (listCuidadosAnimal != null && listCuidadosAnimal.size() > 0) {
            // The loop returns at the first care in state 2, so later entries are not read; e.g.
            // states [1, 2, 3] give true after the second element, and [1, 3] leave the flag
            // false.
            for (CuidadoAnimal ca : listCuidadosAnimal) {
                if (ca.getEstadoId() == 2) { //Estado 2 = En curso
                    CUIDADO_EN_CURSO = true;
                    return;
                } else {
                    CUIDADO_EN_CURSO = false;
                }

            }
        }
    }

    /**
     * Linear scan returning the first index whose id matches, so duplicate ids resolve to the
     * earliest entry; a null list, an empty list or no match give NOT_FOUND.
     */
    private int getPositionByCuidadoAnimalId(long cuidadoAnimalId, List<CuidadoAnimal> listaCuidadosAnimal) {
        if (listaCuidadosAnimal != null && !listaCuidadosAnimal.isEmpty()) for (int i = 0; i < listaCuidadosAnimal.size(); i++) {
            CuidadoAnimal cuidadoAnimalGlobal = listaCuidadosAnimal.get(i);
            if (cuidadoAnimalGlobal.getCuidadoAnimalId() == cuidadoAnimalId) return i;
        }
        return NOT_FOUND;
    }

    /**
     * The title is formatted with the list size; the subtitle takes the first care's animal name
     * when the list has entries and otherwise falls back to the name of the animal from the
     * intent.
     */
    private void setTituloSubtituloPantalla() {
        String titulo = CuidadoAnimalesActivity.this.getString(R.string.CuidadosAnimalesActivity_title, listCuidadosAnimal.size());
        setTitleText(titulo);
        if (this.listCuidadosAnimal != null && this.listCuidadosAnimal.size() > 0) {
            setSubtitle(this.listCuidadosAnimal.get(0).getAnimal());
        } else if (this.animal != null && this.animal.getNombreAnimal() != null) {
            setSubtitle(this.animal.getNombreAnimal());
        }
    }

    /**
     * Removes the care from the list and notifies the adapter. If the id is missing, the
     * screen closes instead.
     */
    public void deleteCuidadoAnimal(long cuidadoAnimalId) {
        int i = getPositionByCuidadoAnimalId(cuidadoAnimalId, listCuidadosAnimal);
        if (i > NOT_FOUND) {
            // runOnUiThread runs at once when already on the UI thread, as it is from
            // onActivityResult, so the flag check that follows sees the list with the entry
            // already removed.
            updateAdapter(cuidadoAnimalId, null, false, true, false);
            checkCuidadoAnimalEnCurso();
        } else {
            finish();
        }
    }

    /**
     * Applies one adapter notice chosen by the flags, which are checked in the order add, remove,
     * edit. Only the remove branch changes the list itself; for add and edit the caller must
     * already have appended or replaced the entry. Nothing happens while adapter is null.
     */
    private void updateAdapter(long cuidadoAnimalIdMain, CuidadoAnimal cuidadoAnimalFinal, boolean isAdd, boolean isRemove, boolean isEdit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (isAdd) {
                        checkNoData(listCuidadosAnimal, false, true);
                        // Add expects the new care at the end of the list, so it notifies and
                        // scrolls to the last index; e.g. a list grown from 3 to 4 entries reports
                        // position 3.
                        adapter.notifyItemInserted(listCuidadosAnimal.size() - 1);
                        lvCuidadosAnimal.scrollToPosition(listCuidadosAnimal.size() - 1);
                        setTituloSubtituloPantalla();
                    } else if (isRemove) {
                        // For removal the item is looked up, taken out of the list and then
                        // reported to the adapter.
                        int pos = getPositionByCuidadoAnimalId(cuidadoAnimalIdMain, listCuidadosAnimal);
                        if (pos > NOT_FOUND) {
                            listCuidadosAnimal.remove(pos);
                            adapter.notifyItemRemoved(pos);
                        }
                        // crear is false here, so emptying the list brings back the faded-in empty
                        // view, and the title count drops by one.
                        checkNoData(listCuidadosAnimal, false, false);
                        setTituloSubtituloPantalla();
                    } else if (isEdit) {
                        int pos = getPositionByCuidadoAnimalId(cuidadoAnimalIdMain, listCuidadosAnimal);
                        if (pos > NOT_FOUND) {
                            // Only the changed row is rebound, and the list scrolls to it; an id
                            // that is not in the list does nothing.
                            adapter.notifyItemChanged(pos);
                            lvCuidadosAnimal.scrollToPosition(pos);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every listed request code acts only on RESULT_OK; other result codes leave the list
        // untouched.
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    // The saved care comes back serialized under CUIDADO_ANIMAL_EXTRA; if it is
                    // missing, the screen closes.
                    CuidadoAnimal cuidadoAnimal = (CuidadoAnimal) data.getSerializableExtra(CUIDADO_ANIMAL_EXTRA);
                    if (cuidadoAnimal != null) {
                        // When the saved care has a next-care date, a planned entry in state 1 is
                        // built from that date, the all-day flag, the vet and the animal, and is
                        // appended before the saved care. E.g. a list of 2 becomes 4, with the
                        // planned entry at index 2 and the saved care at index 3.
                        if (cuidadoAnimal.getFechaProximoCuidado() != null) {
                            CuidadoAnimal cuidadoAnimalPlanificado = new CuidadoAnimal();
                            cuidadoAnimalPlanificado.setFechaDesde(cuidadoAnimal.getFechaProximoCuidado());
                            cuidadoAnimalPlanificado.setAllDayDesde(cuidadoAnimal.isAllDayProximoCuidado());
                            cuidadoAnimalPlanificado.setVeterinarioId(cuidadoAnimal.getVeterinarioId());
                            cuidadoAnimalPlanificado.setVeterinario(cuidadoAnimal.getVeterinario());
                            cuidadoAnimalPlanificado.setAnimalId(cuidadoAnimal.getAnimalId());
                            cuidadoAnimalPlanificado.setAnimal(cuidadoAnimal.getAnimal());
                            cuidadoAnimalPlanificado.setEstadoId(1); //Estado 1 = Planificado
                            cuidadoAnimalPlanificado.setEstado(CuidadoAnimalesActivity.this.getString(R.string.CuidadoAnimalAdapter_planificada));
                            listCuidadosAnimal.add(cuidadoAnimalPlanificado);
                            // Each append gets its own insert notice, so the adapter's count
                            // matches the list after every step.
                            updateAdapter(0, cuidadoAnimalPlanificado, true, false, false);
                        }
                        listCuidadosAnimal.add(cuidadoAnimal);
                        updateAdapter(0, cuidadoAnimal, true, false, false);
                        checkCuidadoAnimalEnCurso();
                    } else finish();
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    CuidadoAnimal cuidadoAnimal = (CuidadoAnimal) data.getSerializableExtra(CUIDADO_ANIMAL_EXTRA);
                    if (cuidadoAnimal != null) {
                        // The edited care replaces the entry with the same id at the same index;
                        // if that id is not in the list, the screen closes.
                        int pos = getPositionByCuidadoAnimalId(cuidadoAnimal.getCuidadoAnimalId(), listCuidadosAnimal);
                        if (pos > NOT_FOUND) {
                            listCuidadosAnimal.set(pos, cuidadoAnimal);
                            updateAdapter(cuidadoAnimal.getCuidadoAnimalId(), cuidadoAnimal, false, false, true);
                            checkCuidadoAnimalEnCurso();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_DELETE:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing id extra reads as 0L. The position is checked here, and
                    // deleteCuidadoAnimal looks the id up again.
                    long cuidadoAnimalId = data.getLongExtra(CUIDADO_ANIMAL_CUIDADO_ANIMAL_ID, 0L);
                    int posEliminar = getPositionByCuidadoAnimalId(cuidadoAnimalId, listCuidadosAnimal);
                    if (posEliminar > NOT_FOUND) {
                        deleteCuidadoAnimal(cuidadoAnimalId);
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_FACTURA:
                if (resultCode == Activity.RESULT_OK) {
                    long cuidadoId = data.getLongExtra(CUIDADO_ANIMAL_CUIDADO_ANIMAL_ID, 0L);
                    long documentoId = data.getLongExtra(CUIDADO_ANIMAL_DOCUMENTO_ID, 0L);
                    // If either id extra is missing, it reads as 0L and the screen closes without
                    // touching the list.
                    if (cuidadoId == 0L || documentoId == 0L) {
                        finish();
                        break;
                    }

                    int pos = getPositionByCuidadoAnimalId(cuidadoId, listCuidadosAnimal);
                    if (pos > NOT_FOUND) {
                        // The care keeps its position and only gets an item-changed notice.
                        CuidadoAnimal cuidadoAnimal = listCuidadosAnimal.get(pos);
                        if (cuidadoAnimal != null) {
                            // Only the document id changes on the existing object; set writes that
                            // same object back at the same index before the edit notice.
                            cuidadoAnimal.setDocumentoId(documentoId);
                            listCuidadosAnimal.set(pos, cuidadoAnimal);
                            updateAdapter(cuidadoAnimal.getCuidadoAnimalId(), cuidadoAnimal, false, false, true);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            default:
                // Request codes not listed above go to DocumentPickHelper, with this activity as
                // its DocumentResults receiver.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.animal == null && (this.listCuidadosAnimal == null || this.listCuidadosAnimal.isEmpty()))
            return;
        Intent result = new Intent();
        // Returns RESULT_OK with the animal id, taken from the intent's animal or else from the
        // first care, plus CUIDADO_EN_CURSO. When animal is null, the guard above has already made
        // sure the list is non-empty, so get(0) is in range.
        if (this.animal != null) {
            result.putExtra("animalId", this.animal.getAnimalId());
        } else if (this.listCuidadosAnimal != null && this.listCuidadosAnimal.get(0) != null) {
            result.putExtra("animalId", this.listCuidadosAnimal.get(0).getAnimalId());
        }
        result.putExtra("cuidadoAnimalEnCurso", CUIDADO_EN_CURSO);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuidados_animal);
        // The animal may be absent; the subtitle and the back result then fall back to the first
        // care in the list.
        this.animal = (Animal) getIntent().getSerializableExtra(ANIMAL);
        this.listCuidadosAnimal = (ArrayList<CuidadoAnimal>) getIntent().getSerializableExtra("servicio_cuidados_animales");
        this.addCuidadoAnimal = getIntent().getBooleanExtra(ADD_CUIDADO_ANIMAL, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // The title and the in-progress flag are computed before the adapter exists; both read
        // only the list from the intent.
        setTituloSubtituloPantalla();
        checkCuidadoAnimalEnCurso();
        this.lvCuidadosAnimal = findViewById(R.id.lvCuidadoAnimal);
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(this);
        lvCuidadosAnimal.setLayoutManager(layoutManager);
        this.adapter = new CuidadoAnimalAdapter(this, listCuidadosAnimal);
        this.lvCuidadosAnimal.setAdapter(adapter);
        // With an empty list from the intent, the empty view fades in at once, since crear is
        // false.
        checkNoData(listCuidadosAnimal, false, false);
        floatingButtonMenu();
        // The add flag is removed from the intent before the automatic click, so getIntent() no
        // longer carries it afterwards.
        if (this.addCuidadoAnimal) {
            if (getIntent().hasExtra(ADD_CUIDADO_ANIMAL)) {
                getIntent().removeExtra(ADD_CUIDADO_ANIMAL);
            }
            if (actionButton != null) {
                // View.performClick calls the listener set in floatingButtonMenu, so that method
                // must have run first; the same online check as a user tap applies.
                actionButton.performClick();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog opens only when every requested permission was granted; on a denial a warning
        // toast is shown and the pending care stays set.
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this, cuidadoAnimalPendiente).show();
                cuidadoAnimalPendiente = null;
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the care and asks for a permission set chosen by API level; the dialog itself opens
     * later from onRequestPermissionsResult under CODIGO_PERMISOS. API 34 and up asks for selected
     * and full media image access, API 33 for media images and camera, and older versions for
     * external storage reading and camera.
     */
    public void requestPermissionsAndShowDialog(CuidadoAnimal cuidadoAnimal) {
        cuidadoAnimalPendiente = cuidadoAnimal;
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ (API 34) — En modo foto y vídeo, el usuario puede elegir FOTOS o 
            // elegir fotos y vídeos específicos para compartir con nuestra app
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            android.Manifest.permission.READ_MEDIA_IMAGES
                    },
                    CODIGO_PERMISOS
            );
        } else if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33) — En modo foto y vídeo, el usuario puede elegir PERMITIR o NO 
            // para compartir todos los fotos y vídeos con nuestra app
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            android.Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS
            );
        } else {
            // Versiones anteriores
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS
            );
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }
}
