/*
 * Shows a list of Trofeo objects in a RecyclerView, with six icon buttons that set a type filter
 * on the adapter or reveal a search box, a floating button that opens AddTrofeoActivity, and an
 * optional jump to NaturalizacionTrofeoActivity. onCreate loads listTrofeos either from the
 * launching Intent (when FROMCOTOS is true) or from the DataManager, then builds the adapter,
 * listeners and search view. Results from the add and edit screens come back through
 * onActivityResult, which updates listTrofeos and the trophy cache, then calls updateAdapter to
 * patch the adapter's filtered list on the UI thread. listTrofeos drives the title count, while
 * the adapter's filtered list drives what is shown, so each change has to reach both. Static
 * accessors let other classes reach the private views and helpers of a given instance.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.TrofeosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class TrofeosListActivity extends BaseActivity {
    private final String TAG = TrofeosListActivity.class.getSimpleName();
    /**
     * Intent extra key under which the edit screen returns the changed Trofeo; onActivityResult
     * reads it for ACTIVITY_EDIT results.
     */
    public static final String TROFEO_EDIT = "editTrofeo";
    /**
     * Extra key for the Trofeo returned by AddTrofeoActivity with an ACTIVITY_ADD result.
     */
    public static final String TROFEO_EXTRA = "trofeo";
    /**
     * When this boolean extra is true, onCreate takes the list from the "servicio_trofeos" extra
     * and the subtitle from NOMBRE_COTO instead of loading from DataManager.
     */
    public static final String FROMCOTOS ="fromCotos";
    public static final String NOMBRE_COTO = "nombreCoto";
    public static final String TROFEO_EDIT_OLD_TIPO_TROFEO_ID = "oldTipoTrofeoId";
    /**
     * Long extra; a non-zero value makes onCreate open the naturalization screen for that trophy
     * id right away.
     */
    public static final String ADD_NATURALIZACION_TROFEO_ID = "addNaturalizacionTrofeoId";
    public static final String TROFEO_TROFEO_ID = "trofeoId";
    /**
     * Request codes for startActivityForResult; onActivityResult hands any code other than add and
     * edit to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;

    private DataManager dataManager;
    private TrofeosAdapter adapter;
    private SearchView searchView;
    private ImageView imgOro;
    private ImageView imgPlata;
    private ImageView imgBronce;
    private ImageView imgSelectivo;
    private ImageView imgSinMedicion;
    private ImageView imgBuscador;
    private LinearLayout lyBuscador;
    private RecyclerView lvTrofeo;
    private FloatingActionMenu actionMenu;
    /**
     * Full list of trophies for this screen; its size is the number in the title, and the
     * adapter's filtered list is patched separately by updateAdapter.
     */
    private ArrayList<Trofeo> listTrofeos;
    private boolean fromCotos;
    /**
     * Zero means no trophy was requested through the Intent; onCreate only acts on a non-zero
     * value.
     */
    private long addNaturalizacionTrofeoId = 0;

    /**
     * Applies results from the add and edit screens to listTrofeos, the cache and the adapter. A
     * RESULT_OK without the expected Trofeo extra closes this activity, and a result other than
     * RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case ACTIVITY_ADD:
                if(resultCode == RESULT_OK){
                    Trofeo trofeoEdit = (Trofeo) data.getSerializableExtra(TROFEO_EXTRA);
                    if (trofeoEdit!=null){
                        listTrofeos.add(trofeoEdit);
                        controlador.cacheUtils.cacheTrofeoCazador.add(this, trofeoEdit);
                        // Id 0 is passed because the add path in updateAdapter appends without
                        // looking up an id.
                        updateAdapter(0,trofeoEdit, true,false, false);
                    }
                    else{
                       finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if(resultCode == RESULT_OK){
                    Trofeo trofeoEdited = (Trofeo) data.getSerializableExtra(TROFEO_EDIT);
                    if (trofeoEdited != null){
                       // Matching is by trofeoId in the full list; when the id is not there (-1),
                       // the edited trophy is dropped and nothing is refreshed.
                       int positionTrofeoModificado = getPositionListByTrofeoId(trofeoEdited.getTrofeoId(), listTrofeos);
                        if (positionTrofeoModificado>-1){
                            listTrofeos.set(positionTrofeoModificado,trofeoEdited);
                            controlador.cacheUtils.cacheTrofeoCazador.modify(this, trofeoEdited, trofeoEdited);
                            // updateAdapter repeats the id lookup in the filtered list, so a
                            // trophy hidden by the current filter is updated in listTrofeos and
                            // the cache only.
                            updateAdapter(trofeoEdited.getTrofeoId(),trofeoEdited, false,false, true);
                        }
                    }else{
                       finish();
                    }
                }
                break;
            default:
                // Request codes other than add and edit are treated as document-pick results.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    /**
     * Shows or hides the empty-state view. It is shown when forceShow is true, or when
     * onlyForceShow is false and the given list is non-null and empty; every other case hides it.
     * For example, (empty list, false, false) shows it, while (any list, false, true) always hides
     * it, which is how the add path clears the empty state. A null list with both flags false also
     * hides it.
     */
    private void checkNoData(List<Trofeo> trofeosList, boolean forceShow, boolean onlyForceShow) {
        if (forceShow || (!onlyForceShow && trofeosList != null && trofeosList.size() == 0)) {
            ScrollView view = findViewById(R.id.lvNoDataTrofeo);
            if (view != null) {
                // Se muestra transparente y se anima hasta opacidad completa
                view.setAlpha(0.0f);
                view.setVisibility(View.VISIBLE);
                // The fade-in runs over 3000 ms; the null listener drops any listener left on this
                // view's animator from an earlier animation.
                view.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            }
        } else {
            ScrollView view = findViewById(R.id.lvNoDataTrofeo);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Añade un FloatingActionButton para añadir nuevos trofeos
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this); // Create an icon

        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        // Build floating action button
        FloatingActionButton.Builder builder = new FloatingActionButton.Builder(this)
                .setContentView(icon);

        FloatingActionButton floatingActionButton = builder.build();

        new SubActionButton.Builder(this);

        // The sub-menu fans out across the quarter from 180 to 270 degrees, at the radius given by
        // R.dimen.menu_radius_near.
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(floatingActionButton)
                .build();

        // dataManager is read from controlador here, so controlador has to be set before this
        // method runs, as onCreate does.
        dataManager = controlador.getDataManager();

        floatingActionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Adding needs the server, so when offline only a toast is shown. Otherwise
                // AddTrofeoActivity is started with ACTIVITY_ADD and its result lands in the add
                // branch of onActivityResult.
                if (!controlador.isOnlineAndServerUp(TrofeosListActivity.this)){
                    Toasty.noInternetConnection(TrofeosListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    Intent addTrofeo = new Intent(TrofeosListActivity.this, AddTrofeoActivity.class);
                    // REORDER_TO_FRONT brings an existing AddTrofeoActivity in this task forward
                    // instead of stacking a second instance.
                    addTrofeo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(addTrofeo, ACTIVITY_ADD);
                }
            }
        });
    }

    /**
     * Linear search returning the index of the first Trofeo whose id equals trofeoId, or -1 for a
     * null list, an empty list or no match. For example, ids [7, 12, 12] with trofeoId 12 give 1.
     * Callers treat -1 as not present.
     */
    private int getPositionListByTrofeoId(long trofeoId, final List<Trofeo> trofeoList) {
        if (trofeoList != null && !trofeoList.isEmpty()) {
            final int n = trofeoList.size();
            for (int i = 0; i < n; i++) {
                Trofeo curr = trofeoList.get(i);
                if (curr.getTrofeoId() == trofeoId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Shared click handler for the six icons. Each icon sets its own filter id on the adapter's
     * filter (4 for imgOro, 3 imgPlata, 2 imgBronce, 1 imgSelectivo, 0 imgSinMedicion, -1
     * imgBuscador), re-filters with empty text, clears the selected state of the other icons and
     * shows the "_w" drawable only on the tapped one. Only imgBuscador shows the search layout;
     * every other icon hides it.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {

            if(v.equals(imgOro)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null) {
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(4);
                    }
                    // filterList("") re-applies the adapter's filtering with empty text right
                    // after the id changes, so the list redraws without needing a search term.
                    adapter.filterList("");
                }
                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.GONE);
                // All six drawables are reset on each tap, so no earlier "_w" highlight survives a
                // switch from one icon to another.
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro_w));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar));
            }else if (v.equals(imgPlata)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null) {
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(3);
                    }
                    adapter.filterList("");
                }
                imgOro.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.GONE);
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata_w));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar));
            }else if (v.equals(imgBronce)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null) {
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(2);
                    }
                    adapter.filterList("");
                }

                imgPlata.setSelected(false);
                imgOro.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.GONE);
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce_w));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar));
            }else if (v.equals(imgSelectivo)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null) {
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(1);
                    }
                    adapter.filterList("");
                }

                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgOro.setSelected(false);
                imgSinMedicion.setSelected(false);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.GONE);
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo_w));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar));
            }else if (v.equals(imgSinMedicion)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null){
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(0);
                    }
                    adapter.filterList("");
                }

                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgOro.setSelected(false);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.GONE);
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion_w));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar));
            }else if (v.equals(imgBuscador)){
                if (adapter != null) {
                    if (adapter.getTrofeosFilter() != null) {
                        adapter.getTrofeosFilter().setFilterByTipoTrofeoId(-1);
                    }
                    adapter.filterList("");
                }

                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgOro.setSelected(false);
                imgSinMedicion.setSelected(false);
                // This is the only branch that makes the search box visible; imgBuscador's own
                // selected state is set by the setSelected(true) below.
                lyBuscador.setVisibility(View.VISIBLE);
                imgOro.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_oro));
                imgPlata.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_plata));
                imgBronce.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_bronce));
                imgSelectivo.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_selectivo));
                imgSinMedicion.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.trofeo_sin_medicion));
                imgBuscador.setImageDrawable(TrofeosListActivity.this.getResources().getDrawable(R.drawable.buscar_w));
            }

            // The tapped view is marked selected last, after its branch has cleared the others.
            v.setSelected(true);

            // Leaving search mode empties the query without submitting; clearing a non-empty query
            // also fires the text-change listener set in onCreate, so no stale search text stays
            // combined with the new type filter.
            if (!v.equals(imgBuscador)) {
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
            }
        }
    };

    /**
     * Añade las funciones de click en las imágenes de los trofeos
     */
    private void initClickListeners(){
        // All six icons share one listener instance, which tells them apart by comparing the
        // clicked view with each field.
        imgOro.setOnClickListener(safeClickListener);
        imgPlata.setOnClickListener(safeClickListener);
        imgBronce.setOnClickListener(safeClickListener);
        imgSelectivo.setOnClickListener(safeClickListener);
        imgSinMedicion.setOnClickListener(safeClickListener);
        imgBuscador.setOnClickListener(safeClickListener);
    }

    /**
     * Hands a list to the adapter as its filtered list, falling back to listTrofeos when given
     * null, then empties the search box and drops its focus. Clearing a non-empty query runs the
     * text-change listener, so adapter.filterList("") follows the new list.
     */
    private void resetSearchView(List<Trofeo> trofeoFiltrado){
        if(adapter != null){
            if (trofeoFiltrado == null) {
                adapter.setListaFiltrada(listTrofeos);
            } else {
                adapter.setListaFiltrada(trofeoFiltrado);
            }
        }
        if(searchView != null){
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * The title formats listTrofeos.size() into a string resource, so it has to be called after
     * every add or remove on listTrofeos to keep the count right.
     */
    private void setTituloSubtituloPantalla() {
        String title = getString(R.string.TrofeosActivity_title, listTrofeos.size());
        setTitulo(title);
    }
    /**
     * Applies one change to the adapter's current filtered list on the UI thread: agregar appends,
     * borrar removes by id, editar replaces by id, and only the first true flag is used. Nothing
     * happens when the adapter or its filter is null. Each list change is made before the matching
     * notify call so the adapter sees the new size.
     */
    private void updateAdapter(final long trofeoId, final Trofeo trofeo, final boolean agregar, final boolean borrar, final boolean editar){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getTrofeosFilter() != null) {
                    List<Trofeo> currentListFiltrada = adapter.getTrofeosFilter().getTrofeosFiltrados();
                    // A null filtered list is replaced by a new empty one, which resetSearchView
                    // later hands to the adapter.
                    if (currentListFiltrada == null) {
                        currentListFiltrada = new ArrayList<>();
                    }
                    if (agregar) {
                        // With forceShow false and onlyForceShow true, checkNoData always hides
                        // the empty view here, since an item is being added.
                        checkNoData(listTrofeos, false, true);
                        currentListFiltrada.add(trofeo);
                        adapter.notifyItemInserted(currentListFiltrada.size()-1); // size() -> último item
                        // Scrolls to the new last index; for example a list that grew from 4 to 5
                        // items scrolls to position 4.
                        lvTrofeo.scrollToPosition(currentListFiltrada.size()-1);
                        resetSearchView(currentListFiltrada);
                        setTituloSubtituloPantalla();
                    }else if (borrar){
                        // The position comes from the filtered list, not listTrofeos, because the
                        // adapter's positions refer to the items it shows.
                        final int posicion = getPositionListByTrofeoId(trofeoId, currentListFiltrada);
                        if (posicion > -1) {
                            currentListFiltrada.remove(posicion);
                            adapter.notifyItemRemoved(posicion);
                        }
                        // This checks the filtered list, so the empty view appears as soon as the
                        // filtered list has no items left.
                        checkNoData(currentListFiltrada, false, false);
                        resetSearchView(currentListFiltrada);
                        setTituloSubtituloPantalla();
                    }else if(editar){
                        // An edited trophy not in the filtered list (-1) leaves the adapter
                        // untouched; the title is not refreshed in this branch since the count
                        // does not change.
                        final int posicionTrofeoModificado = getPositionListByTrofeoId(trofeoId,currentListFiltrada);
                        if(posicionTrofeoModificado > -1) {
                            currentListFiltrada.set(posicionTrofeoModificado, trofeo);
                            adapter.notifyItemChanged(posicionTrofeoModificado);
                            lvTrofeo.scrollToPosition(posicionTrofeoModificado);
                            resetSearchView(currentListFiltrada);
                        }
                    }
                }
            }
        });
    }

    /**
     * Método para borrar trofeo seleccionado
     * @param trofeoId: ID del trofeo seleccionado
     */
    public void deleteTrofeo(long trofeoId){
        // Order matters: the cache entry is removed using the object still at indiceLista before
        // the list removal shifts later items down.
        int indiceLista = getPositionListByTrofeoId(trofeoId,listTrofeos);
        if (indiceLista > -1) {
            controlador.cacheUtils.cacheTrofeoCazador.remove(this, listTrofeos.get(indiceLista));
            listTrofeos.remove(indiceLista);
            updateAdapter(trofeoId,null,false, true,false);
        }
        else{
            // An id not found in listTrofeos closes the activity instead of updating anything.
            finish();
        }
    }
    /**
     * Getter imgOro
     */
    public static ImageView getImgOro(TrofeosListActivity activity){
        return activity.imgOro;
    }
    /**
     * Getter adapter
     */
    public static TrofeosAdapter getAdapter(TrofeosListActivity activity){
        return activity.adapter;
    }
    /**
     * Getter ListTrofeos
     */
    public static ArrayList getListTrofeos(TrofeosListActivity activity){
        // Returns the field itself, not a copy, so changes made through it also change the title
        // count and what onActivityResult and deleteTrofeo search.
        return activity.listTrofeos;
    }
    /**
     * Llama a checkNoData sin forzar la vista de "sin datos"
     */
    public static void checkNoDataFor(TrofeosListActivity activity, List trofeosList, boolean onlyForceShow){
        // forceShow is fixed at false, so onlyForceShow true always hides the empty view, and
        // false shows it only for a non-null empty list.
        activity.checkNoData(trofeosList, false, onlyForceShow);
    }
    /**
     * Getter lvTrofeo
     */
    public static RecyclerView getLvTrofeo(TrofeosListActivity activity){
        return activity.lvTrofeo;
    }
    /**
     * Llama a resetSearchView
     */
    public static void resetSearchViewFor(TrofeosListActivity activity, List trofeoFiltrado){
        activity.resetSearchView(trofeoFiltrado);
    }
    /**
     * Llama a setTituloSubtituloPantalla
     */
    public static void refreshTitleBar(TrofeosListActivity activity){
        activity.setTituloSubtituloPantalla();
    }
    /**
     * Llama a getPositionListByTrofeoId
     */
    public static int findPositionByTrofeoId(TrofeosListActivity activity, long trofeoId, final List<Trofeo> trofeoList){
        // Gives -1 when the id is absent, the same as the instance method.
        return activity.getPositionListByTrofeoId(trofeoId, trofeoList);
    }
    /**
     * Getter ImgPlata
     */
    public static ImageView getImgPlata(TrofeosListActivity activity){
        return activity.imgPlata;
    }
    /**
     * Getter ImgBronce
     */
    public static ImageView getImgBronce(TrofeosListActivity activity){
        return activity.imgBronce;
    }
    /**
     * Getter ImgSelectivo
     */
    public static ImageView getImgSelectivo(TrofeosListActivity activity){
        return activity.imgSelectivo;
    }
    /**
     * Getter ImgSinMedicion
     */
    public static ImageView getImgSinMedicion(TrofeosListActivity activity){
        return activity.imgSinMedicion;
    }
    /**
     * Getter ImgBuscador
     */
    public static ImageView getImgBuscador(TrofeosListActivity activity){
        return activity.imgBuscador;
    }
    /**
     * Getter LayoutBuscador
     */
    public static LinearLayout getLyBuscador(TrofeosListActivity activity){
        return activity.lyBuscador;
    }
    /**
     * Getter SearchView
     */
    public static SearchView getSearchView(TrofeosListActivity activity){
        return activity.searchView;
    }

    /**
     * Sets up the screen in a fixed order: read the Intent extras, load listTrofeos, set the
     * title, attach the adapter, check for empty data, bind the filter icons, build the floating
     * button, wire the search box, call AnuncioUtil.setAnuncio, and last open the naturalization
     * screen if one was requested. listTrofeos has to exist before the title and adapter are
     * built, and controlador before floatingButtonMenu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trofeos_list);
        this.fromCotos = getIntent().getBooleanExtra(FROMCOTOS,false);
        this.addNaturalizacionTrofeoId = getIntent().getLongExtra(ADD_NATURALIZACION_TROFEO_ID, 0);
        if (fromCotos) {
            this.dataManager = (controlador = Controlador.getInstance()).getDataManager();
            context = this;
            perfilCazador = dataManager.recuperarPerfilCazador(this);
            // In this branch the list is whatever ArrayList the Intent carries under
            // "servicio_trofeos", cast to ArrayList of Trofeo.
            listTrofeos = (ArrayList<Trofeo>) getIntent().getSerializableExtra("servicio_trofeos");
            setSubtitulo(getIntent().getStringExtra(NOMBRE_COTO));
        }else{
            this.dataManager = (controlador = Controlador.getInstance()).getDataManager();
            context = this;
            perfilCazador = dataManager.recuperarPerfilCazador(this);
            // A new ArrayList is built from what recuperarTrofeoCazador returns, so adding or
            // removing items here does not change that returned collection.
            listTrofeos = new ArrayList<>(dataManager.recuperarTrofeoCazador(this));
        }
        setTituloSubtituloPantalla();
        lvTrofeo = findViewById(R.id.lvTrofeo);
        lvTrofeo.setLayoutManager(new CustomLinearLayoutManager(this));
        // The adapter starts from listTrofeos; later changes reach it through updateAdapter and
        // its filtered list.
        adapter = new TrofeosAdapter(TrofeosListActivity.this, listTrofeos, false);
        lvTrofeo.setAdapter(adapter);

        checkNoData(listTrofeos, false, false);

        imgOro = findViewById(R.id.img_trofeo_oro);
        imgPlata = findViewById(R.id.img_trofeo_plata);
        imgBronce = findViewById(R.id.img_trofeo_bronce);
        imgSelectivo = findViewById(R.id.img_trofeo_selectivo);
        imgSinMedicion = findViewById(R.id.img_trofeo_sin_medicion);
        imgBuscador = findViewById(R.id.img_trofeo_buscar);
        initClickListeners();
        // lyBuscador is looked up after the listeners are set, which works because a click can
        // only be handled after onCreate returns.
        lyBuscador = findViewById(R.id.lay_buscador_trofeo);

        floatingButtonMenu();

        searchView = findViewById(R.id.searchViewTrofeo);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change of text re-filters the adapter with the new text.
                    if (adapter != null) {
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query and no submit.
            searchView.setQuery("", false);
        }
        AnuncioUtil.setAnuncio(controlador, this, this, null, "trofeos");
        // The extra is removed before navigating, so a later onCreate that reads this same Intent
        // gets 0 and does not open the naturalization screen again.
        if (addNaturalizacionTrofeoId != 0) {
            if (getIntent().hasExtra(ADD_NATURALIZACION_TROFEO_ID)) {
                getIntent().removeExtra(ADD_NATURALIZACION_TROFEO_ID);
            }
            goToAddNaturalizacionTrofeo(addNaturalizacionTrofeoId);
        }
    }
    /**
     * Looks up trofeoId in listTrofeos, fetches its detail from the server and opens
     * NaturalizacionTrofeoActivity with ACTIVITY_EDIT, so the returned trophy goes through the
     * edit branch of onActivityResult. The progress dialog is dismissed on success, on error and
     * when the id is not in the list; when offline only a toast is shown.
     */
    private void goToAddNaturalizacionTrofeo(long trofeoId){
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }else {
            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            Trofeo trofeo = null;
            if (listTrofeos != null && !listTrofeos.isEmpty()){
                for (Trofeo curr : listTrofeos){
                    if (curr.getTrofeoId() == trofeoId){
                        trofeo = curr;
                        break;
                    }
                }
            }
            if (trofeo != null) {
                final Trofeo selected = trofeo;
                // The request uses the cazador id from the stored profile and the trophy id; the
                // callback runs later, after this method has returned.
                controlador.getDetalleTrofeo(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                    @Override
                    public void onDetalleTrofeoRecibidos(DetalleTrofeo detalleTrofeo) {
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        final Intent intent;
                        intent = new Intent(context, NaturalizacionTrofeoActivity.class);
                        // The two extra keys are plain strings here, so the receiving screen has
                        // to read them with the same spelling.
                        intent.putExtra("TROFEO", selected);
                        intent.putExtra("DETALLETROFEO", detalleTrofeo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, ACTIVITY_EDIT);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                        // The failure is recorded in Crashlytics and the user stays on this list.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }


                });
            }else {
                // A trophy id not present in listTrofeos shows a long error toast and no request
                // is made.
                Toasty.error(context, R.string.toast_trofeo_not_found, Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }
}
