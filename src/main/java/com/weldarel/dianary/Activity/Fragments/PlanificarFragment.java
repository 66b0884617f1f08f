/*
 * Builds the planning tab of the home screen: two horizontal event lists drawn from the home
 * activity's future events, a budget bar, counts of valid permits, a card for the last hunting
 * area, and up to six ad slots. onCreateView looks up the views, wires the fixed click listeners
 * and creates the first adapters. onResume then reloads the profile and events from
 * NewHomeActivity, rebuilds both adapters, updates titles and scroll positions, and repaints the
 * last-area, permit and budget sections. All of these steps share the fragment's fields, so
 * getListEventosEnCursoAndProximos must fill the two event lists before any adapter, scroll or
 * no-data method reads them. Deletions come in through deleteProximoEventoFuturo, which edits both
 * the full list and the adapter's filtered list.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.DialogUtil;
import com.weldarel.dianary.Activity.Adapters.EventosEnCursoAdapter;
import com.weldarel.dianary.Activity.Adapters.ProximosEventosAdapter;
import com.weldarel.dianary.Activity.AddPresupuestoActivity;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.DetallePresupuestoActivity;
import com.weldarel.dianary.Activity.Dialogs.PresupuestoPerfilOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.UltimoCotoOpcionesDialog;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.EventoFuturoComparator;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.TipoServicioApp;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Uses the context, activity, controlador, dataManager and perfilCazador fields, which this class
 * assigns but does not declare, so they are inherited from HomeFragment. It also calls the static
 * HomeFragment.filtrarAnuncios to pick the ads.
 */
public class PlanificarFragment extends HomeFragment implements Serializable {

    public static final String TAG = "PlanificarFragment";

    /**
     * Placeholder shown in place of the in-progress list when that list is empty or forced empty;
     * checkNoDataEventosEnCurso switches between the two.
     */
    private ScrollView noDataEventosEnCurso;
    /**
     * Placeholder for the upcoming list, switched by checkNoDataProximosEventos, including calls
     * made through updateNoDataProximosEventos.
     */
    private ScrollView noDataProximosEventos;
    private RecyclerView lvEventosEnCurso;
    private EventosEnCursoAdapter eventosEnCursoAdapter;
    private RecyclerView lvProximosEventos;
    private ProximosEventosAdapter proximosEventosAdapter;
    /**
     * getListEventosEnCursoAndProximos replaces both lists with new objects on every call and
     * never leaves them null. Any adapter built before that call still holds the old objects.
     */
    private ArrayList<EventoFuturo> listEventosEnCurso;
    private ArrayList<EventoFuturo> listProximosEventos;
    private SearchView searchView;

    private ImageView btnInfoPermisos;
    private ImageView btnInfoEventosEnCurso;
    private ImageView btnInfoProximosEventos;
    private LinearLayout lyPlanificar;
    private ProgressBar pbPlanificar;
    /**
     * Raw list taken from the home activity, deleted entries included; it is only read while
     * partitioning.
     */
    private ArrayList<EventoFuturo> listEventosFuturos;
    private TextView txtEventosEnCursoTitle;
    private TextView txtEmpezarEventoBoton;
    private TextView txtProximosEventosTitle;
    private TextView txtSeeCalendarBoton;
    private TextView txtPlanificarEventoBoton;
    /**
     * ahora is the instant the scroll targets are measured against and is refreshed on each
     * onResume. year is set only in onCreateView and labels the budget.
     */
    private Calendar calendar;
    private Date ahora;
    private int year;
    private ImageView btnOpcionesPresupuesto;
    private TextView txtPresupuestoTitle;
    private TextView txtPresupuestoDisponible;
    private TextView txtPresupuestoGastado;
    private TextView txtPresupuestoTotal;
    private TextView txtPresupuestoGastadoVsDisponible;
    private LinearLayout layAddPresupuestoBoton;
    private LinearLayout layVerPermisos;

    private ImageView btnOpcionesUltimoCoto;
    private LinearLayout lyUltimoCotoBoton;
    private TextView txtUltimoCoto;
    private TextView txtUltimoCotoBoton;
    private LinearLayout lyUltimoCoto;
    private TextView txtUltimoCotoMapaOffline;
    private LinearLayout lyUltimoCotoMapaOffline;
    private ImageView imgUltimoCoto;
    private ImageView imgUltimoCotoMapaOffline;
    private TextView txtPermisosTitle;
    private LinearLayout layArrendamientos;
    private LinearLayout layPrecintos;
    private LinearLayout layAcciones;
    private LinearLayout layPresupuesto;
    private LinearLayout lyVerPresupuesto;
    private LinearLayout lyComprarPlan;
    private TextView txtPresupuestoNoInfo;
    private LinearLayout layDineroTotal;
    private LinearLayout layNoHayPresupuesto;

    /**
     * Assigned in onResume; while it is null, setUltimoCoto skips the downloaded-tiles lookup.
     */
    private MapTilesDbHelper mapTilesDbHelper;

    /** A side menu that shows a count on one of its entries. The home gives this tab none, so no badge is drawn. */
    public interface DrawerConBadges { void setBadgeAt(int posicion, int cantidad); }
    public DrawerConBadges drawer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach has already attached the fragment to its host, so these require calls
        // have a host to return. onCreateView and onResume assign both fields again anyway.
        this.context = requireContext();
        this.activity = requireActivity();
        if (context instanceof Activity) {
            // Si el contexto recibido es una actividad, se usa como activity
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by the superclass is ignored; this fragment inflates its own layout
        // below.
        super.onCreateView(inflater, container, savedInstanceState);
        View view;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_planificar, container, false);

