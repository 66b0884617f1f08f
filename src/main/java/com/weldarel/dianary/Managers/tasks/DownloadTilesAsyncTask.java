/*
 * Builds a list of map tile coordinates that cover a Coto boundary, a zoom quadtree under a Coto
 * center point, or a Mancha area, then fetches them one at a time through
 * CustomCachingTileUtilProvider while a horizontal ProgressDialog shows progress. onPreExecute
 * shows the dialog; doInBackground resolves the collaborators and calls startDownload, which picks
 * the tile source and schedules the first step. Each step runs as a delayed Runnable on its own
 * Handler and passes control to onSuccessRequestReceiveData, which either schedules the next
 * position or finalizes. The volatile flags and tile counters are written by doInBackground and
 * the posted Runnables and read in onProgressUpdate, which AsyncTask runs on the UI thread. The
 * listener is called only from onProgressUpdate, and only once.
 */
package com.weldarel.dianary.Managers.tasks;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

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
import java.util.TreeMap;

public class DownloadTilesAsyncTask extends AsyncTask<Object, Object, Object>
{
    private final String TAG = "DownloadTilesAsyncTask";

    private final int TIEMPO_MAXIMO_BLOQUEO = 3000;
    /**
     * Highest attempt number allowed for one tile, so each tile gets at most two tries; an attempt
     * of 3 aborts the whole download through onError.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_MAXIMO_EJECUCION = 60000;

    /**
     * Delays before a tile step: 500 ms after a real download, 1 ms after a tile that already
     * existed, and 3500 ms before any retry. startDownloadTile chooses between them from attempt
     * and existedTile.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_DOWNLOAD_TILE = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_EXISTED_TILE = 1;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3500;
    private final long TIEMPO_ESPERA_FINAL = 5000;

    /**
     * Volatile because they are set by doInBackground or the posted Runnables and read in
     * onProgressUpdate on the UI thread. STARTED gates progress increments, and FINISHED with
     * SUCCESS_DOWNLOAD decides what the listener receives.
     */
    private volatile boolean STARTED = false;
    private volatile boolean FINISHED = false;
    private volatile boolean SUCCESS_DOWNLOAD = false;
    /**
     * Read and written only in onProgressUpdate, so it needs no volatile. It makes the listener
     * call and the dialog dismissal happen once even if publishProgress runs again after FINISHED
     * is set.
     */
    private boolean COMPLETION_NOTIFIED = false;

    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    private DownloadTilesAsyncTaskInterface listener;
    private Context context;
    private long userId;
    private long cazadorId;
    private long cotoId;
    private long manchaId;
    private Calendar calendar;
    /**
     * Counts only tiles whose download result was 1, not tiles that already existed. It is the
     * amount added to the stored MapTiles record and reported to the API.
     */
    private int numeroTilesDownloaded;
    private MapTilesDbHelper mapTilesDbHelper;
    /**
     * Keys run 0..n-1 with no gaps, because each entry is put at key size(). This lets
     * startDownloadTile walk it by position.
     */
    private TreeMap<Integer, Integer[]> mapaTiles;
    /**
     * Stays 0 until startDownload builds mapaTiles. onPreExecute and the first progress update
     * therefore see 0, and the dialog max is corrected later.
     */
    private int numeroTotalTiles;
    private ProgressDialog progressDialog;

    public DownloadTilesAsyncTask(Context context, long userId, long cazadorId, long cotoId, long manchaId, DownloadTilesAsyncTaskInterface listener)
    {
        super();
        this.context = context;
        this.userId = userId;
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.listener = listener;
        this.activity = null;
        // activity stays null for non-Activity contexts. The dialog code then skips the
        // isFinishing check and always shows or dismisses.
        if(this.context instanceof Activity)
            this.activity = (Activity) this.context;
    }

