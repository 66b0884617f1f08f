/*
 * Shows a filtered, sorted list of the hunter's manchas for one coto and keeps it in step with the
 * add, edit and area screens it launches. onCreate loads the hunter's manchas, keeps those of the
 * coto that are the hunter's own or shared with friends or groups, marks which have a downloaded
 * offline map, sorts them and hands them to a ManchasAdapter. Results from the child screens first
 * update listManchas and the cache in controlador, then updateAdapter patches the adapter's
 * filtered list on the UI thread and notifies the RecyclerView of the single changed row.
 * listManchas holds every visible mancha, while the search box narrows only the adapter's filtered
 * list.
 */
package com.weldarel.dianary.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.ManchasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Activity que muestra un listado con las manchas del cazador en un coto.
 */
public class ManchasActivity extends BaseActivity {

    private final String TAG = ManchasActivity.class.getSimpleName() ;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private long cazadorId;
    /**
     * Coto whose manchas are listed; stays 0 when the launching intent carries no COTO_ID extra.
     */
    private long cotoId = 0;
    private String cotoName;
    private Controlador controlador;

    /**
     * Full list after the ownership and sharing filter; the title count and every position lookup
     * in the add, edit, area and delete paths use it, not the search-filtered list.
     */
    private List<Mancha> listManchas;
    private RecyclerView lvManchas;
    private ManchasAdapter adapter;

    private FloatingActionMenu actionMenu;
    private SearchView searchView;

    public static final String COTO_ID = "COTOID";
    public static final String COTO_NAME = "COTONAME";
    /**
     * Request codes matched in onActivityResult; ACTIVITY_AREA (4) is declared at the end of the
     * class.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_DELETE = 2;
    public final static int ACTIVITY_EDIT = 3;
    public static final String MANCHA_EXTRA = "mancha";
    public static final String MANCHA_EDIT = "editMancha";
    public static final String EDIT_MANCHA_ID = "manchaId";
    public static final String EDIT_MANCHA_NAME = "manchaNombre";

    private ProgressDialog loadingDialog;

    private MapTilesDbHelper mapTilesDbHelper;

    /**
     * Builds the list before the adapter is created, so the adapter starts with manchas that are
     * already filtered, flagged for offline maps and sorted.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manchas);

        Intent intent = getIntent();
        cotoId = intent.getLongExtra(COTO_ID, 0);
        cotoName = intent.getStringExtra(COTO_NAME);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        // The hunter's id from the stored profile decides below which manchas are the hunter's
        // own.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        cazadorId = perfilCazador.getCazadorId();

        // Copied into a new ArrayList so the iterator below can remove entries without changing
        // the collection the DataManager returned.
        listManchas = new ArrayList<>(dataManager.recuperarManchasCazador(this, cotoId));
        if (!listManchas.isEmpty()) {
            // Solo se muestran las manchas del coto que son propias o compartidas
            Iterator<Mancha> iterator = listManchas.iterator();
            while (iterator.hasNext()) {
                Mancha mancha = iterator.next();
                // Manchas from another coto are dropped; a mancha of another hunter survives only
                // if it is sharable with friends or with groups. For example, with cazadorId 7, a
                // mancha of hunter 9 in this coto with both sharing flags false is removed.
                if (mancha.getCotoId() != cotoId) {
                    iterator.remove();
                } else if (!(mancha.getCazadorId() == cazadorId)) {
                    if( !mancha.isSharableFriend() && !mancha.isSharableGroup()) {
                        iterator.remove();
                    }
                }
            }
            // The offline flag is recomputed from the map tiles database: true only when tiles
            // exist for the mancha and are marked downloaded; if the helper is null the flags stay
            // as loaded.
            mapTilesDbHelper = MapTilesDbHelper.getInstance(this);
            if (mapTilesDbHelper != null) {
                for( Mancha mancha : listManchas ) {
                    MapTiles mapTiles = mapTilesDbHelper.getMapTilesByManchaId(this, mancha.getManchaId());
                    if (mapTiles != null && mapTiles.isDownloaded()) {
                        mancha.setMapaOffline(true);
                    } else {
                        mancha.setMapaOffline(false);
                    }
                }
            }
            // Sorts by Mancha's natural ordering, so Mancha must implement Comparable.
            Collections.sort(listManchas);
        }

        lvManchas = findViewById(R.id.lvMancha);

        setTituloSubtituloPantalla();

        adapter = new ManchasAdapter(this,listManchas);
        lvManchas.setLayoutManager(new CustomLinearLayoutManager(this));
        lvManchas.setAdapter(adapter);

        // Passing flag false lets an empty list show the no-data view at start.
        checkNoData(listManchas, false, false);

        searchView = findViewById(R.id.searchViewMancha);
        if ( searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Each keystroke refilters through the adapter; returning false leaves the
                    // SearchView's default handling in place.
                    if (adapter != null) adapter.filterList(s);
                    return false;
                }
            });
            searchView.setQuery("", false);
        }
        floatingButtonMenu();

    }

    /**
     * The title is formatted with the size of the full list, not of the search-filtered one, and
     * the subtitle is the coto name from the intent, which may be null.
     */
    private void setTituloSubtituloPantalla() {
        String tituloAll = getString(R.string.ManchasActivity_title, listManchas.size());
        setToolbarTitle(tituloAll);
        setToolbarSubtitle(cotoName);
    }

