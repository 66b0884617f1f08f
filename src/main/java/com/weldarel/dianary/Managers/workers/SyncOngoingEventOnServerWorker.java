/*
 * Sends the start and/or finish of one ongoing event to the server as a WorkManager job. A static
 * factory packs the serialized event and two flags into the request's input data. doWork reads
 * them back, checks connectivity and the API login (logging in again when remember-me is on), then
 * hands the start call, the finish call or both to short-lived background loopers. Meanwhile the
 * worker thread polls shared atomic flags once a second and publishes progress until a callback or
 * an error marks the run completed. The start call always goes first, and the finish call is
 * chained from the start callback when both are requested; the final flags then choose success,
 * retry or failure.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  El objetivo de esta clase es intentar enviar el evento al servidor. Si la app se reinicia en ese enviamiento hasta
 *  que puede completarse la tarea.
 */
public class SyncOngoingEventOnServerWorker extends Worker {
    private static final String TAG = "SyncOngoingEventOnServerWorker";

    /**
     * Keys into the request's input Data: getOneTimeWorkRequest writes them and doWork reads them
     * back, so both sides must use these same constants.
     */
    private final static String EVENTO_EN_CURSO_JSON = "EVENTO_EN_CURSO_JSON";
    private final static String SYNC_START_EVENT = "SYNC_START_EVENT";
    private final static String SYNC_FINISH_EVENT = "SYNC_FINISH_EVENT";
    /**
     * Public key for the progress Data; every update writes 100 under it, so observers only ever
     * see that one value.
     */
    public final static String PROGRESS = "PROGRESS";
    private final int NUMERO_MAXIMO_LOOPS = 120000;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;


    private Context context;
    private Controlador controlador;
    private Activity activity;
    private DataManager dataManager;
    private APIManager apiManager;
    private PerfilCazador perfilCazador;
    private EventoEnCursoJSON eventoEnCursoJSON;
    private boolean syncStartEvent;
    private boolean syncFinishEvent;

    /**
     * Shared between the worker thread, which polls them, and the callbacks, which set them:
     * completed ends the wait, and success with retryRequired then picks the Result.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;

    /**
     * Record which server call has already returned, so dispatching again or chaining from the
     * start callback does not send the same call twice on this instance.
     */
    private AtomicBoolean syncedStartEvent;
    private AtomicBoolean syncedFinishEvent;

