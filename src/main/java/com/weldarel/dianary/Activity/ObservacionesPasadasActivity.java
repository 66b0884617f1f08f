/*
 * Lists a hunter's past observations in a RecyclerView with live text filtering, an empty-state
 * panel, and a floating button that starts a new past observation. The full list comes either from
 * a serialized intent extra (when opened from cotos, amigos or grupos) or from locally stored
 * data, while the adapter keeps its own filtered list. updateAdapter edits that filtered list on
 * the UI thread, then refreshes the empty state, search box and title through the static helpers
 * at the bottom. Opening the map checks location permissions first: the observation is parked in
 * pendingObservacionPasada, and onRequestPermissionsResult with code 237 resumes through
 * openEventoMaps. The detail view is fetched from the server, and its sighting results replace the
 * stored ones before DetalleEventoPasadoActivity starts.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Adapters.ObservacionesPasadasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

public class ObservacionesPasadasActivity extends BaseActivity {

    /**
     * Intent extra keys: a true FROM* flag makes onCreate take the list from the serialized extra
     * and show the matching NOMBRE_* value as the subtitle.
     */
    public static final String FROMCOTOS = "fromCotos";
    public static final String NOMBRE_COTO = "nombreCoto";
    public static final String FROMAMIGOS = "fromAmigos";
    public static final String NOMBRE_AMIGO = "nombreAmigo";
    public static final String FROMGRUPOS = "fromGrupos";
    public static final String NOMBRE_GRUPO = "nombreGrupo";

    private final String TAG = "ObservacionesPasadasActivity";

    private RecyclerView lvObservacionesPasadas;
    /**
     * Full unfiltered list that backs the title count and deletions; the adapter's filtered list
     * is a separate list, and updateAdapter is what edits it.
     */
    private ArrayList<ObservacionPasada> listObservacionesPasadas;
    private ObservacionesPasadasAdapter adapter;

    private SearchView searchView;

    private FloatingActionMenu actionMenu;

    /**
     * Observation waiting for the location permission answer; openSeeMarcadoresRecorrido sets it
     * and openEventoMaps reads it once code 237 is granted.
     */
    private ObservacionPasada pendingObservacionPasada;

    /**
     * Elapsed-realtime stamp of the last accepted map tap; the starting value of 0 lets the first
     * tap through.
     */
    private long lastRutaMarcadoresClickTime = 0L;

    /**
     * Shows the empty-state panel when forced, or when not filtering and the given list is
     * non-null and empty. Every other case hides it, so a null list, or any call with filtering
     * true, hides the panel.
     */
    private void checkNoData(List<ObservacionPasada> listObservacionesPasadas, boolean force, boolean filtering) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataObservacionesPasadas);
        if (lvNoData != null) {
            if (force || (!filtering && listObservacionesPasadas != null && listObservacionesPasadas.size() == 0)) {
                // Fades the panel in from transparent to opaque over three seconds instead of just
                // making it visible.
                SharedHelpers.fadeIn(lvNoData, 0.0F, 0, 1.0F)
                        .setDuration(3000L).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the floating button with a menu fanned from 180 to 270 degrees. Its tap handler reads
     * controlador and context, so onCreate calls this only after setting them.
     */
    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this);
        Resources res = getResources();
        icon.setImageDrawable(res.getDrawable(R.drawable.ic_expand));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this).setContentView(icon).build();

        actionMenu = new FloatingActionMenu.Builder(this).setStartAngle(180).setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near)).attachTo(actionButton).build();

        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // A running event, boundary or area blocks creating a past observation; only the
                // first active one, checked in that order, is reported.
                if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                    if (controlador.isEventoEmpezado()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controlador.isLindeEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controlador.isAreaEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (controlador.isOnlineAndServerUp(context)) {
                        Intent newEventPasadoIntent = new Intent(context, NewEventPasadoActivity.class);
                        // Opens the shared past-event screen in observation mode; REORDER_TO_FRONT
                        // brings an existing instance forward instead of stacking a new one.
                        newEventPasadoIntent.putExtra("IS_OBSERVACION", true);
                        newEventPasadoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(newEventPasadoIntent);
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Linear scan that returns the index of the first entry with the id, or -1 for a null or empty
     * list or no match; for ids [7, 9, 9] and id 9 it returns 1.
     */
    private int getPositionByObservacionId(long observacionId, List<ObservacionPasada> data) {
        int position = -1;
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getObservacionId() == observacionId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Resumes a map open after the permission grant, using pendingObservacionPasada; nothing
     * happens if no observation was parked. The map title includes the place only when it is valid
     * text.
     */
    private void openEventoMaps() {
        if (pendingObservacionPasada != null) {
            String nombreEvento;
            if (TextoUtil.isTextoValido(pendingObservacionPasada.getLugar())) {
                nombreEvento = context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha,
                        pendingObservacionPasada.getSubtipoEvento(),
                        GlobalCustomUtil.getDateFormatWithDayName(context, pendingObservacionPasada.getFecha()),
                        pendingObservacionPasada.getLugar());
            } else {
                nombreEvento = context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha,
                        pendingObservacionPasada.getSubtipoEvento(),
                        GlobalCustomUtil.getDateFormatWithDayName(context, pendingObservacionPasada.getFecha()));
            }
            // Unlike tryOpenEventoMaps, this path skips the permission check, because it only runs
            // after every requested permission was granted.
            DetalleEventoPasadoCustomUtil.openEventoMaps(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), 0L,
                    pendingObservacionPasada.getObservacionId(), 0L, pendingObservacionPasada.getTipoObservacionId(),
                    nombreEvento, pendingObservacionPasada.getPaisId(), pendingObservacionPasada.getCotoId(),
                    pendingObservacionPasada.getManchaId(), false);
        }
    }

    /**
     * Points the adapter at the given list, or at the full list when it is null. It then empties
     * the search box and drops its focus, so the rows shown and the query text agree.
     */
    private void resetSearchView(List<ObservacionPasada> listaFiltrada) {
        if (adapter != null) {
            if (listaFiltrada != null) {
                adapter.setListaFiltrada(listaFiltrada);
            } else {
                adapter.setListaFiltrada(listObservacionesPasadas);
            }
        }

        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * The count comes from the full list, so callers must change listObservacionesPasadas before
     * calling; with 3 entries the title string is formatted with 3.
     */
    private void setTituloSubtituloPantalla() {
        int amount = listObservacionesPasadas.size();
        String observacionesText = getString(R.string.ObservacionesPasadasActivity_title, amount);

        setTituloPantalla(observacionesText);
    }

    /**
     * Applies one change to the adapter's filtered list on the UI thread, so it can be called from
     * any thread. The flags are checked in the order insert, delete, update, and only the first
     * true one acts. Nothing happens when the adapter or its filter is missing.
     */
    private void updateAdapter(final long oldObservacionId, final ObservacionPasada newData,
                               final boolean insertElement, final boolean deleteElement, final boolean updateElement) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getObservacionPasadasFilter() != null) {
                    // This local list shadows the field: it is the adapter's filtered list, not
                    // the full list.
                    ArrayList<ObservacionPasada> listObservacionesPasadas = adapter.getObservacionPasadasFilter().getObservacionesPasadasFiltradas();
                    if (listObservacionesPasadas == null) {
                        listObservacionesPasadas = new ArrayList<>();
                    }

                    if (insertElement) {
                        // Passing filtering true makes checkNoData hide the empty panel, since a
                        // row is about to be added.
                        updateNoDataState(ObservacionesPasadasActivity.this,
                                getListObservacionesPasadas(ObservacionesPasadasActivity.this), true);
                        // New rows go to the end, so the notified and scrolled-to position is size
                        // - 1; with 4 rows before, the new one lands at 4.
                        listObservacionesPasadas.add(newData);
                        adapter.notifyItemInserted(listObservacionesPasadas.size() - 1);

                        lvObservacionesPasadas.scrollToPosition(listObservacionesPasadas.size() - 1);

                        applySearchReset(ObservacionesPasadasActivity.this, listObservacionesPasadas);

                        refreshTitle(ObservacionesPasadasActivity.this);
                    } else if (deleteElement) {
                        // A missing id (-1) skips the removal but still refreshes the empty state,
                        // the search box and the title.
                        int positionToDelete = findPositionByObservacionId(ObservacionesPasadasActivity.this,
                                oldObservacionId, listObservacionesPasadas);
                        if (positionToDelete > -1) {
                            listObservacionesPasadas.remove(positionToDelete);

                            adapter.notifyItemRemoved(positionToDelete);
                        }

                        // With filtering false, the empty panel appears if this removal left the
                        // filtered list empty.
                        updateNoDataState(ObservacionesPasadasActivity.this, listObservacionesPasadas, false);
                        applySearchReset(ObservacionesPasadasActivity.this, listObservacionesPasadas);

                        refreshTitle(ObservacionesPasadasActivity.this);
                    } else if (updateElement) {
                        int positionToUpdate = findPositionByObservacionId(ObservacionesPasadasActivity.this,
                                oldObservacionId, listObservacionesPasadas);
                        if (positionToUpdate > -1) {
                            // Replaces the row in place, keeping its position; an id not in the
                            // filtered list changes nothing.
                            listObservacionesPasadas.set(positionToUpdate, newData);

                            adapter.notifyItemChanged(positionToUpdate);

                            lvObservacionesPasadas.scrollToPosition(positionToUpdate);

                            applySearchReset(ObservacionesPasadasActivity.this, listObservacionesPasadas);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the observation from the cache and from the full list first, so the title refreshed
     * inside updateAdapter shows the new count. It then removes the row from the adapter's
     * filtered list. An id not in the full list closes the screen instead.
     */
    public void deleteObservacion(long observacionId) {
        int index = getPositionByObservacionId(observacionId, listObservacionesPasadas);
        if (index > -1) {
            controlador.cacheUtils.cacheObservacionesPasadas.remove(this, listObservacionesPasadas.get(index));
            listObservacionesPasadas.remove(index);

            updateAdapter(observacionId, null, false, true, false);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_observaciones_pasadas);

        // These shared fields must be set before anything below, since data loading, the button
        // menu and the callbacks read them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvObservacionesPasadas = findViewById(R.id.lvObservacionesPasadas);
        List<ObservacionPasada> observacionesPasadas = dataManager.recuperarObservacionesPasadasCazador(this);

        boolean isFromCotos = getIntent().getBooleanExtra(FROMCOTOS, false);
        boolean isFromAmigos = getIntent().getBooleanExtra(FROMAMIGOS, false);
        boolean isFromGrupos = getIntent().getBooleanExtra(FROMGRUPOS, false);
        // The source flags are checked in the order cotos, amigos, grupos; the first true one wins
        // and the other extras are ignored.
        if (isFromCotos) {
            // The cast is unchecked: the extra is taken to be an ArrayList of ObservacionPasada.
            listObservacionesPasadas = (ArrayList<ObservacionPasada>) getIntent().getSerializableExtra("servicio_observaciones_pasadas");

            String nombreCoto = getIntent().getStringExtra(NOMBRE_COTO);
            setSubtituloPantalla(nombreCoto);
        } else if (isFromAmigos) {
            listObservacionesPasadas = (ArrayList<ObservacionPasada>) getIntent().getSerializableExtra("servicio_observaciones_pasadas");
            String nombreAmigo = getIntent().getStringExtra(NOMBRE_AMIGO);
            setSubtituloPantalla(nombreAmigo);
        } else if (isFromGrupos) {
            listObservacionesPasadas = (ArrayList<ObservacionPasada>) getIntent().getSerializableExtra("servicio_observaciones_pasadas");
            String nombreGrupo = getIntent().getStringExtra(NOMBRE_GRUPO);
            setSubtituloPantalla(nombreGrupo);
        } else {
            if (observacionesPasadas != null) {
                // Copies the stored list, so edits here do not change the list the data manager
                // returned.
                listObservacionesPasadas = new ArrayList<>(observacionesPasadas);
            } else {
                listObservacionesPasadas = new ArrayList<>();
            }
        }

        // Can run before the adapter is built because it needs only the full list.
        setTituloSubtituloPantalla();

        lvObservacionesPasadas.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new ObservacionesPasadasAdapter(this, listObservacionesPasadas);
        lvObservacionesPasadas.setAdapter(adapter);

        floatingButtonMenu();

        // With force and filtering both false, the panel shows only when the loaded list is empty.
        checkNoData(listObservacionesPasadas, false, false);

        searchView = findViewById(R.id.searchViewObservacionPasada);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        adapter.filterList(newText);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting adds nothing beyond the live filtering already done in
                    // onQueryTextChange.
                    return false;
                }
            });

            // Starts with an empty query, without submitting it.
            searchView.setQuery("", false);
        }

        AnuncioUtil.setAnuncio(controlador, this, this, null, "observaciones-pasadas");
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int codigoPeticion, String permisos[], int[] grantResults) {
        super.onRequestPermissionsResult(codigoPeticion, permisos, grantResults);

        // Only code 237, the one used by tryOpenEventoMaps, is handled; other codes just reach the
        // superclass.
        switch (codigoPeticion) {
            case 237:
                // The map opens only when every requested permission was granted; a partial grant
                // shows the location warning instead.
                boolean hasAllPermissionsGranted = GlobalCustomUtil.hasAllPermissionsGranted(permisos, grantResults);

                if (hasAllPermissionsGranted) {
                    openEventoMaps();
                } else {
                    Toasty.warning(context, R.string.toast_permisos_localizacion, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Needs a connection. It shows a loading dialog, asks the server for the observation detail,
     * then opens DetalleEventoPasadoActivity with the result.
     */
    public void openMoreInfoObservacionPasada(Context context, ObservacionPasada observacionPasada) {
        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog myDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general,
                    context, "", true);

            controlador.getDetalleObservacionPasada(context, SharedHelpers.currentCazadorId(controlador, context), observacionPasada.getObservacionId(),
                    new DetalleEventoPasadoCallback() {
                        @Override
                        public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasadoJSON) {
                            // Stored sighting results for this observation are cleared and
                            // rewritten only when the response holds at least one; an empty or
                            // null result list leaves the stored ones untouched.
                            if (detalleEventoPasadoJSON.getResultadosObservacion() != null && detalleEventoPasadoJSON.getResultadosObservacion().size() > 0) {
                                SightingResultsDbHelper dao = SightingResultsDbHelper.getInstance(context);
                                if (dao != null) {
                                    dao.cleanSightingResults(ObservacionesPasadasActivity.this, 4L,
                                            observacionPasada.getObservacionId());

                                    for (SightingResult sightingResult : detalleEventoPasadoJSON.getResultadosObservacion()) {
                                        dao.saveSightingResult(ObservacionesPasadasActivity.this, sightingResult);
                                    }
                                }
                            }

                            Intent detalleIntent = new Intent(context, DetalleEventoPasadoActivity.class);
                            detalleIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);
                            detalleIntent.putExtra(DetalleEventoPasadoActivity.HAS_RUTA_MARCADORES,
                                    observacionPasada.isHasRecorridoOrMarcadores());
                            detalleIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(detalleIntent);
                            // The dialog is dismissed only if it is still shown and the activity
                            // is not finishing, so a late callback does not act on a window that
                            // is closing.
                            if (myDialog != null && myDialog.isShowing() && !isFinishing())
                                myDialog.dismiss();
                        }

                        @Override
                        public void onError(Exception ex) {
                            if (myDialog != null && myDialog.isShowing() && !isFinishing())
                                myDialog.dismiss();
                            Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                            // Failures are shown to the user and also reported to Crashlytics.
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same in-progress guard as the floating button. It then needs a connection, and a
     * route or markers on the observation, before the map is opened.
     */
    public void openSeeMarcadoresRecorrido(Context context, ObservacionPasada observacionPasada) {
        if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
            if (controlador.isEventoEmpezado()) {
                Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
            } else if (controlador.isLindeEmpezada()) {
                Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
            } else if (controlador.isAreaEmpezada()) {
                Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (controlador.isOnlineAndServerUp(context)) {
                if (observacionPasada.isHasRecorridoOrMarcadores()) {
                    // A tap within one second of the previous accepted tap is ignored.
                    if (SystemClock.elapsedRealtime() - lastRutaMarcadoresClickTime < 1000L) {
                        return;
                    }

                    // Only accepted taps update the stamp: with taps at 5000 ms, 5600 ms and 6100
                    // ms, the map opens at 5000 and 6100 and the tap at 5600 is ignored.
                    lastRutaMarcadoresClickTime = SystemClock.elapsedRealtime();

                    // Parked before the permission check, so openEventoMaps can resume with it if
                    // the permission dialog is shown.
                    pendingObservacionPasada = observacionPasada;
                    String nombreEvento;
                    if (TextoUtil.isTextoValido(observacionPasada.getLugar())) {
                        nombreEvento = context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha,
                                observacionPasada.getSubtipoEvento(),
                                GlobalCustomUtil.getDateFormatWithDayName(context, observacionPasada.getFecha()),
                                observacionPasada.getLugar());
                    } else {
                        nombreEvento = context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha,
                                observacionPasada.getSubtipoEvento(),
                                GlobalCustomUtil.getDateFormatWithDayName(context, observacionPasada.getFecha()));
                    }

                    // The cast requires context to be this activity; any other context throws
                    // ClassCastException.
                    ObservacionesPasadasActivity activity = (ObservacionesPasadasActivity) context;
                    activity.tryOpenEventoMaps(context, SharedHelpers.currentCazadorId(controlador, context), observacionPasada.getObservacionId(),
                            observacionPasada.getTipoObservacionId(), nombreEvento, observacionPasada.getPaisId(),
                            observacionPasada.getCotoId(), observacionPasada.getManchaId());
                } else {
                    Toasty.warning(context, R.string.txt_detalle_evento_pasado_ruta_marcadores_no_hay, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the map only when both fine and coarse location are granted. If either is missing,
     * both are requested with code 237 and onRequestPermissionsResult continues from there.
     */
    public void tryOpenEventoMaps(Context context, long socioId, long observacionId, long tipoEventoId,
                                  String nombreEvento, long paisId, long cotoId, long manchaId) {
        boolean isLocationPermissionsGranted = true;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            isLocationPermissionsGranted = false;
        }

        if (isLocationPermissionsGranted) {
            DetalleEventoPasadoCustomUtil.openEventoMaps(context, socioId, 0L,
                    observacionId, 0L, tipoEventoId,
                    nombreEvento, paisId, cotoId, manchaId, false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    237);
        }
    }

    /**
     * Static accessors let the Runnable in updateAdapter, and other code holding the activity,
     * reach its private members.
     */
    public static ObservacionesPasadasAdapter getAdapter(ObservacionesPasadasActivity activity) {
        return activity.adapter;
    }

    public static ArrayList getListObservacionesPasadas(ObservacionesPasadasActivity activity) {
        // Returns the live full list, not a copy, so callers see and share later changes.
        return activity.listObservacionesPasadas;
    }

    public static void updateNoDataState(ObservacionesPasadasActivity activity,
                                         ArrayList listObservacionesPasadas, boolean filtering) {
        activity.checkNoData(listObservacionesPasadas, false, filtering);
    }

    public static RecyclerView getRecyclerView(ObservacionesPasadasActivity activity) {
        return activity.lvObservacionesPasadas;
    }

    /**
     * A null list makes resetSearchView fall back to the full list.
     */
    public static void applySearchReset(ObservacionesPasadasActivity activity, ArrayList listaFiltrada) {
        activity.resetSearchView(listaFiltrada);
    }

    public static void refreshTitle(ObservacionesPasadasActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    /**
     * Follows the same rules as getPositionByObservacionId: the first match, or -1.
     */
    public static int findPositionByObservacionId(ObservacionesPasadasActivity activity,
                                                  long observacionId, ArrayList<ObservacionPasada> array) {
        return activity.getPositionByObservacionId(observacionId, array);
    }
}
