/*
 * Shows a searchable list of past hunts and routes each row's actions to the detail screen, the
 * map or deletion. onCreate picks the list source once. A list passed in the intent is shown as it
 * is. Otherwise the cached hunts are shown at once and, when online, replaced by the server's.
 * Every later refresh (server reload or deletion) edits the same list in place, then resets the
 * adapter's filtered list, the title count and the empty view together. The open methods check
 * connectivity, and for the map also running recordings, before starting another activity.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.CaceriasPasadasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Past hunts: the hunter's own (local cache) or those a ground, friend, group or permit screen passes in
 * "servicio_cacerias_realizadas". Rows open the detail, the track and markers map, or are deleted
 * through CaceriaPasadaOpcionesDialog.
 */
public class CaceriasPasadasActivity extends BaseActivity {

    /**
     * Each FROM* flag picks which name extra becomes the subtitle. They are checked in this order
     * and the first true one wins.
     */
    public static final String FROMCOTOS = "fromCotos";
    public static final String NOMBRE_COTO = "nombreCoto";
    public static final String FROMAMIGOS = "fromAmigos";
    public static final String NOMBRE_AMIGO = "nombreAmigo";
    public static final String FROMGRUPOS = "fromGrupos";
    public static final String NOMBRE_GRUPO = "nombreGrupo";
    public static final String FROMPERMISOS = "fromPermisos";
    public static final String NOMBRE_PERMISO = "nombrePermiso";

    /**
     * Filled once in onCreate. Server reloads and deletions change this same instance and then
     * pass it to adapter.setListaFiltrada.
     */
    private ArrayList<CaceriaPasada> listCaceriasPasadas;
    private CaceriasPasadasAdapter adapter;
    private RecyclerView lvCaceriasPasadas;