    /**
     * Every flag starts cleared on each new instance, so a retried run that gets a fresh worker
     * sends again every call its input flags request.
     */
    public SyncOngoingEventOnServerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        syncedStartEvent = new AtomicBoolean(false);
        syncedFinishEvent = new AtomicBoolean(false);
    }

    /**
     * Sets the exact flag combination that doWork turns into Result.success; completed also ends
     * the polling loop.
     */
    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Builds the request for this worker: it waits for any network connection, carries the
     * serialized event and both flags as input, and on Result.retry uses linear backoff from 10
     * seconds, so successive retries wait about 10 s, 20 s, 30 s. Data.Builder.build throws if the
     * serialized event exceeds WorkManager's input size limit.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context,
                                                           EventoEnCursoJSON eventoEnCursoJSON,
                                                           boolean syncStartEvent,
                                                           boolean syncFinishEvent){
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED); // Se necesita internet para sincronizar.

        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString(EVENTO_EN_CURSO_JSON, EventoEnCursoJSON.serializeToJson(eventoEnCursoJSON));
        dataBuilder.putBoolean(SYNC_START_EVENT, syncStartEvent);
        dataBuilder.putBoolean(SYNC_FINISH_EVENT, syncFinishEvent);

        // The tag lets callers find or cancel these sync jobs as a group.
        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(SyncOngoingEventOnServerWorker.class)
                        .addTag("SYNC_ONGOING_EVENT_ON_SERVER")
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                        .setInputData(dataBuilder.build())
                        .setConstraints(constraintBuilder.build())
                        .build();
        return request;
    }

    /**
     * Ends the wait without success; retry true (timeout, offline, failed finish call) leads to
     * Result.retry, and retry false (login refused or unavailable) leads to Result.failure.
     */
    private void onErrorStop(boolean retry){
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * A failed finish call stops the worker for retry; the error also reaches Crashlytics.
     */
    private void onSyncOngoingEventFinishOnServerFinished(boolean success){
        // Marked as sent before branching, whatever the outcome, so this instance never repeats
        // the finish call.
        syncedFinishEvent.set(true);
        if(success){
            finishWorkerOnSuccess();
        }else{
            onErrorStop(true);
        }
    }

    /**
     * Runs when the start call returns. It stores the outcome as the sent flag of the locally
     * saved CurrentEvent found by type, subtype and event ids. It then sends the finish call if
     * that was requested and not yet sent, or otherwise completes the run as a success. A failed
     * start call changes only that stored flag and continues down the same path.
     */
    private void onSyncOngoingEventStartOnServerFinished(boolean success, EventoEnCursoJSON eventoEnCursoJSON){
        CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(context);
        // With no helper instance or no matching record, the local update is skipped and the sync
        // still goes on.
        if(currentEventDbHelper!=null){
            CurrentEvent currentEvent = currentEventDbHelper.getCurrentEvent(context, eventoEnCursoJSON.getTipoEventoId(), eventoEnCursoJSON.getSubtipoEventoId(), eventoEnCursoJSON.getEventoId());
            if(currentEvent != null){
                currentEvent.setSentToServer(success);
                currentEventDbHelper.saveCurrentEvent(context, currentEvent);
            }
        }

        syncedStartEvent.set(true);

        // Reads the syncFinishEvent field set in doWork; the call below uses the worker's own
        // context and perfilCazador fields.
        if(syncFinishEvent && !syncedFinishEvent.get()){
            syncOngoingEventFinishOnServerFinished(context, perfilCazador, eventoEnCursoJSON);
        }else{
            finishWorkerOnSuccess();
        }
    }

    /**
     * Checks connectivity and the API session before dispatching, logging in again only when
     * remember-me is enabled. Offline stops with retry; no remember-me or any re-login error stops
     * without retry.
     */
    private void startSyncOngoingEventOnServerFinished(final Context context, final PerfilCazador perfilCazador, final EventoEnCursoJSON eventoEnCursoJSON, boolean syncStartEvent, boolean syncFinishEvent) {
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                syncOngoingEventOnServerFinished(context, perfilCazador, eventoEnCursoJSON, syncStartEvent, syncFinishEvent);
            } else {
                if (dataManager.rememberMeActivado(context)) {
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (e instanceof AuthenticationException || e instanceof SecurityException) { // No se ha podido loguear por credenciales.
                                // Only credential errors mark the stored login as wrong; every
                                // other error skips this step but stops the run the same way.
                                apiManager.loggedIncorrectly(context);
                            }

                            onErrorStop(false);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // With a new session, the Firebase sign-in, stored session object and
                            // last-login date are refreshed before the sync continues with the
                            // same arguments.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());
                            syncOngoingEventOnServerFinished(context, perfilCazador, eventoEnCursoJSON, syncStartEvent, syncFinishEvent);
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
     * Sends the cazador id, the event's type id, event id, coto id, last coordinates and the
     * getTime() value of its last position time; both outcomes reach
     * onSyncOngoingEventFinishOnServerFinished.
     */
    private void syncOngoingEventFinishOnServerFinished(final Context context, final PerfilCazador perfilCazador, final EventoEnCursoJSON eventoEnCursoJSON){
        // Each call builds a new background looper, which the callback quits once it runs. The
        // callback from finishEventOnServer runs off the worker thread, which is why the shared
        // flags are atomic.
        Looper looper = SharedHelpers.newLooper("DianarySyncOngoingEventOnServerWorkerFinishEvent", Process.THREAD_PRIORITY_BACKGROUND);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                apiManager.finishEventOnServer(context, perfilCazador.getCazadorId(), eventoEnCursoJSON.getTipoEventoId(), eventoEnCursoJSON.getEventoId(), eventoEnCursoJSON.getCotoId(), eventoEnCursoJSON.getCoordenadasLatitud(), eventoEnCursoJSON.getCoordenadasLongitud(), eventoEnCursoJSON.getUltimaPosicionTime().getTime(), new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        // quitSafely lets the current message finish, so this looper's thread ends
                        // after the callback returns.
                        looper.quitSafely();
                        onSyncOngoingEventFinishOnServerFinished(false);
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta response) {
                        looper.quitSafely();
                        onSyncOngoingEventFinishOnServerFinished(true);
                    }
                });
            }
        });
    }

    /**
     * The start call takes priority when requested and not yet sent, and the start callback then
     * chains the finish. Otherwise a pending finish goes straight out. If neither branch applies,
     * nothing sets completed and doWork waits until its pass limit.
     */
    private void syncOngoingEventOnServerFinished(final Context context, final PerfilCazador perfilCazador, final EventoEnCursoJSON eventoEnCursoJSON, boolean syncStartEvent, boolean syncFinishEvent){
        if(syncStartEvent && !syncedStartEvent.get()){
            syncOngoingEventStartOnServerFinished(context, perfilCazador, eventoEnCursoJSON);
        }else if(syncFinishEvent && !syncedFinishEvent.get()){
            syncOngoingEventFinishOnServerFinished(context, perfilCazador, eventoEnCursoJSON);
        }
    }

    /**
     * Same looper pattern as the finish call, on its own named thread; the whole event object goes
     * to the server, and the callback passes it on so the local record can be found.
     */
    private void syncOngoingEventStartOnServerFinished(final Context context, final PerfilCazador perfilCazador, final EventoEnCursoJSON eventoEnCursoJSON){
        Looper looper = SharedHelpers.newLooper("DianarySyncOngoingEventOnServerWorkerStartEvent", Process.THREAD_PRIORITY_BACKGROUND);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                apiManager.startEventOnServer(context, perfilCazador.getCazadorId(), eventoEnCursoJSON, new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        looper.quitSafely();
                        onSyncOngoingEventStartOnServerFinished(false, eventoEnCursoJSON);
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta response) {
                        looper.quitSafely();
                        onSyncOngoingEventStartOnServerFinished(true, eventoEnCursoJSON);
                    }
                });
            }
        });

    }

    /**
     * Always posts 100, so the value only signals that the run is active or done, not a fraction
     * of the work.
     */
    private void updateProgress(){
        setProgressAsync(new Data.Builder().putInt(PROGRESS, 100).build());
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        // running belongs to this instance and starts false, so the check only rejects a second
        // doWork on the same object while the first is still inside.
        if(running.get()){
            return Result.failure();
        }

        if(context instanceof Activity){
            activity = (Activity)context;
        }else{
            activity = null;
        }

        // Dependencies and the saved profile are fetched again on each run; perfilCazador supplies
        // the cazador id for both server calls.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        Data workerInputData = getInputData();
        // A missing event string leaves eventoEnCursoJSON null, and missing flags default to
        // false.
        if(workerInputData != null){
            String perimetroTrabajoJson = workerInputData.getString(EVENTO_EN_CURSO_JSON);

            if(perimetroTrabajoJson != null){
                eventoEnCursoJSON = EventoEnCursoJSON.deserializeFromJson(perimetroTrabajoJson);
            }

            syncStartEvent = workerInputData.getBoolean(SYNC_START_EVENT, false);
            syncFinishEvent = workerInputData.getBoolean(SYNC_FINISH_EVENT, false);
        }

        // Cleared before any call starts, so a callback that sets completed cannot be overwritten
        // afterwards.
        completed.set(false);
        running.set(true);

        // Work happens only with an event and at least one flag; for example start=false with
        // finish=true sends just the finish call.
        if(eventoEnCursoJSON != null && (syncStartEvent || syncFinishEvent)){
            if(controlador.isOnlineAndServerUp(context)) {
                updateProgress();
                // Either sets completed at once (offline, login refused) or starts asynchronous
                // calls whose callbacks set it later.
                startSyncOngoingEventOnServerFinished(this.context, perfilCazador, eventoEnCursoJSON, syncStartEvent, syncFinishEvent);

                //EL HILO DEL WORKER QUEDA A LA ESPERA.
                try{
                    // The worker thread blocks here while the network calls run on their own
                    // loopers; only the callbacks set completed, and a stopped run leaves too.
                    // Each pass sleeps one second, so 120000 passes allow roughly 33 hours before
                    // the timeout marks the work for retry.
                    while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                        // Once the limit is hit, onErrorStop sets completed, but this pass still
                        // posts progress and sleeps once more before the while test ends the loop.
                        if(numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS){
                            onErrorStop(true); // Por tiempo..
                        }

                        updateProgress();
                        numberOfLoops.set(numberOfLoops.get() + 1);
                        Thread.sleep(1000);
                    }
                }catch (InterruptedException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    success.set(false);
                    retryRequired.set(true);
                    completed.set(false);
                }
            } else {
                success.set(false);
                retryRequired.set(true);
                completed.set(true);
            }
        }else{
            // Covers both a null event and a request with neither flag set.
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }


        // Example: a failed finish call runs onErrorStop(true), which sets completed true, success
        // false and retryRequired true, so Result.retry is returned and the job is rescheduled
        // after its backoff.
        if (completed.get() && success.get()) {
            updateProgress();
            running.set(false);
            return Result.success();
        } else {
            // Cleared on each exit after the wait, so a later doWork on this object is not
            // rejected by the running check.
            running.set(false);
            if (completed.get()) {
                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }
        }
        // Reached only when the loop never completed: interruption, a stopped run (whose result
        // is not used) or missing input. All fall through here and are reported as success, so
        // WorkManager does not retry them even though retryRequired may be true.
        return Result.success();
    }
}
