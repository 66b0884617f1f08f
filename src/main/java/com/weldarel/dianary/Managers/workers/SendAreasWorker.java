/*
 * Runs as a WorkManager job that pushes pending mancha boundary changes to the server: boundary
 * deletions, and boundary uploads together with the mancha's markers and photo files. doWork loads
 * the pending current-area rows, and sendRequest schedules one staggered task per delete and per
 * send, each on its own looper. doWork then polls shared atomic flags once a second until a
 * callback ends the run. Each upload walks a four-step chain (boundary, markers without photos,
 * markers with photos, photo files), and the step it reached is stored in a shared cache so a
 * later run resumes there. Per-area outcomes go into an int array, and the last area to finish (or
 * the last delete, when nothing is sent) sets the flags that doWork turns into a WorkManager
 * result and a local broadcast.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.ToSendAreaState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one run. Its fields are filled in doWork and then read by callbacks on other
 * threads, which is why the run flags are atomics.
 */
public class SendAreasWorker extends Worker {

    private static final String TAG = SendAreasWorker.class.getSimpleName();
    /**
     * Evaluates to 1000 * 60 * 5 = 300000; in this class its only use is to derive
     * NUMERO_MAXIMO_LOOPS.
     */
    private static final long DELAY_BETWEEN_RETRIES = 1000 * 60 * 5;
    /**
     * Gap in milliseconds between consecutive scheduled tasks: the task at index i starts i *
     * 10000 ms after scheduling, so the fourth area (i = 3) starts 30 seconds after the first.
     */
    private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000;
    /**
     * Key of the progress value published through setProgressAsync; updateProgress always writes
     * 100 under it.
     */
    public static final String PROGRESS = "PROGRESS";

    private Context context;
    /**
     * Set by doWork only when the worker's context is an Activity, otherwise null.
     */
    private Activity activity;


    /**
     * Cap on doWork's polling iterations. The cast keeps 300000, and each iteration sleeps about
     * one second, so the cap is reached after roughly 300000 seconds of waiting; at that point
     * onErrorStop(true) ends the run with a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = (int)DELAY_BETWEEN_RETRIES;

    /**
     * running guards doWork against a second entry on the same instance. completed, success and
     * retryRequired are written by callbacks on other threads and read by doWork's loop and result
     * mapping.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean success;
    private AtomicBoolean retryRequired;
    /**
     * Counts doWork's polling iterations for comparison with NUMERO_MAXIMO_LOOPS. Only the doWork
     * thread writes it after construction.
     */
    private AtomicInteger numberOfLoops;
    /**
     * Number of temporary photo files last loaded for sending. It is shared by every area, so
     * sendPhotos copies it in the same locked block as the build and checks the response against
     * that copy.
     */
    private AtomicInteger photosSize;
    /**
     * Deletes still waiting for an answer, and whether any of them failed.
     */
    private final AtomicInteger pendingDeletes = new AtomicInteger(0);
    private final AtomicBoolean deleteFailed = new AtomicBoolean(false);

    /**
     * Rows loaded in doWork. Deletes are removed from the first list as the server confirms them.
     * Sends are addressed by index, and the same index selects the area's slot in
     * currentAreasToSendStatus.
     */
    private ArrayList<CurrentArea> currentAreasToDelete;
    private ArrayList<CurrentArea> currentAreasToSend;
    /**
     * Per-mancha ToSendAreaState entries recording the upload step an area reached. A fresh state
     * built from the mancha id serves as the lookup key for get and remove.
     */
    private CacheUtils.ListCache<ToSendAreaState> toSendAreasCache;
    /**
     * Database helpers are fetched lazily with getInstance on first use, and each use checks for
     * null, so a missing helper skips that step instead of throwing.
     */
    private MapPointsDbHelper mapPointsDB;
    private AreaDbHelper areaDB;
    private MarkersDbHelper markersDB;
    private FileMobileDbHelper fileMobileDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private CurrentAreaDbHelper currentAreaDB;

    /**
     * Taken from the Controlador singleton at the start of each doWork.
     */
    private APIManager apiManager;
    private Controlador controlador;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;

    // 0 = pending, 1 = sent OK, 2 = sent KO
    private int[] currentAreasToSendStatus;

