/*
 * Fills the analytics tab of the home screen with four cards (statistics, challenges, species and
 * places hunted) and up to five ad slots, using models returned by the shared Controlador's data
 * manager. onCreateView binds every card cell to a field, takes the hunter profile from the parent
 * NewHomeActivity, then paints the challenges, species and places cards and the ads. onResume
 * repaints those three cards and is the only caller of the statistics painter. Each painter reads
 * its model, writes a value and label into every cell, colours values green, yellow or red by
 * thresholds, switches between the card's data and empty layouts, and installs click listeners
 * that check subscription and connectivity before opening another activity. The painters use the
 * bound view fields, so they only work after onCreateView has run.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.ActualizarDatosActivity;
import com.weldarel.dianary.Activity.DesafiosActivity;
import com.weldarel.dianary.Activity.DondeHeCazadoActivity;
import com.weldarel.dianary.Activity.EspeciesCazadasActivity;
import com.weldarel.dianary.Activity.EspeciesPorCazarActivity;
import com.weldarel.dianary.Activity.FiltroEstadisticasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.Desafios;
import com.weldarel.dianary.Managers.Modelo.DondeHeCazado;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;
import com.weldarel.dianary.Managers.Modelo.Estadisticas;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment que muestra las tarjetas de estadísticas, desafíos, especies y lugares de caza
 */
public class AnalyticsFragment extends HomeFragment implements Serializable {

    /**
     * TAG para los log
     */
    public static final String TAG = "AnalyticsFragment";
    /**
     * Info buttons of each card; onCreateView gives each one a listener that shows that card's
     * explanatory text as a long info toast.
     */
    private ImageView btnInfoEstadisticas;
    private LinearLayout layEstadisticas;
    private TextView txtEstadisticasTitle;
    private ImageView btnInfoDesafios;
    private LinearLayout layDesafios;
    private TextView txtDesafiosTitle;
    private ImageView btnInfoEspecies;
    private LinearLayout layEspecies;
    private TextView txtEspeciesTitle;
    private ImageView btnInfoDondeHeCazado;
    private LinearLayout layDondeHeCazado;
    private TextView txtDondeHeCazadoTitle;
    /**
     * Link of the places card. pintarDondeHeCazado sets a new listener on it at every paint: one
     * that opens the detail screen when place data exists, or one that starts the download when it
     * does not.
     */
    private LinearLayout laySeeDondeHeCazado;
    private SearchView searchView;

    /**
     * The twelve statistics grid cells in display order. Each is a layout holding a
     * txt_mis_estadisticas_numero value view and a txt_mis_estadisticas_texto label view, which
     * pintarEstadisticas looks up and fills again on every paint.
     */
    private LinearLayout layEstadisticas1;
    private LinearLayout layEstadisticas2;
    private LinearLayout layEstadisticas3;
    private LinearLayout layEstadisticas4;
    private LinearLayout layEstadisticas5;
    private LinearLayout layEstadisticas6;
    private LinearLayout layEstadisticas7;
    private LinearLayout layEstadisticas8;
    private LinearLayout layEstadisticas9;
    private LinearLayout layEstadisticas10;
    private LinearLayout layEstadisticas11;
    private LinearLayout layEstadisticas12;

    /**
     * Challenge cells for started, not started, points earned and percentage completed. Each holds
     * a txt_mis_desafios_numero value view and a txt_mis_desafios_texto label view.
     */
    private LinearLayout layDesafiosEmpezados;
    private LinearLayout layDesafiosPorEmpezar;
    private LinearLayout layDesafiosPuntosConseguidos;
    private LinearLayout layDesafiosPorcentajeCompletado;

    /**
     * Species card links and cells. The two links sit inside laySeeEspeciesCazadasPorCazar, which
     * is shown only when species data exists. Each cell holds a txt_mis_especies_numero view and a
     * txt_mis_especies_texto view.
     */
    private TextView txtSeeEspeciesCazadas;
    private TextView txtSeeEspeciesPorCazar;
    private LinearLayout laySeeEspeciesCazadasPorCazar;
    private LinearLayout layEspeciesCazadasMenor;
    private LinearLayout layGridEspeciesCazaMenorPiezas;
    private LinearLayout layEspeciesPorCazarMenor;
    private LinearLayout layEspeciesCazadasMayor;
    private LinearLayout layEspeciesCazaMayorReses;
    private LinearLayout layEspeciesPorCazarMayor;
    private LinearLayout layEspecieCazaMenorMasCazada;
    private LinearLayout layEspecieCazaMayorMasCazada;
    private LinearLayout layEspeciesCazaMayorResesPorcentajeMacho;

    /**
     * Places cells for continents, countries, autonomous communities and cotos. Each holds a
     * txt_donde_he_cazado_numero view and a txt_donde_he_cazado_texto view.
     */
    private LinearLayout layDondeHeCazadoContinentes;
    private LinearLayout layDondeHeCazadoPaises;
    private LinearLayout layDondeHeCazadoComunidadesAutonomas;
    private LinearLayout layDondeHeCazadoCotos;

    /**
     * Data and empty-state layouts in pairs, one pair per card. Each painter sets one layout of
     * its pair VISIBLE and the other GONE, depending on whether its model was found, so both
     * branches must keep setting both layouts.
     */
    private LinearLayout layHayEstadisticas;
    private LinearLayout layNoHayEstadisticas;
    private LinearLayout layHayDesafios;
    private LinearLayout layNoHayDesafios;
    private LinearLayout layHayEspecies;
    private LinearLayout layNoHayEspecies;
    private LinearLayout layHayDondeHeCazado;
    private LinearLayout layNoHayDondeHeCazado;

    private LinearLayout lyComprarPlan;
    private LinearLayout laySeeDesafios;
    private LinearLayout laySeeEstadisticas;

    /**
     * Button to download species. It is visible only while no species model is stored, and
     * pintarEspecies gives it a listener that opens the data update screen.
     */
    private LinearLayout layGetEspecies;

    private LinearLayout lyAnalytics;

    /**
     * Progress indicator. It is made visible in onCreateView and again at the start of onResume,
     * and it is hidden only at the end of onResume, after all four cards have been painted.
     */
    private ProgressBar pbAnalytics;


    /**
     * Lets other code refresh the species card from outside the fragment. The fragment's view must
     * already have been created, because pintarEspecies writes into the layout fields bound in
     * onCreateView.
     */
    public static void repaintEspecies(AnalyticsFragment fragment) { // repinta la tarjeta de especies
        fragment.pintarEspecies();
    }

    /**
     * Same as repaintEspecies but for the places card. It rereads the model from the data manager
     * instead of receiving one.
     */
    public static void repaintDondeHeCazado(AnalyticsFragment fragment) { // repinta la tarjeta de donde he cazado
        fragment.pintarDondeHeCazado();
    }

