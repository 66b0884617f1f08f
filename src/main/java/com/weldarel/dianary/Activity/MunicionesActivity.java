/*
 * Shows the Municion groups returned by recuperarMunicionCazador in a RecyclerView and keeps three
 * things in step: the listMuniciones field, the cache in controlador.cacheUtils, and the adapter's
 * filtered list. onCreate loads and sorts the groups, wires the four type icons and the search box
 * to the adapter's filter, and builds a floating button that opens AddMunicionActivity. Results
 * from child screens arrive in onActivityResult, which routes them by request code to addMunicion,
 * deleteMunicion or updateListMovimientoStock. Each of these edits listMuniciones and the cache,
 * then calls updateAdapter to patch the filtered list on the UI thread and refresh the search box,
 * the no-data view and the title.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MunicionesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionComparator;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each Municion in listMuniciones is a group whose getDetalle() list holds DetalleMunicion
 * entries, and every lookup by municionId searches those details, not the groups themselves.
 */
public class MunicionesActivity extends BaseActivity {

    //region Atributos
    private final String TAG = MunicionesActivity.class.getSimpleName();
    /**
     * Request codes matched in onActivityResult; ACTIVITY_ADD is the one this class starts itself.
     * An ACTIVITY_NIVEL_1 result names which of EDIT, EDIT_STOCK or DELETE happened through the
     * INTENT_ACCION_MUNICION extra.
     */
    public static final int ACTIVITY_ADD = 1;
    public final static int ACTIVITY_EDIT = 2;
    public final static int ACTIVITY_EDIT_STOCK = 3;
    public final static int ACTIVITY_DELETE = 4;
    public final static int ACTIVITY_NIVEL_1 = 5;
    private RecyclerView lvMuniciones;
    private FloatingActionMenu actionMenu;
    private ProgressDialog loadingDialog;

    private SearchView searchView;
    private ImageView imgCartucho, imgBala, imgFlecha, imgPuntaFlecha,imgBuscador;
    private LinearLayout lyBuscador;

    /**
     * Full list of groups; the adapter filters on its own list, which updateAdapter patches
     * separately after each change here.
     */
    private ArrayList<Municion> listMuniciones;
    private MunicionesAdapter adapter;
    /**
     * Used once, in onCreate; later additions are appended at the end without sorting again.
     */
    private MunicionComparator municionComparator;

    /**
     * Intent extra keys shared with the child screens that return results to onActivityResult.
     */
    public static final String INTENT_ACCION_MUNICION = "accionMunicion";
    public static final String MUNICION_EXTRA = "municion";
    public static final String MUNICION_ID = "municionId";
    public static final String CANTIDAD = "cantidad";
    public static final String NIVEL_STOCK_ACTUAL = "nivelStockActual";
    //endregion

