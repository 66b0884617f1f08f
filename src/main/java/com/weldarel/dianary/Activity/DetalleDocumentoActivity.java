/*
 * Shows the read-only details of one document record, which arrives in the launching Intent as a
 * serialized DetalleDocumento under the key "servicio_detalle_documento". onCreate does all the
 * work in one pass. It inflates the layout and fetches the controller, data manager and hunter
 * profile. It then binds every view and copies each field of the record into its view. Missing
 * text, null dates and a zero cost are shown as "-", and the document's state id picks the colour
 * of the state label.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Holds only the record being shown and references to its views; the code here reads and displays
 * values but never edits or saves them.
 */
public class DetalleDocumentoActivity extends BaseActivity {

    /**
     * Assigned from the Intent extra at the start of onCreate; every view below is filled from it,
     * so it must be set before any of them is touched.
     */
    private DetalleDocumento documentacion;

    /**
     * Set to this activity in onCreate and used later for date formatting and colour lookups.
     */
    private Context context;

    // View
    private TextView tituloCard;
    private TextView txtAnimal;
    private TextView txtEmisor;
    private TextView txtEstado;
    private LinearLayout layAnimalArma;
    private LinearLayout layStatus;
    private TextView txtFechaRenovacion;
    private TextView txtFechaEmision;
    private ImageView imgValidezIntenacional;
    private ImageView imgCopiaDigital;
    private TextView txtId;
    private TextView txtCoste;
    private TextView txtObservacion;
    private TextView txtType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detalle_documentacion);
        this.setToolbarTitle(getString(R.string.DetalleDocumentoActivity_title));

        // Check extras and retrieve them
        Intent intent = getIntent();
        // Precondition: the launching Intent carries a DetalleDocumento under this key, because
        // every later step reads from it.
        documentacion = (DetalleDocumento) intent.getSerializableExtra("servicio_detalle_documento");
        // The controller and data manager are fetched first because the profile lookup that
        // follows goes through the data manager.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        // Recuperamos el perfil del cazador
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Now we set some toolbar-related information
        this.setToolbarSubtitle(documentacion.getTipoDocumentacion());

        // Linkamos los campos
        tituloCard = (TextView) findViewById(R.id.txt_detalle_doc_titulo);
        txtAnimal = (TextView) findViewById(R.id.txt_documentacion_detalle_nombre_animal);
        txtEmisor = (TextView) findViewById(R.id.txt_documentacion_nombre_emisor);
        txtEstado = (TextView) findViewById(R.id.txt_documentacion_estado_tipo);
        layAnimalArma = (LinearLayout) findViewById(R.id.lay_documentacion_animal_arma);
        layStatus = (LinearLayout) findViewById(R.id.lay_documentacion_status);
        txtFechaRenovacion = (TextView) findViewById(R.id.txt_documentacion_fecha_renovacion);
        txtFechaEmision = (TextView) findViewById(R.id.txt_documentacion_fecha_emision);
        imgValidezIntenacional = (ImageView) findViewById(R.id.image_documentacion_validez_internacional);
        imgCopiaDigital = (ImageView) findViewById(R.id.image_documentacion_copia_digital);
        txtId = (TextView) findViewById(R.id.txt_documentacion_identificador);
        txtCoste = (TextView) findViewById(R.id.txt_documentacion_coste);
        txtObservacion = (TextView) findViewById(R.id.txt_documentacion_observacion);
        txtType = (TextView) findViewById(R.id.txt_documentacion_nombre_type);

        // Ahora insertamos los datos correspondientes en el interface si son válidos
        // Tipo documento
        if (TextoUtil.isTextoValido(documentacion.getTipoDocumentacion())) {
            tituloCard.setText(documentacion.getTipoDocumentacion());
            // Long titles shrink: a 35-character type name is over 30 and is drawn at 14 sp, since
            // the one-argument setTextSize uses scaled pixels, while 30 characters or fewer keep
            // the layout's size.
            if (documentacion.getTipoDocumentacion().length() > 30) {
                tituloCard.setTextSize(14);
            }
        } else {
            // An invalid type falls back to a dash, the same placeholder every field below uses.
            tituloCard.setText("-");
        }

        // Estado Actual
        if (!TextoUtil.isTextoValido(documentacion.getEstadoTipo())) {
            txtEstado.setText("-");
        } else {
            txtEstado.setText(documentacion.getEstadoTipo());
        }

        // Animal
        if (documentacion.getType().equals(Documentacion.TYPE_ANIMAL)) {
            // Only animal documents show the alias; hunter documents hide the whole animal/weapon
            // row, and any other type leaves that row as the layout defines it.
            txtAnimal.setText(documentacion.getAliasAnimal());
        } else if (documentacion.getType().equals(Documentacion.TYPE_CAZADOR)) {
            layAnimalArma.setVisibility(View.GONE);
        }

        // Fecha Emisión Documento
        if (documentacion.getFechaDesde() == null) {
            // A null date shows a dash; otherwise the date is formatted by GlobalCustomUtil using
            // this activity as context.
            txtFechaEmision.setText("-");
        } else {
            txtFechaEmision.setText(GlobalCustomUtil.getDateFormat(context, documentacion.getFechaDesde()));
        }
        // Fecha Válido Hasta
        if (documentacion.getFechaHasta() == null) {
            txtFechaRenovacion.setText("-");
        } else {
            txtFechaRenovacion.setText(GlobalCustomUtil.getDateFormat(context, documentacion.getFechaHasta()));
        }


        // Identificación Legal
        if (!TextoUtil.isTextoValido(documentacion.getIdentificador())) {
            txtId.setText("-");
        } else {
            txtId.setText(documentacion.getIdentificador());
        }
        // Coste
        if (documentacion.getCoste() == 0) {
            // A cost of exactly zero counts as not set; any other value is printed, followed by a
            // space and the currency unit id.
            txtCoste.setText("-");
        } else {
            txtCoste.setText(String.valueOf(documentacion.getCoste()) +
                    " " + documentacion.getUnidadesMedidaMonedaId());
        }


        // Imagenes
        if (!documentacion.isValidezInternacional()) {
            // International validity always sets one of the two check images, so the layout's
            // image is replaced in both cases.
            imgValidezIntenacional.setImageResource(R.drawable.check_no);
        } else {
            imgValidezIntenacional.setImageResource(R.drawable.check_yes);
        }
        // Only the zero case changes the digital-copy image; a non-zero front-side image id leaves
        // the layout's own drawable in place.
        if (documentacion.getImagenDLCaraA() == 0) {
            imgCopiaDigital.setImageResource(R.drawable.check_no);
        }

        // These three fields go through TextoUtil.setTextWithDefaultValue with the view and the
        // raw value; the type label repeats the value already used for the card title.
        TextoUtil.setTextWithDefaultValue(txtEmisor, documentacion.getEmisorDocumentacion());
        TextoUtil.setTextWithDefaultValue(txtObservacion, documentacion.getObservaciones());
        TextoUtil.setTextWithDefaultValue(txtType, documentacion.getTipoDocumentacion());

        // Colours the state label by state id. Ids 1 to 6 each select a colour resource, 2 and 3
        // share the expired colour, and any other id keeps the layout's text colour. The text was
        // set earlier from getEstadoTipo, so only the colour depends on this id.
        if (documentacion.getTipoEstadoDocumentacionId() == 1) {
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
        } else if (documentacion.getTipoEstadoDocumentacionId() == 2) {//caducada
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
        } else if (documentacion.getTipoEstadoDocumentacionId() == 3) {
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
        } else if (documentacion.getTipoEstadoDocumentacionId() == 4) {//concedida
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
        } else if (documentacion.getTipoEstadoDocumentacionId() == 5) {//retirada
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_retirada_texto));
        } else if (documentacion.getTipoEstadoDocumentacionId() == 6) {
            txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
        }


    }
}
