/*
 * Builds a dashboard tab with three subscription-plan cards, eleven count rows and up to four ad
 * slots. onCreateView inflates the layout, reads the profile from the NewHomeActivity host, binds
 * the plan cards and ads, and attaches a listener to each row. onResume then re-reads the profile
 * and fills the counts through setMiGestor. The profile, context, activity, controller and data
 * manager are shared fields read by every step. onCreateView must therefore have assigned the view
 * fields before onResume or any click handler runs.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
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

import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PlanesDianaryActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard fragment that reads fields it does not declare (context, activity, perfilCazador,
 * controlador, dataManager), so it inherits them from HomeFragment; its host must be a
 * NewHomeActivity for the profile cast in onCreateView and onResume to succeed.
 */
public class GestorFragment extends HomeFragment implements Serializable {

    public static final String TAG = "GestorFragment";

    private LinearLayout lyGestor;
    private ProgressBar pbGestor;
    /**
     * The three plan cards share one inner layout, so every child lookup in setCazadorCuenta is
     * scoped to the card's own LinearLayout rather than to the root view; looking up the same id
     * from the root would reach only one of the cards.
     */
    private LinearLayout layCuentaSinPublicidad;
    private LinearLayout layCuentaCazador;
    private LinearLayout layCuentaGestorCaza;
    /**
     * Count rows filled by setMiGestor; each row contains the same three child ids (image, number,
     * label), so the row container is what decides which widgets a lookup reaches.
     */
    private LinearLayout layArmas;
    private LinearLayout layDocumentacionesArma;
    private LinearLayout layMuniciones;
    private LinearLayout layEquipamientos;
    private LinearLayout layAnimales;
    private LinearLayout layDocumentacionesAnimal;
    private LinearLayout layDocumentacionesCazador;
    private LinearLayout layPermisos;
    private LinearLayout layPropiedades;
    private LinearLayout layArrendamientos;
    private LinearLayout layFavoritos;


    /**
     * Help icons wired in onCreateView; tapping them only shows a long info toast and changes no
     * state.
     */
    private ImageView btnInfoGestor;
    private ImageView btnInfoCotos;
    /**
     * Section title, formatted in onCreateView with the profile's total from getNumCotos.
     */
    private TextView txtCotosTitle;
    private LinearLayout layVerCotos;
    private TextView txtVerCotos;

    /**
     * Search box looked up in onCreateView; the layout may lack it, which is why every use is
     * guarded by a null check.
     */
    private SearchView searchView;



    public void checkFragmentAndReloadIfRequired(){

    }

