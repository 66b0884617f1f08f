/*
 * Builds a read-only detail screen for one animal. onCreate takes a serialized DetalleAnimal from
 * the launching intent, binds every TextView of activity_detalle_animal and fills each one from
 * the model, putting "-" in place of invalid text, null dates, zero disease dates or a
 * non-positive amount. The species id picks the label shown before the subspecies name, and for
 * two species it hides the moult and capture sections. The status id picks the status text colour.
 * The disease list is then turned into views built in code and appended to a single container,
 * with a one-line message when the list is empty.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.Fechas;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Extends BaseActivity, whose controlador, dataManager, context and perfilCazador fields are
 * assigned at the start of onCreate before any view is filled.
 */
public class DetalleAnimalActivity extends BaseActivity
{

    /**
     * Views bound in onCreate right after setContentView; they are held only so onCreate can write
     * the animal's data into them.
     */
    private TextView tituloCard;
    private TextView especieAnimalNombre;
    private TextView subespecieNombre;
    private TextView macho;
    private TextView fechaNacimiento;
    private TextView fechaCaptura;
    private TextView localizacion;
    private TextView numeroIdentificacion;
    private TextView origen;
    private TextView importe;
    private TextView fechaAdquisicion;
    private TextView fechaBaja;
    private TextView estado;

    /**
     * Care-schedule views; each one is filled through a format string resource that receives
     * either a date string or "-".
     */
    private TextView fechaUltimaLimpieza;
    private TextView fechaUltimaMuda;
    private TextView fechaUltimoChequeo;
    private TextView proximaLimpieza;
    private TextView proximaMuda;
    private TextView proximoChequeo;

    private String nombre;
    private String tipoEstado;
    /**
     * Model deserialized from the intent extra "servicio_detalle_animal"; every field shown on
     * screen is read from it.
     */
    private DetalleAnimal detalleAnimal;
    /**
     * The moult row, its divider line and the capture-date row are hidden for some species;
     * layCuidadoRepetitivos is the container that receives the disease views generated in code.
     */
    private LinearLayout layCuidadoMuda;
    private View layCuidadoMudaLinea;
    private LinearLayout layFechaCaptura;
    private LinearLayout layCuidadoRepetitivos;

