/*
 * Shows the hunter's groups in a two-column staggered grid, with four tab icons that set the
 * adapter filter's group type and a SearchView that filters by text. Each add, edit or delete
 * changes the full sorted list listGrupos and the cache in controlador.cacheUtils together.
 * updateAdapter then copies that change into the adapter's filtered list and notifies the
 * RecyclerView. Adding starts AddGrupoActivity for a result, and edited groups arrive through
 * onActivityResult under ACTIVITY_EDIT. onCreate builds the list, adapter and views that all of
 * these use, so it must run first.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.GruposAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GruposListActivity extends BaseActivity {

    /**
     * Result-intent key under which the edited GrupoCazador is read in onActivityResult for
     * ACTIVITY_EDIT.
     */
    public static final String GRUPO_EDIT = "editGrupo";
    public static final String EDIT_GRUPO_ID = "grupoId";
    public static final String EDIT_GRUPO_NAME = "grupoNombre";

    /**
     * Result-intent key under which the newly created GrupoCazador is read for ACTIVITY_ADD.
     */
    public static final String GRUPO_EXTRA = "grupo";
    private final String TAG = GruposListActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; any code other than ACTIVITY_ADD or ACTIVITY_EDIT
     * falls through to DocumentPickHelper in onActivityResult.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    /**
     * Every group of the hunter, sorted once in onCreate; new groups are appended at the end
     * rather than placed in order, and its size is what the title shows.
     */
    private ArrayList<GrupoCazador> listGrupos;
    /**
     * Its filter keeps the filtered list that the grid displays and that updateAdapter edits.
     */
    private GruposAdapter adapter;
    private RecyclerView lvGrupos;
    private FloatingActionMenu actionMenu;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    private SearchView searchView;
    private ProgressDialog loadingDialog;

    private ImageView imgSociedades, imgAsociaciones, imgPenias, imgBuscador;
    private LinearLayout lyBuscador;

    /**
     * Static accessor so GruposListActivitySearchListener can reach the private adapter; it
     * returns null until onCreate has built it.
     */
    public static GruposAdapter getAdapter(GruposListActivity activity) {
        return activity.adapter;
    }

    /**
     * Builds the floating button with an arc menu spanning 180 to 270 degrees, and wires the
     * button to open AddGrupoActivity.
     */
    private void floatingButtonMenu() {

        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        dataManager = controlador.getDataManager();

        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Two gates in order: the subscription check on perfilCazador, then connectivity
                // and server reachability; only when both pass is the add screen started, and its
                // result comes back as ACTIVITY_ADD.
                if (SuscripcionMobileCustomUtil.hasPermissionVerde(GruposListActivity.this,perfilCazador, true)) {
                    if(controlador.isOnlineAndServerUp(GruposListActivity.this)) {
                        Intent intent = new Intent(GruposListActivity.this, AddGrupoActivity.class);
                        // REORDER_TO_FRONT brings an existing AddGrupoActivity instance forward
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, ACTIVITY_ADD);
                    } else {
                        Toasty.noInternetConnection(GruposListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public final void onResume(){
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dismissal happens only while the dialog is showing and the activity is not finishing.
        if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
            loadingDialog.dismiss();
        }
    }




    /**
     * Removes a group by id from the cache and the full list, then from the filtered list through
     * updateAdapter; if the id is not in listGrupos the activity finishes instead.
     */
    public void deleteGrupo(long grupoId){
        int position = getPositionByGrupoId(grupoId, listGrupos);
        if(position > -1){
            // The cache removal reads listGrupos.get(position), so it must run before the list
            // removal shifts the indices.
            controlador.cacheUtils.cacheGruposCazador.remove(this, listGrupos.get(position));
            listGrupos.remove(position);
            updateAdapter(grupoId,null,false,true, false);
        } else {
            finish();
        }
    }

    /**
     * Chequea si tiene o no datos en la lista
     * @param list
     */
    private void checkNoData(List<GrupoCazador> list, boolean forceShow, boolean constant) {
        // Shows the empty-state layout when forceShow is set, or when constant is false and the
        // list is non-null and empty; otherwise it hides it. With constant true and forceShow
        // false it always hides, which updateAdapter relies on after an insert.
        ScrollView layout = findViewById(R.id.lvNoDataGrupo);
        if (layout != null) {
            if (forceShow || (!constant && list != null && list.size() == 0)) {
                // Alpha is reset to 0 before VISIBLE so the 3000 ms fade to 1 starts from
                // transparent each time.
                layout.animate().alpha(0F).setDuration(0).setListener(null);
                layout.setVisibility(View.VISIBLE);
                layout.animate().alpha(1F).setDuration(3000).setListener(null);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grupo);

        // Controlador must be set before dataManager, which is taken from it.
        this.controlador = Controlador.getInstance();

        dataManager = this.controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);


        // Copied into a new ArrayList so the sort and later add, remove and set calls change this
        // screen's list, not the list object returned by recuperarGruposCazador.
        listGrupos = new ArrayList<GrupoCazador>(dataManager.recuperarGruposCazador(this));

        // Uses the natural ordering of GrupoCazador, and the adapter receives the list already
        // sorted.
        Collections.sort(listGrupos);

        setTituloSubtituloPantalla();

        lvGrupos = (RecyclerView) findViewById(R.id.lvGrupo);

        // Two columns laid out vertically.
        CustomStraggeredGridLayoutManager layoutManager = new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        lvGrupos.setLayoutManager(layoutManager);
        // Created before checkNoData and the click listeners, which read adapter.
        adapter = new GruposAdapter(this, listGrupos);
        lvGrupos.setAdapter(adapter);
        // With constant false, the empty-state layout appears only when the hunter has no groups.
        checkNoData(listGrupos, false,false);


        imgSociedades = findViewById(R.id.img_grupos_sociedades);
        imgAsociaciones = findViewById(R.id.img_grupos_asociaciones);
        imgPenias = findViewById(R.id.img_grupos_penias);
        imgBuscador = findViewById(R.id.img_grupos_buscar);
        lyBuscador = findViewById(R.id.lay_buscador_grupos);

        // Must follow the findViewById calls above, since it attaches the listener to those four
        // image views.
        initClickListeners();

        floatingButtonMenu();

        searchView = findViewById(R.id.searchViewGrupos);
        if(searchView!=null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // The listener forwards every text change to adapter.filterList.
            searchView.setOnQueryTextListener(new GruposListActivitySearchListener(this));
           // Starts with an empty query, without submitting it.
           searchView.setQuery("", false);
        }


        AnuncioUtil.setAnuncio(controlador,this, this, null, "grupos");
    }

    private void setTituloSubtituloPantalla() {
        // Uses the full list size, not the filtered count; with 5 groups the title string receives
        // 5.
        setTitulo(getString(R.string.GruposListActivity_title, listGrupos.size()));
    }

    private void initClickListeners(){
        imgSociedades.setOnClickListener(clickListener);
        imgAsociaciones.setOnClickListener(clickListener);
        imgPenias.setOnClickListener(clickListener);
        imgBuscador.setOnClickListener(clickListener);
    }



    /**
     * Handles the four tab icons. Each tab sets the filter's group type (imgSociedades 1,
     * imgAsociaciones 2, imgPenias 3, imgBuscador -1) and re-runs filterList with empty text. It
     * gives the chosen icon its _w drawable and the others their _v drawable, and shows the search
     * layout only for imgBuscador.
     */
    public final CustomSafeClickListener clickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {
            if(v.equals(imgSociedades)) {
                if(adapter!=null) {
                    // The type is set only when the filter exists, but filterList runs in either
                    // case once adapter is non-null.
                    if(adapter.getGruposFilter() != null) {
                        adapter.getGruposFilter().setFilterByTipoGrupo(1);
                    }
                    adapter.filterList("");
                }
                // Only the other three icons are deselected here; the tapped view is selected
                // after the branch.
                imgAsociaciones.setSelected(false);imgPenias.setSelected(false);imgBuscador.setSelected(false);
                imgSociedades.setImageDrawable(getResources().getDrawable(R.drawable.sociedades_w));
                imgAsociaciones.setImageDrawable(getResources().getDrawable(R.drawable.asociaciones_v));
                imgPenias.setImageDrawable(getResources().getDrawable(R.drawable.penias_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                lyBuscador.setVisibility(View.GONE);
            }else if(v.equals(imgAsociaciones)) {
                if(adapter!=null) {
                    if(adapter.getGruposFilter() != null) {
                        adapter.getGruposFilter().setFilterByTipoGrupo(2);
                    }
                    adapter.filterList("");
                }
                imgSociedades.setSelected(false);imgPenias.setSelected(false);imgBuscador.setSelected(false);
                imgSociedades.setImageDrawable(getResources().getDrawable(R.drawable.sociedades_v));
                imgAsociaciones.setImageDrawable(getResources().getDrawable(R.drawable.asociaciones_w));
                imgPenias.setImageDrawable(getResources().getDrawable(R.drawable.penias_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                lyBuscador.setVisibility(View.GONE);
            }else if(v.equals(imgPenias)) {
                if(adapter!=null) {
                    if(adapter.getGruposFilter() != null) {
                        adapter.getGruposFilter().setFilterByTipoGrupo(3);
                    }
                    adapter.filterList("");
                }
                imgSociedades.setSelected(false);imgAsociaciones.setSelected(false);imgBuscador.setSelected(false);
                imgSociedades.setImageDrawable(getResources().getDrawable(R.drawable.sociedades_v));
                imgAsociaciones.setImageDrawable(getResources().getDrawable(R.drawable.asociaciones_v));
                imgPenias.setImageDrawable(getResources().getDrawable(R.drawable.penias_w));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                lyBuscador.setVisibility(View.GONE);
            }else if(v.equals(imgBuscador)) {
                if(adapter!=null) {
                    if(adapter.getGruposFilter() != null) {
                        adapter.getGruposFilter().setFilterByTipoGrupo(-1);
                    }
                    adapter.filterList("");
                }
                imgSociedades.setSelected(false);imgAsociaciones.setSelected(false);imgPenias.setSelected(false);
                imgSociedades.setImageDrawable(getResources().getDrawable(R.drawable.sociedades_v));
                imgAsociaciones.setImageDrawable(getResources().getDrawable(R.drawable.asociaciones_v));
                imgPenias.setImageDrawable(getResources().getDrawable(R.drawable.penias_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
                lyBuscador.setVisibility(View.VISIBLE);
            }
            // Applies to whichever view was tapped, even one that matched none of the four
            // branches.
            v.setSelected(true);
            // Leaving for a non-search tab clears the query without submitting; on the search tab
            // the typed text stays as it is.
            if(!v.equals(imgBuscador) && searchView!=null)
                searchView.setQuery("",false);
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Routes by request code; results that are neither ACTIVITY_ADD nor ACTIVITY_EDIT go to
        // DocumentPickHelper.
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    // The intent is read only on RESULT_OK, and a null group extra is ignored.
                    GrupoCazador nGrupo = (GrupoCazador) intent.getSerializableExtra(GRUPO_EXTRA);
                    if(nGrupo!=null){
                        // The full list and the cache get the new group first, then updateAdapter
                        // appends it to the filtered list; grupoId 0 is passed because the create
                        // branch does not read it.
                        listGrupos.add(nGrupo);
                        controlador.cacheUtils.cacheGruposCazador.add(this, nGrupo);
                        updateAdapter(0, nGrupo, true, false, false);
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    GrupoCazador grupoCazador = (GrupoCazador) intent.getSerializableExtra(GRUPO_EDIT);

                    if(grupoCazador!=null){
                        // Looked up by id in the full list; if absent, nothing changes.
                        int position = getPositionByGrupoId(grupoCazador.getGrupoId(), listGrupos);
                        if(position > -1){
                            listGrupos.set(position,grupoCazador);
                            // The same object is passed as both the old and the new value.
                            controlador.cacheUtils.cacheGruposCazador.modify(this,grupoCazador,grupoCazador);
                            updateAdapter(grupoCazador.getGrupoId(),grupoCazador,false,false,true);
                        }
                    } else {
                        // A RESULT_OK with no edited group ends this screen.
                        finish();
                    }
                }
                break;
            default:
                DocumentPickHelper.onResult(requestCode, resultCode, intent, this);
                break;
        }
    }

    /**
     * Linear scan that returns the index of the first group whose id equals grupoId, or -1 for a
     * null, empty or non-matching list; for example, ids [4, 7, 9] with grupoId 7 give 1.
     */
    private int getPositionByGrupoId(long grupoId, List<GrupoCazador> list){
        if(list!=null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getGrupoId() == grupoId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Copies one change into the adapter's filtered list on the UI thread. The branch is the first
     * true flag in the order isCreated, isDeleted, isEdit. Callers change listGrupos first, so the
     * title and the empty-state checks read the updated full list. Nothing happens when the
     * adapter or its filter is null.
     */
    private void updateAdapter(long grupoId,GrupoCazador grupoCazador, boolean isCreated, boolean isDeleted, boolean isEdit){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null && adapter.getGruposFilter()!=null) {
                    List<GrupoCazador> listaFiltrada = adapter.getGruposFilter().getGruposFiltrados();
                    // A missing filtered list is replaced by a new local one, which reaches the
                    // adapter only through resetSearchView below.
                    if(listaFiltrada == null) listaFiltrada = new ArrayList<>();
                    if (isCreated)
                    {
                        checkNoData(listGrupos,false,true);
                        // The new group goes to the end, so with 3 visible items it is inserted at
                        // index 3 and scrolled to there.
                        listaFiltrada.add(grupoCazador);
                        adapter.notifyItemInserted(listaFiltrada.size() - 1);
                        lvGrupos.scrollToPosition(listaFiltrada.size() - 1);
                        resetSearchView(listaFiltrada);
                        setTituloSubtituloPantalla();
                    }
                    else if (isDeleted)
                    {
                        // The position is looked up again in the filtered list, because it can
                        // differ from the one in listGrupos while a filter is active.
                        int position = getPositionByGrupoId(grupoId, listaFiltrada);
                        if(position > -1) {
                            listaFiltrada.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // The empty state follows the filtered list here, so a filter that hides
                        // every remaining group also shows it.
                        checkNoData(listaFiltrada,false,false);
                        resetSearchView(listaFiltrada);
                        setTituloSubtituloPantalla();
                    }
                    else if (isEdit)
                    {
                        // An edited group that is not in the current filtered list is not added,
                        // and the search view is left untouched.
                        int position = getPositionByGrupoId(grupoId, listaFiltrada);
                        if(position > -1) {
                            listaFiltrada.set(position, grupoCazador);
                            adapter.notifyItemChanged(position);
                            lvGrupos.scrollToPosition(position);
                            resetSearchView(listaFiltrada);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the given list to the adapter (listGrupos when it is null), then empties the query
     * with submit true and takes focus off the SearchView.
     */
    private void resetSearchView(List<GrupoCazador> listaFiltrada){
        if (adapter!=null) {
            if (listaFiltrada != null)
                adapter.setListaFiltrada(listaFiltrada);
            else
                adapter.setListaFiltrada(listGrupos);
        }
        if(searchView!=null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }
}
