/*
 * Downloads the map tiles covering one hunting area, picked by a coto id or a mancha id, into the
 * local tile cache as a WorkManager job. getOneTimeWorkRequest builds the job with those ids, and
 * doWork loads the profile and managers. startDownload then turns the area into a TreeMap of tile
 * coordinates and starts a chain: startDownloadTile checks one tile on a fresh HandlerThread, and
 * onSuccessRequestReceiveData schedules the next index. Meanwhile doWork blocks in a one-second
 * polling loop that refreshes progress and the notification until the chain sets the shared
 * completed flag. The atomic success, retryRequired and completed flags are written by the chain
 * and read by doWork, and they decide between success, retry and failure. After the last tile the
 * run is stored through MapTilesDbHelper and the count of newly fetched tiles goes to the server
 * and the profile's limit tracking.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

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
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Utils.CustomCachingTileUtilProvider;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain Worker, so doWork runs on a WorkManager background thread and may block while the tile
 * chain works on its own HandlerThreads.
 */
public class ManualDownloadTilesWorker extends Worker {

    /**
     * Also names every HandlerThread that startDownloadTile creates.
     */
    private static final String TAG = "ManualDownloadTilesWorker";
    /**
     * Input-data key for the coto id; doWork reads it with a default of 0, which means no coto.
     */
    private static final String COTO_ID = "COTO_ID";
    /**
     * Input-data key for the mancha id; startDownload only uses it when the coto id is 0.
     */
    private static final String MANCHA_ID = "MANCHA_ID";
    /**
     * Progress key published through setProgressAsync, holding the number of tiles handled so far.
     */
    public static final String PROGRESS = "PROGRESS";
    /**
     * Progress key holding the total tile count; it is 0 until startDownload has built the tile
     * map.
     */
    public static final String MAX_PROGRESS = "MAX_PROGRESS";
    /**
     * Cap on doWork's one-second polling iterations: 1800000 iterations of at least 1000 ms is
     * about 500 hours before the wait is forced to end as a failure.
     */
    private final int NUMERO_MAXIMO_LOOPS = 1800000;
    /**
     * Highest attempt number allowed per tile; attempts start at 1, so a tile gets two tries.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay in ms before the next tile after one that was actually downloaded.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_DOWNLOAD_TILE = 500;
    /**
     * Delay in ms before the next tile when the previous one was already cached, and before the
     * first tile.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_EXISTED_TILE = 1;
    /**
     * Delay in ms before every retry of a failed tile.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3500;

    /**
     * Worker context, used for the managers, the database helper and the notification.
     */
    private Context context;
    /**
     * Only set when the context is an Activity.
     */
    private Activity activity;

    private Calendar calendar;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    /**
     * May be null; startDownload and every tile step check it before use.
     */
    private PerfilCazador perfilCazador;
    /**
     * Obtained in doWork; when it is null, doWork never starts the download.
     */
    private MapTilesDbHelper mapTilesDbHelper;

    /**
     * 0 when absent; a non-zero coto id takes precedence over manchaId in startDownload.
     */
    private long cotoId;
    private long manchaId;

    private AtomicBoolean running; //AtomicBoolean nos permite trabajar de manera segura con "flags" o "banderas" en un contexto multihilo (usadas para indicar si un hilo se ha iniciado o no)
    private AtomicBoolean success; //AtomicBoolean nos permite trabajar de manera segura con "flags" o "banderas" en un contexto multihilo (usadas para indicar si un hilo se ha iniciado o no)
    /**
     * Set to true by whichever path ends the tile chain; doWork's polling loop exits on it.
     */
    private AtomicBoolean completed;
    /**
     * Read by doWork only when completed is true, to choose Result.retry() over Result.failure().
     */
    private AtomicBoolean retryRequired;
    /**
     * Counts doWork's one-second polling iterations against NUMERO_MAXIMO_LOOPS.
     */
    private AtomicInteger numberOfLoops;
    /**
     * Size of mapaTiles; also the upper bound on valid step indexes.
     */
    private AtomicInteger numeroTotalTiles;
    /**
     * Only tiles fetched from the network (result 1), not ones already cached; this is the number
     * stored in MapTiles and reported to the server.
     */
    private AtomicInteger numeroTilesDownloaded;
    /**
     * Shown as progress; incremented after each tile check in startDownloadTile.
     */
    private AtomicInteger numeroTilesCompletados;
    /**
     * Keys run 0..n-1 in insertion order because each entry is put at key size(); the step index
     * of startDownloadTile is the key. Values are {x, y, zoom}.
     */
    private TreeMap<Integer, Integer[]> mapaTiles;

