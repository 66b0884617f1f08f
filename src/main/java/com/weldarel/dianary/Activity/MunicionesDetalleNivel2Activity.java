/*
 * Shows one ammunition detail, taken from the intent extra "servicio_municiones", as read-only
 * text. onCreate closes the screen when the extra is missing, binds every view through initData
 * and fills the common fields (subtype, lot, dates, quantity, stock percentage with threshold
 * colours). It then runs a switch on type ids 1 to 4 that fills weight, cartridge number, brand,
 * model, magnum and calibre as the type needs. Velocity, recoil, energy and range follow, and the
 * last step sets the header and type label and hides rows that do not apply to the type. initData
 * must run before any view is written, because it assigns all the view fields.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class MunicionesDetalleNivel2Activity extends BaseActivity
{
    private static final String TAG = "MunicionesDetalleNivel2Activity";

    private static final int NIVEL_MUNICION_NULO = 0;
    private static final int NIVEL_MUNICION_MUY_BAJO = 10;
    /**
     * Lower bounds for the stock colour bands used in onCreate: at least 75 high, at least 50
     * medium, at least 25 low, anything below that the empty colour.
     */
    private static final int NIVEL_MUNICION_BAJO = 25;
    private static final int NIVEL_MUNICION_MEDIO = 50;
    private static final int NIVEL_MUNICION_ALTO = 75;

    /**
     * The single item shown; it is set once in onCreate and read by every later step.
     */
    private DetalleMunicion detalle;

    private TextView txtCabecera;

    private TextView txtTipoMunicion;
    private TextView txtSubtipo;

    private TextView txtLote;
    private TextView txtFechaFabricacion;
    private TextView txtCantidad;
    private TextView txtStock;
    private TextView txtFechaUltimaAdquisicion;

    private TextView txtAlcance;
    private TextView txtCalibre;
    private TextView txtEnergia;
    private TextView txtMagnum;
    private TextView txtMarca;
    private TextView txtModelo;
    private TextView txtNumeroCartucho;
    private TextView txtPeso;
    private TextView txtRetroceso;
    private TextView txtVelocidad;

    /**
     * Rows hidden per type, partly inside the type switch and partly in the final type-label
     * block.
     */
    private LinearLayout layCalibre, layMagnum, layNumCartucho, layPeso;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_municion_nivel_2);

        detalle = (DetalleMunicion) getIntent().getSerializableExtra("servicio_municiones");
        // Reused to hold each formatted date before it is shown.
        String aux = "";
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;

        // The profile and the title are set before the null guard, so they are assigned even when
        // the screen closes at once.
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        setTitleText(getString(R.string.DetalleMunicionActivity_title));

        // Without an item there is nothing to bind; finishing and returning keeps any getter from
        // being called on null.
        if (detalle == null)
        {
            finish();
            return;
        }
        setSubtitleText(detalle.getAlias());

        // Must come before every setText below, since the view fields stay null until initData
        // looks them up.
        initData();

        // The subtype shows "-" when TextoUtil.isTextoValido rejects it.
        if (TextoUtil.isTextoValido(detalle.getSubtipoMunicion()))
        {
            txtSubtipo.setText(detalle.getSubtipoMunicion());
        } else
        {
            txtSubtipo.setText("-");
        }

        TextoUtil.setTextWithDefaultValue(txtLote, detalle.getLote());

        if (detalle.getFechaFabricacion() != null)
        {
            aux = GlobalCustomUtil.getDateFormat(activity, detalle.getFechaFabricacion());
            TextoUtil.setTextWithDefaultValue(txtFechaFabricacion, aux);
        } else
        {
            // A missing date passes null so the helper shows the same placeholder it uses for any
            // other absent value.
            TextoUtil.setTextWithDefaultValue(txtFechaFabricacion, null);
        }

        // Quantity is turned into text by concatenating it with an empty string; a positive
        // quantity gets one colour, and zero or a negative value gets the other.
        TextoUtil.setTextWithDefaultValue(txtCantidad, detalle.getCantidad() + "");

        if (detalle.getCantidad() > 0)
        {
            txtCantidad.setTextColor(getResources().getColor(R.color.cell_municion_con_cantidad));
        } else
        {
            txtCantidad.setTextColor(getResources().getColor(R.color.cell_municion_sin_cantidad));
        }

        // Stock is shown as a percentage, for example 60 becomes "60 %". Checks run from the
        // highest band down, so 60 fails the 75 test, passes the 50 test and gets the medium
        // colour, while 24 falls through to the empty colour.
        TextoUtil.setTextWithDefaultValue(txtStock, detalle.getStock() + " %");

        if (detalle.getStock() >= NIVEL_MUNICION_ALTO)
        {
            txtStock.setTextColor(getResources().getColor(R.color.cell_municion_stock_alto));
        } else if (detalle.getStock() >= NIVEL_MUNICION_MEDIO)
        {
            txtStock.setTextColor(getResources().getColor(R.color.cell_municion_stock_medio));
        } else if (detalle.getStock() >= NIVEL_MUNICION_BAJO)
        {
            txtStock.setTextColor(getResources().getColor(R.color.cell_municion_stock_bajo));
        } else
        {
            txtStock.setTextColor(getResources().getColor(R.color.cell_municion_stock_nulo));
        }

        if (detalle.getFechaUltimaAdquisicion() != null)
        {
            aux = GlobalCustomUtil.getDateFormat(activity, detalle.getFechaUltimaAdquisicion());
            TextoUtil.setTextWithDefaultValue(txtFechaUltimaAdquisicion, aux);
        } else
        {
            TextoUtil.setTextWithDefaultValue(txtFechaUltimaAdquisicion, null);
        }

        // The id is cast to int for the switch; ids outside 1 to 4 skip every type-specific field
        // and keep the layout's own text.
        switch ((int) detalle.getTipoMunicionId())
        {
            case 1:
                // Type 1 with subtype 4 shows weight in grains and a magnum row instead of a
                // cartridge number; the other subtypes show grams and ounces.
                if (detalle.getSubtipoMunicionId() == 4)
                {
                    if (detalle.getPeso() > 0)
                    {
                        txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " grains");
                    } else
                    {
                        txtPeso.setText("-");
                    }
                } else
                {
                    // Four outcomes: weight and ounces give "<weight> gr. (<ounces> oz.)", weight
                    // alone gives grams, ounces alone gives ounces, and neither gives "-". Ounces
                    // count as present when non-null and non-empty, without the isTextoValido
                    // check.
                    if ((detalle.getPeso() > 0) && (detalle.getOnzas() != null && detalle.getOnzas().length() != 0))
                    {
                        txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " gr. (" + detalle.getOnzas
                         () + " oz.)");
                    } else if (detalle.getPeso() > 0)
                    {
                        txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " gr.");
                    } else if (detalle.getOnzas() != null && detalle.getOnzas().length() != 0)
                    {
                        txtPeso.setText(detalle.getOnzas() + " oz.");
                    } else
                    {
                        txtPeso.setText("-");
                    }
                }

                if (TextoUtil.isTextoValido(detalle.getNumeroCartucho()))
                {
                    txtNumeroCartucho.setText(detalle.getNumeroCartucho());
                } else
                {
                    txtNumeroCartucho.setText("-");
                }

                if (!TextoUtil.isTextoValido(detalle.getMarca()))
                {
                    txtMarca.setText("-");
                } else
                {
                    txtMarca.setText(detalle.getMarca());
                }

                if (!TextoUtil.isTextoValido(detalle.getModelo()))
                {
                    txtModelo.setText("-");
                } else
                {
                    txtModelo.setText(detalle.getModelo());
                }

                if (!TextoUtil.isTextoValido(detalle.getCalibre()))
                {
                    txtCalibre.setText("-");
                } else
                {
                    txtCalibre.setText(detalle.getCalibre());
                }

                // Subtype 4 hides the cartridge-number row; every other subtype hides the magnum
                // row, which is the one left unfilled.
                if (detalle.getSubtipoMunicionId() == 4)
                {
                    layNumCartucho.setVisibility(View.GONE);
                    txtMagnum.setText(detalle.getMagnum());
                } else
                {
                    layMagnum.setVisibility(View.GONE);
                }
                break;

            // Type 2 shows weight in grains; the cartridge number is blanked here and its row is
            // hidden in the type-label block.
            case 2:
                if ((detalle.getPeso() > 0))
                {
                    txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " grains");
                } else
                {
                    txtPeso.setText("-");
                }
                txtNumeroCartucho.setText("");

                if (!TextoUtil.isTextoValido(detalle.getMarca()))
                {
                    txtMarca.setText("-");
                } else
                {
                    txtMarca.setText(detalle.getMarca());
                }

                if (!TextoUtil.isTextoValido(detalle.getModelo()))
                {
                    txtModelo.setText("-");
                } else
                {
                    txtModelo.setText(detalle.getModelo());
                }

                // Magnum is written as returned, without the "-" placeholder the other fields get.
                txtMagnum.setText(detalle.getMagnum());

                if (!TextoUtil.isTextoValido(detalle.getCalibre()))
                {
                    txtCalibre.setText("-");
                } else
                {
                    txtCalibre.setText(detalle.getCalibre());
                }

                break;

            // Type 3 fills only brand and model; its weight, cartridge, magnum and calibre rows
            // are hidden in the type-label block.
            case 3:
                if (!TextoUtil.isTextoValido(detalle.getMarca()))
                {
                    txtMarca.setText("-");
                } else
                {
                    txtMarca.setText(detalle.getMarca());
                }

                if (!TextoUtil.isTextoValido(detalle.getModelo()))
                {
                    txtModelo.setText("-");
                } else
                {
                    txtModelo.setText(detalle.getModelo());
                }
                break;

            // Type 4 fills weight in grains, brand and model; its cartridge, magnum and calibre
            // rows are hidden in the type-label block.
            case 4:
                if ((detalle.getPeso() > 0))
                {
                    txtPeso.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " grains");
                } else
                {
                    txtPeso.setText("-");
                }

                if (!TextoUtil.isTextoValido(detalle.getMarca()))
                {
                    txtMarca.setText("-");
                } else
                {
                    txtMarca.setText(detalle.getMarca());
                }

                if (!TextoUtil.isTextoValido(detalle.getModelo()))
                {
                    txtModelo.setText("-");
                } else
                {
                    txtModelo.setText(detalle.getModelo());
                }
                break;
        }

        // Only a positive velocity is shown: the formatted number, a space, then whatever
        // getUnidadesMedidaVelocidadId returns. Zero or below shows "-". Energy and range below
        // follow the same rule with their own unit getters.
        if (detalle.getVelocidad() > 0)
        {
            txtVelocidad.setText(GlobalCustomUtil.getStringFromNumber(detalle.getVelocidad(), 0) + " " +
             detalle.getUnidadesMedidaVelocidadId());
        } else
        {
            txtVelocidad.setText("-");
        }

        // Recoil is text rather than a number, so validity is checked with isTextoValido instead
        // of a greater-than-zero test.
        if (!TextoUtil.isTextoValido(detalle.getRetroceso()))
        {
            txtRetroceso.setText("-");
        } else
        {
            txtRetroceso.setText(detalle.getRetroceso());
        }

        if (detalle.getEnergia() > 0)
        {
            txtEnergia.setText(GlobalCustomUtil.getStringFromNumber(detalle.getEnergia(), 0) + " " +
             detalle.getUnidadesMedidaEnergiaId());
        } else
        {
            txtEnergia.setText("-");
        }

        if (detalle.getAlcance() > 0)
        {
            txtAlcance.setText(GlobalCustomUtil.getStringFromNumber(detalle.getAlcance(), 0) + " " +
             detalle.getUnidadesMedidaAlcanceId());
        } else
        {
            txtAlcance.setText("-");
        }

        // The alias appears both as the subtitle set earlier and as this header.
        TextoUtil.setTextWithDefaultValue(txtCabecera, detalle.getAlias());

        // Sets the type label and hides the rows that do not apply to the type, adding to the
        // hiding done in the switch. For example, type 3 hides the weight, cartridge, magnum and
        // calibre rows. Ids other than 1 to 4 get no label and keep every row.
        if (detalle.getTipoMunicionId() == 1)
        {
            txtTipoMunicion.setText(R.string.detalle_dos_tipo_municion_cartucho);
        } else
        {
            if (detalle.getTipoMunicionId() == 2)
            {
                txtTipoMunicion.setText(R.string.detalle_dos_tipo_municion_bala);
                layNumCartucho.setVisibility(View.GONE);
            } else
            {
                if (detalle.getTipoMunicionId() == 3)
                {
                    txtTipoMunicion.setText(R.string.detalle_dos_tipo_municion_flecha);
                    layPeso.setVisibility(View.GONE);
                    layNumCartucho.setVisibility(View.GONE);
                    layMagnum.setVisibility(View.GONE);
                    layCalibre.setVisibility(View.GONE);
                } else
                {
                    if (detalle.getTipoMunicionId() == 4)
                    {
                        txtTipoMunicion.setText(R.string.detalle_dos_tipo_municion_punta_flecha);
                        layNumCartucho.setVisibility(View.GONE);
                        layMagnum.setVisibility(View.GONE);
                        layCalibre.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Only looks up views, so it depends on setContentView having loaded
     * activity_detalle_municion_nivel_2 first.
     */
    private void initData()
    {
        txtCabecera = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_tipo);
        txtSubtipo = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_subtipo);
        txtLote = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_lote);
        txtFechaFabricacion = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_fecha_fabricacion);
        txtCantidad = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_cantidad);
        txtStock = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_stock);
        txtFechaUltimaAdquisicion = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_fecha_ultima_adquisicion);
        txtMarca = (TextView) findViewById(R.id.txt_municion_detalle_2_marca);
        txtModelo = (TextView) findViewById(R.id.txt_municion_detalle_2_modelo);
        txtPeso = (TextView) findViewById(R.id.txt_municion_detalle_2_peso);
        txtNumeroCartucho = (TextView) findViewById(R.id.txt_municion_detalle_2_numero_cartucho);
        txtMagnum = (TextView) findViewById(R.id.txt_municion_detalle_2_magnum);
        txtCalibre = (TextView) findViewById(R.id.txt_municion_detalle_2_calibre);
        txtVelocidad = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_velocidad);
        txtRetroceso = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_retroceso);
        txtEnergia = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_energia);
        txtAlcance = (TextView) findViewById(R.id.txt_municion_detalle_nivel_2_alcance);
        layPeso = (LinearLayout) findViewById(R.id.lay_municion_detalle_2_peso);
        layNumCartucho = (LinearLayout) findViewById(R.id.lay_municion_detalle_cartucho);
        layMagnum = (LinearLayout) findViewById(R.id.lay_municion_detalle_magnum);
        layCalibre = (LinearLayout) findViewById(R.id.lay_municion_detalle_calibre);
        txtTipoMunicion = (TextView) findViewById(R.id.text_tipo_municion);
    }

}