    /**
     * Binds the three plan cards from the profile's permissions. A held plan gets the check_yes
     * icon, the "ver cuenta" label and the info text colour; a missing one gets check_no, the "ver
     * plan" label and the success colour. It also wires each card's info icon and button. It reads
     * the three card fields, so it must run after onCreateView has assigned them.
     */
    private void setCazadorCuenta(){

        //CUENTA SIN PUBLICIDAD (PLAN AMARILLO)
        TextView textoPlan = layCuentaSinPublicidad.findViewById(R.id.txt_perfil_cazador_cuenta_title);
        textoPlan.setText(R.string.perfil_cazador_cuenta_sin_publicidad);
        // The permission is checked once, when the card is bound; the button listener further down
        // checks it again at tap time instead of reusing this result, so a tap sees the profile
        // state current at that moment.
        if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)){
            ImageView imageView = layCuentaSinPublicidad.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_yes);
            TextView botonPlan = layCuentaSinPublicidad.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_sin_publicidad_boton_ver_cuenta);
            botonPlan.setTextColor(getResources().getColor(R.color.toastyInfoTextColor));
        } else {
            ImageView imageView = layCuentaSinPublicidad.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_no);
            TextView botonPlan = layCuentaSinPublicidad.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_sin_publicidad_boton_ver_plan);
            botonPlan.setTextColor(getResources().getColor(R.color.toastySuccessTextColor));
        }


        //CUENTA CAZADOR (PLAN BLANCO)
        TextView textoPlan2 = layCuentaCazador.findViewById(R.id.txt_perfil_cazador_cuenta_title);
        textoPlan2.setText(R.string.perfil_cazador_cuenta_cazador);
        if(SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)){
            ImageView imageView = layCuentaCazador.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_yes);
            TextView botonPlan = layCuentaCazador.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_cazador_boton_ver_cuenta);
            botonPlan.setTextColor(getResources().getColor(R.color.toastyInfoTextColor));
        } else {
            ImageView imageView = layCuentaCazador.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_no);
            TextView botonPlan = layCuentaCazador.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_cazador_boton_ver_plan);
            botonPlan.setTextColor(getResources().getColor(R.color.toastySuccessTextColor));
        }

        //CUENTA GESTOR DE CAZA (PLAN VERDE)
        TextView textoPlan3 = layCuentaGestorCaza.findViewById(R.id.txt_perfil_cazador_cuenta_title);
        textoPlan3.setText(R.string.perfil_cazador_cuenta_gestor_caza);
        if(SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)){
            ImageView imageView = layCuentaGestorCaza.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_yes);
            TextView botonPlan = layCuentaGestorCaza.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_gestor_caza_boton_ver_cuenta);
            botonPlan.setTextColor(getResources().getColor(R.color.toastyInfoTextColor));
        } else {
            ImageView imageView = layCuentaGestorCaza.findViewById(R.id.img_perfil_cuenta_cazador);
            imageView.setImageResource(R.drawable.check_no);
            TextView botonPlan = layCuentaGestorCaza.findViewById(R.id.txt_perfil_cazador_cuenta_boton);
            botonPlan.setText(R.string.perfil_cazador_cuenta_gestor_caza_boton_ver_plan);
            botonPlan.setTextColor(getResources().getColor(R.color.toastySuccessTextColor));
        }


        // Each card's info icon only shows a long toast with the help string for its plan; none of
        // these listeners touches the profile or the cards.
        ImageView btnInfoDialogPlan = layCuentaSinPublicidad.findViewById(R.id.btn_perfil_cazador_cuenta_info);
        btnInfoDialogPlan.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_cazador_cuenta_sin_publicidad_boton_info, Toast.LENGTH_LONG).show();
            }
        });

        ImageView btnInfoDialogPlan2 = layCuentaCazador.findViewById(R.id.btn_perfil_cazador_cuenta_info);
        btnInfoDialogPlan2.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_cazador_cuenta_cazador_boton_info, Toast.LENGTH_LONG).show();
            }
        });

        ImageView btnInfoDialogPlan3 = layCuentaGestorCaza.findViewById(R.id.btn_perfil_cazador_cuenta_info);
        btnInfoDialogPlan3.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_cazador_cuenta_gestor_caza_boton_info, Toast.LENGTH_LONG).show();
            }
        });

        // Tapping a card's button first shows the "already" toast when the plan is held, then
        // opens PlanesDianaryActivity in every case. The extra tells that screen which card was
        // tapped: PLAN_BASICO here, PLAN_MEDIO and PLAN_AVANZADO for the other two cards, each set
        // to true.
        LinearLayout layPlan = layCuentaSinPublicidad.findViewById(R.id.ly_perfil_cazador_cuenta_boton);
        layPlan.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)){
                    Toasty.info(context, R.string.perfil_cazador_cuenta_sin_publicidad_already, Toast.LENGTH_LONG).show();
                }
                Intent planes = new Intent(getContext(), PlanesDianaryActivity.class);
                planes.putExtra("PLAN_BASICO", true);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running plans screen to the
                // front instead of stacking a new instance, so repeated taps on different cards
                // reuse one screen.
                planes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(planes);

            }
        });

        LinearLayout layPlan2 = layCuentaCazador.findViewById(R.id.ly_perfil_cazador_cuenta_boton);
        layPlan2.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                if(SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)){
                    Toasty.info(context, R.string.perfil_cazador_cuenta_cazador_already, Toast.LENGTH_LONG).show();
                }
                Intent planes = new Intent(getContext(), PlanesDianaryActivity.class);
                planes.putExtra("PLAN_MEDIO", true);
                planes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(planes);

            }
        });

        LinearLayout layPlan3 = layCuentaGestorCaza.findViewById(R.id.ly_perfil_cazador_cuenta_boton);
        layPlan3.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                if(SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)){
                    Toasty.info(context, R.string.perfil_cazador_cuenta_gestor_caza_already, Toast.LENGTH_LONG).show();
                }
                Intent planes = new Intent(getContext(), PlanesDianaryActivity.class);
                planes.putExtra("PLAN_AVANZADO", true);
                planes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(planes);

            }
        });


    }

    /**
     * Fills the eleven count rows from perfilCazador: for each row it sets the icon, the count and
     * the label string. It runs from onResume, after onCreateView assigned the row fields. When
     * the profile is null it writes nothing, and every row keeps what the layout or an earlier
     * call left in it.
     */
    private void setMiGestor(){

        if(perfilCazador!=null){

            //ARMAS
            ImageView imageArmas = layArmas.findViewById(R.id.img_perfil_imagen);
            imageArmas.setImageResource(R.drawable.armas);
            TextView textArmasNumero = layArmas.findViewById(R.id.txt_perfil_numero);
            // Concatenating with an empty string turns the count into text. An int passed straight
            // to setText would be read as a string resource id: a count of 3 would look up
            // resource 3 instead of showing "3".
            textArmasNumero.setText(""+perfilCazador.getNumArmas());
            TextView textTexto = layArmas.findViewById(R.id.txt_perfil_texto);
            textTexto.setText(R.string.perfil_cazador_armas);

            //DOCUMENTACIONES ARMAS
            ImageView imageDocumentacionesArmas = layDocumentacionesArma.findViewById(R.id.img_perfil_imagen);
            imageDocumentacionesArmas.setImageResource(R.drawable.documentacion_arma);
            TextView textDocumentacionesArmasNumero = layDocumentacionesArma.findViewById(R.id.txt_perfil_numero);
            textDocumentacionesArmasNumero.setText(""+perfilCazador.getNumDocumentacionArma());
            TextView textDocumentacionesArmasTexto = layDocumentacionesArma.findViewById(R.id.txt_perfil_texto);
            textDocumentacionesArmasTexto.setText(R.string.perfil_cazador_documentacion_arma);

            //MUNICIONES
            ImageView imageMuniciones = layMuniciones.findViewById(R.id.img_perfil_imagen);
            imageMuniciones.setImageResource(R.drawable.municion);
            TextView textMuniciones = layMuniciones.findViewById(R.id.txt_perfil_numero);
            textMuniciones.setText(""+perfilCazador.getNumMuniciones());
            TextView textMunicionesTexto = layMuniciones.findViewById(R.id.txt_perfil_texto);
            textMunicionesTexto.setText(R.string.perfil_cazador_municion);

            //EQUIPAMIENTOS
            ImageView imageEquipamiento = layEquipamientos.findViewById(R.id.img_perfil_imagen);
            imageEquipamiento.setImageResource(R.drawable.morral);
            TextView txtEquipamiento = layEquipamientos.findViewById(R.id.txt_perfil_numero);
            txtEquipamiento.setText(""+perfilCazador.getNumComplementos());
            TextView textEquipamientoTexto = layEquipamientos.findViewById(R.id.txt_perfil_texto);
            textEquipamientoTexto.setText(R.string.perfil_cazador_equipamientos);

            //ANIMALES
            ImageView imageAnimales = layAnimales.findViewById(R.id.img_perfil_imagen);
            imageAnimales.setImageResource(R.drawable.animales);
            TextView txtAnimales = layAnimales.findViewById(R.id.txt_perfil_numero);
            txtAnimales.setText(""+perfilCazador.getNumAnimalesDomesticos());
            TextView textAnimalesTexto = layAnimales.findViewById(R.id.txt_perfil_texto);
            textAnimalesTexto.setText(R.string.perfil_cazador_animales);

            //DOCUMENTACIONES ANIMAL
            ImageView imageDocumentacionesAnimal = layDocumentacionesAnimal.findViewById(R.id.img_perfil_imagen);
            imageDocumentacionesAnimal.setImageResource(R.drawable.documentacion_animal);
            TextView textDocumentacionesAnimalNumero = layDocumentacionesAnimal.findViewById(R.id.txt_perfil_numero);
            textDocumentacionesAnimalNumero.setText(""+perfilCazador.getNumDocumentacionAnimal());
            TextView textDocumentacionesAnimalTexto = layDocumentacionesAnimal.findViewById(R.id.txt_perfil_texto);
            textDocumentacionesAnimalTexto.setText(R.string.perfil_cazador_documentacion_animal);

            //DOCUMENTACIONES CAZADOR
            ImageView imageDocumentacionesCazador = layDocumentacionesCazador.findViewById(R.id.img_perfil_imagen);
            imageDocumentacionesCazador.setImageResource(R.drawable.documentacion_cazador);
            TextView textDocumetacionesCazadorNumero = layDocumentacionesCazador.findViewById(R.id.txt_perfil_numero);
            textDocumetacionesCazadorNumero.setText(""+perfilCazador.getNumDocumentacionCazador());
            TextView textoDocumentacionesCazadorTexto = layDocumentacionesCazador.findViewById(R.id.txt_perfil_texto);
            textoDocumentacionesCazadorTexto.setText(R.string.perfil_cazador_documentacion_cazador);

            //PERMISOS
            ImageView imagePermisos = layPermisos.findViewById(R.id.img_perfil_imagen);
            imagePermisos.setImageResource(R.drawable.permisos);
            TextView textPermisosNumero = layPermisos.findViewById(R.id.txt_perfil_numero);
            textPermisosNumero.setText(""+perfilCazador.getNumDerechosCaza());
            TextView textPermisosTexto = layPermisos.findViewById(R.id.txt_perfil_texto);
            textPermisosTexto.setText(R.string.perfil_cazador_derechos);

            //COTOS PROPIEDADES
            ImageView imagePropiedades = layPropiedades.findViewById(R.id.img_perfil_imagen);
            // The last three rows show getNumCotosPropiedad, getNumCotosArrendados and
            // getNumCotosFavoritos, while the section title uses getNumCotos; nothing here ties
            // the title to the sum of these rows.
            imagePropiedades.setImageResource(R.drawable.propiedad_n);
            TextView textPropiedadesNumero = layPropiedades.findViewById(R.id.txt_perfil_numero);
            textPropiedadesNumero.setText(""+perfilCazador.getNumCotosPropiedad());
            TextView textPropiedadesTexto = layPropiedades.findViewById(R.id.txt_perfil_texto);
            textPropiedadesTexto.setText(R.string.perfil_cazador_cotos_propiedad);

            //COTOS ARRENDADOS Y SUBARRENDADOS
            ImageView imageArrendamientos = layArrendamientos.findViewById(R.id.img_perfil_imagen);
            imageArrendamientos.setImageResource(R.drawable.arrendamiento_n);
            TextView textArrendamientosNumero = layArrendamientos.findViewById(R.id.txt_perfil_numero);
            textArrendamientosNumero.setText(""+perfilCazador.getNumCotosArrendados());
            TextView textArrendamientosTexto = layArrendamientos.findViewById(R.id.txt_perfil_texto);
            textArrendamientosTexto.setText(R.string.perfil_cazador_cotos_arrendados);

            //COTOS FAVORITOS
            ImageView imageFavoritos = layFavoritos.findViewById(R.id.img_perfil_imagen);
            imageFavoritos.setImageResource(R.drawable.favorito);
            TextView textFavoritosNumero = layFavoritos.findViewById(R.id.txt_perfil_numero);
            textFavoritosNumero.setText(""+perfilCazador.getNumCotosFavoritos());
            TextView textFavoritosTexto = layFavoritos.findViewById(R.id.txt_perfil_texto);
            textFavoritosTexto.setText(R.string.perfil_cazador_cotos_favoritos);

        }
    }

    /**
     * Fills up to four ad slots in the given root view, but only for a loaded profile without the
     * Amarillo permission; otherwise the slots are left exactly as inflated. Ads come from the
     * stored list filtered for this screen and are placed in slots 6 to 9 in list order.
     */
    private void setPublicidad(View view){

        if(perfilCazador!=null && !SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)){
            // The static filter receives the placement key and every ad the data manager has
            // stored, and its result decides how many slots can be filled.
            List<AnuncioJSON> anunciosJSON = HomeFragment.filtrarAnuncios("dashboard-organizar", controlador.getDataManager().recuperarAnuncios(context));

            //VISTA PRINCIPAL
            LinearLayout vistaPrincipal6 = view.findViewById(R.id.ly_publicidad_main_activity_6);
            LinearLayout imgPubTitleLy6 = view.findViewById(R.id.publicidadTitleImgLy6);
            ImageView publicidadTitleImage6 = view.findViewById(R.id.publicidadTitleImg6);
            TextView publicidadTitle6 = view.findViewById(R.id.publicidadTitleTxt6);
            TextView publicidadDescription6 = view.findViewById(R.id.publicidadDescripcionTxt6);
            TextView publicidadGolinkTxt6 = view.findViewById(R.id.publicidadGolinkTxtId6);
            LinearLayout publicidadGolinkLy6 = view.findViewById(R.id.publicidadGolinkButtonId6);


            //VISTA SECUNDARIA
            LinearLayout vistaSecundaria7 = view.findViewById(R.id.ly_publicidad_main_activity_7);
            LinearLayout imgPubTitleLy7 = view.findViewById(R.id.publicidadTitleImgLy7);
            ImageView publicidadTitleImage7 = view.findViewById(R.id.publicidadTitleImg7);
            TextView publicidadTitle7 = view.findViewById(R.id.publicidadTitleTxt7);
            TextView publicidadDescripcion7 = view.findViewById(R.id.publicidadDescripcionTxt7);
            TextView publicidadGolinkTxt7 = view.findViewById(R.id.publicidadGolinkTxtId7);
            LinearLayout publicidadGolinkLy7 = view.findViewById(R.id.publicidadGolinkButtonId7);

            //VISTA TERCIARIA
            LinearLayout vistaTercinaria8 = view.findViewById(R.id.ly_publicidad_main_activity_8);
            LinearLayout imgPubTitleLy8 = view.findViewById(R.id.publicidadTitleImgLy8);
            ImageView publicidadTitleImage8 = view.findViewById(R.id.publicidadTitleImg8);
            TextView publicidadTitle8 = view.findViewById(R.id.publicidadTitleTxt8);
            TextView publicidadDescripcion8 = view.findViewById(R.id.publicidadDescripcionTxt8);
            TextView publicidadGolinkTxt8 = view.findViewById(R.id.publicidadGolinkTxtId8);
            LinearLayout publicidadGolinkLy8 = view.findViewById(R.id.publicidadGolinkButtonId8);

            //VISTA CUATERNARIA
            LinearLayout vistaCuaternaria9 = view.findViewById(R.id.ly_publicidad_main_activity_9);
            LinearLayout imgPubTitleLy9 = view.findViewById(R.id.publicidadTitleImgLy9);
            ImageView publicidadTitleImage9 = view.findViewById(R.id.publicidadTitleImg9);
            TextView publicidadTitle9 = view.findViewById(R.id.publicidadTitleTxt9);
            TextView publicidadDescripcion9 = view.findViewById(R.id.publicidadDescripcionTxt9);
            TextView publicidadGolinkTxt9 = view.findViewById(R.id.publicidadGolinkTxtId9);
            LinearLayout publicidadGolinkLy9 = view.findViewById(R.id.publicidadGolinkButtonId9);

            AnuncioJSON anuncio6 = null;
            AnuncioJSON anuncio7 = null;
            AnuncioJSON anuncio8 = null;
            AnuncioJSON anuncio9 = null;

            // Slots are filled strictly in order, so a later slot is non-null only when every
            // earlier one is. With 2 ads, anuncio6 and anuncio7 get items 0 and 1 while anuncio8
            // and anuncio9 stay null. With 6 ads only the first four are used and the other two
            // are dropped.
            if (anunciosJSON.size() >= 4) {
                anuncio6 = anunciosJSON.get(0);
                anuncio7 = anunciosJSON.get(1);
                anuncio8 = anunciosJSON.get(2);
                anuncio9 = anunciosJSON.get(3);
            } else if (anunciosJSON.size() == 3) {

                anuncio6 = anunciosJSON.get(0);
                anuncio7 = anunciosJSON.get(1);
                anuncio8 = anunciosJSON.get(2);


            } else if (anunciosJSON.size() == 2) {

                anuncio6 = anunciosJSON.get(0);
                anuncio7 = anunciosJSON.get(1);

            } else if (anunciosJSON.size() == 1) {
                anuncio6 = anunciosJSON.get(0);
            }

            // bindAnuncio is called for all four slots, including those left null, so it is handed
            // each slot's widgets whether or not an ad was found for it.
            bindAnuncio(anuncio6, publicidadTitleImage6, imgPubTitleLy6, publicidadTitle6, publicidadDescription6, publicidadGolinkTxt6, publicidadGolinkLy6);
            bindAnuncio(anuncio7, publicidadTitleImage7, imgPubTitleLy7, publicidadTitle7, publicidadDescripcion7, publicidadGolinkTxt7, publicidadGolinkLy7);
            bindAnuncio(anuncio8, publicidadTitleImage8, imgPubTitleLy8, publicidadTitle8, publicidadDescripcion8, publicidadGolinkTxt8, publicidadGolinkLy8);
            bindAnuncio(anuncio9, publicidadTitleImage9, imgPubTitleLy9, publicidadTitle9, publicidadDescripcion9, publicidadGolinkTxt9, publicidadGolinkLy9);

            // The first slot is made visible whenever this block runs, even when the filtered list
            // is empty. The later slots open in a nested chain that mirrors the fill order: 3 ads
            // make slots 6, 7 and 8 visible and leave slot 9 as the layout sets it.
            vistaPrincipal6.setVisibility(View.VISIBLE);
            if (anuncio7 != null) {
                vistaSecundaria7.setVisibility(View.VISIBLE);

                if (anuncio8 != null) {
                    vistaTercinaria8.setVisibility(View.VISIBLE);
                    if(anuncio9 != null) {
                        vistaCuaternaria9.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Stores the context and the host activity as soon as the fragment is attached, so code
     * reading these fields has them before onCreateView runs. requireContext and requireActivity
     * throw instead of returning null, and they only succeed once super.onAttach has linked the
     * fragment to its host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = requireContext();
        this.activity = requireActivity();
        if(context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Inflates fragment_gestor without attaching it to the container, because the fragment manager
     * adds the returned view itself. It then loads the profile, looks up the widgets and binds
     * everything except the count rows, which wait for onResume. Each set call reads fields
     * assigned just before it, so the order of the lookups and calls matters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is ignored; only the layout inflated on the next
        // line is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.fragment_gestor, container, false);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();

        // The profile normally comes from the host, which must be a NewHomeActivity or the cast
        // throws ClassCastException; the data manager's stored copy is read only in the else
        // branch.
        if(activity!=null){
            perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        }else{
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        lyGestor = view.findViewById(R.id.ly_fragment_gestor);

        // The progress bar is shown here and hidden only at the end of onResume, once the count
        // rows have been filled.
        pbGestor = view.findViewById(R.id.pb_fragment_gestor);
        if(pbGestor!=null)
            pbGestor.setVisibility(View.VISIBLE);


        btnInfoGestor = view.findViewById(R.id.btn_info_gestor);
        btnInfoGestor.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mi_caza_info, Toast.LENGTH_LONG).show();
            }
        });

        btnInfoCotos = view.findViewById(R.id.btn_info_cotos);
        btnInfoCotos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_cotos_info, Toast.LENGTH_LONG).show();
            }
        });

        txtCotosTitle = view.findViewById(R.id.txt_mis_cotos_title);
        if(perfilCazador!=null){
            // The title is a format string whose argument is the profile's total from getNumCotos;
            // with no profile it keeps the layout's text.
            txtCotosTitle.setText(getString(R.string.perfil_cotos, perfilCazador.getNumCotos()));
        }
        layVerCotos = (LinearLayout) view.findViewById(R.id.layVerCotos);
        txtVerCotos = view.findViewById(R.id.txtVerCotos);
        // The "ver cotos" row gets its own listener, which receives this fragment; it is separate
        // from the three ground rows wired at the end.
        layVerCotos.setOnClickListener(new CotosClickListener(this));

        layCuentaSinPublicidad = view.findViewById(R.id.layCuentaSinPublicidad);
        layCuentaCazador = view.findViewById(R.id.layCuentaCazador);
        layCuentaGestorCaza = view.findViewById(R.id.layCuentaGestorCaza);

        // Called here because it reads the three card fields assigned just above; calling it
        // before those lookups would dereference null fields.
        setCazadorCuenta();

        layArmas = view.findViewById(R.id.layArmas);
        layDocumentacionesArma = view.findViewById(R.id.layDocumentacionesArma);
        layMuniciones = view.findViewById(R.id.layMuniciones);
        layEquipamientos = view.findViewById(R.id.layEquipamientos);
        layAnimales = view.findViewById(R.id.layAnimales);
        layDocumentacionesAnimal = view.findViewById(R.id.layDocumentacionesAnimal);
        layDocumentacionesCazador = view.findViewById(R.id.layDocumentacionesCazador);
        layPermisos = view.findViewById(R.id.layPermisos);
        layPropiedades = view.findViewById(R.id.layPropiedades);
        layArrendamientos = view.findViewById(R.id.layArrendamientos);
        layFavoritos = view.findViewById(R.id.layFavoritos);

        //PUBLICIDAD
        setPublicidad(view);

        // The two inherited ad helpers run after the dashboard ads and receive the same root view.
        setPublicidadGolink(view);
        setPublicidadApp(view);

        // Returning false from both callbacks leaves the query unconsumed, so SearchView keeps its
        // default handling. setQuery with false clears the text without submitting it.
        searchView = (SearchView) view.findViewById(R.id.searchViewMain);
        if(searchView!=null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String texto) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String texto) {
                    return false;
                }
            });
            searchView.setQuery("", false);
        }

        //MI GESTOR
        // Each row's listener checks the subscription, loads its list (the stored one offline)
        // and opens its screen.
        layArmas.setOnClickListener(new ArmasClickListener(this));

        layDocumentacionesArma.setOnClickListener(new DocumentacionArmaClickListener(this));

        layMuniciones.setOnClickListener(new MunicionesClickListener(this));

        layEquipamientos.setOnClickListener(new EquipamientosClickListener(this));

        layAnimales.setOnClickListener(new AnimalesClickListener(this));

        layDocumentacionesAnimal.setOnClickListener(new DocumentacionAnimalClickListener(this));

        layDocumentacionesCazador.setOnClickListener(new DocumentacionCazadorClickListener(this));


        layPermisos.setOnClickListener(new PermisosClickListener(this));

        // The three ground rows get listeners of their own, distinct from the "ver cotos" row
        // wired earlier.
        layPropiedades.setOnClickListener(new CotosPropiedadesClickListener(this));

        layArrendamientos.setOnClickListener(new CotosArrendamientosClickListener(this));

        layFavoritos.setOnClickListener(new CotosFavoritosClickListener(this));



        // The count rows are still unfilled at this point; onResume fills them after the view
        // exists.
        return view;
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Refreshes the shared fields and re-reads the profile every time the tab resumes, so counts
     * changed in screens opened from the rows show up on return, then fills the rows through
     * setMiGestor. It relies on onCreateView having run first, since setMiGestor reads the row
     * fields.
     */
    @Override
    public void onResume() {
        super.onResume();

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();

        // The bar is shown and hidden again within this call, around setMiGestor; the hide at the
        // end also closes the loading state started in onCreateView.
        if(pbGestor!=null){
            pbGestor.setVisibility(View.VISIBLE);
        }

        if(activity!=null){
            perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        }else{
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        setMiGestor();
        if(pbGestor!=null){
            pbGestor.setVisibility(View.GONE);
        }
    }

}