    //region Inicializaciones
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_municion);
        // controlador, dataManager, activity and perfilCazador are not declared in this class, so
        // they are inherited fields that this method fills before anything else uses them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvMuniciones = findViewById(R.id.lvMunicion);
        // Copied into a new ArrayList so that sorting and later add or remove calls act on this
        // activity's own list.
        listMuniciones = new ArrayList<>(dataManager.recuperarMunicionCazador(this));

        municionComparator = new MunicionComparator(true, false);
        Collections.sort(listMuniciones, municionComparator);

        setTituloSubtituloPantalla();

        // The adapter gets the sorted list; the search and type filters then narrow what it shows.
        lvMuniciones.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new MunicionesAdapter(this, listMuniciones);
        lvMuniciones.setAdapter(adapter);
        // With both flags false the no-data view is shown only when the loaded list is empty.
        checkNoData(listMuniciones, false, false);

        // The floating button must exist before any add can start, since it is the only place here
        // that launches ACTIVITY_ADD.
        floatingButtonMenu();

        imgCartucho = findViewById(R.id.img_municion_cartucho);
        imgBala = findViewById(R.id.img_municion_bala);
        imgFlecha = findViewById(R.id.img_municion_flecha);
        imgPuntaFlecha = findViewById(R.id.img_municion_punta_flecha);
        imgBuscador = findViewById(R.id.img_municion_buscar);
        lyBuscador = findViewById(R.id.lay_buscador_municion);

        // The icon fields must be assigned before this call, or setOnClickListener would hit null
        // views.
        initClickListeners();

        searchView = findViewById(R.id.searchViewMunicion);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Every keystroke re-filters the adapter; returning false leaves SearchView's default
            // handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Clears the query without submitting it, so the list starts unfiltered by text.
            searchView.setQuery("", false);
        }
        AnuncioUtil.setAnuncio(controlador, this, activity, null, "municion");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Municion municion;
        long municionId;
        int cantidad, nivelStockActual;

        // Every branch checks for RESULT_OK, so a cancelled child screen changes nothing.
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    municion = (Municion) data.getSerializableExtra(MUNICION_EXTRA);
                    if (municion != null) {
                        addMunicion(municion);
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    municion = (Municion) data.getSerializableExtra(MUNICION_EXTRA);
                    // 0 is the default when the extra is missing, so a result without an id, or
                    // with id 0, is ignored.
                    municionId = data.getLongExtra(MUNICION_ID, 0);

                    if (municion != null && municionId != 0) {
                        // An edit deletes the old detail by id and then adds the returned object,
                        // so the edited entry can move into another group when its type or calibre
                        // has changed.
                        deleteMunicion(municionId);
                        addMunicion(municion);
                    }
                }
                break;
            case ACTIVITY_EDIT_STOCK:
                if (resultCode == RESULT_OK) {
                    municionId = data.getLongExtra(MUNICION_ID, 0);
                    // cantidad and nivelStockActual both default to 0; updateListMovimientoStock
                    // treats a cantidad of 0 or less as a stock-level change rather than a new
                    // purchase.
                    cantidad = data.getIntExtra(CANTIDAD, 0);
                    nivelStockActual = data.getIntExtra(NIVEL_STOCK_ACTUAL, 0);
                    if (municionId != 0) {
                        updateListMovimientoStock(municionId, cantidad, nivelStockActual);
                    }
                }
                break;
            case ACTIVITY_DELETE:
                if (resultCode == RESULT_OK) {
                    municionId = data.getLongExtra(MUNICION_ID, 0);
                    if (municionId != 0) {
                        deleteMunicion(municionId);
                    }
                }
                break;
            case ACTIVITY_NIVEL_1:
                if (resultCode == RESULT_OK) {
                    // The nested action code picks the same handling as the direct EDIT,
                    // EDIT_STOCK and DELETE cases; any other value does nothing.
                    int sourceActivity = data.getIntExtra(INTENT_ACCION_MUNICION, 0);

                    if (sourceActivity == ACTIVITY_EDIT) {
                        municion = (Municion) data.getSerializableExtra(MUNICION_EXTRA);
                        municionId = data.getLongExtra(MUNICION_ID, 0);
                        if (municion != null && municionId != 0) {
                            deleteMunicion(municionId);
                            addMunicion(municion);
                        }
                    } else if (sourceActivity == ACTIVITY_EDIT_STOCK) {
                        municionId = data.getLongExtra(MUNICION_ID, 0);
                        cantidad = data.getIntExtra(CANTIDAD, 0);
                        nivelStockActual = data.getIntExtra(NIVEL_STOCK_ACTUAL, 0);
                        if (municionId != 0) {
                            updateListMovimientoStock(municionId, cantidad, nivelStockActual);
                        }
                    } else if (sourceActivity == ACTIVITY_DELETE) {
                        municionId = data.getLongExtra(MUNICION_ID, 0);
                        if (municionId != 0) {
                            deleteMunicion(municionId);
                        }
                    }
                }
                break;
            default:
                // Unmatched request codes are handed to DocumentPickHelper, so new codes added
                // here must not collide with the ones it uses.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    /**
     * All five icons share one listener, which tells them apart by comparing the clicked view.
     */
    private void initClickListeners() {
        imgCartucho.setOnClickListener(safeClickListener);
        imgBala.setOnClickListener(safeClickListener);
        imgFlecha.setOnClickListener(safeClickListener);
        imgPuntaFlecha.setOnClickListener(safeClickListener);
        imgBuscador.setOnClickListener(safeClickListener);
    }

    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View view) {
            // Each type icon sets the adapter's type filter (1 to 4 in the order cartucho, bala,
            // flecha, punta flecha), re-filters with empty text, swaps its own image to the _b
            // drawable, resets the other icons and hides the search layout.
            if (view.equals(imgCartucho)) {
                if (adapter != null) {
                    if (adapter.getMunicionesFilter() != null) {
                        adapter.getMunicionesFilter().setFilterByTipoMunicion(1L);
                    }
                    // Filtering with "" applies only the type filter set just above.
                    adapter.filterList("");
                }
                imgCartucho.setImageResource(R.drawable.municion_cartucho_b);
                imgBala.setSelected(false);
                imgBala.setImageResource(R.drawable.municion_bala);
                imgFlecha.setSelected(false);
                imgFlecha.setImageResource(R.drawable.municion_flecha);
                imgPuntaFlecha.setSelected(false);
                imgPuntaFlecha.setImageResource(R.drawable.municion_punta_flecha);

                imgBuscador.setSelected(false);
                imgBuscador.setImageResource(R.drawable.buscar);
                lyBuscador.setVisibility(View.GONE);
            } else if (view.equals(imgBala)) {
                if (adapter != null) {
                    if (adapter.getMunicionesFilter() != null) {
                        adapter.getMunicionesFilter().setFilterByTipoMunicion(2L);
                    }
                    adapter.filterList("");
                }
                imgBala.setImageResource(R.drawable.municion_bala_b);
                imgCartucho.setSelected(false);
                imgCartucho.setImageResource(R.drawable.municion_cartucho);
                imgFlecha.setSelected(false);
                imgFlecha.setImageResource(R.drawable.municion_flecha);
                imgPuntaFlecha.setSelected(false);
                imgPuntaFlecha.setImageResource(R.drawable.municion_punta_flecha);

                imgBuscador.setSelected(false);
                imgBuscador.setImageResource(R.drawable.buscar);
                lyBuscador.setVisibility(View.GONE);
            } else if (view.equals(imgFlecha)) {
                if (adapter != null) {
                    if (adapter.getMunicionesFilter() != null) {
                        adapter.getMunicionesFilter().setFilterByTipoMunicion(3L);
                    }
                    adapter.filterList("");
                }
                imgFlecha.setImageResource(R.drawable.municion_flecha_b);
                imgBala.setSelected(false);
                imgBala.setImageResource(R.drawable.municion_bala);
                imgCartucho.setSelected(false);
                imgCartucho.setImageResource(R.drawable.municion_cartucho);
                imgPuntaFlecha.setSelected(false);
                imgPuntaFlecha.setImageResource(R.drawable.municion_punta_flecha);

                imgBuscador.setSelected(false);
                imgBuscador.setImageResource(R.drawable.buscar);
                lyBuscador.setVisibility(View.GONE);

            } else if (view.equals(imgPuntaFlecha)) {
                if (adapter != null) {
                    if (adapter.getMunicionesFilter() != null) {
                        adapter.getMunicionesFilter().setFilterByTipoMunicion(4L);
                    }
                    adapter.filterList("");
                }
                imgPuntaFlecha.setImageResource(R.drawable.municion_punta_flecha_b);
                imgBala.setSelected(false);
                imgBala.setImageResource(R.drawable.municion_bala);
                imgCartucho.setSelected(false);
                imgCartucho.setImageResource(R.drawable.municion_cartucho);
                imgFlecha.setSelected(false);
                imgFlecha.setImageResource(R.drawable.municion_flecha);

                imgBuscador.setSelected(false);
                imgBuscador.setImageResource(R.drawable.buscar);
                lyBuscador.setVisibility(View.GONE);
            } else if (view.equals(imgBuscador)) {
                // The search icon sets the type filter to -1 and shows the search layout, so the
                // text query then runs over that filter setting.
                if (adapter != null) {
                    if (adapter.getMunicionesFilter() != null) {
                        adapter.getMunicionesFilter().setFilterByTipoMunicion(-1L);
                    }
                    adapter.filterList("");
                }
                imgBala.setSelected(false);
                imgBala.setImageResource(R.drawable.municion_bala);
                imgCartucho.setSelected(false);
                imgCartucho.setImageResource(R.drawable.municion_cartucho);
                imgFlecha.setImageResource(R.drawable.municion_flecha);
                imgFlecha.setSelected(false);
                imgPuntaFlecha.setImageResource(R.drawable.municion_punta_flecha);
                imgPuntaFlecha.setSelected(false);

                imgBuscador.setImageResource(R.drawable.buscar_w);
                imgBuscador.setSelected(false);
                lyBuscador.setVisibility(View.VISIBLE);
            }
            // Runs for whichever icon was clicked, after the branch has cleared the selected state
            // of the others.
            view.setSelected(true);
            // Type icons also clear any typed query without submitting it; the search icon keeps
            // the text so the user can go on typing.
            if (!view.equals(imgBuscador)) {
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
            }
        }
    };
    //endregion

    //region Crud DataManager
    private int getPositionListByMunicionId(long municionId, List<Municion> listMuniciones) {
        // Returns the index of the first group whose details contain municionId, or -1 for a null
        // or empty list or no match. Example: groups [A{ids 7,9}, B{id 12}] and id 9 give 0.
        if (listMuniciones != null && !listMuniciones.isEmpty()) {
            for (int i = 0; i < listMuniciones.size(); i++) {
                if (listMuniciones.get(i).getDetalle() != null && !listMuniciones.get(i).getDetalle().isEmpty()) {
                    for (int j = 0; j < listMuniciones.get(i).getDetalle().size(); j++) {
                        if (listMuniciones.get(i).getDetalle().get(j).getMunicionId() == municionId) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Agrega la municion, agrupandola con una existente del mismo tipo (y del mismo calibre para los tipos 1 y 2).
     */
    private void addMunicion(Municion municion) {
        int position = -1;
        Municion existeMunicion = null;

        if (listMuniciones != null && !listMuniciones.isEmpty()) {
            for (int i = 0; i < listMuniciones.size(); i++) {
                Municion municionLista = listMuniciones.get(i);
                // Types 1 and 2 join a group only with the same type and calibre; types 3 and 4
                // join on type alone. Any other type never matches, so it always becomes a new
                // group.
                if (municion.getTipoMunicionId() == 1 || municion.getTipoMunicionId() == 2) {
                    if ((municion.getTipoMunicionId() == municionLista.getTipoMunicionId()) && (municion.getCalibreId() == municionLista.getCalibreId())) {
                        existeMunicion = municionLista;
                        position = i;
                        break;
                    }
                } else if (municion.getTipoMunicionId() == 3 || municion.getTipoMunicionId() == 4) {
                    if (municion.getTipoMunicionId() == municionLista.getTipoMunicionId()) {
                        existeMunicion = municionLista;
                        position = i;
                        break;
                    }
                }
            }
        }
        // No matching group found, so the object is appended as its own group.
        if (existeMunicion == null) {
            addNewMunicion(municion);
        } else {
            int cantidadActual = existeMunicion.getCantidad();
            int cantidadAgregar = municion.getCantidad();
            // Quantities add up: a group of 40 receiving 10 becomes 50.
            existeMunicion.setCantidad(cantidadActual + cantidadAgregar);

            List<DetalleMunicion> detalle = existeMunicion.getDetalle();
            // The new details are appended only when the group already has a detail list; a group
            // with a null list keeps it null.
            if (detalle != null) {
                if (municion.getDetalle() != null) {
                    detalle.addAll(municion.getDetalle());
                }
                existeMunicion.setDetalle(detalle);
            }

            if (position > -1) {
                listMuniciones.set(position, existeMunicion);
                // The cache is told about the change with the same object passed as both
                // arguments.
                controlador.cacheUtils.cacheMunicionCazador.modify(this, existeMunicion, existeMunicion);
                if (listMuniciones.get(0).getDetalle() != null && listMuniciones.get(0).getDetalle().size() > 0) {
                    // The adapter row is found through the group's first detail id and replaced
                    // with the merged group.
                    updateAdapter(existeMunicion.getDetalle().get(0).getMunicionId(), existeMunicion, false, false, true);
                }
            }
        }
    }

    private void addNewMunicion(Municion municion) {
        // Appended to the end of the full list, the cache and, through updateAdapter, the filtered
        // list.
        listMuniciones.add(municion);
        controlador.cacheUtils.cacheMunicionCazador.add(this, municion);
        updateAdapter(0, municion, true, false, false);
    }

    /**
     * Removes the detail with municionId. A group that holds only that detail is removed whole; a
     * group with more details loses just that one, has its stock and quantity recomputed, and is
     * re-added at the end of the list.
     */
    public void deleteMunicion(long municionId) {
        Municion municionEliminar = null;
        DetalleMunicion detalleSeleccionado = null;
        boolean realizarCalculos = false;
        int position = -1;

        if (listMuniciones != null && !listMuniciones.isEmpty()) {
            for (int i = 0; i < listMuniciones.size(); i++) {
                List<DetalleMunicion> getMunicionIds = listMuniciones.get(i).getDetalle();
                if (getMunicionIds != null && !getMunicionIds.isEmpty()) {
                    for (int j = 0; j < getMunicionIds.size(); j++) {
                        DetalleMunicion detalleMunicion = getMunicionIds.get(j);
                        if (detalleMunicion != null && detalleMunicion.getMunicionId() == municionId) {
                            detalleSeleccionado = detalleMunicion;
                            // realizarCalculos marks the case where the group keeps other details
                            // and must be rebuilt and shown again.
                            if (listMuniciones.get(i).getDetalle().size() > 1) {
                                realizarCalculos = true;
                                municionEliminar = listMuniciones.get(i);
                                if (municionEliminar != null) {
                                    List<DetalleMunicion> listDetalle = municionEliminar.getDetalle();

                                    if (listDetalle != null && !listDetalle.isEmpty()) {
                                        // j is the index where the matching detail was found, so
                                        // removal by index removes exactly that entry.
                                        listDetalle.remove(j);
                                    }
                                    municionEliminar.setDetalle(listDetalle);
                                }
                            } else {
                                realizarCalculos = false;
                            }
                            // break only leaves the inner loop; the outer loop still goes on over
                            // the remaining groups.
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        if (position > -1) {
            // The cache entry is removed by the detail id, and the group is dropped from the full
            // list either way.
            controlador.cacheUtils.cacheMunicionCazador.remove(this, municionId);
            listMuniciones.remove(position);
            // A trimmed group no longer holds the deleted id, so its row is found by a remaining one.
            updateAdapter(realizarCalculos ? municionEliminar.getDetalle().get(0).getMunicionId() : municionId, null, false, true, false);
        }
        int totalCantidad = 0;
        int totalCantidadMunicionInicial = 0;
        if (realizarCalculos && municionEliminar != null) {
            if (municionEliminar.getDetalle() != null && !municionEliminar.getDetalle().isEmpty()) {
                for (DetalleMunicion detalle : municionEliminar.getDetalle()) {
                    totalCantidad += detalle.getCantidad();
                    totalCantidadMunicionInicial += detalle.getCantidadUltimaAdquisicion();
                }
            }
            // Stock is the remaining quantity as a percentage of the last purchases. Example:
            // remaining details 10 of 20 and 5 of 10 give 15 / 30 * 100 = 50.0.
            municionEliminar.setStock((double) totalCantidad / totalCantidadMunicionInicial * 100.0);
            // The deleted detail's quantity is taken off the group total; a group of 23 losing a
            // detail of 8 ends at 15.
            municionEliminar.setCantidad(municionEliminar.getCantidad() - detalleSeleccionado.getCantidad());
            // The trimmed group goes back in at the end of the list and is inserted as a new
            // adapter row, so it moves from its old place.
            listMuniciones.add(municionEliminar);
            updateAdapter(0, municionEliminar, true, false, false);
        }
    }

    /**
     * Applies a stock change to one detail, then recomputes its group's total and stock and
     * replaces the group's row. A positive cantidadAdquirir counts as a new purchase; otherwise
     * nivelStockActual is the new quantity left.
     */
    private void updateListMovimientoStock(long municionId, int cantidadAdquirir, int nivelStockActual) {
        Municion municionEditar = null;
        int position = -1;
        if (listMuniciones != null && !listMuniciones.isEmpty()) {
            for (int i = 0; i < listMuniciones.size(); i++) {
                DetalleMunicion detalleMunicion = null;
                Municion municion = listMuniciones.get(i);
                if (municion != null) {
                    List<DetalleMunicion> getMunicionIds = listMuniciones.get(i).getDetalle();
                    if (getMunicionIds != null && !getMunicionIds.isEmpty()) {
                        for (int j = 0; j < getMunicionIds.size(); j++) {
                            detalleMunicion = getMunicionIds.get(j);
                            if (detalleMunicion != null) {
                                if (detalleMunicion.getMunicionId() == municionId) {
                                    municionEditar = listMuniciones.get(i);
                                    List<DetalleMunicion> listDetalle = municionEditar.getDetalle();
                                    if (listDetalle != null) {
                                        // The detail is taken out and appended again below, so an
                                        // updated detail ends up last in its group's detail list.
                                        listDetalle.remove(j);
                                        // A purchase resets the detail: quantity and last-purchase
                                        // size both become cantidadAdquirir and stock becomes 100.
                                        if (cantidadAdquirir > 0) {
                                            detalleMunicion.setCantidadUltimaAdquisicion(cantidadAdquirir);
                                            detalleMunicion.setCantidad(cantidadAdquirir);
                                            detalleMunicion.setStock(100);
                                        } else {
                                            detalleMunicion.setCantidad(nivelStockActual);
                                            // Example: 15 left of a last purchase of 40 gives
                                            // 37.5, stored as 37 after the cast to long.
                                            double nuevoStock = ((double) nivelStockActual / (double) detalleMunicion.getCantidadUltimaAdquisicion() * 100);
                                            detalleMunicion.setStock((long) nuevoStock);
                                        }
                                        listDetalle.add(detalleMunicion);
                                        municionEditar.setDetalle(listDetalle);
                                    }
                                    position = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        int totalCantidad = 0;
        int totalCantidadMunicionInicial = 0;
        // municionEditar is still null when no detail matched the id, so such an id is ignored.
        if (municionEditar == null) {
            return;
        }
        if (municionEditar.getDetalle() != null && !municionEditar.getDetalle().isEmpty()) {
            for (DetalleMunicion detalle : municionEditar.getDetalle()) {
                totalCantidad += detalle.getCantidad();
                totalCantidadMunicionInicial += detalle.getCantidadUltimaAdquisicion();
            }
        }
        int cantidadObjeto = totalCantidad;
        // The group quantity is rebuilt from its details. Example: details 15/40 and 50/60 give a
        // quantity of 65 and stock 65 / 100 * 100 = 65.0.
        municionEditar.setCantidad(cantidadObjeto);
        municionEditar.setStock((double) cantidadObjeto / totalCantidadMunicionInicial * 100.0);

        if (position > -1) {
            listMuniciones.set(position, municionEditar);
            controlador.cacheUtils.cacheMunicionCazador.modify(this, municionEditar, municionEditar);
            if (listMuniciones.get(0).getDetalle() != null && listMuniciones.get(0).getDetalle().size() > 0) {
                // The row is found through the group's first detail id, which still matches since
                // the same group object is being updated.
                updateAdapter(municionEditar.getDetalle().get(0).getMunicionId(), municionEditar, false, false, true);
            }
        }
    }
    //endregion

    //region Métodos
    private void setTituloSubtituloPantalla() {
        // The title counts groups in the full list, not individual details, and is refreshed after
        // each add or remove.
        setTitulo(getString(R.string.MunicionesActivity_title, listMuniciones.size()));

    }

    private void floatingButtonMenu() {
        ImageView imgFloatingButton = new ImageView(this);
        Drawable expand = getResources().getDrawable(R.drawable.ic_expand);
        imgFloatingButton.setImageDrawable(expand);

        FloatingActionButton.Builder builder = new FloatingActionButton.Builder(this);
        FloatingActionButton buttonExpand = builder.setContentView(imgFloatingButton).build();
        SubActionButton.Builder subActionButtonBuilder = new SubActionButton.Builder(this);
        // The menu fans out between 180 and 270 degrees around the expand button at the
        // menu_radius_near radius.
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(buttonExpand)
                .build();

        dataManager = controlador.getDataManager();
        buttonExpand.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Adding needs the device online and the server up; otherwise a toast is shown and
                // no screen opens.
                if (!controlador.isOnlineAndServerUp(activity)) {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(activity, AddMunicionActivity.class);
                // REORDER_TO_FRONT brings an existing AddMunicionActivity forward instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, ACTIVITY_ADD);
            }
        });
    }

    /**
     * Exactly one of isAdding, isRemoving or isEditing is expected, and they are tested in that
     * order. Adding appends municion; removing and editing find the row in the filtered list by
     * municionId.
     */
    private void updateAdapter(long municionId, Municion municion, boolean isAdding, boolean isRemoving, boolean isEditing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getMunicionesFilter() != null) {
                    // Changes go to the adapter's filtered list, and the notify positions are
                    // indexes in that list.
                    List<Municion> listaMunicionAfectada = adapter.getMunicionesFilter().getMunicionesFiltradas();

                    if (listaMunicionAfectada == null) {
                        listaMunicionAfectada = new ArrayList<>();
                    }
                    if (isAdding) {
                        // ignorarListaFiltrada is true here, so the no-data view is always hidden
                        // after an add.
                        checkNoData(listMuniciones, false, true);

                        listaMunicionAfectada.add(municion);
                        // The new item is the last one, so both the insert notification and the
                        // scroll use size - 1.
                        adapter.notifyItemInserted(listaMunicionAfectada.size() - 1);
                        lvMuniciones.scrollToPosition(listaMunicionAfectada.size() - 1);

                        resetSearchView(listaMunicionAfectada);
                        setTituloSubtituloPantalla();
                    } else if (isRemoving) {
                        // A missing id leaves the list untouched but still refreshes the no-data
                        // view, search box and title.
                        int position = getPositionListByMunicionId(municionId, listaMunicionAfectada);

                        if (position > -1) {
                            listaMunicionAfectada.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        checkNoData(listaMunicionAfectada, false, false);
                        resetSearchView(listaMunicionAfectada);
                        setTituloSubtituloPantalla();
                    } else if (isEditing) {
                        int position = getPositionListByMunicionId(municionId, listaMunicionAfectada);

                        if (position > -1) {
                            // The row keeps its position; only its content is replaced and
                            // redrawn.
                            listaMunicionAfectada.set(position, municion);
                            adapter.notifyItemChanged(position);
                            lvMuniciones.scrollToPosition(position);

                            resetSearchView(listaMunicionAfectada);
                        }
                    }
                }
            }
        });
    }

    private void resetSearchView(List<Municion> listaFiltrada) {
        if (adapter != null) {
            if (listaFiltrada != null) {
                // A null list falls back to the full list.
                adapter.setListaFiltrada(listaFiltrada);
            } else {
                adapter.setListaFiltrada(listMuniciones);
            }
        }
        if (searchView != null) {
            // Setting an empty query with submit true fires onQueryTextChange when text was
            // present, which re-filters with "", and clearFocus then closes the keyboard.
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    private void checkNoData(List<Municion> listaFiltrada, boolean ignorarTodoEvento, boolean ignorarListaFiltrada) {
        ScrollView noData = findViewById(R.id.lvNoDataMunicion);

        if (noData != null) {
            // ignorarTodoEvento forces the no-data view on; otherwise it shows only for a non-null
            // empty list when ignorarListaFiltrada is false.
            if (ignorarTodoEvento || (!ignorarListaFiltrada && listaFiltrada != null && listaFiltrada.size() == 0)) {
                // Muestra la vista sin datos con un fundido de entrada
                noData.setAlpha(0.0f);
                noData.setVisibility(View.VISIBLE);
                // The fade-in starts from alpha 0 and lasts 3000 ms; the null listener drops any
                // listener left from an earlier animation on this view.
                noData.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            } else {
                // Any non-empty list, a null list or ignorarListaFiltrada hides the view with no
                // animation.
                noData.setVisibility(View.GONE);
            }
        }
    }

    //endregion


}