    @Override
    public final Object doInBackground(final Object... params)
    {
        // perfilCazador may come back null here. That case is not rejected until the first tile
        // step, where it ends the task through onError.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        calendar = Calendar.getInstance();

        mapTilesDbHelper = MapTilesDbHelper.getInstance(context);
        // This update arrives before STARTED is set, so it increments nothing. At most it leaves
        // the dialog max at 1, because numeroTotalTiles is still 0.
        this.publishProgress();

        // startDownload only schedules the first tile step and returns. Tile work and the final
        // result continue through the posted Runnables, and completion reaches the listener
        // through onProgressUpdate, not onPostExecute.
        startDownload(context);

        return SUCCESS_DOWNLOAD;
    }

    @Override
    public final void onPostExecute(final Object result)
    {
        super.onPostExecute(result);
    }

    /**
     * Walks a quadtree depth first from tile (x, y, zoom) down to maxZoom, adding each tile to the
     * shared map under key size(). The four children are the tiles 2x..2x+1 by 2y..2y+1 one zoom
     * deeper, visited in the order top-right, top-left, bottom-right, bottom-left. For example,
     * (10, 20, 12) adds (21, 40, 13), then that tile's subtree, and so on. From zoom 12 to 16 this
     * yields 1+4+16+64+256 = 341 entries. The map passed in is mutated and returned, not copied.
     */
    private TreeMap<Integer, Integer[]> calculateNumberTilesZoomTiles(final TreeMap<Integer, Integer[]> mapaTiles, final int x, final int y, final int zoom, final int maxZoom)
    {
        TreeMap<Integer, Integer[]> result = mapaTiles;

        int[] topLeft = new int[2];
        int[] topRight = new int[2];
        int[] bottomLeft = new int[2];
        int[] bottomRight = new int[2];

        topLeft[0] = x * 2;
        topLeft[1] = y * 2;

        topRight[0] = (x *2 ) + 1;
        topRight[1] = topLeft[1];

        bottomLeft[0] = topLeft[0];
        bottomLeft[1] = (y * 2) + 1;

        bottomRight[0] = topRight[0];
        bottomRight[1] = bottomLeft[1];

        Integer[] tileNumber = new Integer[] {x, y, zoom};
        result.put(result.size(), tileNumber);

        // The recursion stops at maxZoom, so that level's tiles are added without children.
        if(zoom < maxZoom)
        {
            result = calculateNumberTilesZoomTiles(result, topRight[0], topRight[1], zoom+1, maxZoom);
            result = calculateNumberTilesZoomTiles(result, topLeft[0], topLeft[1], zoom+1, maxZoom);
            result = calculateNumberTilesZoomTiles(result, bottomRight[0],  bottomRight[1], zoom+1, maxZoom);
            result = calculateNumberTilesZoomTiles(result, bottomLeft[0],  bottomLeft[1], zoom+1, maxZoom);
        }

        return result;
    }

