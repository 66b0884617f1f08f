/*
 * Shows a form for one of the hunter's documents: type, issuer, number, two dates and an optional
 * digital copy. When a detail is passed in, the form is prefilled and the type is locked. Picking
 * a copy goes through the quota flag, the media and camera permissions and
 * SelectDocumentProviderDialog, and the result arrives through the DocumentResults callbacks into
 * digitalCopy. Saving resolves the type and issuer names against the server on a background thread
 * and sends the create or edit request on the UI thread. It then uploads the copy and finishes
 * with the saved document as the result, even when the upload fails.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adds one of the hunter's own documents (licence, insurance...), or edits the one in
 * DOCUMENTACION/DETALLEDOCUMENTO: type (looked up by name among the server's hunter document types,
 * required), issuer, number and validity dates (required), and a digital copy (refused once the
 * document quota is reached); saved through createDocumentacion/editDocumentacion, the copy then
 * uploaded, and the document returned under "document" to DocumentacionActivity.
 */
public class AddDocumentacionCazadorActivity extends BaseActivity implements DocumentResults {

    /**
     * Request code that ties the permission request from the attach button to
     * onRequestPermissionsResult.
     */
    private static final int CODIGO_PERMISOS = 3957;
    /**
     * Non-null only when editing. It decides the title, the locked type, the request kind and
     * whether the type is looked up.
     */
    private DetalleDocumento detalle;
    /**
     * Null until a copy is picked; subirCopia uploads it only if it is set.
     */
    private FileMobileTemp digitalCopy;
    private EditText tipo, emisor, numero, desde, hasta;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        detalle = (DetalleDocumento) getIntent().getSerializableExtra("DETALLEDOCUMENTO");
        setTitleText(getString(detalle == null ? R.string.ms_documento_add_title : R.string.ms_documento_edit_title));
        tipo = SimpleForm.campo(this, 1, getString(R.string.ms_documento_tipo));
        emisor = SimpleForm.campo(this, 2, getString(R.string.ms_documento_emisor));
        numero = SimpleForm.campo(this, 3, getString(R.string.ms_documento_numero));
        desde = SimpleForm.campoFecha(this, 4, getString(R.string.ms_fecha_desde));
        hasta = SimpleForm.campoFecha(this, 5, getString(R.string.ms_fecha_hasta));
        if (detalle != null) {
            tipo.setText(detalle.getTipoDocumentacion());
            // The type is locked on edit because its id comes from the detail and is never looked
            // up again.
            tipo.setEnabled(false);
            emisor.setText(detalle.getEmisorDocumentacion());
            numero.setText(detalle.getIdentificador());
            SimpleForm.ponerFecha(desde, detalle.getFechaDesde());
            SimpleForm.ponerFecha(hasta, detalle.getFechaHasta());
        }
        Button adjuntar = findViewById(R.id.simple_form_adjuntar);
        adjuntar.setVisibility(View.VISIBLE);
        adjuntar.setText(R.string.ms_documento_adjuntar);
        adjuntar.setOnClickListener(v -> {
            // The quota flag is checked first, so once it is set no permission prompt or picker
            // appears.
            if (dataManager.getDocumentoLimitReached(this)) {
                Toasty.error(this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
            } else if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
                // From API level TIRAMISU on, image access is requested as READ_MEDIA_IMAGES;
                // before that, as READ_EXTERNAL_STORAGE. The camera is requested in both cases.
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
            } else {
                new SelectDocumentProviderDialog(this).show();
            }
        });
        SimpleForm.alGuardar(this, v -> guardar());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass.
        if (requestCode == CODIGO_PERMISOS) {
            // The picker opens only if every requested permission was granted; otherwise a warning
            // is the only response.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this).show();
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DocumentPickHelper receives this activity as its DocumentResults target.
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        // A null result clears any earlier copy, but the button keeps its attached label.
        digitalCopy = fileMobileTemp;
        if (fileMobileTemp != null) {
            ((Button) findViewById(R.id.simple_form_adjuntar)).setText(R.string.ms_documento_adjuntado);
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {
        // Each overload ignores its second argument, since this form holds one document of its own
        // and no weapon, ground or profile.
        onDocumentResult(fileMobileTemp);
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {
        onDocumentResult(fileMobileTemp);
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {
        onDocumentResult(fileMobileTemp);
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {
        onDocumentResult(fileMobileTemp);
    }

    private void guardar() {
        // The single & runs all three required checks, so every empty one is handled rather than
        // only the first.
        if (!(SimpleForm.requerido(this, tipo) & SimpleForm.requerido(this, desde) & SimpleForm.requerido(this, hasta))) {
            return;
        }
        final Date fechaDesde = SimpleForm.fecha(this, desde), fechaHasta = SimpleForm.fecha(this, hasta);
        // A null date from SimpleForm.fecha stops the save before the connectivity check.
        if (fechaDesde == null || fechaHasta == null) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        final long cazadorId = perfilCazador.getCazadorId();
        final DocumentacionJSON json = new DocumentacionJSON();
        json.setOwnerId(cazadorId);
        json.setType(Documentacion.TYPE_CAZADOR);
        json.setTipoDocumentacion(SimpleForm.texto(tipo));
        json.setEmisorDocumentacion(SimpleForm.texto(emisor));
        json.setIdentificador(SimpleForm.texto(numero));
        json.setFechaDesde(fechaDesde);
        json.setFechaHasta(fechaHasta);
        if (detalle != null) {
            json.setDocumentacionId(detalle.getDocumentacionId());
            // On edit, the ids from the detail go along with the request, and the lookups below
            // may replace the type and issuer ids.
            json.setDetalleDocumentoId(detalle.getId());
            json.setTipoDocumentacionId(detalle.getTipoDocumentacionId());
            json.setEmisorDocumentacionId(detalle.getEmisorDocumentacionId());
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // The texts are read on the UI thread before the background task starts, and the task
        // compares against them.
        final String textoTipo = SimpleForm.texto(tipo), textoEmisor = SimpleForm.texto(emisor);
        // Both lookups block on Future.get, so they run on a one-thread executor. shutdown lets
        // the task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // The type is looked up only for a new document, and the first match supplies its
                // id and server name.
                if (detalle == null) {
                    List<TipoDocumentacionJSON> tipos = controlador.getApiManager().getTiposDocumentacionFuture(this, cazadorId, Documentacion.TYPE_CAZADOR, textoTipo).get();
                    if (tipos != null && !tipos.isEmpty()) {
                        json.setTipoDocumentacionId(tipos.get(0).getTipoDocumentacionId());
                        json.setTipoDocumentacion(tipos.get(0).getNombre());
                    }
                }
                // The issuer is looked up when it is non-empty and either the document is new or
                // the text differs from the saved issuer. An unchanged issuer keeps the detail's
                // id.
                if (!textoEmisor.isEmpty() && (detalle == null || !textoEmisor.equals(detalle.getEmisorDocumentacion()))) {
                    // The search is narrowed by the type id already in json, which is the one just
                    // found when the type lookup matched.
                    List<EmisorDocumentacionJSON> emisores = controlador.getApiManager().getEmisoresFuture(this, json.getTipoDocumentacionId(), Documentacion.TYPE_CAZADOR, textoEmisor).get();
                    if (emisores != null && !emisores.isEmpty()) {
                        json.setEmisorDocumentacionId(emisores.get(0).getEmisorDocumentacionId());
                        json.setEmisorDocumentacion(emisores.get(0).getNombre());
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The request is sent in every case, with whatever the lookups filled in.
            runOnUiThread(() -> enviar(json, progressDialog));
        });
        executor.shutdown();
    }

    private void enviar(DocumentacionJSON json, final ProgressDialog progressDialog) {
        DocumentacionJSONCallback callback = new DocumentacionJSONCallback() {
            @Override
            public void onDocumentacionRecibida(DocumentationResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(AddDocumentacionCazadorActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(AddDocumentacionCazadorActivity.this, R.string.ok_document_upload_toast, Toast.LENGTH_SHORT).show();
                // The saved document and its id from the response drive the upload; the first
                // progress dialog has already been dismissed by this point.
                subirCopia(response.getDocumento(), response.getDocumentoId());
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddDocumentacionCazadorActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        };
        if (detalle == null) {
            controlador.getApiManager().createDocumentacion(this, perfilCazador.getCazadorId(), Documentacion.TYPE_CAZADOR, json, callback);
        } else {
            controlador.getApiManager().editDocumentacion(this, perfilCazador.getCazadorId(), Documentacion.TYPE_CAZADOR, json, callback);
        }
    }

    /** Uploads the chosen digital copy of the saved document, then returns the document. */
    private void subirCopia(final Documentacion documento, long documentoId) {
        // Without a copy, or without a document in the response, the activity finishes at once
        // with whatever document there is.
        if (digitalCopy == null || documento == null) {
            terminar(documento);
            return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // The copy is sent in its JSON form under the name DocumentacionCazador, tied to the
        // document id returned by the save.
        controlador.getApiManager().uploadDocumentacion(this, perfilCazador.getCazadorId(), documentoId, "DocumentacionCazador",
                APIManager.getJSONRequest().toJson(digitalCopy), new UploadDocumentacionCallback() {
                    @Override
                    public void onRespuesta(UploadDocumentacionRespuesta respuesta) {
                        // Code 500 is the branch that keeps the copy. The local file recorded for
                        // the old MultimediaCaraAId, when that id is not 0, is removed. A new
                        // local file is then stored under the returned multimedia id, which the
                        // document also takes.
                        if (respuesta.getResponse() == 500) {
                            FileMobileDbHelper fileMobileDb = FileMobileDbHelper.getInstance(AddDocumentacionCazadorActivity.this);
                            if (documento.getMultimediaCaraAId() != 0L) {
                                fileMobileDb.removeFileMobileByDocumentoId(AddDocumentacionCazadorActivity.this, documento.getMultimediaCaraAId());
                            }
                            FileMobile fileMobile = fileMobileDb.createFileMobileFromFileMobileTemp(AddDocumentacionCazadorActivity.this, digitalCopy);
                            fileMobile.setDocumentoId(respuesta.getMultimediaId());
                            fileMobileDb.saveFileMobile(AddDocumentacionCazadorActivity.this, fileMobile);
                            documento.setMultimediaCaraAId(respuesta.getMultimediaId());
                        } else if (respuesta.getResponse() == 602) {
                            dataManager.setDocumentoLimitReached(AddDocumentacionCazadorActivity.this, true);
                            Toasty.error(AddDocumentacionCazadorActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(AddDocumentacionCazadorActivity.this, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Every outcome ends the activity with the saved document, so a failed
                        // upload does not undo the save.
                        terminar(documento);
                    }

                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.error(AddDocumentacionCazadorActivity.this, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                        // A network error during the upload also finishes with the saved document.
                        terminar(documento);
                    }
                });
    }

    /**
     * Hands the document back as RESULT_OK; it is null only when the save response carried no
     * document.
     */
    private void terminar(Documentacion documento) {
        Intent i = new Intent();
        i.putExtra(DocumentacionActivity.DOCUMENTACION_EXTRA, documento);
        setResult(RESULT_OK, i);
        finish();
    }
}
