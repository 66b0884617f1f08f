/*
 * Shows the read-only details of one equipment item, which arrives in the Intent as a serialized
 * Equipamiento under "servicio_equipamientos". onCreate inflates the layout, fetches the
 * controller, data manager and hunter profile, binds the views and then fills each one. It writes
 * "-" where text is invalid, a measure is not positive, a price is zero or a date is null. The
 * profile is read before the price so its currency abbreviation can label the amount. The
 * equipment type id decides which of the weapon and optics sections are visible, and the state id
 * picks the state label's colour.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * context, controlador, dataManager and perfilCazador are assigned here but not declared in this
 * class, so they are inherited.
 */
public class DetalleEquipamientoActivity extends BaseActivity {

    /**
     * Assigned from the Intent in onCreate; every view is filled from it.
     */
    private Equipamiento equipamiento;

    // View
    private TextView tituloCard;
    private TextView txtMarca;
    private TextView txtModelo;
    private TextView txtLongitud;
    private TextView txtPeso;
    private TextView txtFechaAdquisicion;
    private TextView txtArmeria;
    private LinearLayout layArma;
    private LinearLayout layOptica;
    private TextView txtArma;
    private TextView txtCalibreEquipamiento;
    private TextView txtCampoVision;
    private TextView txtAjuste;
    private TextView txtDiametro;
    private TextView txtPrisma;
    private TextView txtAlcance;
    private TextView txtImporte;
    private TextView txtEstado;
    private ImageView imgReticula;
    private TextView txtFechaUltimaLimpieza;
    private TextView txtFechaUltimaRevision;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //llenamos el layaout con el xml detalle equipamiento
        //y añadimos sus componentes correspondientes
        this.setContentView(R.layout.activity_detalle_equipamiento);

        // Check extras and retrieve them
        Intent intent = getIntent();
        // Precondition: the Intent carries an Equipamiento under this key, because everything
        // after this line reads from it.
        equipamiento = (Equipamiento) intent.getSerializableExtra("servicio_equipamientos");
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        // Loaded before the price is formatted; if no profile is returned, the price falls back to
        // a fixed currency symbol.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Now we set some toolbar-related information
        this.setToolbarTitle(getString(R.string.DetalleEquipamientosActivity_title));  //establecemos el titulo de la barra superior
        // The toolbar subtitle uses the raw name, while the card title below checks it first.
        this.setToolbarSubtitle(equipamiento.getNombreEquipamiento());

        // Linkamos los campos
        tituloCard = (TextView) findViewById(R.id.txt_detalle_equipamiento_familia_tipo);
        txtMarca = (TextView) findViewById(R.id.txt_detalle_equipamiento_marca);
        txtModelo = (TextView) findViewById(R.id.txt_detalle_equipamiento_modelo);
        txtLongitud = (TextView) findViewById(R.id.txt_detalle_equipamiento_longitud);
        txtPeso = (TextView) findViewById(R.id.txt_detalle_equipamiento_peso);

        txtFechaAdquisicion = (TextView) findViewById(R.id.txt_detalle_equipamiento_fecha_adquisicion);
        txtArmeria = (TextView) findViewById(R.id.txt_detalle_equipamiento_armeria);
        layArma = (LinearLayout) findViewById(R.id.lay_detalle_equipamiento_arma);
        layOptica = (LinearLayout) findViewById(R.id.lay_detalle_equipamiento_optica);
        txtArma = (TextView) findViewById(R.id.txt_detalle_equipamiento_arma);
        txtCalibreEquipamiento = (TextView) findViewById(R.id.txt_detalle_equipamiento_calibre_equipamiento);
        txtCampoVision = (TextView) findViewById(R.id.txt_detalle_equipamiento_campo_vision);
        txtAjuste = (TextView) findViewById(R.id.txt_detalle_equipamiento_ajuste);
        txtDiametro = (TextView) findViewById(R.id.txt_detalle_equipamiento_campo_diametro);
        txtPrisma = (TextView) findViewById(R.id.txt_detalle_equipamiento_prisma);
        txtAlcance = (TextView) findViewById(R.id.txt_detalle_equipamiento_alcance);
        txtImporte = (TextView) findViewById(R.id.txt_detalle_equipamiento_importe);
        txtEstado = (TextView) findViewById(R.id.txt_detalle_equipamiento_estado);
        imgReticula = (ImageView) findViewById(R.id.img_detalle_equipamiento_reticula);
        txtFechaUltimaLimpieza = (TextView) findViewById(R.id.txt_detalle_equipamiento_fecha_ultima_limpieza);
        txtFechaUltimaRevision = (TextView) findViewById(R.id.txt_detalle_equipamiento_fecha_ultima_revision);

