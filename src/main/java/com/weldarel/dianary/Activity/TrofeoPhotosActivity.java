/*
 * Shows the photos attached to one trophy and lets the user add, delete and upload them. It merges
 * photos picked on the device but not yet sent, kept as temporary rows, with photos the server
 * already holds, kept as cached rows. The adapter reads everything through an inline repository.
 * Picker results come back through onActivityResult and the helper into onDocumentResult, which
 * saves a temporary row and refreshes the adapter. The save button sends the pending rows as JSON,
 * turns the accepted ones into permanent rows and closes the screen. A multimedia-limit flag held
 * by the data manager decides whether the add button opens the picker.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class TrofeoPhotosActivity extends BaseActivity implements DocumentResults {

    private static final String TAG = "TrofeoPhotosActivity";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int CODIGO_PERMISOS = 333;

    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;

    /**
     * Taken from the launching intent; its trophy id keys every temporary-row query, upload and
     * newly picked photo on this screen.
     */
    private DetalleTrofeo detalleTrofeo;

    private RecyclerView lvPhotos;
    private ArrayList<PhotoFileMobile> photoFileMobiles;
    private PhotosAdapter adapterTrofeoPhotos;

    private FloatingActionButton addButton;
    private Button btnSave;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trofeo_photos);

        detalleTrofeo = (DetalleTrofeo) getIntent().getSerializableExtra("servicio_detalle_trofeo");
        // A missing extra or a trophy id of 0 ends the screen here, before any listener or
        // repository exists, so later code can rely on detalleTrofeo being set.
        if (detalleTrofeo == null || detalleTrofeo.getTrofeoId() == 0L) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING detalleTrofeo, trofeoId"));
            finish();
            return;
        }

        // These fields belong to BaseActivity and must be set before the listeners below use
        // controlador and dataManager.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setToolbarTitle(getString(R.string.TrofeoPhotosActivity_title));
        setToolbarSubtitle(detalleTrofeo.getNombreTrofeo());

        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);

        lvPhotos = findViewById(R.id.lvPhotos);
        addButton = findViewById(R.id.fab_gallery);
        btnSave = findViewById(R.id.return_results_btn);

        // The adapter pulls its rows from this object, so the adapter's updateData calls after
        // each change re-read both databases through getAllPhotoFileMobiles.
        PhotosRepository photosRepository = new PhotosRepository() {

            // Starts as the trophy's photo ids and shrinks after each successful server delete;
            // getAllPhotoFileMobiles looks up cached rows by these ids, so a removed id drops out
            // of the list.
            private long[] multimediaIds = detalleTrofeo.getFotosTrofeo();

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {
                FileMobile fileMobile = photoFileMobile.getFileMobile();
                FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();

                // A photo with a non-zero multimedia id is on the server and is deleted there
                // first; otherwise only the local temporary row is removed.
                if (fileMobile != null && fileMobile.getMultimediaId() != 0L && fileMobileDB != null) {
                    // Offline, only a toast is shown and nothing is deleted, locally or remotely.
                    if (!controlador.isOnlineAndServerUp(TrofeoPhotosActivity.this)) {
                        Toasty.noInternetConnection(TrofeoPhotosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        final ProgressDialog progressDialog = CustomProgressDialog.show(TrofeoPhotosActivity.this, "", getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        APIManager apiManager = controlador.getApiManager();
                        apiManager.deleteMultimedia(TrofeoPhotosActivity.this, controlador.getDataManager().recuperarPerfilCazador(TrofeoPhotosActivity.this).getCazadorId(), photoFileMobile.getFileMobile().getMultimediaId(), new RespuestaGenericaCallback() {
                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {
                                if (multimediaIds.length > 0) {
                                    // removeElement drops the first matching id, e.g. {5, 8, 9}
                                    // with 8 removed becomes {5, 9}; the length check skips the
                                    // call on an empty array.
                                    multimediaIds = ArrayUtils.removeElement(multimediaIds, fileMobile.getMultimediaId());
                                }
                                fileMobileDB.removeFileMobileByMultimediaId(TrofeoPhotosActivity.this, fileMobile.getMultimediaId());
                                // Clears the limit flag after a delete, so the add button opens
                                // the picker again.
                                dataManager.setMultimediaLimitReached(TrofeoPhotosActivity.this, false);
                                adapterTrofeoPhotos.updateData();
                                // The dialog is dismissed only while it is still showing and the
                                // activity is not finishing.
                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the id array and the local row stay as they were, so
                                // the photo remains listed.
                                Toasty.error(TrofeoPhotosActivity.this, R.string.toast_error_eliminando_foto, Toast.LENGTH_LONG).show();
                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
                else if (fileMobileTemp != null && fileMobileTempDB != null) {
                    // A photo that was never uploaded is only removed from the temporary table.
                    fileMobileTempDB.removeFileMobileTempById(TrofeoPhotosActivity.this, fileMobileTemp.getFileMobileTempId());
                }
            }

            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                List<PhotoFileMobile> allUris = new ArrayList<>();

                if (fileMobileTempDB != null) {
                    // Pending rows for this trophy are read first, so they appear ahead of the
                    // uploaded ones.
                    ArrayList<FileMobileTemp> fileMobileTemps = fileMobileTempDB.getFilesMobileTempByTrofeoId(TrofeoPhotosActivity.this, true, detalleTrofeo.getTrofeoId());
                    allUris = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTemps);

                    // Se descartan los FileMobileTemp asociados a un marcador (markerId)
                    for (int i = allUris.size() - 1; i >= 0; i--) {
                        FileMobileTemp temp = allUris.get(i).getFileMobileTemp();
                        if (temp.getMarkerId() != 0L) {
                            // The loop walks backwards so that remove(i) shifts only elements
                            // already checked.
                            allUris.remove(i);
                        }
                    }
                }

                if (fileMobileDB != null) {
                    // Cached uploaded photos are appended after the pending ones.
                    ArrayList<FileMobile> cachedFileMobiles = fileMobileDB.getFileMobilesByMultimediaIds(TrofeoPhotosActivity.this, multimediaIds, true);
                    allUris.addAll(PhotoFileMobile.transformFileMobilesToPhotoMobiles(cachedFileMobiles));
                }

                return allUris;
            }

            @Override
            public long[] getMultimediaIds() {
                return multimediaIds;
            }
        };

        // Three-column vertical staggered grid.
        CustomStraggeredGridLayoutManager sglm = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        lvPhotos.setLayoutManager(sglm);
        adapterTrofeoPhotos = new PhotosAdapter(this, photosRepository, true, 0L, 0L, 0L, detalleTrofeo.getTrofeoId());
        lvPhotos.setAdapter(adapterTrofeoPhotos);

        addButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // When the limit flag is set, the picker stays closed and an upload-limit error is
                // shown instead.
                if (!dataManager.getMultimediaLimitReached(TrofeoPhotosActivity.this)) {
                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(TrofeoPhotosActivity.this)) {
                        // Without the needed permissions the dialog is not opened here;
                        // onRequestPermissionsResult opens it once the user grants them.
                        requestPermissionsAndShowDialog();
                    }
                    else {
                        SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(TrofeoPhotosActivity.this);
                        dialog.show();
                    }
                }
                else {
                    Toasty.error(TrofeoPhotosActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSave.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Reads the pending rows straight from the database; unlike
                // getAllPhotoFileMobiles, this does not drop rows with a markerId.
                ArrayList<FileMobileTemp> fileMobileTemps = fileMobileTempDB.getFilesMobileTempByTrofeoId(TrofeoPhotosActivity.this, true, detalleTrofeo.getTrofeoId());
                String fileMobilesJSON = buildFileMobiles(fileMobileTemps);
                int fileMobilesSize = getFileMobilesSize(fileMobileTemps);

                // A null or empty list gives both a null JSON string and a size of 0, so the
                // screen just closes without a request.
                if (fileMobilesJSON != null && fileMobilesSize > 0) {
                    if (!controlador.isOnlineAndServerUp(TrofeoPhotosActivity.this)) {
                        Toasty.noInternetConnection(TrofeoPhotosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        final ProgressDialog progressDialog = CustomProgressDialog.show(TrofeoPhotosActivity.this, "", getString(R.string.dialog_cargando_esperar_general), true);
                        progressDialog.show();
                        APIManager apiManager = controlador.getApiManager();
                        apiManager.sendFileMobilesTrofeo(TrofeoPhotosActivity.this, controlador.getDataManager().recuperarPerfilCazador(TrofeoPhotosActivity.this).getCazadorId(), detalleTrofeo.getTrofeoId(), fileMobilesJSON, new UploadDocumentacionesCallback() {
                            @Override
                            public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> listRespuesta) {
                                // allOk turns false on any response code other than 500 or 601;
                                // limitExceeded records any 601.
                                boolean allOk = true;
                                boolean limitExceeded = false;

                                for (UploadDocumentacionRespuesta respuesta : listRespuesta) {
                                    // For each 500 entry, the matching temporary row is turned
                                    // into a permanent row when the server returned a non-zero
                                    // multimedia id, and the temporary row is then deleted either
                                    // way.
                                    if (respuesta.getResponse() == 500) {
                                        if (fileMobileTempDB != null) {
                                            FileMobileTemp temp = fileMobileTempDB.getFileMobileTempById(TrofeoPhotosActivity.this, true, respuesta.getFileMobileTempId());
                                            if (temp != null) {
                                                if (respuesta.getMultimediaId() != 0L && fileMobileDB != null) {
                                                    FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(TrofeoPhotosActivity.this, temp);
                                                    long multimediaId = respuesta.getMultimediaId();
                                                    fileMobile.setMultimediaId(multimediaId);
                                                    fileMobileDB.saveFileMobile(TrofeoPhotosActivity.this, fileMobile);
                                                }
                                                fileMobileTempDB.removeFileMobileTempById(TrofeoPhotosActivity.this, respuesta.getFileMobileTempId());
                                            }
                                        }
                                    }
                                    else if (respuesta.getResponse() == 601) {
                                        // A 601 sets the shared limit flag, which blocks the add
                                        // button until a delete clears it.
                                        dataManager.setMultimediaLimitReached(TrofeoPhotosActivity.this, true);
                                        limitExceeded = true;
                                    }
                                    else {
                                        allOk = false;
                                    }
                                }

                                if (allOk) {
                                    // Also requires one response per file sent: with 3 files sent
                                    // and only 2 entries returned, both 500, allOk becomes false
                                    // and the failure toast is shown.
                                    allOk = listRespuesta.size() == fileMobilesSize;
                                }

                                // A limit hit takes precedence over the other outcomes, because a
                                // 601 leaves allOk unchanged.
                                if (limitExceeded) {
                                    Toasty.error(TrofeoPhotosActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
                                }
                                else if (allOk) {
                                    // Only after full success are all remaining temporary rows for
                                    // this trophy removed.
                                    fileMobileTempDB.cleanFileMobilesTempByTrofeoId(TrofeoPhotosActivity.this, detalleTrofeo.getTrofeoId());
                                    Toasty.success(TrofeoPhotosActivity.this, R.string.toast_photos_trofeo_ok, Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toasty.error(TrofeoPhotosActivity.this, R.string.toast_photos_trofeo_ko, Toast.LENGTH_SHORT).show();
                                }

                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }

                                // The screen closes after any response, so the list is not
                                // refreshed here.
                                finish();
                            }

                            @Override
                            public void onError(Exception e) {
                                // On a request failure the exception is logged and the temporary
                                // rows stay, so they can be sent again later.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }
                }
                else {
                    // Nothing is pending, so the save button simply closes the screen.
                    finish();
                }
            }
        });
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        // Clears every other link id and sets this trophy's id, so the row is found by
        // getFilesMobileTempByTrofeoId and passes the markerId filter in the repository.
        FileMobileTempDbHelper fileMobileTempDBNew = FileMobileTempDbHelper.getInstance(this);
        if (fileMobileTempDBNew != null) {
            fileMobileTemp.setTipoEventoId(0L);
            fileMobileTemp.setEventoId(0L);
            fileMobileTemp.setMarkerId(0L);
            fileMobileTemp.setCotoId(0L);
            fileMobileTemp.setTrofeoId(detalleTrofeo.getTrofeoId());
            fileMobileTemp.setMarcadorId(0L);
            fileMobileTempDBNew.saveFileMobileTempByTrofeoId(this, fileMobileTemp);
        }
        // Refreshes the grid so the new pending photo appears.
        adapterTrofeoPhotos.updateData();
    }

    /**
     * Required by DocumentResults; this screen acts only on the single-argument variant above.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Hands the picker result to the helper, passing this activity as its DocumentResults
        // receiver.
        DocumentPickHelper.onResult(requestCode, resultCode, result, this);
    }

    /**
     * Returns null for a null or empty list; otherwise it serialises every row, including rows
     * that have a markerId.
     */
    private String buildFileMobiles(ArrayList<FileMobileTemp> fileMobileTemps) {
        String fileMobilesJSON = null;
        if (fileMobileTemps != null && !fileMobileTemps.isEmpty()) {
            fileMobilesJSON = APIManager.getJSONRequest().toJson(fileMobileTemps);
        }
        return fileMobilesJSON;
    }

    /**
     * Returns 0 for a null or empty list, the same cases in which buildFileMobiles returns null.
     */
    private int getFileMobilesSize(ArrayList<FileMobileTemp> fileMobileTemps) {
        int fileMobilesSize = 0;
        if (fileMobileTemps != null && !fileMobileTemps.isEmpty()) {
            fileMobilesSize = fileMobileTemps.size();
        }
        return fileMobilesSize;
    }

    /**
     * Asks for the permission set that fits the running API level. From API 34 on it asks for
     * partial media access plus images and camera; from API 33 it asks for images
     * plus camera; older versions ask for external storage plus camera.
     */
    private void requestPermissionsAndShowDialog() {
        // Only asks for the permissions; the picker dialog is opened later, in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The picker dialog opens if every requested permission was granted (on API 34+, selected
        // photo access can stand in for READ_MEDIA_IMAGES); otherwise a warning is shown.
        if (requestCode == CODIGO_PERMISOS) {
            boolean todosConcedidos = GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults);
            if (todosConcedidos) {
                SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(this);
                dialog.show();
            }
            else {
                // After a refusal nothing opens, and the next tap on the add button asks again.
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
