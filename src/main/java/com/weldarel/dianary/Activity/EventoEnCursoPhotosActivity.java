/*
 * Lists and adds photos for one in-progress event, chosen by whichever of three intent ids is
 * non-zero, checked in a fixed order. onCreate reads the ids and builds two PhotosRepository
 * instances over the same FileMobileTempDbHelper query. It splits the results by marker id into an
 * event grid and a POI grid. The add button checks the multimedia limit and permissions, going
 * through requestPermissionsAndShowDialog and onRequestPermissionsResult when needed, before
 * opening SelectDocumentProviderDialog. Activity results go to DocumentPickHelper with this
 * activity as its DocumentResults listener, and onDocumentResult(FileMobileTemp) stores a picked
 * file and refreshes the event grid.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DocumentResults so picked files can be received. Only the single-argument
 * onDocumentResult does any work; the overloads taking a Documentacion, Arma, DatosPerfilCazador
 * or Coto have empty bodies.
 */
public class EventoEnCursoPhotosActivity extends BaseActivity implements DocumentResults {

    private static final String TAG = "EventoEnCursoPhotosActivity";
    /**
     * Request code that links the permission request to its handling in
     * onRequestPermissionsResult.
     */
    private static int CODIGO_PERMISOS = 333;
    /**
     * Event ids read from the intent, where 0 means absent. The first non-zero one, in the order
     * caceriaId, observacionId, otroEventoId, selects the event type id 1, 4 or 3 used for every
     * query, save and adapter in this class. For example, with caceriaId 5 and observacionId 7
     * both set, type 1 with event 5 wins.
     */
    private long caceriaId;
    private long observacionId;
    private long otroEventoId;
    private Button btnReturn;

    /**
     * Set in onCreate before the repositories are built; only the event-section repository reads
     * this field.
     */
    private FileMobileTempDbHelper fileMobileTempDB;
    private ArrayList<PhotoFileMobile> photoFileMobiles;
    /**
     * Adapter for photos whose marker id is 0; onDocumentResult refreshes it after each save.
     */
    private PhotosAdapter adapterEventPhotos;
    /**
     * Adapter for photos tied to a marker (non-zero marker id). It is never refreshed here,
     * because files saved by this screen get marker id 0.
     */
    private PhotosAdapter adapterPOIPhotos;

    private RecyclerView lvPhotosPOI;
    private RecyclerView lvPhotosEvento;

