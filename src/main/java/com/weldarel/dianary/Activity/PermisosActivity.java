/*
 * Shows the hunter's permits in a RecyclerView, either taken ready-made from the launching intent
 * or loaded from the DataManager and narrowed by launch flags to certain state and type ids. In
 * the general mode, category icons set a type filter on the adapter and a circular floating menu
 * opens three add screens. In the "vigentes" modes, the category bar gives way to a search box and
 * no floating menu is built. Results from the add, edit and renew screens return through
 * onActivityResult, which keeps the permit cache, the backing listPermisos and, via updateAdapter,
 * the adapter's filtered list in step. The title shows the list size, so it is rebuilt after each
 * add or delete, and a renewal id in the launch intent opens the renewal flow once.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.PermisosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PermisosActivity extends BaseActivity {

    /**
     * Taken from the Controlador singleton in onCreate; every profile and permit load on this
     * screen goes through it.
     */
    private DataManager dataManager;
    /**
     * Result-intent keys for the three kinds of permit; onActivityResult probes them in the order
     * arrendamiento, precinto, accion, so the first one present wins.
     */
    public final static String ARRENDAMIENTO_EXTRA = "arrendamiento";
    public final static String PRECINTO_EXTRA = "precinto";
    public final static String ACCION_CINEGETICA_EXTRA = "accionCinegetica";
    public final static String PERMISO_EXTRA = "permiso";
    /**
     * Launch-flag key; when set, the list is narrowed to state ids 1 and 6 but every type is kept.
     */
    public final static String FROM_PERMISOS_VIGENTES = "fromPermisosVigentes";
    /**
     * Launch-flag key; when set, the list comes from the "servicio_permisos" extra and no state or
     * type filtering is applied.
     */
    public final static String FROM_COTOS = "fromCotos";
    private final String TAG = PermisosActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; any other code reaching onActivityResult is handed
     * to DocumentPickHelper.
     */
    public final static int ACTIVITY_ADD = 1;
    public final static int ACTIVITY_EDIT = 2;
    public final static int ACTIVITY_RENEW = 3;
    public static final String FROM_ARRENDAMIENTOS_VIGENTES = "fromArrendamientosVigentes";
    public static final String FROM_PRECINTOS_VIGENTES = "fromPrecintosVigentes";
    public static final String FROM_ACCIONES_VIGENTES = "fromAccionesVigentes";
    /**
     * Read from a renew result; 0 is the default when absent, and then the whole renew result is
     * ignored.
     */
    public static final String PERMISO_OLD_ID = "permisoOldId";
    public static final String NOMBRE_COTO = "nombreCoto";
    /**
     * Launch extra carrying a permit id to renew; the default 0 means no renewal was asked for.
     */
    public static final String RENOVAR_PERMISO_ID = "renovarPermisoId";
    /**
     * Launch modes read once in onCreate. If several are set, each else-if chain takes its first
     * match, and fromPermisosVigentes overrides the type checks during filtering.
     */
    private boolean fromCotos, fromPermisosVigentes, fromArrendamientosVigentes,
            fromAccionesVigentes, fromPrecintosVigentes;
    /**
     * Non-zero only when the launch intent asked to renew a specific permit.
     */
    private long renovarPermisoId;
    private RecyclerView lvPermisos;
    private PermisosAdapter adapter;
    /**
     * Backing list owned by this screen. It is sorted once in onCreate, and later additions are
     * appended without re-sorting.
     */
    private ArrayList<Permiso> listPermisos;
    private String nombreCoto;
    private LinearLayout lyBuscador, lyCategorias;
    private SearchView searchView;
    private ImageView imgArrendamiento, imgPrecinto, imgAccion, imgBuscador;
    public final static int ACTIVITY_DELETE = 4;
    /**
     * Reloaded before each add-button check so the subscription test sees the current profile
     * rather than the one loaded at creation.
     */
    private PerfilCazador perfilCazador;
    /**
     * Only built in the general mode and null otherwise, which is why the click handlers check it
     * before closing.
     */
    private FloatingActionMenu actionMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permisos);

        // The flags must be read before the list is loaded, because they decide both its source
        // and its filtering.
        fromCotos = getIntent().getBooleanExtra(FROM_COTOS, false);
        fromPermisosVigentes = getIntent().getBooleanExtra(FROM_PERMISOS_VIGENTES, false);
        fromArrendamientosVigentes = getIntent().getBooleanExtra(FROM_ARRENDAMIENTOS_VIGENTES, false);
        fromPrecintosVigentes = getIntent().getBooleanExtra(FROM_PRECINTOS_VIGENTES, false);
        fromAccionesVigentes = getIntent().getBooleanExtra(FROM_ACCIONES_VIGENTES, false);
        renovarPermisoId = getIntent().getLongExtra(RENOVAR_PERMISO_ID, 0);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        // The first profile load; the menu click handlers replace this value each time they run.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvPermisos = findViewById(R.id.lvPermisos);

        if (fromCotos) {

            // In the cotos mode, the caller supplies the list as a serialized ArrayList and it is
            // shown exactly as passed, apart from the sort below.
            listPermisos = (ArrayList<Permiso>) getIntent().getSerializableExtra("servicio_permisos");

        } else {

            // Copying into a new ArrayList gives a list this screen can change, so the removals
            // below leave the DataManager's list untouched.
            listPermisos = new ArrayList<>(dataManager.recuperarPermisosCazador(this));

            if (!listPermisos.isEmpty()) {

                if (fromPermisosVigentes || fromArrendamientosVigentes || fromPrecintosVigentes || fromAccionesVigentes) {

                    // An explicit Iterator is used so items can be removed while looping without a
                    // ConcurrentModificationException.
                    for (Iterator<Permiso> iterator = listPermisos.iterator(); iterator.hasNext(); ) {

                        Permiso permiso = iterator.next();
                        // Any vigentes mode keeps only state ids 1 and 6; a permit in state 3, for
                        // example, falls to the else branch and is removed.
                        if (permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                            // With fromPermisosVigentes, the state check alone decides, so no type
                            // check is made.
                            if (!fromPermisosVigentes) {

                                // Each mode keeps only its own type ids: arrendamientos keeps 7,
                                // precintos keeps 4 and 5, acciones keeps 1, 2 and 3. For example,
                                // in arrendamientos mode a state-1 permit of type 4 is removed,
                                // while a state-6 permit of type 7 stays.
                                if (fromArrendamientosVigentes && permiso.getTipoPermisoId() != 7L) {

                                    iterator.remove();

                                } else if (fromPrecintosVigentes && permiso.getTipoPermisoId() != 4L && permiso.getTipoPermisoId() != 5L) {

                                    iterator.remove();

                                } else if (fromAccionesVigentes && permiso.getTipoPermisoId() != 1L && permiso.getTipoPermisoId() != 2L && permiso.getTipoPermisoId() != 3L) {

                                    iterator.remove();

                                }

                            }

                        } else {

                            iterator.remove();

                        }

                    }

                }

            }

        }

        // Sorting happens after filtering and uses Permiso's natural ordering, so Permiso must be
        // Comparable.
        Collections.sort(listPermisos);

        // Read before setTituloSubtituloPantalla, which uses it as the subtitle in this mode.
        if (fromCotos)
            nombreCoto = getIntent().getStringExtra("nombreCoto");

        // Must follow the filtering, because the title embeds listPermisos.size().
        setTituloSubtituloPantalla();

        lvPermisos.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new PermisosAdapter(this, listPermisos);
        lvPermisos.setAdapter(adapter);
        // Shows the empty-state view with its fade-in when nothing is left after loading and
        // filtering.
        checkNoData(listPermisos, false, false);

        lyCategorias = findViewById(R.id.lay_categorias);
        imgArrendamiento = findViewById(R.id.img_permiso_arrendamiento);
        imgPrecinto = findViewById(R.id.img_permiso_precinto);
        imgAccion = findViewById(R.id.img_permiso_accion_cinegetica);
        imgBuscador = findViewById(R.id.img_permiso_buscar);
        lyBuscador = findViewById(R.id.lay_buscador_permiso);

        // Vigentes modes hide the category bar and show search. The category listeners are never
        // registered and the floating menu is never built, so actionMenu stays null.
        if (fromPermisosVigentes || fromArrendamientosVigentes || fromAccionesVigentes || fromPrecintosVigentes) {

            lyCategorias.setVisibility(View.GONE);
            lyBuscador.setVisibility(View.VISIBLE);

        } else {

            initClickListeners();
            floatingButtonMenu();

        }

        // The search box may be missing from the layout, so every use of it is null-checked.
        searchView = findViewById(R.id.searchViewPermiso);
        if (searchView != null) {

            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null)
                        adapter.filterList(newText);

                    return false;
                }

            });

            // Starts with an empty query and does not submit it.
            searchView.setQuery("", false);

        }

        // Places the ad slot keyed "permisos" on this screen.
        AnuncioUtil.setAnuncio(controlador, this, this, null, "permisos");

        // The extra is removed before renewing, so reading this intent again does not repeat the
        // renewal.
        if (renovarPermisoId != 0) {

            if (getIntent().hasExtra(RENOVAR_PERMISO_ID))
                getIntent().removeExtra(RENOVAR_PERMISO_ID);

            goToRenovarPermiso(renovarPermisoId);

        }

    }


    /**
     * Shows the empty-state view when forceNoData is set, or when isAdding is false and the list
     * is non-null with size 0; otherwise it hides the view. isAdding keeps the view hidden while
     * an item is about to be inserted into a list that is still empty. A null list without force
     * also hides it.
     */
    private void checkNoData(List<Permiso> listPermisos, boolean forceNoData, boolean isAdding) {

        ScrollView noDataView = (ScrollView) findViewById(R.id.lvNoDataPermisos);
        if (noDataView != null) {

            if (forceNoData || (!isAdding && listPermisos != null && listPermisos.size() == 0)) {

                // Alpha is reset to 0 before the view becomes visible, so each show fades in from
                // fully transparent to opaque over 3000 ms.
                noDataView.setAlpha(0.0f);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);

            } else {

                noDataView.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Builds the floating button. In the general mode, it attaches a menu of three sub-buttons,
     * each opening an add screen with request code ACTIVITY_ADD.
     */
    private void floatingButtonMenu() {

        ImageView floatingIcon = new ImageView(this);
        floatingIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        // Build the button with the ContentView
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(floatingIcon)
                .build();

        if (fromArrendamientosVigentes || fromPrecintosVigentes || fromAccionesVigentes) {

            actionButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    if (fromArrendamientosVigentes) {

                        perfilCazador = dataManager.recuperarPerfilCazador(context);
                        if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                            Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                        } else if (SuscripcionMobileCustomUtil.hasPermissionBlanco(PermisosActivity.this, perfilCazador, true)) {

                            Intent iAddPermiso = new Intent(context, AddArrendamientoActivity.class);
                            iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        }

                    } else if (fromPrecintosVigentes) {

                        perfilCazador = dataManager.recuperarPerfilCazador(context);
                        if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                            Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                        } else if (SuscripcionMobileCustomUtil.hasPermissionDumb(PermisosActivity.this, perfilCazador, true)) {

                            Intent iAddPermiso = new Intent(context, AddPrecintoActivity.class);
                            iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        }

                    } else if (fromAccionesVigentes) {

                        perfilCazador = dataManager.recuperarPerfilCazador(context);
                        if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                            Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                        } else if (SuscripcionMobileCustomUtil.hasPermissionDumb(PermisosActivity.this, perfilCazador, true)) {

                            Intent iAddPermiso = new Intent(context, AddAccionCinegeticaActivity.class);
                            iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        }

                    }

                }
            });

        } else {

            FrameLayout.LayoutParams itemParams;
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

            // One size is used for width and height, so all three sub-buttons are the same square.
            int widthHeight = getResources().getDimensionPixelSize(R.dimen.item_size_big);
            itemParams = new FrameLayout.LayoutParams(widthHeight, widthHeight);

            int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);

            ImageView arrendamiento = new ImageView(this);
            arrendamiento.setPadding(padding, padding, padding, padding);
            arrendamiento.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
            // The single builder is reused; each build takes the content view set just before it.
            SubActionButton arrendamientoButton = itemBuilder.setContentView(arrendamiento).build();
            arrendamientoButton.setLayoutParams(itemParams);

            ImageView accionCinegetica = new ImageView(this);
            accionCinegetica.setPadding(padding, padding, padding, padding);
            accionCinegetica.setImageDrawable(getResources().getDrawable(R.drawable.accion_cinegetica_n));
            SubActionButton accionCinegeticaButton = itemBuilder.setContentView(accionCinegetica).build();
            accionCinegeticaButton.setLayoutParams(itemParams);

            ImageView precinto = new ImageView(this);
            precinto.setPadding(padding, padding, padding, padding);
            precinto.setImageDrawable(getResources().getDrawable(R.drawable.precinto_n));
            SubActionButton precintoButton = itemBuilder.setContentView(precinto).build();
            precintoButton.setLayoutParams(itemParams);

            // Build the menu with the desired subviews

            actionMenu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(180)
                    .setEndAngle(270)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                    .addSubActionView(arrendamientoButton)
                    .addSubActionView(accionCinegeticaButton)
                    .addSubActionView(precintoButton)
                    .attachTo(actionButton)
                    .build();

            // The three sub-buttons fan out between 180 and 270 degrees around the main button.
            // Each listener reloads the profile and shows an offline toast when the server cannot
            // be reached. It starts its add screen only if the subscription check returns true.
            arrendamientoButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    perfilCazador = dataManager.recuperarPerfilCazador(context);
                    if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                        Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                    } else if (SuscripcionMobileCustomUtil.hasPermissionBlanco(PermisosActivity.this, perfilCazador, true)) {

                        // REORDER_TO_FRONT brings an existing instance of the add screen forward
                        // instead of stacking a new one.
                        Intent iAddPermiso = new Intent(context, AddArrendamientoActivity.class);
                        iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        // The menu closes only after a launch, so a failed online or subscription
                        // check leaves it open.
                        if (actionMenu != null && actionMenu.isOpen())
                            actionMenu.close(true);

                    }

                }
            });

            precintoButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    // Precinto and accion use hasPermissionDumb, while arrendamiento uses
                    // hasPermissionBlanco.
                    perfilCazador = dataManager.recuperarPerfilCazador(context);
                    if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                        Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                    } else if (SuscripcionMobileCustomUtil.hasPermissionDumb(PermisosActivity.this, perfilCazador, true)) {

                        Intent iAddPermiso = new Intent(context, AddPrecintoActivity.class);
                        iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        if (actionMenu != null && actionMenu.isOpen())
                            actionMenu.close(true);

                    }

                }
            });

            accionCinegeticaButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    // Same online and hasPermissionDumb checks as the precinto button, but opens
                    // the accion add screen.
                    perfilCazador = dataManager.recuperarPerfilCazador(context);
                    if (!controlador.isOnlineAndServerUp(PermisosActivity.this)) {

                        Toasty.noInternetConnection(PermisosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

                    } else if (SuscripcionMobileCustomUtil.hasPermissionDumb(PermisosActivity.this, perfilCazador, true)) {

                        Intent iAddPermiso = new Intent(context, AddAccionCinegeticaActivity.class);
                        iAddPermiso.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(iAddPermiso, ACTIVITY_ADD);

                        if (actionMenu != null && actionMenu.isOpen())
                            actionMenu.close(true);

                    }

                }
            });

        }

    }

    /**
     * Linear search by id that returns the index of the first match. It returns -1 for a null
     * list, an empty list or an id that is absent. It is called on both listPermisos and the
     * adapter's filtered list, so an index from one is not valid for the other.
     */
    private int getPositionByPermisoId(long permisoId, List<Permiso> permisos) {

        if (permisos != null && !permisos.isEmpty()) {

            for (int i = 0; i < permisos.size(); i++) {

                if (permisos.get(i).getPermisoId() == permisoId)
                    return i;

            }

        }

        return -1;

    }

    /**
     * Looks the id up in the list as loaded and filtered, not in the cache. The renewal screen
     * opens only for a permit of type 7 that is not already renewed and has state 5, 3 or 6. For
     * example, a type-7 permit in state 1 gets the same not-found toast as a missing id.
     */
    private void goToRenovarPermiso(long permisoId) {

        if (!controlador.isOnlineAndServerUp(context)) {

            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();

        } else {

            // The dialog wraps only the synchronous lookup below and is dismissed before this
            // method returns.
            Dialog progress = CustomProgressDialog.show(
                    PermisosActivity.this,
                    "",
                    context.getResources().getString(R.string.dialog_cargando_general),
                    true
            );
            progress.show();

            Permiso permiso = null;
            if (listPermisos != null && !listPermisos.isEmpty()) {

                for (Permiso p : listPermisos) {

                    if (p.getPermisoId() == permisoId) {

                        permiso = p;
                        break;

                    }

                }

            }

            if (permiso != null) {

                if (!permiso.isRenovado() && permiso.getTipoPermisoId() == 7L &&
                        (permiso.getEstadoTipoId() == 5L ||
                                permiso.getEstadoTipoId() == 3L ||
                                permiso.getEstadoTipoId() == 6L)) {

                    openRenovarArrendamiento(context, permiso);

                } else {

                    Toasty.error(context, R.string.toast_permiso_not_found, Toast.LENGTH_LONG).show();

                }

            } else {

                Toasty.error(context, R.string.toast_permiso_not_found, Toast.LENGTH_LONG).show();

            }

            // Reached by both the found and the not-found paths, so the dialog never outlives the
            // method.
            if (progress.isShowing())
                progress.dismiss();

        }

    }

    /**
     * Each title is formatted with the current list size, and the first matching flag wins. In the
     * plain mode, a subtitle is set only when coming from cotos; otherwise the existing subtitle
     * is left as is.
     */
    private void setTituloSubtituloPantalla() {

        if (fromPermisosVigentes) {

            setTituloPantalla(getString(R.string.PermisosActivosActivity_title, listPermisos.size()));
            setSubtituloPantalla(getString(R.string.PermisosActivosActivity_subtitle_vigentes));

        } else if (fromArrendamientosVigentes) {

            setTituloPantalla(getString(R.string.PermisosActivosActivity_title_arrendamientos_vigentes, listPermisos.size()));
            setSubtituloPantalla(getString(R.string.PermisosActivosActivity_subtitle_vigentes));

        } else if (fromPrecintosVigentes) {

            setTituloPantalla(getString(R.string.PermisosActivosActivity_title_precintos_vigentes, listPermisos.size()));
            setSubtituloPantalla(getString(R.string.PermisosActivosActivity_subtitle_vigentes));

        } else if (fromAccionesVigentes) {

            setTituloPantalla(getString(R.string.PermisosActivosActivity_title_acciones_vigentes, listPermisos.size()));
            setSubtituloPantalla(getString(R.string.PermisosActivosActivity_subtitle_vigentes));

        } else {

            setTituloPantalla(getString(R.string.PermisosActivosActivity_title, listPermisos.size()));

            if (fromCotos) {

                setSubtituloPantalla(nombreCoto);

            }

        }

    }

    /**
     * Fetches past hunts for a permit asynchronously, but only when its hunt count is above 0;
     * otherwise it shows a warning. The progress dialog is dismissed in both callbacks, but only
     * while the activity is not finishing.
     */
    public void openCaceriasPasadas(final Context context, final Permiso permiso) {

        if (!controlador.isOnlineAndServerUp(context)) {

            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();

        } else if (permiso.getNumCacerias() > 0) {

            final ProgressDialog progress = ProgressDialog.show(
                    context,
                    "",
                    context.getResources().getString(R.string.dialog_cargando_general),
                    true
            );

            // The profile is reloaded here rather than taken from the perfilCazador field.
            controlador.getCaceriasPasadasByPermiso(context, controlador.getDataManager().recuperarPerfilCazador(context), permiso, new CaceriasPasadasCallback() {

                @Override
                public void onCaceriasPasadas(List<CaceriaPasada> cacerias) {

                    if (progress != null && progress.isShowing() && !isFinishing())
                        progress.dismiss();

                    // Copied into an ArrayList because putExtra needs a Serializable type, and the
                    // List interface is not one.
                    ArrayList<CaceriaPasada> listCacerias = new ArrayList<>(cacerias);

                    Intent iCacerias = new Intent(context, CaceriasPasadasActivity.class);
                    iCacerias.putExtra("servicio_cacerias_realizadas", listCacerias);
                    iCacerias.putExtra("fromPermisos", Boolean.TRUE);
                    iCacerias.putExtra("nombrePermiso", permiso.getNombre());
                    iCacerias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Started through the passed context, so no result returns to this screen.
                    context.startActivity(iCacerias);

                }

                @Override
                public void onError(Exception e) {

                    // Errors are only recorded to Crashlytics; the user sees the dialog close and
                    // no message.
                    FirebaseCrashlytics.getInstance().recordException(e);

                    if (progress != null && progress.isShowing() && !isFinishing())
                        progress.dismiss();

                }

            });

        } else {

            Toasty.warning(context, R.string.opcion_no_disponible_cacerias_permiso, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Sends the permit as "detalle_arrendamiento". Because this activity calls
     * startActivityForResult, the result comes back to onActivityResult here as ACTIVITY_RENEW,
     * whatever context was passed.
     */
    public void openRenovarArrendamiento(Context context, Permiso permiso) {

        if (!controlador.isOnlineAndServerUp(context)) {

            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();

        } else {

            Intent iDetails = new Intent(context, RenovarArrendamientoActivity.class);
            iDetails.putExtra("detalle_arrendamiento", permiso);
            iDetails.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(iDetails, ACTIVITY_RENEW);

        }

    }

    /**
     * All four icons share one listener, which tells them apart by view identity.
     */
    private void initClickListeners() {

        imgArrendamiento.setOnClickListener(safeClickListener);
        imgPrecinto.setOnClickListener(safeClickListener);
        imgAccion.setOnClickListener(safeClickListener);
        imgBuscador.setOnClickListener(safeClickListener);

    }

    /**
     * Each category icon sets a type value on the adapter's filter (3, 2 or 1; the search icon
     * sets -1) and then refilters with an empty query. The clicked icon gets its highlighted
     * drawable while the others are reset. The search box is visible only after the search icon is
     * chosen.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {

            if (v.equals(imgArrendamiento)) {

                if (adapter != null) {

                    if (adapter.getPermisosFilter() != null)
                        adapter.getPermisosFilter().setFilterByTipoPermiso(3);

                    // Filtering with an empty string reapplies the new type filter over the full
                    // list.
                    adapter.filterList("");

                }

                imgPrecinto.setSelected(false);
                imgAccion.setSelected(false);
                imgBuscador.setSelected(false);

                imgArrendamiento.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_w));
                imgPrecinto.setImageDrawable(getResources().getDrawable(R.drawable.precinto_n));
                imgAccion.setImageDrawable(getResources().getDrawable(R.drawable.accion_cinegetica_n));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);

            } else if (v.equals(imgPrecinto)) {

                if (adapter != null) {

                    if (adapter.getPermisosFilter() != null)
                        adapter.getPermisosFilter().setFilterByTipoPermiso(2);

                    adapter.filterList("");

                }

                imgArrendamiento.setSelected(false);
                imgAccion.setSelected(false);
                imgBuscador.setSelected(false);

                imgArrendamiento.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
                imgPrecinto.setImageDrawable(getResources().getDrawable(R.drawable.precinto_w));
                imgAccion.setImageDrawable(getResources().getDrawable(R.drawable.accion_cinegetica_n));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);

            } else if (v.equals(imgAccion)) {

                if (adapter != null) {

                    if (adapter.getPermisosFilter() != null)
                        adapter.getPermisosFilter().setFilterByTipoPermiso(1);

                    adapter.filterList("");

                }

                imgArrendamiento.setSelected(false);
                imgPrecinto.setSelected(false);
                imgBuscador.setSelected(false);

                imgArrendamiento.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
                imgPrecinto.setImageDrawable(getResources().getDrawable(R.drawable.precinto_n));
                imgAccion.setImageDrawable(getResources().getDrawable(R.drawable.accion_cinegetica_w));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);

            } else if (v.equals(imgBuscador)) {

                if (adapter != null) {

                    if (adapter.getPermisosFilter() != null)
                        adapter.getPermisosFilter().setFilterByTipoPermiso(-1);

                    adapter.filterList("");

                }

                imgArrendamiento.setSelected(false);
                imgPrecinto.setSelected(false);
                imgAccion.setSelected(false);

                imgArrendamiento.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
                imgPrecinto.setImageDrawable(getResources().getDrawable(R.drawable.precinto_n));
                imgAccion.setImageDrawable(getResources().getDrawable(R.drawable.accion_cinegetica_n));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));

                lyBuscador.setVisibility(View.VISIBLE);

            }

            // The other icons were deselected in the branch above, so only the clicked view stays
            // selected.
            v.setSelected(true);

            // Choosing a category clears any typed query; choosing search keeps it.
            if (!v.equals(imgBuscador) && searchView != null)
                searchView.setQuery("", false);

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The three kind flags are set only in the edit case, where they decide which mode check
        // applies.
        Permiso permiso = null;
        boolean isArrendamiento = false, isPrecinto = false, isAccion = false;

        switch (requestCode) {

            // The new permit always goes into the cache. It joins the visible list in the plain
            // modes, or in a vigentes mode only when its state id is 1 or 6. A RESULT_OK with none
            // of the three extras closes the screen.
            case ACTIVITY_ADD:

                if (resultCode == Activity.RESULT_OK) {

                    if (data.hasExtra(ARRENDAMIENTO_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(ARRENDAMIENTO_EXTRA);

                    } else if (data.hasExtra(PRECINTO_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(PRECINTO_EXTRA);

                    } else if (data.hasExtra(ACCION_CINEGETICA_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(ACCION_CINEGETICA_EXTRA);

                    }

                    if (permiso != null) {

                        controlador.cacheUtils.cachePermisosCazador.add(this, permiso);

                        if (fromPermisosVigentes || fromArrendamientosVigentes || fromPrecintosVigentes || fromAccionesVigentes) {
                            if (permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                listPermisos.add(permiso);
                                // The id argument is ignored for an add, so 0 is passed.
                                updateAdapter(0, permiso, true, false, false);

                            }

                        } else {

                            listPermisos.add(permiso);
                            updateAdapter(0, permiso, true, false, false);

                        }

                    } else {

                        finish();

                    }

                }

                break;

            // Edits apply only when the permit is already in listPermisos; otherwise nothing
            // changes, not even the cache.
            case ACTIVITY_EDIT:

                if (resultCode == Activity.RESULT_OK) {

                    if (data.hasExtra(ARRENDAMIENTO_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(ARRENDAMIENTO_EXTRA);
                        isArrendamiento = true;

                    } else if (data.hasExtra(PRECINTO_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(PRECINTO_EXTRA);
                        isPrecinto = true;

                    } else if (data.hasExtra(ACCION_CINEGETICA_EXTRA)) {

                        permiso = (Permiso) data.getSerializableExtra(ACCION_CINEGETICA_EXTRA);
                        isAccion = true;

                    }

                    if (permiso != null) {

                        int position = getPositionByPermisoId(permiso.getPermisoId(), listPermisos);
                        if (position > -1) {

                            // The same object is passed as both old and new value.
                            controlador.cacheUtils.cachePermisosCazador.modify(this, permiso, permiso);

                            // The permit is replaced in place while it still qualifies for the
                            // current mode; otherwise it is removed. A mode's check applies only
                            // to its own kind. In arrendamientos mode, an edited arrendamiento
                            // moving to state 3 is removed, but an edited precinto passes
                            // regardless of state. In the plain modes, every check passes and the
                            // permit is replaced.
                            if (!fromPermisosVigentes || permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                if (!fromArrendamientosVigentes || !isArrendamiento || permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                    if (!fromPrecintosVigentes || !isPrecinto || permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                        if (!fromAccionesVigentes || !isAccion || permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                            listPermisos.set(position, permiso);
                                            updateAdapter(permiso.getPermisoId(), permiso, false, false, true);

                                        } else {

                                            listPermisos.remove(position);
                                            updateAdapter(permiso.getPermisoId(), permiso, false, true, false);

                                        }

                                    } else {

                                        listPermisos.remove(position);
                                        updateAdapter(permiso.getPermisoId(), permiso, false, true, false);

                                    }

                                } else {

                                    listPermisos.remove(position);
                                    updateAdapter(permiso.getPermisoId(), permiso, false, true, false);

                                }

                            } else {

                                listPermisos.remove(position);
                                updateAdapter(permiso.getPermisoId(), permiso, false, true, false);

                            }

                        }

                    } else {

                        finish();

                    }

                }

                break;

            // The old permit is marked renewed first, then the new one is cached and shown unless
            // arrendamientos mode rejects its state. A result without PERMISO_OLD_ID does nothing,
            // and one without ARRENDAMIENTO_EXTRA closes the screen.
            case ACTIVITY_RENEW:

                if (resultCode == Activity.RESULT_OK) {

                    if (data.hasExtra(ARRENDAMIENTO_EXTRA)) {

                        long oldPermisoId = data.getLongExtra(PERMISO_OLD_ID, 0);
                        if (oldPermisoId != 0) {

                            updateOldArrendamientoOnRenew(oldPermisoId);
                            permiso = (Permiso) data.getSerializableExtra(ARRENDAMIENTO_EXTRA);

                            if (permiso != null) {

                                controlador.cacheUtils.cachePermisosCazador.add(this, permiso);

                                if (!fromArrendamientosVigentes || permiso.getEstadoTipoId() == 1L || permiso.getEstadoTipoId() == 6L) {

                                    listPermisos.add(permiso);
                                    updateAdapter(0, permiso, true, false, false);

                                }

                            }

                        }

                    } else {

                        finish();

                    }

                }

                break;

            default:

                // Request codes other than the three above, such as document picks, are handed to
                // DocumentPickHelper.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);

        }

    }

    /**
     * Removes from the cache, then the list, then the adapter. The cache is given the element
     * before its index is removed, so the order matters. An id not in the list closes the screen.
     */
    public void deletePermiso(long id) {

        //Cojemos la POSICION del permiso en la lista directamente
        int position = getPositionByPermisoId(id, listPermisos);
        if (position > -1) {

            controlador.cacheUtils.cachePermisosCazador.remove(this, listPermisos.get(position));

            listPermisos.remove(position);
            updateAdapter(id, null, false, true, false);

        } else {

            finish();

        }

    }

    /**
     * Applies one change to the adapter's filtered list and notifies the adapter. The flags are
     * checked in the order add, delete, update, so only the first true one acts. Nothing happens
     * when the adapter or its filter is null. runOnUiThread runs at once when already on the UI
     * thread and posts otherwise.
     */
    private void updateAdapter(final long permisoId, final Permiso permiso, final boolean add, final boolean delete, final boolean update) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (adapter != null) {

                    if (adapter.getPermisosFilter() != null) {

                        List<Permiso> filtered = adapter.getPermisosFilter().getPermisosFiltrados();
                        // A fresh list here is not yet the adapter's; resetSearchView below
                        // installs it with setListaFiltrada.
                        if (filtered == null)
                            filtered = new ArrayList<>();

                        if (add) {

                            // Passing isAdding as true keeps the empty view hidden for the item
                            // being inserted.
                            checkNoData(listPermisos, false, true);
                            filtered.add(permiso);
                            // The new item is appended at the end, not at its sorted place. With 4
                            // filtered items, for example, it lands at index 4 and the list
                            // scrolls there.
                            adapter.notifyItemInserted(filtered.size() - 1);
                            lvPermisos.scrollToPosition(filtered.size() - 1);

                            resetSearchView(filtered);
                            setTituloSubtituloPantalla();

                        } else if (delete) {

                            // The position is looked up in the filtered list, because the permit
                            // may be hidden by the current filter. When it is absent, no removal
                            // notice is sent.
                            int pos = getPositionByPermisoId(permisoId, filtered);
                            if (pos > -1) {

                                filtered.remove(pos);
                                adapter.notifyItemRemoved(pos);

                            }

                            // The empty view is judged on what is shown, so filtering down to no
                            // items also reveals it.
                            checkNoData(filtered, false, false);

                            resetSearchView(filtered);
                            setTituloSubtituloPantalla();

                        } else if (update) {

                            // Updates only a permit that is currently visible. The title is not
                            // rebuilt, because the count does not change.
                            int pos = getPositionByPermisoId(permisoId, filtered);
                            if (pos > -1) {

                                filtered.set(pos, permiso);
                                adapter.notifyItemChanged(pos);

                                lvPermisos.scrollToPosition(pos);

                                resetSearchView(filtered);

                            }

                        }

                    }

                }

            }

        });

    }

    /**
     * Marks the old permit renewed in the list, the cache and the adapter. This stops
     * goToRenovarPermiso from offering it again, because that method requires isRenovado to be
     * false. An id not in the list is ignored.
     */
    private void updateOldArrendamientoOnRenew(long permisoId) {

        int position = getPositionByPermisoId(permisoId, listPermisos);
        if (position > -1) {

            Permiso p = listPermisos.get(position);
            if (p != null) {

                p.setRenovado(true);
                listPermisos.set(position, p);

                controlador.cacheUtils.cachePermisosCazador.modify(this, p, p);

                updateAdapter(p.getPermisoId(), p, false, false, true);

            }

        }

    }

    /**
     * Installs the given list as the adapter's filtered list, falling back to listPermisos when it
     * is null. It then clears the query with submit and drops focus. If the query was not empty,
     * clearing it fires onQueryTextChange, which refilters with an empty string.
     */
    private void resetSearchView(List<Permiso> filtered) {

        if (adapter != null) {

            if (filtered != null) {

                adapter.setListaFiltrada(filtered);

            } else {

                adapter.setListaFiltrada(listPermisos);

            }

        }

        if (searchView != null) {

            searchView.setQuery("", true);
            searchView.clearFocus();

        }

    }

}
