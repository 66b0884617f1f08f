/*
 * Builds the social dashboard screen shown inside the home activity. It inflates the layout, fills
 * counter tiles and profile toggles from a PerfilCazador, and wires each tile to open another
 * screen, a dialog or an info toast. The profile, controller, data manager, context and activity
 * are fields shared with the HomeFragment base: onCreateView sets them before any setup helper
 * runs, and every click handler reads them when the click happens, so handlers see the profile
 * that onResume last loaded. onCreateView binds views and listeners once and fills the
 * public-profile, position-sharing, business and ad sections; onResume reloads the profile and
 * refreshes only the social-network and sharing counters. Most navigation handlers open their
 * screen only when the controller reports the device online and the server up, and show a short
 * offline toast otherwise.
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

import com.google.common.base.Charsets;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AmigosActivity;
import com.weldarel.dianary.Activity.BuscadorEmpresaActivity;
import com.weldarel.dianary.Activity.CompartidoAmigosActivity;
import com.weldarel.dianary.Activity.CompartidoCodigosActivity;
import com.weldarel.dianary.Activity.CompartidoGruposActivity;
import com.weldarel.dianary.Activity.Dialogs.CopyProviderDialog;
import com.weldarel.dianary.Activity.Dialogs.PerfilCompartirPosicionOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.PerfilPublicoOpcionesDialog;
import com.weldarel.dianary.Activity.GruposActivity;
import com.weldarel.dianary.Activity.GuideSharedInfoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SearchLastPositionCazadorActivity;
import com.weldarel.dianary.Activity.SolicitudesActivity;
import com.weldarel.dianary.Managers.Callbacks.EmpresasClickListener;
import com.weldarel.dianary.Managers.Callbacks.OrganicasClickListener;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Constantes;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SocialFragment extends HomeFragment implements Serializable {
    public static final String TAG = "SocialFragment";

    /**
     * Every view field below stays null until onCreateView looks it up; setup helpers and the
     * static getters depend on that lookup having run first.
     */
    private SearchView searchView;
    private LinearLayout lySocial;
    private ProgressBar pbSocial;
    private ImageView btnInfoMiRedSocial;
    private ImageView btnInfoMiCompartir;
    /**
     * Each counter tile is a LinearLayout that includes the same child ids (img_perfil_imagen,
     * txt_perfil_numero, txt_perfil_texto), so lookups for icon, number and label must be made on
     * the tile, not on the root view.
     */
    private LinearLayout layMiRedSocial;
    private LinearLayout layAmigos;
    private LinearLayout layGrupos;
    private LinearLayout laySolicitudes;
    private LinearLayout layMiCompartir;
    private LinearLayout layCompartirCazadores;
    private LinearLayout layCompartirGrupos;
    private LinearLayout layCompartirCodigos;
    private LinearLayout laySearchLastPosition;
    private ImageView btnInfoEmpresas;
    private TextView txtEmpresasTitle;
    private LinearLayout layVerEmpresas;
    private TextView txtVerEmpresas;
    private LinearLayout layOrganicas;
    private LinearLayout layTaxidermistas;
    private LinearLayout layArmerias;
    private LinearLayout layVeterinarios;
    private LinearLayout layEstablecimientos;

    /**
     * Views of the public-profile block; setPerfilPublico sets their state and listeners, and some
     * are handed out through the static getters further down.
     */
    private LinearLayout lyComprarPlan;
    private ImageView imgPerfilPublicoOpciones;
    private LinearLayout lyPerfilPublico;
    private TextView txtPerfilPublico;
    private ImageView imgPerfilPublico;
    private ImageView btnPerfilPublico;
    private LinearLayout lyCopiarNick;
    private TextView txtNick;

    /**
     * Views of the position-sharing block, handled by setPerfilCompartirPosicion in the same way
     * as the public-profile block above.
     */
    private ImageView imgCompartirPosicionOpciones;
    private LinearLayout lyCompartirPosicion;
    private TextView txtCompartirPosicion;
    private ImageView imgCompartirPosicion;
    private ImageView btnCompartirPosicion;
    private LinearLayout lyCopiarPosicionCodigo;
    private TextView txtPosicionCodigo;

    @Override
    public void onAttach(Context context) {
        // By this point the fragment is attached to its host, so requireContext and
        // requireActivity return instead of throwing.
        super.onAttach(context);
        this.context = requireContext();
        this.activity = requireActivity();
        // When the context passed in is itself an Activity it replaces the value from
        // requireActivity; both normally refer to the same host.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_social, container, false);

        // The shared fields are filled before any helper below runs, since setPerfilPublico,
        // setPerfilCompartirPosicion, setEmpresas and setPublicidad all read perfilCazador and
        // skip their work when it is null.
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = requireContext();
        this.activity = requireActivity();
        // The home activity's copy of the profile is preferred, so a profile it has just updated
        // is what this screen shows; the data manager's stored profile is the other source.
        if (((NewHomeActivity) activity) != null) {
            this.perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        lySocial = view.findViewById(R.id.ly_fragment_social);

        pbSocial = view.findViewById(R.id.pb_fragment_social);
        // The bar is left visible here; onResume, which the lifecycle runs after onCreateView,
        // shows it again while it refreshes the counters and hides it at the end.
        if (pbSocial != null) pbSocial.setVisibility(View.VISIBLE);



        // PERFIL PUBLICO
        //-----------------------------------------------------------------------------------------
        imgPerfilPublicoOpciones = view.findViewById(R.id.btn_perfil_publico_opciones);
        lyPerfilPublico = view.findViewById(R.id.ly_perfil_publico_boton);
        txtPerfilPublico = view.findViewById(R.id.txt_perfil_publico_boton);
        imgPerfilPublico = view.findViewById(R.id.img_perfil_publico);
        btnPerfilPublico = view.findViewById(R.id.btn_perfil_publico_info);
        txtNick = view.findViewById(R.id.txt_perfil_perfil_publico_nick_nick);
        lyCopiarNick = view.findViewById(R.id.ly_perfil_publico_nick);
        // Must run after the lookups above: setPerfilPublico null-checks these views and skips
        // whatever it cannot find, so calling it earlier would leave the block without state or
        // listeners.
        setPerfilPublico();
        //-----------------------------------------------------------------------------------------

        // COMPARTIR POSICION
        //-----------------------------------------------------------------------------------------
        imgCompartirPosicionOpciones = view.findViewById(R.id.btn_perfil_compartir_posicion_opciones);
        lyCompartirPosicion = view.findViewById(R.id.ly_perfil_compartir_posicion_boton);
        txtCompartirPosicion = view.findViewById(R.id.txt_perfil_compartir_posicion_boton);
        imgCompartirPosicion = view.findViewById(R.id.img_perfil_compartir_posicion);
        btnCompartirPosicion = view.findViewById(R.id.btn_perfil_compartir_posicion_info);
        txtPosicionCodigo = view.findViewById(R.id.txt_perfil_compartir_posicion_codigo_codigo);
        lyCopiarPosicionCodigo = view.findViewById(R.id.ly_perfil_compartir_posicion_codigo);
        // Same ordering rule as setPerfilPublico: the position views have to be found before this
        // call.
        setPerfilCompartirPosicion();
        //-----------------------------------------------------------------------------------------

        btnInfoMiRedSocial = view.findViewById(R.id.btn_info_mi_red_social);
        layMiRedSocial = view.findViewById(R.id.layMiRedSocial);
        layAmigos = view.findViewById(R.id.layGridAmigos);
        layGrupos = view.findViewById(R.id.layGridGrupos);
        laySolicitudes = view.findViewById(R.id.layGridSolicitudes);

        btnInfoMiCompartir = view.findViewById(R.id.btn_info_mi_compartir);
        layMiCompartir = view.findViewById(R.id.layMiCompartir);
        layCompartirCazadores = view.findViewById(R.id.layGridCompartirCazadores);
        layCompartirGrupos = view.findViewById(R.id.layGridCompartirGrupos);
        layCompartirCodigos = view.findViewById(R.id.layGridCompartirCodigos);

        laySearchLastPosition = view.findViewById(R.id.ly_search_last_position);

        btnInfoEmpresas = view.findViewById(R.id.btn_info_empresas);
        btnInfoEmpresas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // A long info toast explains the businesses section; no network is needed for it.
                Toasty.info(context, R.string.perfil_empresas_info, Toast.LENGTH_LONG).show();
            }
        });
        txtEmpresasTitle = view.findViewById(R.id.txt_mis_empresas_title);
        // The title string is a format filled with the profile's business count; without a profile
        // the layout's own text stays.
        if (perfilCazador != null) txtEmpresasTitle.setText(getString(R.string.perfil_empresas, perfilCazador.getNumEmpresas()));

        layVerEmpresas = view.findViewById(R.id.layVerEmpresas);
        txtVerEmpresas = view.findViewById(R.id.txtVerEmpresas);
        layVerEmpresas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    // The search screen receives the profile and controller through static
                    // setters, not intent extras, so they have to be set before startActivity;
                    // each tile that opens this screen sets them again, and the last call wins.
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    checkFragmentAndReloadIfRequired();
                    // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of the target
                    // activity in this task to the front rather than creating a new one, so
                    // repeated taps do not stack copies of the same screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layVerEmpresas.setOnClickListener(new EmpresasClickListener(this));
        layOrganicas = view.findViewById(R.id.layOrganicas);
        layTaxidermistas = view.findViewById(R.id.layTaxidermistas);
        layArmerias = view.findViewById(R.id.layArmerias);
        layVeterinarios = view.findViewById(R.id.layVeterinarios);
        layEstablecimientos = view.findViewById(R.id.layEstablecimientos);
        layOrganicas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The search is described by a string map: a search type of "place" plus the
                    // category value turned into a String under EXTRA_BUSCAR_LUGAR.
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_TIPO, BuscadorEmpresaActivity.BUSCAR_TIPO_LUGAR);
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_LUGAR, "" + (Constantes.CHECKBOX_ORGANICAS_VALUE+Constantes.CHECKBOX_ORGANICAS_VALUE));
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    // HashMap is Serializable, so putExtra stores the map under the "parametros"
                    // key as a Serializable extra for the search screen to read back.
                    intent.putExtra("parametros", parametros);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layOrganicas.setOnClickListener(new OrganicasClickListener(this));
        // Taxidermists, gun shops, vets and establishments each open the same business search with
        // the same steps and differ only in the Constantes category value put into the map.
        layTaxidermistas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_TIPO, BuscadorEmpresaActivity.BUSCAR_TIPO_LUGAR);
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_LUGAR, "" + (Constantes.CHECKBOX_TAXIDERMISTAS_VALUE));
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    intent.putExtra("parametros", parametros);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layArmerias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_TIPO, BuscadorEmpresaActivity.BUSCAR_TIPO_LUGAR);
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_LUGAR, "" + (Constantes.CHECKBOX_ARMERIAS_VALUE));
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    intent.putExtra("parametros", parametros);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layVeterinarios.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_TIPO, BuscadorEmpresaActivity.BUSCAR_TIPO_LUGAR);
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_LUGAR, "" + (Constantes.CHECKBOX_VETERINARIOS_VALUE));
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    intent.putExtra("parametros", parametros);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layEstablecimientos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_TIPO, BuscadorEmpresaActivity.BUSCAR_TIPO_LUGAR);
                    parametros.put(BuscadorEmpresaActivity.EXTRA_BUSCAR_LUGAR, "" + (Constantes.CHECKBOX_ESTABLECIMIENTOS_VALUE));
                    Intent intent = new Intent(context, BuscadorEmpresaActivity.class);
                    BuscadorEmpresaActivity.setPerfilCazador(perfilCazador);
                    BuscadorEmpresaActivity.setControlador(controlador);
                    intent.putExtra("parametros", parametros);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        // setEmpresas fills the business tiles only here; onResume does not call it, so these
        // counts keep the values of the profile loaded at view creation.
        setEmpresas();

        // Otros
        setPublicidad(view);

        setFichasSociales(view);

        setAvisos(view);

        // SearchView
        searchView = view.findViewById(R.id.searchViewMain);
        if(searchView != null){
            // IME_ACTION_SEARCH makes the soft keyboard show a search action key for this field.
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Both callbacks return false, which leaves handling to the SearchView's
                    // default behaviour; nothing on this screen reacts to the typed text.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Passing false as the submit flag clears the text without firing onQueryTextSubmit.
            searchView.setQuery("", false);
        }

        // SETUP CLICK
        //-----------------------------------------------------------------------------------------
        btnInfoMiRedSocial.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Another long info toast, this time for the social-network section; it works
                // offline.
                Toasty.info(context, R.string.perfil_mi_red_social_info, Toast.LENGTH_LONG).show();
            }
        });
        btnInfoMiCompartir.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The guide is opened with the fragment's own startActivity and without the online
                // check that the other tiles perform, so it can be reached offline.
                Intent intent = new Intent(context, GuideSharedInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Amigos
        layAmigos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The friends screen is opened only when the online check passes; in the
                    // offline branch nothing is started and only the toast is shown.
                    Intent intent = new Intent(context, AmigosActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }

            }
        });
        layAmigos.setOnClickListener(new AmigosClickListener(this));
        // Grupos
        layGrupos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Same pattern as the friends tile: online check, then the groups screen with
                    // the reorder-to-front flag.
                    Intent intent = new Intent(context, GruposActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layGrupos.setOnClickListener(new GruposClickListener(this));
        laySolicitudes.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Same pattern for the requests screen; no extras or static setters are needed
                    // for it.
                    Intent intent = new Intent(context, SolicitudesActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }

            }
        });
        laySolicitudes.setOnClickListener(new InvitacionesClickListener(this));

        // Compartir Cazadores
        layCompartirCazadores.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The sharing tiles follow the same pattern; each opens its own list of shared
                    // items.
                    Intent intent = new Intent(context, CompartidoAmigosActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layCompartirCazadores.setOnClickListener(new CompartirCazadoresClickListener(this));
        // Compartir Grupos
        layCompartirGrupos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, CompartidoGruposActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        layCompartirGrupos.setOnClickListener(new CompartirCazadoresGrupoCodigoClickListener(this));
        // Compartir Codigos
        layCompartirCodigos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Se crea una nueva activity y se muestran todos los datos disponibles
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, CompartidoCodigosActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        // The fully qualified name selects the class in Managers.Callbacks; the unqualified
        // CompartirCazadoresClickListener used for the shared-hunters tile is not imported from
        // there, so it resolves to a different class with the same simple name.
        layCompartirCodigos.setOnClickListener(new com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresClickListener(this));

        // SearchLastPosition
        laySearchLastPosition.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(!controlador.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the last-position search with no extras; it is gated by the same
                    // online check as the other tiles.
                    Intent intent = new Intent(context, SearchLastPositionCazadorActivity.class);
                    checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            }
        });
        //-----------------------------------------------------------------------------------------

        return view;
    }

    public void checkFragmentAndReloadIfRequired() {}

    @Override
    public void onResume() {
        // Every shared field is read again on each resume, so a profile that was replaced on the
        // home activity while another screen was in front shows up in the counters when the user
        // comes back.
        super.onResume();

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = requireContext();
        this.activity = requireActivity();
        if(pbSocial != null) pbSocial.setVisibility(View.VISIBLE);
        if (((NewHomeActivity) activity) != null) {
            this.perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        // Only the network and sharing counters are refreshed here; the public-profile toggle, the
        // position toggle, the business tiles and the ads keep what onCreateView set until the
        // view is rebuilt.
        setMiRedSocial();
        setMiCompartir();
        // The refresh above runs synchronously on the main thread, so the bar is hidden again
        // before the frame is drawn.
        if(pbSocial != null) pbSocial.setVisibility(View.GONE);
    }

    public void refreshSocialFragmentOnPerfilCazadorUpdate(Activity activity, PerfilCazador perfilCazador) {
        // Stores the updated profile on the home activity and asks it to refresh this screen; the
        // fragment's own perfilCazador field is not changed here and is read again from the home
        // activity in onCreateView or onResume.
        NewHomeActivity homeActivity = (NewHomeActivity) activity;
        if (homeActivity != null) {
            homeActivity.setPerfilCazador(perfilCazador);
            homeActivity.refreshSocialFragment();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public void setPerfilPublico() {
        // Each view is null-checked on its own, so the options icon and the info button still get
        // listeners even if the views of the lower block were not found.
        if(imgPerfilPublicoOpciones != null){
            imgPerfilPublicoOpciones.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // The options dialog opens from this icon without an online check, unlike the
                    // row further down, which requires one.
                    PerfilPublicoOpcionesDialog dialog = new PerfilPublicoOpcionesDialog(context, requireActivity(), controlador, perfilCazador);
                    dialog.show();
                }
            });
        }

        if(btnPerfilPublico != null){
            btnPerfilPublico.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.info(context, R.string.perfil_publico_info, Toast.LENGTH_LONG).show();
                }
            });
        }

        // State and the row listeners are set only when the profile and all five views exist;
        // otherwise the layout defaults stay and tapping the row does nothing.
        if(perfilCazador != null  && imgPerfilPublico != null && txtPerfilPublico != null && txtNick != null && lyCopiarNick != null && lyPerfilPublico != null){
            // When sharing is on, the icon shows check_yes and the button offers to disable it in
            // the warning colour; when off, it shows check_no and offers to enable it in the
            // success colour.
            if(perfilCazador.isUserShare()){
                imgPerfilPublico.setImageResource(R.drawable.check_yes);
                txtPerfilPublico.setText(getString(R.string.perfil_publico_boton_disable));
                txtPerfilPublico.setTextColor(getResources().getColor(R.color.toastyWarningTextColor));
            } else {
                imgPerfilPublico.setImageResource(R.drawable.check_no);
                txtPerfilPublico.setText(getString(R.string.perfil_publico_boton_enable));
                txtPerfilPublico.setTextColor(getResources().getColor(R.color.toastySuccessTextColor));
            }
            // Without a valid nick the row shows "-" and gets no copy listener, so there is
            // nothing to copy.
            if(!TextoUtil.isTextoValido(perfilCazador.getNick())){
                txtNick.setText("-");
            } else {
                txtNick.setText(perfilCazador.getNick());

                lyCopiarNick.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // The full name is the first name followed by the middle and last names,
                        // each added with a space only when valid; for example first X, middle
                        // invalid, last Y gives "X Y", which URLEncoder turns into "X+Y" in the
                        // link.
                        String nombre = perfilCazador.getFirstName();
                        if(TextoUtil.isTextoValido(perfilCazador.getMiddleName())) nombre = nombre + " " + perfilCazador.getMiddleName();
                        if(TextoUtil.isTextoValido(perfilCazador.getLastName())) nombre = nombre + " " + perfilCazador.getLastName();

                        String link = null;
                        try {
                            // The nick and the name are URL-encoded as UTF-8.
                            // If encoding throws, the exception is reported to Crashlytics and
                            // link stays null.
                            link = "https://app.example/addFriend?nick=" + URLEncoder.encode(perfilCazador.getNick(), Charsets.UTF_8.name()) + "&nombre=" + URLEncoder.encode(nombre, Charsets.UTF_8.name());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        // Besides the link, the dialog gets the txt_copiar_nick string resource
                        // and the nick as it is, without encoding.
                        new CopyProviderDialog(context, link, R.string.txt_copiar_nick, perfilCazador.getNick()).show();
                    }
                });
            }

            lyPerfilPublico.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Opening the options from the row needs the online check, unlike the options
                    // icon above.
                    if(!controlador.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        new PerfilPublicoOpcionesDialog(context, requireActivity(), controlador, perfilCazador).show();
                    }
                }
            });
        }
    }

    /**
     * Static accessors that take the fragment explicitly; each returns the view found in
     * onCreateView, or null if it has not run yet or the layout lacks that id.
     */
    public static ImageView getImgPerfilPublico(SocialFragment instance) {
        return instance.imgPerfilPublico;
    }

    public static TextView getTxtPerfilPublico(SocialFragment instance) {
        return instance.txtPerfilPublico;
    }

    public static LinearLayout getLyPerfilPublico(SocialFragment instance) {
        return instance.lyPerfilPublico;
    }

    public static ImageView getImgCompartirPosicion(SocialFragment instance) {
        return instance.imgCompartirPosicion;
    }

    public static TextView getTxtCompartirPosicion(SocialFragment instance) {
        return instance.txtCompartirPosicion;
    }

    public static TextView getTxtPosicionCodigo(SocialFragment instance) {
        return instance.txtPosicionCodigo;
    }

    public static LinearLayout getLyCopiarPosicionCodigo(SocialFragment instance) {
        return instance.lyCopiarPosicionCodigo;
    }

    public static LinearLayout getLyCompartirPosicion(SocialFragment instance) {
        return instance.lyCompartirPosicion;
    }

    private void setEmpresas(){
        // Without a profile no tile is touched, so the layout's default icons and texts stay.
        if(perfilCazador != null){
            // Organicas
            ImageView img = layOrganicas.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.organica);
            TextView texto = layOrganicas.findViewById(R.id.txt_perfil_numero);
            // Appending an empty string makes a String, so the count is shown as text; an int
            // given straight to setText would be read as a string resource id.
            texto.setText(perfilCazador.getNumOrganicas()+"");
            texto = layOrganicas.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_organicas);
            // Taxidermistas
            img = layTaxidermistas.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.taxidermista);
            texto = layTaxidermistas.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumTaxidermistas()+"");
            texto = layTaxidermistas.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_taxidermistas);
            // Armerias
            img = layArmerias.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.armeria);
            texto = layArmerias.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumArmerias()+"");
            texto = layArmerias.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_armerias);
            // Veterinarios
            img = layVeterinarios.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.veterinario);
            texto = layVeterinarios.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumVeterinarios()+"");
            texto = layVeterinarios.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_veterinarios);
            // Establecimientos
            img = layEstablecimientos.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.establecimiento);
            texto = layEstablecimientos.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumEstablecimientos()+"");
            texto = layEstablecimientos.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_establecimientos);
        }
    }

    private void setMiRedSocial(){
        // Fills the friends, groups and requests tiles with the profile's counts, using the same
        // per-tile lookups and string conversion as setEmpresas.
        if(perfilCazador != null){
            // Amigos
            ImageView img = layAmigos.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.amigo_n);
            TextView texto = layAmigos.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumAmigosCazador()+"");
            texto = layAmigos.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_amigos);
            // Grupos
            img = layGrupos.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.grupos_n);
            texto = layGrupos.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumGruposCazador()+"");
            texto = layGrupos.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_grupos);
            // Solicitudes
            img = laySolicitudes.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.invitacion_n);
            texto = laySolicitudes.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumSolicitudes()+"");
            texto = laySolicitudes.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_solicitudes);
        }
    }

    private void setMiCompartir(){
        // Fills the three sharing tiles (shared with hunters, with groups, and by code) from the
        // profile's counts; called from onResume, so these refresh on every return.
        if(perfilCazador != null){
            // Amigos
            ImageView img = layCompartirCazadores.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.intercambio_n);
            TextView texto = layCompartirCazadores.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumCompartirCazadores()+"");
            texto = layCompartirCazadores.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_compartido_amigos);
            // Grupos
            img = layCompartirGrupos.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.share_n);
            texto = layCompartirGrupos.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumCompartirGrupos()+"");
            texto = layCompartirGrupos.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_compartido_grupos);
            // Codigos
            img = layCompartirCodigos.findViewById(R.id.img_perfil_imagen);
            img.setImageResource(R.drawable.code_n);
            texto = layCompartirCodigos.findViewById(R.id.txt_perfil_numero);
            texto.setText(perfilCazador.getNumCompartirCodigos()+"");
            texto = layCompartirCodigos.findViewById(R.id.txt_perfil_texto);
            texto.setText(R.string.perfil_cazador_compartido_codigo);
        }
    }

    private void setPerfilCompartirPosicion() {
        // Like the public-profile block, the options icon and info button get listeners
        // independently of the null checks below.
        if(imgCompartirPosicionOpciones != null){
            imgCompartirPosicionOpciones.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    PerfilCompartirPosicionOpcionesDialog dialog = new PerfilCompartirPosicionOpcionesDialog(context, requireActivity(), controlador, perfilCazador);
                    dialog.show();
                }
            });
        }
        if(btnCompartirPosicion != null){
            btnCompartirPosicion.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.info(context, R.string.perfil_compartir_posicion_info, Toast.LENGTH_LONG).show();
                }
            });
        }

        // Requires the profile and every position view; if any is missing, neither the toggle
        // state nor the copy and row listeners are set.
        if(perfilCazador != null  && imgCompartirPosicion != null && txtCompartirPosicion != null && txtPosicionCodigo != null && lyCopiarPosicionCodigo != null && lyCopiarPosicionCodigo != null && lyCompartirPosicion != null){
            // With sharing on, the copy row appears only for a valid last-position code, and an
            // invalid code shows "-" with the row hidden; with sharing off the row is always
            // hidden and the code text is left as it was.
            if(perfilCazador.isCompartirPosicion()){
                imgCompartirPosicion.setImageResource(R.drawable.check_yes);
                txtCompartirPosicion.setText(getString(R.string.perfil_compartir_posicion_boton_disable));
                txtCompartirPosicion.setTextColor(getResources().getColor(R.color.toastyWarningTextColor));
                if(!TextoUtil.isTextoValido(perfilCazador.getCodigoUltimaPosicion())){
                    txtPosicionCodigo.setText("-");
                    lyCopiarPosicionCodigo.setVisibility(View.GONE);
                } else {
                    txtPosicionCodigo.setText(perfilCazador.getCodigoUltimaPosicion());
                    lyCopiarPosicionCodigo.setVisibility(View.VISIBLE);
                }
            } else {
                imgCompartirPosicion.setImageResource(R.drawable.check_no);
                txtCompartirPosicion.setText(getString(R.string.perfil_compartir_posicion_boton_enable));
                txtCompartirPosicion.setTextColor(getResources().getColor(R.color.toastySuccessTextColor));
                lyCopiarPosicionCodigo.setVisibility(View.GONE);
            }

            // The copy listener is set even while the row is hidden. The nick goes into the link
            // URL-encoded, the code as it is. On failure the exception is reported and the dialog opens
            // with a null link.
            lyCopiarPosicionCodigo.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    String link = null;
                    try {
                        link = "https://app.example/lastPosition?nick=" + URLEncoder.encode(perfilCazador.getNick(), Charsets.UTF_8.name()) + "&codigoLastPosition=" + perfilCazador.getCodigoUltimaPosicion();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // The dialog receives the string resource for copying the last-position code
                    // and the code as it is, alongside the link.
                    new CopyProviderDialog(context, link, R.string.txt_copiar_codigo_ultima_posicion, perfilCazador.getCodigoUltimaPosicion()).show();
                }
            });
            lyCompartirPosicion.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Turning position sharing on or off through the row needs the online check;
                    // the options icon above opens the same dialog without it.
                    if(!controlador.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        new PerfilCompartirPosicionOpcionesDialog(context, requireActivity(), controlador, perfilCazador).show();
                    }
                }
            });
        }
    }

    private void setPublicidad(View view){
        // Ads are shown only when there is a profile and hasPermissionAmarillo returns false for
        // it; otherwise every slot keeps its layout visibility.
        if(perfilCazador != null && !SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)){
            List<AnuncioJSON> todosAnuncios = controlador.getDataManager().recuperarAnuncios(context);
            // The data manager's stored ads are filtered by HomeFragment.filtrarAnuncios under the
            // "dashboard-social" key, and only the filtered list is placed in the slots.
            List<AnuncioJSON> anunciosMostrados = HomeFragment.filtrarAnuncios("dashboard-social", todosAnuncios);

            // The five slots share one id scheme with suffixes 20 to 24: a container, an image
            // row, an image, a title, a description, a link text and a button.
            LinearLayout viewMainAnuncio20 = (LinearLayout) view.findViewById(R.id.ly_publicidad_main_activity_20);
            LinearLayout viewAnuncioImgLy20 = (LinearLayout) view.findViewById(R.id.publicidadTitleImgLy20);
            ImageView viewAnuncioImg20 = (ImageView) view.findViewById(R.id.publicidadTitleImg20);
            TextView viewAnuncioTitulo20 = (TextView) view.findViewById(R.id.publicidadTitleTxt20);
            TextView viewAnuncioDescripcion20 = (TextView) view.findViewById(R.id.publicidadDescripcionTxt20);
            TextView viewAnuncioLink20 = (TextView) view.findViewById(R.id.publicidadGolinkTxtId20);
            LinearLayout viewAnuncioButton20 = (LinearLayout) view.findViewById(R.id.publicidadGolinkButtonId20);

            LinearLayout viewMainAnuncio21 = (LinearLayout) view.findViewById(R.id.ly_publicidad_main_activity_21);
            LinearLayout viewAnuncioImgLy21 = (LinearLayout) view.findViewById(R.id.publicidadTitleImgLy21);
            ImageView viewAnuncioImg21 = (ImageView) view.findViewById(R.id.publicidadTitleImg21);
            TextView viewAnuncioTitulo21 = (TextView) view.findViewById(R.id.publicidadTitleTxt21);
            TextView viewAnuncioDescripcion21 = (TextView) view.findViewById(R.id.publicidadDescripcionTxt21);
            TextView viewAnuncioLink21 = (TextView) view.findViewById(R.id.publicidadGolinkTxtId21);
            LinearLayout viewAnuncioButton21 = (LinearLayout) view.findViewById(R.id.publicidadGolinkButtonId21);

            LinearLayout viewMainAnuncio22 = (LinearLayout) view.findViewById(R.id.ly_publicidad_main_activity_22);
            LinearLayout viewAnuncioImgLy22 = (LinearLayout) view.findViewById(R.id.publicidadTitleImgLy22);
            ImageView viewAnuncioImg22 = (ImageView) view.findViewById(R.id.publicidadTitleImg22);
            TextView viewAnuncioTitulo22 = (TextView) view.findViewById(R.id.publicidadTitleTxt22);
            TextView viewAnuncioDescripcion22 = (TextView) view.findViewById(R.id.publicidadDescripcionTxt22);
            TextView viewAnuncioLink22 = (TextView) view.findViewById(R.id.publicidadGolinkTxtId22);
            LinearLayout viewAnuncioButton22 = (LinearLayout) view.findViewById(R.id.publicidadGolinkButtonId22);

            LinearLayout viewMainAnuncio23 = (LinearLayout) view.findViewById(R.id.ly_publicidad_main_activity_23);
            LinearLayout viewAnuncioImgLy23 = (LinearLayout) view.findViewById(R.id.publicidadTitleImgLy23);
            ImageView viewAnuncioImg23 = (ImageView) view.findViewById(R.id.publicidadTitleImg23);
            TextView viewAnuncioTitulo23 = (TextView) view.findViewById(R.id.publicidadTitleTxt23);
            TextView viewAnuncioDescripcion23 = (TextView) view.findViewById(R.id.publicidadDescripcionTxt23);
            TextView viewAnuncioLink23 = (TextView) view.findViewById(R.id.publicidadGolinkTxtId23);
            LinearLayout viewAnuncioButton23 = (LinearLayout) view.findViewById(R.id.publicidadGolinkButtonId23);

            LinearLayout viewMainAnuncio24 = (LinearLayout) view.findViewById(R.id.ly_publicidad_main_activity_24);
            LinearLayout viewAnuncioImgLy24 = (LinearLayout) view.findViewById(R.id.publicidadTitleImgLy24);
            ImageView viewAnuncioImg24 = (ImageView) view.findViewById(R.id.publicidadTitleImg24);
            TextView viewAnuncioTitulo24 = (TextView) view.findViewById(R.id.publicidadTitleTxt24);
            TextView viewAnuncioDescripcion24 = (TextView) view.findViewById(R.id.publicidadDescripcionTxt24);
            TextView viewAnuncioLink24 = (TextView) view.findViewById(R.id.publicidadGolinkTxtId24);
            LinearLayout viewAnuncioButton24 = (LinearLayout) view.findViewById(R.id.publicidadGolinkButtonId24);

            // A slot without an ad stays null and is still passed to rellenarAnuncio below.
            AnuncioJSON anuncio20 = null;
            AnuncioJSON anuncio21 = null;
            AnuncioJSON anuncio22 = null;
            AnuncioJSON anuncio23 = null;
            AnuncioJSON anuncio24 = null;

            // Ads fill the slots in list order; for example three filtered ads go to slots 20, 21
            // and 22 and leave 23 and 24 null, while six or more ads use only the first five.
            if(anunciosMostrados.size() >= 5){
                anuncio20 = anunciosMostrados.get(0);
                anuncio21 = anunciosMostrados.get(1);
                anuncio22 = anunciosMostrados.get(2);
                anuncio23 = anunciosMostrados.get(3);
                anuncio24 = anunciosMostrados.get(4);
            } else if(anunciosMostrados.size() == 4){
                anuncio20 = anunciosMostrados.get(0);
                anuncio21 = anunciosMostrados.get(1);
                anuncio22 = anunciosMostrados.get(2);
                anuncio23 = anunciosMostrados.get(3);
            } else if(anunciosMostrados.size() == 3){
                anuncio20 = anunciosMostrados.get(0);
                anuncio21 = anunciosMostrados.get(1);
                anuncio22 = anunciosMostrados.get(2);
            } else if(anunciosMostrados.size() == 2){
                anuncio20 = anunciosMostrados.get(0);
                anuncio21 = anunciosMostrados.get(1);
            } else if(anunciosMostrados.size() == 1){
                anuncio20 = anunciosMostrados.get(0);
            }

            // rellenarAnuncio runs for every slot, including empty ones, before any visibility is
            // changed.
            rellenarAnuncio(anuncio20, viewAnuncioImg20, viewAnuncioImgLy20, viewAnuncioTitulo20, viewAnuncioDescripcion20, viewAnuncioLink20, viewAnuncioButton20);
            rellenarAnuncio(anuncio21, viewAnuncioImg21, viewAnuncioImgLy21, viewAnuncioTitulo21, viewAnuncioDescripcion21, viewAnuncioLink21, viewAnuncioButton21);
            rellenarAnuncio(anuncio22, viewAnuncioImg22, viewAnuncioImgLy22, viewAnuncioTitulo22, viewAnuncioDescripcion22, viewAnuncioLink22, viewAnuncioButton22);
            rellenarAnuncio(anuncio23, viewAnuncioImg23, viewAnuncioImgLy23, viewAnuncioTitulo23, viewAnuncioDescripcion23, viewAnuncioLink23, viewAnuncioButton23);
            rellenarAnuncio(anuncio24, viewAnuncioImg24, viewAnuncioImgLy24, viewAnuncioTitulo24, viewAnuncioDescripcion24, viewAnuncioLink24, viewAnuncioButton24);

            // The first slot is always shown; the rest only when they have an ad
            viewMainAnuncio20.setVisibility(View.VISIBLE);
            // Visibility is only ever set to VISIBLE here, never hidden, so an empty slot keeps
            // whatever visibility the layout gives it.
            if(anuncio21 != null) viewMainAnuncio21.setVisibility(View.VISIBLE);
            if(anuncio22 != null) viewMainAnuncio22.setVisibility(View.VISIBLE);
            if(anuncio23 != null) viewMainAnuncio23.setVisibility(View.VISIBLE);
            if(anuncio24 != null) viewMainAnuncio24.setVisibility(View.VISIBLE);
        }
    }

}
