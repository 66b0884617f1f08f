/*
 * Downloads map tiles for the cotos referenced by the user's future events as a WorkManager job,
 * then stores tile counts in a local database and reports the run's total to the server. doWork
 * picks the cotos and gives each one its own HandlerThread with a staggered start. It then polls
 * once per second while those threads download, and the task that finishes last hands off to the
 * manchas or to updateTilesOnServer. The atomic fields carry state between these threads: tasks
 * add to the downloaded count and set completed, success and retryRequired, and doWork reads them
 * to stop polling and choose the Result. Before each download, getNumeroTotalTiles estimates the
 * area's tile count over the same zoom ranges, so areas above the user's monthly capacity are
 * skipped.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Utils.CustomCachingTileUtilProvider;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance handles one run. All flags and counters are cleared in the constructor; doWork
 * itself resets only completed and running at its start.
 */
public class AutomaticDownloadTilesWorker extends Worker {

    private static final String TAG = "AutomaticDownloadTilesWorker";
    /**
     * Key under which updateProgress publishes progress through setProgressAsync; the value sent
     * is always 100.
     */
    public static final String PROGRESS = "PROGRESS";

    /**
     * Written by the HandlerThread tasks and the server callback and read by the thread running
     * doWork, which is why they are atomics rather than plain booleans.
     */
    private AtomicBoolean running, completed, retryRequired, success;
    /**
     * numberOfLoops counts doWork's polling iterations. numeroTotalTilesDownloaded sums the tiles
     * saved by every coto and mancha task and is the figure updateTilesOnServer reports.
     */
    private AtomicInteger numberOfLoops, numeroTotalTiles, numeroTotalTilesDownloaded;

    private Context context;
    private Activity activity;

    /**
     * Loaded at the start of doWork and may be null. Each download task checks it before use, and
     * updateTilesOnServer only dereferences it when the downloaded total is above 0, which
     * requires some task to have passed that check.
     */
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    private Controlador controlador;

    /**
     * May be null after getInstance; doWork then skips downloading and asks for a retry, and
     * getMapTilesCotoMancha only writes records when it is non-null.
     */
    private MapTilesDbHelper mapTilesDbHelper;

    private Calendar calendar;

    private APIManager apiManager;

    /**
     * Upper bound on one-second polling iterations: 1*60*60 = 3600, so roughly an hour of waiting
     * before onErrorStop(true) forces a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 1*60*60;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Stagger between task start times: the task at position i is posted after 500 * i ms, so
     * three cotos start at 0, 500 and 1000 ms, each on its own thread.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;

    public AutomaticDownloadTilesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;

        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);

        this.numeroTotalTiles = new AtomicInteger(0);
        this.numeroTotalTilesDownloaded = new AtomicInteger(0);
    }

    /**
     * Builds a one-time request that needs a connected network, carries empty input data and the
     * AUTOMATIC_DOWNLOAD_TILES tag, and on Result.retry backs off exponentially from 300 * 60000
     * ms, that is 300 minutes.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {

        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder data = new Data.Builder();

        OneTimeWorkRequest updateDianaryDataWorker = new OneTimeWorkRequest.Builder(AutomaticDownloadTilesWorker.class)
                .addTag("AUTOMATIC_DOWNLOAD_TILES")
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 300 * 60000L, TimeUnit.MILLISECONDS)
                .setInputData(data.build())
                .setConstraints(constraints.build())
                .build();

        return updateDianaryDataWorker;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Guards against doWork running twice on the same instance; running is cleared before
        // every later return in this method.
        if(running.get()) {
            return Result.failure();
        }

        /* Seteamos la actividad si el contexto es una Activity */
        if(context instanceof Activity) {
            activity = (Activity) context;
        }
        else {
            activity = null;
        }

        this.controlador = Controlador.getInstance();
        this.apiManager = controlador.getApiManager();

        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        // completed must be false before polling begins, since the poll loop exits as soon as it
        // reads true.
        this.completed.set(false);
        this.running.set(true);
        if(controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerRunning(true);
        }

        /* Lanzamos broadcast de Inicio de AutomaticDownloadTilesWorker */
        Intent intentStart = new Intent("AUTOMATIC_DOWNLOAD_TILES_WORKER_STARTED");
        // Sent before the need for work is checked, so listeners get a start broadcast even for
        // runs that end with nothing to do; a finish broadcast follows on every path.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentStart);

