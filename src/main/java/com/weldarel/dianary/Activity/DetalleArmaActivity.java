/*
 * Shows a read-only detail screen for one arma, built entirely in onCreate from a DetalleArma
 * passed as a serializable Intent extra. onCreate first fills the controller, data manager,
 * context and hunter profile fields, then sets the toolbar title and subtitle. It then looks up
 * each TextView and LinearLayout and fills it from the record. Text that TextoUtil.isTextoValido
 * rejects, null dates and non-positive numbers all show as "-". The type id decides whether the
 * calibre row and the two polichoque rows appear at all, and the profile is loaded before the
 * amount is formatted because it supplies the currency abbreviation.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Actividad detalle de un arma
 *
 */
public class DetalleArmaActivity extends BaseActivity {

    /** TAG */
    private static final String TAG = "DetalleArmaActivity";

    /**
     * Card heading. Its text is the arma name or, when that name is null, brand, model and
     * calibre, and its size drops to 14 for texts over 30 characters.
     */
    private TextView tituloCard;
    private TextView txtModelo;
    private TextView txtMarca;
    private TextView txtSerie;
    private TextView txtNumeroGuia;
    private TextView txtNumeroIdentificacion;
    private TextView txtFechaExpedicionGuia;
    private TextView txtLongitud;
    private TextView txtPeso;
    private TextView txtTipo;
    private TextView txtSubtipo;
    private TextView txtCalibre;
    private TextView txtPolichoqueUno;
    private TextView txtPolichoqueDos;
    private TextView txtFechaAdquisicion;
    private TextView txtArmeria;
    private TextView txtImporte;
    private TextView txtEstado;
    private TextView txtFechaBaja;
    private TextView txtFechaUltimaLimpieza;
    private TextView txtFechaUltimaPuestaTiro;
    private TextView txtFechaUltimaRevision;
    private TextView txtFechaUltimaRevista;


    /** Datos del arma */
    private DetalleArma detalleArma;


    /**
     * Rows wrapping the calibre and the two polichoque values. When the type id does not call for
     * them, they are hidden with View.GONE rather than filled with a placeholder.
     */
    private LinearLayout lyCalibre;
    private LinearLayout lyPolichoqueUno;
    private LinearLayout lyPolichoqueDos;


