/*
 * Shows a read-only detail screen for one coto, built entirely in onCreate from a DetalleCoto
 * passed as a serializable Intent extra. onCreate fills the inherited controller, data manager,
 * context and hunter profile fields and sets the toolbar, then looks up each view and fills it
 * from the record. Text that TextoUtil.isTextoValido rejects and non-positive numbers show as "-".
 * The state id picks a text colour, the two permit flags decide whether the permit block appears
 * and with which title, and four boolean flags each pick a yes or no check image. The profile
 * supplies the currency abbreviation for the amount.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Actividad detalle de un coto
 *
 */
public class DetalleCotoActivity extends BaseActivity {

    /**
     * Heading showing the coto name, set to size 14 for names over 30 characters.
     */
    private TextView tituloCard;
    private TextView comunidadAutonoma;
    private TextView desde;
    private TextView estado;
    private TextView hasta;
    private TextView importe;
    private TextView limitaciones;
    private TextView localidad;
    private TextView matricula;
    private TextView modalidades;
    private TextView numeroHectareas;
    private TextView pais;
    private TextView permisoTitulo;
    private TextView propietario;
    private TextView provincia;
    private TextView tipoCoto;
    private TextView titular;
    /**
     * Permit block. It is hidden right after lookup and shown again only when one of the two
     * permit flags is set.
     */
    private LinearLayout layPermisos;

    /** Datos del coto */
    private DetalleCoto detalleCoto;

    /**
     * Check images for four boolean flags. Each one always receives either check_yes or check_no,
     * so none keeps the image from the layout.
     */
    public ImageView imgCazaMayor;
    public ImageView imgCazaMenor;
    public ImageView imgPropiedadPrivada;
    public ImageView imgCercado;