    /**
     * Compared against getEspecieAnimalId() to choose the subspecies label and to decide which
     * sections are hidden, so they must match the species ids carried by the model.
     */
    private long especieAnimalPerroId = 146l;
    private long especieAnimalPerdizId= 147l;
    private long especieAnimalHuronId= 148l;

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_animal);
        // The extra must be present and hold a DetalleAnimal; a missing extra leaves detalleAnimal
        // null, and the getNombre() call a few lines down then throws.
        detalleAnimal = (DetalleAnimal) getIntent().getSerializableExtra("servicio_detalle_animal");
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        // The hunter profile is loaded through the data manager and stored in the inherited
        // perfilCazador field.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setToolbarTitle(getString(R.string.DetalleanimalActivity_title));
        setToolbarSubtitle(detalleAnimal.getNombre());
        // These lookups have to come after setContentView; before it findViewById returns null and
        // the setText calls below would throw.
        tituloCard = (TextView) findViewById(R.id.txt_detalle_animal_nombre);
        especieAnimalNombre = (TextView) findViewById(R.id.txt_detalle_animal_especie);
        subespecieNombre = (TextView) findViewById(R.id.txt_detalle_animal_raza);
        macho = (TextView) findViewById(R.id.txt_detalle_animal_sexo);
        fechaNacimiento = (TextView) findViewById(R.id.txt_detalle_animal_fechaNacimiento);
        fechaCaptura = (TextView) findViewById(R.id.txt_detalle_animal_fechaCaptura);
        localizacion = (TextView) findViewById(R.id.txt_detalle_animal_localización);
        numeroIdentificacion = (TextView) findViewById(R.id.txt_detalle_animal_numidentificación);
        origen = (TextView) findViewById(R.id.txt_detalle_animal_procedencia);
        importe = (TextView) findViewById(R.id.txt_detalle_animal_coste);
        fechaAdquisicion = (TextView) findViewById(R.id.txt_detalle_animal_fechaadquisición);
        fechaBaja = (TextView) findViewById(R.id.txt_detalle_animal_fechaBaja);
        estado = (TextView) findViewById(R.id.txt_detalle_animal_estado);
        layCuidadoMuda = (LinearLayout) findViewById(R.id.lay_cuidado_fechas_muda);
        layCuidadoMudaLinea = findViewById(R.id.lay_cuidado_fechas_muda_linea);
        layFechaCaptura = (LinearLayout) findViewById(R.id.layout_detalle_animal_fechaCaptura);
        layCuidadoRepetitivos = (LinearLayout) findViewById(R.id.lay_detalle_animal_cuidados_repetitivos_add);
        fechaUltimaLimpieza = (TextView) findViewById(R.id.txt_detalle_animal_fechaUltimaLimpieza);
        fechaUltimaMuda = (TextView) findViewById(R.id.txt_detalle_animal_fechaUltimaMuda);
        fechaUltimoChequeo = (TextView) findViewById(R.id.txt_detalle_animal_fechaUltimoChequeo);
        proximaLimpieza = (TextView) findViewById(R.id.txt_detalle_animal_proximaLimpieza);
        proximaMuda = (TextView) findViewById(R.id.txt_detalle_animal_proximaMuda);
        proximoChequeo = (TextView) findViewById(R.id.txt_detalle_animal_proximoChequeo);

        if (TextoUtil.isTextoValido(detalleAnimal.getNombre()))
        {
            tituloCard.setText(detalleAnimal.getNombre());
            // Names longer than 30 characters get a 14sp title, so a 31-character name shrinks
            // while a 30-character name keeps the layout's size.
            if (detalleAnimal.getNombre().length() > 30)
            {
                tituloCard.setTextSize(14);
            }
        }
        else
        {
            tituloCard.setText("-");
        }
        if (!TextoUtil.isTextoValido(detalleAnimal.getNombre()))
        {
            tituloCard.setText("-");
        }
        else
        {
            tituloCard.setText(detalleAnimal.getNombre());
        }
        if (!TextoUtil.isTextoValido(detalleAnimal.getEspecieAnimalNombre()))
        {
            especieAnimalNombre.setText("-");
        }
        else
        {
            especieAnimalNombre.setText(detalleAnimal.getEspecieAnimalNombre());
        }

        String textoSubespecie;
        // A species id equal to especieAnimalPerroId gets the raza label, especieAnimalHuronId
        // gets the clase label, and any other id, especieAnimalPerdizId included, falls through to
        // the subspecie label.
        if(detalleAnimal.getEspecieAnimalId() == especieAnimalPerroId)
        {
            textoSubespecie   =   getResources().getString(R.string.raza);

        }else if(detalleAnimal.getEspecieAnimalId() == especieAnimalHuronId)
        {
            textoSubespecie   =   getResources().getString(R.string.clase);

        }else
        {
            textoSubespecie   =   getResources().getString(R.string.subspecie);
        }

        SpannableString texto;
        if (!TextoUtil.isTextoValido(detalleAnimal.getSubespecieNombre()))
        {
            texto = new SpannableString(String.format("%s %s",textoSubespecie,"-"));
        }
        else
        {
            texto = new SpannableString(String.format("%s %s",textoSubespecie,detalleAnimal.getSubespecieNombre()));
        }
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bolds only the label part: the "%s %s" format puts the label at index 0, so with a
        // 5-character label indices 0 to 4 are bold, the space at index 5 is not, and neither is
        // the name or "-" after it.
        texto.setSpan(bss, 0, textoSubespecie.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subespecieNombre.setText(texto);

        // No "-" fallback applies here; the boolean always chooses one of the two sex strings.
        macho.setText(detalleAnimal.isMacho() ? getResources().getString(R.string.DetalleanimalActivity_macho) : getResources().getString(R.string.DetalleanimalActivity_hembra));
        if (detalleAnimal.getFechaNacimiento() != null)
        {
            fechaNacimiento.setText(GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this, detalleAnimal.getFechaNacimiento()));

        }
        else
        {
            fechaNacimiento.setText("-");
        }
        if (detalleAnimal.getFechaCaptura() != null)
        {
            fechaCaptura.setText(GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this,detalleAnimal.getFechaCaptura()));

        } else
        {

            fechaCaptura.setText("-");
        }

        if (!TextoUtil.isTextoValido(detalleAnimal.getLocalizacion()))
        {
            localizacion.setText("-");
        }
        else
        {

            localizacion.setText(detalleAnimal.getLocalizacion());
        }

        if (!TextoUtil.isTextoValido(detalleAnimal.getNumeroIdentificacion()))
        {
            numeroIdentificacion.setText("-");
        }
        else
        {

            numeroIdentificacion.setText(detalleAnimal.getNumeroIdentificacion());
        }
        // Origin is checked only for null or zero length, not through TextoUtil.isTextoValido as
        // the other text fields are.
        if (detalleAnimal.getOrigen() != null && detalleAnimal.getOrigen().length() != 0)
        {
            origen.setText(detalleAnimal.getOrigen());
        }
        else
        {

            origen.setText("-");
        }

        // A positive amount is formatted with the currency abbreviation, and 2 is passed as the
        // helper's second argument; zero or a negative amount shows "-".
        if(detalleAnimal.getImporte()>0)
        {
            importe.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this,2,detalleAnimal.getImporte(),detalleAnimal.getAbreviaturaMoneda()));
        }
        else
        {
            importe.setText("-");
        }
        if (detalleAnimal.getFechaAdquisicion() != null)
        {
            fechaAdquisicion.setText(GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this,detalleAnimal.getFechaAdquisicion()));
        }
        else
        {
            fechaAdquisicion.setText("-");
        }
        if (detalleAnimal.getFechaBaja() != null)
        {
            fechaBaja.setText(GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this,detalleAnimal.getFechaBaja()));
        }
        else
        {
            fechaBaja.setText("-");
        }


        // Status colour by id: 1 gets the en_vigor colour, 2 and 3 the concedida colour, 4 the
        // proxima_caducidad colour, anything above 4 the caducada colour; 0 or a negative id keeps
        // the layout's default colour.
        if(detalleAnimal.getEstadoId() == 1)
        {
            estado.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_en_vigor_texto));
        }
        else if(detalleAnimal.getEstadoId() == 2 || detalleAnimal.getEstadoId() == 3 )
        {
            estado.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_concedida_texto));
        }
        else if(detalleAnimal.getEstadoId() == 4)
        {
            estado.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_proxima_caducidad_texto));
        }
        else if(detalleAnimal.getEstadoId() > 4)
        {
            estado.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_caducada_texto));
        }

        // The status text is chosen separately from the colour, so a valid tipoEstado with id 0
        // shows in the default colour.
        if (!TextoUtil.isTextoValido(detalleAnimal.getTipoEstado()))
        {
            estado.setText("-");
        }
        else
        {
            estado.setText(detalleAnimal.getTipoEstado());
        }

        // Care dates go through Fechas.setDateAsString rather than GlobalCustomUtil.getDateFormat,
        // so they may be formatted differently from the other dates on this screen; a null date
        // passes "-" into the same format string.
        fechaUltimaLimpieza.setText(getResources().getString(R.string.fechaUltimaLimpieza, detalleAnimal.getFechaUltimaLimpieza() != null ? Fechas.setDateAsString(detalleAnimal.getFechaUltimaLimpieza()) : "-"));
        fechaUltimaMuda.setText(getResources().getString(R.string.fechaUltimaMuda, detalleAnimal.getFechaUltimaMuda() != null ? Fechas.setDateAsString(detalleAnimal.getFechaUltimaMuda()) : "-"));
        fechaUltimoChequeo.setText(getResources().getString(R.string.fechaUltimoChequeo, detalleAnimal.getFechaUltimoChequeo() != null ? Fechas.setDateAsString(detalleAnimal.getFechaUltimoChequeo()) : "-"));
        proximaLimpieza.setText(getResources().getString(R.string.proximaLimpieza, detalleAnimal.getProximaLimpieza() != null ? Fechas.setDateAsString(detalleAnimal.getProximaLimpieza()) : "-"));
        proximaMuda.setText(getResources().getString(R.string.proximaMuda, detalleAnimal.getProximaMuda() != null ? Fechas.setDateAsString(detalleAnimal.getProximaMuda()) : "-"));
        proximoChequeo.setText(getResources().getString(R.string.proximoChequeo, detalleAnimal.getProximoChequeo() != null ? Fechas.setDateAsString(detalleAnimal.getProximoChequeo()) : "-"));

        // For especieAnimalPerroId or especieAnimalHuronId the moult row, its divider and the
        // capture-date row are set to GONE, so they take no layout space; the values written into
        // them above stay set but cannot be seen.
        if (detalleAnimal.getEspecieAnimalId() == especieAnimalPerroId || detalleAnimal.getEspecieAnimalId() == especieAnimalHuronId)
        {
            layCuidadoMuda.setVisibility(View.GONE);
            layCuidadoMudaLinea.setVisibility(View.GONE);
            layFechaCaptura.setVisibility(View.GONE);
        }

        // The list must be non-null, because isEmpty() is called on it directly.
        List<EnfermedadAnimal> listaEnfermedades = detalleAnimal.getEnfermedades();

        if (listaEnfermedades.isEmpty())
        {
            // For an empty list a single centred message naming the animal is added inside a
            // vertical LinearLayout with margins 15, 5, 5, 5 in pixels.
            LinearLayout linearItem = new LinearLayout(this);
            LinearLayout.LayoutParams linearParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParamsItem.setMargins(15, 5, 5, 5);
            linearItem.setLayoutParams(linearParamsItem);
            linearItem.setOrientation(LinearLayout.VERTICAL);

            TextView tituloInfoEnfermedades = new TextView(this);
            tituloInfoEnfermedades.setText(getResources().getString(R.string.cell_enfermedad_no_tiene_enfermedades, detalleAnimal.getNombre()));
            tituloInfoEnfermedades.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tituloInfoEnfermedades.setGravity(Gravity.CENTER);
            linearItem.addView(tituloInfoEnfermedades);
            layCuidadoRepetitivos.addView(linearItem);

        }
        else
        {
            // Each disease adds a title block and then a dates row; a divider goes before every
            // item except the first, so three diseases give two dividers.
            for (int i = 0; i < listaEnfermedades.size(); i++)
            {
                EnfermedadAnimal enfermedadAnimal = listaEnfermedades.get(i);
                if (i != 0)
                {
                    View lineaSeparadora = new View(this);
                    lineaSeparadora.setBackgroundResource(R.color.card_shadow);
                    LinearLayout.LayoutParams linearParamsLinea = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParamsLinea.setMargins(20, 0, 20, 0);
                    // The height is forced to 1 pixel after the WRAP_CONTENT construction, because
                    // an empty View with wrapped height would have no height and the divider would
                    // not show.
                    linearParamsLinea.height = 1;
                    lineaSeparadora.setLayoutParams(linearParamsLinea);
                    layCuidadoRepetitivos.addView(lineaSeparadora);
                }

                LinearLayout linearItem = new LinearLayout(this);
                LinearLayout.LayoutParams linearParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParamsItem.setMargins(15, 5, 5, 5);
                linearItem.setLayoutParams(linearParamsItem);
                linearItem.setOrientation(LinearLayout.VERTICAL);

                TextView tituloEnfermedad = new TextView(this);
                // A disease name that fails isTextoValido is shown as "-" inside the active or
                // inactive format string.
                String nombreEnfermedad = TextoUtil.isTextoValido(enfermedadAnimal.getEnfermedad()) ? enfermedadAnimal.getEnfermedad() : "-";
                // Only getActiva() == 1 counts as active and gets the active string and colour;
                // every other value, including 0 or 2, gets the inactive string and colour.
                if(enfermedadAnimal.getActiva() == 1)
                {
                    tituloEnfermedad.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_activa, nombreEnfermedad));
                    tituloEnfermedad.setTextColor(Color.parseColor("#f48f00"));
                }
                else
                {
                    tituloEnfermedad.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_no_activa, nombreEnfermedad));
                    tituloEnfermedad.setTextColor(Color.parseColor("#1b721b"));                }
                tituloEnfermedad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tituloEnfermedad.setGravity(Gravity.CENTER);
                linearItem.addView(tituloEnfermedad);
                layCuidadoRepetitivos.addView(linearItem);

                // Horizontal row that places the start and end dates side by side under the
                // disease title.
                LinearLayout linearFechas = new LinearLayout(this);
                LinearLayout.LayoutParams linearParamsFechas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
                linearFechas.setGravity(Gravity.CENTER);
                linearFechas.setOrientation(LinearLayout.HORIZONTAL);

                TextView fechaDesde = new TextView(this);
                // A start date of 0 is treated as absent and shown as "-"; any other value is
                // formatted as a date.
                if (enfermedadAnimal.getFechaDesde() != 0)
                {
                    fechaDesde.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_fecha_desde, GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this,enfermedadAnimal.getFechaDesde())));
                }
                else
                {
                    fechaDesde.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_fecha_desde, "-"));
                }
                // Both date views get weight 1, so they split the row's width equally.
                fechaDesde.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                fechaDesde.setGravity(Gravity.CENTER);
                linearFechas.addView(fechaDesde);

                TextView fechaHasta = new TextView(this);
                // The end date follows the same rule: 0 shows "-", any other value is formatted
                // through the same date helper.
                if (enfermedadAnimal.getFechaHasta() != 0)
                {
                    fechaHasta.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_fecha_hasta, GlobalCustomUtil.getDateFormat(DetalleAnimalActivity.this,enfermedadAnimal.getFechaHasta())));
                }
                else
                {
                    fechaHasta.setText(getResources().getString(R.string.DetalleanimalActivity_enfermedad_fecha_hasta, "-"));
                }
                fechaHasta.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                fechaHasta.setGravity(Gravity.CENTER);
                linearFechas.addView(fechaHasta);

                // The dates row goes in after the title block, so each disease reads as title over
                // dates, and any divider comes before both.
                layCuidadoRepetitivos.addView(linearFechas);
            }
        }

        }


}