    /**
     * Only creates the flags and counters at false and 0; ids, managers and the profile are loaded
     * in doWork.
     */
    public ManualDownloadTilesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        numeroTotalTiles = new AtomicInteger(0);
        numeroTilesDownloaded = new AtomicInteger(0);
        numeroTilesCompletados = new AtomicInteger(0);
    }

    /**
     * Builds a one-time request that runs only with a connected network and carries the two ids as
     * input data.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, long cotoId, long manchaId) {

        //Constraints sirven para limitar cuando se ejecutará automáticamente el trabajo
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        //En este caso lo ejecutaremos siempre que detectemos que hay red disponible
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

        //Enviaremos datos adicionales con la información correspondiente
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(COTO_ID, cotoId);
        dataBuilder.putLong(MANCHA_ID, manchaId);

        // The tag lets callers observe or cancel these jobs together; with LINEAR backoff each
        // Result.retry() waits 10 s longer than the one before.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ManualDownloadTilesWorker.class)
                .addTag("MANUAL_DOWNLOAD_TILES")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(dataBuilder.build())
                .setConstraints(constraintsBuilder.build())
                .build();

        return oneTimeWorkRequest;
    }

    /**
     * Returns the tiles to fetch for one of the three arguments, checked in the order coto
     * perimeter, coto point, mancha area; the unused ones are passed as null. An empty map comes
     * back when the chosen source has no usable coordinates.
     */
    private TreeMap<Integer, Integer[]> getMapaTiles(Coto cotoSeleccionado, Coto cotoPosicion, Mancha manchaSeleccionada) {
        TreeMap<Integer, Integer[]> mapaTiles = new TreeMap<>();
        List<Double[]> listaCoordenadasPerimetro;
        int zoom = 12;
        int xSur, xNorte;
        int ySur, yNorte;
        Double[] coord;
        double[] posSur;
        // Starting values are the opposite extremes of latitude and longitude, so any in-range
        // first coordinate replaces them through the >= and <= tests below.
        double posSurLat = -90;
        double posSurLng = -180;
        double[] posoSur;
        double posoSurLat = -90;
        double posoSurLng = 180;
        double[] posNorte;
        double posNorteLat = 90;
        double posNorteLng = -180;
        double[] posoNorte;
        double posoNorteLat = 90;
        double posoNorteLng = 180;
        int[] posicionNorte;
        int[] posicionSur;
        int[] posicionoSur;
        int[] posicionoNorte;

        if (cotoSeleccionado != null) {
            Gson gson = APIManager.getJSONResponse();
            Type listType;
            listType = new TypeToken<ArrayList<Double[]>>() {
            }.getType();
            // The perimeter is a JSON array of [lat, lng] pairs; index 0 is read as latitude and
            // index 1 as longitude below.
            listaCoordenadasPerimetro = gson.fromJson(cotoSeleccionado.getLinde(), listType);
            if (listaCoordenadasPerimetro != null && !listaCoordenadasPerimetro.isEmpty()) {
                // After this loop the corners are posSur = (max lat, max lng), posoSur = (max lat,
                // min lng), posNorte = (min lat, max lng) and posoNorte = (min lat, min lng), the
                // bounding box of the perimeter.
                for (int j = 0; j < listaCoordenadasPerimetro.size(); j++) {
                    coord = listaCoordenadasPerimetro.get(j);
                    if (coord[0] >= posSurLat) {
                        posSurLat = coord[0];
                    }
                    if (coord[0] >= posoSurLat) {
                        posoSurLat = coord[0];
                    }
                    if (coord[0] <= posNorteLat) {
                        posNorteLat = coord[0];
                    }
                    if (coord[0] <= posoNorteLat) {
                        posoNorteLat = coord[0];
                    }
                    if (coord[1] >= posSurLng) {
                        posSurLng = coord[1];
                    }
                    if (coord[1] <= posoSurLng) {
                        posoSurLng = coord[1];
                    }
                    if (coord[1] >= posNorteLng) {
                        posNorteLng = coord[1];
                    }
                    if (coord[1] <= posoNorteLng) {
                        posoNorteLng = coord[1];
                    }
                }
                posSur = new double[2];
                posoSur = new double[2];
                posNorte = new double[2];
                posoNorte = new double[2];
                posSur[0] = posSurLat;
                posSur[1] = posSurLng;
                posoSur[0] = posoSurLat;
                posoSur[1] = posoSurLng;
                posNorte[0] = posNorteLat;
                posNorte[1] = posNorteLng;
                posoNorte[0] = posoNorteLat;
                posoNorte[1] = posoNorteLng;
                // For each zoom from 12 to 18 inclusive, the tile indexes of the four corners
                // become an x range and a y range, and every tile in that rectangle is added.
                // Example: if at zoom 12 the corners give x 2040..2041 and y 1530..1531, that zoom
                // adds 4 tiles; each further zoom roughly doubles both ranges.
                for (; zoom <= 18; zoom++) {
                    posicionNorte = CustomCachingTileUtilProvider.getTileNumber(posNorte[0], posNorte[1], zoom);
                    posicionSur = CustomCachingTileUtilProvider.getTileNumber(posSur[0], posSur[1], zoom);
                    posicionoNorte = CustomCachingTileUtilProvider.getTileNumber(posoNorte[0], posoNorte[1], zoom);
                    posicionoSur = CustomCachingTileUtilProvider.getTileNumber(posoSur[0], posoSur[1], zoom);
                    // x bounds take the smaller index of the min-longitude corners and the larger
                    // index of the max-longitude corners; y bounds take the smaller index of the
                    // max-latitude corners and the larger index of the min-latitude corners.
                    xSur = (posicionoSur[0] <= posicionoNorte[0]) ? posicionoSur[0] : posicionoNorte[0];
                    xNorte = (posicionSur[0] >= posicionNorte[0]) ? posicionSur[0] : posicionNorte[0];
                    yNorte = (posicionNorte[1] >= posicionoNorte[1]) ? posicionNorte[1] : posicionoNorte[1];
                    ySur = (posicionSur[1] <= posicionoSur[1]) ? posicionSur[1] : posicionoSur[1];
                    for (int x = xSur; x <= xNorte; x++) {
                        for (int y = ySur; y <= yNorte; y++) {
                            Integer[] punto = new Integer[]{x, y, zoom};
                            // Keying by the current size keeps keys contiguous, which
                            // startDownloadTile needs because it looks tiles up by step.
                            mapaTiles.put(mapaTiles.size(), punto);
                        }
                    }
                }
            }
        } else if (cotoPosicion != null) {
            // Only a 0,0 position counts as unset; with it the map stays empty.
            if (cotoPosicion.getCotoLatitud() != 0 || cotoPosicion.getCotoLongitud() != 0) {
                int[] posicion = CustomCachingTileUtilProvider.getTileNumber(cotoPosicion.getCotoLatitud(), cotoPosicion.getCotoLongitud(), 12);
                // Starting from the single zoom-12 tile under the point, the recursion adds it and
                // all its descendants down to zoom 16: 1 + 4 + 16 + 64 + 256 = 341 tiles.
                mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, posicion[0], posicion[1], 12, 16);
            }
        } else if (manchaSeleccionada != null) {
            Gson gson = APIManager.getJSONResponse();
            Type listType;
            listType = new TypeToken<ArrayList<Double[]>>() {
            }.getType();
            // Same bounding-box walk as the perimeter case, applied to the mancha's area JSON.
            listaCoordenadasPerimetro = gson.fromJson(manchaSeleccionada.getArea(), listType);
            if (listaCoordenadasPerimetro != null && !listaCoordenadasPerimetro.isEmpty()) {
                for (int j = 0; j < listaCoordenadasPerimetro.size(); j++) {
                    coord = listaCoordenadasPerimetro.get(j);
                    if (coord[0] >= posSurLat) {
                        posSurLat = coord[0];
                    }
                    if (coord[0] >= posoSurLat) {
                        posoSurLat = coord[0];
                    }
                    if (coord[0] <= posNorteLat) {
                        posNorteLat = coord[0];
                    }
                    if (coord[0] <= posoNorteLat) {
                        posoNorteLat = coord[0];
                    }
                    if (coord[1] >= posSurLng) {
                        posSurLng = coord[1];
                    }
                    if (coord[1] <= posoSurLng) {
                        posoSurLng = coord[1];
                    }
                    if (coord[1] >= posNorteLng) {
                        posNorteLng = coord[1];
                    }
                    if (coord[1] <= posoNorteLng) {
                        posoNorteLng = coord[1];
                    }
                }
                posSur = new double[2];
                posoSur = new double[2];
                posNorte = new double[2];
                posoNorte = new double[2];
                posSur[0] = posSurLat;
                posSur[1] = posSurLng;
                posoSur[0] = posoSurLat;
                posoSur[1] = posoSurLng;
                posNorte[0] = posNorteLat;
                posNorte[1] = posNorteLng;
                posoNorte[0] = posoNorteLat;
                posoNorte[1] = posoNorteLng;
                for (; zoom <= 18; zoom++) {
                    posicionNorte = CustomCachingTileUtilProvider.getTileNumber(posNorte[0], posNorte[1], zoom);
                    posicionSur = CustomCachingTileUtilProvider.getTileNumber(posSur[0], posSur[1], zoom);
                    posicionoNorte = CustomCachingTileUtilProvider.getTileNumber(posoNorte[0], posoNorte[1], zoom);
                    posicionoSur = CustomCachingTileUtilProvider.getTileNumber(posoSur[0], posoSur[1], zoom);
                    xSur = (posicionoSur[0] <= posicionoNorte[0]) ? posicionoSur[0] : posicionoNorte[0];
                    xNorte = (posicionSur[0] >= posicionNorte[0]) ? posicionSur[0] : posicionNorte[0];
                    yNorte = (posicionNorte[1] >= posicionoNorte[1]) ? posicionNorte[1] : posicionoNorte[1];
                    ySur = (posicionSur[1] <= posicionoSur[1]) ? posicionSur[1] : posicionoSur[1];
                    for (int x = xSur; x <= xNorte; x++) {
                        for (int y = ySur; y <= yNorte; y++) {
                            Integer[] punto = new Integer[]{x, y, zoom};
                            mapaTiles.put(mapaTiles.size(), punto);
                        }
                    }
                }
            }
        }
        return mapaTiles;
    }

    /**
     * Adds the given tile and, while zoomMin is below zoomMax, recurses into its four children at
     * the next zoom, so the map fills in depth-first pre-order. The map passed in is mutated and
     * returned; for zoomMin 12 and zoomMax 16 it gains 341 entries.
     */
    private TreeMap<Integer, Integer[]> calculateNumberTilesZoomTiles(TreeMap<Integer, Integer[]> mapaTiles, int tileX, int tileY, int zoomMin, int zoomMax) {
        int[] tileA = new int[2];
        int[] tileB = new int[2];
        int[] tileC = new int[2];
        int[] tileD = new int[2];

        // Children at zoom+1 are the 2x2 block starting at (2x, 2y); e.g. tile (10, 20) yields
        // (20, 41), (21, 41), (20, 40) and (21, 40).
        tileA[0] = tileX * 2;
        tileA[1] = tileY * 2 + 1;

        tileB[0] = tileX * 2 + 1;
        tileB[1] = tileY * 2 + 1;

        tileC[0] = tileX * 2;
        tileC[1] = tileY * 2;

        tileD[0] = tileX * 2 + 1;
        tileD[1] = tileY * 2;

        Integer[] punto = new Integer[]{tileX, tileY, zoomMin};
        mapaTiles.put(mapaTiles.size(), punto);
        if (zoomMin < zoomMax) {
            // Visits D, C, B, A, i.e. (2x+1, 2y), (2x, 2y), (2x+1, 2y+1), (2x, 2y+1).
            mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, tileD[0], tileD[1], zoomMin + 1, zoomMax);
            mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, tileC[0], tileC[1], zoomMin + 1, zoomMax);
            mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, tileB[0], tileB[1], zoomMin + 1, zoomMax);
            mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, tileA[0], tileA[1], zoomMin + 1, zoomMax);
        }
        return mapaTiles;
    }

    /**
     * Picks the area, builds the tile map and starts the chain at step 0, or ends the run by
     * setting the flags. It returns right after posting the first tile; the chain continues on
     * HandlerThreads while doWork polls. Only the offline branch asks for a retry, and every other
     * refusal is a final failure.
     */
    private void startDownload(Context context) {
        Coto cotoSeleccionado;
        Mancha manchaSeleccionada;
        // The short-circuit keeps dataManager from being asked about the limit when there is no
        // profile.
        if (perfilCazador != null && !dataManager.getTilesMensualesLimitReached(context)) {
            if (!controlador.isModoOffline()) {
                // A non-zero coto id wins; the mancha id is only looked at when cotoId is 0.
                if (cotoId != 0) {
                    cotoSeleccionado = dataManager.recuperarCotoFavoritosCazador(context, cotoId);
                    if (cotoSeleccionado != null) {
                        // A perimeter gives the zoom 12-18 rectangles; without one, a stored
                        // non-zero point gives the 341-tile pyramid.
                        if (cotoSeleccionado.getLinde() != null) {
                            mapaTiles = getMapaTiles(cotoSeleccionado, null, null);
                            numeroTotalTiles.set(mapaTiles.size());
                            // The whole area must fit in the profile's monthly capacity at once;
                            // e.g. 341 tiles against a capacity of 300 ends the run as a failure
                            // without downloading anything. An empty map also fails here.
                            if (numeroTotalTiles.get() > 0 && numeroTotalTiles.get() <= perfilCazador.getCapacidadUsuarioTilesMensuales()) {
                                // The provider is created once and passed down the whole chain.
                                CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                                // Attempt 1 with calculo true makes the first tile wait 1 ms.
                                startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);

                            } else {
                                success.set(false);
                                retryRequired.set(false);
                                completed.set(true);
                            }
                        } else if (cotoSeleccionado.getCotoLatitud() != 0 || cotoSeleccionado.getCotoLongitud() != 0) {
                            mapaTiles = getMapaTiles(null, cotoSeleccionado, null);
                            numeroTotalTiles.set(mapaTiles.size());
                            if (numeroTotalTiles.get() > 0 && numeroTotalTiles.get() <= perfilCazador.getCapacidadUsuarioTilesMensuales()) {
                                CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                                startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);
                            } else {
                                success.set(false);
                                retryRequired.set(false);
                                completed.set(true);
                            }
                        } else {
                            success.set(false);
                            retryRequired.set(false);
                            completed.set(true);
                        }
                    } else {
                        success.set(false);
                        retryRequired.set(false);
                        completed.set(true);
                    }
                } else if (manchaId != 0) {
                    manchaSeleccionada = dataManager.recuperarManchaCazador(context, manchaId);
                    if (manchaSeleccionada != null && manchaSeleccionada.getArea() != null) {
                        mapaTiles = getMapaTiles(null, null, manchaSeleccionada);
                        numeroTotalTiles.set(mapaTiles.size());
                        if (numeroTotalTiles.get() > 0 && numeroTotalTiles.get() <= perfilCazador.getCapacidadUsuarioTilesMensuales()) {
                            CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                            startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);
                        } else {
                            success.set(false);
                            retryRequired.set(false);
                            completed.set(true);
                        }
                    } else {
                        success.set(false);
                        retryRequired.set(false);
                        completed.set(true);
                    }
                } else {
                    success.set(false);
                    retryRequired.set(false);
                    completed.set(true);
                }
            } else {
                //Detectado modo offline.
                success.set(false);
                // Offline is the only case here treated as temporary, so doWork can return
                // Result.retry().
                retryRequired.set(true);
                completed.set(true);
            }
        } else {
            //Sin perfil de cazador o se ha alcanzado el límite de tiles del mes
            success.set(false);
            retryRequired.set(false);
            completed.set(true);
        }
    }

    /**
     * Schedules the check of one tile on a new background HandlerThread. step indexes mapaTiles,
     * and numeroIntentos is the attempt for that step, starting at 1. calculo tells whether the
     * previous tile was already cached, and together with the attempt it picks the delay. A good
     * result hands over to onSuccessRequestReceiveData, a failed check calls back here for the
     * same step, and every other path ends the run with no retry.
     */
    private void startDownloadTile(final Context context, final PerfilCazador perfilCazador, final CustomCachingTileUtilProvider customCachingTileUtilProvider, final TreeMap<Integer, Integer[]> mapaTiles, final int step, final int numeroIntentos, final boolean calculo) {
        Log.d(TAG, "startDownloadTile: step-->" + step + " numeroIntentos-->" + numeroIntentos + " numeroTotalTiles-->" + numeroTotalTiles);
        // Each step gets its own thread and looper; the thread ends once its single runnable has
        // run.
        final HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        // On attempt 1 the delay is 1 ms when calculo is true (first tile, or previous tile
        // already cached) and 500 ms when the previous tile was downloaded; attempts 2 and above
        // wait 3500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecks the profile, its id and the area ids on the handler thread before
                // touching the network.
                if (perfilCazador != null && perfilCazador.getCazadorId() != 0 && (cotoId != 0 || manchaId != 0)) {
                    int numeroIntentosActualizados = numeroIntentos;
                    int stepActualizado = step;
                    // Attempts count from 1 and the limit is 2, so attempts 1 and 2 pass this
                    // check. A tile whose download fails twice is rescheduled as attempt 3, which
                    // ends the worker through the branch below.
                    if (stepActualizado >= 0 && stepActualizado <= numeroTotalTiles.get() - 1 && numeroIntentosActualizados <= NUMERO_MAXIMO_REINTENTOS) {
                        try {
                            if (mapaTiles.containsKey(stepActualizado)) {
                                Integer[] punto = mapaTiles.get(stepActualizado);
                                if (punto != null) {
                                    // Result 1 means fetched and 2 means already present in the
                                    // cache; any other value is treated as a failed attempt.
                                    int result = customCachingTileUtilProvider.checkAndDownloadMapBoxTile(punto[0], punto[1], punto[2]);
                                    if (result == 1) {
                                        //Se ha descargado el Tile la región.
                                        //Incrementamos el número de tiles descargados
                                        numeroTilesDownloaded.set(numeroTilesDownloaded.get() + 1);
                                        //La descarga ha sido correcta. Continuamos con el siguiente.
                                        onSuccessRequestReceiveData(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, stepActualizado, false);
                                    } else if (result == 2) {
                                        //El Tile ya existía y no se ha descargado el Tile la región.
                                        //No incrementamos el número de tiles descargados
                                        //La descarga ha sido correcta. Continuamos con el siguiente.
                                        onSuccessRequestReceiveData(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, stepActualizado, true);
                                    } else {
                                        //Reintentamos la descarga del mismo tile
                                        startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, step, numeroIntentosActualizados + 1, calculo);
                                    }
                                    // Counts the tile for the progress bar after the check
                                    // returns; the next step has already been posted by then.
                                    numeroTilesCompletados.set(numeroTilesCompletados.get() + 1);
                                } else {
                                    //Error irrecuperable y se debe terminar el Worker
                                    onErrorStop(false);
                                }
                            } else {
                                //Error irrecuperable y se debe terminar el Worker
                                onErrorStop(false);
                            }
                        } catch (Exception e) {
                            // Any exception from the download or the follow-up is recorded and
                            // ends the run without retry.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            //Error irrecuperable y se debe terminar el Worker
                            onErrorStop(false);
                        }
                    } else if (numeroIntentosActualizados >= NUMERO_MAXIMO_REINTENTOS) {
                        //Abortamos el proceso definitivamente
                        onErrorStop(false);
                    } else {
                        //El número de tiles no es el adecuado.
                        onErrorStop(false);
                    }
                } else {
                    // Recorded so a missing profile shows up in crash reports even though the run
                    // only ends as a failure.
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("El perfil cazador es null o el cazadorId es 0"));
                    onErrorStop(false);
                }
                // Lets this step's thread end once the runnable returns; the next step, if any,
                // already has its own thread.
                handlerThread.quitSafely();
            }
        }, (numeroIntentos == 1) ? ((calculo) ? TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_EXISTED_TILE : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_DOWNLOAD_TILE) : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR);
    }

    /**
     * Marks the run as done and successful; doWork's polling loop sees completed and returns
     * Result.success().
     */
    private void finishWorkerOnSuccess(){
        this.success.set(true);
        this.retryRequired.set(false);
        this.completed.set(true);
    }

    /**
     * Publishes progress for WorkInfo observers and keeps the job in the foreground, always with
     * notification id 1234577, so the notification is updated rather than duplicated. Called every
     * second from doWork and after each non-final tile.
     */
    private void updateProgress(){
        setProgressAsync(new Data.Builder()
                .putInt(PROGRESS, numeroTilesCompletados.get())
                .putInt(MAX_PROGRESS, numeroTotalTiles.get())
                .build());
        // From Android Q the foreground info also declares a data-sync foreground service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForegroundAsync(new ForegroundInfo(1234577, pushNotification(context, numeroTilesCompletados.get(), numeroTotalTiles.get()), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
        } else {
            setForegroundAsync(new ForegroundInfo(1234577, pushNotification(context, numeroTilesCompletados.get(), numeroTotalTiles.get())));
        }
    }

    /**
     * Ends the run as a failure; the argument decides whether doWork returns retry or failure, and
     * every caller in this class passes false.
     */
    private void onErrorStop(boolean retryRequired){
        this.success.set(false);
        this.retryRequired.set(retryRequired);
        this.completed.set(true);
    }

    /**
     * Called after a tile is fetched or found cached. For a non-final step it updates progress and
     * schedules the next step at attempt 1, passing calculo on so the next delay is 1 ms after a
     * cached tile or 500 ms after a download. For the last step it records the run and settles the
     * tile count before ending the run as a success.
     */
    private void onSuccessRequestReceiveData(Context context, PerfilCazador perfilCazador, CustomCachingTileUtilProvider customCachingTileUtilProvider, TreeMap<Integer, Integer[]> mapaTiles, int stepActualizado, boolean calculo){
        // The last valid index is total - 1; e.g. with 341 tiles, step 340 finishes the area.
        if (stepActualizado == numeroTotalTiles.get() - 1) {
            //Se han completado todos los tiles
            //Actualizamos la tabla MAP_TILES
            if (mapTilesDbHelper != null) {
                MapTiles mapTiles = null;
                if (manchaId != 0) {
                    mapTiles = mapTilesDbHelper.getMapTilesByManchaId(context, manchaId);
                }
                // The coto lookup runs second, so when both ids are set the coto record is the one
                // used.
                if (cotoId != 0) {
                    mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, cotoId);
                }
                // With no record yet, one is created with the tiles fetched in this run. Otherwise
                // the fetched count is added to the stored count (e.g. 120 stored + 15 fetched =
                // 135) and the timestamp is refreshed.
                if (mapTiles == null) {
                    mapTiles = new MapTiles(cotoId, manchaId, true, numeroTilesDownloaded.get(), SharedHelpers.currentTimeMillis());
                    mapTilesDbHelper.saveMapTiles(context, mapTiles);
                } else {
                    mapTiles.setDownloaded(true);
                    int numeroTiles = mapTiles.getNumeroTiles();
                    numeroTiles += numeroTilesDownloaded.get();
                    mapTiles.setNumeroTiles(numeroTiles);
                    mapTiles.setLastUpdate(new Date().getTime());
                    mapTilesDbHelper.updateMapTiles(context, mapTiles);
                }
            }

            // With nothing fetched, every tile was already cached and nothing is reported against
            // the monthly allowance.
            if(numeroTilesDownloaded.get() > 0){
                // When online, the count is sent to the server first. Both the error and the
                // response callback then apply the same local update and still end the run as a
                // success, so a failed report does not fail the download.
                if(controlador.isOnlineAndServerUp(context)) {
                    //Actualizamos el registro de los tiles descargados en la base de datos
                    controlador.getApiManager().updateTilesPerfilCazador(context, perfilCazador.getCazadorId(), perfilCazador.getTilesMensualesUtilizados(), numeroTilesDownloaded.get(), new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception excepcion) {
                            perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded.get());
                            //Actualizamos los datos del perfil del cazador en la BBDD
                            controlador.persistirPerfilCazador(context, perfilCazador);
                            //Dejaremos al usuario continuar descargando un nuevo tile
                            finishWorkerOnSuccess();

                            // The server error is recorded after the run has already been marked
                            // successful.
                            FirebaseCrashlytics.getInstance().recordException(excepcion);
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded.get());
                            //Actualizamos los datos del perfil del cazador en la BBDD
                            controlador.persistirPerfilCazador(context, perfilCazador);
                            //Dejaremos al usuario continuar descargando un nuevo tile
                            finishWorkerOnSuccess();
                        }
                    });
                }else{
                    //No podemos actualizar el registro de los tiles descargados en la base de datos
                    perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded.get());
                    //Actualizamos los datos del perfil del cazador en la BBDD
                    controlador.persistirPerfilCazador(context, perfilCazador);
                    //Dejaremos al usuario continuar descargando un nuevo tile
                    finishWorkerOnSuccess();
                }
            }else{
                //Dejaremos al usuario continuar descargando un nuevo tile
                finishWorkerOnSuccess();
            }
        } else {
            updateProgress();
            // The attempt counter resets to 1 for the new step.
            startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, stepActualizado + 1, 1, calculo);
        }
    }

    /**
     * Runs the whole job on WorkManager's thread and blocks until the tile chain sets completed,
     * the work is stopped, or the loop cap is hit. Both outcomes are announced with a local
     * MANUAL_DOWNLOAD_TILES_WORKER_FINISHED broadcast whose boolean extra carries success.
     * Result.retry() comes back only when the chain completed with retryRequired set; a run that
     * ends with completed still false returns failure.
     */
    @NonNull
    @Override
    public Result doWork() {

        // Refuses a second doWork on the same instance while one is running.
        if(running.get()) {
            return Result.failure();
        }

        if(context instanceof Activity) activity = (Activity) context;
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        //Lee los datos adicionales
        Data data = getInputData();
        // Missing ids read as 0, which startDownload treats as nothing to download.
        if(data != null) {
            cotoId = data.getLong(COTO_ID, 0);
            manchaId = data.getLong(MANCHA_ID, 0);
        }

        // completed is cleared before the chain starts so the polling loop waits for this run.
        this.completed.set(false);
        this.running.set(true);

        //Enviamos un intent por broadcast para que pueda ser interceptado por un BroadcastReceiver
        //y pueda informar/actualizar la UI del cliente
        Intent startIntent = new Intent("MANUAL_DOWNLOAD_TILES_WORKER_STARTED");
        //Con esto nos aseguramos de que solamente la app podrá recibir este intent,
        //evitando así la fuga de información a otras apps.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startIntent);

        mapTilesDbHelper = MapTilesDbHelper.getInstance(context);
        calendar = Calendar.getInstance();

        // A false result ends the run as a failure without any download.
        boolean checkOK = DianaryWorkerController.checkManualDownloadTiles(context, controlador, dataManager, perfilCazador);
        if(checkOK) {
            if (!controlador.isModoOffline() && (mapTilesDbHelper != null)) {
                // Enters the foreground before the download starts; the total is still 0 at this
                // point.
                updateProgress();
                startDownload(context);

                try {
                    //Esperamos a que finalice
                    while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                        // Reaching the cap sets completed, so the loop ends on the next check and
                        // the run fails without retry.
                        if(this.numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) onErrorStop(false);
                        updateProgress();
                        this.numberOfLoops.set(this.numberOfLoops.get() + 1);
                        // The one-second sleep also sets how often progress and the notification
                        // refresh.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    this.success.set(false);
                    this.retryRequired.set(true);
                    this.completed.set(false);
                }
            }else{
                this.success.set(false);
                this.retryRequired.set(true);
                this.completed.set(false);
            }
        }else{
            this.success.set(false);
            this.retryRequired.set(false);
            this.completed.set(false);
        }

        // Only a completed and successful chain gets here; progress is published once more so
        // observers see the final count.
        if(completed.get() && success.get()){
            updateProgress();

            //Enviamos un intent por broadcast para que pueda ser interceptado por un BroadcastReceiver
            //y pueda informar/actualizar la UI del cliente
            Intent successIntent = new Intent("MANUAL_DOWNLOAD_TILES_WORKER_FINISHED");
            successIntent.putExtra("MANUAL_DOWNLOAD_TILES_WORKER_SUCCESS", success.get());
            //Con esto nos aseguramos de que solamente nuestra app podrá recibir este intent,
            //evitando así la fuga de información a otras apps.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(successIntent);
            // Cleared on both exits so a later doWork call on this instance is not refused.
            running.set(false);

            // Return success
            return Result.success();
        }else{
            //Enviamos un intent por broadcast para que pueda ser interceptado por un BroadcastReceiver
            //y pueda informar/actualizar la UI del cliente
            Intent failureIntent = new Intent("MANUAL_DOWNLOAD_TILES_WORKER_FINISHED");
            failureIntent.putExtra("MANUAL_DOWNLOAD_TILES_WORKER_SUCCESS", success.get());
            //Con esto nos aseguramos de que solamente nuestra app podrá recibir este intent,
            //evitando así la fuga de información a otras apps.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(failureIntent);
            running.set(false);

            // retryRequired is honoured only when the chain itself completed; otherwise the
            // fall-through below returns failure.
            if(completed.get()){
                if(retryRequired.get()) {
                    return Result.retry();
                }else{
                    return Result.failure();
                }
            }
        }
        return Result.failure();
    }

    // Helper method to create the ForegroundInfo object
    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {
        // WorkManager may ask for this when it needs foreground info for the job; it uses the same
        // notification id as updateProgress but declares no service type.
        return new ForegroundInfo(1234577, pushNotification(context, numeroTilesCompletados.get(), numeroTotalTiles.get()));
    }

    /**
     * Builds a determinate progress notification and also posts it under id 1234577, so each call
     * replaces the previous one. setOnlyAlertOnce keeps the once-a-second updates silent after the
     * first. With maxValue 0, as before the tile map exists, no progress bar is drawn.
     */
    private Notification pushNotification(Context context, int value, int maxValue) {
        // The channel id comes from resources and is passed to NotificacionUtil, whose result is
        // used to post the notification.
        String idNotification = context.getString(R.string.channel_id_notifications_mapas_sin_conexion);

        // Create a notification
        Notification notification = new NotificationCompat.Builder(context, idNotification)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_descarga_mapa_offline))
                .setProgress(maxValue, value, false)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .build();

        // Actualiza la notificación si ya existe o créala.
        NotificacionUtil.createNotificationChannel(context, idNotification).notify(1234577, notification);

        // Returned for ForegroundInfo; it is the same notification that was just posted.
        return notification;
    }
}