        // Ahora insertamos los datos correspondientes en el interface si son válidos
        // Nombre equipamiento
        if (TextoUtil.isTextoValido(equipamiento.getNombreEquipamiento())) {
            tituloCard.setText(equipamiento.getNombreEquipamiento());
            // Names longer than 30 characters drop to 14 sp, so a 31-character name shrinks and a
            // 30-character one does not.
            if (equipamiento.getNombreEquipamiento().length() > 30) {
                tituloCard.setTextSize(14);
            }
        } else {
            tituloCard.setText("-");
        }

        // Marca
        if (!TextoUtil.isTextoValido(equipamiento.getMarcaEquipamiento())) {
            txtMarca.setText("-");
        } else {
            txtMarca.setText(equipamiento.getMarcaEquipamiento());
        }

        // Modelo
        if (!TextoUtil.isTextoValido(equipamiento.getModelo())) {
            txtModelo.setText("-");
        } else {
            txtModelo.setText(equipamiento.getModelo());
        }

        // Longitud
        if (equipamiento.getLongitud() > 0) {
            // Length is shown only when positive, formatted with 1 as the second argument to
            // getStringFromNumber and followed by a space and the length unit id; zero or a
            // negative value shows a dash.
            txtLongitud.setText(GlobalCustomUtil.getStringFromNumber(equipamiento.getLongitud(), 1) +
                    " " + equipamiento.getUnidadesMedidaLongitudId());
        } else {
            txtLongitud.setText("-");
        }

        // Peso
        if (equipamiento.getPeso() > 0) {
            // Weight follows the same rule as length, but with 0 as the formatting argument and
            // the weight unit id appended.
            txtPeso.setText(GlobalCustomUtil.getStringFromNumber(equipamiento.getPeso(), 0)
                    + " " + equipamiento.getUnidadesMedidaPesoId());
        } else {
            txtPeso.setText("-");
        }


        // Fecha Adquisicion
        if (equipamiento.getFechaAdquisicion() != null) {
            txtFechaAdquisicion.setText(GlobalCustomUtil.getDateFormat(this, equipamiento.getFechaAdquisicion()));
        } else {
            txtFechaAdquisicion.setText("-");
        }


