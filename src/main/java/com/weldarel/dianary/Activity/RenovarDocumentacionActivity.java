/*
 * The form shows the issuer as information, an empty number field and a validity period starting
 * today. On save, renovar checks both dates and builds a DocumentacionJSON from the old document
 * plus the typed number and dates. It posts that with the owner and the type worked out by tipo. A
 * status 0 reply goes back as RESULT_OK with the new document and the old id and type; anything
 * else shows an error toast and keeps the form open.
 */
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
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * Renews a document ("detalle_documentacion", the hunter's or an animal's): new number and
 * validity dates (required) sent through renovarDocumentacion; returns the new document under
 * "document" with the renewed one's id and type ("documentOldId", "documentOldType").
 */
public class RenovarDocumentacionActivity extends BaseActivity {

    private Documentacion documentacion;
    private EditText numero, desde, hasta;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_documento_renovar_title));
        // Without a document, the screen closes before any field exists.
        documentacion = (Documentacion) getIntent().getSerializableExtra("detalle_documentacion");
        if (documentacion == null) {
            finish();
            return;
        }
        setSubtitle(documentacion.getNombreDocumentacion());
        SimpleForm.info(this, documentacion.getEmisor());
        numero = SimpleForm.campo(this, 1, getString(R.string.ms_documento_numero));
        desde = SimpleForm.campoFecha(this, 2, getString(R.string.ms_fecha_desde));
        hasta = SimpleForm.campoFecha(this, 3, getString(R.string.ms_fecha_hasta));
        // Only the start date is proposed; the end date and the number start blank, and only the
        // two dates are required.
        SimpleForm.ponerFecha(desde, new Date());
        SimpleForm.alGuardar(this, v -> renovar());
    }

    /**
     * The type is chosen by which id is set, animal first. A non-zero animal document id gives
     * TYPE_ANIMAL even if an arma id is also set. Animal document id 0 with arma id 5 gives
     * TYPE_ARMA, and both at 0 give TYPE_CAZADOR.
     */
    private String tipo() {
        if (documentacion.getDocumentacionAnimalDomesticoId() != 0) {
            return Documentacion.TYPE_ANIMAL;
        }
        return documentacion.getArmaId() != 0 ? Documentacion.TYPE_ARMA : Documentacion.TYPE_CAZADOR;
    }

    /**
     * Animal documents use their animal document id; hunter and weapon documents both use the
     * hunter document id. So with animal document id 0 and arma id 5, the value returned is
     * getDocumentacionCazadorId.
     */
    private long idAntiguo() {
        return tipo().equals(Documentacion.TYPE_ANIMAL) ? documentacion.getDocumentacionAnimalDomesticoId() : documentacion.getDocumentacionCazadorId();
    }

    private void renovar() {
        // Both checks run through the single &, so every empty date field is flagged at once.
        if (!(SimpleForm.requerido(this, desde) & SimpleForm.requerido(this, hasta))) {
            return;
        }
        Date fechaDesde = SimpleForm.fecha(this, desde), fechaHasta = SimpleForm.fecha(this, hasta);
        if (fechaDesde == null || fechaHasta == null) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Computed once and kept final, so the request and the result handed back carry the same
        // type.
        final String tipo = tipo();
        DocumentacionJSON json = new DocumentacionJSON();
        json.setOwnerId(perfilCazador.getCazadorId());
        json.setType(tipo);
        // This is the id of the document being renewed, sent along with its type.
        json.setDocumentacionId(idAntiguo());
        json.setTipoDocumentacionId(documentacion.getTipoDocumentacionId());
        json.setTipoDocumentacion(documentacion.getNombreDocumentacion());
        json.setEmisorDocumentacionId(documentacion.getEmisorDocumentacionId());
        json.setEmisorDocumentacion(documentacion.getEmisor());
        json.setAnimalId(documentacion.getAnimalDomesticoId());
        json.setArmaId(documentacion.getArmaId());
        json.setValidezInternacional(documentacion.isValidezInternacional());
        // The number is not checked by requerido, so it goes as whatever SimpleForm.texto returns
        // for the field.
        json.setIdentificador(SimpleForm.texto(numero));
        json.setFechaDesde(fechaDesde);
        json.setFechaHasta(fechaHasta);
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getApiManager().renovarDocumentacion(this, perfilCazador.getCazadorId(), tipo, json, new DocumentacionJSONCallback() {
            @Override
            public void onDocumentacionRecibida(DocumentationResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // No response, or any status other than 0, keeps the form open with an error
                // toast.
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(RenovarDocumentacionActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(RenovarDocumentacionActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.putExtra(DocumentacionActivity.DOCUMENTACION_EXTRA, response.getDocumento());
                // idAntiguo is recomputed from the unchanged document, so it matches the id sent
                // in the request.
                i.putExtra(DocumentacionActivity.DOCUMENTACION_OLD_ID, idAntiguo());
                i.putExtra(DocumentacionActivity.DOCUMENTACION_OLD_TYPE, tipo);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(RenovarDocumentacionActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