    /**
     * Metodo en el que se cargan todos los elementos de la vista
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_arma);

        // The extra must be present under this key. Every later step dereferences detalleArma
        // without a null check, and the cast requires the extra to be a DetalleArma.
        detalleArma = (DetalleArma) getIntent().getSerializableExtra("servicio_detalle_arma");

        // Acceso al DataManager
        Controlador controlador = Controlador.getInstance();
        // controlador, dataManager, contexto and perfilCazador are not declared in this class, so
        // these assignments fill fields inherited from BaseActivity.
        this.controlador = controlador;
        DataManager dataManager = controlador.getDataManager();
        this.dataManager = dataManager;

        contexto = this;

        // Cargamos el perfil del cazador del usuario logado
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // The profile loaded just above may be null. Only the amount formatting reads it, and it
        // falls back to a fixed currency symbol in that case.
        setTituloToolbar(getString(R.string.DetalleArmaActivity_title));

        // Configuracion del Toolbar
        if (TextoUtil.isTextoValido(detalleArma.getNombreArma())) {
            // Subtitle priority is the name if valid, otherwise the brand with an optional model
            // and calibre. When both name and brand fail the check, no subtitle is set.
            setSubtituloToolbar(detalleArma.getNombreArma());
        } else if (TextoUtil.isTextoValido(detalleArma.getMarca())) {
            if (TextoUtil.isTextoValido(detalleArma.getModelo())) {
                // getCalibre() may be null; a null calibre is treated like an empty one.
                // For example brand "X", model "Y", calibre "12" gives "X Y (Cal. 12)"; an empty
                // calibre gives "X Y".
                setSubtituloToolbar(detalleArma.getMarca() + " " + detalleArma.getModelo()
                        + (detalleArma.getCalibre() == null || detalleArma.getCalibre().isEmpty() ? "" : " (Cal. " + detalleArma.getCalibre() + ")"));
            } else {
                // Brand without a valid model: brand "X" with calibre "12" gives "X (Cal. 12)".
                setSubtituloToolbar(detalleArma.getMarca()
                        + (detalleArma.getCalibre() == null || detalleArma.getCalibre().isEmpty() ? "" : " (Cal. " + detalleArma.getCalibre() + ")"));
            }
        }

        // Lookups must come after setContentView, which inflates activity_detalle_arma; before
        // that, findViewById has no views to find.
        tituloCard = (TextView) findViewById(R.id.txt_detalle_arma_nombre);

        txtModelo = (TextView) findViewById(R.id.txt_detalle_arma_modelo);
        txtMarca = (TextView) findViewById(R.id.txt_detalle_arma_marca);
        txtSerie = (TextView) findViewById(R.id.txt_detalle_arma_seri);
        txtNumeroGuia = (TextView) findViewById(R.id.txt_detalle_arma_numeroGuia);
        txtNumeroIdentificacion = (TextView) findViewById(R.id.txt_detalle_arma_numeroIdentificacion);
        txtFechaExpedicionGuia = (TextView) findViewById(R.id.txt_detalle_arma_fechaExpedicionGuia);
        txtLongitud = (TextView) findViewById(R.id.txt_detalle_arma_longitud);
        txtPeso = (TextView) findViewById(R.id.txt_detalle_arma_peso);
        txtTipo = (TextView) findViewById(R.id.txt_detalle_arma_tipo);
        txtSubtipo = (TextView) findViewById(R.id.txt_detalle_arma_subtipo);
        txtCalibre = (TextView) findViewById(R.id.txt_detalle_arma_calibre);
        txtPolichoqueUno = (TextView) findViewById(R.id.txt_detalle_arma_polichoqueUno);
        txtPolichoqueDos = (TextView) findViewById(R.id.txt_detalle_arma_polichoqueDos);

        lyCalibre = (LinearLayout) findViewById(R.id.ly_detalle_arma_calibre);
        lyPolichoqueUno = (LinearLayout) findViewById(R.id.ly_detalle_arma_polichoqueUno);
        lyPolichoqueDos = (LinearLayout) findViewById(R.id.ly_detalle_arma_polichoqueDos);

        txtFechaAdquisicion = (TextView) findViewById(R.id.txt_detalle_arma_fecha_adquisicion);
        txtArmeria = (TextView) findViewById(R.id.txt_detalle_arma_armeria);
        txtImporte = (TextView) findViewById(R.id.txt_detalle_arma_importe);
        txtEstado = (TextView) findViewById(R.id.txt_detalle_arma_estado);
        txtFechaBaja = (TextView) findViewById(R.id.txt_detalle_arma_fecha_baja);
        txtFechaUltimaLimpieza = (TextView) findViewById(R.id.txt_detalle_arma_fecha_ultima_limpieza);
        txtFechaUltimaPuestaTiro = (TextView) findViewById(R.id.txt_detalle_arma_fecha_ultima_puesta_tiro);
        txtFechaUltimaRevision = (TextView) findViewById(R.id.txt_detalle_arma_fecha_ultima_revision);
        txtFechaUltimaRevista = (TextView) findViewById(R.id.txt_detalle_arma_fecha_ultima_revista);

        // Unlike the subtitle, this fallback is taken only for a null name. An empty name skips it
        // and is then judged by isTextoValido alone.
        String nombreArma = detalleArma.getNombreArma();
        if (nombreArma == null) {
            nombreArma = detalleArma.getMarca() + " " + detalleArma.getModelo()
                    + (detalleArma.getCalibre() == null || detalleArma.getCalibre().isEmpty() ? "" : " (Cal. " + detalleArma.getCalibre() + ")");
        }
        if (TextoUtil.isTextoValido(nombreArma)) {
            tituloCard.setText(nombreArma);
            // Long titles get a smaller font. A 31-character text is set to size 14, while one of
            // exactly 30 keeps the layout's size.
            if (nombreArma.length() > 30 ) {
                tituloCard.setTextSize(14f);
            }
        } else {
            tituloCard.setText("-");
        }

        // Each plain text field follows the same rule: it is shown as stored when
        // TextoUtil.isTextoValido accepts it, and as "-" otherwise.
        if (!TextoUtil.isTextoValido(detalleArma.getModelo())) {
            txtModelo.setText("-");
        } else {
            txtModelo.setText(detalleArma.getModelo());
        }

        if (!TextoUtil.isTextoValido(detalleArma.getMarca())) {
            txtMarca.setText("-");
        } else {
            txtMarca.setText(detalleArma.getMarca());
        }

        if (!TextoUtil.isTextoValido(detalleArma.getSerie())) {
            txtSerie.setText("-");
        } else {
            txtSerie.setText(detalleArma.getSerie());
        }

        if (!TextoUtil.isTextoValido(detalleArma.getNumeroGuia())) {
            txtNumeroGuia.setText("-");
        } else {
            txtNumeroGuia.setText(detalleArma.getNumeroGuia());
        }

        if (!TextoUtil.isTextoValido(detalleArma.getNumeroIdentificacion())) {
            txtNumeroIdentificacion.setText("-");
        } else {
            txtNumeroIdentificacion.setText(detalleArma.getNumeroIdentificacion());
        }

        // Dates are formatted by GlobalCustomUtil.getDateFormat with this activity as context; a
        // null date shows "-".
        if (detalleArma.getFechaExpedicionGuia() != null) {
            txtFechaExpedicionGuia.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaExpedicionGuia()));
        } else {
            txtFechaExpedicionGuia.setText("-");
        }

        // Only a positive length is shown. It is formatted with 1 as the precision argument and
        // followed by getUnidadesMedidaLongitudId as it stands; zero or a negative value shows
        // "-".
        if (detalleArma.getLongitud() > 0) {
            txtLongitud.setText(GlobalCustomUtil.getStringFromNumber(detalleArma.getLongitud(),1) + " " + detalleArma.getUnidadesMedidaLongitudId());
        } else {
            txtLongitud.setText("-");
        }

        // Weight follows the same rule as length, with its own unit id appended.
        if (detalleArma.getPeso() > 0) {
            txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalleArma.getPeso(),1) + " " + detalleArma.getUnidadesMedidaPesoId());
        } else {
            txtPeso.setText("-");
        }

        if (!TextoUtil.isTextoValido(detalleArma.getTipo())) {
            txtTipo.setText("-");
        } else {
            txtTipo.setText(detalleArma.getTipo());
        }

        if (!TextoUtil.isTextoValido(detalleArma.getSubtipo())) {
            txtSubtipo.setText("-");
        } else {
            txtSubtipo.setText(detalleArma.getSubtipo());
        }

        // El calibre solo se muestra para algunos tipos de arma
        if (detalleArma.getTipoArmaId() == 1 || detalleArma.getTipoArmaId() == 2 || detalleArma.getTipoArmaId() == 3 || detalleArma.getTipoArmaId() == 6) {
            // Reached only for type ids 1, 2, 3 and 6, where an invalid calibre still shows "-".
            if (!TextoUtil.isTextoValido(detalleArma.getCalibre())) {
                txtCalibre.setText("-");
            } else {
                txtCalibre.setText(detalleArma.getCalibre());
            }
        } else {
            // Any other type id, 0 included, hides the whole calibre row instead of showing a
            // placeholder.
            lyCalibre.setVisibility(View.GONE);
        }

        // Both polichoque rows belong only to type id 2. Because 2 is also in the calibre set,
        // such an arma shows its calibre and both values, and every other id hides both rows.
        if (detalleArma.getTipoArmaId() == 2) {
            if (!TextoUtil.isTextoValido(detalleArma.getPolichoqueUno())) {
                txtPolichoqueUno.setText("-");
            } else {
                txtPolichoqueUno.setText(detalleArma.getPolichoqueUno());
            }

            if (!TextoUtil.isTextoValido(detalleArma.getPolichoqueDos())) {
                txtPolichoqueDos.setText("-");
            } else {
                txtPolichoqueDos.setText(detalleArma.getPolichoqueDos());
            }
        } else {
            lyPolichoqueUno.setVisibility(View.GONE);
            lyPolichoqueDos.setVisibility(View.GONE);
        }

        if (detalleArma.getFechaAdquisicion() != null) {
            txtFechaAdquisicion.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaAdquisicion()));
        } else {
            txtFechaAdquisicion.setText("-");
        }

        if (!TextoUtil.isTextoValido(detalleArma.getArmeria())) {
            txtArmeria.setText("-");
        } else {
            txtArmeria.setText(detalleArma.getArmeria());
        }

        // An amount of zero or less shows "-". A positive amount is formatted with 2 as the digit
        // argument and the profile's currency abbreviation.
        if (detalleArma.getImporte() > 0) {
            if (perfilCazador != null) {
                txtImporte.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, detalleArma.getImporte(), perfilCazador.getMonedaAbreviatura()));
            } else {
                // Used when no profile could be loaded, so the amount still carries a currency
                // symbol.
                txtImporte.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, detalleArma.getImporte(), "\u20AC"));
            }
        } else {
            txtImporte.setText("-");
        }

        if (detalleArma.getFechaBaja() != null) {
            txtFechaBaja.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaBaja()));
        } else {
            txtFechaBaja.setText("-");
        }

        // Definimos los colores dependiendo del estado del arma
        switch ((int) detalleArma.getEstadoId()) {
            case 1:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                break;
            case 2:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                break;
            case 3:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            // Id 4 reuses the colour of id 3.
            case 4:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            // Any id outside 1 to 4, including 0 or a negative value, takes this colour.
            default:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                break;
        }

        // The colour comes from the id and the text from the state string, independently. A
        // missing state string therefore still shows a coloured "-".
        if (!TextoUtil.isTextoValido(detalleArma.getEstado())) {
            txtEstado.setText("-");
        } else {
            txtEstado.setText(detalleArma.getEstado());
        }

        // The four "última" dates follow the same null-to-"-" rule as the earlier dates.
        if (detalleArma.getFechaUltimaLimpieza() != null) {
            txtFechaUltimaLimpieza.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaUltimaLimpieza()));
        } else {
            txtFechaUltimaLimpieza.setText("-");
        }

        if (detalleArma.getFechaUltimaPuestaTiro() != null) {
            txtFechaUltimaPuestaTiro.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaUltimaPuestaTiro()));
        } else {
            txtFechaUltimaPuestaTiro.setText("-");
        }

        if (detalleArma.getFechaUltimaRevision() != null) {
            txtFechaUltimaRevision.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaUltimaRevision()));
        } else {
            txtFechaUltimaRevision.setText("-");
        }

        if (detalleArma.getFechaUltimaRevista() != null) {
            txtFechaUltimaRevista.setText(GlobalCustomUtil.getDateFormat(this, detalleArma.getFechaUltimaRevista()));
        } else {
            txtFechaUltimaRevista.setText("-");
        }

    }

}