    /**
     * Final, so a subclass cannot change this setup. A subclass can still hook onPostCreate, which
     * runs after onCreate and can rely on controlador, dataManager and the list being set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        Intent intent = getIntent();
        String subtitulo = null;
        // For example, fromCotos true with nombreCoto "X" gives the subtitle "X". When no flag is
        // true, subtitulo stays null and no subtitle is set.
        if (intent.getBooleanExtra(FROMCOTOS, false)) {
            subtitulo = intent.getStringExtra(NOMBRE_COTO);
        } else if (intent.getBooleanExtra(FROMAMIGOS, false)) {
            subtitulo = intent.getStringExtra(NOMBRE_AMIGO);
        } else if (intent.getBooleanExtra(FROMGRUPOS, false)) {
            subtitulo = intent.getStringExtra(NOMBRE_GRUPO);
        } else if (intent.getBooleanExtra(FROMPERMISOS, false)) {
            subtitulo = intent.getStringExtra(NOMBRE_PERMISO);
        }
        // A non-null extra is used directly as the list. Its presence also stops the server reload
        // below, so a passed-in list is never replaced.
        ArrayList<CaceriaPasada> recibidas = (ArrayList<CaceriaPasada>) intent.getSerializableExtra("servicio_cacerias_realizadas");
        if (recibidas != null) {
            listCaceriasPasadas = recibidas;
        } else {
            List<CaceriaPasada> cache = dataManager.recuperarCaceriasPasadasCazador(this);
            // Copying into a new ArrayList gives a list this screen can clear and edit. A null
            // cache gives an empty list, and the empty view shows.
            listCaceriasPasadas = cache != null ? new ArrayList<>(cache) : new ArrayList<>();
        }
        // The count in the title, e.g. "(3)" for three hunts, is recomputed by each refresh below.
        setTituloPantalla(getString(R.string.calendario_cacerias) + " (" + listCaceriasPasadas.size() + ")");
        if (subtitulo != null) {
            setSubtituloPantalla(subtitulo);
        }

        lvCaceriasPasadas = findViewById(R.id.simple_list_recycler);
        lvCaceriasPasadas.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new CaceriasPasadasAdapter(this, listCaceriasPasadas);
        lvCaceriasPasadas.setAdapter(adapter);
        findViewById(R.id.simple_list_vacio).setVisibility(listCaceriasPasadas.isEmpty() ? View.VISIBLE : View.GONE);
        // The hunter's own hunts: from the server when online, as the other past events open;
        // offline, the cache.
        if (recibidas == null && controlador.isOnlineAndServerUp(this)) {
            // Only the hunter's own list reloads from the server. Until the callback fires, the
            // cached hunts stay on screen.
            controlador.getCaceriasPasadas(dataManager.recuperarPerfilCazador(this).getCazadorId(), true, this, new CaceriasPasadasCallback() {
                @Override
                public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                    // Clearing and refilling keeps the instance the adapter was built with. For
                    // example, with 3 cached hunts and 5 from the server, the title becomes "(5)"
                    // and the empty view hides.
                    listCaceriasPasadas.clear();
                    listCaceriasPasadas.addAll(caceriasPasadas);
                    adapter.setListaFiltrada(listCaceriasPasadas);
                    adapter.notifyDataSetChanged();
                    setTituloPantalla(getString(R.string.calendario_cacerias) + " (" + listCaceriasPasadas.size() + ")");
                    findViewById(R.id.simple_list_vacio).setVisibility(listCaceriasPasadas.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    // On failure the cached list stays as shown; the error is only reported.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }

        // A new past hunt, as the sightings and other events lists open theirs.
        View add = findViewById(R.id.simple_list_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The running event, boundary and area checks come before connectivity, so only
                // the first matching warning shows.
                if (controlador.isEventoEmpezado()) {
                    Toasty.warning(CaceriasPasadasActivity.this, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                } else if (controlador.isLindeEmpezada()) {
                    Toasty.warning(CaceriasPasadasActivity.this, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                } else if (controlador.isAreaEmpezada()) {
                    Toasty.warning(CaceriasPasadasActivity.this, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                } else if (!controlador.isOnlineAndServerUp(CaceriasPasadasActivity.this)) {
                    Toasty.noInternetConnection(CaceriasPasadasActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(CaceriasPasadasActivity.this, NewEventPasadoActivity.class);
                    i.putExtra(NewEventPasadoActivity.IS_CACERIA, true);
                    // REORDER_TO_FRONT brings an existing NewEventPasadoActivity forward instead
                    // of stacking another one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        });

        SearchView searchView = findViewById(R.id.simple_list_search);
        searchView.setVisibility(View.VISIBLE);
        // Filtering happens on every text change. Submit returns false, so SearchView does its
        // default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves any further handling of the change to SearchView.
                adapter.filterList(newText);
                return false;
            }
        });
    }

    /** Loads the hunt's detail and opens DetalleEventoPasadoActivity with it. */
    public void openMoreInfoCaceriaPasada(Context context, CaceriaPasada caceriaPasada) {
        // The detail comes only from the server, so offline only the toast shows and nothing
        // opens.
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed in both callbacks below, whichever one fires.
        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
        controlador.getDetalleCaceriaPasada(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), caceriaPasada.getCaceriaId(),
                new DetalleEventoPasadoCallback() {
                    @Override
                    public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalle) {
                        // The dismiss is skipped when the dialog is gone or the activity is
                        // finishing, so a window being torn down is not touched.
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        Intent detalleIntent = new Intent(context, DetalleEventoPasadoActivity.class);
                        detalleIntent.putExtra("servicio_detalle_evento_pasado", detalle);
                        // Whether the hunt has a track or markers comes from the list row, not
                        // from the loaded detail.
                        detalleIntent.putExtra(DetalleEventoPasadoActivity.HAS_RUTA_MARCADORES, caceriaPasada.isHasRecorridoOrMarcadores());
                        detalleIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(detalleIntent);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // A failed load shows a long warning, reports the exception and opens
                        // nothing.
                        Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
    }

    /** Opens the hunt's track and markers on the map, unless an event, boundary or area is being recorded. */
    public void openSeeMarcadoresRecorrido(Context context, CaceriaPasada caceriaPasada) {
        // The guard order is the same as the add button's: event, boundary, area, then
        // connectivity.
        if (controlador.isEventoEmpezado()) {
            Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
        } else if (controlador.isLindeEmpezada()) {
            Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
        } else if (controlador.isAreaEmpezada()) {
            Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
        } else if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else if (caceriaPasada.isHasRecorridoOrMarcadores()) {
            String fecha = GlobalCustomUtil.getDateFormatWithDayName(context, caceriaPasada.getFecha());
            // The place is added only when its text is valid; otherwise the name holds the subtype
            // and the formatted date.
            String nombreEvento = TextoUtil.isTextoValido(caceriaPasada.getLugar())
                    ? context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha, caceriaPasada.getSubtipoEvento(), fecha, caceriaPasada.getLugar())
                    : context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha, caceriaPasada.getSubtipoEvento(), fecha);
            // The activity itself, not the context parameter, is passed here for opening the map
            // and reading the profile.
            DetalleEventoPasadoCustomUtil.openEventoMaps(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), caceriaPasada.getCaceriaId(), 0L,
                    caceriaPasada.getTipoCaceriaId(), 0L, nombreEvento, caceriaPasada.getPaisId(), caceriaPasada.getCotoId(),
                    caceriaPasada.getManchaId(), true);
        }
    }

    /** Drops a hunt deleted by CaceriaPasadaOpcionesDialog from the cache and the list. */
    public void deleteCaceriaPasada(long caceriaId) {
        // A linear search by id. Only the first match is removed before returning, and an unknown
        // id changes nothing.
        for (int i = 0; i < listCaceriasPasadas.size(); i++) {
            if (listCaceriasPasadas.get(i).getCaceriaId() == caceriaId) {
                // The cache removal reads the element at i, so it must run before
                // listCaceriasPasadas.remove(i).
                controlador.cacheUtils.cacheCaceriasPasadas.remove(this, listCaceriasPasadas.get(i));
                listCaceriasPasadas.remove(i);
                adapter.setListaFiltrada(listCaceriasPasadas);
                adapter.notifyDataSetChanged();
                setTituloPantalla(getString(R.string.calendario_cacerias) + " (" + listCaceriasPasadas.size() + ")");
                findViewById(R.id.simple_list_vacio).setVisibility(listCaceriasPasadas.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }
}
