/*
 * Builds a RecyclerView of past events from one of four sources picked in onCreate: a friend's
 * list, a group's list, a list passed under "servicio_otros_eventos_pasados", or the data
 * manager's stored list. It keeps that full list alongside the adapter's filtered list. Typing in
 * the SearchView filters the adapter on each change, and the floating button opens the create
 * screen only when nothing is in progress and the server is reachable. deleteOtroEvento removes an
 * item from the cache and the full list; updateAdapter then mirrors the change in the filtered
 * list on the UI thread, resets the search, and refreshes the empty view and the count in the
 * title.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.OtrosEventosPasadosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.util.DateUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen listing past "otros eventos": the user's own ones as the diary passes them (else from the
 * data manager), or a friend's or group's list passed in the intent, with search, a floating button to add one, and detail on
 * demand.
 */
public class OtrosEventosPasadosActivity extends BaseActivity {

    /**
     * Intent extra keys: the boolean flags pick the friend or group source, and the matching name
     * string becomes the subtitle.
     */
    public static final String FROMAMIGOS = "fromAmigos";
    public static final String NOMBRE_AMIGO = "nombreAmigo";
    public static final String FROMGRUPOS = "fromGrupos";
    public static final String NOMBRE_GRUPO = "nombreGrupo";
    private final String TAG = OtrosEventosPasadosActivity.class.getSimpleName();
    /**
     * Full, unfiltered list. The title counts its size, and deleteOtroEvento removes from it
     * before the adapter's filtered list is updated.
     */
    private ArrayList<OtroEventoPasado> listOtrosEventosPasados;
    private RecyclerView lvOtrosEventosPasados;
    private OtrosEventosPasadosAdapter adapter;
    private ProgressDialog loadingDialog;
    private SearchView searchView;
    private FloatingActionMenu actionMenu;
    private OtroEventoPasado pendingOtroEventoPasado;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otros_eventos_pasados);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;

        perfilCazador = dataManager.recuperarPerfilCazador(context);

        lvOtrosEventosPasados = findViewById(R.id.lvOtrosEventosPasados);

        // Read on every start, even when an intent list wins, so it only matters in the final else
        // branch.
        List<OtroEventoPasado> oepsCazador = dataManager.recuperarOtrosEventosPasadosCazador(context);

        boolean fromAmigos = getIntent().getBooleanExtra(FROMAMIGOS, false);
        boolean fromGrupos = getIntent().getBooleanExtra(FROMGRUPOS, false);

        // Friend and group both read the same extra as the third branch and differ only in the
        // subtitle. They are checked in this order, so if both flags are true the friend name is
        // used.
        if (fromAmigos) {
            listOtrosEventosPasados = (ArrayList<OtroEventoPasado>) getIntent().getSerializableExtra("servicio_otros_eventos_pasados");
            setSubtitulo(getIntent().getStringExtra(NOMBRE_AMIGO));
        } else if (fromGrupos) {
            listOtrosEventosPasados = (ArrayList<OtroEventoPasado>) getIntent().getSerializableExtra("servicio_otros_eventos_pasados");
            setSubtitulo(getIntent().getStringExtra(NOMBRE_GRUPO));
        } else if (getIntent().hasExtra("servicio_otros_eventos_pasados")) {
            // The diary's own list, as the server answered it.
            listOtrosEventosPasados = (ArrayList<OtroEventoPasado>) getIntent().getSerializableExtra("servicio_otros_eventos_pasados");
        } else {
            // Copies the stored list into a fresh ArrayList, so later removals here change only
            // this list's structure; null becomes an empty list.
            if (oepsCazador != null) {
                listOtrosEventosPasados = new ArrayList<>(oepsCazador);
            } else {
                listOtrosEventosPasados = new ArrayList<>();
            }
        }

        // Must run after the list is chosen, because the title's format argument is its size.
        setTituloSubtituloPantalla();

        lvOtrosEventosPasados.setLayoutManager(new CustomLinearLayoutManager(this));
        // The adapter starts from the full list; later edits go through its filtered list in
        // updateAdapter.
        adapter = new OtrosEventosPasadosAdapter(this, listOtrosEventosPasados);
        lvOtrosEventosPasados.setAdapter(adapter);

        floatingButtonMenu();

        // With false, false the empty view shows exactly when the starting list is non-null and
        // empty, for example a group with zero events.
        checkNoData(listOtrosEventosPasados, false, false);
        searchView = findViewById(R.id.searchViewOtroEventoPasado);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Filtering is live: each text change calls filterList, and returning false from
            // submit leaves the SearchView's default submit handling in place.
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
            // Starts with an empty query without submitting it.
            searchView.setQuery("", false);
        }

        AnuncioUtil.setAnuncio(
                controlador,
                this,
                this,
                null,
                "otros-eventos-pasados"
        );
    }

    /**
     * Shows the empty-state view when fromReceiver is true, or when the list is non-null, empty
     * and the call is not from an add; every other case hides it. So a null list hides the view,
     * and fromAddEvento true hides it unless fromReceiver is also true.
     */
    private void checkNoData(List<OtroEventoPasado> otroEventoPasado, boolean fromReceiver, boolean fromAddEvento) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataOtrosEventosPasados);
        if (lvNoData != null) {
            if (fromReceiver
                    || !fromAddEvento && otroEventoPasado != null && otroEventoPasado.size() == 0) {
                // Fade in the empty-state view
                lvNoData.setAlpha(0.0f);
                lvNoData.setVisibility(View.VISIBLE);
                // Fades from invisible to opaque over 3000 ms. Clearing the listener drops any
                // earlier one left on this view's reused animator.
                lvNoData.animate().alpha(1.0f).setDuration(3000).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one round button whose attached menu opens on an arc from 180 to 270 degrees at the
     * menu_radius_near radius. Its own click handler decides whether a new event may be created.
     */
    private void floatingButtonMenu() {
        ImageView fabIconNew = new ImageView(this);
        fabIconNew.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconNew)
                .build();

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(rightLowerButton)
                .build();

        rightLowerButton.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
                // Creation is blocked while an evento, linde or area is in progress. The warning
                // names the first one found in that order, so with both an evento and an area
                // running the evento message shows.
                if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada()) {
                    // Creation also needs the app online and the server up; otherwise only the
                    // offline toast shows.
                    if (controlador.isOnlineAndServerUp(OtrosEventosPasadosActivity.this)) {
                        Intent i = new Intent(OtrosEventosPasadosActivity.this, NewEventPasadoActivity.class);
                        i.putExtra("IS_OTRO_EVENTO", true);
                        // REORDER_TO_FRONT brings an existing NewEventPasadoActivity in this task
                        // forward instead of stacking another.
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    } else {
                        Toasty.noInternetConnection(OtrosEventosPasadosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (controlador.isEventoEmpezado()) {
                        Toasty.warning(OtrosEventosPasadosActivity.this, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controlador.isLindeEmpezada()) {
                        Toasty.warning(OtrosEventosPasadosActivity.this, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controlador.isAreaEmpezada()) {
                        Toasty.warning(OtrosEventosPasadosActivity.this, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Linear scan by otroEventoId that returns the first match's index, or -1 for a null, empty or
     * non-matching list. With ids [4, 9, 9], asking for 9 gives 1.
     */
    private int getPositionByOtroEventoId(long otroEventoId, List<OtroEventoPasado> otrosEventosPasados) {
        if (otrosEventosPasados != null && !otrosEventosPasados.isEmpty()) {
            for (int i = 0; i < otrosEventosPasados.size(); i++) {
                OtroEventoPasado ep = otrosEventosPasados.get(i);
                if (ep.getOtroEventoId() == otroEventoId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Fetches the event's detail from the server for the current profile's cazadorId and opens
     * DetalleEventoPasadoActivity with it. The blocking progress dialog is closed in both the
     * success and the error callback. When offline or the server is down, a toast shows and no
     * request is made.
     */
    public void openMoreInfoOtroEventoPasado(Context context, OtroEventoPasado otroEventoPasado) {
        if (controlador.isOnlineAndServerUp(context)) {
            ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(R.string.dialog_cargando_general), "", true);

            controlador.getDetalleOtroEventoPasado(
                    context,
                    controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                    otroEventoPasado.getOtroEventoId(),
                    new DetalleEventoPasadoCallback() {
                        @Override
                        public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasado) {
                            // Dismisses only if the dialog is still shown and the activity is not
                            // finishing, so a reply that arrives after the screen closes does not
                            // touch a dead window.
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }

                            Intent intent = new Intent(context, DetalleEventoPasadoActivity.class);
                            intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                            // HAS_RUTA_MARCADORES is set to false for these events.
                            intent.putExtra(DetalleEventoPasadoActivity.HAS_RUTA_MARCADORES, Boolean.FALSE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }

                            Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();

                            // The failure is shown to the user and also reported to Crashlytics.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
            );
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes by id: removes the item from the cache and the full list, then lets updateAdapter
     * remove it from the filtered list. An id not in the full list closes the screen instead.
     */
    public void deleteOtroEvento(long otroEventoId) {
        int position = getPositionByOtroEventoId(otroEventoId, listOtrosEventosPasados);
        if (position > -1) {
            // Cache removal needs the object itself, so it runs before the list entry at position
            // is removed.
            controlador.cacheUtils.cacheOtrosEventosPasados.remove(this, listOtrosEventosPasados.get(position));
            listOtrosEventosPasados.remove(position);
            updateAdapter(otroEventoId, null, false, true, false);
        } else {
            finish();
        }
    }

    /**
     * Applies one change to the adapter's filtered list on the UI thread, since RecyclerView
     * notifications must come from the main thread. The flags are checked in the order add,
     * remove, update, so only the first true one acts. Nothing happens if the adapter or its
     * filter is not set.
     */
    private void updateAdapter(
            long otroEventoId,
            OtroEventoPasado otroEventoPasado,
            boolean isAdd,
            boolean isRemove,
            boolean isUpdate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OtrosEventosPasadosActivity activity = OtrosEventosPasadosActivity.this;
                if (getAdapter(activity) != null && getAdapter(activity).getOtrosEventosPasadosFilter() != null) {

                    ArrayList<OtroEventoPasado> listaFiltrada = getAdapter(activity).getOtrosEventosPasadosFilter().getOtrosEventosPasadosFiltrados();
                    // A null filtered list is replaced by a local empty one, so the steps below
                    // need no null checks.
                    if (listaFiltrada == null) {
                        listaFiltrada = new ArrayList<>();
                    }

                    if (isAdd) {
                        // Checks the full list with fromAddEvento true, which hides the empty
                        // view.
                        updateNoDataView(activity, getListOtrosEventosPasados(activity), true);
                        // The new item goes at the end: with 3 filtered items it lands at index 3,
                        // and that row is both notified and scrolled to.
                        listaFiltrada.add(otroEventoPasado);
                        getAdapter(activity).notifyItemInserted(listaFiltrada.size() - 1);
                        getRecyclerView(activity).scrollToPosition(listaFiltrada.size() - 1);
                        resetSearchViewWithList(activity, listaFiltrada);
                        updateTitleSubtitle(activity);
                    } else if (isRemove) {
                        // The position is looked up in the filtered list, which can differ from
                        // the full-list position used in deleteOtroEvento. A missing item skips
                        // the removal but still refreshes the empty view, the search and the
                        // title.
                        int position = findPositionByOtroEventoId(activity, otroEventoId, listaFiltrada);
                        if (position > -1) {
                            listaFiltrada.remove(position);
                            getAdapter(activity).notifyItemRemoved(position);
                        }
                        // Here the filtered list decides the empty view, so removing the last
                        // shown item reveals it.
                        updateNoDataView(activity, listaFiltrada, false);
                        resetSearchViewWithList(activity, listaFiltrada);
                        updateTitleSubtitle(activity);
                    } else if (isUpdate) {
                        // Update replaces the item in place and scrolls to it. If the item is
                        // absent nothing changes, and the title is not refreshed in this branch.
                        int position = findPositionByOtroEventoId(activity, otroEventoId, listaFiltrada);
                        if (position > -1) {
                            listaFiltrada.set(position, otroEventoPasado);
                            getAdapter(activity).notifyItemChanged(position);
                            getRecyclerView(activity).scrollToPosition(position);
                            resetSearchViewWithList(activity, listaFiltrada);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Points the adapter's filtered list at the given list, or at the full list when null, then
     * clears the query. Passing true submits the empty query, and any text change this causes runs
     * filterList with an empty string.
     */
    private void resetSearchView(List<OtroEventoPasado> listadoFiltrado) {
        if (adapter != null) {
            if (listadoFiltrado != null) {
                adapter.setListaFiltrada(listadoFiltrado);
            } else {
                adapter.setListaFiltrada(listOtrosEventosPasados);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    private void setTituloSubtituloPantalla() {
        // The count is the full list's size, not the filtered one, so searching does not change
        // the title.
        String titulo = getString(R.string.OtrosEventosPasadosActivity_title, listOtrosEventosPasados.size());
        setTitulo(titulo);
    }

    /**
     * The static accessors below give updateAdapter's Runnable and the separate search listener
     * class a route to this activity's private members and methods.
     */
    public static void updateTitleSubtitle(OtrosEventosPasadosActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    public static void updateNoDataView(OtrosEventosPasadosActivity activity, ArrayList<OtroEventoPasado> list, boolean fromAddEvento) {
        activity.checkNoData(list, false, fromAddEvento);
    }

    public static int findPositionByOtroEventoId(OtrosEventosPasadosActivity activity, long otroEventoId, ArrayList<OtroEventoPasado> otrosEventosPasados) {
        return activity.getPositionByOtroEventoId(otroEventoId, otrosEventosPasados);
    }

    public static RecyclerView getRecyclerView(OtrosEventosPasadosActivity activity) {
        return activity.lvOtrosEventosPasados;
    }

    public static void resetSearchViewWithList(OtrosEventosPasadosActivity activity, ArrayList<OtroEventoPasado> listaFiltrada) {
        activity.resetSearchView(listaFiltrada);
    }

    public static OtrosEventosPasadosAdapter getAdapter(OtrosEventosPasadosActivity activity) {
        return activity.adapter;
    }

    public static ArrayList<OtroEventoPasado> getListOtrosEventosPasados(OtrosEventosPasadosActivity activity) {
        return activity.listOtrosEventosPasados;
    }
}
