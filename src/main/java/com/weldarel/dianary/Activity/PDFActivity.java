/*
 * Shows one PDF stored as Base64 text in a local database, chosen by which id in the intent is
 * non-zero, and can save the decoded bytes to public storage. onCreate loads a FileMobile or
 * FileMobileTemp record, decodes it into data and size, and feeds data to the PDFView. The save
 * button, shown when SAVABLE allows it, checks media permissions first. It either saves at once or
 * requests the permissions, and onRequestPermissionsResult completes the save once all are
 * granted. Static helpers let the separate click listener classes reach the request code and the
 * save method.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.FileUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PDFActivity extends BaseActivity {

    private static final String TAG = PDFActivity.class.getSimpleName();
    /**
     * Intent keys for the detail screens' ids. SAVABLE shows the save button, and TITLE, when
     * present, replaces the title.
     */
    public static final String DETALLE_CACERIA_ID = "DETALLECACERIAID";
    public static final String DETALLE_OBSERVACION_ID = "DETALLEOBSERVACIONID";
    public static final String DETALLE_OTRO_EVENTO_ID = "DETALLEOTROEVENTOID";
    public static final String SAVABLE = "SAVABLE";
    public static final String TITLE = "TITLE";
    /**
     * Request code used both when asking for permissions and to recognise the answer in
     * onRequestPermissionsResult.
     */
    private static int CODIGO_PERMISOS = 333;
    private PDFView pdfView;
    private Button backBtn;
    private Button saveBtn;
    private FileMobile fileMobile;
    private FileMobileTemp fileMobileTemp;
    /**
     * Decoded PDF bytes and the size recorded with the file. Both are set only when a record with
     * bytes was found, and both go to the save call.
     */
    private byte[] data;
    private long size;

    public static int getCodigoPermisos() {
        return CODIGO_PERMISOS;
    }

    public static void saveFileFromActivity(PDFActivity activity) {
        activity.saveFileToDownloadDirectory();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;

        perfilCazador = dataManager.recuperarPerfilCazador(context);
        pdfView = findViewById(R.id.pdfView);
        backBtn = findViewById(R.id.btn_back);
        saveBtn = findViewById(R.id.btn_save_pdf);

        // Every id defaults to 0, which the branches below treat as absent.
        long servicioDocumentacion = getIntent().getLongExtra("servicio_documentacion", 0L);
        long temporalFileMobileId = getIntent().getLongExtra("file_mobile_id", 0L);
        long cacheCacceriaId = getIntent().getLongExtra("CACERIAID", 0L);
        long cacheObservacionId = getIntent().getLongExtra("OBSERVACIONID", 0L);
        long cacheOtroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0L);

        long cacheDetalleCacceriaId = getIntent().getLongExtra(DETALLE_CACERIA_ID, 0L);
        long cacheDetalleObservacionId = getIntent().getLongExtra(DETALLE_OBSERVACION_ID, 0L);
        long cacheDetalleOtroEventoId = getIntent().getLongExtra(DETALLE_OTRO_EVENTO_ID, 0L);

        boolean savable = getIntent().getBooleanExtra(SAVABLE, false);
        String title = getIntent().getStringExtra(TITLE);

        // Sources are tried in this order, and only the first match is used: the documentation id,
        // then a temporary file id together with any of the three cache ids, then the caceria and
        // observacion detail ids. For example, file_mobile_id 5 with OBSERVACIONID 9 loads
        // temporary file 5; the 9 only enables that branch.
        if (servicioDocumentacion != 0) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(
                        this, servicioDocumentacion, true);
            }
        } else if (
                temporalFileMobileId != 0 && (
                        cacheCacceriaId != 0
                                || cacheObservacionId != 0
                                || cacheOtroEventoId != 0)) {
            FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);
            if (fileMobileTempDbHelper != null) {
                fileMobileTemp = fileMobileTempDbHelper.getFileMobileTempById(this, true, temporalFileMobileId);
            }
        } else if (cacheDetalleCacceriaId != 0) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByCuadernoDeCazaId(
                        this, cacheDetalleCacceriaId, true);
            }
        } else if (cacheDetalleObservacionId != 0) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByCuadernoDeObservacionId(
                        this, cacheDetalleObservacionId, true);
            }
        } else if (cacheDetalleOtroEventoId != 0) {
            // An otro evento detail id, or no id at all, closes the screen without loading
            // anything.
            finish();
        } else {
            finish();
        }

        // finish() does not stop this method, so this check also covers the branches above that
        // finished. With no bytes from either record, nothing is decoded or loaded.
        if (
                (fileMobile == null || fileMobile.getBytes() == null)
                        && (fileMobileTemp == null || fileMobileTemp.getBytes() == null)) {
            finish();
        } else {
            if (title != null) {
                setTitulo(title);
            }

            if (fileMobile != null) {
                // Flag 0 is Base64.DEFAULT. The branches above set at most one of the two records,
                // so this order just picks that one.
                data = Base64.decode(fileMobile.getBytes(), 0);
                size = fileMobile.getSize();
            } else if (fileMobileTemp != null) {
                data = Base64.decode(fileMobileTemp.getBytes(), 0);
                size = fileMobileTemp.getSize();
            }

            pdfView.fromBytes(data).load();

            if (saveBtn != null) {
                if (savable) {
                    saveBtn.setVisibility(View.VISIBLE);
                } else {
                    saveBtn.setVisibility(View.GONE);
                }
            }
        }

        // The listeners are still set on the paths that called finish().
        backBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        saveBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The permission set depends on the API level: from 34, partial media access plus
                // images; at 33, images plus camera; below that, external storage read plus
                // camera. The answer arrives in onRequestPermissionsResult under the same request
                // code.
                if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(PDFActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        ActivityCompat.requestPermissions(
                                PDFActivity.this,
                                new String[]{
                                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                        Manifest.permission.READ_MEDIA_IMAGES,
                                },
                                getCodigoPermisos());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(
                                PDFActivity.this,
                                new String[]{
                                        Manifest.permission.READ_MEDIA_IMAGES,
                                        Manifest.permission.CAMERA,
                                },
                                getCodigoPermisos());
                    } else {
                        ActivityCompat.requestPermissions(
                                PDFActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                },
                                getCodigoPermisos());
                    }
                } else {
                    saveFileFromActivity(PDFActivity.this);
                }
            }
        });
    }

    /**
     * Disables the button first so repeated taps cannot start a second save; nothing here enables
     * it again. The size and bytes loaded in onCreate go to FileUtil with the "pdf" extension.
     */
    private void saveFileToDownloadDirectory() {
        saveBtn.setEnabled(false);
        FileUtil.saveDocumentInPublicDocumentsOrDownloadDirectory(
                this,
                size,
                data,
                "pdf",
                true, false, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == getCodigoPermisos()) {
            // Saves only if every requested permission was granted; any denial shows a warning and
            // leaves the file unsaved.
            boolean hasAllPermissions = GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults);
            if (hasAllPermissions) {
                saveFileToDownloadDirectory();
            } else {
                Toasty.warning(PDFActivity.this, R.string.toast_permisos_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
