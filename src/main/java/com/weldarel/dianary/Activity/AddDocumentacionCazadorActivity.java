package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Adds one of the hunter's own documents (licence, insurance...), or edits the one in
 * DOCUMENTACION/DETALLEDOCUMENTO: type (looked up by name among the server's hunter document types,
 * required), issuer, number and validity dates (required); saved through
 * createDocumentacion/editDocumentacion and returned under "document" to DocumentacionActivity.
 */
public class AddDocumentacionCazadorActivity extends BaseActivity {

    private DetalleDocumento detalle;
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
            tipo.setEnabled(false);
            emisor.setText(detalle.getEmisorDocumentacion());
            numero.setText(detalle.getIdentificador());
            SimpleForm.ponerFecha(desde, detalle.getFechaDesde());
            SimpleForm.ponerFecha(hasta, detalle.getFechaHasta());
        }
        SimpleForm.alGuardar(this, v -> guardar());
    }

    private void guardar() {
        if (!(SimpleForm.requerido(this, tipo) & SimpleForm.requerido(this, desde) & SimpleForm.requerido(this, hasta))) {
            return;
        }
        final Date fechaDesde = SimpleForm.fecha(this, desde), fechaHasta = SimpleForm.fecha(this, hasta);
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
            json.setDetalleDocumentoId(detalle.getId());
            json.setTipoDocumentacionId(detalle.getTipoDocumentacionId());
            json.setEmisorDocumentacionId(detalle.getEmisorDocumentacionId());
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        final String textoTipo = SimpleForm.texto(tipo), textoEmisor = SimpleForm.texto(emisor);
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                if (detalle == null) {
                    List<TipoDocumentacionJSON> tipos = controlador.getApiManager().getTiposDocumentacionFuture(this, cazadorId, Documentacion.TYPE_CAZADOR, textoTipo).get();
                    if (tipos != null && !tipos.isEmpty()) {
                        json.setTipoDocumentacionId(tipos.get(0).getTipoDocumentacionId());
                        json.setTipoDocumentacion(tipos.get(0).getNombre());
                    }
                }
                if (!textoEmisor.isEmpty() && (detalle == null || !textoEmisor.equals(detalle.getEmisorDocumentacion()))) {
                    List<EmisorDocumentacionJSON> emisores = controlador.getApiManager().getEmisoresFuture(this, json.getTipoDocumentacionId(), Documentacion.TYPE_CAZADOR, textoEmisor).get();
                    if (emisores != null && !emisores.isEmpty()) {
                        json.setEmisorDocumentacionId(emisores.get(0).getEmisorDocumentacionId());
                        json.setEmisorDocumentacion(emisores.get(0).getNombre());
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            runOnUiThread(() -> enviar(json, progressDialog));
        });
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
                Intent i = new Intent();
                i.putExtra(DocumentacionActivity.DOCUMENTACION_EXTRA, response.getDocumento());
                setResult(RESULT_OK, i);
                finish();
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
}
