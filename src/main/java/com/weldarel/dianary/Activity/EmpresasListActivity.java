/*
 * Shows the user's companies (Empresa records read from DataManager) in a two-column staggered
 * grid, optionally narrowed to one category by a boolean intent extra, with category icons and a
 * SearchView that drive the adapter's filter. Adding and editing go through AddEmpresaActivity via
 * startActivityForResult, and onActivityResult folds the returned Empresa into listEmpresas, the
 * empresa cache and the adapter's filtered list through updateAdapter. Delete, un-favourite and
 * validate actions first ask for confirmation in a CustomAlertDialog, then call the Controlador
 * with the item's five category ids, and change local state only when the response status is 0. A
 * company is identified throughout by the tuple of its five ids, which getPositionByEmpresaId
 * compares all at once.
 */
package com.weldarel.dianary.Activity;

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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.EmpresasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Uses the inherited controlador and currentActivity fields and setTitulo, none of which is
 * declared here, so the onCreate assignments below must run before any listener or dialog touches
 * controlador.
 */
public class EmpresasListActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult matches ACTIVITY_ADD and
     * ACTIVITY_EDIT, and every other code falls through to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    private final String TAG = "EmpresasListActivity";
    /**
     * Key under which the result Intent from AddEmpresaActivity carries the serialized Empresa;
     * both the add and edit branches of onActivityResult read it.
     */
    public static final String EMPRESA_EXTRA = "empresa";
    /**
     * Keys for passing a company to edit; this class itself opens the editor with the literal
     * "EMPRESA" key in openEditEmpresa.
     */
    public static final String EDIT_EMPRESA_ID = "empresaId";
    public static final String EDIT_EMPRESA_NAME = "empresaNombre";
    /**
     * Boolean extras that restrict the screen to one category; onCreate reads each with default
     * false, so an Intent without them opens the full list with the category toolbar.
     */
    public static final String FROM_ORGANICAS = "fromOrganicas";
    public static final String FROM_ARMERIAS = "fromArmerias";
    public static final String FROM_TAXIDERMISTAS = "fromTaxidermistas";
    public static final String FROM_VETERINARIOS = "fromVeterinarios";
    public static final String FROM_ESTABLECIMIENTOS = "fromEstablecimientos";
    /**
     * Long extras naming a company to open in the editor straight away; 0 is the default and means
     * none, so any non-zero value triggers goToEditarEmpresa at the end of onCreate.
     */
    public static final String EDITAR_ORGANICA_ID = "editarOrganicaId";
    public static final String EDITAR_ARMERIA_ID = "editarArmeriaId";
    public static final String EDITAR_TAXIDERMISTA_ID = "editarTaxidermistaId";
    public static final String EDITAR_VETERINARIO_ID = "editarVeterinarioId";
    public static final String EDITAR_ESTABLECIMIENTO_ID = "editarEstablecimientoId";
    public static final String EMPRESA_EDIT = "editEmpresa";

    /**
     * Working list loaded in onCreate, narrowed by category and sorted; the adapter is built on
     * it, while updateAdapter edits the adapter's filtered list, so the add, edit and delete paths
     * change both lists separately.
     */
    private ArrayList<Empresa> listEmpresas;
    private RecyclerView lvEmpresas;
    private DataManager dataManager;
    /**
     * Category mode flags; where code checks them in an if/else chain, the first true one wins in
     * the order Organicas, Taxidermistas, Armerias, Veterinarios, Establecimientos.
     */
    private boolean fromOrganicas;
    private boolean fromTaxidermistas;
    private boolean fromArmerias;
    private boolean fromVeterinarios;
    private boolean fromEstablecimientos;
    /**
     * Ids taken from the EDITAR_* extras; all five must match a company's ids exactly for
     * goToEditarEmpresa to find it.
     */
    private long editarOrganicaId;
    private long editarTaxidermistaId;
    private long editarArmeriaId;
    private long editarVeterinarioId;
    private long editarEstablecimientoId;
    private EmpresasAdapter adapter;
    private PerfilCazador perfilCazador;

    /**
     * Stays null in single-category mode because floatingButtonMenu only builds it in full mode,
     * hence the null checks before closing it.
     */
    private FloatingActionMenu actionMenu;
    private SearchView searchView;

    private LinearLayout lyCategorias;
    private ImageView imgOrganicas;
    private ImageView imgArmerias;
    private ImageView imgTaxidermistas;
    private ImageView imgVeterinarios;
    private ImageView imgEstablecimientos;
    private ImageView imgBuscador;
    private LinearLayout lyBuscador;

    /**
     * Progress dialog shown during server calls from the confirmation dialogs; the callbacks reach
     * it through getLoadingDialog and dismiss it, and onWindowFocusChanged also dismisses it.
     */
    private ProgressDialog loadingDialog;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Empresa empresaResult = null;

        switch (requestCode) {
            case ACTIVITY_ADD:
                // Only RESULT_OK is acted on, so a cancelled add leaves the list, cache and
                // adapter as they were.
                if (resultCode == RESULT_OK) {
                    empresaResult = (Empresa) data.getSerializableExtra(EMPRESA_EXTRA);
                    if (empresaResult != null) {
                        // New company goes to the end of listEmpresas and into the cache;
                        // updateAdapter gets zero ids because its isNew branch appends the item
                        // and never searches by id.
                        listEmpresas.add(empresaResult);
                        controlador.cacheUtils.cacheEmpresas.add(this, empresaResult);
                        updateAdapter(0, 0, 0, 0, 0, empresaResult, true, false, false);
                    } else {
                        // A successful result without an Empresa extra closes this screen rather
                        // than leaving stale data.
                        this.finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    empresaResult = (Empresa) data.getSerializableExtra(EMPRESA_EXTRA);
                    if (empresaResult != null) {
                        // Finds the old entry by the returned company's five ids, so the match
                        // works only if the editor kept the ids; with no match (index -1) nothing
                        // in the list, cache or adapter is updated.
                        int index = getPositionByEmpresaId(empresaResult.getOrganicaId(),
                                empresaResult.getArmeriaId(), empresaResult.getTaxidermistaId(), empresaResult.getVeterinarioId(), empresaResult.getEstablecimientoId(), listEmpresas);
                        if (index > -1) {
                            // Replaces in place so the company keeps its position in listEmpresas
                            // without re-sorting.
                            listEmpresas.set(index, empresaResult);
                            controlador.cacheUtils.cacheEmpresas.modify(this, empresaResult, empresaResult);
                            // Same five ids are passed so updateAdapter can find and replace the
                            // entry in the adapter's filtered list too, which may hold it at a
                            // different index.
                            updateAdapter(empresaResult.getOrganicaId(),
                                    empresaResult.getArmeriaId(),
                                    empresaResult.getTaxidermistaId(),
                                    empresaResult.getVeterinarioId(),
                                    empresaResult.getEstablecimientoId(),
                                    empresaResult, false, false, true);
                        }
                    } else {
                        // As in the add branch, a successful result without an Empresa extra
                        // finishes the activity.
                        this.finish();
                    }
                }
                break;
            default:
                // Every request code other than add and edit, including document picks started
                // from this screen, is delegated here with the activity as context.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa);
        // Each category flag is read independently, so a caller could set more than one; the
        // filter below then keeps only companies whose ids for every set flag are non-zero.
        fromOrganicas = this.getIntent().getBooleanExtra(FROM_ORGANICAS, false);
        fromTaxidermistas = this.getIntent().getBooleanExtra(FROM_TAXIDERMISTAS, false);
        fromArmerias = this.getIntent().getBooleanExtra(FROM_ARMERIAS, false);
        fromVeterinarios = this.getIntent().getBooleanExtra(FROM_VETERINARIOS, false);
        fromEstablecimientos = this.getIntent().getBooleanExtra(FROM_ESTABLECIMIENTOS, false);
        // getLongExtra default 0 doubles as the "no edit requested" value tested before
        // goToEditarEmpresa.
        editarOrganicaId = this.getIntent().getLongExtra(EDITAR_ORGANICA_ID, 0);
        editarTaxidermistaId = this.getIntent().getLongExtra(EDITAR_TAXIDERMISTA_ID, 0);
        editarArmeriaId = this.getIntent().getLongExtra(EDITAR_ARMERIA_ID, 0);
        editarVeterinarioId = this.getIntent().getLongExtra(EDITAR_VETERINARIO_ID, 0);
        editarEstablecimientoId = this.getIntent().getLongExtra(EDITAR_ESTABLECIMIENTO_ID, 0);
        // controlador and dataManager are resolved before any list loading, because
        // recuperarPerfilCazador and recuperarEmpresas both go through dataManager.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // goToEditarEmpresa uses currentActivity for its toasts and resources, so it must be set
        // before the pending-edit branch at the end.
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        lvEmpresas = findViewById(R.id.lvEmpresa);

        // recuperarEmpresas' result is copied into a new ArrayList so that iterator removals and
        // sorting act on this activity's copy and not on the list DataManager returned.
        listEmpresas = new ArrayList<>(dataManager.recuperarEmpresas(this));
        // In category mode a company is dropped when its id for the selected category is 0; for
        // example, with fromArmerias set, a company with armeriaId 0 and organicaId 7 is removed,
        // while one with armeriaId 9 stays.
        if (!listEmpresas.isEmpty() && (fromOrganicas || fromTaxidermistas || fromArmerias || fromVeterinarios || fromEstablecimientos)) {
            // Iterator.remove is used because removing through the list while looping over it with
            // for-each would throw ConcurrentModificationException.
            Iterator<Empresa> iterator = listEmpresas.iterator();
            while (iterator.hasNext()) {
                Empresa e = iterator.next();
                if (fromOrganicas && e.getOrganicaId() == 0) {
                    iterator.remove();
                } else if (fromTaxidermistas && e.getTaxidermistaId() == 0) {
                    iterator.remove();
                } else if (fromArmerias && e.getArmeriaId() == 0) {
                    iterator.remove();
                } else if (fromVeterinarios && e.getVeterinarioId() == 0) {
                    iterator.remove();
                } else if (fromEstablecimientos && e.getEstablecimientoId() == 0) {
                    iterator.remove();
                }
            }
        }
        // Sorting uses Empresa's natural order, so Empresa must implement Comparable, and it runs
        // after filtering so only the kept entries are ordered.
        Collections.sort(listEmpresas);
        // Title is set after filtering so its count reflects the companies actually shown, e.g. 3
        // of 10 when only three have an armeriaId.
        setTituloSubtituloPantalla();

        // Two columns laid out vertically, so items fill rows of two and the grid scrolls up and
        // down.
        CustomStraggeredGridLayoutManager layoutManager = new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        lvEmpresas.setLayoutManager(layoutManager);
        adapter = new EmpresasAdapter(this, listEmpresas);
        lvEmpresas.setAdapter(adapter);

        // An empty list at start fades in the no-data view; otherwise that view is hidden.
        checkNoData(listEmpresas, false, false);

        //Toolbar filtros
        lyCategorias = (LinearLayout) findViewById(R.id.lay_categorias);
        imgOrganicas = findViewById(R.id.img_empresas_organicas);
        imgArmerias = findViewById(R.id.img_empresas_armerias);
        imgTaxidermistas = findViewById(R.id.img_empresas_taxidermistas);
        imgVeterinarios = findViewById(R.id.img_empresas_veterinarios);
        imgEstablecimientos = findViewById(R.id.img_empresas_establecimientos);
        imgBuscador = findViewById(R.id.img_empresas_buscar);
        lyBuscador = (LinearLayout) this.findViewById(R.id.lay_buscador_empresas);

        // Single-category mode hides the category icons and shows the search row permanently, and
        // the category listeners are never attached, so categoryClickListener can only fire in
        // full mode.
        if (fromOrganicas || fromTaxidermistas || fromArmerias || fromVeterinarios || fromEstablecimientos) {
            lyCategorias.setVisibility(View.GONE);
            lyBuscador.setVisibility(View.VISIBLE);
        } else {
            initClickListeners();
        }

        // Built after the mode flags are read because the menu shape depends on them.
        floatingButtonMenu();
        searchView = findViewById(R.id.searchViewEmpresas);
        if (searchView != null) {
            // Shows a search action on the keyboard instead of the default enter key.
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Returning false lets the SearchView perform its default submit action; filtering
                // already happens on each text change.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    //Se llama el submit
                    return false;
                }

                // Re-filters the adapter on every keystroke, so the list tracks the typed text
                // without a submit.
                @Override
                public boolean onQueryTextChange(String newText) {
                    //Se llama en cada cambio de texto
                    if (adapter != null) {
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query and does not submit it.
            searchView.setQuery("", false);
        }

        // Places the advertising slot for this screen, identified by the "empresas" key.
        AnuncioUtil.setAnuncio(controlador, this, this, null, "empresas");

        // Handles a deep link to edit: runs only when at least one EDITAR id is non-zero.
        if (editarOrganicaId != 0 || editarTaxidermistaId != 0 || editarArmeriaId != 0 || editarVeterinarioId != 0 || editarEstablecimientoId != 0) {
            // Each extra is removed from the activity's Intent before navigating, so later reads
            // of this Intent no longer see a pending edit.
            if (this.getIntent().hasExtra(EDITAR_ORGANICA_ID)) {
                this.getIntent().removeExtra(EDITAR_ORGANICA_ID);
            }
            if (this.getIntent().hasExtra(EDITAR_TAXIDERMISTA_ID)) {
                this.getIntent().removeExtra(EDITAR_TAXIDERMISTA_ID);
            }
            if (this.getIntent().hasExtra(EDITAR_ARMERIA_ID)) {
                this.getIntent().removeExtra(EDITAR_ARMERIA_ID);
            }
            if (this.getIntent().hasExtra(EDITAR_VETERINARIO_ID)) {
                this.getIntent().removeExtra(EDITAR_VETERINARIO_ID);
            }
            if (this.getIntent().hasExtra(EDITAR_ESTABLECIMIENTO_ID)) {
                this.getIntent().removeExtra(EDITAR_ESTABLECIMIENTO_ID);
            }
            // Arguments follow goToEditarEmpresa's own order, which puts taxidermista before
            // armeria, unlike the other id methods in this class.
            goToEditarEmpresa(editarOrganicaId, editarTaxidermistaId, editarArmeriaId, editarVeterinarioId, editarEstablecimientoId);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Dismisses the shared loading dialog on any focus change of this window, whether gained
        // or lost, as long as it is showing and the activity is not finishing.
        super.onWindowFocusChanged(hasFocus);
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Applies a confirmed server delete locally: cache first, using the element before it is
     * removed, then listEmpresas, then the adapter's filtered list through the delete branch of
     * updateAdapter.
     */
    public void deleteEmpresa(long organicaId, long armeriaId, long taxidermistaId, long veterinarioId, long establecimientoId) {
        int index = getPositionByEmpresaId(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, listEmpresas);
        // A company not found in listEmpresas makes the activity finish instead of updating
        // anything.
        if (index > -1) {
            controlador.cacheUtils.cacheEmpresas.remove(this, listEmpresas.get(index));
            listEmpresas.remove(index);
            updateAdapter(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, null, false, true, false);
        } else {
            finish();
        }
    }

    /**
     * Called from openValidateEmpresa's success callback with the validated company's five ids; it
     * posts a Runnable to the UI thread.
     */
    public void validateEmpresa(final long organicaId, final long armeriaId, final long taxidermistaId, final long veterinarioId, final long establecimientoId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Applies a confirmed un-favourite: the company leaves this screen's list and the cache, then
     * refreshAdapter removes it from the adapter's filtered list.
     */
    public void updateEmpresaOnFavorita(final long organicaId, final long armeriaId, final long taxidermistaId, final long veterinarioId, final long establecimientoId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because refreshAdapter leads to adapter notifications and
                // view changes; a missing company (index -1) changes nothing and, unlike
                // deleteEmpresa, does not finish the activity.
                int index = getPositionByEmpresaId(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, listEmpresas);
                if (index > -1 && listEmpresas.get(index) != null) {
                    controlador.cacheUtils.cacheEmpresas.remove(EmpresasListActivity.this, listEmpresas.get(index));
                    listEmpresas.remove(index);
                    refreshAdapter(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, EmpresasListActivity.this);
                }
            }
        });
    }

    /**
     * Shows the no-data view when forceShow is true, or when the list is empty and
     * suppressEmptyMessage is false; a null list with no force hides it. Example: (empty, false,
     * false) fades it in over 3000 ms, while (three items, false, false) or (empty, false, true)
     * sets it GONE.
     */
    private void checkNoData(List<Empresa> list, boolean forceShow, boolean suppressEmptyMessage) {
        final ScrollView viewNoData = (ScrollView) findViewById(R.id.lvNoDataEmpresa);
        if (viewNoData != null) {
            if (forceShow || (!suppressEmptyMessage && (list != null && list.size() == 0))) {
                // Fade in the empty-list view
                viewNoData.setAlpha(0.0f);
                viewNoData.setVisibility(View.VISIBLE);
                // Clearing the animation listener drops any listener left from an earlier
                // animation on this view.
                viewNoData.animate().alpha(1.0f).setDuration(3000).setListener(null);
            } else {
                viewNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the floating button: in full mode it opens an arc of five category buttons that each
     * start AddEmpresaActivity for that type; in single-category mode there is no menu and the
     * button itself starts AddEmpresaActivity for the current category.
     */
    private void floatingButtonMenu() {
        ImageView fabIconExpand = new ImageView(this);
        fabIconExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder rightLowerButtonBuilder
                = new com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder(this)
                .setContentView(fabIconExpand);
        com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton rightLowerButton = rightLowerButtonBuilder.build();
        // Full mode is the case where none of the five category flags is set.
        if (!fromOrganicas && !fromTaxidermistas && !fromArmerias && !fromVeterinarios && !fromEstablecimientos) {
            SubActionButton.Builder lCSubBuilder = new SubActionButton.Builder(this);
            // One dimension gives both the width and height of each sub-button, making them
            // square, and a second gives the inner padding of the icons.
            int width = getResources().getDimensionPixelSize(R.dimen.item_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);


            // A single LayoutParams instance is shared by all five sub-buttons, so they all get
            // the same square size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);

            ImageView organicaIcon = new ImageView(this);
            organicaIcon.setPadding(padding, padding, padding, padding);
            organicaIcon.setImageDrawable(getResources().getDrawable(R.drawable.organica));
            // The same builder is reused; setContentView swaps in each icon before build, so each
            // sub-button gets its own icon.
            SubActionButton organicaButton = lCSubBuilder.setContentView(organicaIcon).build();
            organicaButton.setLayoutParams(params);

            ImageView armeriaIcon = new ImageView(this);
            armeriaIcon.setPadding(padding, padding, padding, padding);
            armeriaIcon.setImageDrawable(getResources().getDrawable(R.drawable.armeria));
            SubActionButton armeriaButton = lCSubBuilder.setContentView(armeriaIcon).build();
            armeriaButton.setLayoutParams(params);

            ImageView taxidermistaIcon = new ImageView(this);
            taxidermistaIcon.setPadding(padding, padding, padding, padding);
            taxidermistaIcon.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista));
            SubActionButton taxidermistaButton = lCSubBuilder.setContentView(taxidermistaIcon).build();
            taxidermistaButton.setLayoutParams(params);

            ImageView veterinarioIcon = new ImageView(this);
            veterinarioIcon.setPadding(padding, padding, padding, padding);
            veterinarioIcon.setImageDrawable(getResources().getDrawable(R.drawable.veterinario));
            SubActionButton veterinarioButton = lCSubBuilder.setContentView(veterinarioIcon).build();
            veterinarioButton.setLayoutParams(params);

            ImageView establecimientoIcon = new ImageView(this);
            establecimientoIcon.setPadding(padding, padding, padding, padding);
            establecimientoIcon.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento));
            SubActionButton establecimientoButton = lCSubBuilder.setContentView(establecimientoIcon).build();
            establecimientoButton.setLayoutParams(params);

            // The five sub-buttons are laid out on an arc between 190 and 280 degrees at the
            // menu_radius distance from the main button they are attached to.
            actionMenu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(190).setEndAngle(280).setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius))
                    .addSubActionView(organicaButton)
                    .addSubActionView(armeriaButton)
                    .addSubActionView(taxidermistaButton)
                    .addSubActionView(veterinarioButton)
                    .addSubActionView(establecimientoButton)
                    .attachTo(rightLowerButton)
                    .build();

            // The sub-button listeners share one pattern: when the server is unreachable only a
            // toast is shown, otherwise AddEmpresaActivity starts with a type flag under
            // ACTIVITY_ADD; the menu is closed in both cases.
            organicaButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        i.putExtra("ISORGANICA", true);
                        // REORDER_TO_FRONT brings an existing AddEmpresaActivity instance forward
                        // instead of stacking a second one.
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }
                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                }
            });
            taxidermistaButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        // The taxidermist flag decides which kind of company the add screen
                        // creates; the result comes back through the ACTIVITY_ADD branch of
                        // onActivityResult.
                        i.putExtra("ISTAXIDERMISTA", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }

                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                }
            });
            veterinarioButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        // Same flow for veterinarians; only the extra key differs.
                        i.putExtra("ISVETERINARIO", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }

                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                }
            });
            establecimientoButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        // Same flow for establishments; only the extra key differs.
                        i.putExtra("ISESTABLECIMIENTO", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }

                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                }
            });

            armeriaButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        // Same flow for gun shops; only the extra key differs.
                        i.putExtra("ISARMERIA", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }

                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            // Single-category mode: the main button has no menu attached, so it handles the click
            // itself and does not need to close anything.
            rightLowerButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (!controlador.isOnlineAndServerUp(EmpresasListActivity.this)) {
                        Toasty.noInternetConnection(EmpresasListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(EmpresasListActivity.this, AddEmpresaActivity.class);
                        // The first true flag in this chain picks the type extra, matching the
                        // order used by the title and the filter.
                        if (fromOrganicas) {
                            i.putExtra("ISORGANICA", true);
                        } else if (fromTaxidermistas) {
                            i.putExtra("ISTAXIDERMISTA", true);
                        } else if (fromArmerias) {
                            i.putExtra("ISARMERIA", true);
                        } else if (fromVeterinarios) {
                            i.putExtra("ISVETERINARIO", true);
                        } else if (fromEstablecimientos) {
                            i.putExtra("ISESTABLECIMIENTO", true);
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(i, ACTIVITY_ADD);
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first index whose five ids all equal the arguments, or -1 for a
     * null or empty list or no match. Example: for [(organica 4, rest 0), (armeria 9, rest 0)],
     * the query (0, 9, 0, 0, 0) returns 1 and (4, 9, 0, 0, 0) returns -1.
     */
    private int getPositionByEmpresaId(long organicaId, long armeriaId, long taxidermistaId, long veterinarioId, long establecimientoId, List<Empresa> listEmpresas) {
        if (listEmpresas != null && !listEmpresas.isEmpty()) {
            for (int i = 0; i < listEmpresas.size(); i++) {
                if (listEmpresas.get(i).getOrganicaId() == organicaId &&
                        listEmpresas.get(i).getArmeriaId() == armeriaId &&
                        listEmpresas.get(i).getTaxidermistaId() == taxidermistaId &&
                        listEmpresas.get(i).getVeterinarioId() == veterinarioId &&
                        listEmpresas.get(i).getEstablecimientoId() == establecimientoId) {
                    return i;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * Opens the editor for the company with these five ids; offline it only shows a toast and
     * nothing else happens.
     */
    private void goToEditarEmpresa(long organicaId, long taxidermistaId, long armeriaId, long veterinarioId, long establecimientoId) {
        if (!controlador.isOnlineAndServerUp(this.currentActivity)) {
            Toasty.noInternetConnection(this.currentActivity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is shown and dismissed within this same call, because the search
            // below runs synchronously on the already loaded list.
            Dialog dialogCarga = CustomProgressDialog.show(this, "", this.currentActivity.getResources().getString(R.string.dialog_cargando_general), true);
            dialogCarga.show();

            Empresa empresaEdit = null;
            // Searches listEmpresas after category filtering, so a company dropped by the filter
            // is not found and the error toast is shown instead.
            if (listEmpresas != null && !listEmpresas.isEmpty()) {
                for (Empresa e : listEmpresas) {
                    if (e.getOrganicaId() == organicaId && e.getTaxidermistaId() == taxidermistaId && e.getArmeriaId() == armeriaId &&
                            e.getVeterinarioId() == veterinarioId && e.getEstablecimientoId() == establecimientoId) {
                        empresaEdit = e;
                        break;
                    }
                }
            }

            if (empresaEdit != null) {
                // openEditEmpresa repeats the connectivity check before starting
                // AddEmpresaActivity with ACTIVITY_EDIT.
                openEditEmpresa(this, empresaEdit);
            } else {
                Toasty.error(currentActivity, R.string.toast_reto_personal_not_found, Toast.LENGTH_LONG).show();
            }
            if (dialogCarga.isShowing()) {
                dialogCarga.dismiss();
            }
        }
    }

    /**
     * One shared listener serves all six icons and tells them apart by which view was clicked.
     */
    private void initClickListeners() {
        imgOrganicas.setOnClickListener(categoryClickListener);
        imgArmerias.setOnClickListener(categoryClickListener);
        imgTaxidermistas.setOnClickListener(categoryClickListener);
        imgVeterinarios.setOnClickListener(categoryClickListener);
        imgEstablecimientos.setOnClickListener(categoryClickListener);
        imgBuscador.setOnClickListener(categoryClickListener);
    }

    /**
     * Each category icon sets a type code on the adapter's filter (1 organicas, 2 armerias, 3
     * taxidermistas, 4 veterinarios, 5 establecimientos, -1 for the search icon), re-runs
     * filterList with empty text, deselects the other icons and swaps drawables so that only the
     * tapped one uses its _w variant.
     */
    public final CustomSafeClickListener categoryClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {
            if (v.equals(imgOrganicas)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        // Type code is set before filterList so the re-filter with empty text
                        // already applies the new category.
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(1);
                    }
                    adapter.filterList("");
                }
                imgArmerias.setSelected(false);
                imgTaxidermistas.setSelected(false);
                imgVeterinarios.setSelected(false);
                imgEstablecimientos.setSelected(false);
                imgBuscador.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_w));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_v));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_v));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_v));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                // Picking a category hides the search row; only the search icon shows it.
                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgArmerias)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(2);
                    }
                    adapter.filterList("");
                }
                imgOrganicas.setSelected(false);
                imgTaxidermistas.setSelected(false);
                imgVeterinarios.setSelected(false);
                imgEstablecimientos.setSelected(false);
                imgBuscador.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_v));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_w));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_v));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_v));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgTaxidermistas)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(3);
                    }
                    adapter.filterList("");
                }
                imgOrganicas.setSelected(false);
                imgArmerias.setSelected(false);
                imgVeterinarios.setSelected(false);
                imgEstablecimientos.setSelected(false);
                imgBuscador.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_v));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_v));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_w));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_v));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgVeterinarios)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(4);
                    }
                    adapter.filterList("");
                }
                imgOrganicas.setSelected(false);
                imgArmerias.setSelected(false);
                imgTaxidermistas.setSelected(false);
                imgEstablecimientos.setSelected(false);
                imgBuscador.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_v));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_v));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_v));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_w));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgEstablecimientos)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(5);
                    }
                    adapter.filterList("");
                }
                imgOrganicas.setSelected(false);
                imgArmerias.setSelected(false);
                imgTaxidermistas.setSelected(false);
                imgVeterinarios.setSelected(false);
                imgBuscador.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_v));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_v));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_v));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_v));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_w));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgBuscador)) {
                if (adapter != null) {
                    if (adapter.getEmpresasFilter() != null) {
                        // The search icon sets type -1 and shows the search row, so the typed text
                        // drives the list from here on.
                        adapter.getEmpresasFilter().setFilterByTipoEmpresa(-1);
                    }
                    adapter.filterList("");
                }
                imgOrganicas.setSelected(false);
                imgArmerias.setSelected(false);
                imgTaxidermistas.setSelected(false);
                imgVeterinarios.setSelected(false);
                imgEstablecimientos.setSelected(false);

                imgOrganicas.setImageDrawable(getResources().getDrawable(R.drawable.organica_v));
                imgArmerias.setImageDrawable(getResources().getDrawable(R.drawable.armeria_v));
                imgTaxidermistas.setImageDrawable(getResources().getDrawable(R.drawable.taxidermista_v));
                imgVeterinarios.setImageDrawable(getResources().getDrawable(R.drawable.veterinario_v));
                imgEstablecimientos.setImageDrawable(getResources().getDrawable(R.drawable.establecimiento_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));

                lyBuscador.setVisibility(View.VISIBLE);
            }

            // Selection is set on the tapped view after the others were cleared above, so at most
            // one icon among the six ends up selected after a click.
            v.setSelected(true);
            // Any category tap except search also clears the query text without submitting, so an
            // old search term does not stay in the field.
            if (!v.equals(imgBuscador) && searchView != null) {
                searchView.setQuery("", false);
            }
        }
    };

    /**
     * Mirrors a change made to listEmpresas onto the adapter's filtered list on the UI thread;
     * isNew is checked first, then isDelete, then isUpdated, and only the first true flag is
     * applied.
     */
    private void updateAdapter(final long organicaId, final long armeriaId, final long taxidermistaId, final long veterinarioId, final long establecimientoId, final Empresa item, final boolean isNew, final boolean isDelete, final boolean isUpdated) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getEmpresasFilter() != null) {
                    // Works on the filter's list, not listEmpresas, because that is the list the
                    // adapter shows and the indices it notifies must match; positions can differ
                    // between the two.
                    List<Empresa> empresas = adapter.getEmpresasFilter().getEmpresasFiltradas();
                    if (empresas == null) {
                        // A null filtered list is replaced by a new empty list so the branches
                        // below can add to and index into it.
                        empresas = new ArrayList<>();
                    }
                    int index;
                    if (isNew) {
                        // The no-data view is hidden while suppressEmptyMessage is true, since a
                        // company is about to be added.
                        updateNoDataView(EmpresasListActivity.this, getListEmpresas(EmpresasListActivity.this), true);
                        empresas.add(item);
                        // Appended item is at the last index, e.g. a filtered list of 4 becomes 5
                        // and position 4 is notified as inserted and scrolled into view.
                        adapter.notifyItemInserted(empresas.size() - 1);
                        getLvEmpresas(EmpresasListActivity.this).scrollToPosition(empresas.size() - 1);
                        // Hands the adapter this list as its filtered list and clears the query,
                        // so the new company is visible even if a search was active.
                        resetSearchViewWith(EmpresasListActivity.this, empresas);
                        // Title is refreshed because the count in it comes from listEmpresas,
                        // which grew in onActivityResult.
                        refreshTitle(EmpresasListActivity.this);
                    } else if (isDelete) {
                        // Position is found again in the filtered list, since the index removed
                        // from listEmpresas need not match it.
                        index = findPositionOf(EmpresasListActivity.this, organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, empresas);
                        if (index > -1) {
                            empresas.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Shows the no-data view if the filtered list is now empty, e.g. after
                        // deleting the only company shown.
                        updateNoDataView(EmpresasListActivity.this, empresas, false);
                        resetSearchViewWith(EmpresasListActivity.this, empresas);
                        refreshTitle(EmpresasListActivity.this);
                    } else if (isUpdated) {
                        index = findPositionOf(EmpresasListActivity.this, organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, empresas);
                        if (index > -1) {
                            // Replaced in place and notified as changed, so the item is rebound at
                            // the same position; the title is not refreshed because the count is
                            // unchanged.
                            empresas.set(index, item);
                            adapter.notifyItemChanged(index);
                            getLvEmpresas(EmpresasListActivity.this).scrollToPosition(index);
                            resetSearchViewWith(EmpresasListActivity.this, empresas);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the adapter the given list as its filtered list, or listEmpresas when it is null, then
     * empties the query and takes focus off the search field.
     */
    private void resetSearchView(List<Empresa> lastListSpeciesData) {
        if (adapter != null) {
            adapter.setListaFiltrada(lastListSpeciesData != null ? lastListSpeciesData : listEmpresas);
        }
        if (searchView != null) {
            // Passing true for submit asks the SearchView to submit the now empty query as well.
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Static helper that runs the delete branch of updateAdapter with no item, as used after an
     * un-favourite.
     */
    public static void refreshAdapter(long organicaId, long armeriaId, long taxidermistaId, long veterinarioId, long establecimientoId, EmpresasListActivity act) {
        act.updateAdapter(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, null, false, true, false);
    }

    /**
     * Static helper that never forces the no-data view; the caller's flag only decides whether an
     * empty list may show it.
     */
    public static void updateNoDataView(EmpresasListActivity act, List list, boolean suppressEmptyMessage) {
        act.checkNoData(list, false, suppressEmptyMessage);
    }

    /**
     * Raw List is cast unchecked to List<Empresa>, so callers must pass a list of Empresa only.
     */
    public static void resetSearchViewWith(EmpresasListActivity act, List list) {
        act.resetSearchView((List<Empresa>) list);
    }

    /**
     * Same unchecked cast; returns -1 when the list is null, empty or has no company with all five
     * ids.
     */
    public static int findPositionOf(EmpresasListActivity act, long organicaId, long armeriaId, long taxidermistaId, long veterinarioId, long establecimientoId, List list) {
        return act.getPositionByEmpresaId(organicaId, armeriaId, taxidermistaId, veterinarioId, establecimientoId, (List<Empresa>) list);
    }

    /**
     * Title uses the same flag order as the filter, with the current size of listEmpresas as its
     * format argument, e.g. 7 companies give the title string formatted with 7.
     */
    private void setTituloSubtituloPantalla() {
        if (fromOrganicas) {
            setTitulo(getString(R.string.EmpresasListActivity_title_organicas, listEmpresas.size()));
        } else if (fromTaxidermistas) {
            setTitulo(getString(R.string.EmpresasListActivity_title_taxidermistas, listEmpresas.size()));
        } else if (fromArmerias) {
            setTitulo(getString(R.string.EmpresasListActivity_title_armerias, listEmpresas.size()));
        } else if (fromVeterinarios) {
            setTitulo(getString(R.string.EmpresasListActivity_title_veterinarios, listEmpresas.size()));
        } else if (fromEstablecimientos) {
            setTitulo(getString(R.string.EmpresasListActivity_title_establecimientos, listEmpresas.size()));
        } else {
            setTitulo(getString(R.string.EmpresasListActivity_title, listEmpresas.size()));
        }
    }

    /**
     * Static helpers from here on take the activity instance and expose its private fields and
     * methods to code that holds a reference to it.
     */
    public static void refreshTitle(EmpresasListActivity act) {
        act.setTituloSubtituloPantalla();
    }

    public static EmpresasAdapter getAdapter(EmpresasListActivity act) {
        return act.adapter;
    }

    public static RecyclerView getLvEmpresas(EmpresasListActivity act) {
        return act.lvEmpresas;
    }

    /**
     * Returns the live listEmpresas object itself, typed as a raw ArrayList.
     */
    public static ArrayList getListEmpresas(EmpresasListActivity act) {
        return act.listEmpresas;
    }

    public static boolean isFromOrganicas(EmpresasListActivity act) {
        return act.fromOrganicas;
    }

    public static boolean isFromArmerias(EmpresasListActivity act) {
        return act.fromArmerias;
    }

    public static boolean isFromEstablecimientos(EmpresasListActivity act) {
        return act.fromEstablecimientos;
    }

    public static boolean isFromTaxidermistas(EmpresasListActivity act) {
        return act.fromTaxidermistas;
    }

    public static boolean isFromVeterinarios(EmpresasListActivity act) {
        return act.fromVeterinarios;
    }

    public static FloatingActionMenu getActionMenu(EmpresasListActivity act) {
        return act.actionMenu;
    }

    public static ImageView getImgOrganicas(EmpresasListActivity act) {
        return act.imgOrganicas;
    }

    public static ImageView getImgArmerias(EmpresasListActivity act) {
        return act.imgArmerias;
    }

    public static ImageView getImgTaxidermistas(EmpresasListActivity act) {
        return act.imgTaxidermistas;
    }

    public static ImageView getImgVeterinarios(EmpresasListActivity act) {
        return act.imgVeterinarios;
    }

    public static ImageView getImgEstablecimientos(EmpresasListActivity act) {
        return act.imgEstablecimientos;
    }

    public static ImageView getImgBuscador(EmpresasListActivity act) {
        return act.imgBuscador;
    }

    public static LinearLayout getLyBuscador(EmpresasListActivity act) {
        return act.lyBuscador;
    }

    public static SearchView getSearchView(EmpresasListActivity act) {
        return act.searchView;
    }

    public static ProgressDialog getLoadingDialog(EmpresasListActivity act) {
        return act.loadingDialog;
    }

    /**
     * Replaces the stored reference without dismissing a dialog that may already be held there.
     */
    public static void setLoadingDialog(EmpresasListActivity act, ProgressDialog dialog) {
        act.loadingDialog = dialog;
    }

    /**
     * Delete flow: connectivity check, confirmation dialog, then a loading dialog and the server
     * call; only a response status of 0 leads to deleteEmpresa removing the company locally.
     */
    public void openDeleteEmpresa(final Context context, final Empresa item) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            controlador.getDataManager().recuperarPerfilCazador(context);

            // Confirmation uses the prohibited header color, a trash icon and the delete and
            // cancel labels.
            final Dialog b = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_empresa),
                    R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                    context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
            b.show();

            ((CustomAlertDialog) b).setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // The confirmation is closed before the loading dialog opens, so the two are
                    // not on screen together.
                    if (b != null && b.isShowing() && !isFinishing()) {
                        b.dismiss();
                    }

                    // Stored through setLoadingDialog so both callbacks and onWindowFocusChanged
                    // can reach and dismiss it.
                    setLoadingDialog(EmpresasListActivity.this, CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true));

                    // Server call carries the app UUID and all five ids of the item, the same
                    // tuple used to find it locally afterwards.
                    controlador.deleteEmpresa(context, controlador.getAppUUID(context),
                            item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                    // The loading dialog is dismissed first in both callbacks, and
                                    // only while the activity is not finishing.
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() && !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    // Status 0 counts as success; any other status shows an error
                                    // toast and leaves the list unchanged. The success path casts
                                    // context to EmpresasListActivity, so context must be this
                                    // activity.
                                    if (mensajeGenericoRespuesta.getStatus() == 0) {
                                        Toasty.success(context, R.string.ok_empresa_delete_toast, Toast.LENGTH_LONG).show();
                                        ((EmpresasListActivity) context).deleteEmpresa(item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId());
                                    } else {
                                        Toasty.error(context, R.string.error_empresa_delete_toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Failures are logged to Crashlytics, then handled like a
                                    // non-zero status: the loading dialog closes and an error
                                    // toast is shown.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() && !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    Toasty.error(context, R.string.error_empresa_delete_toast, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            ((CustomAlertDialog) b).setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Cancel only closes the confirmation; no server call is made.
                    if (b != null && b.isShowing() && !EmpresasListActivity.this.isFinishing()) {
                        b.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Un-favourite flow, same shape as openDeleteEmpresa, but it calls favoritaEmpresa and on
     * success removes the company from this screen through updateEmpresaOnFavorita.
     */
    public void openNoFavouriteEmpresa(final Context context, final Empresa item) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            controlador.getDataManager().recuperarPerfilCazador(context);

            // Confirmation uses the main header color and the favourite icon.
            final Dialog b = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_no_favourite_empresa),
                    R.drawable.fav_white, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                    context.getString(R.string.dialog_empresas_aceptar), context.getString(R.string.dialog_cancelar));
            b.show();

            ((CustomAlertDialog) b).setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !EmpresasListActivity.this.isFinishing()) {
                        b.dismiss();
                    }

                    setLoadingDialog(EmpresasListActivity.this, CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true));

                    // The false argument is the favourite state sent to the server for this
                    // company.
                    controlador.favoritaEmpresa(context, controlador.getAppUUID(context),
                            item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId(), false, new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() &&
                                            !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    // On status 0 the company leaves this screen; any other status
                                    // keeps it and shows an error toast.
                                    if (mensajeGenericoRespuesta.getStatus() == 0) {
                                        Toasty.success(context, R.string.ok_empresa_no_favourite_toast, Toast.LENGTH_LONG).show();
                                        ((EmpresasListActivity) context).updateEmpresaOnFavorita(item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId());
                                    } else {
                                        Toasty.error(context, R.string.error_empresa_no_favourite_toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Failures are logged to Crashlytics and reported to the user
                                    // with the un-favourite error toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() &&
                                            !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    Toasty.error(context, R.string.error_empresa_no_favourite_toast, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            ((CustomAlertDialog) b).setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !EmpresasListActivity.this.isFinishing()) {
                        b.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Validate flow, same shape as the other two confirmations, calling validarEmpresa and then
     * validateEmpresa on success.
     */
    public void openValidateEmpresa(final Context context, final Empresa item) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            controlador.getDataManager().recuperarPerfilCazador(context);

            // Confirmation uses the main header color and a verified icon.
            final Dialog b = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_validate_empresa),
                    R.drawable.ic_verified_white_24dp, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                    context.getString(R.string.dialog_empresas_aceptar), context.getString(R.string.dialog_cancelar));
            b.show();

            ((CustomAlertDialog) b).setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !EmpresasListActivity.this.isFinishing()) {
                        b.dismiss();
                    }

                    setLoadingDialog(EmpresasListActivity.this, CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true));

                    controlador.validarEmpresa(context, controlador.getAppUUID(context),
                            item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() &&
                                            !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    // Status 0 shows the success toast and calls validateEmpresa
                                    // with the item's ids; other statuses show the validate error
                                    // toast.
                                    if (mensajeGenericoRespuesta.getStatus() == 0) {
                                        Toasty.success(context, R.string.ok_empresa_validate_toast, Toast.LENGTH_LONG).show();
                                        ((EmpresasListActivity) context).validateEmpresa(item.getOrganicaId(), item.getArmeriaId(), item.getTaxidermistaId(), item.getVeterinarioId(), item.getEstablecimientoId());
                                    } else {
                                        Toasty.error(context, R.string.error_empresa_validate_toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Failures are logged to Crashlytics, the loading dialog
                                    // closes and the validate error toast is shown.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (getLoadingDialog(EmpresasListActivity.this) != null && getLoadingDialog(EmpresasListActivity.this).isShowing() &&
                                            !EmpresasListActivity.this.isFinishing()) {
                                        getLoadingDialog(EmpresasListActivity.this).dismiss();
                                    }
                                    Toasty.error(context, R.string.error_empresa_validate_toast, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            ((CustomAlertDialog) b).setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !EmpresasListActivity.this.isFinishing()) {
                        b.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Opens AddEmpresaActivity in edit mode with the company under the "EMPRESA" extra; the edited
     * result returns through the ACTIVITY_EDIT branch of onActivityResult.
     */
    public void openEditEmpresa(Context context, Empresa item) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(context, AddEmpresaActivity.class);
            i.putExtra("EMPRESA", item);
            // REORDER_TO_FRONT brings an existing AddEmpresaActivity forward instead of stacking a
            // new one; the launch then casts context to EmpresasListActivity, so context must be
            // this activity.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ((EmpresasListActivity) context).startActivityForResult(i, ACTIVITY_EDIT);
        }
    }
}
