/*
 * Shows the hunter's weapons in a two-column staggered grid with a text filter, and keeps that
 * list, the weapon cache and the profile counters in step with the results of the screens it
 * launches. A floating menu opens the add-weapon and add-documentation screens. onActivityResult
 * dispatches on the request code, changes listArmas and the cache first, then calls updateAdapter,
 * which edits the adapter's filtered list on the UI thread and resets the search box. A document
 * picked for a weapon arrives in onDocumentResult(FileMobileTemp, Arma), which uploads it and
 * records the returned multimedia id on the success branch. requestPermissionsAndShowDialog stores
 * the pending weapon, and onRequestPermissionsResult opens the provider dialog for it.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.ArmasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.ArmaComparator;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ArmasActivity extends BaseActivity implements DocumentResults {
    /**
     * Sent as the document category argument of uploadDocumentacion when a weapon guide is
     * uploaded in onDocumentResult.
     */
    public static String FILTER_ARMA_GUIA_ARMA = "guia del Arma";
    public static String FILTER_ARMA_GARANTIA_ARMA = "garantia del Arma";
    /**
     * Intent extra keys shared with the launched screens: the weapon itself, its id, its new state
     * id and label, the deletion type, the multimedia id of its guide, and the maintenance flags.
     */
    public static final String ARMA_EXTRA = "arma";
    public static final String ARMA_POSICION = "position";
    public static final String ARMA_ARMA_ID = "armaId";
    public static final String ARMA_ESTADO_ARMA_ID = "estadoArmaId";
    public static final String ARMA_ESTADO_ARMA = "estadoArma";
    /**
     * Values of the ARMA_TIPO_BORRADO extra: 1 keeps the weapon and only changes its state, 2
     * removes it from listArmas, the cache and the adapter.
     */
    public static final int ARMA_TIPO_BORRADO_PARCIAL = 1;
    public static final int ARMA_TIPO_BORRADO_TOTAL = 2;
    public static final String ARMA_TIPO_BORRADO = "tipoBorrado";
    public static final String ARMA_GUIA_ARMA_ID = "multimediaId";
    public static final String ADD_MANTENIMIENTO_ARMA_ID = "addMantenimientoArmaId";
    public static final String MANTENIMIENTO_ARMA_EN_CURSO = "mantenimientoArmaEnCurso";
    private static final String TAG = ArmasActivity.class.getSimpleName();
    /**
     * Master list of the hunter's weapons, loaded and sorted in onCreate and given to the adapter
     * there. Callers change this list and the cache themselves before updateAdapter edits the
     * filter's list of matches.
     */
    private ArrayList<Arma> listArmas;
    private RecyclerView lvArmas;
    private DataManager dataManager;
    private FloatingActionMenu actionMenu;
    private ArmaComparator armaComparator;
    private ArmasAdapter adapter;
    private SearchView searchView;
    private PerfilCazador perfilCazador;
    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult; any other
     * code is handed to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    public static final int ACTIVITY_DOCUMENTACION = 4;
    public static final int ACTIVITY_MANTENIMIENTOS = 5;
    /**
     * Weapon id read from the launching intent; a nonzero value makes onCreate open the
     * maintenance screen for that weapon right away, and 0 means no jump.
     */
    private long addMantenimientoArmaId;

    /**
     * Shows the empty-state view when onCreate is true, or when the list is non-null and empty and
     * no search is running; every other case, including a null list with onCreate false, hides it.
     * Example: updateAdapter's add path passes searching as true, so the view is hidden there
     * whatever the list size.
     */
    private void checkNoData(List<Arma> list, boolean onCreate, boolean searching) {
        ScrollView noDataView = findViewById(R.id.lvNoDataArma);
        if (noDataView != null) {
            if (onCreate == true || ((list != null && list.size() == 0) && searching == false)) {
                // Fade in of the empty-list view
                noDataView.setVisibility(View.VISIBLE);
                // The chain ends with a target alpha of 1 over 3000 ms, and setListener(null)
                // clears any listener left from an earlier animation on this view.
                noDataView.animate().alpha(0f).setDuration(0)
                        .alpha(1f)
                        .setDuration(3000)
                        .setListener(null);
            } else {
                noDataView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds the expandable floating button with two sub-buttons, documentation and add weapon.
     * Both click handlers check connectivity first and close the open menu before starting their
     * child screen for a result, so the outcome comes back through onActivityResult.
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();


        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.item_size_big);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);
        ImageView addDocumentacion = new ImageView(this);
        addDocumentacion.setPadding(padding, padding, padding, padding);
        addDocumentacion.setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma));
        // The same SubActionButton.Builder is reused; setContentView is called again before each
        // build, so each button gets its own icon while sharing the same size and padding.
        View addDocumentacionBtn = itemBuilder.setContentView(addDocumentacion).build();
        addDocumentacionBtn.setLayoutParams(params);

        ImageView addArma = new ImageView(this);
        addArma.setPadding(padding, padding, padding, padding);
        addArma.setImageDrawable(getResources().getDrawable(R.drawable.armas));
        View addArmaBtn = itemBuilder.setContentView(addArma).build();
        addArmaBtn.setLayoutParams(params);


        // Start and end angles of 180 and 270 degrees spread the two items over a quarter arc, in
        // the order they are added.
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .addSubActionView(addDocumentacionBtn)
                .addSubActionView(addArmaBtn)
                .attachTo(actionButton)
                .build();
        // onCreate assigns dataManager before calling this method, so this assignment sets the
        // same controller DataManager again.
        dataManager = controlador.getDataManager();

        addArmaBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Offline, or with the server down, only a toast is shown and nothing is launched.
                if (!controlador.isOnlineAndServerUp(ArmasActivity.this)) {
                    Toasty.noInternetConnection(ArmasActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                    Intent intent = new Intent(ArmasActivity.this, AddArmaActivity.class);
                    // REORDER_TO_FRONT brings an existing AddArmaActivity instance in the task to
                    // the front instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, ACTIVITY_ADD);
                }

            }
        });
        addDocumentacionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The profile is read again on each click, so getNumArmas reflects the stored
                // count at that moment; with zero weapons a warning toast is shown instead of the
                // documentation screen.
                perfilCazador = dataManager.recuperarPerfilCazador(ArmasActivity.this);
                if (!controlador.isOnlineAndServerUp(ArmasActivity.this)) {
                    Toasty.noInternetConnection(ArmasActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else if (perfilCazador.getNumArmas() > 0) {
                    if (actionMenu != null && actionMenu.isOpen()) {
                        actionMenu.close(true);
                    }
                    Intent intent = new Intent(ArmasActivity.this, AddDocumentacionArmaActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, ACTIVITY_DOCUMENTACION);
                } else {
                    Toasty.warning(ArmasActivity.this, R.string.dialog_no_data_arma, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Linear scan that returns the index of the first weapon with a matching id, or -1 for a null
     * or empty list or no match; callers treat -1 as not present. Example: ids [4, 9, 12] and
     * armaId 9 give 1.
     */
    private int getPositionByArmaId(long armaId, List<Arma> list) {
        int result = -1;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Arma arma = list.get(i);
                if (arma.getArmaId() == armaId) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Finds the weapon by id in listArmas, fetches its maintenance records for the current hunter,
     * and opens MantenimientoArmasActivity with the weapon, an add flag and the fetched list. The
     * progress dialog stays up during the request and is dismissed on each outcome: error, records
     * received, or weapon not found.
     */
    private void goToAddMantenimiento(long armaId) {
        // Si no tenemos internet lo rechazamos
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            ProgressDialog progressDialog = CustomProgressDialog.show(ArmasActivity.this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            Arma arma = null;
            if (listArmas != null && !listArmas.isEmpty()) {
                for (Arma armaAux : listArmas) {
                    if (armaAux.getArmaId() == armaId) {
                        arma = armaAux;
                        break;
                    }
                }
            }
            if (arma != null) {
                // The anonymous callback needs an effectively final reference, and arma is
                // reassigned in the loop, so it is copied here.
                Arma finalArma = arma;
                controlador.getListaMantenimientoArmas(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), finalArma, new MantenimientoArmasCallback() {
                    @Override
                    public void onError(Exception exception) {
                        Toasty.error(context, R.string.ArmasOpcionesDialog_errorMantenimientos, Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }

                    @Override
                    public void onMantenimientosRecibidos(List<MantenimientoArma> result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The result is copied into an ArrayList so it can be passed through the
                        // Serializable overload of putExtra; the List interface alone does not
                        // match that overload.
                        ArrayList<MantenimientoArma> mantenimientos = new ArrayList<>(result);
                        Intent i = new Intent(context, MantenimientoArmasActivity.class);
                        i.putExtra(ARMA_EXTRA, finalArma);
                        i.putExtra("addMantenimientoArma", true);
                        i.putExtra("servicio_mantenimientos_armas", mantenimientos);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // This request code brings the result back to the ACTIVITY_MANTENIMIENTOS
                        // case of onActivityResult.
                        startActivityForResult(i, ACTIVITY_MANTENIMIENTOS);
                    }

                });
            } else {
                Toasty.error(context, R.string.toast_arma_not_found, Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Hands the adapter the given list, or listArmas when it is null, as its filtered list, then
     * empties the query and drops focus. When the box held text, emptying it goes through
     * onQueryTextChange and so reaches adapter.filterList with an empty string.
     */
    private void resetSearchView(ArrayList<Arma> resultado) {
        if (adapter != null) {
            if (resultado != null) {
                adapter.setListaFiltrada(resultado);
            } else {
                adapter.setListaFiltrada(listArmas);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * The title is built from listArmas.size(), so it is refreshed after each add or remove to
     * that list; updates keep the count and skip it.
     */
    private void setTituloSubtituloPantalla() {
        setTituloToolbar(getString(R.string.ArmasActivity_title, listArmas.size()));
    }

    /**
     * Removes the weapon from the cache and then from listArmas, so the cache receives the entry
     * before it leaves the list, and then removes it from the adapter through updateAdapter's
     * remove path. An id that is not in listArmas finishes the activity.
     */
    public void deleteArma(long armaId) {
        int position = getPositionByArmaId(armaId, listArmas);
        if (position > -1) {
            controlador.cacheUtils.cacheArmasCazador.remove(this, listArmas.get(position));
            listArmas.remove(position);
            updateAdapter(armaId, null, false, true, false);
        } else {
            finish();
        }
    }

    /**
     * Applies one change to the filter's list of matches on the UI thread. The flags are tested in
     * the order add, remove, update, so add wins when more than one is true. Nothing happens when
     * the adapter or its filter is null; a null list of matches is replaced by an empty local list
     * that reaches the adapter only through resetSearchView on the add and remove paths.
     */
    private void updateAdapter(long armaId, Arma arma, boolean add, boolean remove, boolean update) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getArmasFilter() != null) {
                    ArrayList<Arma> armasList = adapter.getArmasFilter().getArmasFiltradas();
                    if (armasList == null) {
                        armasList = new ArrayList<>();
                    }
                    if (add) {
                        // searching is passed as true, so the empty-state view is hidden whatever
                        // the size of listArmas.
                        checkNoData(listArmas, false, true);
                        armasList.add(arma);
                        // The weapon is appended, so its position is size - 1: a list of 3 matches
                        // becomes 4, and position 3 is notified and scrolled to.
                        adapter.notifyItemInserted(armasList.size() - 1);
                        lvArmas.scrollToPosition(armasList.size() - 1);
                        resetSearchView(armasList);
                        setTituloSubtituloPantalla();
                    } else if (remove) {
                        // The position is looked up again in this list, because the list of
                        // matches can order or hold items differently from listArmas.
                        int positionAux = getPositionByArmaId(armaId, armasList);
                        if (positionAux > -1) {
                            armasList.remove(positionAux);
                            adapter.notifyItemRemoved(positionAux);
                        }
                        // The list of matches is checked here, so the empty-state view appears
                        // when the visible list becomes empty.
                        checkNoData(armasList, false, false);
                        resetSearchView(armasList);
                        setTituloSubtituloPantalla();
                    } else if (update) {
                        int positionAux = getPositionByArmaId(armaId, armasList);
                        if (positionAux > -1) {
                            armasList.set(positionAux, arma);
                            adapter.notifyItemChanged(positionAux);
                            lvArmas.scrollToPosition(positionAux);
                            resetSearchView(armasList);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    Arma armaObtenido = (Arma) data.getSerializableExtra(ARMA_EXTRA);
                    if (armaObtenido != null) {
                        // A newly added weapon gets state id 1, the same id the maintenance case
                        // pairs with the available label.
                        armaObtenido.setEstadoId(1);
                        listArmas.add(armaObtenido);
                        controlador.cacheUtils.cacheArmasCazador.add(ArmasActivity.this, armaObtenido);
                        // The add path never looks the weapon up, so armaId is passed as 0.
                        updateAdapter(0, armaObtenido, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Arma armaObtenido = (Arma) data.getSerializableExtra(ARMA_EXTRA);
                    if (armaObtenido != null) {
                        int position = getPositionByArmaId(armaObtenido.getArmaId(), listArmas);
                        if (position > -1) {
                            listArmas.set(position, armaObtenido);
                            controlador.cacheUtils.cacheArmasCazador.modify(ArmasActivity.this, armaObtenido, armaObtenido);
                            updateAdapter(armaObtenido.getArmaId(), armaObtenido, false, false, true);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_DELETE:
                if (resultCode == Activity.RESULT_OK) {
                    long armaId = data.getLongExtra(ARMA_ARMA_ID, 0);
                    if (armaId != 0) {
                        int tipoBorrado = data.getIntExtra(ARMA_TIPO_BORRADO, 0);
                        // Type 2 removes the weapon. Type 1 keeps it and updates its state from
                        // the extras, with the state id defaulting to 6 when the extra is absent.
                        // Any other value, including 0, changes nothing.
                        if (tipoBorrado != 0 && tipoBorrado == ARMA_TIPO_BORRADO_TOTAL) {
                            deleteArma(armaId);
                        } else {
                            if (tipoBorrado == ARMA_TIPO_BORRADO_PARCIAL) {
                                long estadoId = data.getLongExtra(ARMA_ESTADO_ARMA_ID, 6);
                                String estado = data.getStringExtra(ARMA_ESTADO_ARMA);
                                int position = getPositionByArmaId(armaId, listArmas);
                                if (position > -1) {
                                    Arma arma = listArmas.get(position);
                                    if (arma != null) {
                                        arma.setEstadoId(estadoId);
                                        // A missing label extra leaves the weapon's current label
                                        // in place while its state id still changes.
                                        if (estado != null) {
                                            arma.setEstado(estado);
                                        }
                                        listArmas.set(position, arma);
                                        controlador.cacheUtils.cacheArmasCazador.modify(ArmasActivity.this, arma, arma);
                                        updateAdapter(arma.getArmaId(), arma, false, false, true);
                                    }
                                }
                            }
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_DOCUMENTACION:
                if (resultCode == Activity.RESULT_OK) {
                    long armaId = data.getLongExtra(ARMA_ARMA_ID, 0);
                    if (armaId != 0) {
                        // The multimedia id defaults to 0 when absent and becomes the weapon's
                        // guide id; the hunter's document and weapon-documentation counters then
                        // each go up by 1 and the profile is persisted.
                        long multimediaId = data.getLongExtra(ARMA_GUIA_ARMA_ID, 0);
                        int position = getPositionByArmaId(armaId, listArmas);
                        if (position > -1) {
                            Arma arma = listArmas.get(position);
                            if (arma != null) {
                                arma.setGuiaArma(multimediaId);
                                listArmas.set(position, arma);
                                controlador.cacheUtils.cacheArmasCazador.modify(ArmasActivity.this, arma, arma);
                                PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(ArmasActivity.this);
                                if (perfilCazador != null) {
                                    perfilCazador.setNumDocumentosCazador(perfilCazador.getNumDocumentosCazador() + 1);
                                    perfilCazador.setNumDocumentacionArma(perfilCazador.getNumDocumentacionArma() + 1);
                                    controlador.persistirPerfilCazador(ArmasActivity.this, perfilCazador);
                                }
                                updateAdapter(arma.getArmaId(), arma, false, false, true);
                            }
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_MANTENIMIENTOS:
                if (resultCode == Activity.RESULT_OK) {
                    long armaId = data.getLongExtra(ARMA_ARMA_ID, 0);
                    boolean mantenimientoArmaEnCurso = data.getBooleanExtra(MANTENIMIENTO_ARMA_EN_CURSO, false);
                    if (armaId != 0) {
                        int position = getPositionByArmaId(armaId, listArmas);
                        if (position > -1) {
                            Arma arma = listArmas.get(position);
                            // The state is recomputed only when the weapon's state id is none of
                            // 4, 5, 6, 7 or 8. Example: a weapon at state 1 returning with the
                            // in-progress flag true becomes state 2 with the maintenance label,
                            // while one at state 6 keeps its state.
                            if (arma != null && arma.getEstadoId() != 7L && arma.getEstadoId() != 8L
                                    && arma.getEstadoId() != 6L && arma.getEstadoId() != 4L && arma.getEstadoId() != 5L) {
                                // The label follows the configuration locale's language: "es" gets
                                // the Spanish text, and any other language or a null locale gets
                                // the English one.
                                Locale l = context.getResources().getConfiguration().locale;
                                if (mantenimientoArmaEnCurso) {
                                    arma.setEstadoId(2);
                                    // Se pone en mantenimiento.
                                    if ((l != null && l.getLanguage() != null && l.getLanguage().equals("es"))) {
                                        arma.setEstado("En mantenimiento");
                                    } else {
                                        arma.setEstado("At maintenance");
                                    }
                                } else {
                                    arma.setEstadoId(1);
                                    // Se pone disponible.
                                    if ((l != null && l.getLanguage() != null && l.getLanguage().equals("es"))) {
                                        arma.setEstado("Disponible");
                                    } else {
                                        arma.setEstado("Available");
                                    }
                                }
                                listArmas.set(position, arma);
                                controlador.cacheUtils.cacheArmasCazador.modify(ArmasActivity.this, arma, arma);
                                updateAdapter(arma.getArmaId(), arma, false, false, true);
                            }
                        }
                    } else {
                        finish();
                    }
                }
                break;
            default:
                // Request codes outside 1 to 5 go to DocumentPickHelper along with this activity
                // as the DocumentResults receiver.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arma);
        addMantenimientoArmaId = getIntent().getLongExtra(ADD_MANTENIMIENTO_ARMA_ID, 0);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        // Wrapping the stored list in a new ArrayList gives this activity its own list to sort and
        // edit.
        listArmas = new ArrayList<>(dataManager.recuperarArmaCazador(context));
        armaComparator = new ArmaComparator(true, false);
        Collections.sort(listArmas, armaComparator);
        setTituloSubtituloPantalla();
        lvArmas = findViewById(R.id.lvArma);
        // Two columns stacked vertically.
        CustomStraggeredGridLayoutManager cguaLayoutManager = new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        lvArmas.setLayoutManager(cguaLayoutManager);
        adapter = new ArmasAdapter(ArmasActivity.this, listArmas);
        lvArmas.setAdapter(adapter);
        // onCreate is passed as false, so the empty-state view shows only when the loaded list is
        // empty.
        checkNoData(listArmas, false, false);
        floatingButtonMenu();
        searchView = findViewById(R.id.searchViewArma);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves the submit action to SearchView's default handling;
                    // filtering already happens on each text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        // The list is filtered on every keystroke, including when the query is
                        // emptied.
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Empties the query without submitting it.
            searchView.setQuery("", false);
        }
        AnuncioUtil.setAnuncio(controlador, ArmasActivity.this, this, null, "mis-armas");
        if (addMantenimientoArmaId != 0) {
            // The extra is removed so later reads of this intent do not find the id again;
            // addMantenimientoArmaId already holds it.
            if (getIntent().hasExtra(ADD_MANTENIMIENTO_ARMA_ID)) {
                getIntent().removeExtra(ADD_MANTENIMIENTO_ARMA_ID);
            }
            goToAddMantenimiento(addMantenimientoArmaId);
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp arma, Coto coto) {
        // no se utiliza
    }

    @Override
    public void onDocumentResult(FileMobileTemp arma, DatosPerfilCazador perfil) {
        // no se utiliza
    }

    @Override
    public void onDocumentResult(FileMobileTemp arma, Documentacion documentacion) {
        // no se usa
    }

    /**
     * Weapon stored by requestPermissionsAndShowDialog while the permission request is pending;
     * onRequestPermissionsResult opens the provider dialog for it and clears it, and it is kept
     * when permission is refused.
     */
    private Arma armaPendiente;

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {
        ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_subiendo_esperar_general), true);
        progressDialog.show();
        UploadDocumentacionCallback uploadDocumentacionCallback = new UploadDocumentacionCallback() {
            @Override
            public void onError(Exception e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public void onRespuesta(UploadDocumentacionRespuesta result) {
                if (result.getResponse() == 500) {
                    if (listArmas != null && !listArmas.isEmpty()) {
                        int i = 0;
                        // The index i is kept so the matching entry can be replaced with
                        // listArmas.set, which does not change the list's structure, so the
                        // enhanced for loop can go on. The loop does not break, so every entry
                        // with this weapon's id is handled.
                        for (Arma armaAux : listArmas) {
                            if (armaAux.getArmaId() == arma.getArmaId()) {
                                FileMobileDbHelper dbHelper = FileMobileDbHelper.getInstance(context);
                                if (dbHelper != null) {
                                    // The temporary file record becomes a stored FileMobile whose
                                    // document id is the multimedia id from the response.
                                    FileMobile file = dbHelper.createFileMobileFromFileMobileTemp(ArmasActivity.this, fileMobileTemp);
                                    file.setDocumentoId(result.getMultimediaId());
                                    dbHelper.saveFileMobile(ArmasActivity.this, file);
                                }
                                arma.setGuiaArma(result.getMultimediaId());
                                listArmas.set(i, arma);
                                controlador.cacheUtils.cacheArmasCazador.modify(ArmasActivity.this, arma, arma);
                                PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(ArmasActivity.this);
                                if (perfilCazador != null) {
                                    perfilCazador.setNumDocumentosCazador(perfilCazador.getNumDocumentosCazador() + 1);
                                    perfilCazador.setNumDocumentacionArma(perfilCazador.getNumDocumentacionArma() + 1);
                                    controlador.persistirPerfilCazador(ArmasActivity.this, perfilCazador);
                                }
                                updateAdapter(arma.getArmaId(), arma, false, false, true);
                            }
                            i++;
                        }
                    }
                    Toasty.success(ArmasActivity.this, R.string.ok_guia_arma_upload_toast, Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                } else if (result.getResponse() == 602) {
                    // A 602 response sets the document-limit flag in DataManager before the error
                    // toast.
                    controlador.getDataManager().setDocumentoLimitReached(ArmasActivity.this, true);
                    Toasty.error(ArmasActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    Toasty.error(ArmasActivity.this, R.string.ko_guia_arma_upload_toast, Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        // When offline the upload is never started, so the progress dialog opened above is
        // dismissed here and the offline message is shown.
        if (controlador.isOnlineAndServerUp(this)) {
            // The file is serialized to JSON and sent with the current hunter's id, the weapon id,
            // the entity type "Arma" and the guide category.
            controlador.getApiManager().uploadDocumentacion(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), arma.getArmaId(), "Arma", FILTER_ARMA_GUIA_ARMA,
                    APIManager.getJSONRequest().toJson(fileMobileTemp), uploadDocumentacionCallback);
        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            Toasty.noInternetConnection(ArmasActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        //NO SE USA
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's permission
     * request.
     */
    private static int CODIGO_PERMISOS = 333;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this, armaPendiente).show();
                armaPendiente = null;
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The permission set depends on the API level. From 34 it asks for partial and full image
     * access and the camera. On 33 it asks for images and the camera. Below 33 it asks for
     * external storage and the camera.
     */
    public void requestPermissionsAndShowDialog(Arma item) {
        // The weapon is stored before the request because the answer arrives later, in
        // onRequestPermissionsResult.
        this.armaPendiente = item;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(ArmasActivity.this,
                    new String[]{android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA},
                    CODIGO_PERMISOS
            );
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(ArmasActivity.this,
                    new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA},
                    CODIGO_PERMISOS
            );
        } else {
            ActivityCompat.requestPermissions(ArmasActivity.this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                    CODIGO_PERMISOS
            );
        }
    }
}