    /**
     * Only stores the context and creates the flags. Services and rows are looked up in doWork, so
     * each run sees the login and database state current at that moment.
     */
    public SendAreasWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        photosSize = new AtomicInteger(0);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A second call while a run is active returns failure at once and leaves the active run's
        // state untouched.
        if (running.get()) {
            return Result.failure();
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        // The services are fetched fresh on every run. perfilCazador is loaded here, while each
        // send step calls recuperarPerfilCazador again to get the cazador id.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // completed must be false before the polling loop below, and running true so that a
        // reentrant call is refused.
        completed.set(false);
        running.set(true);
        // When offline or the server is down, the run completes at once with retryRequired set, so
        // WorkManager reschedules it using the backoff set in getOneTimeWorkRequest.
        if (controlador.isOnlineAndServerUp(context)) {
            updateProgress();
            currentAreaDB = CurrentAreaDbHelper.getInstance(context);
            if (currentAreaDB != null) {
                currentAreasToDelete = currentAreaDB.getCurrentAreasToDelete(context);
                currentAreasToSend = currentAreaDB.getCurrentAreasToSend(context);
                // Nothing to delete and nothing to send counts as a successful run, with no
                // network calls.
                if ((currentAreasToDelete == null || currentAreasToDelete.size() <= 0) &&
                        (currentAreasToSend == null || currentAreasToSend.size() <= 0)) {

                    success.set(true);
                    retryRequired.set(false);
                    completed.set(true);
                } else {
                    // The cache comes from the Controlador singleton, so a later run reads the
                    // same step states written by this one.
                    toSendAreasCache = controlador.cacheUtils.cacheToSendAreaStates;
                    // One slot per area to send, all starting at 0 (pending). An empty send list
                    // gives a zero-length array, which is how deleteFinished knows that the
                    // deletes alone end the run.
                    currentAreasToSendStatus = new int[currentAreasToSend.size()];
                    // pendingDeletes and deleteFailed must be reset before sendRequest schedules
                    // the deletes, because their callbacks decrement and set them.
                    pendingDeletes.set(currentAreasToDelete != null ? currentAreasToDelete.size() : 0);
                    deleteFailed.set(false);
                    // sendRequest only schedules work on other loopers (or starts a re-login) and
                    // returns at once. Results arrive through callbacks that eventually set
                    // completed.
                    sendRequest();

                    try {
                        // Polls once a second until a callback sets completed or WorkManager stops
                        // the worker.
                        while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                            // Hitting the cap sets completed through onErrorStop, so the loop
                            // exits on its next check after one more sleep.
                            if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                onErrorStop(true);
                            }
                            updateProgress();
                            // The get-then-set is not atomic, but no other thread writes this
                            // counter.
                            numberOfLoops.set(numberOfLoops.get() + 1);
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt is recorded and leaves completed false, so the run takes
                        // the not-completed path below.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        success.set(false);
                        retryRequired.set(false);
                        completed.set(false);
                    }
                }
            } else {
                success.set(false);
                retryRequired.set(false);
                completed.set(false);
            }
        } else {
            success.set(false);
            retryRequired.set(true);
            completed.set(true);
        }

