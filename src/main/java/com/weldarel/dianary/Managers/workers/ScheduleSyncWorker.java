/*
 * Runs one scheduled sync by chaining five upload workers through WorkManager and blocking its own
 * thread until they report back. doWork asks DianaryWorkerController.checkScheduleSync whether a
 * sync is due, takes up the stored request, and enqueues the chain: events, then boundaries with
 * areas, then new with old markers. updateBroadcastReceiver turns each step's local broadcast into
 * per-step finished and succeeded flags, which a one-second loop reads while it also polls the
 * marker steps' WorkInfo. At the end the run records the sync time on success or restores the
 * request otherwise, updates the controller and broadcasts the outcome.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduleSyncWorker extends Worker {
    private static final String TAG = ScheduleSyncWorker.class.getSimpleName();
    public static final String PROGRESS = "PROGRESS";
    /**
     * Cap on one-second waiting rounds: 1800000 rounds is 500 hours before the run gives up and
     * asks for a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 1800000;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;
    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * running stops a second doWork on this instance; completed, success and retryRequired decide
     * the Result; numberOfLoops counts the waiting rounds.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;

    /**
     * Set on each doWork; used to register the step receiver and to send the start and finish
     * broadcasts.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Each step has one finished flag and one succeeded flag. updateBroadcastReceiver writes them
     * on the main thread, where local broadcasts are delivered, and the waiting loop reads them on
     * the worker thread, so they are atomic.
     */
    private AtomicBoolean finishedSendEvents;
    private AtomicBoolean finishedSendBoundaries;
    private AtomicBoolean finishedSendAreas;
    private AtomicBoolean finishedSendNewMarkers;
    private AtomicBoolean finishedSendOldMarkers;
    private AtomicBoolean succededSendEvents;
    private AtomicBoolean succededSendBoundaries;
    private AtomicBoolean succededSendAreas;
    private AtomicBoolean succededSendNewMarkers;
    private AtomicBoolean succededSendOldMarkers;
    /**
     * Whether this run took up a pending sync request. It is volatile so that onStopped, called by
     * WorkManager outside the doWork loop, sees the value doWork stored.
     */
    private volatile boolean requested;

    public ScheduleSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);

        this.finishedSendEvents = new AtomicBoolean(false);
        this.finishedSendBoundaries = new AtomicBoolean(false);
        this.finishedSendAreas = new AtomicBoolean(false);
        this.finishedSendNewMarkers = new AtomicBoolean(false);
        this.finishedSendOldMarkers = new AtomicBoolean(false);
        this.succededSendEvents = new AtomicBoolean(false);
        this.succededSendBoundaries = new AtomicBoolean(false);
        this.succededSendAreas = new AtomicBoolean(false);
        this.succededSendNewMarkers = new AtomicBoolean(false);
        this.succededSendOldMarkers = new AtomicBoolean(false);
    }

    /**
     * Each finished step adds 20, whether it succeeded or not, so the five steps span 0 to 100;
     * for example, with events and boundaries finished the value is 40.
     */
    private void updateProgress() {
        int progress = 0;
        if (finishedSendEvents.get()) {
            progress = progress + 20;
        }
        if (finishedSendBoundaries.get()) {
            progress = progress + 20;
        }
        if (finishedSendAreas.get()) {
            progress = progress + 20;
        }
        if (finishedSendNewMarkers.get()) {
            progress = progress + 20;
        }
        if (finishedSendOldMarkers.get()) {
            progress = progress + 20;
        }
        setProgressAsync(new Data.Builder()
                .putInt(PROGRESS, progress)
                .build());
    }

    /**
     * completed with retryRequired true becomes Result.retry, and with false becomes
     * Result.failure.
     */
    private void onErrorStop(boolean reintentar) {
        this.success.set(false);
        this.retryRequired.set(reintentar);
        this.completed.set(true);
    }

    /**
     * Marks the run completed and successful, which doWork maps to Result.success after it records
     * the sync time.
     */
    private void finishWorkerOnSuccess() {
        this.success.set(true);
        this.retryRequired.set(false);
        this.completed.set(true);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A second call on this instance while a run is active fails at once, before any receiver
        // is registered.
        if (running.get()) {
            return Result.failure();
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.completed.set(false);
        this.running.set(true);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);

        IntentFilter updateIntentFilter = new IntentFilter("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
        // The receiver is registered before any step is enqueued, so no finish report from a step
        // is missed; both exits below unregister it.
        localBroadcastManager.registerReceiver(updateBroadcastReceiver, updateIntentFilter);

        if (controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setScheduleSyncWorkerRunning(true);
        }
        // Listeners hear that the sync started only after the controller has been told it is
        // running.
        Intent intent = new Intent("SCHEDULE_SYNC_WORKER_STARTED");
        localBroadcastManager.sendBroadcast(intent);
        if (controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setScheduleSyncWorkerCompleted(false);
        }
        // When no sync is due, nothing is sent, the stored request flag is left as it is, and the
        // run ends as success.
        if (DianaryWorkerController.checkScheduleSync(context, controlador, dataManager, perfilCazador)) {
            // The request is taken up before the events step reads what to send, so one made while this run goes on
            // (a hunt finished meanwhile) stays asked for.
            requested = dataManager.getScheduleSyncServicesRequiredSync(context);
            dataManager.setScheduleSyncServicesRequiredSync(context, false);
            // When offline or the server is down, the run asks for a retry. The request was taken
            // up just above, so the exit path puts it back.
            if (controlador.isOnlineAndServerUp(context)) {
                updateProgress();
                // Each run builds fresh requests, so the ids polled below belong only to this
                // run's chain.
                OneTimeWorkRequest sendEventsWorker = SendEventsWorker.getOneTimeWorkRequest(context);
                List<OneTimeWorkRequest> parallelBoundaryAreaWorkers = new ArrayList();
                parallelBoundaryAreaWorkers.add(SendBoundariesWorker.getOneTimeWorkRequest(context));
                parallelBoundaryAreaWorkers.add(SendAreasWorker.getOneTimeWorkRequest(context));
                List<OneTimeWorkRequest> parallelMarkersWorkers = new ArrayList();
                parallelMarkersWorkers.add(SendNewMarkersWorker.getOneTimeWorkRequest(context));
                parallelMarkersWorkers.add(SendOldMarkersWorker.getOneTimeWorkRequest(context));

                WorkManager workManager = WorkManager.getInstance(context);
                // SendEvents runs first, then boundaries and areas in parallel, then both marker
                // workers in parallel. If a step fails, WorkManager does not run its dependents,
                // which then never broadcast, so the loop ends on the marker steps' failed state.
                workManager.beginWith(sendEventsWorker).then(parallelBoundaryAreaWorkers).then(parallelMarkersWorkers).enqueue();

                try {
                    while (!this.completed.get() && !isStopped()) { // a run replaced by a new one leaves, writing no end-of-sync flag
                        // Once all five reports are in, the run succeeds only if every step
                        // reported success; otherwise the whole sync asks for a retry.
                        if (this.finishedSendEvents.get() && this.finishedSendBoundaries.get()
                                && this.finishedSendAreas.get() && this.finishedSendNewMarkers.get()
                                && this.finishedSendOldMarkers.get()) {
                            if (this.succededSendEvents.get() && this.succededSendBoundaries.get()
                                    && this.succededSendAreas.get() && this.succededSendNewMarkers.get()
                                    && this.succededSendOldMarkers.get()) {
                                finishWorkerOnSuccess();
                            } else {
                                onErrorStop(true);
                            }
                        } else {
                            // A step that fails (Result.failure) fails every step after it, so the
                            // marker steps, last in the chain, end FAILED and waiting for their
                            // reports cannot end. A step that asks for a retry holds them until it
                            // runs again, and the reports then come.
                            try {
                                for (OneTimeWorkRequest markersWorker : parallelMarkersWorkers) {
                                    // get blocks on the future. An InterruptedException from it is
                                    // not caught here, so it reaches the outer catch and ends the
                                    // run as a retry.
                                    WorkInfo markersInfo = workManager.getWorkInfoById(markersWorker.getId()).get();
                                    if (markersInfo != null && markersInfo.getState() == WorkInfo.State.FAILED) {
                                        onErrorStop(true);
                                    }
                                }
                            } catch (ExecutionException e) {
                                // A failed lookup is logged, and the loop tries again on the next
                                // round.
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            // The cap is checked only while reports are still outstanding; at
                            // 1800000 rounds the run is marked for retry.
                            if (this.numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                onErrorStop(true);
                            }
                        }
                        // Progress is published on every round, then the count grows and the
                        // thread sleeps one second, so the loop ends one sleep after completion is
                        // set.
                        updateProgress();
                        this.numberOfLoops.set(this.numberOfLoops.get() + 1);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // Interruption leaves completed false with retryRequired set, which the exit
                    // path returns as retry after it restores the request.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    this.success.set(false);
                    this.retryRequired.set(true);
                    this.completed.set(false);
                }
            } else {
                this.success.set(false);
                this.retryRequired.set(true);
                this.completed.set(false);
            }
        } else {
            this.success.set(false);
            this.retryRequired.set(false);
            this.completed.set(false);
        }
        if (this.completed.get() && this.success.get()) {
            updateProgress();
            // The last sync time is only recorded after all five steps have succeeded.
            dataManager.setScheduleSyncServicesLastSync(this.context, new Date());
            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setScheduleSyncWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setScheduleSyncWorkerCompleted(true);
                controlador.getDianaryWorkerController().setScheduleSyncWorkerRunning(false);
            }
            // The finish broadcast carries the success flag, which is true on this path, so
            // listeners can tell the outcome.
            Intent intent2 = new Intent("SCHEDULE_SYNC_WORKER_FINISHED");
            intent2.putExtra("SCHEDULE_SYNC_WORKER_SUCCESS", success.get());
            localBroadcastManager.sendBroadcast(intent2);
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
            }
            this.running.set(false);
            return Result.success();
        } else {
            // Every exit that is not a full success restores the request this run took up:
            // offline, interrupted, failed steps, or the round cap.
            if (requested) {
                dataManager.setScheduleSyncServicesRequiredSync(context, true); // not done: still asked for
            }
            if (controlador.getDianaryWorkerController() != null) {
                // On this path the controller is told the worker is neither running nor completed,
                // and ReRun is cleared as on the success path.
                controlador.getDianaryWorkerController().setScheduleSyncWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setScheduleSyncWorkerCompleted(false);
                controlador.getDianaryWorkerController().setScheduleSyncWorkerRunning(false);
            }
            Intent intent2 = new Intent("SCHEDULE_SYNC_WORKER_FINISHED");
            intent2.putExtra("SCHEDULE_SYNC_WORKER_SUCCESS", success.get());
            localBroadcastManager.sendBroadcast(intent2);
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
            }
            this.running.set(false);
            // Each onErrorStop call in this class passes true, so a run that completed without
            // success returns retry here.
            if (this.completed.get()) {
                if (this.retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }
            // A run that did not complete ends in retry when one was asked for (offline or
            // interrupted), else (sync not needed) as success.
            return this.retryRequired.get() ? Result.retry() : Result.success();
        }
    }

    /**
     * A run stopped (replaced: the forced start cancels all work) puts the request back at once, before the replacing
     * run's schedule sync looks for it, not after its loop's sleep.
     */
    @Override
    public void onStopped() {
        if (requested) {
            dataManager.setScheduleSyncServicesRequiredSync(context, true);
        }
    }

    /**
     * Builds a request with empty input, a connected network required, and a linear backoff of
     * 18000000 ms, which is five hours, so retries wait about 5, 10, 15 hours and so on.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {
        Constraints constraints =
                new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
        Data.Builder dataBuilder = new Data.Builder();
        return new OneTimeWorkRequest.Builder(ScheduleSyncWorker.class)
                .addTag("SCHEDULE_SYNC")
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        18000000L,
                        TimeUnit.MILLISECONDS)
                .setInputData(dataBuilder.build())
                .setConstraints(constraints)
                .build();
    }

    /**
     * Turns each step's finish broadcast into the matching flags. Per intent, only the first
     * finished extra found in chain order counts, and the shared SCHEDULE_WORKER_SEND_SUCCESS
     * extra applies to that step. Within an instance the flags are only ever set, never cleared.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context intentContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED")) {
                // Each step is expected to send its own extra set to true; an absent extra reads
                // as false.
                boolean finishedSendEvents = intent.getBooleanExtra("SEND_EVENTS_WORKER_FINISHED", false);
                boolean finishedSendBoundaries = intent.getBooleanExtra("SEND_BOUNDARIES_WORKER_FINISHED", false);
                boolean finishedSendAreas = intent.getBooleanExtra("SEND_AREAS_WORKER_FINISHED", false);
                boolean finishedSendNewMarkers = intent.getBooleanExtra("SEND_NEW_MARKERS_WORKER_FINISHED", false);
                boolean finishedSendOldMarkers = intent.getBooleanExtra("SEND_OLD_MARKERS_WORKER_FINISHED", false);
                if (finishedSendEvents) {
                    ScheduleSyncWorker.this.finishedSendEvents.set(true);
                    // A missing success extra counts as failure: the step is finished but not
                    // succeeded, so once all five are in, the loop asks for a retry.
                    boolean succededSendEvent = intent.getBooleanExtra("SCHEDULE_WORKER_SEND_SUCCESS", false);
                    if (succededSendEvent) {
                        ScheduleSyncWorker.this.succededSendEvents.set(true);
                    }
                } else if (finishedSendBoundaries) {
                    ScheduleSyncWorker.this.finishedSendBoundaries.set(true);
                    boolean succededSendBoundary = intent.getBooleanExtra("SCHEDULE_WORKER_SEND_SUCCESS", false);
                    if (succededSendBoundary) {
                        ScheduleSyncWorker.this.succededSendBoundaries.set(true);
                    }
                } else if (finishedSendAreas) {
                    ScheduleSyncWorker.this.finishedSendAreas.set(true);
                    boolean succededSendArea = intent.getBooleanExtra("SCHEDULE_WORKER_SEND_SUCCESS", false);
                    if (succededSendArea) {
                        ScheduleSyncWorker.this.succededSendAreas.set(true);
                    }
                } else if (finishedSendNewMarkers) {
                    ScheduleSyncWorker.this.finishedSendNewMarkers.set(true);
                    boolean succededSendNewMarkers = intent.getBooleanExtra("SCHEDULE_WORKER_SEND_SUCCESS", false);
                    if (succededSendNewMarkers) {
                        ScheduleSyncWorker.this.succededSendNewMarkers.set(true);
                    }
                } else if (finishedSendOldMarkers) {
                    ScheduleSyncWorker.this.finishedSendOldMarkers.set(true);
                    boolean succededSendOldMarkers = intent.getBooleanExtra("SCHEDULE_WORKER_SEND_SUCCESS", false);
                    if (succededSendOldMarkers) {
                        ScheduleSyncWorker.this.succededSendOldMarkers.set(true);
                    }
                }
            }
        }
    };
}