        // Importe
        if (equipamiento.getImporte() != 0) {
            // Any non-zero price, negative ones included, is shown. The currency label comes from
            // the hunter profile when one was loaded, otherwise from a fixed symbol, and both
            // paths pass 2 as the same formatting argument.
            if (perfilCazador != null) {
                txtImporte.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2,
                        equipamiento.getImporte(), perfilCazador.getMonedaAbreviatura()));
            } else {
                txtImporte.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2,
                        equipamiento.getImporte(), "\u20ac"));
            }
        } else {
            txtImporte.setText("-");
        }

        //Estados segun ID
        switch ((int) equipamiento.getTipoEstadoEquipamientoId()) {
            // The state id is cast to int before the switch. Ids 3 and 4 share a colour, and any
            // id other than 1 to 4 gets the cancelled colour, so the label always receives a
            // colour.
            case (1):
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                break;
            case (2):
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                break;
            case (3):
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            case (4):
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            default:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
        }
        // Estado Equipamiento
        if (!TextoUtil.isTextoValido(equipamiento.getEstadoTipo())) {
            // The text is set after the colour, but the two steps touch different properties, so
            // swapping them changes nothing.
            txtEstado.setText("-");
        } else {
            txtEstado.setText(equipamiento.getEstadoTipo());
        }
        // The armoury uses the default-value helper instead of the explicit dash pattern.
        TextoUtil.setTextWithDefaultValue(txtArmeria, equipamiento.getArmeria());
        // Type ids outside 1 to 6 hide both optional sections. Inside that range, id 1 shows
        // optics and weapon, 2 to 5 show optics only, and 6 shows the weapon only. For example, id
        // 3 enters the first inner block, fails the second test and keeps the weapon section
        // hidden.
        if (equipamiento.getTipoId() < 1 || equipamiento.getTipoId() >= 7) {
            layArma.setVisibility(View.GONE);
            layOptica.setVisibility(View.GONE);

        } else {
            // Dependiendo del ID del equipamiento construimos el layout correspondiente
            if (equipamiento.getTipoId() >= 1 && equipamiento.getTipoId() < 6) {
                // Optics fields are filled only for ids 1 to 5; for id 1, the weapon section
                // hidden here is shown again by the block below.
                layOptica.setVisibility(View.VISIBLE);
                layArma.setVisibility(View.GONE);
                TextoUtil.setTextWithDefaultValue(txtCampoVision, equipamiento.getCampoVision());
                TextoUtil.setTextWithDefaultValue(txtAjuste, equipamiento.getAjustes());
                // Diameter follows the positive-or-dash rule, with 2 as the formatting argument
                // and the diameter unit id appended.
                if (equipamiento.getDiametro() > 0) {
                    txtDiametro.setText(GlobalCustomUtil.getStringFromNumber(equipamiento.getDiametro(), 2) +
                            " " + equipamiento.getUnidadesMedidaDiametroId());
                } else {
                    txtDiametro.setText("-");
                }
                TextoUtil.setTextWithDefaultValue(txtPrisma, equipamiento.getPrisma());

                // Alcance
                if (equipamiento.getAlcance() > 0) {
                    // Range follows the same rule, with 0 as the formatting argument and the range
                    // unit id appended.
                    txtAlcance.setText(GlobalCustomUtil.getStringFromNumber(equipamiento.getAlcance(), 0)
                            + " " + equipamiento.getUnidadesMedidaAlcanceId());
                } else {
                    txtAlcance.setText("-");
                }

                // Reticula
                if (equipamiento.isReticulaIluminada()) {
                    // The illuminated-reticle flag always sets one of the two check images.
                    imgReticula.setImageResource(R.drawable.check_yes);
                } else {
                    imgReticula.setImageResource(R.drawable.check_no);
                }

            }

            // This block runs after the optics block, so for id 1 it overrides the GONE set there
            // and leaves both sections visible.
            if (equipamiento.getTipoId() == 1 || equipamiento.getTipoId() == 6) {
                layArma.setVisibility(View.VISIBLE);

                // Id 6 never entered the optics block, so the optics section is hidden here
                // explicitly instead of relying on its layout visibility.
                if (equipamiento.getTipoId() == 6)
                    layOptica.setVisibility(View.GONE);

                // Weapon and calibre are filled only for ids 1 and 6, using the default-value
                // helper.
                TextoUtil.setTextWithDefaultValue(txtArma, equipamiento.getArma());
                TextoUtil.setTextWithDefaultValue(txtCalibreEquipamiento, equipamiento.getCalibreEquipamiento());

            }
        }

        // Cleaning and service dates are filled for every type id, outside the type-dependent
        // branches, with a dash when the date is null.
        if (equipamiento.getFechaUltimaLimpieza() != null) {
            txtFechaUltimaLimpieza.setText(GlobalCustomUtil.getDateFormat(this, equipamiento.getFechaUltimaLimpieza()));
        } else {
            txtFechaUltimaLimpieza.setText("-");
        }

        if (equipamiento.getFechaUltimaRevision() != null) {
            txtFechaUltimaRevision.setText(GlobalCustomUtil.getDateFormat(this, equipamiento.getFechaUltimaRevision()));
        } else {
            txtFechaUltimaRevision.setText("-");
        }


    }

}
