/*
 * Builds a read-only statistics screen from one Estadisticas object handed over in the launching
 * intent. onCreate does all the work in one pass. It reads the object and fills the filter header
 * and the subtitle. It then derives ratios and per-hunt averages from the counters in its
 * EstadisticasCommand, writes each value into its TextView or "-" when there is nothing to show,
 * and fills the "top" labels last. Ratios are drawn as paired green and grey bars by
 * setBarrasPorcentaje, which sizes both halves by layout weight. The subtitle and the species list
 * are passed on to ResultadosEstadisticasActivity when the results button is pressed.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Estadisticas;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class EstadisticasActivity extends BaseActivity {
    private static final String TAG = "EstadisticasActivity";
    /**
     * Intent extra key under which the caller must put a Serializable Estadisticas; onCreate reads
     * it back with the same key, so both sides have to use this constant.
     */
    public static final String ESTADISTICAS = "ESTADISTICAS";
    private long fechaDesde;
    private long fechaHasta;
    private String modalidad;
    private boolean cazaMayor;
    private boolean cazaMenor;
    private ImageView imgCazaMayor;
    private ImageView imgCazaMenor;
    /**
     * Built once in onCreate from the modality or the hunt-type flags plus the date range. It is
     * shown through setSubtitulo and also forwarded as the "SUBTITULO" extra, so both screens show
     * the same text.
     */
    private String subtitulo;
    /**
     * Row for the shot-versus-seen ratio; onCreate always hides it, and its two bar views are
     * looked up but never filled.
     */
    private LinearLayout layRatioTiradoVisto;

    private TextView txtFechaDesde;
    private TextView txtFechaHasta;
    private TextView txtModalidad;

    private TextView txtNumeroCacerias;
    private TextView txtDuracion;
    private TextView txtDistanciaPie;
    private TextView txtDistanciaVehiculo;
    private TextView txtGastosCacerias;
    private TextView txtTirosCacerias;
    private TextView txtPiezasGlobales;
    private TextView txtPiezasPersonales;


    /**
     * Each Verde/Rojo pair below is one percentage bar. The green view carries the filled share
     * and the percentage text, and the grey one the rest; setBarrasPorcentaje sets both together.
     */
    private TextView txtRatioPersonalesGlobalesVerde;
    private TextView txtRatioPersonalesGlobalesRojo;
    private TextView txtRatioCaceriasEnBlancoVerde;
    private TextView txtRatioCaceriasEnBlancoRojo;
    private TextView txtRatioTirosPorPiezaTirada;
    private TextView txtRatioTirosPorPiezaCazada;
    private TextView txtRatioTirosPorPiezaCobrada;
    private TextView txtRatioEfectividadVerde;
    private TextView txtRatioEfectividadRojo;
    private TextView txtRatioTiradoVistoVerde;
    private TextView txtRatioTiradoVistoRojo;
    private TextView txtRatioCazadoTiradoVerde;
    private TextView txtRatioCazadoTiradoRojo;

    private TextView txtRatioCobradoTiradoVerde;
    private TextView txtRatioCobradoTiradoRojo;
    private TextView txtRatioCobradoCazadoVerde;
    private TextView txtRatioCobradoCazadoRojo;

    private TextView txtMediaDuracion;
    private TextView txtMediaDistanciaPie;
    private TextView txtMediaDistanciaVehiculo;
    private TextView txtMediaRitmoPie;
    private TextView txtMediaRitmoVehiculo;
    private TextView txtMediaSuperficie;
    private TextView txtMediaCoste;
    private TextView txtMediaNumeroCazadores;
    private TextView txtMediaTamanioMano;
    private TextView txtMediaNumeroTiros;
    private TextView txtMediaNumeroArmas;
    private TextView txtMediaNumeroAnimales;
    private TextView txtMediaPiezasPersonales;
    private TextView txtMediaPiezasGlobales;

    private TextView txtTopCoto;
    private TextView txtTopOrganizador;
    private TextView txtTopArma;
    private TextView txtTopMunicion;
    private TextView txtTopAnimal;
    private TextView txtTopCaceriaCara;
    private TextView txtTopCaceriaBarata;
    private TextView txtTopCaceriaMasPiezasPersonales;
    private TextView txtTopCaceriaMasPiezasGlobales;
    private TextView txtTopCaceriaMasTiros;

    private Button seeResultsBtn;

    /**
     * Filled from the intent in onCreate and read again by the results button listener; everything
     * on the screen derives from it.
     */
    private Estadisticas estadisticas = null;
    private Button returnBtn;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estadisticas);
        setTitulo(getString(R.string.EstadisticasActivity_title));
        Intent i = getIntent();
        // Precondition: the launching intent carries an Estadisticas under ESTADISTICAS. Every
        // step below dereferences this object and its EstadisticasCommand without a null check.
        estadisticas = (Estadisticas) i.getSerializableExtra(EstadisticasActivity.ESTADISTICAS);
        this.controlador = Controlador.getInstance();
        this.controladorData = controlador.getDataManager();
        activity = this;
        perfilCazador = controladorData.recuperarPerfilCazador(this);
        returnBtn = (Button) findViewById(R.id.return_btn);

        // Capture button clicks
        returnBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });
        txtFechaDesde = (TextView) findViewById(R.id.txt_estadisticas_fecha_desde);
        txtFechaHasta = (TextView) findViewById(R.id.txt_estadisticas_fecha_hasta);
        txtModalidad = (TextView) findViewById(R.id.txt_estadisticas_modalidad);
        imgCazaMayor = (ImageView) findViewById(R.id.img_estadisticas_caza_mayor);
        imgCazaMenor = (ImageView) findViewById(R.id.img_estadisticas_caza_menor);

        // A missing bound is shown as "-" rather than left blank; the same null checks later
        // decide whether the subtitle gets a date range.
        if(estadisticas.getFechaDesde() != null) {
            txtFechaDesde.setText(GlobalCustomUtil.getDateFormat(this, estadisticas.getFechaDesde()));
        }else{
            txtFechaDesde.setText("-");
        }
        if(estadisticas.getFechaHasta() != null) {
            txtFechaHasta.setText(GlobalCustomUtil.getDateFormat(this, estadisticas.getFechaHasta()));
        }else{
            txtFechaHasta.setText("-");
        }

        // The two flags are shown as check or cross icons whatever the modality is.
        if(estadisticas.isCazaMayor()){
            imgCazaMayor.setImageResource(R.drawable.check_yes);
        }else{
            imgCazaMayor.setImageResource(R.drawable.check_no);
        }

        if(estadisticas.isCazaMenor()){
            imgCazaMenor.setImageResource(R.drawable.check_yes);
        }else{
            imgCazaMenor.setImageResource(R.drawable.check_no);
        }

        // A named modality wins and becomes the subtitle as it is. Otherwise the subtitle names
        // the hunt types: both flags give the combined text and only cazaMayor gives the big-game
        // text. Any other case, including both flags false, falls to the small-game text.
        if(estadisticas.getModalidad() != null && !estadisticas.getModalidad().isEmpty()) {
            txtModalidad.setText(estadisticas.getModalidad());
            subtitulo = estadisticas.getModalidad();
        }else{
            txtModalidad.setText(getString(R.string.txt_estadisticas_modalidad_todas));
            if (estadisticas.isCazaMayor() && estadisticas.isCazaMenor()) {
                subtitulo = getString(R.string.txt_estadisticas_modalidad_todas_mayor_menor_subtitulo);
            } else if (estadisticas.isCazaMayor()) {
                subtitulo = getString(R.string.txt_estadisticas_modalidad_todas_mayor_subtitulo);
            } else {
                subtitulo = getString(R.string.txt_estadisticas_modalidad_todas_menor_subtitulo);
            }
        }

        // The range is appended only when both dates exist, as "subtitle - from / to"; with one
        // bound missing, the subtitle keeps only the modality part.
        if(estadisticas.getFechaDesde() != null && estadisticas.getFechaHasta() != null){
            subtitulo = subtitulo + " - " + GlobalCustomUtil.getDateFormat(this, estadisticas.getFechaDesde())
                    + " / " + GlobalCustomUtil.getDateFormat(this, estadisticas.getFechaHasta());
        }
        // This must come after the date suffix is added, or the subtitle would show only the
        // modality text.
        setSubtitulo(subtitulo);

        txtNumeroCacerias = (TextView) findViewById(R.id.txt_estadisticas_numero_cacerias);
        txtDuracion = (TextView) findViewById(R.id.txt_estadisticas_duracion);
        txtDistanciaPie = (TextView) findViewById(R.id.txt_estadisticas_distancia_pie);
        txtDistanciaVehiculo = (TextView) findViewById(R.id.txt_estadisticas_distancia_vehiculo);
        txtGastosCacerias = (TextView) findViewById(R.id.txt_estadisticas_gasto_cacerias);
        txtTirosCacerias = (TextView) findViewById(R.id.txt_estadisticas_tiros_cacerias);
        txtPiezasGlobales = (TextView) findViewById(R.id.txt_estadisticas_piezas_globales);
        txtPiezasPersonales = (TextView) findViewById(R.id.txt_estadisticas_piezas_personales);

        seeResultsBtn = (Button) findViewById(R.id.buttonSeeResults);

        // Capture button clicks
        seeResultsBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Launch ResultadosEstadisticasActivity
                EstadisticasActivity estadisticasActivity = EstadisticasActivity.this;
                Intent intent = new Intent(estadisticasActivity, ResultadosEstadisticasActivity.class);

                // Reads the outer fields through EstadisticasActivity.this, so it sends the values
                // they hold at the moment of the click.
                intent.putExtra("ESPECIESCAZADAS", EstadisticasActivity.this.estadisticas.getEspeciesCazadas());
                intent.putExtra("SUBTITULO", EstadisticasActivity.this.subtitulo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                estadisticasActivity.startActivity(intent);
            }
        });

        txtRatioPersonalesGlobalesVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_personales_globales_verde);
        txtRatioPersonalesGlobalesRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_personales_globales_rojo);
        txtRatioCaceriasEnBlancoVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_cacerias_en_blanco_verde);
        txtRatioCaceriasEnBlancoRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_cacerias_en_blanco_rojo);
        txtRatioTirosPorPiezaTirada = (TextView) findViewById(R.id.txt_estadisticas_ratio_tiros_por_pieza_tirada);
        txtRatioTirosPorPiezaCazada = (TextView) findViewById(R.id.txt_estadisticas_ratio_tiros_por_pieza_cazada);
        txtRatioTirosPorPiezaCobrada = (TextView) findViewById(R.id.txt_estadisticas_ratio_tiros_por_pieza_cobrada);
        txtRatioEfectividadVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_efectividad_verde);
        txtRatioEfectividadRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_efectividad_rojo);
        layRatioTiradoVisto = (LinearLayout) findViewById(R.id.ly_estadisticas_ratio_tirado_visto);
        txtRatioTiradoVistoVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_tirado_visto_verde);
        txtRatioTiradoVistoRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_tirado_visto_rojo);
        txtRatioCazadoTiradoVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_cazado_tirado_verde);
        txtRatioCazadoTiradoRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_cazado_tirado_rojo);
        txtRatioCobradoTiradoVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_cobrado_tirado_verde);
        txtRatioCobradoTiradoRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_cobrado_tirado_rojo);
        txtRatioCobradoCazadoVerde = (TextView) findViewById(R.id.txt_estadisticas_ratio_cobrado_cazado_verde);
        txtRatioCobradoCazadoRojo = (TextView) findViewById(R.id.txt_estadisticas_ratio_cobrado_cazado_rojo);

        // Every ratio starts at 0 and is computed only when its denominator is positive. Double
        // division by zero would give NaN or Infinity, which would spoil both the bar weights and
        // the text. A ratio of 0 later shows as "-" or as a 0% bar.
        double ratioCaceriasEnBlanco = 0;
        double ratioPiezasGlobales = 0;
        double ratioPiezasTiradasPiezasCazadas = 0;
        double ratioPiezasTiradasPiezasCobradas = 0;
        double ratioTirosPorPiezaTirada = 0;
        double ratioTirosPorPiezaCazada = 0;
        double ratioTirosPorPiezaCobrada = 0;
        double ratioEfectividad = 0;
        double ratioPiezasCazadasPiezasCobradas = 0;

        if(estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0){
            // Share of hunts with no result: for example, 3 blank hunts out of 12 gives 0.25,
            // drawn as a 25% bar.
            ratioCaceriasEnBlanco = estadisticas.getEstadisticasCommand().getCaceriasBlanco() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
        }
        if(estadisticas.getEstadisticasCommand().getPiezasGlobales() > 0){
            // Personal pieces over pieces taken by the whole group; for example, 2 of 8 gives
            // 0.25.
            ratioPiezasGlobales = estadisticas.getEstadisticasCommand().getPiezasCobradas()/(double)estadisticas.getEstadisticasCommand().getPiezasGlobales();
        }
        if(estadisticas.getEstadisticasCommand().getPiezasTiradas() > 0){
            // These three ratios share the pieces-shot denominator: pieces hunted per piece shot,
            // pieces recovered per piece shot, and shots fired per piece shot. With 10 shots, 4
            // pieces shot, 3 hunted and 2 recovered, they are 0.75, 0.5 and 2.5.
            ratioPiezasTiradasPiezasCazadas = estadisticas.getEstadisticasCommand().getPiezasCazadas()/(double)estadisticas.getEstadisticasCommand().getPiezasTiradas();
            ratioPiezasTiradasPiezasCobradas =  estadisticas.getEstadisticasCommand().getPiezasCobradas()/(double)estadisticas.getEstadisticasCommand().getPiezasTiradas();
            ratioTirosPorPiezaTirada = estadisticas.getEstadisticasCommand().getNumeroTiros()/(double)estadisticas.getEstadisticasCommand().getPiezasTiradas();
        }
        if(estadisticas.getEstadisticasCommand().getPiezasCazadas() > 0){
            // The same counters over pieces hunted: with 10 shots, 3 hunted and 2 recovered, shots
            // per hunted piece is about 3.33 and recovered over hunted is about 0.67.
            ratioTirosPorPiezaCazada = estadisticas.getEstadisticasCommand().getNumeroTiros()/(double)estadisticas.getEstadisticasCommand().getPiezasCazadas();
            ratioPiezasCazadasPiezasCobradas = estadisticas.getEstadisticasCommand().getPiezasCobradas()/(double)estadisticas.getEstadisticasCommand().getPiezasCazadas();
        }
        if(estadisticas.getEstadisticasCommand().getPiezasCobradas() > 0){
            ratioTirosPorPiezaCobrada = estadisticas.getEstadisticasCommand().getNumeroTiros()/(double)estadisticas.getEstadisticasCommand().getPiezasCobradas();
        }
        if(estadisticas.getEstadisticasCommand().getNumeroTiros() > 0){
            // Hits over shots; 4 hits in 10 shots gives 0.4, drawn as 40%.
            ratioEfectividad = estadisticas.getEstadisticasCommand().getNumeroAciertos()/ (double)estadisticas.getEstadisticasCommand().getNumeroTiros();
        }


        // Totals treat zero as no data and show "-", so a count of 0 never appears as a number.
        if(estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0){
            txtNumeroCacerias.setText(""+ GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getNumeroCacerias(), 0));
        }else{
            txtNumeroCacerias.setText("-");
        }
        // Durations arrive as preformatted strings in Estadisticas, so only null or empty is
        // checked, not a numeric value.
        if(estadisticas.getDuracionCacerias() != null && !estadisticas.getDuracionCacerias().isEmpty()) {
            txtDuracion.setText(""+estadisticas.getDuracionCacerias());
        }else{
            txtDuracion.setText("-");
        }

        // A distance is shown only when it is positive and a unit string exists; a missing unit
        // hides the value instead of printing a bare number.
        if(estadisticas.getEstadisticasCommand().getDistanciaPieCacerias() > 0 && estadisticas.getUnidadDistancia() != null && !estadisticas.getUnidadDistancia().isEmpty()) {
            txtDistanciaPie.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getDistanciaPieCacerias(), 1) + " " + estadisticas.getUnidadDistancia());
        }else{
            txtDistanciaPie.setText("-");
        }
        if(estadisticas.getEstadisticasCommand().getDistanciaVehiculoCacerias() > 0 && estadisticas.getUnidadDistancia() != null && !estadisticas.getUnidadDistancia().isEmpty()) {
            txtDistanciaVehiculo.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getDistanciaVehiculoCacerias(), 1) + " " + estadisticas.getUnidadDistancia());
        }else{
            txtDistanciaVehiculo.setText("-");
        }
        if(estadisticas.getEstadisticasCommand().getCosteCacerias() > 0 && estadisticas.getMoneda() != null && !estadisticas.getMoneda().isEmpty()) {
            // Cost is shown with the currency label from Estadisticas; zero or a missing currency
            // both give "-".
            txtGastosCacerias.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getCosteCacerias(), 2) + " " + estadisticas.getMoneda());
        }else{
            txtGastosCacerias.setText("-");
        }


        // The shot total follows the same zero rule; the same counter is the divisor of the
        // effectiveness ratio.
        if(estadisticas.getEstadisticasCommand().getNumeroTiros() > 0){
            txtTirosCacerias.setText(""+ GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getNumeroTiros(), 0));
        }else{
            txtTirosCacerias.setText("-");
        }

        if(estadisticas.getEstadisticasCommand().getPiezasGlobales() > 0){
            txtPiezasGlobales.setText(""+ GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getPiezasGlobales(), 0));
        }else{
            txtPiezasGlobales.setText("-");
        }

        if(estadisticas.getEstadisticasCommand().getPiezasCobradas() > 0){
            // The personal pieces row shows getPiezasCobradas, the same counter used as the
            // numerator of the personal-over-global ratio.
            txtPiezasPersonales.setText(""+ GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getPiezasCobradas(), 0));
        }else{
            txtPiezasPersonales.setText("-");
        }

        // Bars are drawn only here, after all ratios are final. setBarrasPorcentaje clamps any
        // value above 1 or below 0 when it sets the bar widths.
        setBarrasPorcentaje(txtRatioPersonalesGlobalesVerde, txtRatioPersonalesGlobalesRojo, ratioPiezasGlobales);
        setBarrasPorcentaje(txtRatioCaceriasEnBlancoVerde, txtRatioCaceriasEnBlancoRojo, ratioCaceriasEnBlanco);
        // Shots-per-piece values are plain numbers, not bars, because they can exceed 1, as in 2.5
        // shots per piece shot. A ratio of 0, from no shots or no pieces, shows "-".
        if(ratioTirosPorPiezaTirada > 0){
            txtRatioTirosPorPiezaTirada.setText(""+ GlobalCustomUtil.getStringFromNumber(ratioTirosPorPiezaTirada, 1));
        }else{
            txtRatioTirosPorPiezaTirada.setText("-");
        }

        if(ratioTirosPorPiezaCazada > 0){
            txtRatioTirosPorPiezaCazada.setText(""+ GlobalCustomUtil.getStringFromNumber(ratioTirosPorPiezaCazada, 1));
        }else{
            txtRatioTirosPorPiezaCazada.setText("-");
        }

        if(ratioTirosPorPiezaCobrada > 0){
            txtRatioTirosPorPiezaCobrada.setText(""+ GlobalCustomUtil.getStringFromNumber(ratioTirosPorPiezaCobrada, 1));
        }else{
            txtRatioTirosPorPiezaCobrada.setText("-");
        }
        setBarrasPorcentaje(txtRatioEfectividadVerde, txtRatioEfectividadRojo, ratioEfectividad);
        // The shot-versus-seen row is hidden on every run, before the remaining bars are filled.
        layRatioTiradoVisto.setVisibility(View.GONE);
        setBarrasPorcentaje(txtRatioCazadoTiradoVerde, txtRatioCazadoTiradoRojo, ratioPiezasTiradasPiezasCazadas);
        setBarrasPorcentaje(txtRatioCobradoTiradoVerde, txtRatioCobradoTiradoRojo, ratioPiezasTiradasPiezasCobradas);
        setBarrasPorcentaje(txtRatioCobradoCazadoVerde, txtRatioCobradoCazadoRojo, ratioPiezasCazadasPiezasCobradas);

        txtMediaDuracion = (TextView) findViewById(R.id.txt_estadisticas_media_duracion);
        txtMediaDistanciaPie = (TextView) findViewById(R.id.txt_estadisticas_media_distancia_pie);
        txtMediaDistanciaVehiculo = (TextView) findViewById(R.id.txt_estadisticas_media_distancia_vehiculo);
        txtMediaRitmoPie = (TextView) findViewById(R.id.txt_estadisticas_media_ritmo_pie);
        txtMediaRitmoVehiculo = (TextView) findViewById(R.id.txt_estadisticas_media_ritmo_vehiculo);
        txtMediaSuperficie = (TextView) findViewById(R.id.txt_estadisticas_media_superficie);
        txtMediaCoste = (TextView) findViewById(R.id.txt_estadisticas_media_coste);
        txtMediaNumeroCazadores = (TextView) findViewById(R.id.txt_estadisticas_media_numero_cazadores);
        txtMediaTamanioMano = (TextView) findViewById(R.id.txt_estadisticas_media_tamanio_mano);
        txtMediaNumeroTiros = (TextView) findViewById(R.id.txt_estadisticas_media_numero_tiros);
        txtMediaNumeroArmas = (TextView) findViewById(R.id.txt_estadisticas_media_numero_armas);
        txtMediaNumeroAnimales = (TextView) findViewById(R.id.txt_estadisticas_media_numero_animales);
        txtMediaPiezasPersonales = (TextView) findViewById(R.id.txt_estadisticas_media_piezas_personales);
        txtMediaPiezasGlobales = (TextView) findViewById(R.id.txt_estadisticas_media_piezas_globales);

        // Per-hunt averages default to 0 and are computed only when there is at least one hunt,
        // all with the hunt count as divisor; for example, 30 shots over 12 hunts gives 2.5.
        double mediaNumeroTiros = 0;
        double mediaNumeroCazadores = 0;
        double mediaNumeroArmas = 0;
        double mediaNumeroAnimales = 0;
        double mediaPiezasPersonales = 0;
        double mediaPiezasGlobales = 0;
        double mediaSuperficie = 0;

        if(estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0){
            mediaNumeroTiros = estadisticas.getEstadisticasCommand().getNumeroTiros() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
            mediaNumeroCazadores = estadisticas.getEstadisticasCommand().getNumeroCazadoresPuestos() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
            mediaNumeroArmas = estadisticas.getEstadisticasCommand().getNumeroArmasUtilizadas() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
            mediaNumeroAnimales = estadisticas.getEstadisticasCommand().getNumeroAnimalesUtilizados() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
            mediaPiezasPersonales = estadisticas.getEstadisticasCommand().getPiezasCobradas() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
            mediaPiezasGlobales = estadisticas.getEstadisticasCommand().getPiezasGlobales() / (double)estadisticas.getEstadisticasCommand().getNumeroCacerias();
        }
        // Surface is averaged only over hunts that recorded a surface, not over all hunts: 300
        // over 4 such hunts gives 75 even if there were 12 hunts.
        if(estadisticas.getEstadisticasCommand().getNumeroCaceriasSuperficieCazada() > 0){
            mediaSuperficie = estadisticas.getEstadisticasCommand().getSuperficieCazadaCacerias()/(double)estadisticas.getEstadisticasCommand().getNumeroCaceriasSuperficieCazada();
        }

        if(estadisticas.getDuracionMediaCacerias() != null && !estadisticas.getDuracionMediaCacerias().isEmpty()) {
            txtMediaDuracion.setText(""+estadisticas.getDuracionMediaCacerias());
        }else{
            txtMediaDuracion.setText("-");
        }

        // The walking average divides by getNumeroCaceriasDistancia, the count of hunts with a
        // recorded distance, in float arithmetic. The local variable holds that average: for
        // example, 45 over 6 hunts gives 7.5 in the distance unit.
        if(estadisticas.getEstadisticasCommand().getDistanciaPieCacerias() > 0 && estadisticas.getEstadisticasCommand().getNumeroCaceriasDistancia() > 0 && estadisticas.getUnidadDistancia() != null && !estadisticas.getUnidadDistancia().isEmpty()) {
            float numeroCaceriasDistancia = (float) estadisticas.getEstadisticasCommand().getDistanciaPieCacerias()
                    / (float) estadisticas.getEstadisticasCommand().getNumeroCaceriasDistancia();
            txtMediaDistanciaPie.setText(GlobalCustomUtil.getStringFromNumber(numeroCaceriasDistancia, 1) + " " + estadisticas.getUnidadDistancia());
        }else{
            txtMediaDistanciaPie.setText("-");
        }
        // Same rule for vehicle distance, with the same divisor as the walking average.
        if(estadisticas.getEstadisticasCommand().getDistanciaVehiculoCacerias() > 0 && estadisticas.getEstadisticasCommand().getNumeroCaceriasDistancia() > 0 && estadisticas.getUnidadDistancia() != null && !estadisticas.getUnidadDistancia().isEmpty()) {
            float numeroCaceriasDistancia = (float)estadisticas.getEstadisticasCommand().getDistanciaVehiculoCacerias()/(float)estadisticas.getEstadisticasCommand().getNumeroCaceriasDistancia();
            txtMediaDistanciaVehiculo.setText(GlobalCustomUtil.getStringFromNumber(numeroCaceriasDistancia, 1) + " " + estadisticas.getUnidadDistancia());
        }else{
            txtMediaDistanciaVehiculo.setText("-");
        }
        // Pace values arrive already computed in Estadisticas; a value is shown only when it is
        // positive and the pace unit is non-empty.
        if(estadisticas.getRitmoPieCacerias() > 0 && estadisticas.getUnidadRitmo() != null && !estadisticas.getUnidadRitmo().isEmpty()) {
            txtMediaRitmoPie.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getRitmoPieCacerias(), 1) + " " + estadisticas.getUnidadRitmo());
        }else{
            txtMediaRitmoPie.setText("-");
        }
        if(estadisticas.getRitmoVehiculoCacerias() > 0 && estadisticas.getUnidadRitmo() != null && !estadisticas.getUnidadRitmo().isEmpty()) {
            txtMediaRitmoVehiculo.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getRitmoVehiculoCacerias(), 1) + " " + estadisticas.getUnidadRitmo());
        }else{
            txtMediaRitmoVehiculo.setText("-");
        }

        // Unlike the other rows, only the unit is checked here. With no surface data
        // mediaSuperficie stays 0, and it is still formatted and printed with its unit rather than
        // replaced by "-".
        if(estadisticas.getUnidadSuperficie() != null && !estadisticas.getUnidadSuperficie().isEmpty()) {
            txtMediaSuperficie.setText(GlobalCustomUtil.getStringFromNumber(mediaSuperficie, 1) + " " + estadisticas.getUnidadSuperficie());
        }else{
            txtMediaSuperficie.setText("-");
        }

        // Average cost divides the total by all hunts, not only by those with a cost; 120 over 4
        // hunts gives 30 in the currency.
        if(estadisticas.getEstadisticasCommand().getCosteCacerias() > 0 && estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0 && estadisticas.getMoneda() != null && !estadisticas.getMoneda().isEmpty()) {
            txtMediaCoste.setText(GlobalCustomUtil.getStringFromNumber((float) estadisticas.getEstadisticasCommand().getCosteCacerias() / (float) estadisticas.getEstadisticasCommand().getNumeroCacerias(), 2) + " " + estadisticas.getMoneda());
        }else{
            txtMediaCoste.setText("-");
        }

        // The hand size averages over the cacerías that recorded hunters in the hand.
        if(estadisticas.getEstadisticasCommand().getNumeroCaceriasCazadoresMano() > 0){
            txtMediaTamanioMano.setText(""+ GlobalCustomUtil.getStringFromNumber((float)estadisticas.getEstadisticasCommand().getNumeroCazadoresMano()/(float)estadisticas.getEstadisticasCommand().getNumeroCaceriasCazadoresMano(), 1));
        }else{
            txtMediaTamanioMano.setText("-");
        }
        // Each average shows "-" when it is 0. Because the divisor is the hunt count, a 0 here
        // means either no hunts or a zero total for that counter.
        if(mediaNumeroTiros > 0){
            txtMediaNumeroTiros.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaNumeroTiros, 1));
        }else{
            txtMediaNumeroTiros.setText("-");
        }
        if(mediaNumeroCazadores > 0){
            txtMediaNumeroCazadores.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaNumeroCazadores, 1));
        }else{
            txtMediaNumeroCazadores.setText("-");
        }
        if(mediaNumeroArmas > 0){
            txtMediaNumeroArmas.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaNumeroArmas, 1));
        }else{
            txtMediaNumeroArmas.setText("-");
        }
        if(mediaNumeroAnimales > 0){
            txtMediaNumeroAnimales.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaNumeroAnimales, 1));
        }else{
            txtMediaNumeroAnimales.setText("-");
        }
        if(mediaPiezasPersonales > 0){
            txtMediaPiezasPersonales.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaPiezasPersonales, 1));
        }else{
            txtMediaPiezasPersonales.setText("-");
        }
        if(mediaPiezasGlobales > 0){
            txtMediaPiezasGlobales.setText(""+ GlobalCustomUtil.getStringFromNumber(mediaPiezasGlobales, 1));
        }else{
            txtMediaPiezasGlobales.setText("-");
        }

        txtTopCoto = (TextView) findViewById(R.id.txt_estadisticas_top_coto);
        txtTopOrganizador = (TextView) findViewById(R.id.txt_estadisticas_top_organizador);
        txtTopArma = (TextView) findViewById(R.id.txt_estadisticas_top_arma);
        txtTopMunicion = (TextView) findViewById(R.id.txt_estadisticas_top_municion);
        txtTopAnimal = (TextView) findViewById(R.id.txt_estadisticas_top_animal);
        txtTopCaceriaCara = (TextView) findViewById(R.id.txt_estadisticas_top_caceria_cara);
        txtTopCaceriaBarata = (TextView) findViewById(R.id.txt_estadisticas_top_caceria_barata);
        txtTopCaceriaMasPiezasPersonales = (TextView) findViewById(R.id.txt_estadisticas_top_caceria_mas_piezas_personales);
        txtTopCaceriaMasPiezasGlobales = (TextView) findViewById(R.id.txt_estadisticas_top_caceria_mas_piezas_globales);
        txtTopCaceriaMasTiros = (TextView) findViewById(R.id.txt_estadisticas_top_caceria_mas_tiros);

        // Without a top-statistics object the whole block is skipped, and these views keep
        // whatever text the layout gives them instead of "-".
        if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand() != null){
            // Each top label follows one rule: it is shown if non-empty, otherwise "-" is shown.
            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCotoMasVisitado() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCotoMasVisitado().isEmpty()) {
                txtTopCoto.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCotoMasVisitado());
            }else{
                txtTopCoto.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelOrganizadorConElQueMasHaCazado() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelOrganizadorConElQueMasHaCazado().isEmpty()) {
                txtTopOrganizador.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelOrganizadorConElQueMasHaCazado());
            }else{
                txtTopOrganizador.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelArmaMasUtilizada() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelArmaMasUtilizada().isEmpty()) {
                txtTopArma.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelArmaMasUtilizada());
            }else{
                txtTopArma.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelMunicionMasUtilizada() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelMunicionMasUtilizada().isEmpty()) {
                txtTopMunicion.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelMunicionMasUtilizada());
            }else{
                txtTopMunicion.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelAnimalMasUtilizado() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelAnimalMasUtilizado().isEmpty()) {
                txtTopAnimal.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelAnimalMasUtilizado());
            }else{
                txtTopAnimal.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasCara() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasCara().isEmpty()) {
                txtTopCaceriaCara.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasCara());
            }else{
                txtTopCaceriaCara.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasBarata() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasBarata().isEmpty()) {
                txtTopCaceriaBarata.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaMasBarata());
            }else{
                txtTopCaceriaBarata.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosPersonales() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosPersonales().isEmpty()) {
                txtTopCaceriaMasPiezasPersonales.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosPersonales());
            }else{
                txtTopCaceriaMasPiezasPersonales.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosGlobales() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosGlobales().isEmpty()) {
                txtTopCaceriaMasPiezasGlobales.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasResultadosGlobales());
            }else{
                txtTopCaceriaMasPiezasGlobales.setText("-");
            }

            if(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasTiros() != null && !estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasTiros().isEmpty()) {
                txtTopCaceriaMasTiros.setText(estadisticas.getEstadisticasCommand().getTopEstadisticasCommand().getLabelCaceriaConMasTiros());
            }else{
                txtTopCaceriaMasTiros.setText("-");
            }
        }
    }

    /**
     * Draws one percentage bar from a ratio in which 1 means 100%. The text always comes from the
     * raw value, while the widths use a copy clamped between 0 and 1. Example: 0.25 sets the green
     * text to "25%", the green weight to 0.25 and the grey weight to 0.75, with both halves
     * visible on partial rounded backgrounds.
     */
    private static void setBarrasPorcentaje(TextView txtRatioVerde, TextView txtRatioRojo, double valor){
        // Text is set before clamping, so a ratio above 1, such as 1.5, reads "150%" while the bar
        // is drawn full.
        txtRatioVerde.setText(""+ GlobalCustomUtil.getStringFromNumber(valor * 100, 0) + "%");


        // At 1 or above, only the green view is shown, on the fully rounded background, and the
        // grey one is removed.
        if(valor >= 1){
            valor = 1;
            txtRatioVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_total);
            txtRatioVerde.setVisibility(View.VISIBLE);
            txtRatioRojo.setVisibility(View.GONE);
        }else if(valor <= 0) {
            valor = 0;
            txtRatioVerde.setText("");
            txtRatioRojo.setText("0%");
            txtRatioRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_total);
            txtRatioVerde.setVisibility(View.GONE);
            txtRatioRojo.setVisibility(View.VISIBLE);
        }else{
            // Between 0 and 1 both halves show, each on the partial background, so together they
            // form one rounded bar.
            txtRatioRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_parcial);
            txtRatioVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_parcial);
            txtRatioVerde.setVisibility(View.VISIBLE);
            txtRatioRojo.setVisibility(View.VISIBLE);
        }

        // The weight is the clamped ratio with WRAP_CONTENT size, so the parent LinearLayout
        // splits its spare space between the two views in the proportion valor to 1 - valor. The
        // width of each view's text comes on top of that share.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (float)valor );

        txtRatioVerde.setLayoutParams(params);

        // The grey view takes the complement 1 - valor, so the two weights always sum to 1.
        LinearLayout.LayoutParams paramsTiradoVisto = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (float)(1-valor) );

        txtRatioRojo.setLayoutParams(paramsTiradoVisto);
    }


}