    /**
     * Metodo en el que se cargan todos los elementos de la vista
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_coto);

        // The extra must be present under this key and be a DetalleCoto, since every later step
        // dereferences detalleCoto without a null check.
        detalleCoto = (DetalleCoto) getIntent().getSerializableExtra("servicio_detalle_coto");

        // Acceso al DataManager
        Controlador controlador = Controlador.getInstance();
        // These assignments fill fields inherited from BaseActivity; none of them is declared in
        // this class.
        this.controlador = controlador;
        DataManager dataManager = controlador.getDataManager();
        this.dataManager = dataManager;

        contexto = this;

        // Cargamos el perfil del cazador del usuario logado
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Unlike the card heading below, the subtitle takes the name without the isTextoValido
        // check.
        setTituloToolbar(getString(R.string.DetalleCotoActivity_title));

        // Configuracion del Toolbar
        setSubtituloToolbar(detalleCoto.getNombre());

        tituloCard = (TextView) findViewById(R.id.txt_detalle_coto_nombre);

        localidad = (TextView) findViewById(R.id.txt_detalle_coto_localidad);
        provincia = (TextView) findViewById(R.id.txt_detalle_coto_provincia);
        comunidadAutonoma = (TextView) findViewById(R.id.txt_detalle_coto_comunidad_Autonoma);
        pais = (TextView) findViewById(R.id.txt_detalle_coto_pais);
        tipoCoto = (TextView) findViewById(R.id.txt_detalle_coto_tipo_coto);
        matricula = (TextView) findViewById(R.id.txt_detalle_coto_matricula);
        propietario = (TextView) findViewById(R.id.txt_detalle_coto_propietario);
        titular = (TextView) findViewById(R.id.txt_detalle_coto_titular);
        numeroHectareas = (TextView) findViewById(R.id.txt_detalle_coto_hectareas);
        modalidades = (TextView) findViewById(R.id.txt_detalle_coto_modalidades);
        layPermisos = (LinearLayout) findViewById(R.id.lay_detalle_coto_info_compra);
        // The block is hidden here, before any data is read, so it stays gone unless the permit
        // check near the end turns it back on.
        layPermisos.setVisibility(View.GONE);
        estado = (TextView) findViewById(R.id.txt_detalle_coto_estado);
        limitaciones = (TextView) findViewById(R.id.txt_detalle_coto_limitaciones);
        importe = (TextView) findViewById(R.id.txt_detalle_coto_Importe);
        desde = (TextView) findViewById(R.id.txt_permiso_fecha_desde);
        hasta = (TextView) findViewById(R.id.txt_permiso_fecha_hasta);
        permisoTitulo = (TextView) findViewById(R.id.txt_detalle_coto_permiso);

        this.imgCazaMayor = (ImageView) this.findViewById(R.id.img_coto_caza_mayor);
        this.imgCazaMenor = (ImageView) this.findViewById(R.id.img_coto_caza_menor);
        this.imgPropiedadPrivada = (ImageView) findViewById(R.id.img_detalle_coto_propiedad_privada);
        this.imgCercado = (ImageView) findViewById(R.id.img_detalle_coto_cercado);

        if (TextoUtil.isTextoValido(detalleCoto.getNombre())) {
            tituloCard.setText(detalleCoto.getNombre());
            // A 31-character name is shown at size 14; one of 30 characters keeps the layout's
            // size.
            if (detalleCoto.getNombre().length() > 30 ) {
                tituloCard.setTextSize(14f);
            }
        } else {
            tituloCard.setText("-");
        }

        // Each text field below shows its stored value when isTextoValido accepts it, and "-"
        // otherwise.
        if (!TextoUtil.isTextoValido(detalleCoto.getLocalidad())) {
            localidad.setText("-");
        } else {
            localidad.setText(detalleCoto.getLocalidad());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getProvincia())) {
            provincia.setText("-");
        } else {
            provincia.setText(detalleCoto.getProvincia());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getComunidadAutonoma())) {
            comunidadAutonoma.setText("-");
        } else {
            comunidadAutonoma.setText(detalleCoto.getComunidadAutonoma());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getPais())) {
            pais.setText("-");
        } else {
            pais.setText(detalleCoto.getPais());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getTipoCoto())) {
            tipoCoto.setText("-");
        } else {
            tipoCoto.setText(detalleCoto.getTipoCoto());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getMatricula())) {
            matricula.setText("-");
        } else {
            matricula.setText(detalleCoto.getMatricula());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getPropietario())) {
            propietario.setText("-");
        } else {
            propietario.setText(detalleCoto.getPropietario());
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getTitular())) {
            titular.setText("-");
        } else {
            titular.setText(detalleCoto.getTitular());
        }

        // Only a positive area is shown, formatted with 2 as the precision argument and followed
        // by the stored unit. Zero or less shows "-".
        if (detalleCoto.getNumeroHectareas() > 0) {
            numeroHectareas.setText(GlobalCustomUtil.getStringFromNumber(detalleCoto.getNumeroHectareas(),2) + " " + detalleCoto.getUnidadMedidaHectareas());
        } else {
            numeroHectareas.setText("-");
        }

        // Modalities skip the placeholder check, so whatever text the record holds, empty
        // included, is shown as it is.
        modalidades.setText(detalleCoto.getModalidades());

        if (!TextoUtil.isTextoValido(detalleCoto.getEstado())) {
            estado.setText("-");
        } else {
            estado.setText(detalleCoto.getEstado());
        }

        // Definimos los colores para el texto en función del estado del permiso
        if (detalleCoto.getEstadoId() == 1) {
            // Each id from 1 to 6 picks its own colour. Ids 5 and 4 are tested out of numeric
            // order, which changes nothing because an id can match only one branch.
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_activo_texto));
        } else if (detalleCoto.getEstadoId() == 2) {
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_disfrutado_texto));
        } else if (detalleCoto.getEstadoId() == 3) {
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_caducado_texto));
        } else if (detalleCoto.getEstadoId() == 5) {
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_finalizado_texto));
        } else if (detalleCoto.getEstadoId() == 4) {
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_reservado_texto));
        } else if (detalleCoto.getEstadoId() == 6) {
            // An id outside 1 to 6 reaches no branch and keeps the colour the layout defines.
            estado.setTextColor(getResources().getColor(R.color.cell_permiso_activo_proxima_caducidad_texto));
        }

        if (!TextoUtil.isTextoValido(detalleCoto.getLimitaciones())) {
            limitaciones.setText("-");
        } else {
            limitaciones.setText(detalleCoto.getLimitaciones());
        }

        // Same amount rule as elsewhere: zero or less shows "-", and without a profile a fixed
        // currency symbol is used.
        if (detalleCoto.getImporte() > 0) {
            if (perfilCazador != null) {
                importe.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, detalleCoto.getImporte(), perfilCazador.getMonedaAbreviatura()));
            } else {
                importe.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, detalleCoto.getImporte(), "\u20AC"));
            }
        } else {
            importe.setText("-");
        }

        // The dates fill a formatted string resource, so the resource's label text is kept and
        // only its argument becomes "-" when the date is null.
        if (detalleCoto.getDesde() != null) {
            desde.setText(getResources().getString(R.string.cell_coto_arrendatario_fecha_desde, GlobalCustomUtil.getDateFormat(this, detalleCoto.getDesde())));
        } else {
            desde.setText(getResources().getString(R.string.cell_coto_arrendatario_fecha_desde, "-"));
        }

        if (detalleCoto.getHasta() != null) {
            hasta.setText(getResources().getString(R.string.cell_coto_arrendatario_fecha_hasta, GlobalCustomUtil.getDateFormat(this, detalleCoto.getHasta())));
        } else {
            hasta.setText(getResources().getString(R.string.cell_coto_arrendatario_fecha_hasta, "-"));
        }

        // Arrendador wins when both flags are set. With neither flag set the block stays hidden,
        // even though its date views were already filled above.
        if (detalleCoto.isPermisoArrendador()) {
            layPermisos.setVisibility(View.VISIBLE);
            permisoTitulo.setText(R.string.DetalleCotoActivity_Arrendamiento);
        } else if (detalleCoto.isPermisoPropietario()) {
            layPermisos.setVisibility(View.VISIBLE);
            permisoTitulo.setText(R.string.DetalleCotoActivity_propietario);
        }

        // Each flag maps to check_yes when true and check_no when false.
        if (detalleCoto.isCazaMayor()) {
            imgCazaMayor.setImageResource(R.drawable.check_yes);
        } else {
            imgCazaMayor.setImageResource(R.drawable.check_no);
        }

        if (detalleCoto.isCazaMenor()) {
            imgCazaMenor.setImageResource(R.drawable.check_yes);
        } else {
            imgCazaMenor.setImageResource(R.drawable.check_no);
        }

        if (detalleCoto.isCercado()) {
            imgCercado.setImageResource(R.drawable.check_yes);
        } else {
            imgCercado.setImageResource(R.drawable.check_no);
        }

        if (detalleCoto.isPropiedadPrivada()) {
            imgPropiedadPrivada.setImageResource(R.drawable.check_yes);
        } else {
            imgPropiedadPrivada.setImageResource(R.drawable.check_no);
        }

    }

}