    /**
     * The no-data view is shown when empty is true, or when flag is false and the given list is
     * non-null with size 0; in every other case it is hidden. A true flag, as the add path passes,
     * always hides it.
     */
    private void checkNoData(List<Mancha> listManchas, boolean empty, boolean flag) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataMancha);
        if (lvNoData != null) {
            if (empty || (!flag && listManchas != null && listManchas.size() == 0)) {
                // Anima la aparición de la vista sin datos
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(lvNoData, 0.0F, 0, 1.0F).setDuration(3000).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a floating button whose menu opens over the 180 to 270 degree arc; its click opens
     * the add-mancha screen.
     */
    private void floatingButtonMenu() {
        ImageView imageView = new ImageView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_expand);
        imageView.setImageDrawable(drawable);

        View mainButton = new FloatingActionButton.Builder(this).setContentView(imageView).build();

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(mainButton)
                .build();

        mainButton.setOnClickListener(new CustomSafeClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void performClick(final View v) {
                ManchasActivity context = ManchasActivity.this;
                // Adding a mancha needs a live connection and server, so offline taps only show a
                // toast.
                if (!getControlador(context).isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, (int) R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent addMancha = new Intent(context, AddManchaActivity.class);
                    addMancha.putExtra(COTO_ID, getCotoId(context));
                    // REORDER_TO_FRONT brings an existing AddManchaActivity forward instead of
                    // stacking a new one; the result comes back under ACTIVITY_ADD.
                    addMancha.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(addMancha, ACTIVITY_ADD);
                }
            }
        });
    }


    @SuppressLint("StringFormatMatches")
    @Override
    public final void onResume() {
        super.onResume();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dismissal is skipped while the activity is finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dispatches by request code and acts only on RESULT_OK. A missing mancha extra on an add or
     * edit result closes this activity, and an area result with manchaId 0, the getLongExtra
     * default, is ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    // The new mancha goes to listManchas and the cache here, before updateAdapter
                    // appends it to the filtered list, so both lists grow by one.
                    Mancha mancha = (Mancha) intent.getSerializableExtra(ManchasActivity.MANCHA_EXTRA);
                    if (mancha != null) {
                        listManchas.add(mancha);
                        this.controlador.cacheUtils.cacheManchasCazador.add(this, mancha);
                        updateAdapter(0, mancha, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    Mancha mancha = (Mancha)intent.getSerializableExtra(MANCHA_EXTRA);
                    if (mancha != null) {
                        // An edited mancha replaces the entry with the same id; if none is found
                        // (-1) neither the list, the cache nor the adapter is touched.
                        int position = getPositionByManchaId(mancha.getManchaId(), listManchas);
                        if (position > -1) {
                            listManchas.set(position, mancha);
                            this.controlador.cacheUtils.cacheManchasCazador.modify(this, mancha, mancha);
                            updateAdapter(mancha.getManchaId(), mancha, false, false, true);
                        }
                    } else {
                        finish();
                    }
                }
                break;
          case ACTIVITY_AREA:
              if (resultCode == RESULT_OK) {
                  long idMancha = intent.getLongExtra(AREA_MANCHA_ID, 0);
                  String area = intent.getStringExtra(AREA_STRING);
                  if (idMancha != 0) {
                      // A non-null area string stores the area on the mancha; a null one means the
                      // area was removed and clears it.
                      if (area != null) {
                          updateManchaAndAddArea(idMancha, area);
                      } else {
                          updateManchaAndDeleteArea(idMancha);
                      }
                  }
              }
              break;
            default:
        }
    }

    /**
     * Only one of add, delete and edit is expected to be true; they are checked in that order.
     * manchaId is used for delete and edit, and manchaAddEdit for add and edit.
     */
    private void updateAdapter(final long manchaId, final Mancha manchaAddEdit, final boolean add, final boolean delete, final boolean edit) {

        // All adapter notifications and view changes run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ManchasActivity manchasActivity = ManchasActivity.this;
                if (getAdapter(manchasActivity) != null && getAdapter(manchasActivity).getManchasFilter() != null) {
                    List<Mancha> currentFiltered = getAdapter(manchasActivity).getManchasFilter().getManchasFiltradas();
                    // A null filtered list is replaced with a new local list so the add path can
                    // still append, though that list is not handed back to the adapter here.
                    if (currentFiltered == null) {
                        currentFiltered = new ArrayList<>();
                    }
                    if (add) {
                        checkNoDataWithFlag(manchasActivity, getListManchas(manchasActivity), true);
                        currentFiltered.add(manchaAddEdit);
                        // The new row is appended at the end of the filtered list, e.g. index 3
                        // when three rows were visible, and scrolled into view; the no-data view
                        // is hidden first.
                        getAdapter(manchasActivity).notifyItemInserted(currentFiltered.size() - 1 );
                        getLvManchas(manchasActivity).scrollToPosition(currentFiltered.size()-1 );
                        resetSearchViewFor(manchasActivity, currentFiltered);
                        refreshTituloSubtitulo(manchasActivity);
                    } else if (delete) {
                        // Delete searches the filtered list, not listManchas, so a mancha hidden
                        // by the current search is not removed from it; the no-data check then
                        // runs on that filtered list.
                        int position = findPositionByManchaId(manchasActivity, manchaId, currentFiltered);
                        if (position > -1) {
                            currentFiltered.remove(position);
                            getAdapter(manchasActivity).notifyItemRemoved(position);
                        }
                        checkNoDataWithFlag(manchasActivity, currentFiltered, false);
                        resetSearchViewFor(manchasActivity, currentFiltered);
                        refreshTituloSubtitulo(manchasActivity);
                    } else if (edit) {
                        // Edit replaces the row in place and notifies just that position, keeping
                        // the list order.
                        int position = findPositionByManchaId(manchasActivity, manchaId, currentFiltered);
                        if (position > -1) {
                            currentFiltered.set(position, manchaAddEdit);
                            getAdapter(manchasActivity).notifyItemChanged(position);
                            getLvManchas(manchasActivity).scrollToPosition(position);
                            resetSearchViewFor(manchasActivity, currentFiltered);
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear search that returns the index of the first mancha with the id, or -1 for a null or
     * empty list or no match; for ids [5, 9, 9] and manchaId 9 it returns 1.
     */
    private int getPositionByManchaId(long manchaId, List<Mancha> manchas) {
        int position = -1;
        if (manchas != null && !manchas.isEmpty()) {
            for (int i = 0; i < manchas.size(); i++) {
                if (manchas.get(i).getManchaId() == manchaId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * A null list resets the adapter's filtered list to the full listManchas; the query is then
     * emptied and focus cleared so the keyboard closes.
     */
    private void resetSearchView(List<Mancha> manchaList) {
        if (adapter != null) {
            if (manchaList != null) {
                adapter.setListaFiltrada(manchaList);
            } else {
                adapter.setListaFiltrada(listManchas);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Static bridges that pass an activity's private members and methods to callers holding only
     * an activity reference, such as the Runnable in updateAdapter and the click listener.
     */
    public static void checkNoDataWithFlag(ManchasActivity activity, List list, boolean flag) {
        activity.checkNoData(list, false, flag );
    }

    public static int findPositionByManchaId(ManchasActivity activity, long idMancha, List manchas) {
        return activity.getPositionByManchaId(idMancha, manchas);
    }

    public static void resetSearchViewFor(ManchasActivity activity, List list) {
        activity.resetSearchView(list);
    }

    public static void refreshTituloSubtitulo(ManchasActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    public static Controlador getControlador(ManchasActivity activity) {
        return activity.controlador;
    }

    public static RecyclerView getLvManchas(ManchasActivity activity) {
        return activity.lvManchas;
    }

    public static ManchasAdapter getAdapter(ManchasActivity activity) {
        return activity.adapter;
    }

    public static List getListManchas(ManchasActivity activity) {
        return activity.listManchas;
    }

    public static long getCotoId(ManchasActivity activity) {
        return activity.cotoId;
    }

    /**
     * The cache entry is removed before the list entry, because it is read from listManchas at
     * that position. Any stored current area for the id is deleted even when the mancha is not in
     * the list.
     */
    public void deleteMancha(long manchaId) {
        int position = getPositionByManchaId(manchaId, listManchas);
        if (position > -1) {
            this.controlador.cacheUtils.cacheManchasCazador.remove(this, listManchas.get(position));
            listManchas.remove(position);
            updateAdapter(manchaId, null, false, true, false);
        }
        CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(this);
        if (currentAreaDbHelper != null) {
            // The stored areas are only looked up to check whether any exist before removing them.
            List<?> latLngTemp = currentAreaDbHelper.getCurrentAreas(this, manchaId);
            if (latLngTemp != null && !latLngTemp.isEmpty()) {
                currentAreaDbHelper.removeCurrentArea(this, manchaId);
            }
        }
    }

    /**
     * Marks the mancha as having the given area and clears its add-area flag, then updates the
     * cache and its row through the edit path.
     */
    public void updateManchaAndAddArea(long manchaId, String areaString) {
        int position = getPositionByManchaId(manchaId, listManchas);
        if (position > -1) {
            Mancha mancha = listManchas.get(position);
            if (mancha != null) {
                mancha.setAddArea(false);
                mancha.setHasArea(true);
                mancha.setArea(areaString);
                listManchas.set(position, mancha);
                this.controlador.cacheUtils.cacheManchasCazador.modify(this, mancha, mancha);
                updateAdapter(mancha.getManchaId(), mancha, false, false, true);
            }
        }
    }

    /**
     * Clears the area and both area flags, then refreshes the cache and the row as an edit.
     */
    public void updateManchaAndDeleteArea(long manchaId) {
        int position = getPositionByManchaId(manchaId, listManchas);
        if (position > -1) {
            Mancha mancha = listManchas.get(position);
            if (mancha != null) {
                mancha.setAddArea(false);
                mancha.setHasArea(false);
                mancha.setArea(null);
                listManchas.set(position, mancha);
                this.controlador.cacheUtils.cacheManchasCazador.modify(this, mancha, mancha);
                updateAdapter(mancha.getManchaId(), mancha, false, false, true);
            }
        }
    }

    /**
     * Sets only the offline-map flag; an unknown id changes nothing.
     */
    public void updateManchaOnDownloadOfflineMap(long manchaId) {
        int position = getPositionByManchaId(manchaId, listManchas);
        if (position > -1) {
            Mancha mancha = listManchas.get(position);
            if (mancha != null) {
                mancha.setMapaOffline(true);
                listManchas.set(position, mancha);
                this.controlador.cacheUtils.cacheManchasCazador.modify(this, mancha, mancha);
                updateAdapter(mancha.getManchaId(), mancha, false, false, true);
            }
        }
    }

    /**
     * Intent keys and request code used by the area result in onActivityResult; AREA_MANCHA_ID has
     * the same value as EDIT_MANCHA_ID.
     */
    public static final String AREA_MANCHA_ID = "manchaId";
    public static final String AREA_STRING = "areaString";
    public static final int ACTIVITY_AREA = 4;
}