    /**
     * Exactly one source is used, in this order: the coto boundary if coto is non-null, else the
     * soloLatitudLongitudCoto center, else the mancha area. A null, empty or unparsable source
     * returns an empty map, and the first tile step then fails because position 0 is past
     * numeroTotalTiles-1 = -1.
     */
    private TreeMap<Integer, Integer[]> getMapaTiles(final Coto coto, final Coto soloLatitudLongitudCoto, final Mancha mancha)
    {
        TreeMap<Integer, Integer[]> mapaTiles = new TreeMap<>();
        if(coto != null)
        {
            Gson gson = APIManager.getJSONResponse();
            Type typeLinde = new TypeToken<ArrayList<Double[]>>(){}.getType();
            // The boundary is JSON for a list of [lat, lon] pairs. Index 0 is compared against ±90
            // and index 1 against ±180 below.
            final ArrayList<Double[]> linde = gson.fromJson(coto.getLinde(), typeLinde);

            if (linde != null && !linde.isEmpty())
            {
                // Each corner starts at the opposite extreme, so the first point overwrites it.
                // After the loop, topLeft holds (max lat, max lon), topRight holds (max lat, min
                // lon), bottomLeft holds (min lat, max lon) and bottomRight holds (min lat, min
                // lon). For points [40.1, -3.7] and [40.3, -3.5], that gives (40.3, -3.5), (40.3,
                // -3.7), (40.1, -3.5) and (40.1, -3.7).
                double[] topLeft = new double[]{-90, -180};
                double[] topRight = new double[]{-90, 180};
                double[] bottomLeft = new double[]{90, -180};
                double[] bottomRight = new double[]{90, 180};

                for (final Double[] punto : linde)
                {
                    if (punto[0] >= topLeft[0])
                        topLeft[0] = punto[0];

                    if (punto[0] >= topRight[0])
                        topRight[0] = punto[0];

                    if (punto[0] <= bottomLeft[0])
                        bottomLeft[0] = punto[0];

                    if (punto[0] <= bottomRight[0])
                        bottomRight[0] = punto[0];


                    if (punto[1] >= topLeft[1])
                        topLeft[1] = punto[1];

                    if (punto[1] <= topRight[1])
                        topRight[1] = punto[1];

                    if (punto[1] >= bottomLeft[1])
                        bottomLeft[1] = punto[1];

                    if (punto[1] <= bottomRight[1])
                        bottomRight[1] = punto[1];
                }

                // Covers zoom levels 12 through 18 inclusive, which is seven levels. Every tile in
                // the bounding box at each level is listed.
                for(int i = 12; i <= 18; i++)
                {
                    final int[] tileNumberTopLeft = CustomCachingTileUtilProvider.getTileNumber(topLeft[0], topLeft[1], i);
                    final int[] tileNumberTopRight = CustomCachingTileUtilProvider.getTileNumber(topRight[0], topRight[1], i);
                    final int[] tileNumberBottomLeft = CustomCachingTileUtilProvider.getTileNumber(bottomLeft[0], bottomLeft[1], i);
                    final int[] tileNumberBottomRight = CustomCachingTileUtilProvider.getTileNumber(bottomRight[0], bottomRight[1], i);

                    // x comes from the two minimum-longitude corners and x2 from the two
                    // maximum-longitude corners. y comes from the two maximum-latitude corners and
                    // y2 from the two minimum-latitude corners. Taking min and max keeps each
                    // range's start no larger than its end within its own pair.
                    int x = Math.min(tileNumberTopRight[0], tileNumberBottomRight[0]);
                    int x2 = Math.max(tileNumberTopLeft[0], tileNumberBottomLeft[0]);
                    int y = Math.min(tileNumberTopRight[1], tileNumberTopLeft[1]);
                    int y2 = Math.max(tileNumberBottomRight[1], tileNumberBottomLeft[1]);

                    for(int xAux = x; xAux <= x2; xAux++)
                    {
                        for(int yAux = y; yAux <= y2; yAux++)
                        {
                            Integer[] tileNumericGrid = new Integer[3];
                            tileNumericGrid[0] = xAux;
                            tileNumericGrid[1] = yAux;
                            tileNumericGrid[2] = i;

                            // Entries are added level by level, then by column, then by row.
                            // Download order follows this order, and no tile repeats within a
                            // level.
                            mapaTiles.put(mapaTiles.size(), tileNumericGrid);
                        }
                    }
                }
            }
        }
        else if(soloLatitudLongitudCoto != null)
        {
            // A center of exactly (0, 0) is treated as unset and gives an empty map. startDownload
            // already reports failure for that case before calling here.
            if(!(soloLatitudLongitudCoto.getCotoLatitud() == 0 && soloLatitudLongitudCoto.getCotoLongitud() == 0))
            {
                final int[] tileNumber = CustomCachingTileUtilProvider.getTileNumber(soloLatitudLongitudCoto.getCotoLatitud(), soloLatitudLongitudCoto.getCotoLongitud(), 12);
                // Starts the quadtree at the center's zoom-12 tile and goes down to zoom 16, which
                // gives 341 tiles.
                mapaTiles = calculateNumberTilesZoomTiles(mapaTiles, tileNumber[0], tileNumber[1], 12, 16);
            }
        }
        else if(mancha != null)
        {
            // Same bounding-box expansion as the coto branch, but it reads the mancha area instead
            // of the boundary.
            Gson gson = APIManager.getJSONResponse();
            Type typeLinde = new TypeToken<ArrayList<Double[]>>(){}.getType();
            final ArrayList<Double[]> linde = gson.fromJson(mancha.getArea(), typeLinde);

            if (linde != null && !linde.isEmpty())
            {
                double[] topLeft = new double[]{-90, -180};
                double[] topRight = new double[]{-90, 180};
                double[] bottomLeft = new double[]{90, -180};
                double[] bottomRight = new double[]{90, 180};

                for (final Double[] punto : linde)
                {
                    if (punto[0] >= topLeft[0])
                        topLeft[0] = punto[0];

                    if (punto[0] >= topRight[0])
                        topRight[0] = punto[0];

                    if (punto[0] <= bottomLeft[0])
                        bottomLeft[0] = punto[0];

                    if (punto[0] <= bottomRight[0])
                        bottomRight[0] = punto[0];


                    if (punto[1] >= topLeft[1])
                        topLeft[1] = punto[1];

                    if (punto[1] <= topRight[1])
                        topRight[1] = punto[1];

                    if (punto[1] >= bottomLeft[1])
                        bottomLeft[1] = punto[1];

                    if (punto[1] <= bottomRight[1])
                        bottomRight[1] = punto[1];
                }

                for(int i = 12; i <= 18; i++)
                {
                    final int[] tileNumberTopLeft = CustomCachingTileUtilProvider.getTileNumber(topLeft[0], topLeft[1], i);
                    final int[] tileNumberTopRight = CustomCachingTileUtilProvider.getTileNumber(topRight[0], topRight[1], i);
                    final int[] tileNumberBottomLeft = CustomCachingTileUtilProvider.getTileNumber(bottomLeft[0], bottomLeft[1], i);
                    final int[] tileNumberBottomRight = CustomCachingTileUtilProvider.getTileNumber(bottomRight[0], bottomRight[1], i);

                    int x = Math.min(tileNumberTopRight[0], tileNumberBottomRight[0]);
                    int x2 = Math.max(tileNumberTopLeft[0], tileNumberBottomLeft[0]);
                    int y = Math.min(tileNumberTopRight[1], tileNumberTopLeft[1]);
                    int y2 = Math.max(tileNumberBottomRight[1], tileNumberBottomLeft[1]);

                    for(int xAux = x; xAux <= x2; xAux++)
                    {
                        for(int yAux = y; yAux <= y2; yAux++)
                        {
                            Integer[] tileNumericGrid = new Integer[3];
                            tileNumericGrid[0] = xAux;
                            tileNumericGrid[1] = yAux;
                            tileNumericGrid[2] = i;

                            mapaTiles.put(mapaTiles.size(), tileNumericGrid);
                        }
                    }
                }
            }
        }
        return mapaTiles;
    }

