/*
 * Downloads offline map tiles for the cotos linked to the profile's future events, records them in
 * the tile database, reports the count and then stops itself. onStartCommand does the selection on
 * handlerThread and hands the chosen cotos to getMapTilesCotos, which schedules one staggered task
 * per coto. The last coto task to finish moves on to the manchas or to updateTilesOnServer. Every
 * download goes through getMapTilesCotoMancha, which writes the tile record and adds to the shared
 * running total. The run finishes through stopServiceAndBroadcast, which announces the result with
 * a local broadcast.
 */
package com.weldarel.dianary.Managers.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Utils.CustomCachingTileUtilProvider;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work runs on more than one thread: the selection on handlerThread and each coto or mancha task
 * on its own looper, so shared counters use atomics or synchronized blocks.
 */
public class DownloadTilesService extends Service {

    private final String TAG = DownloadTilesService.class.getSimpleName();

    /**
     * Set inside the onStartCommand runnable, as are apiManager, dataManager, mapTilesDbHelper and
     * calendar, so all of them are null until that runnable has run.
     */
    private Context context;
    private APIManager apiManager;
    private DataManager dataManager;
    private MapTilesDbHelper mapTilesDbHelper;
    private Calendar calendar;
    private Controlador controlador;

    /**
     * Created in onCreate; serviceHandler moves the onStartCommand work off the main thread, and
     * handlerThread is quit in onDestroy.
     */
    private HandlerThread handlerThread;
    private Looper serviceLooper;
    private Handler serviceHandler;

    /**
     * Static and public, so it can be read from other classes; true from onCreate until onDestroy
     * and mirrored in the services controller.
     */
    public static boolean RUNNING = false;
    private static boolean FINISHED = false;
    private static boolean SUCCESS = false;

    private PerfilCazador perfilCazador;
    /**
     * Running total of tiles fetched by all coto and mancha tasks in this instance; it is passed
     * to updateTilesOnServer at the end.
     */
    private int numeroTotalTilesDownloaded;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay step between task starts, in milliseconds: the task at position n is posted n × 500 ms
     * later, so the fourth one (n = 3) waits 1500 ms.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be used by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        RUNNING = true;

        controlador = Controlador.getInstance();
        controlador.getDianaryServicesController().setDownloadTilesServicesRunning(true);