        // Result mapping: completed and success give success; completed with retryRequired gives
        // retry (offline among them); completed without it gives failure; not completed (no
        // database helper, interrupted, stopped) gives success (a stopped run's result is not
        // used). The finish broadcast is sent on every path.
        if (completed.get() && success.get()) {
            // Progress is published once more before the success broadcast.
            updateProgress();

            // Both branches send the same action through LocalBroadcastManager. The
            // SCHEDULE_WORKER_SEND_SUCCESS extra carries the success flag, so receivers can tell
            // the outcomes apart.
            Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
            intent.putExtra("SEND_AREAS_WORKER_FINISHED", true);
            intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // running is cleared before each return so the instance accepts a new doWork call.
            running.set(false);
            return Result.success();
        } else {
            Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
            intent.putExtra("SEND_AREAS_WORKER_FINISHED", true);
            intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            running.set(false);
            if (completed.get()) {
                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            } else {
                return Result.success();
            }
        }
    }

    /**
     * Builds the request that callers enqueue. WorkManager starts it only with a connected
     * network. A Result.retry is rescheduled with linear backoff whose base is 1000 * 60 * 60 * 5
     * = 18000000 ms (five hours), and the delay grows by that amount on each further attempt. The
     * SEND_AREAS tag lets callers observe or cancel these requests by tag.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        // The input data is empty: the worker reads everything it needs from the database helpers
        // and the Controlador.
        Data.Builder inputDataBuilder = new Data.Builder();

        return new OneTimeWorkRequest.Builder(SendAreasWorker.class)
                .addTag("SEND_AREAS")
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        1000L * 60 * 60 * 5, TimeUnit.MILLISECONDS
                )
                .setInputData(inputDataBuilder.build())
                .setConstraints(constraintsBuilder.build())
                .build();
    }

    /**
     * Marks the run as finished and successful; doWork's loop sees completed on its next check.
     */
    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Ends the run as failed. retry decides between Result.retry and Result.failure when doWork
     * maps the flags.
     */
    private void onErrorStop(boolean retry) {
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * Counts one delete as answered. When nothing is to be sent, the last one ends the run.
     */
    private void deleteFinished(boolean ok) {
        if (!ok) {
            deleteFailed.set(true);
        }
        // decrementAndGet counts each answer exactly once, even when callbacks arrive on different
        // threads. Example with two deletes and nothing to send: the first answer leaves 1 pending
        // and does nothing, and the second brings the count to 0 and ends the run, with a retry if
        // either delete failed. When there are areas to send, delete answers never end the run.
        if (pendingDeletes.decrementAndGet() <= 0 && currentAreasToSendStatus.length == 0) {
            if (deleteFailed.get()) {
                onErrorStop(true);
            } else {
                finishWorkerOnSuccess();
            }
        }
    }

    /**
     * Always reports 100, published through setProgressAsync for anyone observing this work's
     * progress.
     */
    private void updateProgress() {
        Data progress = new Data.Builder().putInt(PROGRESS, 100).build();

        setProgressAsync(progress);
    }

    /**
     * Removes what this worker sent: the local markers of the area's mancha and their temporary
     * files (the coto's own markers are left for the workers that send them), then the current-area row
     * with type 2. Runs only after the area has been fully sent.
     */
    public void cleanDB(int position) {
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();

        if (markersDB == null) {
            markersDB = MarkersDbHelper.getInstance(context);
        }
        if (fileMobileTempDB == null) {
            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        }
        if (markersDB != null) {
            // For each marker, its temporary files are removed first, matched by coto id and by
            // both the local markerId and the server marcadorId, and then the marker row itself is
            // removed.
            for (Marker marker : markersDB.getMarkersByManchaId(context, manchaId)) {
                if (fileMobileTempDB != null) {
                    fileMobileTempDB.cleanFileMobilesTempByCotoIdAndMarkerId(context, cotoId, marker.getMarkerId(), marker.getMarcadorId());
                }
                markersDB.removeMarkerByMarkerId(context, marker.getMarkerId());
            }
        }

        if (currentAreaDB == null) {
            currentAreaDB = CurrentAreaDbHelper.getInstance(context);
        }
        if (currentAreaDB != null) {
            // Only the row of type 2 for this mancha is removed; rows of other types for the same
            // mancha stay.
            currentAreaDB.removeCurrentArea(context, manchaId, 2);
        }
    }


    /**
     * Returns the mancha's boundary as [latitude, longitude] pairs, in the order set by Area's
     * natural ordering through Collections.sort. The result is empty, never null, when the helper
     * is missing or the mancha has no points, and callers treat an empty list as having no
     * boundary.
     */
    private ArrayList<double[]> getLimiteAreaJSON(long manchaId) {
        ArrayList<double[]> areaCoord = new ArrayList<>();

        if (areaDB == null) {
            areaDB = AreaDbHelper.getInstance(context);
        }

        ArrayList<Area> areas = null;
        if (areaDB != null) {
            areas = areaDB.getAreas(context, manchaId);
        }

        if (areas != null ) {
            if (!areas.isEmpty()) {
                Collections.sort(areas);
                double lat;
                double lng;
                if (areas.size() > 0) {
                    for (Area area : areas) {
                        lat = area.getLatitude();
                        lng = area.getLongitude();
                        areaCoord.add(new double[]{lat, lng});
                    }
                }
            }
        }

        return areaCoord;
    }


    /**
     * Maps each marker the database returns as having photos for this mancha into the multimedia
     * JSON. It carries both the local markerId and the server marcadorId so that the server's
     * answer can be matched back to local rows.
     */
    private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int position, ToSendAreaState toSendAreaState) {
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();

        ArrayList<MarcadorMultimediaJSON> marcadorMultimediaList = new ArrayList<>();

        MarcadorMultimediaJSON marcadorMultimediaJSON;

        if (markersDB == null) {
            markersDB = MarkersDbHelper.getInstance(context);
        }

        if (markersDB != null) {
            List<Marker> markersList = markersDB.getMarkersByManchaIdWithPhotos(context, manchaId);

            if (markersList != null && !markersList.isEmpty()) {
                for (Marker marker : markersList) {
                    marcadorMultimediaJSON = new MarcadorMultimediaJSON();

                    marcadorMultimediaJSON.setAltitud((float) marker.getAltitude());
                    marcadorMultimediaJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorMultimediaJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorMultimediaJSON.setObservaciones(marker.getDescription());
                    marcadorMultimediaJSON.setManchaId(marker.getManchaId());
                    marcadorMultimediaJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    // marker.getTime() is passed to Date(long), which takes milliseconds since the
                    // epoch.
                    marcadorMultimediaJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    // realimentado is sent as false for every marker built here.
                    marcadorMultimediaJSON.setRealimentado(false);
                    marcadorMultimediaJSON.setDesactivado(marker.isDesactivado());
                    marcadorMultimediaJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorMultimediaJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorMultimediaJSON.setSharableCode(marker.isSharableCode());
                    marcadorMultimediaJSON.setFavorito(marker.isFavorito());
                    marcadorMultimediaJSON.setMarkerId(marker.getMarkerId());
                    marcadorMultimediaJSON.setMarcadorId(marker.getMarcadorId());

                    marcadorMultimediaList.add(marcadorMultimediaJSON);
                }
            }
        }

        return marcadorMultimediaList;
    }

    /**
     * Builds the JSON for the mancha's markers that have no temporary photo for this coto, and as
     * a side effect saves hasPhotos true for each marker that does have one. Example: with markers
     * A and B and one temporary file carrying B's markerId, the result holds only A, and B is
     * saved with hasPhotos true.
     */
    private List<MarcadorJSON> buildMarkersWithoutPhoto(int position) {
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();

        ArrayList<MarcadorJSON> marcadorJSONList = new ArrayList<>();

        MarcadorJSON marcadorJSON;

        if (markersDB == null) {
            markersDB = MarkersDbHelper.getInstance(context);
        }

        if (fileMobileTempDB == null) {
            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        }

        if (fileMobileTempDB != null && markersDB != null) {
            // The false flag selects one set of the coto's temporary files; buildFileMobilesTemp
            // asks for the set selected by true.
            ArrayList<FileMobileTemp> fileMobileTempList = fileMobileTempDB.getFilesMobileTempByCotoId(context, false, cotoId);
            ArrayList<Marker> markersList = markersDB.getMarkersByManchaId(context, manchaId);

            if (markersList != null && markersList.size() > 0) {
                for (Marker marker : markersList) {
                    marcadorJSON = new MarcadorJSON();

                    // Unlike the multimedia JSON, the local markerId goes in as
                    // marcadorIdGenerated, and manchaId comes from the current-area row instead of
                    // from the marker.
                    marcadorJSON.setMarcadorIdGenerated(marker.getMarkerId());

                    marcadorJSON.setAltitud((float) marker.getAltitude());
                    marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorJSON.setObservaciones(marker.getDescription());
                    marcadorJSON.setManchaId(manchaId);
                    marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    marcadorJSON.setRealimentado(false);
                    marcadorJSON.setDesactivado(marker.isDesactivado());
                    marcadorJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorJSON.setSharableCode(marker.isSharableCode());
                    marcadorJSON.setFavorito(marker.isFavorito());

                    boolean hasPhotos = false;

                    // The scan stops at the first temporary file belonging to this marker, because
                    // one match is enough to leave the marker out.
                    if (fileMobileTempList != null && !fileMobileTempList.isEmpty()) {
                        for (FileMobileTemp fileMobileTemp : fileMobileTempList) {
                            if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                                hasPhotos = true;
                                markersDB.updateHasPhotosMarker(context, marker.getMarkerId(), hasPhotos);
                                break;
                            }
                        }
                    }


                    if (!hasPhotos) {
                        marcadorJSONList.add(marcadorJSON);
                    }
                }
            }
        }

        return marcadorJSONList;
    }

    /**
     * Loads the temporary files for the whole coto, not only for the mancha, stores their count in
     * photosSize and returns them serialized with the request Gson. sendPhotos calls it inside a
     * lock so that the count it reads back belongs to this JSON.
     */
    private String buildFileMobilesTemp(int position, long cotoId) {
        if (fileMobileTempDB == null) {
            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        }

        ArrayList<FileMobileTemp> fileMobilesTempList = new ArrayList<>();
        if (fileMobileTempDB != null) {
            fileMobilesTempList = fileMobileTempDB.getFilesMobileTempByCotoId(context, true, cotoId);
        }

        photosSize.set(fileMobilesTempList.size());

        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        return gson.toJson(fileMobilesTempList);
    }

    /**
     * Schedules all the work for the run. When offline, every area is marked failed and the run
     * ends with a retry. When logged in, the tasks are scheduled at once. When logged out with
     * remember-me on, a re-login runs first and its success schedules the same tasks. A failed
     * re-login, or remember-me being off, marks every area failed and ends the run without a
     * retry.
     */
    private void sendRequest() {
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                if ((currentAreasToDelete != null && currentAreasToDelete.size() > 0)
                        || (currentAreasToSend != null && currentAreasToSend.size() > 0)) {

                    if (currentAreasToDelete != null) {
                        for (int i = 0; i < currentAreasToDelete.size(); i++) {
                            final int index = i;
                            // Each task gets its own looper and quits it after running, so the
                            // 10-second stagger comes from that looper's delayed post: delete i
                            // starts after i * 10000 ms.
                            Looper looper = SharedHelpers.newLooper("SendAreasWorkerDeleteLoop", 10);
                            Handler taskHandler = new Handler(looper);
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    // batch is read when the task runs, from the size the list has
                                    // at that moment.
                                    boolean batch = currentAreasToDelete.size() > 1;
                                    deleteArea(index, batch);
                                    looper.quitSafely();
                                }
                            };
                            if (i != 0) {
                                taskHandler.postDelayed(task, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                            } else {
                                taskHandler.post(task);
                            }
                        }
                    }

                    // Sends have their own timeline starting at 0, so send 0 starts at the same
                    // time as delete 0.
                    if (currentAreasToSend != null) {
                        for (int i = 0; i < currentAreasToSend.size(); i++) {
                            final int index = i;
                            Looper looper = SharedHelpers.newLooper("SendAreasWorkerSendLoop", 10);
                            Handler taskHandler = new Handler(looper);
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    sendArea(index);
                                    looper.quitSafely();
                                }
                            };
                            if (i != 0) {
                                taskHandler.postDelayed(task, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                            } else {
                                taskHandler.post(task);
                            }
                        }
                    }
                } else {
                    // Having nothing to do ends the run without a retry.
                    onErrorStop(false);
                }
            } else {
                if (dataManager.rememberMeActivado(context)) {
                    // reLogin answers asynchronously, and doWork's polling loop keeps waiting in
                    // the meantime.
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // On success, the session is persisted and the login date updated
                            // before any request is scheduled.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());
                            if ((currentAreasToDelete != null && currentAreasToDelete.size() > 0)
                                    || (currentAreasToSend != null && currentAreasToSend.size() > 0)) {

                                if (currentAreasToDelete != null) {
                                    for (int i = 0; i < currentAreasToDelete.size(); i++) {
                                        final int index = i;
                                        Looper looper = SharedHelpers.newLooper("SendAreasWorkerDeleteLoop", 10);
                                        Handler taskHandler = new Handler(looper);
                                        Runnable task = new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean batch = currentAreasToDelete.size() > 1;
                                                deleteArea(index, batch);
                                                looper.quitSafely();
                                            }
                                        };
                                        if (i != 0) {
                                            taskHandler.postDelayed(task, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                        } else {
                                            taskHandler.post(task);
                                        }
                                    }
                                }

                                if (currentAreasToSend != null) {
                                    for (int i = 0; i < currentAreasToSend.size(); i++) {
                                        final int index = i;
                                        Looper looper = SharedHelpers.newLooper("SendAreasWorkerSendLoop", 10);
                                        Handler taskHandler = new Handler(looper);
                                        Runnable task = new Runnable() {
                                            @Override
                                            public void run() {
                                                sendArea(index);
                                                looper.quitSafely();
                                            }
                                        };
                                        if (i != 0) {
                                            taskHandler.postDelayed(task, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                        } else {
                                            taskHandler.post(task);
                                        }
                                    }
                                }
                            } else {
                                onErrorStop(false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // The sentinel position marks every area failed but does not end the
                            // run, so onErrorStop follows it here and in the two branches below.
                            sentKOCallback(e, -1230242);
                            onErrorStop(false);
                        }
                    });
                } else {
                    sentKOCallback(new Exception("Remember me disabled."), -1230242);
                    onErrorStop(false);
                }
            }
        } else {
            sentKOCallback(new Exception("Modo offline."), -1230242);
            onErrorStop(true);
        }
    }

    /**
     * Runs one area's upload on a fresh looper. It reads the stored step from the cache and
     * resumes the chain there. An area with no stored state gets a new one at step 0, which is
     * added to the cache before the boundary is sent.
     */
    private void sendArea(int position) {

        Looper looper = SharedHelpers.newLooper("SendAreasWorkerSend", 10);
        Handler taskHandler = new Handler(looper);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                long manchaId = currentAreasToSend.get(position).getManchaId();
                long cotoId = currentAreasToSend.get(position).getCotoId();

                ToSendAreaState toSendAreaState = new ToSendAreaState(currentAreasToSend.get(position).getManchaId());
                toSendAreaState = toSendAreasCache.get(context, toSendAreaState);

                // The result is dropped; the call is made for its side effect of flagging, in the
                // database, the markers that have temporary photos.
                buildMarkersWithoutPhoto(position);

                // State: 0 nothing sent, 1 area sent, 2 markers without photos sent, 3 markers with photos sent
                if (toSendAreaState == null) {
                    toSendAreaState = new ToSendAreaState(manchaId);
                    toSendAreaState.setState(0);
                    toSendAreasCache.add(context, toSendAreaState);
                    sendArea(position, toSendAreaState);
                } else {
                    // Each step calls the next one on success, so resuming at step 2 sends the
                    // markers with photos and then the photo files.
                    if (toSendAreaState.getState() == 0) {
                        sendArea(position, toSendAreaState);
                    } else if (toSendAreaState.getState() == 1) {
                        sendMarkersWithoutPhotos(position, toSendAreaState);
                    } else if (toSendAreaState.getState() == 2) {
                        sendMarkersWithPhotos(position, toSendAreaState);
                    } else if (toSendAreaState.getState() == 3) {
                        sendPhotos(position, toSendAreaState, cotoId);
                    }
                }
                looper.quitSafely();
            }
        });
    }

    /**
     * Step 0 sends the boundary. On status 0 it stores step 1 before moving on, so a later run
     * skips the boundary. Any other status, or a transport error, marks the area failed.
     */
    private void sendArea(int position, ToSendAreaState toSendAreaState) {
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();
        ArrayList<double[]> limiteAreaJSON = getLimiteAreaJSON(manchaId);
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        if (limiteAreaJSON != null && !limiteAreaJSON.isEmpty()) {
            controlador.getApiManager().sendLimiteMancha(context,
                    dataManager.recuperarPerfilCazador(context).getCazadorId(),
                    manchaId, limiteAreaJSON, new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception e) {
                            sentKOCallback(e, position);
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            int status = respuesta.getStatus();
                            if (status == 0) {
                                toSendAreaState.setState(1);
                                toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);
                                sendMarkersWithoutPhotos(position, toSendAreaState);
                            } else {
                                Exception ex = new Exception("Bad status from server: " + respuesta.getStatus());
                                sentKOCallback(ex, position);
                            }
                        }
                    });
        } else {
            // An area without boundary points is recorded to Crashlytics but still advances to
            // step 1 and its markers.
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Limite area is null"));
            toSendAreaState.setState(1);
            toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);
            sendMarkersWithoutPhotos(position, toSendAreaState);
        }
    }

    /**
     * Step 3 uploads the coto's temporary files. Having no files counts as the area being sent.
     * The answer is accepted only when it has one entry per file sent and none failed, except that
     * any storage-limit entry ends the area as sent regardless of the rest.
     */
    private void sendPhotos(int position, ToSendAreaState toSendAreaState, long cotoId) {
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        final String json;
        final int expectedPhotos;
        // The lock stops another area's thread from overwriting photosSize between the build and
        // the read.
        synchronized (this) {
            json = buildFileMobilesTemp(position, cotoId);
            expectedPhotos = photosSize.get();
        }
        if (expectedPhotos <= 0) {
            sentOKCallback("No hay fotos que enviar...", position, false);
        } else {
            apiManager.sendFileMobilesMarcador(context,
                    dataManager.recuperarPerfilCazador(context).getCazadorId(),
                    cotoId, json, new UploadDocumentacionesCallback() {
                        @Override
                        public void onError(Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            sentKOCallback(e, position);
                        }

                        @Override
                        public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuesta) {

                            boolean ok = true;
                            boolean limit = false;

                            for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : respuesta) {
                                // Code 500 is the answer this code handles as a stored file. With
                                // a nonzero multimediaId, the temporary row is copied into a saved
                                // FileMobile carrying that id, and in either case the temporary
                                // row is then deleted.
                                if (uploadDocumentacionRespuesta.getResponse() == 500) {
                                    if (fileMobileTempDB == null) {
                                        fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                                    }

                                    FileMobileTemp fileMobileTemp = null;
                                    if (fileMobileTempDB != null) {
                                        fileMobileTemp = fileMobileTempDB.getFileMobileTempById(context, true, uploadDocumentacionRespuesta.getFileMobileTempId());
                                    }

                                    if (fileMobileTemp != null) {
                                        if (fileMobileDB == null) {
                                            fileMobileDB = FileMobileDbHelper.getInstance(context);
                                        }

                                        if (uploadDocumentacionRespuesta.getMultimediaId() != 0 && fileMobileDB != null) {
                                            FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                                            fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());

                                            fileMobileDB.saveFileMobile(context, fileMobile);
                                        }

                                        if (fileMobileTempDB == null) {
                                            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                                        }

                                        if (fileMobileTempDB != null) {
                                            fileMobileTempDB.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                        }
                                    }
                                } else if (uploadDocumentacionRespuesta.getResponse() == 601) {
                                    // Code 601 sets the multimedia-limit flag in DataManager. Any
                                    // other code marks the answer as not ok.
                                    limit = true;
                                    dataManager.setMultimediaLimitReached(context, true);

                                    SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
                                } else {
                                    ok = false;
                                }
                            }

                            // Example with 4 files sent: 4 entries all with code 500 end the area
                            // as sent; 4 entries with one other code fail it; 3 entries fail it;
                            // any entry with code 601 ends it as sent with the limit flag set.
                            if (limit) {
                                sentOKCallback("Límite de almacenamiento de fotos alcanzado.", position, limit);
                            } else if (respuesta.size() == expectedPhotos) {
                                if (ok) {
                                    sentOKCallback("Respuesta fotos: " + gson.toJson(respuesta), position, false);
                                } else {
                                    Exception ex = new Exception("Ha habido algún problema mandando las fotos.");
                                    sentKOCallback(ex, position);
                                }
                            } else {
                                Exception ex = new Exception("El servidor no ha recibido todas las fotos.");
                                sentKOCallback(ex, position);
                            }
                        }
                    });
        }
    }

    /**
     * Step 1 sends all markers without photos in one request. An empty list moves straight to step
     * 2. Status 0 stores step 2 and continues, and any other status or a transport error fails the
     * area.
     */
    private void sendMarkersWithoutPhotos(int position, ToSendAreaState toSendAreaState) {
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();

        List<MarcadorJSON> marcadorJSONList = buildMarkersWithoutPhoto(position);
        if (marcadorJSONList.size() <= 0) {
            toSendAreaState.setState(2);
            toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);
            sendMarkersWithPhotos(position, toSendAreaState);
        } else {
            apiManager.sendMarkersCoto(context,
                    dataManager.recuperarPerfilCazador(context).getCazadorId(),
                    cotoId, gson.toJson(marcadorJSONList), new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception e) {
                            // A transport error here marks the area as failed, as in the other steps.
                            sentKOCallback(e, position);
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            int status = respuesta.getStatus();
                            if (status == 0) {
                                toSendAreaState.setState(2);
                                toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);
                                sendMarkersWithPhotos(position, toSendAreaState);
                            } else {
                                Exception ex = new Exception("Bad status from server: " + respuesta.getStatus());
                                sentKOCallback(ex, position);
                            }
                        }
                    });
        }
    }

    /**
     * Step 2 sends the markers with photos. For each entry the server accepts, it stores the
     * returned marcadorId in the cached state, the marker row and that marker's temporary files,
     * so the photo upload refers to the server id. The answer must have exactly one entry per
     * marker sent.
     */
    private void sendMarkersWithPhotos(int position, ToSendAreaState toSendAreaState) {
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        long manchaId = currentAreasToSend.get(position).getManchaId();
        long cotoId = currentAreasToSend.get(position).getCotoId();

        List<MarcadorMultimediaJSON> marcadorMultimediaJSONList = buildMarkersWithPhoto(position, toSendAreaState);
        final int count = marcadorMultimediaJSONList.size();
        // With no markers with photos, it goes straight to the photos without storing step 3.
        if (count <= 0) {
            sendPhotos(position, toSendAreaState, cotoId);
        } else {
            apiManager.sendMarkerPhotosCoto(context,
                    dataManager.recuperarPerfilCazador(context).getCazadorId(),
                    cotoId, gson.toJson(marcadorMultimediaJSONList), new RespuestaMarcadorFotosCallback() {
                        @Override
                        public void onError(Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Exception ex = new Exception("El servidor no ha recibido todos los marcadores.");
                            sentKOCallback(ex, position);
                        }

                        @Override
                        public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuesta) {
                            int size = respuesta.size();
                            if (size == count) {
                                boolean ok = true;
                                long marcadorId = 0;
                                for (RespuestaMarcadorFotosJSON rta : respuesta) {
                                    if (rta.getStatus() == 0) {
                                        marcadorId = rta.getMarcadorId();

                                        // An entry with status 0 but a marcadorId of 0 is accepted
                                        // without any update.
                                        if (marcadorId != 0) {
                                            toSendAreaState.setMarcadorId(rta.getMarkerId(), marcadorId);
                                            toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);

                                            if (markersDB == null) {
                                                markersDB = MarkersDbHelper.getInstance(context);
                                            }

                                            if (markersDB != null) {
                                                markersDB.updateMarcadorIdMarker(context, rta.getMarkerId(), marcadorId);
                                            }

                                            if (fileMobileTempDB == null) {
                                                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                                            }

                                            if (fileMobileTempDB != null) {
                                                fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(context, rta.getMarkerId(), marcadorId);
                                            }
                                        }
                                    } else {
                                        ok = false;
                                    }
                                }

                                // Example: 3 markers sent with 3 entries all at status 0 store
                                // step 3 and upload the photos. A single nonzero status, or only 2
                                // entries, fails the area, and ids already saved from that answer
                                // stay saved.
                                if (ok) {
                                    toSendAreaState.setState(3);
                                    toSendAreasCache.modify(context, toSendAreaState, toSendAreaState);
                                    sendPhotos(position, toSendAreaState, cotoId);
                                } else {
                                    Exception ex = new Exception("El servidor no ha recibido todos los marcadores.");
                                    sentKOCallback(ex, position);
                                }
                            } else {
                                Exception ex = new Exception("El servidor no ha recibido todos los marcadores.");
                                sentKOCallback(ex, position);
                            }
                        }
                    });
        }
    }

    /**
     * Records the failure and marks the area (or all areas for the shared code) as 2. An
     * authentication or security error also marks the login as invalid. A failure for every area
     * leaves the end of the run to its caller; one area's failure ends it, asking for a retry, once
     * no area is pending, as sentOKCallback does.
     */
    private void sentKOCallback(Exception e, int position) {
        FirebaseCrashlytics.getInstance().recordException(e);
        // Both exception types call loggedIncorrectly on the API manager before the area status is
        // marked.
        if (e instanceof AuthenticationException) {
            apiManager.loggedIncorrectly(context);
        } else if (e instanceof SecurityException) {
            apiManager.loggedIncorrectly(context);
        }
        // -1230242 marks a failure that affects every area
        if (position == -1230242) {
            // The sentinel only marks the slots; the caller must end the run itself, as every
            // caller in sendRequest does with onErrorStop.
            for (int i = 0; i < currentAreasToSendStatus.length; i++) {
                currentAreasToSendStatus[i] = 2;
            }
        } else {
            currentAreasToSendStatus[position] = 2;
            // The last pending area failing ends the run with a retry, as sentOKCallback does.
            boolean sync = true;
            // Example: [1,2] after this call ends the run with a retry, while [2,0] waits for the
            // pending area.
            for (int status : currentAreasToSendStatus) {
                if (status == 0) {
                    sync = false;
                }
            }
            if (sync) {
                onErrorStop(true);
            }
        }
    }

    /**
     * Ends one area as sent. It marks the area's slot 1, removes its markers and temporary files,
     * drops its cached step so a later upload of the mancha starts at step 0, copies the boundary
     * into the cached mancha and clears the local boundary points. Then it checks whether the
     * whole run is over.
     */
    private void sentOKCallback(String message, int position, boolean limitMultimediaReached) {
        if (limitMultimediaReached) {
            SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
        }

        currentAreasToSendStatus[position] = 1;
        cleanDB(position);

        ToSendAreaState toSendAreaState = new ToSendAreaState(currentAreasToSend.get(position).getManchaId());
        toSendAreasCache.remove(context, toSendAreaState);

        // The boundary must be read here, before cleanAreaPoints below clears the points it is
        // built from.
        ArrayList<double[]> limiteAreaJSON = getLimiteAreaJSON(currentAreasToSend.get(position).getManchaId());
        Mancha mancha = dataManager.recuperarManchaCazador(context, currentAreasToSend.get(position).getManchaId());
        if (mancha != null && limiteAreaJSON != null && !limiteAreaJSON.isEmpty()) {
            mancha.setAddArea(true);
            mancha.setHasArea(true);
            mancha.setArea(APIManager.getJSONRequest().toJson(limiteAreaJSON));
            controlador.cacheUtils.cacheManchasCazador.modify(context, mancha, mancha);
        }

        if (areaDB == null) {
            areaDB = AreaDbHelper.getInstance(context);
        }
        if (areaDB != null) {
            areaDB.cleanAreaPoints(context, currentAreasToSend.get(position).getManchaId());
        }

        // all means no area failed, and sync means none is still pending. Example: [1,1] posts the
        // saved notification and ends with success, [1,2] ends with a retry, and [1,0] waits for
        // the other area.
        boolean all;
        boolean sync;
        all = true;
        sync = true;
        for (int status : currentAreasToSendStatus) {
            if (status == 2) {
                all = false;
            }
            if (status == 0) {
                sync = false;
            }
        }

        if (all && sync) {
            // A single area gets the notification naming its mancha (or the generic title when the
            // mancha is not found); several areas get the plural one.
            if (currentAreasToSendStatus.length == 1) {
                if (mancha != null) {
                    pushNotificationSaveLimite(mancha.getNombre());
                } else {
                    pushNotificationSaveLimite(null);
                }
            } else {
                pushNotificationSaveLimites();
            }
            finishWorkerOnSuccess();
        } else {
            if (sync) {
                onErrorStop(true);
            }
        }
    }

    /**
     * Deletes one mancha's boundary on the server. On status 0 it clears local points, map points,
     * the type 4 current-area row and the cached mancha's area. When nothing is to be sent, the
     * last delete to answer ends the run.
     */
    private void deleteArea(int position, boolean batch) {
        Looper looper = SharedHelpers.newLooper("SendAreasWorkerDelete", 10);
        Handler taskHandler = new Handler(looper);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                long manchaId = currentAreasToDelete.get(position).getManchaId();
                long cotoId = currentAreasToDelete.get(position).getCotoId();

                APIManager.getJSONRequest();
                APIManager.getJSONResponse();

                controlador.getApiManager().deleteLimiteMancha(context,
                        dataManager.recuperarPerfilCazador(context).getCazadorId(),
                        manchaId, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                deleteFinished(false);
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {

                                int status = respuesta.getStatus();
                                if (status == 0) {
                                    if (areaDB == null) {
                                        areaDB = AreaDbHelper.getInstance(context);
                                    }
                                    if (areaDB != null) {
                                        areaDB.cleanAreaPoints(context, manchaId);
                                    }

                                    if (mapPointsDB == null) {
                                        mapPointsDB = MapPointsDbHelper.getInstance(context);
                                    }
                                    if (mapPointsDB != null) {
                                        mapPointsDB.removeMapPointsByCotoId(context, cotoId, manchaId, 0, 0, false, true, false);
                                    }

                                    if (currentAreaDB == null) {
                                        currentAreaDB = CurrentAreaDbHelper.getInstance(context);
                                    }
                                    if (currentAreaDB != null) {
                                        // The matching entry is removed from currentAreasToDelete
                                        // using CurrentArea's equality, so the list's size counts
                                        // the deletes not yet confirmed.
                                        CurrentArea currentArea = currentAreaDB.getCurrentArea(context, manchaId, 4);
                                        if (currentArea != null) {
                                            if (currentAreasToDelete != null) {
                                                currentAreasToDelete.remove(currentArea);
                                            }
                                            currentAreaDB.removeCurrentArea(context, manchaId, 4);
                                        }
                                    }

                                    Mancha mancha = dataManager.recuperarManchaCazador(context, manchaId);
                                    if (mancha != null) {
                                        mancha.setAddArea(true);
                                        mancha.setHasArea(false);
                                        mancha.setArea(null);
                                        controlador.cacheUtils.cacheManchasCazador.modify(context, mancha, mancha);
                                    }


                                    // The plural notification is posted only for a batch whose
                                    // list has just been emptied. A non-batch delete gets the
                                    // notification for its mancha, or the generic title when the
                                    // name is unknown.
                                    if (batch && currentAreasToDelete != null && currentAreasToDelete.size() == 0) {
                                        pushNotificationDeleteLimites();
                                    } else if (!batch) {
                                        if (mancha != null && mancha.getNombre() != null) {
                                            pushNotificationDeleteLimite(mancha.getNombre());
                                        } else {
                                            pushNotificationDeleteLimite(null);
                                        }
                                    }
                                    // This is counted only after local cleanup and the
                                    // notification, so the run can end only once this delete's
                                    // local changes are done.
                                    deleteFinished(true);
                                } else {
                                    SharedHelpers.recordNonFatal("No se ha podido eliminar el límite de una mancha", FirebaseCrashlytics.getInstance());
                                    deleteFinished(false);
                                }
                            }
                        });
                looper.quitSafely();
            }
        });
    }

    /**
     * Posts the saved notification when the user allows notifications, using the title with the
     * mancha's name when one is given and the generic title otherwise.
     */
    private void pushNotificationSaveLimite(String manchaName) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabledNotification = notificationManagerCompat.areNotificationsEnabled();
        if (enabledNotification) {

            String title;
            if (manchaName != null) {
                title = context.getResources().getString(R.string.sent_notification_title_limite_area_mancha_saved, manchaName);
            } else {
                title = context.getResources().getString(R.string.sent_notification_title_limite_area_saved);
            }
            String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelDescription = context.getString(R.string.channel_name_notifications_lindes_en_curso);
            Notification notification =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.logo_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(title)
                            .setShowWhen(false)
                            .setOnlyAlertOnce(true)
                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                            .build();

            // All four notification methods in this class use this same id and channel.
            int id = 1234569;
            NotificacionUtil.createNotificationChannel(context, channelId).notify(id, notification);
        }
    }

    /**
     * Same as pushNotificationSaveLimite, but with the plural title used when several areas were
     * saved.
     */
    private void pushNotificationSaveLimites() {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabledNotification = notificationManagerCompat.areNotificationsEnabled();
        if (enabledNotification) {
            String title = context.getResources().getString(R.string.sent_notification_title_limites_area_saved);
            String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelDescription = context.getString(R.string.channel_name_notifications_lindes_en_curso);
            Notification notification =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.logo_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(title)
                            .setShowWhen(false)
                            .setOnlyAlertOnce(true)
                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                            .build();

            int id = 1234569;
            NotificacionUtil.createNotificationChannel(context, channelId).notify(id, notification);
        }
    }

    /**
     * Deletion counterpart of pushNotificationSaveLimite, titled with the mancha's name when one
     * is given.
     */
    private void pushNotificationDeleteLimite(String manchaName) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabledNotification = notificationManagerCompat.areNotificationsEnabled();
        if (enabledNotification) {

            String title;
            if (manchaName != null) {
                title = context.getResources().getString(R.string.sent_notification_title_limite_area_mancha_deleted, manchaName);
            } else {
                title = context.getResources().getString(R.string.sent_notification_title_limite_area_deleted);
            }
            String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelDescription = context.getString(R.string.channel_name_notifications_lindes_en_curso);
            Notification notification =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.logo_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(title)
                            .setShowWhen(false)
                            .setOnlyAlertOnce(true)
                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                            .build();

            int id = 1234569;
            NotificacionUtil.createNotificationChannel(context, channelId).notify(id, notification);
        }
    }

    /**
     * Plural deletion notification, posted when a batch of deletes has emptied the delete list.
     */
    private void pushNotificationDeleteLimites() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabledNotification = notificationManagerCompat.areNotificationsEnabled();
        if (enabledNotification) {
            String title = context.getResources().getString(R.string.sent_notification_title_limites_areas_deleted);
            String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelDescription = context.getString(R.string.channel_name_notifications_lindes_en_curso);
            Notification notification =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.logo_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(title)
                            .setShowWhen(false)
                            .setOnlyAlertOnce(true)
                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                            .build();

            int id = 1234569;
            NotificacionUtil.createNotificationChannel(context, channelId).notify(id, notification);
        }
    }


}
