package com.weldarel.dianary.Activity.Fragments;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the five home tabs: picks the ads of a tab's placement and fills an ad slot.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The ads for the placement (friendly URL, any case), best first; discount and club ads have
     * their own screen and are left out, as in AnuncioUtil.setAnuncio.
     */
    public static List<AnuncioJSON> filtrarAnuncios(String ubicacion, List<AnuncioJSON> anuncios) {
        ArrayList<AnuncioJSON> seleccion = new ArrayList<>();
        if (anuncios != null) {
            for (AnuncioJSON anuncio : anuncios) {
                if (!anuncio.isDescuentoGenerico() && !anuncio.isDescuentoEspecial() && !anuncio.isClubDianary()
                        && anuncio.getFriendlyURL() != null && anuncio.getFriendlyURL().equalsIgnoreCase(ubicacion)) {
                    seleccion.add(anuncio);
                }
            }
        }
        return AnuncioUtil.orderAnunciosPorPesos(seleccion);
    }

    public List<AnuncioJSON> getAnunciosPorUbicacion(String ubicacion, List<AnuncioJSON> anuncios) {
        return filtrarAnuncios(ubicacion, anuncios);
    }

    /**
     * Fills one ad slot: banner image (or the advertiser's name), title, and a button to the ad's
     * web page, mail or phone. Without an ad the slot is hidden.
     */
    public void pintarAnuncio(AnuncioJSON anuncio, ImageView imagen, View imagenLy, TextView titulo, TextView descripcion, TextView golinkTxt, View golinkBtn) {
        if (anuncio == null) {
            imagenLy.setVisibility(View.GONE);
            titulo.setVisibility(View.GONE);
            descripcion.setVisibility(View.GONE);
            golinkBtn.setVisibility(View.GONE);
            return;
        }
        AnuncioUtil.updateAnuncioSeen(context, anuncio);
        FileMobile imagenGuardada = AnuncioUtil.getImageAnuncio(context, controlador, anuncio);
        if (imagenGuardada != null && imagenGuardada.getBytes() != null) {
            AnuncioUtil.setImageOnImageview(activity, imagen, imagenGuardada.getBytes(), anuncio);
            imagen.setVisibility(View.VISIBLE);
            titulo.setVisibility(View.GONE);
        } else {
            imagen.setVisibility(View.GONE);
            titulo.setText(anuncio.getAnunciante());
            titulo.setVisibility(TextoUtil.isTextoValido(anuncio.getAnunciante()) ? View.VISIBLE : View.GONE);
        }
        if (TextoUtil.isTextoValido(anuncio.getTitulo())) {
            descripcion.setText(anuncio.isTituloHTML() ? Html.fromHtml(anuncio.getTitulo(), Html.FROM_HTML_MODE_COMPACT) : anuncio.getTitulo());
            descripcion.setVisibility(View.VISIBLE);
        } else {
            descripcion.setVisibility(View.GONE);
        }
        if (TextoUtil.isTextoValido(anuncio.getClickURL())) {
            golinkBtn.setVisibility(View.VISIBLE);
            golinkBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    AnuncioUtil.updateAnuncioClick(context, anuncio);
                    GlobalCustomUtil.visitWeb(context, anuncio.getClickURL());
                }
            });
        } else if (TextoUtil.isTextoValido(anuncio.getEmail())) {
            golinkBtn.setVisibility(View.VISIBLE);
            golinkBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    AnuncioUtil.updateAnuncioClick(context, anuncio);
                    GlobalCustomUtil.sendEmail(context, anuncio.getEmail());
                }
            });
        } else {
            golinkBtn.setVisibility(View.GONE);
        }
        golinkTxt.setVisibility(golinkBtn.getVisibility());
    }

    public void bindAnuncio(AnuncioJSON a, ImageView i, View l, TextView t, TextView d, TextView g, View b) { pintarAnuncio(a, i, l, t, d, g, b); }

    public void rellenarAnuncio(AnuncioJSON a, ImageView i, View l, TextView t, TextView d, TextView g, View b) { pintarAnuncio(a, i, l, t, d, g, b); }

    // Set-up steps the tabs call on their root view. Each calling tab fills those views itself (ads in its
    // setPublicidad; statistics, diary counters, permits, budget and social counters in onResume; the rest in
    // onCreateView), so they do nothing here.
    public void inicializarCabecera(View view) { }
    public void inicializarPie(View view) { }
    public void pintarCabecera(View view) { }
    public void pintarFiltros(View view) { }
    public void setPublicidadApp(View view) { }
    public void setPublicidadGolink(View view) { }
    public void initPermisos(View view) { }
    public void initPresupuesto(View view) { }
    public void setAvisos(View view) { }
    public void setFichasSociales(View view) { }
}
