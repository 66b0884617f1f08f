/*
 * Sends locally stored marker changes to the server as a WorkManager job, grouped by coto. doWork
 * reads the coto ids from the old-markers database, splits each coto's markers into deleted and
 * modified lists, and posts one sendRequest per coto with changes onto its own looper, spaced ten
 * seconds apart. sendRequest checks connectivity and login, then starts the delete and update
 * loopers. Successful updates trigger a single photo upload per coto through sendPhotos. doWork
 * polls once a second on the shared atomic flags and the pendingRequests counter until a request
 * path marks the run complete, then broadcasts the outcome and maps the flags to success, retry or
 * failure.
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
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker whose state lives in atomic fields because it is written from several looper threads and
 * read by the polling loop in doWork.
 */
public class SendOldMarkersWorker extends Worker {

    public static final String PROGRESS = "PROGRESS";
    private static final String TAG = SendOldMarkersWorker.class.getSimpleName();
    /**
     * Gap between the posts for successive cotos: 10 000 ms, multiplied by the coto's position in
     * the id list.
     */
    private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 1000 * 10;
    private static final long DELAY_BETWEEN_RETRIES = (1000 * 60) * 5;
    /**
     * Upper bound for numberOfLoops, which grows by one per one-second sleep in doWork. Its value
     * is 300 000 iterations, roughly 83 hours of polling.
     */
    private final int NUMERO_MAXIMO_LOOPS = (1000 * 60) * 5;
    private Context context;
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;
    private AtomicInteger photosSize;
    /**
     * Incremented synchronously in doWork for each coto that gets a posted request, and
     * decremented only on the success paths of sendRequest. The polling loop treats zero as "all
     * cotos handed off".
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);
    private Controlador controlador;
    private MarcadoresAntiguosDbHelper marcadoresAntiguosDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;
    private DataManager dataManager;
    private APIManager apiManager;
    private PerfilCazador perfilCazador;
    private Activity activity;
    private int[] markersOldCotosStatus;

    /**
     * Only creates the flags, all false, and the loop and photo counters at zero. The managers and
     * database helpers are fetched later, in doWork.
     */
    public SendOldMarkersWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);
        this.photosSize = new AtomicInteger(0);
    }

    /**
     * Builds the request that schedules this worker: it runs only with a connected network,
     * carries empty input data and the SEND_OLD_MARKERS tag. A Result.retry from doWork is
     * rescheduled with linear backoff based on five hours.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Data.Builder builder = new Data.Builder();
        return new OneTimeWorkRequest.Builder(SendOldMarkersWorker.class)
                .addTag("SEND_OLD_MARKERS")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.HOURS)
                .setInputData(builder.build())
                .setConstraints(constraintsBuilder.build())
                .build();
    }

    /**
     * Lazily fetches the temp-file helper and clears that coto's temporary file records through
     * the helper's clean method, which by its name acts only on entries with a non-zero marker id.
     */
    public void cleanDB(int size, long cotoId) {
        if (fileMobileTempDB == null) {
            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        }
        if (fileMobileTempDB != null) {
            fileMobileTempDB.cleanFileMobilesTempByCotoIdAndMarcadorIdNot0(context, cotoId);
        }
    }

    /**
     * Collects the coto's pending temporary files and serialises them to JSON for the upload call.
     * As a side effect, it stores their count in photosSize, which sendPhotos reads right
     * afterwards.
     */
    private String buildFileMobilesTemp(long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();
        if (fileMobileTempDB == null) {
            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        }
        if (fileMobileTempDB != null) {
            filesMobileTemp = fileMobileTempDB.getFilesMobileTempByCotoId(context, true, cotoId);
        }

        // If the helper could not be obtained, the list stays empty, so photosSize becomes 0 and
        // sendPhotos skips the upload.
        photosSize.set(filesMobileTemp.size());

        Gson request = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        // An empty list serialises to "[]".
        return request.toJson(filesMobileTemp);
    }

    /**
     * Sends one delete call per marker to the server on a separate looper. Local cleanup happens
     * only in each response callback, so a failed call leaves the stored marker and its files
     * untouched for a later run.
     */
    private void deleteMarcadores(boolean hasModified, final long cotoId, final ArrayList<MarcadorAntiguo> markersOld, final ArrayList<MarcadorAntiguo> toDelete) {
        Looper looper = SharedHelpers.newLooper("MarkersOldCotoServiceDelete", Thread.MAX_PRIORITY);
        Handler handler = new Handler(looper);
        // The whole loop runs as one message on the new looper, and the callbacks arrive later on
        // whatever thread the API manager uses.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (toDelete != null && !toDelete.isEmpty()) {
                            int index = 0;
                            for (final MarcadorAntiguo marcadorAntiguo : toDelete) {
                                // Markers with id 0 have no server counterpart and are not sent,
                                // but they still advance index, so they count toward the
                                // last-element check below.
                                if (marcadorAntiguo.getMarcadorId() != 0) {
                                    apiManager.deleteMarcador(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
                                            marcadorAntiguo.getMarcadorId(), new RespuestaGenericaCallback() {
                                                @Override
                                                public void onError(Exception exception) {
                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                }

                                                @Override
                                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {

                                                    // The helper may still be null if the callback fires
                                                    // before or outside doWork's setup, so it is fetched
                                                    // again here.
                                                    if (marcadoresAntiguosDB == null) {
                                                        marcadoresAntiguosDB = MarcadoresAntiguosDbHelper.getInstance(context);
                                                    }
                                                    if (marcadoresAntiguosDB != null) {
                                                        MarcadorAntiguo markerAntiguo = marcadoresAntiguosDB.getMarcadorAntiguoByMarcadorId(context, marcadorAntiguo.getMarcadorId());
                                                        if (markerAntiguo != null) {
                                                            if (fileMobileDB == null) {
                                                                fileMobileDB = FileMobileDbHelper.getInstance(context);
                                                            }
                                                            if (fileMobileDB != null) {
                                                                // Removes every local file record tied to the
                                                                // marker's multimedia ids before the marker itself,
                                                                // so no file rows are left pointing at a removed
                                                                // marker.
                                                                for (int i = 0; i < markerAntiguo.getMultimediaId().length; i++) {
                                                                    fileMobileDB.removeFileMobileByMultimediaId(context, markerAntiguo.getMultimediaId()[i]);
                                                                }
                                                            }
                                                            marcadoresAntiguosDB.removeMarcadorAntiguoByMarcadorId(context, marcadorAntiguo.getMarcadorId());
                                                        }
                                                    }
                                                }
                                            });
                                }
                                // When the coto has no modified markers, the notification is shown
                                // after the last delete call is issued, not after its response.
                                // With three markers to delete, it fires when index is 2.
                                if (!hasModified) {
                                    if (toDelete.size() == (index + 1)) {
                                        pushNotification(cotoId);
                                    }
                                }
                                index++;
                            }
                        }
                        // quitSafely lets the looper finish the message already running and then
                        // stop, so each call to this method ends its own looper.
                        looper.quitSafely();
                    }
                }
        );
    }

    /**
     * Runs synchronously on WorkManager's thread and blocks in a one-second polling loop until the
     * per-coto requests set completed or the work is stopped. The combination of completed,
     * success and retryRequired left at the end picks the returned Result.
     */
    @NonNull
    @Override
    public Result doWork() {
        // check to see if it is already running
        if (running.get()) {
            return Result.failure();
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        // The profile is read once here, but the request callbacks fetch it again from dataManager
        // each time they need the hunter id.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        marcadoresAntiguosDB = MarcadoresAntiguosDbHelper.getInstance(context);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        fileMobileDB = FileMobileDbHelper.getInstance(context);

        // completed is reset before running is set, so a stale true from an earlier pass cannot
        // end the polling loop at once.
        completed.set(false);
        running.set(true);

        // This check is made once for the whole run. sendRequest repeats it when each delayed post
        // actually executes.
        if (controlador.isOnlineAndServerUp(context)) {
            updateProgress();
            if (marcadoresAntiguosDB != null) {
                ArrayList<Long> cotosId = marcadoresAntiguosDB.getCotosId(context);
                if (cotosId != null && !cotosId.isEmpty()) {
                    // One slot per coto id, sized to the list returned just above.
                    markersOldCotosStatus = new int[cotosId.size()];
                    int index = 0;
                    for (final long cotoId : cotosId) {
                        final ArrayList<MarcadorAntiguo> deleted = new ArrayList<>();
                        final ArrayList<MarcadorAntiguo> modified = new ArrayList<>();

                        // A marker that is both deleted and modified lands only in the deleted
                        // list, because the deleted check comes first.
                        final ArrayList<MarcadorAntiguo> markers = marcadoresAntiguosDB.getMarcadoresAntiguosByCotoId(context, cotoId);
                        if (markers != null && !markers.isEmpty()) {
                            for (MarcadorAntiguo marcadorAntiguo : markers) {
                                if (marcadorAntiguo.isDeleted()) {
                                    deleted.add(marcadorAntiguo);
                                } else if (marcadorAntiguo.isModified()) {
                                    modified.add(marcadorAntiguo);
                                }
                            }
                        }
                        // Cotos with nothing to send get no looper and no pendingRequests
                        // increment, but index still advances for them.
                        if (deleted.size() > 0 || modified.size() > 0) {
                            Looper looper = SharedHelpers.newLooper("MarkersOldCotoWorkerLoop", Thread.MAX_PRIORITY);
                            Handler handler = new Handler(looper);
                            // Copied into a final local because the anonymous Runnable cannot
                            // capture the changing loop variable.
                            final int finalIndex = index;
                            // Incremented before the runnable is posted, so the polling loop below
                            // cannot see zero and finish before the first coto has been handled.
                            pendingRequests.incrementAndGet();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // This runs later on the looper thread. doWork waits until
                                    // every coto's runnable has run, so what sendRequest sets on
                                    // completed, success or retryRequired decides this run's
                                    // Result.
                                    sendRequest(finalIndex, cotoId, markers, deleted, modified);
                                    looper.quitSafely();
                                }
                            };
                            // requests for successive cotos are spaced out in time
                            if (index != 0) {
                                // With ids [A, B, C] where only B and C have changes, B runs after
                                // 10 s and C after 20 s, because the delay uses the list position,
                                // not the count of posted cotos.
                                handler.postDelayed(runnable, TIEMPO_ESPERA_ENTRE_PETICIONES * index);
                            } else {
                                handler.post(runnable);
                            }
                        }
                        index++;
                    }

                    try {
                        // If no coto had changes, pendingRequests is already 0, so the first
                        // iteration marks the run successful.
                        while (!completed.get() && !isStopped()) { // a stopped run gives its thread back

                            // The run is marked as complete and successful once every posted
                            // request has been handed off. An error stops it earlier.
                            if (pendingRequests.get() == 0) {
                                finishWorkerOnSuccess();
                            } else {
                                // The loop limit is only checked while requests are outstanding,
                                // and reaching it ends the run with a retry.
                                if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                    onErrorStop(true);
                                }
                            }

                            updateProgress();
                            // The counter is an instance field and is never reset inside doWork,
                            // so it accumulates across iterations of this run only.
                            numberOfLoops.set(numberOfLoops.get() + 1);

                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep leaves every flag false, which leads to the
                        // not-completed branch at the end of doWork.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        success.set(false);
                        retryRequired.set(false);
                        completed.set(false);
                    }

                } else {
                    // nothing to send
                    success.set(true);
                    // An empty coto list completes successfully at once, without any network call
                    // beyond the earlier online check.
                    retryRequired.set(false);
                    completed.set(true);
                }
            } else {
                // This branch is taken when the old-markers helper could not be obtained. All
                // flags are false, so completed is false.
                success.set(false);
                retryRequired.set(false);
                completed.set(false);
            }
        } else {
            // The device is offline or the server is down, so a retry is requested. Completed is
            // set so that the method returns retry.
            success.set(false);
            retryRequired.set(true);
            completed.set(true);
        }

        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app process see it. Both branches send the same action and extras, differing only in the
        // success value.
        if (completed.get() && success.get()) {
            updateProgress();

            Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
            intent.putExtra("SEND_OLD_MARKERS_WORKER_FINISHED", true);
            intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            running.set(false);
            return Result.success();
        } else {
            // Reached for retry, failure and every not-completed case. The success extra is false
            // except when an interrupt or stop happens after a success flag was set.
            Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
            intent.putExtra("SEND_OLD_MARKERS_WORKER_FINISHED", true);
            intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            running.set(false);
            // A run is only "not completed" when the process was interrupted, when it was stopped
            // (its result is not used), or when it never got past the database check. In all three
            // cases the method returns success, not retry. Retry is only returned when completed is
            // true, retryRequired is true and success is false.
            if (completed.get()) {
                if (retryRequired.get()) {
                    return Result.retry();
                }
                return Result.failure();
            } else {
                return Result.success();
            }
        }
    }

    /**
     * Called by the polling loop when pendingRequests reaches zero. It sets completed last, so the
     * loop only ends after success and retryRequired are already settled.
     */
    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Shared error exit for sendRequest and the loop limit. retry selects between Result.retry and
     * Result.failure in doWork, since completed is always true here.
     */
    private void onErrorStop(boolean retry) {
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * The index argument is not used. The marker lists are only handed off to other loopers, so
     * the coto is counted as done before any of the requests they start have been answered.
     */
    private void sendRequest(final int index, final long cotoId, final ArrayList<MarcadorAntiguo> markers, final ArrayList<MarcadorAntiguo> deleted, final ArrayList<MarcadorAntiguo> modified) {
        Controlador instance = Controlador.getInstance();
        // Connectivity is re-checked because this runs up to several tens of seconds after
        // doWork's own check. Going offline in the meantime stops the whole run with a retry.
        if (instance.isOnlineAndServerUp(context)) {
            // Deletes are started before updates, but each goes to its own looper, so their server
            // calls may overlap and finish in either order.
            if (apiManager.isLoggedIn()) {
                if (deleted != null && !deleted.isEmpty()) {
                    deleteMarcadores(modified != null && !modified.isEmpty(), cotoId, markers, deleted);
                }
                if (modified != null && !modified.isEmpty()) {
                    updateMarcadores(cotoId, markers, modified);
                }
                // This notification is shown for each coto handled, on top of the ones
                // deleteMarcadores and sendPhotos may show. All use the same notification id, so
                // the last one replaces the earlier ones.
                pushNotification(cotoId);
                pendingRequests.decrementAndGet();
            } else {
                // Without remember-me there are no stored credentials to log in again, so the run
                // ends as a failure that WorkManager does not retry.
                if (dataManager.rememberMeActivado(context)) {
                    // reLogin is asynchronous. pendingRequests stays above zero until onLoginOk
                    // runs, so the polling loop keeps waiting for it.
                    instance.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onLoginOk(SessionObject sesion) {
                            // The new session is stored and the login date updated before any
                            // request is made, mirroring a normal login, and then the same delete,
                            // update and notification sequence as the logged-in branch runs.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, sesion);
                            dataManager.setLastLoginDate(context, new Date());
                            if (deleted != null && !deleted.isEmpty()) {
                                deleteMarcadores(modified != null && !modified.isEmpty(), cotoId, markers, deleted);
                            }
                            if (modified != null && !modified.isEmpty()) {
                                updateMarcadores(cotoId, markers, modified);
                            }
                            pushNotification(cotoId);
                            pendingRequests.decrementAndGet();
                        }

                        @Override
                        public void onError(Exception e) {
                            // Bad credentials are reported to the API manager. Every login error,
                            // whatever its kind, stops the run without retry.
                            if (e instanceof AuthenticationException || e instanceof SecurityException) {
                                // the credentials are incorrect
                                apiManager.loggedIncorrectly(context);
                            }
                            onErrorStop(false);
                        }
                    });
                } else {
                    onErrorStop(false);
                }
            }
        } else {
            onErrorStop(true);
        }
    }

    /**
     * Sends one update call per modified marker on a separate looper. Only a response with exactly
     * one entry whose status is 0 clears the local modified flag; errors are just recorded, so the
     * stored record keeps its modified flag.
     */
    private void updateMarcadores(final long cotoId, final ArrayList<MarcadorAntiguo> markers, final ArrayList<MarcadorAntiguo> modified) {
        // Created per call, so the one-upload limit applies to each coto's batch of updates
        // separately.
        final AtomicBoolean photosSent = new AtomicBoolean(false);
        Looper looper = SharedHelpers.newLooper("MarkersOldCotoServiceUpdate", Thread.MAX_PRIORITY);
        Handler handler = new Handler(looper);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (modified != null && !modified.isEmpty()) {
                            for (final MarcadorAntiguo marcadorAntiguo : modified) {
                                // Markers that were never given a server id are not sent.
                                if (marcadorAntiguo.getMarcadorId() != 0) {
                                    MarcadorMultimediaJSON marcadorMultimediaJSON = new MarcadorMultimediaJSON();
                                    marcadorMultimediaJSON.setAltitud(marcadorAntiguo.getAltitud());
                                    marcadorMultimediaJSON.setCoordenadasLatitud(marcadorAntiguo.getCoordenadasLatitud());
                                    marcadorMultimediaJSON.setCoordenadasLongitud(marcadorAntiguo.getCoordenadasLongitud());
                                    marcadorMultimediaJSON.setObservaciones(marcadorAntiguo.getObservaciones());
                                    marcadorMultimediaJSON.setTipoMarcadorId(marcadorAntiguo.getTipoMarcadorId());
                                    marcadorMultimediaJSON.setFechaUltimaActualizacion(marcadorAntiguo.getFechaUltimaActualizacion());
                                    // Realimentado is always sent as true, whatever the stored
                                    // marker holds. The other fields are copied from the stored
                                    // marker.
                                    marcadorMultimediaJSON.setRealimentado(true);
                                    marcadorMultimediaJSON.setDesactivado(marcadorAntiguo.isDesactivado());
                                    marcadorMultimediaJSON.setSharableFriend(marcadorAntiguo.isSharableFriend());
                                    marcadorMultimediaJSON.setSharableGroup(marcadorAntiguo.isSharableGroup());
                                    marcadorMultimediaJSON.setSharableCode(marcadorAntiguo.isSharableCode());
                                    marcadorMultimediaJSON.setFavorito(marcadorAntiguo.isFavorita());
                                    marcadorMultimediaJSON.setMarcadorId(marcadorAntiguo.getMarcadorId());
                                    // The JSON body is built with the same Gson instance source
                                    // that buildFileMobilesTemp uses.
                                    apiManager.updateMarcador(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
                                            marcadorAntiguo.getMarcadorId(), APIManager.getJSONRequest().toJson(marcadorMultimediaJSON),
                                            new RespuestaMarcadorFotosCallback() {
                                                @Override
                                                public void onError(Exception exception) {
                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                }

                                                @Override
                                                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestaMarcadorFotos) {
                                                    // Responses with zero or several entries, or a
                                                    // non-zero status, are ignored, and the marker stays
                                                    // marked modified.
                                                    if (respuestaMarcadorFotos.size() == 1) {
                                                        if (respuestaMarcadorFotos.get(0).getStatus() == 0) {
                                                            if (marcadoresAntiguosDB == null) {
                                                                marcadoresAntiguosDB = MarcadoresAntiguosDbHelper.getInstance(context);
                                                            }
                                                            if (marcadoresAntiguosDB != null) {
                                                                MarcadorAntiguo markerAntiguo = marcadoresAntiguosDB.getMarcadorAntiguoByMarcadorId(context, marcadorAntiguo.getMarcadorId());
                                                                if (markerAntiguo != null) {
                                                                    // The record is re-read from the database by server
                                                                    // id rather than reusing the list entry, so any
                                                                    // changes saved since the list was loaded are kept.
                                                                    markerAntiguo.setModified(false);
                                                                    marcadoresAntiguosDB.updateMarcadorAntiguo(context, markerAntiguo);
                                                                }
                                                            }

                                                            // Only the first marker that updates successfully
                                                            // uploads all of the coto's pending temporary files.
                                                            if (photosSent.compareAndSet(false, true)) {
                                                                sendPhotos(cotoId);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                        looper.quitSafely();
                    }
                }
        );
    }

    /**
     * Uploads all of the coto's pending temporary files in one call and, from the per-file
     * responses, moves the confirmed ones into permanent file records.
     */
    private void sendPhotos(final long cotoId) {
        APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        String json = buildFileMobilesTemp(cotoId);

        // With no pending files there is nothing to upload, so only the notification is shown.
        if (photosSize.get() <= 0) {
            pushNotification(cotoId);
        } else {
            // A failed call is only recorded. The temp records stay in place and are found again
            // by the next upload for this coto.
            apiManager.sendFileMobilesMarcador(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), cotoId, json, new UploadDocumentacionesCallback() {
                @Override
                public void onError(Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> documentacionRespuesta) {
                    // error starts true and is cleared by any response entry that is neither 500
                    // nor 601. For responses [500, 500] it stays true and the notification fires;
                    // for [500, 200] it is cleared, and no notification fires unless 601 also
                    // appeared.
                    boolean error = true;
                    boolean storageLimitReached = false;
                    for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : documentacionRespuesta) {
                        // Code 500 is the branch that turns a temp file into a permanent record.
                        if (uploadDocumentacionRespuesta.getResponse() == 500) {
                            if (fileMobileTempDB == null) {
                                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                            }

                            if (fileMobileTempDB != null) {
                                FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(context, true, uploadDocumentacionRespuesta.getFileMobileTempId());
                                if (fileMobileTemp != null) {
                                    if (fileMobileDB == null) {
                                        fileMobileDB = FileMobileDbHelper.getInstance(context);
                                    }
                                    // A permanent record is created only when the response carries
                                    // a non-zero multimedia id. The temp record is removed either
                                    // way, so with multimedia id 0 the file is dropped without a
                                    // permanent copy.
                                    if (uploadDocumentacionRespuesta.getMultimediaId() != 0 && fileMobileDB != null) {
                                        FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                                        fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                        fileMobileDB.saveFileMobile(context, fileMobile);
                                    }
                                    fileMobileTempDB.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                }
                            }
                        } else if (uploadDocumentacionRespuesta.getResponse() == 601) {
                            // photo storage limit reached
                            dataManager.setMultimediaLimitReached(context, true);
                            // A storage-limit response sets the app-wide limit flag through
                            // dataManager and records a non-fatal event, but leaves that file's
                            // temp record in place.
                            SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
                            storageLimitReached = true;
                        } else {
                            // No other response code changes the databases.
                            error = false;
                        }
                    }

                    // An empty response list leaves error true, so the notification is shown.
                    if(error || storageLimitReached){
                        pushNotification(cotoId);
                    }
                }
            });
        }
    }

    /**
     * Uses the coto's name in the notification title when the coto is among the hunter's
     * favourites, and falls back to the generic title otherwise.
     */
    private void pushNotification(final long cotoId) {

        Coto coto = dataManager.recuperarCotoFavoritosCazador(context, cotoId);
        if (coto != null) {
            pushNotification(coto.getNombre());
        } else {
            pushNotification(null);
        }
    }

    /**
     * Shows a notification telling the user that markers were sent. It is skipped silently when
     * notifications are disabled.
     */
    private void pushNotification(String nombreCoto) {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        boolean notificacionesHabilitadas = notificationManagerCompat.areNotificationsEnabled();

        // The fixed id means every notification this worker posts replaces the previous one
        // instead of stacking.
        if (notificacionesHabilitadas) {
            //si las notificaciones han sido habilitadas
            //mostramos las notificaciones en el Panel de Notificaciones del teléfono del Usuario
            int notificationId = 1234570;

            String title;

            // The name is inserted into the coto-specific string resource as a format argument.
            if (nombreCoto != null) {
                title = context.getResources().getString(R.string.sent_notification_title_marcadores_coto, nombreCoto);
            } else {
                title = context.getResources().getString(R.string.sent_notification_title_marcadores);
            }

            String channelNotificationsId = context.getString(R.string.channel_id_notifications_marcadores);

            // With setOnlyAlertOnce, repeated posts under the same id update the shade without
            // sounding again while the notification is still shown, and the time set by setWhen is
            // hidden by setShowWhen(false).
            Notification actualizacionNotification = new NotificationCompat.Builder(context, channelNotificationsId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();

            // The channel is created through NotificacionUtil before posting, so the notification
            // has a channel to post to.
            NotificacionUtil.createNotificationChannel(context, channelNotificationsId).notify(notificationId, actualizacionNotification);
        }
    }

    /**
     * Publishes a fixed progress of 100 through WorkManager's progress data under the PROGRESS
     * key, whatever the actual state. Observers can therefore only tell that the worker is active.
     */
    private void updateProgress() {
        setProgressAsync(new Data.Builder().putInt(PROGRESS, 100).build());
    }
}
