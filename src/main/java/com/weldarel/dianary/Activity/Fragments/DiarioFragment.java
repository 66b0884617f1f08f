/*
 * Builds the diary dashboard tab of the home screen. It shows past event counts, a yearly spending
 * total, tallies of acquired and pending memorias, a breakdown of personal retos and up to five ad
 * slots. onCreateView binds the views, draws memorias, retos, ads, header and filters once, and
 * wires the info, navigation and search widgets. onResume refreshes the profile and redraws the
 * event counts and spending each time the fragment resumes. State is shared through inherited
 * fields (controlador, dataManager, context, activity, perfilCazador), which both lifecycle
 * methods reassign before drawing.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.Dialogs.GastoPerfilOpcionesDialog;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.FiltroGastosByFechaActivity;
import com.weldarel.dianary.Activity.MemoriasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.RetosPersonalesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Every pintar/set method reads the inherited perfilCazador, controlador and context when it is
 * called, so those fields must be assigned before any drawing runs.
 */
public class DiarioFragment extends HomeFragment implements Serializable {
    public static final String TAG = "DiarioFragment";
    private LinearLayout lyDiario;
    /**
     * Made visible on creation and again at the start of onResume, then hidden once onResume has
     * redrawn the event counts and spending.
     */
    private ProgressBar pbDiario;
    //DIARIO
    private ImageView btnInfoDiario;
    /**
     * Four past-event tiles, each holding an image, a number and a caption that
     * setMisTrofeosEventosPasados fills; each opens EventosActivity with its own typeEvent code.
     */
    private LinearLayout layCaceriasPasadas;
    private LinearLayout layTrofeos;
    private LinearLayout layObservacionesPasadas;
    private LinearLayout layOtrosEventosPasados;
    //MEMORIAS
    private ImageView btnInfoMemorias;
    /**
     * After pintarMemorias, one of these two is visible: the summary when at least one memoria
     * exists, the empty state otherwise.
     */
    private LinearLayout layHayMemorias;
    private LinearLayout layNoHayMemorias;
    private LinearLayout layMemorias;
    private TextView txtMemoriasTitle;
    /**
     * Both cells reuse the child ids txt_mis_memorias_numero and txt_mis_memorias_texto, so
     * lookups go through each cell's own findViewById to keep the two counts apart.
     */
    private LinearLayout layMemoriasCompradas;
    private LinearLayout layMemoriasPorComprar;
    private LinearLayout laySeeMemorias;
    //RETOS PERSONALES
    private ImageView btnInfoRetosPersonales;
    private LinearLayout layRetosPersonales;
    private TextView txtRetosPersonalesTitle;
    private LinearLayout laySeeRetosPersonales;
    /**
     * After pintarRetosPersonales, one of these two is visible: the summary when the list has
     * entries, the empty state otherwise.
     */
    private LinearLayout layHayRetosPersonales;
    private LinearLayout layNoHayRetosPersonales;
    /**
     * The four cells reuse the child ids txt_mis_retos_personales_numero and
     * txt_mis_retos_personales_texto; searching inside each cell keeps the lookups apart.
     */
    private LinearLayout layNumeroRetosTotal;
    private LinearLayout layNumeroRetosEmpezados;
    private LinearLayout layNumeroRetosCompletados;
    private LinearLayout layNumeroRetosFallidos;
    //GASTOS
    private TextView txtGastosTitle;
    /**
     * Shows the spent budget, or a masked text carrying only the currency abbreviation when
     * finance numbers are hidden.
     */
    private TextView txtGastosTotal;
    private LinearLayout layGastos;
    private LinearLayout lyVerGastos;
    private ImageView btnOpcionesGasto;
    private TextView txtSeeGastosBoton;
    private TextView txtAddGastoBoton;
    //FILTROS
    private LinearLayout lyComprarPlan;
    private SearchView searchView;