        // Initialize the HandlerThread for Service
        this.handlerThread = new HandlerThread("DownloadTilesService", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread has to be started before getLooper, which waits until the thread's looper has
        // been prepared.
        this.handlerThread.start();
        this.serviceLooper = handlerThread.getLooper();
        this.serviceHandler = new Handler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RUNNING = false;
        controlador.getDianaryServicesController().setDownloadTilesServicesRunning(false);
        // quitSafely lets messages that are already due on handlerThread finish, drops the delayed
        // ones and then ends the thread.
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The selection runs on handlerThread, so onStartCommand returns at once; a second start
        // command queues another runnable behind this one on the same thread.
        this.serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                //init data
                context = getApplicationContext();
                controlador = Controlador.getInstance();
                apiManager = controlador.getApiManager();
                dataManager = controlador.getDataManager();
                perfilCazador = dataManager.recuperarPerfilCazador(context);

                // Enviar broadcast de inicio del servicio
                Intent intentStarted = new Intent("DOWNLOAD_TILES_SERVICE_STARTED");
                // STARTED is sent before the offline check, so a start that ends straight away
                // through onErrorStop is still announced first.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentStarted);

                mapTilesDbHelper = MapTilesDbHelper.getInstance(context);
                calendar = Calendar.getInstance();

                // Offline mode, or a missing tile database helper, ends the run through
                // onErrorStop with success false.
                if (!controlador.isModoOffline() && mapTilesDbHelper != null) {

                    //map<cotoId, coto>
                    TreeMap<Long, Coto> mapTilesCoto = new TreeMap<>();
                    TreeMap<Long, Mancha> mapTilesManchas = new TreeMap<>();

                    // Coto tiles are collected only when hasPermissionBlanco passes; otherwise
                    // mapTilesCoto stays empty.
                    if (SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)) {

                        //cotos favoritos desde eventosFuturos
                        List<EventoFuturo> listaEventosFuturos = dataManager.recuperarEventosFuturos(context);

                        if (listaEventosFuturos != null && !listaEventosFuturos.isEmpty()) {

                            for (EventoFuturo eventoFuturo : listaEventosFuturos) {

                                // Events with coto id 0 are skipped, as are events whose coto
                                // lookup returns null or whose coto is already queued.
                                if (eventoFuturo.getCotoId() != 0) {
                                    Coto coto = dataManager.recuperarCotoFavoritosCazador(context, eventoFuturo.getCotoId());
                                    if (coto != null && !mapTilesCoto.containsKey(eventoFuturo.getCotoId())) {

                                        //restrict if coto has no linde
                                        if (!coto.isHasLinde()) {
                                            continue;
                                        }

                                        MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());

                                        //descargar los tiles del coto
                                        if (mapTiles == null) {
                                            mapTilesCoto.put(coto.getCotoId(), coto);
                                        } else {
                                            if (!mapTiles.isDownloaded() || mapTiles.getNumeroTiles() == 0) {
                                                mapTilesCoto.put(coto.getCotoId(), coto);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (perfilCazador.isUserTest() && perfilCazador.isUserClubDianary()) {
                    }

                    // Cotos come first because getMapTilesCotos moves on to the manchas by itself,
                    // so manchas start here only when there are no cotos; with nothing to fetch,
                    // the run ends as a success.
                    if (!mapTilesCoto.isEmpty()) {
                        getMapTilesCotos(mapTilesCoto, mapTilesManchas);
                    } else if (!mapTilesManchas.isEmpty()) {
                        getMapTilesManchas(mapTilesManchas);
                    } else {
                        stopServiceAndBroadcast(true);
                    }

                } else {
                    onErrorStop();
                }
            }
        });

        // START_REDELIVER_INTENT asks the system to restart the service with the same intent if
        // the process is killed before the service stops itself.
        return START_REDELIVER_INTENT;
    }

    /**
     * Downloads tiles for one coto, or for one mancha when coto is null, and returns true only if
     * at least one tile was fetched. A coto that has a linde uses that polygon at zooms 12 to 18.
     * A coto without one uses its latitude and longitude at zooms 12 to 16. A mancha uses its area
     * polygon at zooms 12 to 18. Missing or empty geometry returns false and leaves the database
     * untouched.
     */
    private boolean getMapTilesCotoMancha(DataManager dataManager, Calendar calendar, Coto coto, Mancha mancha) {

        boolean tilesDownloaded = true;
        int numeroTiles = 0;

        if (coto != null) {

            if (coto.getLinde() != null) {

                CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                Type type = new TypeToken<ArrayList<Double[]>>() {
                }.getType();
                // The linde is parsed from JSON into a list of Double arrays with the parser from
                // APIManager; a null or empty result counts as no download.
                ArrayList<Double[]> latLngsDouble = APIManager.getJSONResponse().fromJson(coto.getLinde(), type);

                if (latLngsDouble != null && !latLngsDouble.isEmpty()) {

                    numeroTiles = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(latLngsDouble, 12, 18);

                    // Records are written only when something was fetched, so an empty fetch
                    // leaves the coto's record as it was, and the coto still meets the selection
                    // rule on the next run.
                    if (numeroTiles > 0) {

                        //SOLO GUARDAREMOS SI HEMOS DESCARGADO ALGO
                        if (mapTilesDbHelper != null) {
                            MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());
                            if (mapTiles == null) {
                                // A new record stores the coto id with mancha id 0, marked
                                // downloaded, with this call's tile count and the current time.
                                mapTiles = new MapTiles(coto.getCotoId(), 0, true, numeroTiles, SharedHelpers.currentTimeMillis());
                                mapTilesDbHelper.saveMapTiles(context, mapTiles);
                            } else {
                                mapTiles.setDownloaded(true);
                                // The count is added to the stored one, not put in its place: a
                                // record holding 40 tiles plus 25 new ones stores 65.
                                mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroTiles);
                                mapTiles.setLastUpdate(new Date().getTime());
                                mapTilesDbHelper.updateMapTiles(context, mapTiles);
                            }
                        }

                        // The lock is the service itself, because several coto or mancha tasks can
                        // reach this addition at the same time on their own loopers.
                        synchronized (this) { numeroTotalTilesDownloaded += numeroTiles; }
                        tilesDownloaded = true;
                    } else {
                        tilesDownloaded = false;
                    }
                } else {
                    tilesDownloaded = false;
                }
            } else {

                // Only a point with both coordinates at 0 counts as missing; latitude 0 with a
                // non-zero longitude is still downloaded.
                if (coto.getCotoLatitud() != 0 || coto.getCotoLongitud() != 0) {

                    CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                    numeroTiles = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(coto.getCotoLatitud(), coto.getCotoLongitud(), 12, 16);

                    if (numeroTiles > 0) {

                        //SOLO GUARDAREMOS SI HEMOS DESCARGADO ALGO
                        if (mapTilesDbHelper != null) {
                            MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());
                            if (mapTiles == null) {
                                mapTiles = new MapTiles(coto.getCotoId(), 0, true, numeroTiles, SharedHelpers.currentTimeMillis());
                                mapTilesDbHelper.saveMapTiles(context, mapTiles);
                            } else {
                                mapTiles.setDownloaded(true);
                                mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroTiles);
                                mapTiles.setLastUpdate(new Date().getTime());
                                mapTilesDbHelper.updateMapTiles(context, mapTiles);
                            }
                        }

                        synchronized (this) { numeroTotalTilesDownloaded += numeroTiles; }
                        tilesDownloaded = true;
                    } else {
                        tilesDownloaded = false;
                    }

                } else {
                    tilesDownloaded = false;
                }
            }
        } else {

            if (mancha != null && mancha.getArea() != null) {

                CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                Type type = new TypeToken<ArrayList<Double[]>>() {
                }.getType();
                ArrayList<Double[]> latLngsDouble = APIManager.getJSONResponse().fromJson(mancha.getArea(), type);

                if (latLngsDouble != null && !latLngsDouble.isEmpty()) {

                    numeroTiles = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(latLngsDouble, 12, 18);

                    if (numeroTiles > 0) {

                        //SOLO GUARDAREMOS SI HEMOS DESCARGADO ALGO
                        if (mapTilesDbHelper != null) {
                            // Mancha records are looked up by mancha id and created with coto id
                            // 0, the reverse of the coto branches.
                            MapTiles mapTiles = mapTilesDbHelper.getMapTilesByManchaId(context, mancha.getManchaId());
                            if (mapTiles == null) {
                                mapTiles = new MapTiles(0, mancha.getManchaId(), true, numeroTiles, SharedHelpers.currentTimeMillis());
                                mapTilesDbHelper.saveMapTiles(context, mapTiles);
                            } else {
                                mapTiles.setDownloaded(true);
                                mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroTiles);
                                mapTiles.setLastUpdate(new Date().getTime());
                                mapTilesDbHelper.updateMapTiles(context, mapTiles);
                            }
                        }

                        synchronized (this) { numeroTotalTilesDownloaded += numeroTiles; }
                        tilesDownloaded = true;
                    } else {
                        tilesDownloaded = false;
                    }
                } else {
                    tilesDownloaded = false;
                }
            } else {
                tilesDownloaded = false;
            }

        }
        return tilesDownloaded;
    }

    /**
     * Schedules one task per coto, each on its own looper and staggered by position. The shared
     * completed counter and limitReached flag let whichever task finishes last decide what
     * follows. If any task found the monthly limit, the run reports with success false; otherwise
     * the manchas start, or the run reports success when there are none. Callers pass a non-empty
     * map, since with no tasks nothing would ever move on.
     */
    private void getMapTilesCotos(final TreeMap<Long, Coto> mapTilesCoto, final TreeMap<Long, Mancha> mapTilesManchas) {

        final int[] index = {0};
        final AtomicInteger completed = new AtomicInteger(0);
        final AtomicBoolean limitReached = new AtomicBoolean(false);

        for (Coto coto : mapTilesCoto.values()) {

            // Each coto gets its own looper and handler, so the tasks are not queued behind one
            // another.
            final Looper loopTilesCoto = SharedHelpers.newLooper("DownloadTilesServiceCotoLoop", Process.THREAD_PRIORITY_BACKGROUND);
            final Handler handlerTilesCoto = new Handler(loopTilesCoto);

            final int currentIndex = index[0]; // Capture the current index

            // Ejecuta la tarea con retraso
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Quitting first is enough, because this task is the only message posted to
                    // this looper, and the loop ends once run returns.
                    loopTilesCoto.quitSafely();

                    //Si no hemos llegado a los limites de tiles
                    if (!dataManager.getTilesMensualesLimitReached(context)) {
                        getMapTilesCotoMancha(dataManager, calendar, coto, null);
                    } else {
                        limitReached.set(true);
                    }

                    // Only the task that finishes last moves on, so the next phase (or the single
                    // report, if any task found the limit reached) starts after every coto task.
                    if (completed.incrementAndGet() == mapTilesCoto.size()) {

                        //continuamos con las manchas
                        if (limitReached.get()) {
                            updateTilesOnServer(false, numeroTotalTilesDownloaded);
                        } else if (!mapTilesManchas.isEmpty()) {
                            getMapTilesManchas(mapTilesManchas);
                        } else {
                            updateTilesOnServer(true, numeroTotalTilesDownloaded);
                        }

                    }
                }
            };

            // Programar la tarea con el retraso correspondiente
            if (index[0] != 0) {
                // Position 0 is posted at once and later positions wait a multiple of the step;
                // the third coto, for example, starts after 1000 ms.
                handlerTilesCoto.postDelayed(task, index[0] * TIEMPO_ESPERA_ENTRE_PETICIONES);
            } else {
                handlerTilesCoto.post(task);
            }

            index[0]++;
        }
    }

    /**
     * Uses the same staggered scheme, one task per mancha, as getMapTilesCotos, but the last task
     * to finish always reports. Success is true only if no mancha task found the monthly limit
     * reached. The map has to be non-empty for the same reason.
     */
    private void getMapTilesManchas(final TreeMap<Long, Mancha> mapTilesManchas) {

        final int[] index = {0};
        final AtomicInteger completed = new AtomicInteger(0);
        final AtomicBoolean limitReached = new AtomicBoolean(false);

        for (Mancha mancha : mapTilesManchas.values()) {

            final Looper loopTilesMancha = SharedHelpers.newLooper("DownloadTilesServiceManchaLoop", Process.THREAD_PRIORITY_BACKGROUND);
            final Handler handlerTilesMancha = new Handler(loopTilesMancha);

            final int currentIndex = index[0]; // Capture the current index

            // Ejecuta la tarea con retraso
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The looper ends after this single task, as in the coto tasks.
                    loopTilesMancha.quitSafely();

                    //Si no hemos llegado a los limites de tiles
                    if (!dataManager.getTilesMensualesLimitReached(context)) {
                        getMapTilesCotoMancha(dataManager, calendar, null, mancha);
                    } else {
                        limitReached.set(true);
                    }

                    // Only the mancha task that finishes last reports to the server and stops the service.
                    if (completed.incrementAndGet() == mapTilesManchas.size()) {
                        // Example: with three manchas where only the second saw the limit, this
                        // calls updateTilesOnServer(false, total), and the total still includes
                        // tiles from the other two and from the earlier cotos.
                        updateTilesOnServer(!limitReached.get(), numeroTotalTilesDownloaded);
                    }
                }
            };

            // Programar la tarea con el retraso correspondiente
            if (index[0] != 0) {
                handlerTilesMancha.postDelayed(task, index[0] * TIEMPO_ESPERA_ENTRE_PETICIONES);
            } else {
                handlerTilesMancha.post(task);
            }

            index[0]++;
        }
    }

    /**
     * Reports the run's tile count and then finishes. With tiles to report and the server
     * reachable, it sends the profile id, its used monthly count and this run's count. On both the
     * response and the error, the profile's limits are updated locally, persisted, and the service
     * stops with the success value chosen earlier, so a server error does not turn the download
     * result into a failure. When offline, the same local update happens without the call; with
     * zero tiles the service just stops.
     */
    private void updateTilesOnServer(final boolean success, final int numeroTilesDownloaded) {

        if (numeroTilesDownloaded > 0) {

            if (controlador.isOnlineAndServerUp(context)) {

                controlador.getApiManager().updateTilesPerfilCazador(context, perfilCazador.getCazadorId(), perfilCazador.getTilesMensualesUtilizados(),
                        numeroTilesDownloaded, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                //persist pefil cazador
                                perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                                controlador.persistirPerfilCazador(context, perfilCazador);
                                stopServiceAndBroadcast(success);

                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                //persist pefil cazador
                                perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                                controlador.persistirPerfilCazador(context, perfilCazador);
                                stopServiceAndBroadcast(success);
                            }
                        });
            } else {
                //persist pefil cazador
                perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                controlador.persistirPerfilCazador(context, perfilCazador);
                stopServiceAndBroadcast(success);
            }
        } else {
            // nothing to report, but the service still has to finish
            stopServiceAndBroadcast(success);
        }
    }

    /**
     * Exit for the offline or missing-database case; it sets the static flags and always reports
     * failure.
     */
    private void onErrorStop() {
        FINISHED = true;
        SUCCESS = false;

        stopServiceAndBroadcast(SUCCESS);
    }

    /**
     * Common exit: marks the run completed with the given result and no longer running in the
     * services controller when that exists. It then sends DOWNLOAD_TILES_SERVICE_FINISHED with the
     * success flag as an extra and stops the service.
     */
    private void stopServiceAndBroadcast(boolean success) {
        //setear estado del servicio a completado si ha sido correcto
        if (controlador.getDianaryServicesController() != null) {
            controlador.getDianaryServicesController().setDownloadTilesServicesCompleted(success);
            controlador.getDianaryServicesController().setDownloadTilesServicesRunning(false);
        }

        // Enviar broadcast
        Intent response = new Intent("DOWNLOAD_TILES_SERVICE_FINISHED");
        response.putExtra("DOWNLOAD_TILES_SERVICE_SUCCESS", success);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(response);
        stopSelf();
    }
}
