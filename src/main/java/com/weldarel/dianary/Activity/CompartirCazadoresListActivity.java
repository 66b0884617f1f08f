/*
 * Shows a screen listing CompartirCazadores records with tabs for received, sent and search, plus
 * a floating button that opens AddCompartirCazadoresActivity. onCreate builds the working list
 * either from intent extras (friend or coto view) or from the DataManager's stored records. It
 * sorts the list, copies gender and portrait ids from the user's friends into each record, binds
 * an adapter and starts a background portrait download. Results from the add and edit screens
 * change the full list and the cache first, and updateAdapter then mirrors the change into the
 * adapter's filtered list on the UI thread.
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
import com.weldarel.dianary.Activity.Adapters.CompartirCazadoresAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompartirCazadoresListActivity extends BaseActivity{

    /**
     * Request codes for startActivityForResult; onActivityResult handles ACTIVITY_ADD and
     * ACTIVITY_EDIT and sends any other code to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_DELETE = 2;
    public static final int ACTIVITY_EDIT = 3;

    /**
     * Extra key under which the add and edit screens return the CompartirCazadores they created or
     * changed.
     */
    public static final String COMPARTIR_CAZADORES_EXTRA = "compartirCazadores";
    /**
     * Boolean intent flags that choose where the list comes from; when either is true, the list is
     * read from the "servicio_compartir_cazadores" extra instead of local data.
     */
    public static final String FROMAMIGOS = "fromAmigos";
    public static final String FROMCOTOS = "fromCotos";
    /**
     * Extra keys for the subtitle text, read only in the matching fromAmigos or fromCotos branch
     * of onCreate.
     */
    public static final String NOMBRE_AMIGO = "nombreAmigo";
    public static final String NOMBRE_COTO = "nombreCoto";
    /**
     * Dismissed in onWindowFocusChanged if it is still showing when the window gains or loses
     * focus.
     */
    private ProgressDialog loadingDialog;
    private final String TAG = "CompartirCazadoresListActivity";
    private RecyclerView lvCompartirCazadores;
    private PerfilCazador perfilCazador;
    /**
     * Snapshot read from the DataManager in onCreate; it is copied into listCompartirCazadores
     * only when neither FROMAMIGOS nor FROMCOTOS is set.
     */
    private List<CompartirCazadores> listCompartirCazadoresRecuperada;

    private CompartirCazadoresAdapter adapter;

    private FloatingActionMenu actionMenu;

    /**
     * Full working list that backs the title count, the cache updates and the id lookups; the
     * adapter's filter keeps its own filtered list, which updateAdapter edits separately.
     */
    private ArrayList<CompartirCazadores> listCompartirCazadores;

    private ImageView imgRecibida, imgEnviada, imgBuscador;
    private LinearLayout lyBuscador;
    private SearchView searchView;

    /**
     * Shows the empty-state view with a 3-second fade-in when fromRemove is true, or when
     * comprobarSize is false and the list is non-null and empty; in every other case it hides it.
     * With comprobarSize true and fromRemove false, as in the add path, the view is always hidden,
     * and a null list also hides it.
     */
    private void checkNoData(List<CompartirCazadores> list, boolean fromRemove, boolean comprobarSize) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataCompartirCazadores);
        if (lvNoData != null) {
            if (fromRemove || (!comprobarSize && (list != null && list.size() == 0))) {
                // Aparece con un fundido
                lvNoData.setAlpha(0.0f);
                lvNoData.setVisibility(View.VISIBLE);
                lvNoData.animate().alpha(1.0f).setDuration(3000).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    private DataManager dataManager;
    /**
     * Gathers every non-zero portrait id from the list into a long array and hands it to
     * DownloadFotosExecutor, which reports progress through the callback below; ids are not
     * de-duplicated, so two records sharing a friend add that id twice.
     */
    private void descargarPortraits(List<CompartirCazadores> currentCazasList, CompartirCazadoresAdapter adapter) {
        if (currentCazasList == null || currentCazasList.isEmpty()) {
            // No hay elementos que procesar
            return;
        }

        // Lista para almacenar los IDs de Portraits que se deben descargar
        List<Long> portraitIdsToDownload = new ArrayList<>();

        // The portrait ids were copied from matching friends in onCreate, so records with no
        // matching friend usually keep id 0 and are skipped here.
        for (CompartirCazadores compartir: currentCazasList) {
            // Verificar si necesitamos descargar este portrait
                // Añadir a la lista de IDs a descargar
                if (compartir.getPortraitId() != 0) {
                portraitIdsToDownload.add(compartir.getPortraitId());
            }

        }

        // Si hay IDs para descargar, se lanza el DownloadFotosExecutor
        if (!portraitIdsToDownload.isEmpty()) {
            // Convertir la lista a array para pasar al Executor
            long[] portraitIdsArray = new long[portraitIdsToDownload.size()];
            // Unboxes the collected Long ids into the primitive array the executor constructor
            // takes.
            int i = 0;
            for (Long id : portraitIdsToDownload) {
                portraitIdsArray[i] = id;
                i++;
            }

            DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, currentActivity, null, null, null, portraitIdsArray, new DownloadFotosExecutorInterface() {
                @Override
                public void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean fromSetDownloadFotosExecutorInterface) {
                    // Step callbacks may arrive off the main thread, and RecyclerView adapter
                    // notifications must run on it, so the refresh is posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the activity's adapter field, not the parameter, so a refresh
                            // reaches whatever adapter is bound at that moment.
                            if (CompartirCazadoresListActivity.this.adapter != null) {
                                CompartirCazadoresListActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFotosExecutorInterfaceCompleted(boolean succes) {
                    // La tarea ha completado; ya se actualizó el adapter en onDownloadFotosExecutorInterfaceStepCompleted
                }
            });

            // RUNNING is a static flag shared by every executor; if a download is already in
            // progress, this executor is built but never started, and these portraits are not
            // fetched on this pass.
            if (!DownloadFotosExecutor.RUNNING) {
                downloadFotosExecutor.execute();
            }
        }
    }

    /**
     * Builds the circular floating button and menu, then attaches the add flow to the button.
     */
    private void floatingButtonMenu() {
        //Creando el menú flotante
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this).setContentView(icon).build();
        // The menu fans out in an arc from 180 to 270 degrees around the button, at a radius taken
        // from a dimension resource.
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
                // Stops before any dialog or request when the controller reports no connection or
                // server, and shows an offline toast instead.
                if(!controlador.isOnlineAndServerUp(CompartirCazadoresListActivity.this)) {
                    Toasty.noInternetConnection(CompartirCazadoresListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProgressDialog dialog = CustomProgressDialog.show(CompartirCazadoresListActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                dialog.show();
                // Requests the friend list for the current profile before opening the add screen;
                // success and error both start AddCompartirCazadoresActivity with ACTIVITY_ADD, so
                // a failed fetch changes only the Crashlytics report.
                controlador.getListaAmigos(controlador.getDataManager().recuperarPerfilCazador(CompartirCazadoresListActivity.this).getCazadorId(), true, CompartirCazadoresListActivity.this, new AmigosCallback() {
                    @Override
                    public void onAmigosRecibidos(List<AmigoCazador> amigosCazador) {
                        Intent intent = new Intent(CompartirCazadoresListActivity.this, AddCompartirCazadoresActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, ACTIVITY_ADD);

                        // The dialog is dismissed only while it is showing and the activity is not
                        // finishing, which avoids dismissing it against a window that is going
                        // away.
                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                            dialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Intent intent = new Intent(CompartirCazadoresListActivity.this, AddCompartirCazadoresActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, ACTIVITY_ADD);
                    }
                });
            }
        });
    }

    /**
     * Linear scan that returns the index of the first record with the given id, or -1 for a null
     * list, an empty list or no match.
     */
    private int getPositionByCompartirCazadoresId(long id, List<CompartirCazadores> lista) {
        if (lista != null && !lista.isEmpty()) {
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).getCompartirCazadoresId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * All three tab icons share one listener, which tells them apart by comparing the clicked view
     * with each field, so these fields must be assigned before this call.
     */
    private void initClickListeners() {
        imgRecibida.setOnClickListener(safeClickListener);
        imgEnviada.setOnClickListener(safeClickListener);
        imgBuscador.setOnClickListener(safeClickListener);
    }

    /**
     * Each tab sets the filter type (1 for received, 2 for sent, -1 for search), re-runs
     * filterList with an empty query, and swaps icons so only the tapped tab shows its highlighted
     * variant. The search bar is visible only on the search tab.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {
            if (v.equals(imgRecibida)) {
                if (adapter != null) {
                    if (adapter.getCompartirCazadoresFilter() != null) {
                        adapter.getCompartirCazadoresFilter().setFilterByTipoCompartirCazadores(1);
                    }
                    adapter.filterList("");
                }
                imgEnviada.setSelected(false);
                imgBuscador.setSelected(false);

                imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_w));
                imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                lyBuscador.setVisibility(View.GONE);
            }
            else if (v.equals(imgEnviada)) {
                if (adapter != null) {
                    if (adapter.getCompartirCazadoresFilter() != null) {
                        adapter.getCompartirCazadoresFilter().setFilterByTipoCompartirCazadores(2);
                    }
                    adapter.filterList("");
                }

                imgRecibida.setSelected(false);
                imgBuscador.setSelected(false);

                imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_v));
                imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_w));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                lyBuscador.setVisibility(View.GONE);
            } else if (v.equals(imgBuscador)) {
                if (adapter != null) {
                    if (adapter.getCompartirCazadoresFilter() != null) {
                        adapter.getCompartirCazadoresFilter().setFilterByTipoCompartirCazadores(-1);
                    }
                    adapter.filterList("");
                }

                imgEnviada.setSelected(false);
                imgRecibida.setSelected(false);

                imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_v));
                imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
                lyBuscador.setVisibility(View.VISIBLE);
            }

            // Selection is set after the branches have cleared the other two icons, so exactly one
            // tab ends up selected.
            v.setSelected(true);
            // Leaving the search tab clears any typed query without submitting it, so stale search
            // text does not return when the search tab is reopened.
            if (!v.equals(imgBuscador)) {
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
            }
        }
    };

    /**
     * Points the adapter at the given list, or at the full list when it is null, then clears the
     * query with submit enabled and drops focus. The listener set in onCreate answers a text
     * change through adapter.filterList.
     */
    private void resetSearchView(List<CompartirCazadores> listaFiltrada) {
        if (adapter != null) {
            if (listaFiltrada != null) {
                adapter.setListaFiltrada(listaFiltrada);
            } else {
                adapter.setListaFiltrada(listCompartirCazadores);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * The title count comes from the full list, not the filtered one; for example, 8 records with
     * only 3 under "sent" still show 8.
     */
    private void setTituloSubtituloPantalla() {
        setTitulo(getString(R.string.CompartirCazadoresListActivity_title, listCompartirCazadores.size()));
    }

    /**
     * Removes the record from the cache and the full list, then from the adapter's filtered list;
     * an id that is not in the full list closes the activity instead.
     */
    public void deleteCompartirCazadores(long compartirCazadoresId) {
        int position = getPositionByCompartirCazadoresId(compartirCazadoresId, listCompartirCazadores);
        if (position > -1) {
            // The cache removal runs before the list removal because it needs the object at that
            // position.
            controlador.cacheUtils.cacheCompartirCazadores.remove(this, listCompartirCazadores.get(position));
            listCompartirCazadores.remove(position);
            updateAdapter(compartirCazadoresId, null, false, true, false);
        } else {
            finish();
        }
    }

    /**
     * Operates on the filter's filtered list, because callers have already changed
     * listCompartirCazadores; nothing happens if the adapter or its filter is missing. A null
     * filtered list is replaced by a new empty list, which resetSearchView then hands to the
     * adapter.
     */
    private void updateAdapter(final long compartirCazadoresId, final CompartirCazadores compartirCazadores, final boolean add, final boolean remove, final boolean edit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getCompartirCazadoresFilter() != null) {
                    List<CompartirCazadores> vistimosFiltrados = adapter.getCompartirCazadoresFilter().getCompartirCazadoresFiltrados();
                    if (vistimosFiltrados == null) {
                        vistimosFiltrados = new ArrayList<>();
                    }
                    if (add) {
                        // Because comprobarSize is true here, checkNoData always hides the
                        // empty-state. The new record is appended to the end of the filtered list
                        // and the view scrolls to it, whatever tab is active.
                        checkNoData(listCompartirCazadores, false, true);
                        vistimosFiltrados.add(compartirCazadores);
                        adapter.notifyItemInserted(vistimosFiltrados.size() - 1);
                        lvCompartirCazadores.scrollToPosition(vistimosFiltrados.size() - 1);
                        resetSearchView(vistimosFiltrados);
                        setTituloSubtituloPantalla();
                    } else if (remove) {
                        // The position is looked up again in the filtered list because it can
                        // differ from the full list; for example, a record at index 5 overall may
                        // be index 0 under "sent".
                        int position = getPositionByCompartirCazadoresId(compartirCazadoresId, vistimosFiltrados);
                        if (position > -1) {
                            vistimosFiltrados.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // Shows the empty-state only when the filtered list is now empty, not the
                        // full list.
                        checkNoData(vistimosFiltrados, false, false);
                        resetSearchView(vistimosFiltrados);
                        setTituloSubtituloPantalla();
                    } else if (edit) {
                        // An edit replaces the record in place and leaves the title alone, since
                        // the count does not change; an id missing from the filtered list is
                        // ignored.
                        int position = getPositionByCompartirCazadoresId(compartirCazadoresId, vistimosFiltrados);
                        if (position > -1) {
                            vistimosFiltrados.set(position, compartirCazadores);
                            adapter.notifyItemChanged(position);
                            lvCompartirCazadores.scrollToPosition(position);
                            resetSearchView(vistimosFiltrados);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            //Añadiendo un intercambio
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK without the record in the extra closes the activity rather than
                    // leaving the list out of step.
                    CompartirCazadores compartirCazadores = (CompartirCazadores) intent.getSerializableExtra(COMPARTIR_CAZADORES_EXTRA);
                    if(compartirCazadores != null) {
                        listCompartirCazadores.add(compartirCazadores);
                        controlador.cacheUtils.cacheCompartirCazadores.add(this, compartirCazadores);
                        // The id argument is 0 because the add branch of updateAdapter uses the
                        // record itself and never looks up an id.
                        updateAdapter(0, compartirCazadores, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            //Modificando un intercambio
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    CompartirCazadores compartirCazadores = (CompartirCazadores) intent.getSerializableExtra(COMPARTIR_CAZADORES_EXTRA);
                    if(compartirCazadores != null) {
                        // An edited record is matched by id in the full list; an unknown id is
                        // silently skipped here, unlike the add and delete paths, which finish.
                        int position = getPositionByCompartirCazadoresId(compartirCazadores.getCompartirCazadoresId(), listCompartirCazadores);
                        if(position > -1) {
                            listCompartirCazadores.set(position, compartirCazadores);
                            // The same object is passed as both the old and the new value to the
                            // cache's modify call.
                            controlador.cacheUtils.cacheCompartirCazadores.modify(this, compartirCazadores, compartirCazadores);
                            updateAdapter(compartirCazadores.getCompartirCazadoresId(), compartirCazadores, false, false, true);
                        }
                    } else {
                        finish();
                    }
                }
                break;
            // Any other request code is treated as a document-pick result and handed on unchanged.
            default:
                DocumentPickHelper.onResult(requestCode, resultCode, intent, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dismisses the loading dialog on the first focus change if it is still up, guarded
        // against a finishing activity.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compartir_cazadores);

        // The controller and DataManager must be set first because the profile, the stored list
        // and floatingButtonMenu all depend on them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvCompartirCazadores = findViewById(R.id.lvCompartirCazadores);
        listCompartirCazadoresRecuperada = dataManager.recuperarCompartirCazadores(this);
        // Both flags default to false, so a plain launch uses the locally stored list; FROMAMIGOS
        // is checked first when both are set.
        boolean fromAmigos = getIntent().getBooleanExtra(FROMAMIGOS, false);
        boolean fromCotos = getIntent().getBooleanExtra(FROMCOTOS,false);

        if(fromAmigos) {
            // The extra is cast to ArrayList without a check, so the caller must put a
            // serializable ArrayList of CompartirCazadores under this key.
            listCompartirCazadores = (ArrayList<CompartirCazadores>) getIntent().getSerializableExtra("servicio_compartir_cazadores");
            setSubtitulo(getIntent().getStringExtra(NOMBRE_AMIGO));
        } else if(fromCotos) {
            listCompartirCazadores = (ArrayList<CompartirCazadores>) getIntent().getSerializableExtra("servicio_compartir_cazadores");
            setSubtitulo(getIntent().getStringExtra(NOMBRE_COTO));
        } else {
            if (listCompartirCazadoresRecuperada != null) {
                // A copy is made so that adding or removing items here does not change the list
                // the DataManager returned.
                listCompartirCazadores = new ArrayList<>(listCompartirCazadoresRecuperada);
            } else {
                listCompartirCazadores = new ArrayList<>();
            }
        }
        // Sorting happens before the title, enrichment and adapter steps, and relies on
        // CompartirCazadores being Comparable.
        Collections.sort(listCompartirCazadores);

        setTituloSubtituloPantalla();

        // For each record, this finds the friend who is the other party (the other id when the
        // current user owns the record, or the owner id when the user is the other side), then
        // copies that friend's gender and portrait id. For example, owner 7 as the current user
        // with other 12 takes its values from the friend whose amigoCazadorId is 12; the first
        // match wins, and records with no match are left unchanged.
        if(listCompartirCazadores != null && !listCompartirCazadores.isEmpty()) {
            List<AmigoCazador> amigosCazadores = controlador.getDataManager().recuperarAmigosCazador(currentActivity);
            if(amigosCazadores != null && !amigosCazadores.isEmpty()) {
                for(CompartirCazadores compartirCazadores: listCompartirCazadores) {
                    for(AmigoCazador amigoCazador: amigosCazadores) {
                        if((compartirCazadores.getOwnerCazadorId() == perfilCazador.getCazadorId() && compartirCazadores.getOtherCazadorId() == amigoCazador.getAmigoCazadorId())
                                || (compartirCazadores.getOtherCazadorId() == perfilCazador.getCazadorId() && compartirCazadores.getOwnerCazadorId() == amigoCazador.getAmigoCazadorId())) {
                            compartirCazadores.setMujer(amigoCazador.isMujer());
                            compartirCazadores.setPortraitId(amigoCazador.getPortraitId());
                            break;
                        }
                    }
                }
            }
        }

        // The adapter receives the full list; its filter derives the filtered list that
        // updateAdapter later edits.
        adapter = new CompartirCazadoresAdapter(this, listCompartirCazadores);
        lvCompartirCazadores.setLayoutManager(new CustomLinearLayoutManager(this));
        lvCompartirCazadores.setAdapter(adapter);
        // With comprobarSize false, the empty-state appears only if the starting list is empty.
        checkNoData(listCompartirCazadores, false, false);

        imgRecibida = findViewById(R.id.img_compartir_cazadores_recibidas);
        imgEnviada = findViewById(R.id.img_compartir_cazadores_enviadas);
        imgBuscador = findViewById(R.id.img_compartir_cazadores_buscar);
        lyBuscador = findViewById(R.id.lay_buscador_compartir_cazadores);

        // The click listeners are attached only after the three icons are found, because the
        // shared listener compares against those fields and setOnClickListener on a null view
        // would throw.
        initClickListeners();
        floatingButtonMenu();

        searchView = findViewById(R.id.searchViewCompartirCazadores);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Every keystroke re-filters the adapter; returning false leaves the SearchView's
            // default handling in place, and submit adds nothing beyond the change handler.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    if (adapter != null) {
                        adapter.filterList(query); // Filtrar los elementos del RecyclerView
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
            // Starts with an empty query without submitting it.
            searchView.setQuery("", false);
        }
        // Sets up the screen's ad through AnuncioUtil under the "intercambios" key.
        AnuncioUtil.setAnuncio(controlador, this, this, null, "intercambios");
        // Runs last, after the adapter is bound and the friend portrait ids have been copied in,
        // because the download callbacks refresh that adapter and read those ids.
        descargarPortraits(listCompartirCazadores, adapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