        mapTilesDbHelper = MapTilesDbHelper.getInstance(context);

        calendar = Calendar.getInstance();

        if(controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerCompleted(false);
        }

        /* Chequeamos si es necesario ejecutar el Worker */
        if(DianaryWorkerController.checkAutomaticDownloadTiles(context, controlador, dataManager, perfilCazador)) {

            // With no server or no tile database, nothing is downloaded. completed stays false, but
            // retryRequired is set, so the final branch returns retry.
            if(controlador.isModoOffline() || mapTilesDbHelper == null) {
                this.success.set(false);
                this.retryRequired.set(true);
                this.completed.set(false);
            }
            else {
                // Promotes the work to a foreground job with the progress notification before any
                // network activity begins.
                updateProgress();

                // Keyed by id, so a coto named by several future events is queued once, and tasks
                // are created in ascending id order.
                TreeMap<Long, Coto> cotos = new TreeMap<>();
                TreeMap<Long, Mancha> manchas = new TreeMap<>();

                // Future events are scanned only when hasPermissionBlanco passes; otherwise no
                // coto is queued and the run finishes as successful without downloading.
                if(SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)) {
                    List<EventoFuturo> eventosFuturos = dataManager.recuperarEventosFuturos(context);

                    if(eventosFuturos != null && !eventosFuturos.isEmpty()) {
                        for(EventoFuturo eventoFuturo: eventosFuturos) {
                            // A coto is queued when its id is non-zero,
                            // recuperarCotoFavoritosCazador returns it, it is not already queued,
                            // it has the linde flag or non-zero coordinates, and its tile record
                            // is absent, not marked downloaded, or holds zero tiles.
                            if(eventoFuturo.getCotoId() != 0) {
                                Coto cotoEventoFuturo = dataManager.recuperarCotoFavoritosCazador(context, eventoFuturo.getCotoId());

                                if(cotoEventoFuturo != null) {
                                    if(!cotos.containsKey(eventoFuturo.getCotoId())) {
                                        if (cotoEventoFuturo.isHasLinde() ||
                                                cotoEventoFuturo.getCotoLatitud() != 0.0 || cotoEventoFuturo.getCotoLongitud() != 0.0) {
                                            MapTiles mapTilesCoto = mapTilesDbHelper.getMapTilesByCotoId(context, cotoEventoFuturo.getCotoId());

                                            // Solo se descarga si no está descargado o no tiene tiles asignados
                                            if (mapTilesCoto == null ||
                                                    (mapTilesCoto != null && (!mapTilesCoto.isDownloaded() || mapTilesCoto.getNumeroTiles() == 0))) {

                                                cotos.put(cotoEventoFuturo.getCotoId(), cotoEventoFuturo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Cotos go first and pass on to manchas from their last task. Manchas start here
                // only when no coto qualified. With neither, the run is marked finished at once,
                // so the poll loop below never runs.
                if(!cotos.isEmpty()) {
                    getMapTilesCotos(cotos, manchas);
                }
                else if(!manchas.isEmpty()) {
                    getMapTilesManchas(manchas);
                }
                else {
                    finishWorkerOnSuccess();
                }

                try {
                    // The downloads run on HandlerThreads started by getMapTilesCotos and
                    // getMapTilesManchas. This thread only polls once per second until one of
                    // them, or updateTilesOnServer, sets completed through finishWorkerOnSuccess
                    // or onErrorStop, or until the run is stopped.
                    while(!this.completed.get() && !isStopped()) { // a stopped run gives its thread back

                        /* Protegemos por bucle (ESTO NO DEBERÍA OCURRIR NUNCA) */
                        if(numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                            // Sets completed, so the loop exits at its next check and doWork
                            // returns retry; the rest of the body still runs once more before that
                            // check.
                            onErrorStop(true);
                        }

                        updateProgress();

                        numberOfLoops.set(numberOfLoops.get() + 1);
                        Thread.sleep(1000);
                    }
                }
                catch (InterruptedException ex) {
                    // An interrupt during the one-second sleep ends polling with a retry;
                    // HandlerThreads already started keep running and may still write the shared
                    // fields.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    this.success.set(false);
                    this.retryRequired.set(true);
                    this.completed.set(false);
                }
            }
        }
        else {
            this.success.set(false);
            this.retryRequired.set(false);
            this.completed.set(false);
        }

        // Reached only after finishWorkerOnSuccess. The loop guard, the offline case,
        // interruption, a false check and a stopped run all land in the else branch.
        if(this.completed.get() && this.success.get()) {
            updateProgress();

            // Both branches clear the controller's re-run and running flags; only the completed
            // flag differs between them.
            if(controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerCompleted(true);
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerRunning(false);
            }

            /* Lanzamos broadcast de Finalización de AutomaticDownloadTilesWorker */
            Intent intentFinish = new Intent("AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED");
            // Receivers can tell the outcomes apart by this extra; on this branch it is always
            // true.
            intentFinish.putExtra("AUTOMATIC_DOWNLOAD_TILES_WORKER_SUCCESS", this.success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFinish);

            this.running.set(false);
            return Result.success();
        }
        else {
            if(controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerCompleted(false);
                controlador.getDianaryWorkerController().setAutomaticDownloadTilesWorkerRunning(false);
            }

            /* Lanzamos broadcast de Finalización de AutomaticDownloadTilesWorker */
            Intent intentFinish = new Intent("AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED");
            intentFinish.putExtra("AUTOMATIC_DOWNLOAD_TILES_WORKER_SUCCESS", this.success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFinish);

            this.running.set(false);
            // A run that was not marked completed and needs no retry, such as the case where
            // checkAutomaticDownloadTiles returned false or a stopped run (whose result WorkManager
            // does not use), ends up in the final branch and returns success. A run marked completed
            // but not successful, or one needing a retry such as the offline or interrupted case,
            // returns retry or failure, depending on retryRequired.
            if(this.completed.get() || this.retryRequired.get()) {
                if(this.retryRequired.get()) {
                    return Result.retry();
                }
                else {
                    return Result.failure();
                }
            }
            else {
                return Result.success();
            }
        }
    }

    /* Utilidad obtener tiles coto */
    private void getMapTilesCotos(TreeMap<Long, Coto> cotos, TreeMap<Long, Mancha> manchas) {
        // cont gives each task its position, which sets its start delay.
        int cont = 0;
        // Counts tasks still to finish, and each branch of the runnable decrements it once. With
        // three cotos, the third decrement returns 0 whichever coto it belongs to.
        final AtomicInteger pendientes = new AtomicInteger(cotos.size());
        for(final Coto coto: cotos.values()) {
            // Each coto gets its own background-priority looper thread, so tasks can overlap when
            // a download takes longer than the 500 ms gap.
            HandlerThread handlerThread = new HandlerThread("AutomaticDownloadTilesWorkerCotoLoop", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            Handler handlerLoop = new Handler(handlerThread.getLooper());

            final int index = cont;

            Runnable getMarcasFotosCotoAsyncLoop = new Runnable() {
                @Override
                public void run() {

                    // The profile and the monthly limit are checked when the task runs after its
                    // delay, not when it is queued.
                    if(perfilCazador != null && !dataManager.getTilesMensualesLimitReached(context)) {
                        // The estimate is compared with the monthly capacity before any download.
                        // A point coto estimates 341 tiles, so with a capacity of 300 it is
                        // skipped.
                        int numeroTiles = getNumeroTotalTiles(coto, null);

                        if(numeroTiles > 0 && numeroTiles <= perfilCazador.getCapacidadUsuarioTilesMensuales()) {
                            getMapTilesCotoMancha(dataManager, calendar, coto, null);

                            // Only the task that finishes last hands off to the manchas or to the
                            // final server update. The tasks run on separate threads, so the count
                            // of pending tasks decides which one that is.
                            if(pendientes.decrementAndGet() == 0) {
                                if(!manchas.isEmpty()) {
                                    getMapTilesManchas(manchas);
                                }
                                else {
                                    updateTilesOnServer(true, numeroTotalTilesDownloaded.get());
                                }
                            }
                        }
                        else {
                            // When the downloaded count is 0, updateTilesOnServer finishes the
                            // worker without a server update.
                            if(pendientes.decrementAndGet() == 0) {
                                updateTilesOnServer(false, numeroTotalTilesDownloaded.get());
                            }
                        }
                    }
                    else {
                        // A missing profile or a reached limit still uses up this task's pending
                        // slot, so the countdown can reach zero.
                        if(pendientes.decrementAndGet() == 0) {
                            updateTilesOnServer(false, numeroTotalTilesDownloaded.get());
                        }
                    }
                    // Reached on every path of the task; it lets the thread's looper end once this
                    // single task has run.
                    handlerThread.quitSafely();
                }
            };

            // Index 0 runs at once, and later ones wait 500 ms per position, so index 4 waits 2000
            // ms.
            if(index != 0) {
                handlerLoop.postDelayed(getMarcasFotosCotoAsyncLoop, TIEMPO_ESPERA_ENTRE_PETICIONES * index);
            }
            else {
                handlerLoop.post(getMarcasFotosCotoAsyncLoop);
            }

            cont = cont + 1;
        }
    }

    /**
     * Uses the same staggering as the coto loop but has no pending counter. Only the task at the
     * last index reports after a download, while any task that skips its download reports at once.
     */
    private void getMapTilesManchas(TreeMap<Long, Mancha> manchas) {
        int cont = 0;
        for (final Mancha mancha: manchas.values()) {
            HandlerThread handlerThread = new HandlerThread("AutomaticDownloadTilesWorkerManchaLoop", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            Handler handlerLoop = new Handler(handlerThread.getLooper());

            final int index = cont;

            Runnable getMarcasFotosCotoAsyncLoop = new Runnable() {
                @Override
                public void run() {
                    if(perfilCazador != null && !dataManager.getTilesMensualesLimitReached(context)) {
                        int numeroTiles = getNumeroTotalTiles(null, mancha);

                        if(numeroTiles > 0 && numeroTiles <= perfilCazador.getCapacidadUsuarioTilesMensuales()) {
                            getMapTilesCotoMancha(dataManager, calendar, null, mancha);

                            // Every call to updateTilesOnServer ends by marking the worker
                            // complete, so whichever call comes first lets doWork stop polling at
                            // its next check.
                            if(index == (manchas.size() -1)) {
                                updateTilesOnServer(true, numeroTotalTilesDownloaded.get());
                            }
                        }
                        else {
                            updateTilesOnServer(false, numeroTotalTilesDownloaded.get());
                        }
                    }
                    else {
                        updateTilesOnServer(false, numeroTotalTilesDownloaded.get());
                    }
                }
            };

            if(index != 0) {
                handlerLoop.postDelayed(getMarcasFotosCotoAsyncLoop, TIEMPO_ESPERA_ENTRE_PETICIONES * index);
            }
            else {
                handlerLoop.post(getMarcasFotosCotoAsyncLoop);
            }

            cont = cont + 1;
        }
    }

    /**
     * Downloads one area and records it: a coto's linde polygon at zooms 12 to 18, a coto's point
     * at zooms 12 to 16, or a mancha's area at zooms 12 to 18. Returns true only when at least one
     * tile came down; an empty parsed list or zero coordinates return false without touching the
     * database.
     */
    private boolean getMapTilesCotoMancha(DataManager dataManager, Calendar calendar, Coto coto, Mancha mancha) {
        CustomCachingTileUtilProvider customCachingTileUtilProvider;

        int numeroTiles = 0;
        if(coto != null) {
            if(coto.getLinde() != null) {
                customCachingTileUtilProvider = new CustomCachingTileUtilProvider(
                        context, 512, 512);

                // The linde is a JSON array of coordinate pairs; getMapaTiles reads element 0 as
                // latitude and element 1 as longitude.
                ArrayList<Double[]> linde = APIManager.getJSONResponse().fromJson(coto.getLinde(),
                        new TypeToken<ArrayList<Double[]>>(){}.getType());
                if(linde == null || linde.isEmpty()) {
                    return false;
                }

                // Returns how many tiles were downloaded; only a positive count leads to a
                // database write and to the shared total.
                int numeroDescargado = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(linde, 12, 18);

                if(numeroDescargado > 0) {
                    if(mapTilesDbHelper != null) {
                        MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());

                        // With no record, a new one stores this coto id, 0 as mancha id, the
                        // downloaded mark and the current time. An existing record adds to its
                        // count instead, so 40 stored plus 60 new becomes 100.
                        if(mapTiles == null) {
                            mapTiles = new MapTiles(coto.getCotoId(), 0L,
                                    true, numeroDescargado, Calendar.getInstance().getTime().getTime());

                            mapTilesDbHelper.saveMapTiles(context, mapTiles);
                        }
                        else {
                            mapTiles.setDownloaded(true);
                            mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroDescargado);
                            mapTiles.setLastUpdate(new Date().getTime());
                            mapTilesDbHelper.updateMapTiles(context, mapTiles);
                        }
                    }
                    // This counter is updated atomically, because the coto and mancha tasks
                    // run on separate threads and can update it at the same time.
                    numeroTotalTilesDownloaded.addAndGet(numeroDescargado);
                    numeroTiles = numeroDescargado;
                }
            }
            else {
                // Without a linde the coto's single point is used, and 0.0 for both coordinates
                // counts as having no location.
                if (coto.getCotoLatitud() != 0.0 || coto.getCotoLongitud() != 0.0) {
                    customCachingTileUtilProvider = new CustomCachingTileUtilProvider(
                            context, 512, 512);

                    int numeroDescargado = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(
                            coto.getCotoLatitud(), coto.getCotoLongitud(), 12, 16);

                    if(numeroDescargado > 0) {
                        if(mapTilesDbHelper != null) {
                            MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());

                            if (mapTiles == null) {
                                mapTiles = new MapTiles(coto.getCotoId(), 0L,
                                        true, numeroDescargado, Calendar.getInstance().getTime().getTime());

                                mapTilesDbHelper.saveMapTiles(context, mapTiles);
                            } else {
                                mapTiles.setDownloaded(true);
                                mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroDescargado);
                                mapTiles.setLastUpdate(new Date().getTime());
                                mapTilesDbHelper.updateMapTiles(context, mapTiles);
                            }
                        }

                        numeroTotalTilesDownloaded.addAndGet(numeroDescargado);
                        numeroTiles = numeroDescargado;
                    }
                }
                else {
                    return false;
                }
            }
        }
        else {
            // Mancha records are looked up and created by mancha id, with 0 in the coto id
            // position.
            if (mancha != null && mancha.getArea() != null) {
                customCachingTileUtilProvider = new CustomCachingTileUtilProvider(
                        context, 512, 512);

                ArrayList<Double[]> area = APIManager.getJSONResponse().fromJson(mancha.getArea(),
                        new TypeToken<ArrayList<Double[]>>(){}.getType());

                if(area == null || area.isEmpty()) {
                    return false;
                }

                int numeroDescargado = customCachingTileUtilProvider.checkAndDownloadMapBoxTileRegion(area, 12, 18);

                if(numeroDescargado > 0) {
                    if(mapTilesDbHelper != null) {
                        MapTiles mapTiles = mapTilesDbHelper.getMapTilesByManchaId(context, mancha.getManchaId());

                        if(mapTiles == null) {
                            mapTiles = new MapTiles(0L, mancha.getManchaId(),
                                    true, numeroDescargado, Calendar.getInstance().getTime().getTime());

                            mapTilesDbHelper.saveMapTiles(context, mapTiles);
                        }
                        else {
                            mapTiles.setDownloaded(true);
                            mapTiles.setNumeroTiles(mapTiles.getNumeroTiles() + numeroDescargado);
                            mapTiles.setLastUpdate(new Date().getTime());
                            mapTilesDbHelper.updateMapTiles(context, mapTiles);
                        }
                    }

                    numeroTotalTilesDownloaded.addAndGet(numeroDescargado);
                    numeroTiles = numeroDescargado;
                }
            }
            else {
                return false;
            }
        }

        if(numeroTiles > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Posts the notification under 1234577, the same id updateProgress gives ForegroundInfo, so
     * each call replaces one notification instead of adding another.
     */
    private Notification pushNotification(Context context, int progress) {
        String channelId = context.getString(R.string.channel_id_notifications_sincronizacion_cuenta);

        // setOnlyAlertOnce keeps the once-per-second refreshes from doWork's loop from alerting
        // the user each time; the bar is always shown full.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_descarga_mapa_offline))
                .setProgress(100, progress, false)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .build();

        // The manager comes from NotificacionUtil.createNotificationChannel with the same channel
        // id the builder used.
        NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(context, channelId);

        notificationManager.notify(1234577, notification);

        return notification;
    }

    /**
     * Called once before downloading, once per polling second and once on success; progress is
     * fixed at 100 rather than derived from tile counts.
     */
    private void updateProgress() {
        Data progressData = new Data.Builder()
                .putInt(PROGRESS, 100)
                .build();
        setProgressAsync(progressData);

        // The ForegroundInfo constructor with a foreground service type needs API 29 (Q); older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForegroundAsync(new ForegroundInfo(1234577, pushNotification(this.context, 100), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
        } else {
            setForegroundAsync(new ForegroundInfo(1234577, pushNotification(this.context, 100)));
        }
    }

    /**
     * When numeroTilesDownloaded is 0, nothing is persisted and the worker is finished as
     * successful. Otherwise, the local limits are updated and the worker is finished as
     * successful, whether the server call succeeds, fails or is skipped because the device is
     * offline. The success argument is not read.
     */
    private void updateTilesOnServer(boolean success, int numeroTilesDownloaded) {
        if(numeroTilesDownloaded > 0) {
            if(controlador.isOnlineAndServerUp(context)) {
                // Sends the profile's used monthly tiles together with this run's count. In each
                // path, setLimitsReached and persistirPerfilCazador run before
                // finishWorkerOnSuccess, so the profile is saved before doWork can see completed.
                controlador.getApiManager().updateTilesPerfilCazador(context,
                        perfilCazador.getCazadorId(), perfilCazador.getTilesMensualesUtilizados(), numeroTilesDownloaded,
                        new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception ex) {
                        perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                        controlador.persistirPerfilCazador(context, perfilCazador);
                        finishWorkerOnSuccess();

                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta mensajeRespueta) {
                        perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                        controlador.persistirPerfilCazador(context, perfilCazador);
                        finishWorkerOnSuccess();
                    }
                });
            }
            else {
                perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                controlador.persistirPerfilCazador(context, perfilCazador);
                finishWorkerOnSuccess();
            }
        }
        else {
            finishWorkerOnSuccess();
        }
    }

    /**
     * completed is written last: doWork polls only completed, so success and retryRequired must
     * already hold their final values when it flips.
     */
    private void finishWorkerOnSuccess() {
        this.success.set(true);
        this.retryRequired.set(false);
        this.completed.set(true);
    }

    /**
     * Marks the run finished without success; retry chooses Result.retry over Result.failure in
     * doWork. Its one call in this class, from the loop guard, passes true.
     */
    private void onErrorStop(boolean retry) {
        this.success.set(false);
        this.retryRequired.set(retry);
        this.completed.set(true);
    }

    /**
     * Estimates the tiles an area covers, keyed 0..n-1 in insertion order so the map's size is the
     * count. One argument is used, tried in the order cotoLinde, cotoPunto, mancha.
     */
    private TreeMap<Integer, Integer[]> getMapaTiles(Coto cotoLinde, Coto cotoPunto, Mancha mancha) {
        int zoomMin = 12;
        int zoomMax = 18;

        int longitudWGS84 = 180;

        // Start values sit at the world's limits so that real points replace them. After the loop,
        // SW and SE latitude hold the largest latitude and NW and NE the smallest; SW and NW
        // longitude hold the largest longitude and SE and NE the smallest.
        double[] SW_LINDE = {-90, -180};
        double[] SE_LINDE = {-90, longitudWGS84};
        double[] NW_LINDE = {90, -180};
        double[] NE_LINDE = {90, longitudWGS84};

        TreeMap<Integer, Integer[]> tilesNumbers = new TreeMap<>();

        if(cotoLinde != null) {
            ArrayList<Double[]> linde = APIManager.getJSONResponse().fromJson(cotoLinde.getLinde(),
                    new TypeToken<ArrayList<Double[]>>() {
                    }.getType());

            if(linde != null && !linde.isEmpty()) {
                for (Double[] punto : linde) {
                    double latitud = punto[0];
                    double longitud = punto[1];

                    if (latitud >= SW_LINDE[0]) {
                        SW_LINDE[0] = latitud;
                    }
                    if (latitud >= SE_LINDE[0]) {
                        SE_LINDE[0] = latitud;
                    }
                    if (latitud <= NW_LINDE[0]) {
                        NW_LINDE[0] = latitud;
                    }
                    if (latitud <= NE_LINDE[0]) {
                        NE_LINDE[0] = latitud;
                    }
                    if (longitud >= SW_LINDE[1]) {
                        SW_LINDE[1] = longitud;
                    }
                    if (longitud <= SE_LINDE[1]) {
                        SE_LINDE[1] = longitud;
                    }
                    if (longitud >= NW_LINDE[1]) {
                        NW_LINDE[1] = longitud;
                    }
                    if (longitud <= NE_LINDE[1]) {
                        NE_LINDE[1] = longitud;
                    }
                }

                // At each zoom, x spans the tile columns of the two longitude extremes and y the
                // rows of the two latitude extremes, and every (x, y, zoom) in that rectangle is
                // added. x 10..11 with y 20..22 adds 6 tiles for that zoom.
                for (int i = zoomMin; i <= zoomMax; i++) {
                    int[] tileNumberSW = CustomCachingTileUtilProvider.getTileNumber(SW_LINDE[0], SW_LINDE[1], i);
                    int[] tileNumberSE = CustomCachingTileUtilProvider.getTileNumber(SE_LINDE[0], SE_LINDE[1], i);
                    int[] tileNumberNW = CustomCachingTileUtilProvider.getTileNumber(NW_LINDE[0], NW_LINDE[1], i);
                    int[] tileNumberNE = CustomCachingTileUtilProvider.getTileNumber(NE_LINDE[0], NE_LINDE[1], i);

                    int xMin = tileNumberSE[0] <= tileNumberNE[0] ? tileNumberSE[0] : tileNumberNE[0];
                    int xMax = tileNumberSW[0] >= tileNumberNW[0] ? tileNumberSW[0] : tileNumberNW[0];
                    int yMin = tileNumberSE[1] <= tileNumberSW[1] ? tileNumberSE[1] : tileNumberSW[1];
                    int yMax = tileNumberNE[1] >= tileNumberNW[1] ? tileNumberNE[1] : tileNumberNW[1];

                    for (int x = xMin; x <= xMax; x = x + 1) {
                        for (int y = yMin; y <= yMax; y = y + 1) {
                            Integer[] tile = {x, y, i};

                            tilesNumbers.put(tilesNumbers.size(), tile);
                        }
                    }
                }
            }
        }
        else if(cotoPunto != null) {
            if (cotoPunto.getCotoLatitud() != 0 || cotoPunto.getCotoLongitud() != 0) {
                // A point coto starts from its one tile at zoom 12 and expands down to zoom 16,
                // the same range its download uses.
                int[] tileNumberPunto = CustomCachingTileUtilProvider.getTileNumber(cotoPunto.getCotoLatitud(), cotoPunto.getCotoLongitud(), zoomMin);

                tilesNumbers = calculateNumberTilesZoomTiles(tilesNumbers, tileNumberPunto[0], tileNumberPunto[1], zoomMin, 16);
            }
        }
        else if(mancha != null){
            // Same bounding and counting as the linde branch, applied to the mancha's area.
            ArrayList<Double[]> linde = APIManager.getJSONResponse().fromJson(mancha.getArea(),
                    new TypeToken<ArrayList<Double[]>>() {
                    }.getType());

            if(linde != null && !linde.isEmpty()) {
                for (Double[] punto : linde) {
                    double latitud = punto[0];
                    double longitud = punto[1];

                    if (latitud >= SW_LINDE[0]) {
                        SW_LINDE[0] = latitud;
                    }
                    if (latitud >= SE_LINDE[0]) {
                        SE_LINDE[0] = latitud;
                    }
                    if (latitud <= NW_LINDE[0]) {
                        NW_LINDE[0] = latitud;
                    }
                    if (latitud <= NE_LINDE[0]) {
                        NE_LINDE[0] = latitud;
                    }
                    if (longitud >= SW_LINDE[1]) {
                        SW_LINDE[1] = longitud;
                    }
                    if (longitud <= SE_LINDE[1]) {
                        SE_LINDE[1] = longitud;
                    }
                    if (longitud >= NW_LINDE[1]) {
                        NW_LINDE[1] = longitud;
                    }
                    if (longitud <= NE_LINDE[1]) {
                        NE_LINDE[1] = longitud;
                    }
                }

                for (int i = zoomMin; i <= zoomMax; i++) {
                    int[] tileNumberSW = CustomCachingTileUtilProvider.getTileNumber(SW_LINDE[0], SW_LINDE[1], i);
                    int[] tileNumberSE = CustomCachingTileUtilProvider.getTileNumber(SE_LINDE[0], SE_LINDE[1], i);
                    int[] tileNumberNW = CustomCachingTileUtilProvider.getTileNumber(NW_LINDE[0], NW_LINDE[1], i);
                    int[] tileNumberNE = CustomCachingTileUtilProvider.getTileNumber(NE_LINDE[0], NE_LINDE[1], i);

                    int xMin = tileNumberSE[0] <= tileNumberNE[0] ? tileNumberSE[0] : tileNumberNE[0];
                    int xMax = tileNumberSW[0] >= tileNumberNW[0] ? tileNumberSW[0] : tileNumberNW[0];
                    int yMin = tileNumberSE[1] <= tileNumberSW[1] ? tileNumberSE[1] : tileNumberSW[1];
                    int yMax = tileNumberNE[1] >= tileNumberNW[1] ? tileNumberNE[1] : tileNumberNW[1];

                    for (int x = xMin; x <= xMax; x = x + 1) {
                        for (int y = yMin; y <= yMax; y = y + 1) {
                            Integer[] tile = {x, y, i};

                            tilesNumbers.put(tilesNumbers.size(), tile);
                        }
                    }
                }
            }
        }

        return tilesNumbers;
    }

    /**
     * Adds the given tile and, while zoom is below zoomMin, its four children at zoom + 1, whose x
     * and y are the parent's doubled plus 0 or 1. From 12 to 16 this adds 1 + 4 + 16 + 64 + 256 =
     * 341 tiles.
     */
    private TreeMap<Integer, Integer[]> calculateNumberTilesZoomTiles(TreeMap<Integer, Integer[]> tilesNumbers, int x, int y, int zoom, int zoomMin) {

        int[] topLeft = {x * 2 + 0, y * 2 + 0};
        int[] topRight = {x * 2 + 1, y * 2 + 0};
        int[] bottomLeft = {x * 2 + 0, y * 2 + 1};
        int[] bottmoRight = {x * 2 + 1, y * 2 + 1};

        // The key is the current size, so each tile gets the next free key and none is
        // overwritten.
        Integer[] tile = {x, y, zoom};

        tilesNumbers.put(tilesNumbers.size(), tile);

        if(zoom < zoomMin) {
            tilesNumbers = calculateNumberTilesZoomTiles(tilesNumbers, topRight[0], topRight[1], zoom + 1, zoomMin);
            tilesNumbers = calculateNumberTilesZoomTiles(tilesNumbers, topLeft[0], topLeft[1], zoom + 1, zoomMin);
            tilesNumbers = calculateNumberTilesZoomTiles(tilesNumbers, bottmoRight[0], bottmoRight[1], zoom + 1, zoomMin);
            tilesNumbers = calculateNumberTilesZoomTiles(tilesNumbers, bottomLeft[0], bottomLeft[1], zoom + 1, zoomMin);
        }

        return tilesNumbers;
    }

    /**
     * Returns 0 for a coto with neither linde nor coordinates, or a mancha without an area;
     * otherwise the size of getMapaTiles for the matching case. A linde that parses to an empty
     * list also gives 0, which the callers treat as a skip.
     */
    private int getNumeroTotalTiles(Coto coto, Mancha mancha) {
        int numeroTotalTiles = 0;

        if(coto != null) {
            if(coto.getLinde() != null) {
                TreeMap<Integer, Integer[]> mapaTiles = getMapaTiles(coto, null, null);

                numeroTotalTiles = mapaTiles.size();
            }
            else {
                if (coto.getCotoLatitud() != 0.0 || coto.getCotoLongitud() != 0.0) {
                    TreeMap<Integer, Integer[]> mapaTiles = getMapaTiles(null, coto, null);

                    numeroTotalTiles = mapaTiles.size();
                }
                else {
                    return 0;
                }
            }
        }
        else {
            if (mancha != null && mancha.getArea() != null) {
                TreeMap<Integer, Integer[]> mapaTiles = getMapaTiles(null, null, mancha);

                numeroTotalTiles = mapaTiles.size();
            }
            else {
                return 0;
            }
        }

        return numeroTotalTiles;
    }
}