    /**
     * Método encargado de mostrar la información de desafíos
     *
     * @return void
     */
    private void pintarDesafios(){
        // The model is read again from the data manager on every call. A null model, or one with
        // zero challenges, shows the empty layout.
        Desafios desafios = controlador.getDataManager().recuperarDesafios(contexto);

        if((desafios != null) && (desafios.getNumeroDesafios() > 0)) {
            // Each numeric cell follows one pattern. Look up the cell's value view, give
            // setNumberText the value, 0, a new empty StringBuilder and the view, then colour the
            // view. A new builder is created for each cell rather than reused.
            TextView textView1 = (TextView) layDesafiosEmpezados.findViewById(R.id.txt_mis_desafios_numero);
            StringBuilder sb = new StringBuilder("");
            SharedHelpers.setNumberText(desafios.getDesafiosEmpezados(), 0, sb, textView1);
            // Started challenges are green when there is at least one and red when there are none.
            if (desafios.getDesafiosEmpezados() > 0) {

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDesafiosEmpezados.findViewById(R.id.txt_mis_desafios_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDesafiosEmpezados.findViewById(R.id.txt_mis_desafios_numero));
            }

            TextView textView2 = (TextView) layDesafiosEmpezados.findViewById(R.id.txt_mis_desafios_texto);
            textView2.setText(R.string.perfil_mis_desafios_empezados);

            textView1 = (TextView) layDesafiosPorEmpezar.findViewById(R.id.txt_mis_desafios_numero);
            sb = new StringBuilder("");
            // Challenges not started are the total minus those started. For example, 10 challenges
            // with 4 started gives 6, shown yellow. If all 10 are started the value is 0, shown
            // red.
            SharedHelpers.setNumberText(desafios.getNumeroDesafios()-desafios.getDesafiosEmpezados(), 0, sb, textView1);

            if ((desafios.getNumeroDesafios()-desafios.getDesafiosEmpezados()) > 0) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layDesafiosPorEmpezar.findViewById(R.id.txt_mis_desafios_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDesafiosPorEmpezar.findViewById(R.id.txt_mis_desafios_numero));
            }

            textView2 = (TextView) layDesafiosPorEmpezar.findViewById(R.id.txt_mis_desafios_texto);
            textView2.setText(R.string.perfil_mis_desafios_por_empezar);

            textView1 = (TextView) layDesafiosPuntosConseguidos.findViewById(R.id.txt_mis_desafios_numero);
            // Points go through getStringFromNumber with 0 as its second argument. No colour is
            // set here, so this cell keeps the text colour from its layout.
            textView1.setText("" + GlobalCustomUtil.getStringFromNumber(desafios.getTotalPuntosConseguidos(), 0));

            textView2 = (TextView) layDesafiosPuntosConseguidos.findViewById(R.id.txt_mis_desafios_texto);
            textView2.setText(R.string.perfil_mis_desafios_puntuacion);

            textView1 = (TextView) layDesafiosPorcentajeCompletado.findViewById(R.id.txt_mis_desafios_numero);
            double auxValor;
            // The percentage is points earned over the maximum, times 100. A maximum of 0 or less
            // skips the division and shows 0. For example, 120 of 120 points gives 100, and 0
            // points gives 0.
            if(desafios.getPuntosMaximos() > 0) {
                auxValor = (desafios.getTotalPuntosConseguidos() / desafios.getPuntosMaximos()) * 100.0;
            }else{
                auxValor = 0;
            }
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor,0)+"%");

            // Thresholds are strict. Above 50 is green, above 25 up to and including 50 is yellow,
            // and 25 or less is red. So exactly 50 shows yellow and exactly 25 shows red.
            if (auxValor > 50) {

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDesafiosPorcentajeCompletado.findViewById(R.id.txt_mis_desafios_numero));
            } else if (auxValor > 25) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layDesafiosPorcentajeCompletado.findViewById(R.id.txt_mis_desafios_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDesafiosPorcentajeCompletado.findViewById(R.id.txt_mis_desafios_numero));
            }

            textView2 = (TextView) layDesafiosPorcentajeCompletado.findViewById(R.id.txt_mis_desafios_texto);
            textView2.setText(R.string.perfil_mis_desafios_completados);

            // The data layout is shown only on this branch; the else branch below hides it and
            // shows the empty layout.
            layHayDesafios.setVisibility(View.VISIBLE);
            layNoHayDesafios.setVisibility(View.GONE);
        }else{

            layHayDesafios.setVisibility(View.GONE);
            layNoHayDesafios.setVisibility(View.VISIBLE);
        }

        // The listener is set on both branches and replaces any earlier one. It captures the model
        // read in this call, so a click always uses the data from the latest paint. It opens the
        // challenges screen only when that model is non-null, and unlike the other links it makes
        // no connectivity or subscription check.
        laySeeDesafios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (desafios != null) {
                    Intent intent = new Intent(contexto, DesafiosActivity.class);
                    intent.putExtra(DesafiosActivity.DESAFIOS_DIANARY, desafios);
                    contexto.startActivity(intent);
                }
            }
        });
    }

    /**
     * Método encargado de mostrar la información de los lugares donde ha cazado
     *
     * @return void
     */
    private void pintarDondeHeCazado(){
        // Any non-null model counts as data, even when every count is zero. In that case the data
        // layout still shows, with all four values red.
        DondeHeCazado dondeHeCazado = controlador.getDataManager().recuperarDondeHeCazado(contexto);

        if(dondeHeCazado != null) {
            TextView textView1 = (TextView) layDondeHeCazadoContinentes.findViewById(R.id.txt_donde_he_cazado_numero);
            StringBuilder sb = new StringBuilder("");
            SharedHelpers.setNumberText(dondeHeCazado.getNumeroContinentes(), 0, sb, textView1);

            // Each of the four counts is green when above 0 and red otherwise. The same rule
            // repeats for countries, communities and cotos below.
            if (dondeHeCazado.getNumeroContinentes() > 0) {
                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDondeHeCazadoContinentes.findViewById(R.id.txt_donde_he_cazado_numero));
            }else{
                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDondeHeCazadoContinentes.findViewById(R.id.txt_donde_he_cazado_numero));
            }

            TextView textView2 = (TextView) layDondeHeCazadoContinentes.findViewById(R.id.txt_donde_he_cazado_texto);
            textView2.setText(R.string.perfil_donde_he_cazado_continentes);

            textView1 = (TextView) layDondeHeCazadoPaises.findViewById(R.id.txt_donde_he_cazado_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(dondeHeCazado.getNumeroPaises(), 0, sb, textView1);

            if (dondeHeCazado.getNumeroPaises() > 0) {
                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDondeHeCazadoPaises.findViewById(R.id.txt_donde_he_cazado_numero));
            }else{
                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDondeHeCazadoPaises.findViewById(R.id.txt_donde_he_cazado_numero));
            }

            textView2 = (TextView) layDondeHeCazadoPaises.findViewById(R.id.txt_donde_he_cazado_texto);
            textView2.setText(R.string.perfil_donde_he_cazado_paises);

            textView1 = (TextView) layDondeHeCazadoComunidadesAutonomas.findViewById(R.id.txt_donde_he_cazado_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(dondeHeCazado.getNumeroComunidadesAutonomas(), 0, sb, textView1);

            if (dondeHeCazado.getNumeroComunidadesAutonomas() > 0) {
                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDondeHeCazadoComunidadesAutonomas.findViewById(R.id.txt_donde_he_cazado_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDondeHeCazadoComunidadesAutonomas.findViewById(R.id.txt_donde_he_cazado_numero));
            }

            textView2 = (TextView) layDondeHeCazadoComunidadesAutonomas.findViewById(R.id.txt_donde_he_cazado_texto);
            textView2.setText(R.string.perfil_donde_he_cazado_comunidades_autonomas);

            textView1 = (TextView) layDondeHeCazadoCotos.findViewById(R.id.txt_donde_he_cazado_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(dondeHeCazado.getNumeroCotos(), 0, sb, textView1);

            if (dondeHeCazado.getNumeroCotos() > 0) {
                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layDondeHeCazadoCotos.findViewById(R.id.txt_donde_he_cazado_numero));
            }else{
                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layDondeHeCazadoCotos.findViewById(R.id.txt_donde_he_cazado_numero));
            }

            textView2 = (TextView) layDondeHeCazadoCotos.findViewById(R.id.txt_donde_he_cazado_texto);
            textView2.setText(R.string.perfil_donde_he_cazado_cotos);

            layHayDondeHeCazado.setVisibility(View.VISIBLE);
            layNoHayDondeHeCazado.setVisibility(View.GONE);

            // With data present, a click runs these checks in order: the amarillo subscription
            // check, where a failure simply returns; then connectivity, where a failure shows an
            // offline toast; then the loading dialog; then the blanco check, which decides whether
            // the detail screen opens.
            laySeeDondeHeCazado.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                    // Comprobación suscripción amarillo
                    if(!SuscripcionMobileCustomUtil.hasPermissionAmarillo(contexto, perfilCazador, true)) {
                        return;
                    }

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The dialog is shown only while the host activity is not finishing. It is
                    // dismissed at the end of this same handler, so it never outlives the click.
                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    // Comprobación suscripción blanco
                    if (SuscripcionMobileCustomUtil.hasPermissionBlanco(contexto, perfilCazador, true)) {
                        Intent intent = new Intent(contexto, DondeHeCazadoActivity.class);
                        // checkFragmentAndReloadIfRequired is called right before every activity
                        // launch from the cards. This keeps one place to hook work that must
                        // happen before leaving the tab.
                        checkFragmentAndReloadIfRequired();

                        // With REORDER_TO_FRONT, an instance of the target activity that is
                        // already in the task is brought forward instead of a second one being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        contexto.startActivity(intent);
                    }

                    // This dismissal also runs when the blanco check failed and nothing was
                    // launched. That way the dialog shown above is always closed before the
                    // handler returns.
                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }else{

            layHayDondeHeCazado.setVisibility(View.GONE);
            layNoHayDondeHeCazado.setVisibility(View.VISIBLE);

            // Without place data, the link skips the subscription checks. After the connectivity
            // check it opens ActualizarDatosActivity, passing dataType "dondeHeCazado" and
            // comesFrom "analytics" so that screen knows what to fetch and where the request came
            // from.
            laySeeDondeHeCazado.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    checkFragmentAndReloadIfRequired();

                    Intent intent = new Intent(contexto, ActualizarDatosActivity.class);
                    intent.putExtra("dataType", "dondeHeCazado");
                    intent.putExtra("comesFrom", "analytics");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    contexto.startActivity(intent);

                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Método encargado de mostrar la información de especies
     *
     * @return void
     */
    private void pintarEspecies(){
        // Any non-null model counts as species data. A null model shows the empty layout and the
        // download button instead of the two links.
        EspeciesCazadasPorCazar especiesCazadasPorCazar = controlador.getDataManager().recuperarEspeciesCazadasPorCazar(contexto);

        if(especiesCazadasPorCazar != null) {
            TextView textView1 = (TextView) layEspeciesCazadasMenor.findViewById(R.id.txt_mis_especies_numero);
            StringBuilder sb = new StringBuilder("");
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getNumeroEspeciesMenorCazadas(), 0, sb, textView1);
            // Species hunted use the usual rule: green when above 0, red at 0.
            if(especiesCazadasPorCazar.getNumeroEspeciesMenorCazadas() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEspeciesCazadasMenor.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEspeciesCazadasMenor.findViewById(R.id.txt_mis_especies_numero));
            }
            TextView textView2 = (TextView) layEspeciesCazadasMenor.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_cazadas_menor);

            textView1 = (TextView) layGridEspeciesCazaMenorPiezas.findViewById(R.id.txt_mis_especies_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getPiezasMenorCazadas(), 0, sb, textView1);
            // The number of small-game pieces hunted follows the same green-or-red rule as the
            // species count above it.
            if(especiesCazadasPorCazar.getPiezasMenorCazadas() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layGridEspeciesCazaMenorPiezas.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layGridEspeciesCazaMenorPiezas.findViewById(R.id.txt_mis_especies_numero));
            }
            textView2 = (TextView) layGridEspeciesCazaMenorPiezas.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_caza_menor_piezas);

            textView1 = (TextView) layEspeciesPorCazarMenor.findViewById(R.id.txt_mis_especies_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getNumeroEspeciesMenorPorCazar(), 0, sb, textView1);
            // Species still to hunt use a different rule: yellow when any remain, and green when
            // the count is 0, because nothing is left to hunt.
            if(especiesCazadasPorCazar.getNumeroEspeciesMenorPorCazar() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEspeciesPorCazarMenor.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEspeciesPorCazarMenor.findViewById(R.id.txt_mis_especies_numero));
            }
            textView2 = (TextView) layEspeciesPorCazarMenor.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_por_cazar_menor);

            textView1 = (TextView) layEspeciesCazadasMayor.findViewById(R.id.txt_mis_especies_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getNumeroEspeciesMayorCazadas(), 0, sb, textView1);
            if(especiesCazadasPorCazar.getNumeroEspeciesMayorCazadas() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEspeciesCazadasMayor.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEspeciesCazadasMayor.findViewById(R.id.txt_mis_especies_numero));
            }
            textView2 = (TextView) layEspeciesCazadasMayor.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_cazadas_mayor);

            textView1 = (TextView) layEspeciesCazaMayorReses.findViewById(R.id.txt_mis_especies_numero);
            sb = new StringBuilder("");
            // Big-game total is males plus females. For example, 3 males and 1 female gives 4,
            // shown green; 0 and 0 gives 0, shown red.
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getResesMacho()+especiesCazadasPorCazar.getResesHembra(), 0, sb, textView1);
            if(especiesCazadasPorCazar.getResesMacho()+especiesCazadasPorCazar.getResesHembra() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEspeciesCazaMayorReses.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEspeciesCazaMayorReses.findViewById(R.id.txt_mis_especies_numero));
            }
            textView2 = (TextView) layEspeciesCazaMayorReses.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_caza_mayor_reses);

            textView1 = (TextView) layEspeciesPorCazarMayor.findViewById(R.id.txt_mis_especies_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(especiesCazadasPorCazar.getNumeroEspeciesMayorPorCazar(), 0, sb, textView1);
            // Big-game species still to hunt follow the same yellow-when-remaining, green-at-zero
            // rule as the small-game count.
            if(especiesCazadasPorCazar.getNumeroEspeciesMayorPorCazar() > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEspeciesPorCazarMayor.findViewById(R.id.txt_mis_especies_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEspeciesPorCazarMayor.findViewById(R.id.txt_mis_especies_numero));
            }
            textView2 = (TextView) layEspeciesPorCazarMayor.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_por_cazar_mayor);

            // The most-hunted species name goes into the cell's value view. When isTextoValido
            // rejects it, the view shows "-" instead, so the cell is never left with stale text.
            if(TextoUtil.isTextoValido(especiesCazadasPorCazar.getEspecieMenorMasCazada())){
                textView2 = (TextView) layEspecieCazaMenorMasCazada.findViewById(R.id.txt_mis_especies_numero);
                textView2.setText(especiesCazadasPorCazar.getEspecieMenorMasCazada());
            }else{
                textView2 = (TextView) layEspecieCazaMenorMasCazada.findViewById(R.id.txt_mis_especies_numero);
                textView2.setText("-");
            }
            textView2 = (TextView) layEspecieCazaMenorMasCazada.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_caza_menor_mas_cazada);

            if(TextoUtil.isTextoValido(especiesCazadasPorCazar.getEspecieMayorMasCazada())){
                textView2 = (TextView) layEspecieCazaMayorMasCazada.findViewById(R.id.txt_mis_especies_numero);
                textView2.setText(especiesCazadasPorCazar.getEspecieMayorMasCazada());
            }else{
                textView2 = (TextView) layEspecieCazaMayorMasCazada.findViewById(R.id.txt_mis_especies_numero);
                textView2.setText("-");
            }
            textView2 = (TextView) layEspecieCazaMayorMasCazada.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_caza_mayor_mas_cazada);

            textView2 = (TextView) layEspeciesCazaMayorResesPorcentajeMacho.findViewById(R.id.txt_mis_especies_numero);
            double auxValor;
            // The male share is males over males plus females, times 100; adding 0.0 makes the
            // division floating-point. For example, 3 males and 1 female gives 3 / 4.0 * 100 = 75.
            // A total of 0 shows 0 and avoids dividing by zero. No colour is applied to this cell.
            if(especiesCazadasPorCazar.getResesMacho()+especiesCazadasPorCazar.getResesHembra()>0) {
                auxValor = (especiesCazadasPorCazar.getResesMacho() / (especiesCazadasPorCazar.getResesMacho() + especiesCazadasPorCazar.getResesHembra()+0.0)) * 100;
            }else{
                auxValor = 0;
            }
            textView2.setText(GlobalCustomUtil.getStringFromNumber(auxValor,0)+"%");
            textView2 = (TextView) layEspeciesCazaMayorResesPorcentajeMacho.findViewById(R.id.txt_mis_especies_texto);
            textView2.setText(R.string.perfil_mis_especies_caza_mayor_ratio_machos);

            // The data branch shows the data layout and the links, and hides both the empty layout
            // and the download button. The else branch reverses all four settings.
            layHayEspecies.setVisibility(View.VISIBLE);
            layNoHayEspecies.setVisibility(View.GONE);
            layGetEspecies.setVisibility(View.GONE);
            laySeeEspeciesCazadasPorCazar.setVisibility(View.VISIBLE);

            // Opening hunted species takes these steps: connectivity, then the loading dialog,
            // then the blanco check, then a non-zero hunted-species count. With a zero count the
            // user gets a warning toast instead of the screen. The screen receives the model, a
            // tab extra and comesFrom "analytics".
            txtSeeEspeciesCazadas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet antes de entrar en EspeciesCazadasActivity
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    // Comprobación suscripción blanco
                    if (SuscripcionMobileCustomUtil.hasPermissionBlanco(contexto, perfilCazador, true)) {

                        if (especiesCazadasPorCazar.getNumeroEspeciesCazadas() > 0) {
                            Intent intent = new Intent(contexto, EspeciesCazadasActivity.class);
                            intent.putExtra("pesta単aEspeciesCazadasActivity", "especiesCazadas");
                            intent.putExtra(EspeciesCazadasActivity.ESPECIES_CAZADAS_POR_CAZAR, especiesCazadasPorCazar);
                            intent.putExtra("comesFrom", "analytics");
                            checkFragmentAndReloadIfRequired();

                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            contexto.startActivity(intent);

                        } else {
                            Toasty.warning(contexto, R.string.analytics_especies_cazadas_no_hay_datos, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Same flow as the hunted-species link, but it checks getNumeroEspeciesPorCazar and
            // opens EspeciesPorCazarActivity without a tab extra.
            txtSeeEspeciesPorCazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet antes de entrar en EspeciesPorCazarActivity
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    // Comprobación suscripción blanco
                    if (SuscripcionMobileCustomUtil.hasPermissionBlanco(contexto, perfilCazador, true)) {

                        if (especiesCazadasPorCazar.getNumeroEspeciesPorCazar() > 0) {
                            Intent intent = new Intent(contexto, EspeciesPorCazarActivity.class);
                            intent.putExtra(EspeciesPorCazarActivity.ESPECIES_CAZADAS_POR_CAZAR, especiesCazadasPorCazar);
                            intent.putExtra("comesFrom", "analytics");
                            checkFragmentAndReloadIfRequired();

                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            contexto.startActivity(intent);
                        } else {
                            Toasty.warning(contexto, R.string.analytics_especies_por_cazar_no_hay_datos, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }else{

            layHayEspecies.setVisibility(View.GONE);
            layNoHayEspecies.setVisibility(View.VISIBLE);
            layGetEspecies.setVisibility(View.VISIBLE);
            laySeeEspeciesCazadasPorCazar.setVisibility(View.GONE);

            // With no species stored, this button opens ActualizarDatosActivity with dataType
            // "especies" after the connectivity check. No subscription check is made, and no
            // comesFrom extra is passed.
            layGetEspecies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    // Descarga de las especies
                    Intent intent = new Intent(contexto, ActualizarDatosActivity.class);
                    intent.putExtra("dataType", "especies");
                    checkFragmentAndReloadIfRequired();

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    contexto.startActivity(intent);

                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Método encargado de mostrar la información de estadisticas
     *
     * @return void
     */
    private void pintarEstadisticas(){
        // The statistics model comes from recuperarEstadisticasOnLoad. Only onResume calls this
        // painter, so the card is empty until the first resume.
        Estadisticas estadisticas = controlador.getDataManager().recuperarEstadisticasOnLoad(contexto);

        // The title first uses the current year in the app's configured time zone. The data branch
        // below replaces it with the year of getFechaDesde when that date is set.
        Calendar now = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        int year = now.get(Calendar.YEAR);
        txtEstadisticasTitle.setText(getString(R.string.perfil_mis_estadisticas_title, String.valueOf(year))); // Por defecto, el año actual

        // Both the model and its command object are required; if either is null, the card shows
        // its empty layout.
        if((estadisticas != null) && (estadisticas.getEstadisticasCommand() != null)) {

            if (estadisticas.getFechaDesde() != null) {
                now.setTime(estadisticas.getFechaDesde());
                year = now.get(Calendar.YEAR);
                txtEstadisticasTitle.setText(getString(R.string.perfil_mis_estadisticas_title, String.valueOf(year))); // Año de la fecha de inicio de las estadísticas
            }

            double auxValor;
            double auxValor2;
            double auxValor3;
            double auxValor4;
            double auxValor5;
            double auxValor6;
            // The first ratio is the share of hunts counted as blanco, as a percentage. Adding 0.0
            // forces floating-point division. For example, 2 blanco out of 8 hunts gives 25. With
            // 0 hunts the ratio is 0.
            if (estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0) {
                auxValor = (estadisticas.getEstadisticasCommand().getCaceriasBlanco() / (estadisticas.getEstadisticasCommand().getNumeroCacerias() + 0.0)) * 100;
                // Lecturas sin uso en la pantalla
                estadisticas.getEstadisticasCommand().getNumeroTiros();
                estadisticas.getEstadisticasCommand().getNumeroCacerias();
            } else {
                auxValor = 0;
            }
            // Effectiveness is hits over shots times 100. For example, 12 hits in 40 shots gives
            // 30.
            if (estadisticas.getEstadisticasCommand().getNumeroTiros() > 0) {
                auxValor4 = (estadisticas.getEstadisticasCommand().getNumeroAciertos() / (estadisticas.getEstadisticasCommand().getNumeroTiros() + 0.0)) * 100;
            } else {
                auxValor4 = 0;
            }
            // Both ratios use pieces shot at as the denominator and are 0 when no piece was shot
            // at. For example, 20 shot at, 15 hunted and 10 retrieved gives 75 and 50.
            if (estadisticas.getEstadisticasCommand().getPiezasTiradas() > 0) {
                auxValor5 = (estadisticas.getEstadisticasCommand().getPiezasCazadas() / (estadisticas.getEstadisticasCommand().getPiezasTiradas() + 0.0)) * 100;
                auxValor6 = (estadisticas.getEstadisticasCommand().getPiezasCobradas() / (estadisticas.getEstadisticasCommand().getPiezasTiradas() + 0.0)) * 100;
            } else {
                auxValor5 = 0;
                auxValor6 = 0;
            }
            if (estadisticas.getEstadisticasCommand().getPiezasCazadas() > 0) {
                // Retrieved over hunted, times 100. With the numbers above, 10 / 15.0 * 100 is
                // about 66.7. It is 0 when nothing was hunted.
                auxValor2 = (estadisticas.getEstadisticasCommand().getPiezasCobradas() / (estadisticas.getEstadisticasCommand().getPiezasCazadas()+0.0)) * 100;
            } else {
                auxValor2 = 0;
            }
            if (estadisticas.getEstadisticasCommand().getPiezasCobradas() > 0) {
                // This is shots per retrieved piece, not a percentage, so there is no factor of
                // 100. For example, 40 shots and 10 retrieved gives 4.0. With no retrieved pieces
                // it is 0.
                auxValor3 = (estadisticas.getEstadisticasCommand().getNumeroTiros() / (estadisticas.getEstadisticasCommand().getPiezasCobradas()+0.0));
            } else {
                auxValor3 = 0;
            }

            TextView textView1 = (TextView) layEstadisticas1.findViewById(R.id.txt_mis_estadisticas_numero);

            // Cells 1, 2, 3 and 6 get no colour. Cells 1 to 3 show "-" when their value is not
            // positive, instead of a zero.
            if(estadisticas.getEstadisticasCommand().getNumeroCacerias() > 0) {
                textView1.setText(estadisticas.getEstadisticasCommand().getNumeroCacerias() + "");
            }else{
                textView1.setText("-");
            }
            TextView textView2 = (TextView) layEstadisticas1.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_numero_cacerias);

            // Horas de las cacerias
            textView1 = (TextView) layEstadisticas2.findViewById(R.id.txt_mis_estadisticas_numero);
            // Hunt hours come from the statistics model itself, not from its command object like
            // the other figures.
            if(estadisticas.getHorasCacerias() > 0) {
                textView1.setText(estadisticas.getHorasCacerias() + "");
            }else{
                textView1.setText("-");
            }

            textView2 = (TextView) layEstadisticas2.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_duracion_cacerias);

            textView1 = (TextView) layEstadisticas3.findViewById(R.id.txt_mis_estadisticas_numero);
            // Distance on foot is shown only when it is above 0 and a non-empty unit is present.
            // It uses 1 as the second argument to getStringFromNumber, and the unit is appended
            // after a space.
            if((estadisticas.getEstadisticasCommand().getDistanciaPieCacerias() > 0.0f) && (estadisticas.getUnidadDistancia() != null) && (!estadisticas.getUnidadDistancia().isEmpty())) {
                textView1.setText(GlobalCustomUtil.getStringFromNumber(estadisticas.getEstadisticasCommand().getDistanciaPieCacerias(),1) + " " + estadisticas.getUnidadDistancia());
            }else{
                textView1.setText("-");
            }
            textView2 = (TextView) layEstadisticas3.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_distancia_cacerias_pie);

            textView1 = (TextView) layEstadisticas4.findViewById(R.id.txt_mis_estadisticas_numero);
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor,0)+"%");
            // Colours are reversed here because a high share of blanco hunts counts as bad: above
            // 50 is red, above 25 is yellow, and 25 or less is green. For example, 25 shows green.
            if (auxValor > 50) {

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas4.findViewById(R.id.txt_mis_estadisticas_numero));
            } else if (auxValor > 25) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEstadisticas4.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas4.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas4.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_cacerias_blanco);


            textView1 = (TextView) layEstadisticas5.findViewById(R.id.txt_mis_estadisticas_numero);
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor4,0)+"%");
            // Effectiveness uses the usual strict thresholds. For example, 30 is above 25 but not
            // above 50, so it shows yellow.
            if (auxValor4 > 50) {
                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas5.findViewById(R.id.txt_mis_estadisticas_numero));
            }else if (auxValor4 > 25) {
                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEstadisticas5.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{
                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas5.findViewById(R.id.txt_mis_estadisticas_numero));
            }

            textView2 = (TextView) layEstadisticas5.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_efectividad);

            textView1 = (TextView) layEstadisticas6.findViewById(R.id.txt_mis_estadisticas_numero);
            // Shots per retrieved piece are formatted with 1 as the second argument and no "%"
            // sign. The value has no colour thresholds.
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor3,1)+"");
            textView2 = (TextView) layEstadisticas6.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_numero_tiros_cobrado);

            textView1 = (TextView) layEstadisticas7.findViewById(R.id.txt_mis_estadisticas_numero);
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor5,0)+"%");
            // Using the example values, a hunted-to-shot ratio of 75 is green, and a
            // retrieved-to-shot ratio of exactly 50 (below) is yellow because the test is strictly
            // greater than 50.
            if (auxValor5 > 50) {

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas7.findViewById(R.id.txt_mis_estadisticas_numero));
            } else if (auxValor5 > 25) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEstadisticas7.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas7.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas7.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_ratio_cazado_tirado);

            textView1 = (TextView) layEstadisticas8.findViewById(R.id.txt_mis_estadisticas_numero);
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor6,0)+"%");
            if (auxValor6 > 50) {

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas8.findViewById(R.id.txt_mis_estadisticas_numero));
            } else if (auxValor6 > 25) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEstadisticas8.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas8.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas8.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_ratio_cobro_tirado);

            textView1 = (TextView) layEstadisticas9.findViewById(R.id.txt_mis_estadisticas_numero);
            textView1.setText(GlobalCustomUtil.getStringFromNumber(auxValor2,0)+"%");
            if (auxValor2 > 50) {

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas9.findViewById(R.id.txt_mis_estadisticas_numero));
            } else if (auxValor2 > 25) {

                SharedHelpers.setTextColor(this, R.color.analytics_amarillo, (TextView) layEstadisticas9.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas9.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas9.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_ratio_cobro_cazado);

            // The three counts from the hunted-species data default to 0 when that object is null.
            // They then show 0 in red rather than failing.
            int resesMacho = 0;
            int resesHembra = 0;
            int piezasMenores = 0;
            if(estadisticas.getEspeciesCazadas()!=null) {
                resesMacho = estadisticas.getEspeciesCazadas().getResesMacho();
                resesHembra = estadisticas.getEspeciesCazadas().getResesHembra();
                piezasMenores = estadisticas.getEspeciesCazadas().getPiezasMenorCazadas();
            }

            textView1 = (TextView) layEstadisticas10.findViewById(R.id.txt_mis_estadisticas_numero);
            StringBuilder sb = new StringBuilder("");
            SharedHelpers.setNumberText(resesMacho, 0, sb, textView1);
            if(resesMacho > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas10.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas10.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas10.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_reses_macho);

            textView1 = (TextView) layEstadisticas11.findViewById(R.id.txt_mis_estadisticas_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(resesHembra, 0, sb, textView1);
            if(resesHembra > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas11.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas11.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas11.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_reses_hembra);

            textView1 = (TextView) layEstadisticas12.findViewById(R.id.txt_mis_estadisticas_numero);
            sb = new StringBuilder("");
            SharedHelpers.setNumberText(piezasMenores, 0, sb, textView1);
            if(piezasMenores > 0){

                SharedHelpers.setTextColor(this, R.color.analytics_verde, (TextView) layEstadisticas12.findViewById(R.id.txt_mis_estadisticas_numero));
            }else{

                SharedHelpers.setTextColor(this, R.color.analytics_rojo, (TextView) layEstadisticas12.findViewById(R.id.txt_mis_estadisticas_numero));
            }
            textView2 = (TextView) layEstadisticas12.findViewById(R.id.txt_mis_estadisticas_texto);
            textView2.setText(R.string.perfil_mis_estadisticas_ratio_piezas_menor);

            layHayEstadisticas.setVisibility(View.VISIBLE);
            layNoHayEstadisticas.setVisibility(View.GONE);
        }else{

            layHayEstadisticas.setVisibility(View.GONE);
            layNoHayEstadisticas.setVisibility(View.VISIBLE);
        }

        // Unlike the other links, this one checks the blanco subscription before connectivity. A
        // user without that subscription never sees the offline toast. The listener is set even
        // when no statistics exist.
        laySeeEstadisticas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Comprobación suscripción blanco
                if(SuscripcionMobileCustomUtil.hasPermissionBlanco(contexto, perfilCazador, true)) {

                    if (!controlador.isOnlineAndServerUp(contexto)) { // Comprobar conexion Internet antes de entrar en FiltroEstadisticasActivity
                        Toasty.noInternetConnection(contexto, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Dialog dialog = SharedHelpers.showLoadingDialog(contexto, R.string.dialog_cargando_general, contexto, "", true);
                    if(!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    Intent intent = new Intent(contexto, FiltroEstadisticasActivity.class);
                    checkFragmentAndReloadIfRequired();

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    contexto.startActivity(intent);

                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Metodo encargado de pintar los datos de la publicidad en el Analytics Fragment (si tiene publicidad)
     *
     * @return void
     */
    private void setPublicidad(View view) {
        // Solo se muestra publicidad sin suscripción amarillo
        if (perfilCazador != null && !SuscripcionMobileCustomUtil.hasPermissionAmarillo(contexto, perfilCazador, false)) {

            // Ads are shown only when the profile is loaded and lacks the amarillo subscription.
            // The list is filtered by the "dashboard-analytics" placement, and its size is read
            // right away.
            List<AnuncioJSON> anuncios = HomeFragment.filtrarAnuncios("dashboard-analytics", controlador.getDataManager().recuperarAnuncios(contexto));

            LinearLayout lyPublicidad15 = view.findViewById(R.id.ly_publicidad_main_activity_15);
            LinearLayout linkCabecera15 = view.findViewById(R.id.publicidadTitleImgLy15);
            ImageView imgCabecera15 = view.findViewById(R.id.publicidadTitleImg15);
            TextView textoCabecera15 = view.findViewById(R.id.publicidadTitleTxt15);
            TextView textoDescripion15 = view.findViewById(R.id.publicidadDescripcionTxt15);
            TextView textoPieWeb15 = view.findViewById(R.id.publicidadGolinkTxtId15);
            LinearLayout linkPie15 = view.findViewById(R.id.publicidadGolinkButtonId15);

            LinearLayout lyPublicidad16 = view.findViewById(R.id.ly_publicidad_main_activity_16);
            LinearLayout linkCabecera16 = view.findViewById(R.id.publicidadTitleImgLy16);
            ImageView imgCabecera16 = view.findViewById(R.id.publicidadTitleImg16);
            TextView textoCabecera16 = view.findViewById(R.id.publicidadTitleTxt16);
            TextView textoDescripion16 = view.findViewById(R.id.publicidadDescripcionTxt16);
            TextView textoPieWeb16 = view.findViewById(R.id.publicidadGolinkTxtId16);
            LinearLayout linkPie16 = view.findViewById(R.id.publicidadGolinkButtonId16);

            LinearLayout lyPublicidad17 = view.findViewById(R.id.ly_publicidad_main_activity_17);
            LinearLayout linkCabecera17 = view.findViewById(R.id.publicidadTitleImgLy17);
            ImageView imgCabecera17 = view.findViewById(R.id.publicidadTitleImg17);
            TextView textoCabecera17 = view.findViewById(R.id.publicidadTitleTxt17);
            TextView textoDescripion17 = view.findViewById(R.id.publicidadDescripcionTxt17);
            TextView textoPieWeb17 = view.findViewById(R.id.publicidadGolinkTxtId17);
            LinearLayout linkPie17 = view.findViewById(R.id.publicidadGolinkButtonId17);

            LinearLayout lyPublicidad18 = view.findViewById(R.id.ly_publicidad_main_activity_18);
            LinearLayout linkCabecera18 = view.findViewById(R.id.publicidadTitleImgLy18);
            ImageView imgCabecera18 = view.findViewById(R.id.publicidadTitleImg18);
            TextView textoCabecera18 = view.findViewById(R.id.publicidadTitleTxt18);
            TextView textoDescripion18 = view.findViewById(R.id.publicidadDescripcionTxt18);
            TextView textoPieWeb18 = view.findViewById(R.id.publicidadGolinkTxtId18);
            LinearLayout linkPie18 = view.findViewById(R.id.publicidadGolinkButtonId18);

            LinearLayout lyPublicidad19 = view.findViewById(R.id.ly_publicidad_main_activity_19);
            LinearLayout linkCabecera19 = view.findViewById(R.id.publicidadTitleImgLy19);
            ImageView imgCabecera19 = view.findViewById(R.id.publicidadTitleImg19);
            TextView textoCabecera19 = view.findViewById(R.id.publicidadTitleTxt19);
            TextView textoDescripion19 = view.findViewById(R.id.publicidadDescripcionTxt19);
            TextView textoPieWeb19 = view.findViewById(R.id.publicidadGolinkTxtId19);
            LinearLayout linkPie19 = view.findViewById(R.id.publicidadGolinkButtonId19);


            AnuncioJSON anuncio15 = null;
            AnuncioJSON anuncio16 = null;
            AnuncioJSON anuncio17 = null;
            AnuncioJSON anuncio18 = null;
            AnuncioJSON anuncio19 = null;

            // The first five ads fill slots 15 to 19 in list order, and extra ads are ignored. For
            // example, with 3 ads, slots 15, 16 and 17 get ads and 18 and 19 stay null.
            if (anuncios.size() >= 5) {
                anuncio15 = anuncios.get(0);
                anuncio16 = anuncios.get(1);
                anuncio17 = anuncios.get(2);
                anuncio18 = anuncios.get(3);
                anuncio19 = anuncios.get(4);
            } else if (anuncios.size() == 4) {
                anuncio15 = anuncios.get(0);
                anuncio16 = anuncios.get(1);
                anuncio17 = anuncios.get(2);
                anuncio18 = anuncios.get(3);
            } else if (anuncios.size() == 3) {
                anuncio15 = anuncios.get(0);
                anuncio16 = anuncios.get(1);
                anuncio17 = anuncios.get(2);
            } else if (anuncios.size() == 2) {
                anuncio15 = anuncios.get(0);
                anuncio16 = anuncios.get(1);
            } else if (anuncios.size() == 1) {
                anuncio15 = anuncios.get(0);
            }

            // pintarAnuncio is called for all five slots, including those whose ad is null.
            pintarAnuncio(anuncio15, imgCabecera15, linkCabecera15, textoCabecera15, textoDescripion15, textoPieWeb15, linkPie15);
            pintarAnuncio(anuncio16, imgCabecera16, linkCabecera16, textoCabecera16, textoDescripion16, textoPieWeb16, linkPie16);
            pintarAnuncio(anuncio17, imgCabecera17, linkCabecera17, textoCabecera17, textoDescripion17, textoPieWeb17, linkPie17);
            pintarAnuncio(anuncio18, imgCabecera18, linkCabecera18, textoCabecera18, textoDescripion18, textoPieWeb18, linkPie18);
            pintarAnuncio(anuncio19, imgCabecera19, linkCabecera19, textoCabecera19, textoDescripion19, textoPieWeb19, linkPie19);

            // Slot 15 is made visible whenever this branch runs, even with an empty list. Each
            // later slot becomes visible only if it and every earlier slot have an ad. Nothing
            // here sets a slot GONE, so a slot that is not made visible keeps whatever visibility
            // the layout gives it.
            lyPublicidad15.setVisibility(View.VISIBLE);

            if (anuncio16 != null) {
                lyPublicidad16.setVisibility(View.VISIBLE);
                if (anuncio17 != null) {
                    lyPublicidad17.setVisibility(View.VISIBLE);
                    if (anuncio18 != null) {
                        lyPublicidad18.setVisibility(View.VISIBLE);
                        if (anuncio19 != null) {
                            lyPublicidad19.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Se llama antes de abrir otra actividad desde las tarjetas; en este fragment no hace nada
     *
     * @return void
     */
    public void checkFragmentAndReloadIfRequired(){
    }

    /**
     * Constructor
     */
    public AnalyticsFragment(){
    }


    /**
     * The context and activity are stored as soon as the fragment is attached. The context passed
     * in is used for the activity whenever it is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        contexto = requireContext();
        actividad = requireActivity();
        if (context instanceof Activity) {
            actividad = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to the container; it becomes the fragment's
        // view when it is returned.
        View vista = inflater.inflate(R.layout.fragment_analytics, container, false);

        //controlador
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();

        contexto = requireContext();
        actividad = requireActivity();
        // The profile comes from the parent NewHomeActivity. It decides the species label text,
        // the ad branch and every subscription check inside the click listeners.
        NewHomeActivity padre = (NewHomeActivity) actividad;
        if (padre != null) {
            perfilCazador = padre.getPerfilCazador();
        }else{
            this.perfilCazador = dataManager.recuperarPerfilCazador(contexto);
        }

        this.lyAnalytics = vista.findViewById(R.id.ly_fragment_analytics);

        this.pbAnalytics = vista.findViewById(R.id.pb_fragment_analytics);
        // The progress bar is shown here and hidden only at the end of onResume, after the cards
        // are painted.
        if(pbAnalytics != null) pbAnalytics.setVisibility(View.VISIBLE);

        this.btnInfoEstadisticas=(ImageView) vista.findViewById(R.id.btn_info_estadisticas);
        this.layEstadisticas=(LinearLayout) vista.findViewById(R.id.layEstadisticas);
        this.txtEstadisticasTitle=(TextView) vista.findViewById(R.id.txt_mis_estadisticas);
        this.laySeeEstadisticas=(LinearLayout) vista.findViewById(R.id.ly_see_stats);

        this.btnInfoDesafios=(ImageView) vista.findViewById(R.id.btn_info_desafios);
        this.layDesafios=(LinearLayout) vista.findViewById(R.id.layDesafios);
        this.txtDesafiosTitle=(TextView) vista.findViewById(R.id.txt_mis_desafios);
        this.laySeeDesafios=(LinearLayout) vista.findViewById(R.id.ly_see_desafios);

        this.btnInfoEspecies=(ImageView) vista.findViewById(R.id.btn_info_especies);
        this.layEspecies=(LinearLayout) vista.findViewById(R.id.layEspecies);
        this.txtEspeciesTitle=(TextView) vista.findViewById(R.id.txt_mis_especies);
        this.layGetEspecies=(LinearLayout) vista.findViewById(R.id.ly_get_especies);
        this.laySeeEspeciesCazadasPorCazar=(LinearLayout) vista.findViewById(R.id.ly_see_especies_cazadas_por_cazar);
        this.txtSeeEspeciesCazadas=(TextView) vista.findViewById(R.id.txt_see_especies_cazadas);
        this.txtSeeEspeciesPorCazar=(TextView) vista.findViewById(R.id.txt_see_especies_por_cazar);
        // When the profile has a valid country, the "species to hunt" link text includes that
        // country through a formatted string resource.
        if(this.txtSeeEspeciesPorCazar != null && this.perfilCazador != null && this.perfilCazador.getPais() != null && TextoUtil.isTextoValido(this.perfilCazador.getPais())){
            this.txtSeeEspeciesPorCazar.setText(getString(R.string.perfil_mis_especies_especies_por_cazar, this.perfilCazador.getPais()));
        }

        this.btnInfoDondeHeCazado=(ImageView) vista.findViewById(R.id.btn_info_donde_he_cazado);
        this.layDondeHeCazado=(LinearLayout) vista.findViewById(R.id.layDondeHeCazado);
        this.txtDondeHeCazadoTitle=(TextView) vista.findViewById(R.id.txt_donde_he_cazado);
        this.laySeeDondeHeCazado=(LinearLayout) vista.findViewById(R.id.ly_see_donde_he_cazado);

        this.layHayEstadisticas=(LinearLayout) vista.findViewById(R.id.lay_hay_mis_estadisticas);
        this.layNoHayEstadisticas=(LinearLayout) vista.findViewById(R.id.lay_no_hay_mis_estadisticas);

        this.layEstadisticas1=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas1);
        this.layEstadisticas2=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas2);
        this.layEstadisticas3=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas3);
        this.layEstadisticas4=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas4);
        this.layEstadisticas5=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas5);
        this.layEstadisticas6=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas6);
        this.layEstadisticas7=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas7);
        this.layEstadisticas8=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas8);
        this.layEstadisticas9=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas9);
        this.layEstadisticas10=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas10);
        this.layEstadisticas11=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas11);
        this.layEstadisticas12=(LinearLayout) vista.findViewById(R.id.layGridEstadisticas12);

        this.layHayDesafios=(LinearLayout) vista.findViewById(R.id.lay_hay_mis_desafios);
        this.layNoHayDesafios=(LinearLayout) vista.findViewById(R.id.lay_no_hay_mis_desafios);

        this.layDesafiosEmpezados=(LinearLayout) vista.findViewById(R.id.layGridDesafiosEmpezados);
        this.layDesafiosPorEmpezar=(LinearLayout) vista.findViewById(R.id.layGridDesafiosPorEmpezar);
        this.layDesafiosPuntosConseguidos=(LinearLayout) vista.findViewById(R.id.layGridDesafiosPuntosConseguidos);
        this.layDesafiosPorcentajeCompletado=(LinearLayout) vista.findViewById(R.id.layGridDesafiosPorcentajeCompletado);

        this.layHayEspecies=(LinearLayout) vista.findViewById(R.id.lay_hay_mis_especies);
        this.layNoHayEspecies=(LinearLayout) vista.findViewById(R.id.lay_no_hay_mis_especies);

        this.layEspeciesCazadasMenor=(LinearLayout) vista.findViewById(R.id.layGridEspeciesCazadasMenor);
        this.layGridEspeciesCazaMenorPiezas=(LinearLayout) vista.findViewById(R.id.layGridEspeciesCazaMenorPiezas);
        this.layEspeciesPorCazarMenor=(LinearLayout) vista.findViewById(R.id.layGridEspeciesPorCazarMenor);
        this.layEspeciesCazadasMayor=(LinearLayout) vista.findViewById(R.id.layGridEspeciesCazadasMayor);
        this.layEspeciesCazaMayorReses=(LinearLayout) vista.findViewById(R.id.layGridEspeciesCazaMayorReses);
        this.layEspeciesPorCazarMayor=(LinearLayout) vista.findViewById(R.id.layGridEspeciesPorCazarMayor);

        this.layEspecieCazaMenorMasCazada=(LinearLayout) vista.findViewById(R.id.layGridEspecieCazarMenorMasCazada);
        this.layEspecieCazaMayorMasCazada=(LinearLayout) vista.findViewById(R.id.layGridEspecieCazarMayorMasCazada);
        this.layEspeciesCazaMayorResesPorcentajeMacho=(LinearLayout) vista.findViewById(R.id.layGridEspeciesCazaMayorResesPorcentajeMacho);

        this.layHayDondeHeCazado=(LinearLayout) vista.findViewById(R.id.lay_hay_donde_he_cazado);
        this.layNoHayDondeHeCazado=(LinearLayout) vista.findViewById(R.id.lay_no_hay_donde_he_cazado);

        this.layDondeHeCazadoContinentes=(LinearLayout) vista.findViewById(R.id.layGridDondeHeCazadoContinentes);
        this.layDondeHeCazadoPaises=(LinearLayout) vista.findViewById(R.id.layGridDondeHeCazadoPaises);
        this.layDondeHeCazadoComunidadesAutonomas=(LinearLayout) vista.findViewById(R.id.layGridDondeHeCazadoComunidadesAutonomas);
        this.layDondeHeCazadoCotos=(LinearLayout) vista.findViewById(R.id.layGridDondeHeCazadoCotos);

        // The painters run only after every field above is bound, because they write into those
        // views. The statistics card is not painted here; onResume paints it.
        pintarDesafios();
        pintarEspecies();
        pintarDondeHeCazado();
        // Ads are placed in slots of this view, and the header and footer set up by the inherited
        // initialisers also use this view.
        setPublicidad(vista);
        inicializarCabecera(vista);
        inicializarPie(vista);

        this.searchView = (SearchView) vista.findViewById(R.id.searchViewMain);

        if(searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Both callbacks return false, so the query is not consumed here and the SearchView
            // keeps its default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            // The query is cleared without submitting it, so the search box starts empty each time
            // the view is created.
            searchView.setQuery("", false);
        }

        //OnClick
        this.btnInfoEstadisticas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Toasty.info(contexto, R.string.perfil_mis_estadisticas_info, Toast.LENGTH_LONG).show();
            }
        });
        this.btnInfoDesafios.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Toasty.info(contexto, R.string.perfil_mis_desafios_info, Toast.LENGTH_LONG).show();
            }
        });
        this.btnInfoEspecies.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Toasty.info(contexto, R.string.perfil_mis_especies_info, Toast.LENGTH_LONG).show();
            }
        });
        this.btnInfoDondeHeCazado.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Toasty.info(contexto, R.string.perfil_donde_he_cazado_info, Toast.LENGTH_LONG).show();
            }
        });

        return vista;
    }

    @Override
    public void onResume() {
        // Controller, context, activity and profile are fetched again on every resume. This keeps
        // the painters and click listeners working with current objects after the activity returns
        // to the foreground.
        super.onResume();
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        contexto = requireContext();
        this.actividad = requireActivity();
        // The bar is shown for the time the four painters take below and hidden once they have all
        // returned.
        if(pbAnalytics != null) pbAnalytics.setVisibility(View.VISIBLE);
        if (this.actividad != null) {
            NewHomeActivity padre = (NewHomeActivity) actividad;
            perfilCazador = padre.getPerfilCazador();
        } else {
            perfilCazador = dataManager.recuperarPerfilCazador(contexto);
        }
        // The statistics card is repainted on every resume, with the progress bar visible around
        // the work; so are the challenges, species and "where I hunted" cards, which a sync or a
        // fetch may have filled.
        pintarEstadisticas();
        pintarDesafios();
        pintarEspecies();
        pintarDondeHeCazado();
        if(pbAnalytics != null) pbAnalytics.setVisibility(View.GONE);
    }

    /**
     * This adds no behaviour; it only passes the visibility flag to the superclass.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }
}