    private FloatingActionButton addButton;
    private LinearLayout layoutEvent;
    private LinearLayout layoutPOI;
    /**
     * Both collapsible sections are registered with the single CollapsibleController created in
     * onCreate.
     */
    private CollapsibleLayout collapsibleLayoutEvent;
    private CollapsibleLayout collapsibleLayoutPOI;


    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {

        // Fetches the helper again instead of using the field. If it is null nothing is saved, but
        // the event grid is still refreshed.
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        if (fileMobileTempDB != null) {

            // Stamps the file with the event type and id and zeroes the marker, coto, trofeo and
            // marcador ids. With caceriaId 12 the record gets type 1, event 12 and marker 0, so it
            // shows up in the event grid and not the POI grid. When all three ids are 0 nothing is
            // saved.
            if (caceriaId != 0) {
                fileMobileTemp.setTipoEventoId(1L);
                fileMobileTemp.setEventoId(caceriaId);
                fileMobileTemp.setMarkerId(0);
                fileMobileTemp.setCotoId(0);
                fileMobileTemp.setTrofeoId(0);
                fileMobileTemp.setMarcadorId(0);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);

            } else if (observacionId != 0) {
                fileMobileTemp.setTipoEventoId(4L);
                fileMobileTemp.setEventoId(observacionId);
                fileMobileTemp.setMarkerId(0);
                fileMobileTemp.setCotoId(0);
                fileMobileTemp.setTrofeoId(0);
                fileMobileTemp.setMarcadorId(0);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);

            } else if (otroEventoId != 0) {
                fileMobileTemp.setTipoEventoId(3L);
                fileMobileTemp.setEventoId(otroEventoId);
                fileMobileTemp.setMarkerId(0);
                fileMobileTemp.setCotoId(0);
                fileMobileTemp.setTrofeoId(0);
                fileMobileTemp.setMarcadorId(0);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
            }

        }
        // Re-reads the event repository so the newly saved file appears in the grid.
        adapterEventPhotos.updateData();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_en_curso_photos);

        // Missing extras default to 0, the value treated as absent everywhere else in the class.
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);


        // Fills fields inherited from BaseActivity; the hunter profile is loaded through the data
        // manager for this context.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        CollapsibleController collapsibleController = new CollapsibleController();

        layoutEvent = findViewById(R.id.collapsible_layout_photos_evento);
        layoutPOI = findViewById(R.id.collapsible_layout_photos_poi);

        collapsibleLayoutEvent = new CollapsibleLayout(layoutEvent, collapsibleController);
        collapsibleLayoutPOI = new CollapsibleLayout(layoutPOI, collapsibleController);

        //expand first layout
        collapsibleLayoutEvent.notifyExpand();

        // The title and both labels follow the same priority order as the ids.
        if (caceriaId != 0) {
            setScreenTitle(getString(R.string.EventoEnCursoPhotosActivity_title_caceria));
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_1))).setText(R.string.evento_en_curso_photos_caceria);
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_2))).setText(R.string.evento_en_curso_photos_caceria);

        } else if (observacionId != 0) {
            setScreenTitle(getString(R.string.EventoEnCursoPhotosActivity_title_observacion));
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_1))).setText(R.string.evento_en_curso_photos_observacion);
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_2))).setText(R.string.evento_en_curso_photos_observacion);

        } else if (otroEventoId != 0) {
            setScreenTitle(getString(R.string.EventoEnCursoPhotosActivity_title_otro_evento));
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_1))).setText(R.string.evento_en_curso_photos_otro_evento);
            ((TextView) (findViewById(R.id.txt_evento_en_curso_photos_evento_2))).setText(R.string.evento_en_curso_photos_otro_evento);
            // Other events hide the POI section, though its repository and adapter are still built
            // below.
            layoutPOI.setVisibility(View.GONE);

        }


        // With no id at all, the error goes to Crashlytics and the activity finishes. finish()
        // does not return from onCreate, so the setup below still runs.
        if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId, otroEventoId"));
            finish();
        }

        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);

        lvPhotosEvento = findViewById(R.id.lvListadoEvento);
        lvPhotosPOI = findViewById(R.id.lvListadoPOI);

        addButton = findViewById(R.id.fab_gallery);
        btnReturn = findViewById(R.id.return_results_btn);


        // Event-section repository: it queries files by event type and id through the helper field
        // and keeps only records whose marker id is 0.
        PhotosRepository photosRepository = new PhotosRepository() {

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {

                photoFileMobile.getFileMobile();
                FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();

                // Deletion is skipped when either the helper or the temp record is missing.
                if (fileMobileTempDB != null && fileMobileTemp != null) {
                    fileMobileTempDB.removeFileMobileTempById(EventoEnCursoPhotosActivity.this, fileMobileTemp.getFileMobileTempId());
                }
            }

            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                List<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
                if (fileMobileTempDB != null) {

                    if (caceriaId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 1L, caceriaId));
                    } else if (observacionId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 4L, observacionId));
                    } else if (otroEventoId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 3L, otroEventoId));
                    }

                    // Walks backwards so that removing index i does not shift entries that are
                    // still to be visited. For markers [0, 5, 0]: i=2 keeps, i=1 removes, i=0
                    // keeps, leaving two photos.
                    for (int i = photoFileMobiles.size() - 1; i >= 0; i--) {
                        if (photoFileMobiles.get(i).getFileMobileTemp().getMarkerId() != 0) {
                            photoFileMobiles.remove(i);
                        }
                    }
                }

                return photoFileMobiles;
            }

            @Override
            public long[] getMultimediaIds() {
                return null;
            }
        };

        if (caceriaId != 0) {
            // The adapter gets the same type and id pair as its repository, chosen in the same
            // order.
            adapterEventPhotos = new PhotosAdapter(this, photosRepository, true, 1L, caceriaId, 0, 0);
        } else if (observacionId != 0) {
            adapterEventPhotos = new PhotosAdapter(this, photosRepository, true, 4L, observacionId, 0, 0);
        } else if (otroEventoId != 0) {
            adapterEventPhotos = new PhotosAdapter(this, photosRepository, true, 3L, otroEventoId, 0, 0);
        }


        // Three-column vertical staggered grid.
        CustomStraggeredGridLayoutManager layoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        lvPhotosEvento.setLayoutManager(layoutManager);
        lvPhotosEvento.setAdapter(adapterEventPhotos);

        addButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Checks run in order. A reached multimedia limit shows an error toast. Missing
                // media or camera permissions trigger a request first. Otherwise the picker dialog
                // opens at once.
                if (!dataManager.getMultimediaLimitReached(EventoEnCursoPhotosActivity.this)) {
                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(EventoEnCursoPhotosActivity.this)) {
                        requestPermissionsAndShowDialog();
                    } else {

                        SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(EventoEnCursoPhotosActivity.this);
                        selectDocumentProviderDialog.show();
                    }
                } else {
                    Toasty.error(EventoEnCursoPhotosActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
                }
            }
        });

        /***
         * POI
         ***/
        PhotosRepository photosRepositoryPOI = new PhotosRepository() {

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {

                photoFileMobile.getFileMobile();
                FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();

                // Unlike the event repository, this one fetches the helper on each call instead of
                // reading the field.
                FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(EventoEnCursoPhotosActivity.this);
                if (fileMobileTemp != null && fileMobileTempDB != null) {
                    fileMobileTempDB.removeFileMobileTempById(EventoEnCursoPhotosActivity.this, fileMobileTemp.getFileMobileTempId());
                }
            }

            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                List<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
                // If the helper is null the list stays empty and the filter loop below does
                // nothing.
                FileMobileTempDbHelper fileMobileTempDBHelper = FileMobileTempDbHelper.getInstance(EventoEnCursoPhotosActivity.this);
                if (fileMobileTempDBHelper != null) {

                    if (caceriaId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDBHelper.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 1L, caceriaId));
                    } else if (observacionId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDBHelper.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 4L, observacionId));
                    } else if (otroEventoId != 0) {
                        photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDBHelper.getFilesMobileTempByEventId(EventoEnCursoPhotosActivity.this, true, 3L, otroEventoId));
                    }
                }
                // The opposite filter to the event list: it drops records with marker id 0, so
                // each record lands in exactly one of the two grids.
                for (int i = photoFileMobiles.size() - 1; i >= 0; i--) {
                    if (photoFileMobiles.get(i).getFileMobileTemp().getMarkerId() == 0) {
                        photoFileMobiles.remove(i);
                    }
                }
                return photoFileMobiles;
            }

            @Override
            public long[] getMultimediaIds() {
                return null;
            }
        };

        // Built with the same type and id pairs as the event adapter; only the repository differs.
        if (caceriaId != 0) {
            adapterPOIPhotos = new PhotosAdapter(this, photosRepositoryPOI, true, 1L, caceriaId, 0, 0);
        } else if (observacionId != 0) {
            adapterPOIPhotos = new PhotosAdapter(this, photosRepositoryPOI, true, 4L, observacionId, 0, 0);
        } else if (otroEventoId != 0) {
            adapterPOIPhotos = new PhotosAdapter(this, photosRepositoryPOI, true, 3L, otroEventoId, 0, 0);
        }


        // A separate layout manager instance is needed, because a RecyclerView LayoutManager can
        // be attached to only one RecyclerView at a time.
        CustomStraggeredGridLayoutManager layoutManagerPOI = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        lvPhotosPOI.setLayoutManager(layoutManagerPOI);
        lvPhotosPOI.setAdapter(adapterPOIPhotos);


        btnReturn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The return button behaves exactly like the system back action.
                onBackPressed();
            }
        });

    }


    /**
     * Called only from the add button when permissions are missing. The picker dialog opens later,
     * from onRequestPermissionsResult, not here.
     */
    private void requestPermissionsAndShowDialog() {

        // On Android 14 and later, the partial-access permission is requested together with
        // READ_MEDIA_IMAGES and CAMERA. On Android 13, the split
        // media permission replaces READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { //Android 14+
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, CODIGO_PERMISOS);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Android 13+
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        } else {
            // Android 12 and earlier use the legacy storage read permission together with camera.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker dialog opens when every permission in this request is granted, or on Android 14+
        // when access to selected photos is granted; otherwise the warning toast is shown.
        if (requestCode == CODIGO_PERMISOS) {
            // hasAllPermissionsGranted judges only this request's arrays. The extra Android 14+
            // check lets partial photo access be enough even if READ_MEDIA_IMAGES or CAMERA was
            // denied.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)) {
                SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(EventoEnCursoPhotosActivity.this);
                selectDocumentProviderDialog.show();

            } else {
                // Any other denial only warns; the user has to press the add button again to
                // retry.
                Toasty.warning(EventoEnCursoPhotosActivity.this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result, whatever its request code, to DocumentPickHelper with this
        // activity as the callback.
        DocumentPickHelper.onResult(requestCode, resultCode, data, EventoEnCursoPhotosActivity.this);
    }


    /**
     * Left empty: this screen stores only plain event files, not files attached to a
     * Documentacion.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion docu) {

    }

    /**
     * Left empty; files tied to an Arma are not handled on this screen.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    /**
     * Left empty; profile files for DatosPerfilCazador are not handled here.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador dpc) {

    }

    /**
     * Left empty; files tied to a Coto are not handled on this screen.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }


}