    //Metodo que se ejecuta al iniciar el proceso de descarga
    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
        // Runs before doInBackground, so numeroTotalTiles is still 0 here. The max is set to 1 as
        // a placeholder, and onProgressUpdate replaces it once the real count is known.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getResources().getString(R.string.dialog_descargando_esperar_mapa));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if(numeroTotalTiles == 0)
            progressDialog.setMax(1);
        else
            progressDialog.setMax(numeroTotalTiles);

        // The dialog is not shown when the owning Activity is already finishing.
        if(activity == null || !activity.isFinishing())
            progressDialog.show();
    }

    //Metodo para editar los campos de la interfaz durante la ejecución del proceso
    @Override
    public final void onProgressUpdate(final Object... values)
    {
        super.onProgressUpdate();

        if(progressDialog != null)
        {
            // A max of 1 marks the placeholder from onPreExecute. It is replaced the first time an
            // update runs after the tile count is known.
            if(progressDialog.getMax() == 1 && numeroTotalTiles != 0)
                progressDialog.setMax(numeroTotalTiles);

            // A successful finish jumps straight to the full count. This matters because the last
            // tile step publishes no increment before finalizing.
            if(FINISHED && SUCCESS_DOWNLOAD)
                progressDialog.setProgress(numeroTotalTiles);
            else
            {
                // Each non-final tile step publishes once, so the bar advances by one per tile
                // handed on.
                if(STARTED)
                    progressDialog.incrementProgressBy(1);
            }
        }
        // Success additionally posts a system notification. In both branches the listener gets
        // SUCCESS_DOWNLOAD and the dialog is dismissed, unless the Activity is finishing.
        if(FINISHED && !COMPLETION_NOTIFIED)
        {
            COMPLETION_NOTIFIED = true;
            if(SUCCESS_DOWNLOAD)
            {
                pushNotification(context);

                listener.OnDownloadTilesTaskCompleted(SUCCESS_DOWNLOAD);
                if(progressDialog != null && progressDialog.isShowing())
                    if(activity == null || !activity.isFinishing())
                        progressDialog.dismiss();
            }
            else
            {
                listener.OnDownloadTilesTaskCompleted(SUCCESS_DOWNLOAD);
                if(progressDialog != null && progressDialog.isShowing())
                    if(activity == null || !activity.isFinishing())
                        progressDialog.dismiss();
            }
        }
    }

    /**
     * Ends the whole download as failed. The remaining tiles are not scheduled, because no further
     * startDownloadTile call follows.
     */
    private void onError()
    {
        FINISHED = true;
        SUCCESS_DOWNLOAD = false;
        publishProgress();
    }

    /**
     * Called after a tile step returns 1 or 2. At the last position it finalizes; otherwise it
     * publishes progress and schedules the next position with attempt reset to 1. existedTile
     * picks the 1 ms or 500 ms delay for that next step.
     */
    private void onSuccessRequestReceiveData(final Context context, final PerfilCazador perfilCazador, final CustomCachingTileUtilProvider customCachingTileUtilProvider, final TreeMap<Integer, Integer[]> mapaTiles, final int position, final boolean existedTile)
    {
        if(position == (numeroTotalTiles-1))
        {
            if(mapTilesDbHelper != null)
            {
                MapTiles mapTiles = null;
                // When both ids are set, the coto lookup runs second and overwrites the mancha
                // result.
                if(manchaId != 0)
                    mapTiles = mapTilesDbHelper.getMapTilesByManchaId(context, manchaId);
                if(cotoId != 0)
                    mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, cotoId);

                // A new record starts with this run's downloaded count. An existing record
                // accumulates it: 120 stored plus 30 new saves 130 and refreshes lastUpdate.
                if(mapTiles == null)
                {
                    mapTiles = new MapTiles(cotoId, manchaId, true, numeroTilesDownloaded, SharedHelpers.currentTimeMillis());
                    mapTilesDbHelper.saveMapTiles(context, mapTiles);
                }
                else
                {
                    mapTiles.setDownloaded(true);
                    int tiles = mapTiles.getNumeroTiles() + numeroTilesDownloaded;
                    mapTiles.setNumeroTiles(tiles);
                    mapTiles.setLastUpdate(new Date().getTime());
                    mapTilesDbHelper.updateMapTiles(context, mapTiles);
                }
            }

            // When every tile already existed, the profile and API are left untouched and the run
            // still counts as a success.
            if(numeroTilesDownloaded > 0)
            {
                if (controlador.isOnlineAndServerUp(context))
                {
                    // Sends the profile's monthly used tiles and this run's count. The profile is
                    // updated and persisted in both callbacks, so an API failure still ends as
                    // success; it is only recorded in Crashlytics.
                    controlador.getApiManager().updateTilesPerfilCazador(context, perfilCazador.getCazadorId(), perfilCazador.getTilesMensualesUtilizados(), numeroTilesDownloaded, new RespuestaGenericaCallback()
                    {
                        @Override
                        public void onRespuesta(final MensajeGenericoRespuesta mensajeGenericoRespuesta)
                        {
                            perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                            controlador.persistirPerfilCazador(context, perfilCazador);
                            SUCCESS_DOWNLOAD = true;
                            FINISHED = true;
                            publishProgress();
                        }

                        @Override
                        public void onError(final Exception exception)
                        {
                            perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                            controlador.persistirPerfilCazador(context, perfilCazador);
                            SUCCESS_DOWNLOAD = true;
                            FINISHED = true;
                            publishProgress();
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }
                    });
                }
                else
                {
                    // Offline, the same profile update and persistence happen locally without the
                    // API call.
                    perfilCazador.setLimitsReached(context, dataManager, numeroTilesDownloaded);
                    controlador.persistirPerfilCazador(context, perfilCazador);
                    SUCCESS_DOWNLOAD = true;
                    FINISHED = true;
                    publishProgress();
                }
            }
            else
            {
                SUCCESS_DOWNLOAD = true;
                FINISHED = true;
                publishProgress();
            }
        }
        else
        {
            // Progress is published before the next step is scheduled, so the dialog counts this
            // tile even while the next delay runs.
            publishProgress();
            startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, position+1, 1, existedTile);
        }
    }

    /**
     * Runs one tile step after a delay, on a new Handler whose looper comes from
     * SharedHelpers.newLooper. Each step schedules the next one by posting, not by direct
     * recursion, so the stack does not grow with the tile count. position indexes mapaTiles, and
     * attempt counts tries for that position starting at 1.
     */
    private void startDownloadTile(final Context context, final PerfilCazador perfilCazador, final CustomCachingTileUtilProvider customCachingTileUtilProvider, final TreeMap<Integer, Integer[]> mapaTiles, final int position, final int attempt, final boolean existedTile)
    {
        final Handler handler = new Handler(SharedHelpers.newLooper(TAG, 10));
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Also rejects a run with no coto or mancha id. This is checked on every step, not
                // only the first.
                if(perfilCazador == null || cazadorId == 0 || (cotoId == 0 && manchaId == 0))
                {
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("El perfil cazador es null o el cazadorId es 0"));
                    onError();
                    return;
                }
                else if(position < 0 || position > (numeroTotalTiles-1) || attempt > NUMERO_MAXIMO_REINTENTOS)
                {
                    if(attempt > NUMERO_MAXIMO_REINTENTOS)
                    {
                        onError();
                    }
                    else
                    {
                        onError();
                    }
                    return;
                }

                try
                {
                    if(mapaTiles.containsKey(position))
                    {
                        Integer[] tile = mapaTiles.get(position);
                        if (tile != null)
                        {
                            // Return codes, per the inline note: 1 means downloaded, 2 means
                            // already present, anything else is a failure to retry.
                            int result = customCachingTileUtilProvider.checkAndDownloadMapBoxTile(tile[0], tile[1], tile[2]);
                            if(result == 1) //1 downloaded 0 error 2 existed
                            {
                                numeroTilesDownloaded++;
                                onSuccessRequestReceiveData(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, position, false);
                            }
                            else if(result == 2)
                            {
                                onSuccessRequestReceiveData(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, position, true);
                            }
                            else
                            {
                                // Retries the same position after 3500 ms. With a limit of 2, a
                                // tile that fails at attempts 1 and 2 schedules attempt 3, which
                                // then calls onError.
                                startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, position, (attempt+1), existedTile);
                            }
                        }
                        else
                        {
                            onError();
                        }
                    }
                    else
                    {
                        onError();
                    }
                }
                catch(final Exception e)
                {
                    // An exception thrown while fetching a tile is logged and ends the whole
                    // download, without a retry.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    onError();
                }

            }
        }, (attempt == 1 ? (existedTile ? TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_EXISTED_TILE : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_DOWNLOAD_TILE) : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR));
    }

    /**
     * Decides whether a download can start: the monthly tile limit must not be reached, offline
     * mode must be off, and cotoId, or else manchaId, must resolve to stored data. Every refusal
     * sets FINISHED without success and publishes, so the listener learns the result through
     * onProgressUpdate. cotoId takes precedence over manchaId.
     */
    private void startDownload(final Context context)
    {
        if(!(dataManager.getTilesMensualesLimitReached(context)))
        {
            if(!(controlador.isModoOffline()))
            {
                if(cotoId != 0)
                {
                    final Coto coto = dataManager.recuperarCotoFavoritosCazador(context, cotoId);
                    if(coto != null)
                    {
                        // A coto without a boundary falls back to its center point, but only when
                        // the center is not (0, 0).
                        if (coto.getLinde() != null)
                        {
                            mapaTiles = getMapaTiles(coto, null, null);
                            numeroTotalTiles = mapaTiles.size();

                            final CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                            // STARTED must be set before the first step publishes progress, or
                            // onProgressUpdate would not increment the bar.
                            STARTED = true;
                            // Passing existedTile as true makes the first step wait only 1 ms
                            // instead of 500 ms.
                            startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);
                        }
                        else
                        {
                            if(coto.getCotoLatitud() == 0 && coto.getCotoLongitud() == 0)
                            {
                                FINISHED = true;
                                SUCCESS_DOWNLOAD = false;
                                publishProgress();
                            }
                            else
                            {
                                mapaTiles = getMapaTiles(null, coto, null);
                                numeroTotalTiles = mapaTiles.size();

                                final CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                                STARTED = true;
                                startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);
                            }
                        }
                    }
                    else
                    {
                        FINISHED = true;
                        SUCCESS_DOWNLOAD = false;
                        publishProgress();
                    }
                }
                else
                {
                    if(manchaId != 0)
                    {
                        final Mancha mancha = dataManager.recuperarManchaCazador(context, manchaId);
                        if(mancha != null)
                        {
                            mapaTiles = getMapaTiles(null, null, mancha);
                            numeroTotalTiles = mapaTiles.size();

                            final CustomCachingTileUtilProvider customCachingTileUtilProvider = new CustomCachingTileUtilProvider(context, 512, 512);

                            STARTED = true;
                            startDownloadTile(context, perfilCazador, customCachingTileUtilProvider, mapaTiles, 0, 1, true);
                        }
                        else
                        {
                            FINISHED = true;
                            SUCCESS_DOWNLOAD = false;
                            publishProgress();
                        }
                    }
                    else
                    {
                        FINISHED = true;
                        SUCCESS_DOWNLOAD = false;
                        publishProgress();
                    }
                }
            }
            else
            {
                FINISHED = true;
                SUCCESS_DOWNLOAD = false;
                publishProgress();
            }
        }
        else
        {
            FINISHED = true;
            SUCCESS_DOWNLOAD = false;
            publishProgress();
        }
    }

    private void pushNotification(final Context context)
    {
        // The channel id comes from resources, and createNotificationChannel supplies the
        // NotificationManager used to post on it.
        final String CHANNEL_ID = context.getString(R.string.channel_id_notifications_mapas_sin_conexion);

        final Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_descarga_mapa_offline))
                .setShowWhen(false)
                .build();

        final NotificationManager mNotificationManager = NotificacionUtil.createNotificationChannel(context, CHANNEL_ID);
        // A fixed id means a later completion replaces this notification rather than adding a
        // second one.
        mNotificationManager.notify(1234577, notification);
    }
}