        // The controller is a singleton, so each view creation picks up its current data manager.
        // The profile comes from the home activity when there is one, otherwise from stored data.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
        if ((NewHomeActivity) activity != null) {
            perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        } else {
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        lyPlanificar = view.findViewById(R.id.ly_fragment_planificar);
        pbPlanificar = view.findViewById(R.id.pb_fragment_planificar);
        // The progress bar stays visible through view setup; onResume hides it once every section
        // has been painted.
        if (pbPlanificar != null) {
            pbPlanificar.setVisibility(View.VISIBLE);
        }

        // Uses the app's own time zone so the now instant and the year match what the rest of the
        // app shows.
        calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        ahora = calendar.getTime();
        year = calendar.get(Calendar.YEAR);

        btnInfoPermisos = view.findViewById(R.id.btn_info_mis_permisos);
        btnOpcionesPresupuesto = view.findViewById(R.id.btn_presupuesto_opciones);
        txtEventosEnCursoTitle = view.findViewById(R.id.txt_mis_eventos_en_curso_title);
        txtEmpezarEventoBoton = view.findViewById(R.id.txt_emprezar_evento_boton);
        btnInfoEventosEnCurso = view.findViewById(R.id.btn_info_eventos_en_curso);
        txtProximosEventosTitle = view.findViewById(R.id.txt_mis_proximos_eventos_title);
        txtSeeCalendarBoton = view.findViewById(R.id.txt_see_calendar_boton);
        txtPlanificarEventoBoton = view.findViewById(R.id.txt_planificar_evento_boton);
        btnInfoProximosEventos = view.findViewById(R.id.btn_info_proximos_eventos);

        lyUltimoCoto = view.findViewById(R.id.layUltimoCoto);
        btnOpcionesUltimoCoto = view.findViewById(R.id.btn_perfil_ultimo_coto_opciones);
        lyUltimoCotoBoton = view.findViewById(R.id.ly_perfil_ultimo_coto_boton);

        imgUltimoCoto = view.findViewById(R.id.img_perfil_ultimo_coto);
        txtUltimoCoto = view.findViewById(R.id.txt_perfil_ultimo_coto);
        lyUltimoCotoMapaOffline = view.findViewById(R.id.lay_perfil_ultimo_coto_mapa_offline);
        imgUltimoCotoMapaOffline = view.findViewById(R.id.img_perfil_ultimo_coto_mapa_offline);
        txtUltimoCotoMapaOffline = view.findViewById(R.id.txt_perfil_ultimo_coto_mapa_offline);
        txtUltimoCotoBoton = view.findViewById(R.id.txt_perfil_ultimo_coto_boton);

        txtPermisosTitle = view.findViewById(R.id.txt_perfil_permisos_title);
        layArrendamientos = view.findViewById(R.id.layArrendamientos);
        layPrecintos = view.findViewById(R.id.layPrecintos);
        layAcciones = view.findViewById(R.id.layAcciones);
        layVerPermisos = view.findViewById(R.id.layVerPermisos);

        txtPresupuestoTitle = view.findViewById(R.id.txt_perfil_presupuesto_title);
        txtPresupuestoDisponible = view.findViewById(R.id.txt_perfil_presupuesto_verde);
        txtPresupuestoGastado = view.findViewById(R.id.txt_perfil_presupuesto_rojo);
        txtPresupuestoTotal = view.findViewById(R.id.txt_perfil_presupuesto_total);
        txtPresupuestoGastadoVsDisponible = view.findViewById(R.id.txt_perfil_presupuesto_texto);
        txtPresupuestoNoInfo = view.findViewById(R.id.txt_presupuesto_null_info);

        layPresupuesto = view.findViewById(R.id.layout_presupuesto);
        lyVerPresupuesto = view.findViewById(R.id.layout_ver_presupuesto);
        layAddPresupuestoBoton = view.findViewById(R.id.ly_add_presupuesto_boton);
        layDineroTotal = view.findViewById(R.id.layout_perfil_presupuesto_importe);
        layNoHayPresupuesto = view.findViewById(R.id.layout_perfil_presupuesto_texto);
        // Needs perfilCazador to decide whether ads are shown, so it must run after the profile is
        // loaded above.
        setPublicidad(view);

        initPresupuesto(view);
        initPermisos(view);

        // Placeholder count of 0; onResume replaces it with the real size of the in-progress list.
        txtEventosEnCursoTitle.setText(getString(R.string.perfil_mis_eventos_en_curso_title, 0));
        // The start-event button gets a listener and is shown only while the controller is neither
        // recording nor waiting for results. This is checked once, when the view is created.
        if (controlador != null && !controlador.isRecordingOrWaitingResults()) {
            txtEmpezarEventoBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent intent = new Intent(context, NewEventActivity.class);
                    intent.putExtra("empezarEvento", Boolean.TRUE);
                    // REORDER_TO_FRONT brings an already running NewEventActivity to the front of
                    // the task instead of stacking a second copy. Only the boolean extra differs
                    // from the plan-event button below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            });
            txtEmpezarEventoBoton.setVisibility(View.VISIBLE);
        } else {
            txtEmpezarEventoBoton.setVisibility(View.GONE);
        }
        // Info buttons only show a long toast that explains their section.
        btnInfoEventosEnCurso.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mis_eventos_en_curso_info, Toast.LENGTH_LONG).show();
            }
        });
        txtProximosEventosTitle.setText(getString(R.string.perfil_mis_proximos_eventos_title, 0));
        btnInfoProximosEventos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mis_proximos_eventos_info, Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same recording check as the start button. The calendar and plan-event buttons
        // are hidden together when the check fails.
        if (controlador != null && !controlador.isRecordingOrWaitingResults()) {
            txtSeeCalendarBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    GlobalCustomUtil.goToCalendar(context);
                }
            });
            txtPlanificarEventoBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent intent = new Intent(context, NewEventActivity.class);
                    intent.putExtra("planificarEvento", Boolean.TRUE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            });

            txtSeeCalendarBoton.setVisibility(View.VISIBLE);
            txtPlanificarEventoBoton.setVisibility(View.VISIBLE);
        } else {
            txtSeeCalendarBoton.setVisibility(View.GONE);
            txtPlanificarEventoBoton.setVisibility(View.GONE);
        }

        // Both placeholders are looked up before the checkNoData calls below, which do nothing
        // when their placeholder is null.
        noDataEventosEnCurso = view.findViewById(R.id.lvNoDataEventosEnCurso);
        noDataProximosEventos = view.findViewById(R.id.lvNoDataProximosEventos);

        // Must run before the adapters are built, because each adapter is handed the list field
        // that this call fills.
        getListEventosEnCursoAndProximos();

        lvEventosEnCurso = view.findViewById(R.id.lvEventosEnCurso);
        // The in-progress adapter and layout manager; onResume replaces the adapter with one bound
        // to the freshly built list.
        eventosEnCursoAdapter = new EventosEnCursoAdapter(activity, listEventosEnCurso);
        RecyclerView.LayoutManager layoutManagerEventosEnCurso =
                new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        lvEventosEnCurso.setLayoutManager(layoutManagerEventosEnCurso);
        lvEventosEnCurso.setAdapter(eventosEnCursoAdapter);

        lvProximosEventos = view.findViewById(R.id.lvProximosEventos);
        // The upcoming list gets its own adapter and layout manager; the final constructor
        // argument differs from the in-progress one.
        proximosEventosAdapter = new ProximosEventosAdapter(activity, listProximosEventos);
        RecyclerView.LayoutManager layoutManagerProximosEventos =
                new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        lvProximosEventos.setLayoutManager(layoutManagerProximosEventos);
        lvProximosEventos.setAdapter(proximosEventosAdapter);

        // With every flag false, the empty check is active, nothing is forced and no scroll is
        // done. For example, an empty in-progress list shows its placeholder and hides the
        // RecyclerView.
        checkNoDataEventosEnCurso(listEventosEnCurso, false, false, false);
        checkNoDataProximosEventos(listProximosEventos, false, false, false);
        searchView = view.findViewById(R.id.searchViewMain);
        if (searchView != null) {
            // Sets the keyboard's action key to search for this query field.
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves the submit to SearchView's default handling;
                    // filtering happens on each text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filtrado
                    if (proximosEventosAdapter != null && proximosEventosAdapter.getProximosEventosFilter() != null) {
                        ((NewHomeActivity) activity).setTextQueryPlanificar(newText);
                        // The query is saved in the home activity and applied only when the
                        // upcoming adapter exposes a filter.
                        proximosEventosAdapter.getProximosEventosFilter().filter(newText);
                    }
                    // The in-progress list is filtered by the same text, independently of the
                    // upcoming list.
                    if (eventosEnCursoAdapter != null && eventosEnCursoAdapter.getEventosEnCursoFilter() != null) {
                        eventosEnCursoAdapter.getEventosEnCursoFilter().filter(newText);
                    }

                    return false;
                }
            });
            // Resets the query to empty without submitting it.
            searchView.setQuery("", false);
        }

        btnInfoPermisos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(context, R.string.perfil_mi_caza_info, Toast.LENGTH_LONG).show();
            }
        });
        btnOpcionesPresupuesto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Every budget and permit handler below checks hasPermissionDumb first and stops
                // silently when it returns false.
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                // A total of 0 is how this class detects that no budget exists (pintarPresupuesto
                // uses the same test), so the user is told to create one instead of getting the
                // options dialog.
                if (perfilCazador.getPresupuestoImporteTotal() == 0) {
                    Toasty.warning(context, R.string.toast_primero_crea_un_presupuesto, Toast.LENGTH_LONG).show();
                } else {
                    PresupuestoPerfilOpcionesDialog presupuestoPerfilOpcionesDialog = new PresupuestoPerfilOpcionesDialog(perfilCazador, context);
                    presupuestoPerfilOpcionesDialog.show();
                }
            }
        });
        layArrendamientos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Context context = getContext();
                    if (context == null) {
                        Log.d(TAG, "doInBackground. Context is NULL");
                        return;
                    }
                    Dialog myDialog = DialogUtil.getDefaultCustomDialog(context, R.string.dialog_cargando_general, context, "", true);
                    if (!activity.isFinishing()) {
                        myDialog.show();
                    }
                    if (GlobalCustomUtil.areCookiesAccepted(context)) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.d(TAG, "doInBackground. activity is NULL");
                            return;
                        }
                        NewHomeActivity newHomeActivity = (NewHomeActivity) activity;
                        newHomeActivity.goToPermisosActivity(TipoServicioApp.ARRENDAMIENTOS);
                    } else {
                        if (!activity.isFinishing()) {
                            Toasty.info(context, R.string.toast_listado_permisos_acepta_cookies, Toast.LENGTH_SHORT).show();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            if (!activity.isFinishing()) {
                                myDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
        layArrendamientos.setOnClickListener(new PlanificarClickListener(this));
        // Opens the permit list for PRECINTOS. The steps are the permission gate, the online and
        // server check, a loading dialog, the cookie check, and then navigation through the home
        // activity.
        layPrecintos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // getContext returns null once the fragment is detached, so the handler stops
                    // there. This local variable shadows the field for the rest of the block.
                    Context context = getContext();
                    if (context == null) {
                        Log.d(TAG, "doInBackground. Context is NULL");
                        return;
                    }
                    // The loading dialog is shown only while the activity is not finishing, so no
                    // window is attached to an activity that is going away.
                    Dialog myDialog = DialogUtil.getDefaultCustomDialog(context, R.string.dialog_cargando_general, context, "", true);
                    if (!activity.isFinishing()) {
                        myDialog.show();
                    }
                    // Permit screens open only after cookies have been accepted; otherwise an info
                    // toast is shown and the loading dialog is closed.
                    if (GlobalCustomUtil.areCookiesAccepted(context)) {
                        // This local variable shadows the activity field; getActivity is null
                        // after detach, and in that case the dialog is closed before returning.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.d(TAG, "doInBackground. activity is NULL");
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            return;
                        }
                        // The cast requires the host to be NewHomeActivity, which performs the
                        // actual navigation.
                        NewHomeActivity newHomeActivity = (NewHomeActivity) activity;
                        newHomeActivity.goToPermisosActivity(TipoServicioApp.PRECINTOS);
                        // The loading dialog is closed right after navigation is requested, and
                        // only while the activity is not finishing.
                        if (myDialog.isShowing() && !activity.isFinishing()) {
                            myDialog.dismiss();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            Toasty.info(context, R.string.toast_listado_permisos_acepta_cookies, Toast.LENGTH_SHORT).show();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            if (!activity.isFinishing()) {
                                myDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
        // Same flow as the PRECINTOS row, but it opens the permit list for ACCIONES_CINEGETICAS.
        layAcciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Context context = getContext();
                    if (context == null) {
                        Log.d(TAG, "doInBackground. Context is NULL");
                        return;
                    }
                    Dialog myDialog = DialogUtil.getDefaultCustomDialog(context, R.string.dialog_cargando_general, context, "", true);
                    if (!activity.isFinishing()) {
                        myDialog.show();
                    }
                    if (GlobalCustomUtil.areCookiesAccepted(context)) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.d(TAG, "doInBackground. activity is NULL");
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            return;
                        }
                        NewHomeActivity newHomeActivity = (NewHomeActivity) activity;
                        newHomeActivity.goToPermisosActivity(TipoServicioApp.ACCIONES_CINEGETICAS);
                        if (myDialog.isShowing() && !activity.isFinishing()) {
                            myDialog.dismiss();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            Toasty.info(context, R.string.toast_listado_permisos_acepta_cookies, Toast.LENGTH_SHORT).show();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            if (!activity.isFinishing()) {
                                myDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
        // Same flow again, except goToPermisosActivity receives null instead of a service type.
        layVerPermisos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    return;
                }
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Context context = getContext();
                    if (context == null) {
                        Log.d(TAG, "doInBackground. Context is NULL");
                        return;
                    }
                    Dialog myDialog = DialogUtil.getDefaultCustomDialog(context, R.string.dialog_cargando_general, context, "", true);
                    if (!activity.isFinishing()) {
                        myDialog.show();
                    }
                    if (GlobalCustomUtil.areCookiesAccepted(context)) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.d(TAG, "doInBackground. activity is NULL");
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            return;
                        }
                        NewHomeActivity newHomeActivity = (NewHomeActivity) activity;
                        newHomeActivity.goToPermisosActivity(null);
                        if (myDialog.isShowing() && !activity.isFinishing()) {
                            myDialog.dismiss();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            Toasty.info(context, R.string.toast_listado_permisos_acepta_cookies, Toast.LENGTH_SHORT).show();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            if (!activity.isFinishing()) {
                                myDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Paints the budget card from the profile's total, spent and available amounts. It chooses
     * between the no-budget layout (total 0) and a two-colour bar whose segment weights come from
     * percentages of the total. It returns without painting when there is no profile.
     */
    private void pintarPresupuesto() {
        if (perfilCazador == null) {
            return;
        }
        String moneda = perfilCazador.getMonedaAbreviatura();

        // The title uses the year captured in onCreateView, not the current one.
        txtPresupuestoTitle.setText(getString(R.string.perfil_presupuesto, year));

        float presupuestoTotal = perfilCazador.getPresupuestoImporteTotal();
        // When the hide-finance-numbers setting is on, the amounts are replaced by the placeholder
        // strings, which still include the currency abbreviation.
        if (!controlador.getDataManager().getHideFinanceNumbers(context)) {
            txtPresupuestoTotal.setText(getString(R.string.cell_detalle_presupuesto_presupuestado, GlobalCustomUtil.getNumberFormat(context, 2, presupuestoTotal) + " " + moneda));
            txtPresupuestoGastado.setText(GlobalCustomUtil.getNumberFormat(context, 2, perfilCazador.getPresupuestoGastado()) + " " + moneda);
            txtPresupuestoDisponible.setText(GlobalCustomUtil.getNumberFormat(context, 2, perfilCazador.getPresupuestoDisponible()) + " " + moneda);
        } else {
            txtPresupuestoTotal.setText(context.getString(R.string.cell_detalle_presupuesto_presupuestado, getString(R.string.txt_presupuesto_null_total, moneda)));
            txtPresupuestoGastado.setText(getString(R.string.txt_presupuesto_null_gastado, moneda));
            txtPresupuestoDisponible.setText(getString(R.string.txt_presupuesto_null_disponible, moneda));
        }

        // No budget: hide the amount row, show the explanatory text for the year, and offer the
        // add button.
        if (presupuestoTotal == 0) {
            layDineroTotal.setVisibility(View.GONE);
            layNoHayPresupuesto.setVisibility(View.VISIBLE);
            txtPresupuestoNoInfo.setText(getString(R.string.txt_presupuesto_null_info, String.valueOf(year)));

            // Grey backgrounds and placeholder texts overwrite whatever the hide-numbers branch
            // above set, so with no budget no amounts are ever shown.
            txtPresupuestoDisponible.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_gris_claro_parcial);
            txtPresupuestoGastado.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_gris_oscuro_parcial);
            txtPresupuestoDisponible.setText(getString(R.string.txt_presupuesto_null_disponible, moneda));
            txtPresupuestoGastado.setText(getString(R.string.txt_presupuesto_null_gastado, moneda));

            // Fixed weights of 31 and 69 draw a sample bar; LinearLayout shares out the leftover
            // width in proportion to the weights.
            LinearLayout.LayoutParams paramsVerde = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 31.0f);
            LinearLayout.LayoutParams paramsRojo = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 69.0f);

            txtPresupuestoDisponible.setLayoutParams(paramsVerde);
            txtPresupuestoGastado.setLayoutParams(paramsRojo);
            layAddPresupuestoBoton.setVisibility(View.VISIBLE);
            // Tapping the card opens AddPresupuestoActivity after the permission gate and the
            // online check. This listener is set only in this branch.
            layPresupuesto.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                        return;
                    }
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog is shown while the activity starts and is closed
                        // afterwards, unless the activity is finishing by then.
                        Dialog myDialog = DialogUtil.getDefaultCustomDialog(context, R.string.dialog_cargando_general, context, "", true);
                        if (!requireActivity().isFinishing()) {
                            myDialog.show();
                        }

                        Intent intent = new Intent(context, AddPresupuestoActivity.class);
                        checkFragmentAndReloadIfRequired();
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                        if (myDialog != null && myDialog.isShowing()) {
                            if (requireActivity().isFinishing()) {
                                return;
                            }
                            myDialog.dismiss();
                        }
                    }
                }
            });

        } else {
            // A budget exists: show the amounts, and hide the no-budget text and the add button.
            layDineroTotal.setVisibility(View.VISIBLE);
            layNoHayPresupuesto.setVisibility(View.GONE);
            layAddPresupuestoBoton.setVisibility(View.GONE);

            // Los porcentajes se usan como pesos de la barra verde (disponible) y roja (gastado)
            float porcentajeVerde = perfilCazador.getPresupuestoDisponible() * 100 / presupuestoTotal;
            // For example, a total of 1000 with 250 available and 750 spent gives weights of 25
            // (green) and 75 (red).
            float porcentajeRojo = perfilCazador.getPresupuestoGastado() * 100 / presupuestoTotal;
            // Nothing left, for example 0 or a negative amount available: the green segment is
            // hidden and red takes the whole bar with its full rounded background. Red's weight
            // becomes 1, so the second check cannot also fire.
            if (porcentajeVerde <= 0) {
                txtPresupuestoDisponible.setText("");
                txtPresupuestoDisponible.setVisibility(View.GONE);
                txtPresupuestoGastado.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_rojo_total);
                porcentajeVerde = 0;
                porcentajeRojo = 1;
            } else {
                txtPresupuestoDisponible.setVisibility(View.VISIBLE);
                txtPresupuestoGastado.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_rojo_parcial);
            }
            // Nothing spent: the red segment is hidden and green gets weight 1 with its full
            // rounded background.
            if (porcentajeRojo == 0) {
                txtPresupuestoGastado.setText("");
                txtPresupuestoGastado.setVisibility(View.GONE);
                txtPresupuestoDisponible.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_verde_total);
                porcentajeVerde = 1;
            } else {
                txtPresupuestoGastado.setVisibility(View.VISIBLE);
                txtPresupuestoDisponible.setBackgroundResource(R.drawable.fondo_redondeado_detalle_presupuesto_verde_parcial);
            }

            // Because weights are relative, 25 and 75 split the bar the same way 0.25 and 0.75
            // would.
            LinearLayout.LayoutParams paramsVerde = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, porcentajeVerde);
            LinearLayout.LayoutParams paramsRojo = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, porcentajeRojo);

            txtPresupuestoDisponible.setLayoutParams(paramsVerde);
            txtPresupuestoGastado.setLayoutParams(paramsRojo);

            // With a budget, the detail screen opens from this inner layout after the permission
            // gate only, with no online check.
            lyVerPresupuesto.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                        return;
                    }
                    Intent intent = new Intent(context, DetallePresupuestoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Splits the home activity's future events into in-progress and upcoming lists, skipping
     * deleted entries, and sorts each one. Both lists are always new objects, and they stay empty
     * when the source is null or empty.
     */
    private void getListEventosEnCursoAndProximos() {
        listEventosFuturos = ((NewHomeActivity) activity).getEventosFuturos();
        listEventosEnCurso = new ArrayList<>();
        listProximosEventos = new ArrayList<>();
        // The two comparators differ only in their two constructor flags; each list is sorted with
        // its own.
        EventoFuturoComparator eventoFuturoComparatorEnCurso = new EventoFuturoComparator(true, false);
        EventoFuturoComparator eventoFuturoComparatorProximos = new EventoFuturoComparator(false, true);

        if (listEventosFuturos != null && !listEventosFuturos.isEmpty()) {
            for (EventoFuturo eventoFuturo : listEventosFuturos) {
                if (eventoFuturo.isDeleted()) {
                    continue;
                }
                // Los estados 6, 7 y 8 se muestran como eventos en curso
                if (eventoFuturo.getEstadoEventoId() == 6 || eventoFuturo.getEstadoEventoId() == 7 || eventoFuturo.getEstadoEventoId() == 8) {
                    listEventosEnCurso.add(eventoFuturo);
                } else {
                    listProximosEventos.add(eventoFuturo);
                }
            }
            if (listEventosEnCurso != null && !listEventosEnCurso.isEmpty()) {
                Collections.sort(listEventosEnCurso, eventoFuturoComparatorEnCurso);
            }
            if (listProximosEventos != null && !listProximosEventos.isEmpty()) {
                Collections.sort(listProximosEventos, eventoFuturoComparatorProximos);
            }
        }
    }

    /**
     * Counts events from the start of the upcoming list whose start date is after now, and stops
     * at the first one with no start or a start not after now. For example, starts of +3 days, +1
     * day and -2 days give 2. If every event starts in the future, the result equals the list
     * size.
     */
    private int getPositionAhoraInProximosEventos() {
        int position = 0;
        if (listProximosEventos != null && !listProximosEventos.isEmpty()) {
            for (EventoFuturo eventoFuturo : listProximosEventos) {
                if (eventoFuturo.getDesde() != null && ahora.before(eventoFuturo.getDesde())) {
                    position++;
                } else {
                    return position;
                }
            }
            return position;
        }
        return position;
    }

    /**
     * Shows the placeholder and hides the list when forzarSinDatos is true, or when the empty
     * check is active and the list is non-null with size 0. Otherwise it shows the list and
     * optionally scrolls to the first in-progress event. A null list with the check active counts
     * as not empty. If the placeholder view is missing, nothing changes.
     */
    private void checkNoDataEventosEnCurso(List<EventoFuturo> list, boolean forzarSinDatos, boolean noComprobarVacio, boolean scrollToEnCurso) {
        if (noDataEventosEnCurso != null) {
            if (forzarSinDatos || (!noComprobarVacio && list != null && list.size() == 0)) {
                if (noDataEventosEnCurso != null) {
                    noDataEventosEnCurso.setVisibility(View.VISIBLE);
                }
                if (lvEventosEnCurso != null) {
                    lvEventosEnCurso.setVisibility(View.GONE);
                }
            } else {
                if (noDataEventosEnCurso != null) {
                    noDataEventosEnCurso.setVisibility(View.GONE);
                }
                if (lvEventosEnCurso != null) {
                    lvEventosEnCurso.setVisibility(View.VISIBLE);
                }
                if (scrollToEnCurso) {
                    scrollToEnCurso();
                }
            }
        }
    }

    /**
     * Same rule for the upcoming list. A true noComprobarVacio with forzarSinDatos false always
     * shows the list; the optional scroll targets the running event or now.
     */
    private void checkNoDataProximosEventos(List<EventoFuturo> list, boolean forzarSinDatos, boolean noComprobarVacio, boolean scrollToEventoProgramadoOrAhora) {
        if (noDataProximosEventos != null) {
            if (forzarSinDatos || (!noComprobarVacio && list != null && list.size() == 0)) {
                if (noDataProximosEventos != null) {
                    noDataProximosEventos.setVisibility(View.VISIBLE);
                }
                if (lvProximosEventos != null) {
                    lvProximosEventos.setVisibility(View.GONE);
                }
            } else {
                if (noDataProximosEventos != null) {
                    noDataProximosEventos.setVisibility(View.GONE);
                }
                if (lvProximosEventos != null) {
                    lvProximosEventos.setVisibility(View.VISIBLE);
                }
                if (scrollToEventoProgramadoOrAhora) {
                    scrollToEventoProgramadoOrAhora();
                }
            }
        }
    }

    public void checkFragmentAndReloadIfRequired() {
    }

    /**
     * Reloads everything that can change while the tab is hidden: the controller references, now,
     * the profile and the event lists. It then rebuilds the adapters and repaints each section.
     */
    @Override
    public void onResume() {
        super.onResume();
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();

        // ahora is refreshed on every resume so both scroll targets are relative to the current
        // time.
        calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        ahora = calendar.getTime();

        if (pbPlanificar != null) {
            pbPlanificar.setVisibility(View.VISIBLE);
        }

        if ((NewHomeActivity) activity != null) {
            perfilCazador = ((NewHomeActivity) activity).getPerfilCazador();
        } else {
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        // Must be assigned before setUltimoCoto below, which uses it to mark areas whose map tiles
        // are downloaded.
        mapTilesDbHelper = MapTilesDbHelper.getInstance(context);

        // getListEventosEnCursoAndProximos creates new list objects, so the adapters are rebuilt
        // here with those lists.
        if ((NewHomeActivity) activity != null) {
            getListEventosEnCursoAndProximos();
            eventosEnCursoAdapter = new EventosEnCursoAdapter(activity, listEventosEnCurso);
            lvEventosEnCurso.setAdapter(eventosEnCursoAdapter);
            proximosEventosAdapter = new ProximosEventosAdapter(activity, listProximosEventos);
            lvProximosEventos.setAdapter(proximosEventosAdapter);

            // Titles show the sizes of the full lists, not of any filtered view.
            if (txtEventosEnCursoTitle != null) {
                if (listEventosEnCurso != null) {
                    txtEventosEnCursoTitle.setText(getString(R.string.perfil_mis_eventos_en_curso_title, listEventosEnCurso.size()));
                } else {
                    txtEventosEnCursoTitle.setText(getString(R.string.perfil_mis_eventos_en_curso_title, 0));
                }
            }
            // Each scroll runs after its adapter is set, so the positions refer to the new list.
            scrollToEnCurso();

            if (txtProximosEventosTitle != null) {
                if (listProximosEventos != null) {
                    txtProximosEventosTitle.setText(getString(R.string.perfil_mis_proximos_eventos_title, listProximosEventos.size()));
                } else {
                    txtProximosEventosTitle.setText(getString(R.string.perfil_mis_proximos_eventos_title, 0));
                }
            }
            scrollToEventoProgramadoOrAhora();
        }
        // These three run after the profile is reloaded above, and each reads the current
        // perfilCazador or home activity state.
        setUltimoCoto();
        setMisPermisosVigentes();
        pintarPresupuesto();

        // Hidden only after every section has been painted; it was made visible at the start of
        // this method.
        if (pbPlanificar != null) {
            pbPlanificar.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the in-progress list to the first event with status 6. When there is none, position
     * ends at the list size and is clamped to the last index. For example, statuses 7, 8, 6, 7
     * give position 2, while 7, 8 give position 2, clamped to 1.
     */
    private void scrollToEnCurso() {
        // Posición del primer evento con estado 6, o la última si no hay ninguno
        int position = 0;
        if (listEventosEnCurso != null && !listEventosEnCurso.isEmpty()) {
            for (EventoFuturo eventoEnCurso : listEventosEnCurso) {
                if (eventoEnCurso.getEstadoEventoId() == 6) {
                    break;
                } else {
                    position++;
                }
            }
        }
        // The clamp keeps the target within the list when the loop runs off the end.
        if (position >= listEventosEnCurso.size() - 1) {
            lvEventosEnCurso.scrollToPosition(listEventosEnCurso.size() - 1);
        } else {
            lvEventosEnCurso.scrollToPosition(position);
        }
    }

    /**
     * Prefers the first upcoming event that is running now, meaning now is strictly between its
     * start and end. Otherwise it uses getPositionAhoraInProximosEventos. Both results are clamped
     * to the last index, and nothing happens for an empty list.
     */
    private void scrollToEventoProgramadoOrAhora() {
        if (listProximosEventos != null && !listProximosEventos.isEmpty()) {
            int positionEventoEnCurso = -1;
            boolean encontrado = false;
            for (EventoFuturo eventoFuturo : listProximosEventos) {
                // The index is incremented before the test, so after a break it points at the
                // matching event.
                positionEventoEnCurso++;
                if (eventoFuturo.getDesde() != null && eventoFuturo.getHasta() != null
                        && ahora.after(eventoFuturo.getDesde()) && ahora.before(eventoFuturo.getHasta())) {
                    encontrado = true;
                    break;
                }
            }
            if (encontrado) {
                if (positionEventoEnCurso >= listProximosEventos.size() - 1) {
                    lvProximosEventos.scrollToPosition(listProximosEventos.size() - 1);
                } else {
                    lvProximosEventos.scrollToPosition(positionEventoEnCurso);
                }
            } else {
                // No running event: for example, starts of +3, +1 and -2 days give 2. A list of 3
                // where every event is still ahead gives 3, which is clamped to 2.
                int positionAhora = getPositionAhoraInProximosEventos();
                if (positionAhora >= listProximosEventos.size() - 1) {
                    lvProximosEventos.scrollToPosition(listProximosEventos.size() - 1);
                } else {
                    lvProximosEventos.scrollToPosition(positionAhora);
                }
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Paints the last-area card from the home activity's last area. The card is greyed while
     * recording, waiting for results or drawing. It has options or continue-boundary actions when
     * an area exists, and a shortcut to the areas tab when none does.
     */
    private void setUltimoCoto() {

        Coto ultimoCoto = ((NewHomeActivity) activity).getUltimoCoto();

        if (lyUltimoCoto != null) {
            if (controlador.isRecordingOrWaitingResultsOrDrawing()) {
                lyUltimoCoto.setBackgroundResource(R.drawable.borde_redondeado_sombra_card_grey);
            } else {
                lyUltimoCoto.setBackgroundResource(R.drawable.borde_redondeado_sombra_card);
            }
        } else {
            Log.d(TAG, "lyUltimoCoto ES NULL");
        }
        if (ultimoCoto != null) {

            imgUltimoCoto.setVisibility(View.VISIBLE);

            // A missing or invalid name is shown as a dash.
            if (TextoUtil.isTextoValido(ultimoCoto.getNombre())) {
                txtUltimoCoto.setText(ultimoCoto.getNombre());
            } else {
                txtUltimoCoto.setText("-");
            }
            // Without a unit, setTextSize is in scaled pixels, so 18 follows the user's font
            // scale.
            txtUltimoCoto.setTextSize(18);

            // Downloaded tiles only ever set the offline flag to true; it is never cleared here.
            if (mapTilesDbHelper != null) {
                MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, ultimoCoto.getCotoId());
                if (mapTiles != null && mapTiles.isDownloaded()) {
                    ultimoCoto.setMapaOffline(true);
                }
            }

            // Picks the icon, colour and text for the offline-map badge.
            if (ultimoCoto.isMapaOffline()) {
                imgUltimoCotoMapaOffline.setImageResource(R.mipmap.map_offline_v);
                txtUltimoCotoMapaOffline.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
                txtUltimoCotoMapaOffline.setText(R.string.cell_coto_mapa_offline);
            } else {
                imgUltimoCotoMapaOffline.setImageResource(R.mipmap.map_offline_r);
                txtUltimoCotoMapaOffline.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
                txtUltimoCotoMapaOffline.setText(R.string.cell_coto_mapa_no_offline);
            }
            lyUltimoCotoMapaOffline.setVisibility(View.VISIBLE);

            // While a boundary recording exists, the options button continues that recording
            // instead of opening the options dialog.
            if (controlador.getCurrentBoundaryRecording() != null) {
                txtUltimoCotoBoton.setText(getString(R.string.perfil_ultimo_coto_boton_continuar_linde));
                txtUltimoCotoBoton.setTextColor(context.getColor(R.color.toastySuccessTextColor));
                btnOpcionesUltimoCoto.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        ((NewHomeActivity) context).goToHuntingareaBoundaryActivity();
                    }
                });
            } else {
                txtUltimoCotoBoton.setText(getString(R.string.perfil_ultimo_coto_boton_opciones));
                txtUltimoCotoBoton.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                // With no boundary recording, the options dialog is refused with a warning while
                // the controller is recording, waiting or drawing.
                btnOpcionesUltimoCoto.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (controlador.isRecordingOrWaitingResultsOrDrawing()) {
                            Toasty.warning(context, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                        } else {
                            UltimoCotoOpcionesDialog ultimoCotoOpcionesDialog = new UltimoCotoOpcionesDialog(ultimoCoto, context);
                            ultimoCotoOpcionesDialog.show();
                        }
                    }
                });
            }
            btnOpcionesUltimoCoto.setVisibility(View.VISIBLE);
            // The whole button row opens the same options dialog, behind the same busy check.
            lyUltimoCotoBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (controlador.isRecordingOrWaitingResultsOrDrawing()) {
                        Toasty.warning(context, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    } else {
                        UltimoCotoOpcionesDialog ultimoCotoOpcionesDialog = new UltimoCotoOpcionesDialog(ultimoCoto, context);
                        ultimoCotoOpcionesDialog.show();
                    }
                }
            });
        } else {
            // No last area: the image, options button and offline badge are hidden, and the button
            // switches the home activity to the areas fragment.
            imgUltimoCoto.setVisibility(View.GONE);
            txtUltimoCoto.setText(getString(R.string.perfil_ultimo_coto_no_hay));
            txtUltimoCoto.setTextColor(context.getColor(R.color.second_color));
            txtUltimoCotoBoton.setText(getString(R.string.perfil_ultimo_coto_boton_ver_cotos));
            btnOpcionesUltimoCoto.setVisibility(View.GONE);
            lyUltimoCotoMapaOffline.setVisibility(View.GONE);
            // setFragment is called before showFragment, both with the same tag.
            lyUltimoCotoBoton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    ((NewHomeActivity) context).setFragment(NewHomeActivity.TAG_COTOS_FRAGMENT);
                    ((NewHomeActivity) context).showFragment(NewHomeActivity.TAG_COTOS_FRAGMENT);
                }
            });
        }
    }

    /**
     * Fills the permit title with the total of valid leases, seals and actions. For example, 2, 0
     * and 3 give 5. It then fills each row's icon, count and label, and returns without painting
     * when there is no profile.
     */
    private void setMisPermisosVigentes() {
        if (perfilCazador == null) {
            return;
        }
        int totalPermisos = perfilCazador.getNumArrendamientosVigentes() + perfilCazador.getNumPrecintosVigentes()
                + perfilCazador.getNumAccionesVigentes();
        // Each row reuses the same child ids, so findViewById is called on the row itself. Counts
        // are joined to "" to form Strings, because TextView.setText(int) would look up a string
        // resource.
        txtPermisosTitle.setText(getString(R.string.perfil_mis_permisos_title, totalPermisos));

        ((ImageView) layArrendamientos.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.arrendamiento_n);
        ((TextView) layArrendamientos.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumArrendamientosVigentes());
        ((TextView) layArrendamientos.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_arrendamientos);

        ((ImageView) layPrecintos.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.precinto_n);
        ((TextView) layPrecintos.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumPrecintosVigentes());
        ((TextView) layPrecintos.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_precintos);

        ((ImageView) layAcciones.findViewById(R.id.img_perfil_imagen)).setImageResource(R.drawable.accion_cinegetica_n);
        ((TextView) layAcciones.findViewById(R.id.txt_perfil_numero)).setText("" + perfilCazador.getNumAccionesVigentes());
        ((TextView) layAcciones.findViewById(R.id.txt_perfil_texto)).setText(R.string.perfil_cazador_acciones);
    }

    /**
     * Shows up to six ads for the dashboard-planificar placement, only when hasPermissionAmarillo
     * returns false for the profile. The ads fill slots in list order, and each slot's views are
     * bound through bindAnuncio.
     */
    private void setPublicidad(View view) {
        if (perfilCazador == null) {
            return;
        }

        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)) {
            // Ads are filtered by placement name from those the data manager has stored.
            List<AnuncioJSON> anuncios = HomeFragment.filtrarAnuncios("dashboard-planificar", controlador.getDataManager().recuperarAnuncios(context));
            LinearLayout publicidad_contenedor_0 = view.findViewById(R.id.ly_publicidad_main_activity_0);
            LinearLayout publicidadTitleImgLy_0 = view.findViewById(R.id.publicidadTitleImgLy0);
            ImageView publicidadTitleImg_0 = view.findViewById(R.id.publicidadTitleImg0);
            TextView publicidadTitleTxt_0 = view.findViewById(R.id.publicidadTitleTxt0);
            TextView publicidadDescripcionTxt_0 = view.findViewById(R.id.publicidadDescripcionTxt0);
            TextView publicidadGolinkTxt_0 = view.findViewById(R.id.publicidadGolinkTxtId0);
            LinearLayout publicidadGolinkLy_0 = view.findViewById(R.id.publicidadGolinkButtonId0);

            LinearLayout publicidad_contenedor_1 = view.findViewById(R.id.ly_publicidad_main_activity_1);
            LinearLayout publicidadTitleImgLy_1 = view.findViewById(R.id.publicidadTitleImgLy1);
            ImageView publicidadTitleImg_1 = view.findViewById(R.id.publicidadTitleImg1);
            TextView publicidadTitleTxt_1 = view.findViewById(R.id.publicidadTitleTxt1);
            TextView publicidadDescripcionTxt_1 = view.findViewById(R.id.publicidadDescripcionTxt1);
            TextView publicidadGolinkTxt_1 = view.findViewById(R.id.publicidadGolinkTxtId1);
            LinearLayout publicidadGolinkLy_1 = view.findViewById(R.id.publicidadGolinkButtonId1);

            LinearLayout publicidad_contenedor_2 = view.findViewById(R.id.ly_publicidad_main_activity_2);
            LinearLayout publicidadTitleImgLy_2 = view.findViewById(R.id.publicidadTitleImgLy2);
            ImageView publicidadTitleImg_2 = view.findViewById(R.id.publicidadTitleImg2);
            TextView publicidadTitleTxt_2 = view.findViewById(R.id.publicidadTitleTxt2);
            TextView publicidadDescripcionTxt_2 = view.findViewById(R.id.publicidadDescripcionTxt2);
            TextView publicidadGolinkTxt_2 = view.findViewById(R.id.publicidadGolinkTxtId2);
            LinearLayout publicidadGolinkLy_2 = view.findViewById(R.id.publicidadGolinkButtonId2);

            LinearLayout publicidad_contenedor_3 = view.findViewById(R.id.ly_publicidad_main_activity_3);
            LinearLayout publicidadTitleImgLy_3 = view.findViewById(R.id.publicidadTitleImgLy3);
            ImageView publicidadTitleImg_3 = view.findViewById(R.id.publicidadTitleImg3);
            TextView publicidadTitleTxt_3 = view.findViewById(R.id.publicidadTitleTxt3);
            TextView publicidadDescripcionTxt_3 = view.findViewById(R.id.publicidadDescripcionTxt3);
            TextView publicidadGolinkTxt_3 = view.findViewById(R.id.publicidadGolinkTxtId3);
            LinearLayout publicidadGolinkLy_3 = view.findViewById(R.id.publicidadGolinkButtonId3);

            LinearLayout publicidad_contenedor_4 = view.findViewById(R.id.ly_publicidad_main_activity_4);
            LinearLayout publicidadTitleImgLy_4 = view.findViewById(R.id.publicidadTitleImgLy4);
            ImageView publicidadTitleImg_4 = view.findViewById(R.id.publicidadTitleImg4);
            TextView publicidadTitleTxt_4 = view.findViewById(R.id.publicidadTitleTxt4);
            TextView publicidadDescripcionTxt_4 = view.findViewById(R.id.publicidadDescripcionTxt4);
            TextView publicidadGolinkTxt_4 = view.findViewById(R.id.publicidadGolinkTxtId4);
            LinearLayout publicidadGolinkLy_4 = view.findViewById(R.id.publicidadGolinkButtonId4);

            LinearLayout publicidad_contenedor_5 = view.findViewById(R.id.ly_publicidad_main_activity_5);
            LinearLayout publicidadTitleImgLy_5 = view.findViewById(R.id.publicidadTitleImgLy5);
            ImageView publicidadTitleImg_5 = view.findViewById(R.id.publicidadTitleImg5);
            TextView publicidadTitleTxt_5 = view.findViewById(R.id.publicidadTitleTxt5);
            TextView publicidadDescripcionTxt_5 = view.findViewById(R.id.publicidadDescripcionTxt5);
            TextView publicidadGolinkTxt_5 = view.findViewById(R.id.publicidadGolinkTxtId5);
            LinearLayout publicidadGolinkLy_5 = view.findViewById(R.id.publicidadGolinkButtonId5);

            AnuncioJSON anuncio1 = null;
            AnuncioJSON anuncio2 = null;
            AnuncioJSON anuncio3 = null;
            AnuncioJSON anuncio4 = null;
            AnuncioJSON anuncio5 = null;
            AnuncioJSON anuncio6 = null;
            // Six or more ads fill every slot and any extra are ignored; exactly five fill the
            // first five.
            if (anuncios.size() >= 6) {
                anuncio1 = anuncios.get(0);
                anuncio2 = anuncios.get(1);
                anuncio3 = anuncios.get(2);
                anuncio4 = anuncios.get(3);
                anuncio5 = anuncios.get(4);
                anuncio6 = anuncios.get(5);
            } else if (anuncios.size() == 5) {
                anuncio1 = anuncios.get(0);
                anuncio2 = anuncios.get(1);
                anuncio3 = anuncios.get(2);
                anuncio4 = anuncios.get(3);
                anuncio5 = anuncios.get(4);
            }
            // This second chain covers four down to one ad. With five or more none of its branches
            // match, so the assignments above stand.
            if (anuncios.size() == 4) {
                anuncio1 = anuncios.get(0);
                anuncio2 = anuncios.get(1);
                anuncio3 = anuncios.get(2);
                anuncio4 = anuncios.get(3);
            } else if (anuncios.size() == 3) {
                anuncio1 = anuncios.get(0);
                anuncio2 = anuncios.get(1);
                anuncio3 = anuncios.get(2);
            } else if (anuncios.size() == 2) {
                anuncio1 = anuncios.get(0);
                anuncio2 = anuncios.get(1);
            } else if (anuncios.size() == 1) {
                anuncio1 = anuncios.get(0);
            }
            // bindAnuncio is called for all six slots, including those whose ad is null.
            bindAnuncio(anuncio1, publicidadTitleImg_0, publicidadTitleImgLy_0,
                    publicidadTitleTxt_0, publicidadDescripcionTxt_0,
                    publicidadGolinkTxt_0, publicidadGolinkLy_0);
            bindAnuncio(anuncio2, publicidadTitleImg_1, publicidadTitleImgLy_1,
                    publicidadTitleTxt_1, publicidadDescripcionTxt_1,
                    publicidadGolinkTxt_1, publicidadGolinkLy_1);
            bindAnuncio(anuncio3, publicidadTitleImg_2, publicidadTitleImgLy_2,
                    publicidadTitleTxt_2, publicidadDescripcionTxt_2,
                    publicidadGolinkTxt_2, publicidadGolinkLy_2);
            bindAnuncio(anuncio4, publicidadTitleImg_3, publicidadTitleImgLy_3,
                    publicidadTitleTxt_3, publicidadDescripcionTxt_3,
                    publicidadGolinkTxt_3, publicidadGolinkLy_3);
            bindAnuncio(anuncio5, publicidadTitleImg_4, publicidadTitleImgLy_4,
                    publicidadTitleTxt_4, publicidadDescripcionTxt_4,
                    publicidadGolinkTxt_4, publicidadGolinkLy_4);
            bindAnuncio(anuncio6, publicidadTitleImg_5, publicidadTitleImgLy_5,
                    publicidadTitleTxt_5, publicidadDescripcionTxt_5,
                    publicidadGolinkTxt_5, publicidadGolinkLy_5);

            // Container 0 is shown whenever this branch runs. Each later container is shown only
            // when it and every earlier slot have an ad; for example, three ads make containers 0,
            // 1 and 2 visible. The others are left as they were.
            publicidad_contenedor_0.setVisibility(View.VISIBLE);
            if (anuncio2 != null) {
                publicidad_contenedor_1.setVisibility(View.VISIBLE);
                if (anuncio3 != null) {
                    publicidad_contenedor_2.setVisibility(View.VISIBLE);
                    if (anuncio4 != null) {
                        publicidad_contenedor_3.setVisibility(View.VISIBLE);
                        if (anuncio5 != null) {
                            publicidad_contenedor_4.setVisibility(View.VISIBLE);
                            if (anuncio6 != null) {
                                publicidad_contenedor_5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search for the first index whose type, subtype and activity ids all match. It returns
     * -1 for a null or empty list or when nothing matches, and the fragment parameter is not read.
     */
    public static int findPositionByEventoFuturo(PlanificarFragment planificarFragment, long tipoEventoActividadId,
                                                 long subtipoEventoId, long eventoActividadId, List<EventoFuturo> listComprobar) {
        if (listComprobar == null || listComprobar.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < listComprobar.size(); i++) {
            if (listComprobar.get(i).getTipoEventoActividadId() == tipoEventoActividadId &&
                    listComprobar.get(i).getSubtipoEventoId() == subtipoEventoId &&
                    listComprobar.get(i).getEventoActividadId() == eventoActividadId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Re-evaluates the upcoming placeholder. Passing true shows the list whatever its size, while
     * false shows the placeholder when the given list is empty; no scroll is done.
     */
    public static void updateNoDataProximosEventos(PlanificarFragment planificarFragment, ArrayList<EventoFuturo> list, boolean ocultarNoDataProximosEventos) {
        planificarFragment.checkNoDataProximosEventos(list, false, ocultarNoDataProximosEventos, false);
    }

    private void updateAdapterEventosEnCurso(long tipoEventoIdBuscado, long subtipoEventoIdBuscado, long eventoIdBuscado, EventoFuturo eventoFuturoNuevo, boolean nuevoAgregado, boolean isEraseAction, boolean nuevoUpdateado) {
        if (isAdded()) {
            ((NewHomeActivity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (eventosEnCursoAdapter != null && eventosEnCursoAdapter.getEventosEnCursoFilter() != null) {
                        ArrayList<EventoFuturo> listEventosEnCursoFiltrados = eventosEnCursoAdapter.getEventosEnCursoFilter().getEventosEnCursoFiltrados();
                        if (listEventosEnCursoFiltrados == null) {
                            listEventosEnCursoFiltrados = new ArrayList<>();
                        }
                        if (nuevoAgregado) {
                            updateNoDataProximosEventos(PlanificarFragment.this, listEventosEnCurso, true);
                            listEventosEnCursoFiltrados.add(eventoFuturoNuevo);
                            eventosEnCursoAdapter.notifyItemInserted(listEventosEnCursoFiltrados.size() - 1);
                            lvEventosEnCurso.scrollToPosition(listEventosEnCursoFiltrados.size() - 1);
                        } else if (isEraseAction) {
                            int position = PlanificarFragment.findPositionByEventoFuturo(PlanificarFragment.this,
                                    tipoEventoIdBuscado, subtipoEventoIdBuscado, eventoIdBuscado, listEventosEnCursoFiltrados);
                            if (position > -1) {
                                listEventosEnCursoFiltrados.remove(position);
                                eventosEnCursoAdapter.notifyItemRemoved(position);
                            }
                            updateNoDataProximosEventos(PlanificarFragment.this, listEventosEnCursoFiltrados, false);
                        } else if (nuevoUpdateado) {
                            int position = PlanificarFragment.findPositionByEventoFuturo(PlanificarFragment.this,
                                    tipoEventoIdBuscado, subtipoEventoIdBuscado, eventoIdBuscado, listEventosEnCursoFiltrados);
                            if (position > -1) {
                                listEventosEnCursoFiltrados.set(position, eventoFuturoNuevo);
                                eventosEnCursoAdapter.notifyItemChanged(position);
                                lvEventosEnCurso.scrollToPosition(position);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies an add, erase or update to the upcoming adapter's filtered list, runs on the UI
     * thread, and only while the fragment is added. Exactly one flag is acted on, checked in the
     * order add, erase, update.
     */
    private void updateAdapterProximosEventos(long tipoEventoIdBuscado, long subtipoEventoIdBuscado, long eventoIdBuscado, EventoFuturo eventoFuturoNuevo, boolean nuevoAgregado, boolean isEraseAction, boolean nuevoUpdateado) {
        if (isAdded()) {
            ((NewHomeActivity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (proximosEventosAdapter != null && proximosEventosAdapter.getProximosEventosFilter() != null) {
                        ArrayList<EventoFuturo> listProximosEventosFiltrados = proximosEventosAdapter.getProximosEventosFilter().getProximosEventosFiltrados();
                        // A missing filtered list becomes a fresh empty one, so searches return -1
                        // and additions do not reach the adapter's data.
                        if (listProximosEventosFiltrados == null) {
                            listProximosEventosFiltrados = new ArrayList<>();
                        }
                        // Adding first hides the placeholder, then appends at the end, notifies
                        // that position and scrolls to it.
                        if (nuevoAgregado) {
                            updateNoDataProximosEventos(PlanificarFragment.this, listProximosEventos, true);
                            listProximosEventosFiltrados.add(eventoFuturoNuevo);
                            proximosEventosAdapter.notifyItemInserted(listProximosEventosFiltrados.size() - 1);
                            lvProximosEventos.scrollToPosition(listProximosEventosFiltrados.size() - 1);
                        } else if (isEraseAction) {
                            int position = PlanificarFragment.findPositionByEventoFuturo(PlanificarFragment.this,
                                    tipoEventoIdBuscado, subtipoEventoIdBuscado, eventoIdBuscado, listProximosEventosFiltrados);
                            if (position > -1) {
                                listProximosEventosFiltrados.remove(position);
                                proximosEventosAdapter.notifyItemRemoved(position);
                            }
                            updateNoDataProximosEventos(PlanificarFragment.this, listProximosEventosFiltrados, false);
                        } else if (nuevoUpdateado) {
                            int position = PlanificarFragment.findPositionByEventoFuturo(PlanificarFragment.this,
                                    tipoEventoIdBuscado, subtipoEventoIdBuscado, eventoIdBuscado, listProximosEventosFiltrados);
                            if (position > -1) {
                                listProximosEventosFiltrados.set(position, eventoFuturoNuevo);
                                proximosEventosAdapter.notifyItemChanged(position);
                                lvProximosEventos.scrollToPosition(position);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes an upcoming event by its three ids from the full list, then from the adapter's
     * filtered list. When the event is not in the full list, the home activity is asked to refresh
     * its fragments instead.
     */
    public void deleteProximoEventoFuturo(long tipoEventoId, long subtipoEventoId, long eventoId) {
        int position = getPositionByEventoFuturo(tipoEventoId, subtipoEventoId, eventoId, listProximosEventos);
        if (position > -1) {
            listProximosEventos.remove(position);
            updateAdapterProximosEventos(tipoEventoId, subtipoEventoId, eventoId, null, false, true, false);
        } else {
            ((NewHomeActivity) activity).refreshFragments();
        }
    }

    /**
     * First index whose type, subtype and activity ids all match, or -1 for a null or empty list
     * or no match.
     */
    private int getPositionByEventoFuturo(long tipoId, long subtipoId, long eventoId, List<EventoFuturo> listComprobar) {
        if (listComprobar == null || listComprobar.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < listComprobar.size(); i++) {
            if (listComprobar.get(i).getTipoEventoActividadId() == tipoId &&
                    listComprobar.get(i).getSubtipoEventoId() == subtipoId &&
                    listComprobar.get(i).getEventoActividadId() == eventoId) {
                return i;
            }
        }
        return -1;
    }
}