    // GASTOS
    private void pintarGastos(){
        // Profile is read once into a local; with a null profile no title, total or spending click
        // handler is set here.
        PerfilCazador perfil = this.perfilCazador;
        if(perfil != null){
            // The year comes from a Calendar built with GlobalCustomUtil's time zone, so the title
            // year follows that zone rather than the device default.
            final int anyoActual = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).get(Calendar.YEAR);
            String abreviatura = perfil.getMonedaAbreviatura();

            txtGastosTitle.setText(getString(R.string.perfil_gastos, anyoActual));
            // The stored hide-finance-numbers preference decides the text: hidden gives the masked
            // string with the abbreviation, otherwise the spent budget is formatted by
            // GlobalCustomUtil.getNumberFormat and followed by a space and the abbreviation.
            if(!controlador.getDataManager().getHideFinanceNumbers(context)) {
                txtGastosTotal.setText("" + getString(R.string.cell_detalle_gastos_total,
                        GlobalCustomUtil.getNumberFormat(context, 2, perfilCazador.getPresupuestoGastado()) + " " + abreviatura));
            }else{
                txtGastosTotal.setText("" + context.getString(R.string.cell_detalle_gastos_total,
                        getString(R.string.txt_presupuesto_null_total, abreviatura)));
            }

            //GASTOS
            lyVerGastos.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Every spending action checks the subscription permission first and
                    // connectivity second; on a failed permission the handler returns with no
                    // further action here.
                    if(!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)){
                        return;
                    }
                    // Offline or server unreachable: a short toast is shown and navigation is
                    // skipped.
                    if(!controlador.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent i = new Intent(context, FiltroGastosByFechaActivity.class);
                    // REORDER_TO_FRONT brings an existing FiltroGastosByFechaActivity forward
                    // instead of stacking another instance on the back stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);
                }
            });

            // Same checks and destination as the lyVerGastos row, so the row and this button lead
            // to the same screen.
            txtSeeGastosBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if(!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                        return;
                    }
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(context, FiltroGastosByFechaActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);
                }
            });

            txtAddGastoBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if(!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                        return;
                    }
                    if(!controlador.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // ProgressDialog.show already displays the loading dialog; the following show
                    // call is skipped while the activity is finishing.
                    Dialog dialog = ProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                    if (!requireActivity().isFinishing()) {
                        dialog.show();
                    }

                    Intent i = new Intent(context, AddGastoActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);
                    // Dismissed as soon as startActivity returns, so the dialog spans only the
                    // launch call; the finishing check avoids touching the window of an activity
                    // that is going away.
                    if (dialog != null && dialog.isShowing() && !requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Reads memorias through the data manager and splits them by isAdquirida; it runs once from
     * onCreateView, after the memoria layouts are bound.
     */
    private void pintarMemorias(){

        // MEMORIAS
        List<Memoria> memorias = controlador.getDataManager().recuperarMemorias(context);
        // Null and empty lists both lead to the empty-state layout.
        if(memorias != null && !memorias.isEmpty()) {
            int totalComprados = 0;
            int totalPorComprar = 0;
            //Recorremos todas las memorias de la colección
            for (Memoria m : memorias) {
                // A) Memorias totales compradas
                if (m.isAdquirida()) {
                    // Es una memoria comprada
                    totalComprados++;
                } else {
                    // Every memoria that is not acquired counts as pending, so totalComprados plus
                    // totalPorComprar equals the list size.
                    totalPorComprar++;
                }
            }

            //MEMORIAS COMPRADAS
            ((TextView) layMemoriasCompradas.findViewById(R.id.txt_mis_memorias_numero)).setText(totalComprados + "");
            // Any acquired memoria is shown green, none red. Example: 3 memorias with 2 acquired
            // show "2" in green here and "1" in yellow below.
            if (totalComprados > 0) {
                ((TextView) layMemoriasCompradas.findViewById(R.id.txt_mis_memorias_numero)).setTextColor(getResources().getColor(R.color.analytics_verde));
            } else {
                ((TextView) layMemoriasCompradas.findViewById(R.id.txt_mis_memorias_numero)).setTextColor(getResources().getColor(R.color.analytics_rojo));
            }
            ((TextView) layMemoriasCompradas.findViewById(R.id.txt_mis_memorias_texto)).setText(R.string.perfil_mis_memorias_compradas);

            //MEMORIAS POR COMPRAR
            ((TextView) layMemoriasPorComprar.findViewById(R.id.txt_mis_memorias_numero)).setText(totalPorComprar + "");
            // Pending memorias show yellow; zero pending is the good case and shows green.
            if (totalPorComprar > 0) {
                ((TextView) layMemoriasPorComprar.findViewById(R.id.txt_mis_memorias_numero)).setTextColor(getResources().getColor(R.color.analytics_amarillo));
            } else {
                ((TextView) layMemoriasPorComprar.findViewById(R.id.txt_mis_memorias_numero)).setTextColor(getResources().getColor(R.color.analytics_verde));
            }
            ((TextView) layMemoriasPorComprar.findViewById(R.id.txt_mis_memorias_texto)).setText(R.string.perfil_mis_memorias_por_comprar);

            layHayMemorias.setVisibility(View.VISIBLE);
            layNoHayMemorias.setVisibility(View.GONE);
        }else{
            layHayMemorias.setVisibility(View.GONE);
            layNoHayMemorias.setVisibility(View.VISIBLE);
        }
        // The link is wired in both branches, so MemoriasActivity opens even with no memorias;
        // NO_HISTORY keeps that activity off the back stack once the user leaves it.
        laySeeMemorias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(getActivity(), MemoriasActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
            }
        });
    }
    /**
     * Classifies each reto as started, completed or failed and shows these counts next to the
     * total.
     */
    private void pintarRetosPersonales(){

        // RETOS PERSONALES
        List<RetoPersonal> retosPersonalesCazador = controlador.getDataManager().recuperarRetosPersonalesCazador(context);
        if(retosPersonalesCazador != null && !retosPersonalesCazador.isEmpty()) {
            // Each reto lands in one bucket below, so empezados plus completados plus fallidos
            // equals totalRetos.
            int totalRetos = retosPersonalesCazador.size();
            int retosEmpezados = 0;
            int retosCompletados = 0;
            int retosFallidos = 0;

            //Recorremos todos los RetoPersonal de la colección
            for (RetoPersonal retoPersonal : retosPersonalesCazador) {

                // With both dates set, the dates alone decide: the reto failed unless fechaLogro
                // is strictly before fechaLimite. Achieving it on the limit itself counts as
                // failed. Example: logro equal to limite gives fallido, logro one day earlier
                // gives completado.
                if(retoPersonal.getFechaLogro() != null && retoPersonal.getFechaLimite() != null){
                    // Reto fallido: el logro no fue anterior a la fecha límite
                    if(!retoPersonal.getFechaLogro().before(retoPersonal.getFechaLimite())){
                        retoPersonal.getNivelActual();
                        retoPersonal.getNivelObjetivo();
                        retosFallidos ++;
                    }else{
                        // C) Retos completados
                        retosCompletados++;
                    }
                }else if(retoPersonal.getNivelActual() < retoPersonal.getNivelObjetivo()){
                    // B) Retos empezados
                    retosEmpezados++;
                }else {
                    // C) Retos completados
                    retosCompletados++;
                }
            }

            //RETOS PERSONALES TOTALES
            ((TextView) layNumeroRetosTotal.findViewById(R.id.txt_mis_retos_personales_numero)).setText(totalRetos + "");
            ((TextView) layNumeroRetosTotal.findViewById(R.id.txt_mis_retos_personales_texto)).setText(R.string.perfil_mis_retos_personales_total);

            //RETOS EMPEZADOS
            ((TextView) layNumeroRetosEmpezados.findViewById(R.id.txt_mis_retos_personales_numero)).setText(retosEmpezados + "");
            // Started retos show green when there is at least one, red when there are none.
            if (retosEmpezados > 0) {
                ((TextView) layNumeroRetosEmpezados.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_verde));
            } else {
                ((TextView) layNumeroRetosEmpezados.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_rojo));
            }
            ((TextView) layNumeroRetosEmpezados.findViewById(R.id.txt_mis_retos_personales_texto)).setText(R.string.perfil_mis_retos_personales_empezados);

            //RETOS COMPLETADOS
            ((TextView) layNumeroRetosCompletados.findViewById(R.id.txt_mis_retos_personales_numero)).setText(retosCompletados + "");
            // Zero completions are shown yellow rather than red.
            if (retosCompletados > 0) {
                ((TextView) layNumeroRetosCompletados.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_verde));
            } else {
                ((TextView) layNumeroRetosCompletados.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_amarillo));
            }
            ((TextView) layNumeroRetosCompletados.findViewById(R.id.txt_mis_retos_personales_texto)).setText(R.string.perfil_mis_retos_personales_completados);

            //RETOS FALLIDOS
            ((TextView) layNumeroRetosFallidos.findViewById(R.id.txt_mis_retos_personales_numero)).setText(retosFallidos + "");
            // The test is inverted here because no failures is the good case, shown green; any
            // failure shows red.
            if (retosFallidos == 0) {
                ((TextView) layNumeroRetosFallidos.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_verde));
            } else {
                ((TextView) layNumeroRetosFallidos.findViewById(R.id.txt_mis_retos_personales_numero)).setTextColor(getResources().getColor(R.color.analytics_rojo));
            }
            ((TextView) layNumeroRetosFallidos.findViewById(R.id.txt_mis_retos_personales_texto)).setText(R.string.perfil_mis_retos_personales_fallidos);

            layHayRetosPersonales.setVisibility(View.VISIBLE);
            layNoHayRetosPersonales.setVisibility(View.GONE);
        }else{
            layHayRetosPersonales.setVisibility(View.GONE);
            layNoHayRetosPersonales.setVisibility(View.VISIBLE);
        }
        // Like the memorias link, it is wired whether or not retos exist, and NO_HISTORY keeps
        // RetosPersonalesActivity off the back stack.
        laySeeRetosPersonales.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(getActivity(), RetosPersonalesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
            }
        });
    }

    /**
     * Fills the four event tiles from the profile counters; each tile's image, number and caption
     * share child ids and are looked up per tile. Nothing is drawn with a null profile.
     */
    private void setMisTrofeosEventosPasados(){
        if(perfilCazador != null){

            // CACERIAS
            ((ImageView) layCaceriasPasadas.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.caceria);
            ((TextView) layCaceriasPasadas.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumCacerias());
            ((TextView) layCaceriasPasadas.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_caceria);

            // TROFEOS
            ((ImageView) layTrofeos.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.trofeo);
            ((TextView) layTrofeos.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumTrofeos());
            ((TextView) layTrofeos.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_trofeos);

            // OBSERVACIONES
            ((ImageView) layObservacionesPasadas.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.observacion);
            ((TextView) layObservacionesPasadas.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumObservaciones());
            ((TextView) layObservacionesPasadas.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_observaciones);

            // OTROS TIPOS DE EVENTOS
            ((ImageView) layOtrosEventosPasados.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.otroevento);
            ((TextView) layOtrosEventosPasados.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumOtrosEventos());
            ((TextView) layOtrosEventosPasados.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_otros_eventos);

        }
    }


    /**
     * Fills up to five ad slots for the "dashboard-diario" placement. This only happens when the
     * profile is non-null and hasPermissionAmarillo, called with false, returns false.
     */
    private void setPublicidad(View rootView){
        PerfilCazador perfil = this.perfilCazador;
        if(perfil != null) {
            boolean isSonora = SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfil, false);
            if (!isSonora) {
                // The inherited getAnunciosPorUbicacion filters the stored ads by placement; the
                // returned list order decides which slot each ad takes.
                List<AnuncioJSON> anunciosUbicacion = getAnunciosPorUbicacion("dashboard-diario", controlador.getDataManager().recuperarAnuncios(context));

                // Layout slots numbered 10 to 14 hold ads 1 to 5, each with a container, image
                // row, title, description and link button.
                LinearLayout lyPublicidad1 = (LinearLayout) rootView.findViewById(R.id.ly_publicidad_main_activity_10);
                LinearLayout ly1 = (LinearLayout) rootView.findViewById(R.id.publicidadTitleImgLy10);
                ImageView img1 = (ImageView) rootView.findViewById(R.id.publicidadTitleImg10);
                TextView txt1 = (TextView) rootView.findViewById(R.id.publicidadTitleTxt10);
                TextView des1 = (TextView) rootView.findViewById(R.id.publicidadDescripcionTxt10);
                TextView golinkTxt1 = (TextView) rootView.findViewById(R.id.publicidadGolinkTxtId10);
                LinearLayout golinkBtn1 = (LinearLayout) rootView.findViewById(R.id.publicidadGolinkButtonId10);

                LinearLayout lyPublicidad2 = (LinearLayout) rootView.findViewById(R.id.ly_publicidad_main_activity_11);
                LinearLayout ly2 = (LinearLayout) rootView.findViewById(R.id.publicidadTitleImgLy11);
                ImageView img2 = (ImageView) rootView.findViewById(R.id.publicidadTitleImg11);
                TextView txt2 = (TextView) rootView.findViewById(R.id.publicidadTitleTxt11);
                TextView des2 = (TextView) rootView.findViewById(R.id.publicidadDescripcionTxt11);
                TextView golinkTxt2 = (TextView) rootView.findViewById(R.id.publicidadGolinkTxtId11);
                LinearLayout golinkBtn2 = (LinearLayout) rootView.findViewById(R.id.publicidadGolinkButtonId11);

                LinearLayout lyPublicidad3 = (LinearLayout) rootView.findViewById(R.id.ly_publicidad_main_activity_12);
                LinearLayout ly3 = (LinearLayout) rootView.findViewById(R.id.publicidadTitleImgLy12);
                ImageView img3 = (ImageView) rootView.findViewById(R.id.publicidadTitleImg12);
                TextView txt3 = (TextView) rootView.findViewById(R.id.publicidadTitleTxt12);
                TextView des3 = (TextView) rootView.findViewById(R.id.publicidadDescripcionTxt12);
                TextView golinkTxt3 = (TextView) rootView.findViewById(R.id.publicidadGolinkTxtId12);
                LinearLayout golinkBtn3 = (LinearLayout) rootView.findViewById(R.id.publicidadGolinkButtonId12);

                LinearLayout lyPublicidad4 = (LinearLayout) rootView.findViewById(R.id.ly_publicidad_main_activity_13);
                LinearLayout ly4 = (LinearLayout) rootView.findViewById(R.id.publicidadTitleImgLy13);
                ImageView img4 = (ImageView) rootView.findViewById(R.id.publicidadTitleImg13);
                TextView txt4 = (TextView) rootView.findViewById(R.id.publicidadTitleTxt13);
                TextView des4 = (TextView) rootView.findViewById(R.id.publicidadDescripcionTxt13);
                TextView golinkTxt4 = (TextView) rootView.findViewById(R.id.publicidadGolinkTxtId13);
                LinearLayout golinkBtn4 = (LinearLayout) rootView.findViewById(R.id.publicidadGolinkButtonId13);

                LinearLayout lyPublicidad5 = (LinearLayout) rootView.findViewById(R.id.ly_publicidad_main_activity_14);
                LinearLayout ly5 = (LinearLayout) rootView.findViewById(R.id.publicidadTitleImgLy14);
                ImageView img5 = (ImageView) rootView.findViewById(R.id.publicidadTitleImg14);
                TextView txt5 = (TextView) rootView.findViewById(R.id.publicidadTitleTxt14);
                TextView des5 = (TextView) rootView.findViewById(R.id.publicidadDescripcionTxt14);
                TextView golinkTxt5 = (TextView) rootView.findViewById(R.id.publicidadGolinkTxtId14);
                LinearLayout golinkBtn5 = (LinearLayout) rootView.findViewById(R.id.publicidadGolinkButtonId14);

                AnuncioJSON anuncio1 = null;
                AnuncioJSON anuncio2 = null;
                AnuncioJSON anuncio3 = null;
                AnuncioJSON anuncio4 = null;
                AnuncioJSON anuncio5 = null;

                // Ads are taken from the front of the list and the remaining slots stay null; a
                // list longer than five contributes only its first five. Example: 3 ads set
                // anuncio1 to anuncio3 and leave anuncio4 and anuncio5 null.
                if (anunciosUbicacion.size() >= 5) {
                    anuncio1 = anunciosUbicacion.get(0);
                    anuncio2 = anunciosUbicacion.get(1);
                    anuncio3 = anunciosUbicacion.get(2);
                    anuncio4 = anunciosUbicacion.get(3);
                    anuncio5 = anunciosUbicacion.get(4);
                } else if (anunciosUbicacion.size() == 4) {
                    anuncio1 = anunciosUbicacion.get(0);
                    anuncio2 = anunciosUbicacion.get(1);
                    anuncio3 = anunciosUbicacion.get(2);
                    anuncio4 = anunciosUbicacion.get(3);
                } else if (anunciosUbicacion.size() == 3) {
                    anuncio1 = anunciosUbicacion.get(0);
                    anuncio2 = anunciosUbicacion.get(1);
                    anuncio3 = anunciosUbicacion.get(2);
                } else if (anunciosUbicacion.size() == 2) {
                    anuncio1 = anunciosUbicacion.get(0);
                    anuncio2 = anunciosUbicacion.get(1);
                } else if (anunciosUbicacion.size() == 1) {
                    anuncio1 = anunciosUbicacion.get(0);
                }

                // Every slot, null ones included, is handed to the inherited pintarAnuncio.
                pintarAnuncio(anuncio1, img1, ly1, txt1, des1, golinkTxt1, golinkBtn1);
                pintarAnuncio(anuncio2, img2, ly2, txt2, des2, golinkTxt2, golinkBtn2);
                pintarAnuncio(anuncio3, img3, ly3, txt3, des3, golinkTxt3, golinkBtn3);
                pintarAnuncio(anuncio4, img4, ly4, txt4, des4, golinkTxt4, golinkBtn4);
                pintarAnuncio(anuncio5, img5, ly5, txt5, des5, golinkTxt5, golinkBtn5);
                // The first container becomes visible whatever the count, even with no ads. Each
                // later container becomes visible only when its ad and all earlier ones exist;
                // containers not reached keep their layout visibility. Example: 3 ads make
                // containers 1 to 3 visible.
                lyPublicidad1.setVisibility(View.VISIBLE);
                if (anuncio2 != null) {
                    lyPublicidad2.setVisibility(View.VISIBLE);
                    if (anuncio3 != null) {
                        lyPublicidad3.setVisibility(View.VISIBLE);
                        if (anuncio4 != null) {
                            lyPublicidad4.setVisibility(View.VISIBLE);
                            if (anuncio5 != null) {
                                lyPublicidad5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * context and activity come from the fragment's host; activity is replaced by the passed
     * context only when that context is itself an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = requireContext();
        this.activity = requireActivity();
        if(context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_diario, container, false);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = requireContext();
        this.activity = requireActivity();

        // The profile comes from the hosting NewHomeActivity when activity is non-null, with the
        // data manager as the fallback.
        if((NewHomeActivity)activity != null) perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        else perfilCazador = dataManager.recuperarPerfilCazador(context);

        // DIARIO

        lyDiario = (LinearLayout) rootView.findViewById(R.id.ly_fragment_diario);
        // Declaramos un ProgressBar
        pbDiario = (ProgressBar) rootView.findViewById(R.id.pb_fragment_diario);
        // The progress bar starts visible and stays so until the end of the first onResume.
        if (pbDiario != null)
            pbDiario.setVisibility(View.VISIBLE);

        btnInfoDiario = (ImageView) rootView.findViewById(R.id.btn_info_diario);
        btnOpcionesGasto = (ImageView) rootView.findViewById(R.id.btn_gastos_opciones);

        layCaceriasPasadas = (LinearLayout) rootView.findViewById(R.id.layCaceriasPasadas);
        layTrofeos = (LinearLayout) rootView.findViewById(R.id.layTrofeos);
        layObservacionesPasadas = (LinearLayout) rootView.findViewById(R.id.layObservacionesPasadas);
        layOtrosEventosPasados = (LinearLayout) rootView.findViewById(R.id.layOtrosEventosPasados);

        // DASHBOARD

        //MEMORIAS
        btnInfoMemorias = (ImageView) rootView.findViewById(R.id.btn_info_memorias);

        layMemorias = (LinearLayout) rootView.findViewById(R.id.layMemorias);
        txtMemoriasTitle = (TextView) rootView.findViewById(R.id.txt_mis_memorias);
        laySeeMemorias = (LinearLayout) rootView.findViewById(R.id.ly_see_memorias);

        //RETOS PERSONALES
        btnInfoRetosPersonales = (ImageView) rootView.findViewById(R.id.btn_info_retos_personales);

        layRetosPersonales = (LinearLayout) rootView.findViewById(R.id.layRetosPersonales);
        txtRetosPersonalesTitle = (TextView) rootView.findViewById(R.id.txt_mis_retos_personales);
        laySeeRetosPersonales = (LinearLayout) rootView.findViewById(R.id.ly_see_retos_personales);
        layHayRetosPersonales = (LinearLayout) rootView.findViewById(R.id.lay_hay_mis_retos_personales);
        layNoHayRetosPersonales = (LinearLayout) rootView.findViewById(R.id.lay_no_hay_mis_retos_personales);
        layNumeroRetosTotal = (LinearLayout) rootView.findViewById(R.id.layGridNumeroRetosTotal);
        layNumeroRetosEmpezados = (LinearLayout) rootView.findViewById(R.id.layGridNumeroRetosEmpezados);
        layNumeroRetosCompletados = (LinearLayout) rootView.findViewById(R.id.layGridNumeroRetosCompletados);
        layNumeroRetosFallidos = (LinearLayout) rootView.findViewById(R.id.layGridNumeroRetosFallidos);

        // GASTOS
        txtGastosTitle = (TextView) rootView.findViewById(R.id.txt_perfil_gastos_title);
        txtGastosTotal = (TextView) rootView.findViewById(R.id.txt_perfil_gastos_total);
        layGastos = (LinearLayout) rootView.findViewById(R.id.layout_gastos);
        lyVerGastos = (LinearLayout) rootView.findViewById(R.id.layout_ver_gastos);
        txtSeeGastosBoton = (TextView)rootView.findViewById(R.id.txt_see_gastos_boton);
        txtAddGastoBoton = (TextView)rootView.findViewById(R.id.txt_add_gasto_boton);
        // The options dialog is gated by the same permission check as the other spending actions,
        // but not by connectivity.
        btnOpcionesGasto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                new GastoPerfilOpcionesDialog(perfilCazador, context).show();
            }
        });

        //MEMORIAS
        layHayMemorias = (LinearLayout) rootView.findViewById(R.id.lay_hay_mis_memorias);
        layNoHayMemorias = (LinearLayout) rootView.findViewById(R.id.lay_no_hay_mis_memorias);
        layMemoriasCompradas = (LinearLayout) rootView.findViewById(R.id.layGridMemoriasCompradas);
        layMemoriasPorComprar = (LinearLayout) rootView.findViewById(R.id.layGridMemoriasPorComprar);




        // These draw once per view creation. Event counts and spending are drawn in onResume
        // instead, so only those refresh each time the fragment resumes.
        pintarMemorias();
        pintarRetosPersonales();
        setPublicidad(rootView);
        pintarCabecera(rootView);
        pintarFiltros(rootView);

        // Barra de búsqueda
        // declaramos el SearchView
        searchView = (SearchView) rootView.findViewById(R.id.searchViewMain);
        if (searchView != null) {
            // Creamos las opciones del teclado
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Submit returns false, so SearchView carries out its default action; text changes
            // return true, marking them as handled with no filtering done here.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }
            });
            // Clears the query text without submitting it.
            searchView.setQuery("", false);
        }


        // INFO DIARIO
        btnInfoDiario.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Each info button shows its section's help text in a long toast.
                Toasty.info(context, R.string.perfil_mi_caza_info, Toast.LENGTH_LONG).show();
            }
        });

        // INFO MEMORIAS
        btnInfoMemorias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mis_memorias_info, Toast.LENGTH_LONG).show();
            }
        });

        // INFO RETOS PERSONALES
        btnInfoRetosPersonales.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mis_retos_personales_info, Toast.LENGTH_LONG).show();
            }
        });

        // GO A CACERIAS
        layCaceriasPasadas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Each event tile opens EventosActivity with a one-letter typeEvent extra: C, T, O
                // or E for the four tiles.
                Intent i = new Intent(context, EventosActivity.class);
                i.putExtra("typeEvent", "C");
                startActivity(i);
            }
        });

        // GO A TROFEOS
        layTrofeos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(context, EventosActivity.class);
                i.putExtra("typeEvent", "T");
                startActivity(i);
            }
        });

        // GO A OBSERVACIONES
        layObservacionesPasadas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(context, EventosActivity.class);
                i.putExtra("typeEvent", "O");
                startActivity(i);
            }
        });

        // GO A OTROS EVENTOS
        layOtrosEventosPasados.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(context, EventosActivity.class);
                i.putExtra("typeEvent", "E");
                startActivity(i);
            }
        });
        layOtrosEventosPasados.setOnClickListener(new DiarioFragmentSafeClickListener(this));
        return rootView;
    }

    public void checkFragmentAndReloadIfRequired() {
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onResume() {
        // Controller, data manager, context, activity and profile are reassigned first, so the
        // redraw uses the profile the host holds now.
        super.onResume();
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = requireContext();
        this.activity = requireActivity();
        if (this.pbDiario != null) {
            this.pbDiario.setVisibility(View.VISIBLE);
        }
        if((NewHomeActivity)activity != null) perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        else perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Both methods read perfilCazador, so they must follow the refresh above; they redraw the
        // event tiles and spending on every resume.
        setMisTrofeosEventosPasados();
        pintarGastos();

        // Hidden in the same pass that showed it, since the redraw runs synchronously on the main
        // thread.
        if (this.pbDiario != null) {
            this.pbDiario.setVisibility(View.GONE);
        }
    }

}
