/*
 * Drives the app's periodic background sync. run schedules this worker as unique periodic work,
 * and each doWork enqueues a chain of six one-time child workers and waits for them. Children
 * report through local broadcasts: the receiver sets a finished flag for each child and, when the
 * broadcast says so, a succeeded flag, while doWork polls those flags once a second. All six
 * finished and succeeded ends in success; an unsuccessful child, a failed last stage or the loop
 * limit ends in retry. Along the way the worker mirrors its state into the controller's running,
 * completed and re-run flags and publishes progress from the finished count.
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
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DianaryWorker extends Worker {

    private static final String TAG = "DianaryWorker";
    /**
     * Each pass sleeps one second, so 900000 passes allow roughly 250 hours of waiting before the
     * run stops with a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 900000;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;


    private Context context;
    private Activity activity;
    private Controlador controlador;
    private DataManager dataManager;
    private APIManager apiManager;
    private PerfilCazador perfilCazador;

    /**
     * running guards against a reentrant doWork. completed ends the polling loop. success and
     * retryRequired choose the result.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;

    /**
     * The receiver sets each of these once the matching child broadcasts that it finished. Only
     * the constructor sets them false, so a repeated broadcast changes nothing and one instance
     * never clears them.
     */
    private AtomicBoolean finishedDatosBasicos;
    private AtomicBoolean finishedAnunciosPromociones;
    private AtomicBoolean finishedScheduleSync;
    private AtomicBoolean finishedCalendars;
    private AtomicBoolean finishedAutomaticDownloadTiles;
    private AtomicBoolean finishedBadStatus;

    /**
     * Set only when a finished broadcast carries its success extra as true, so a missing extra
     * counts as not succeeded. A later failing broadcast does not undo an earlier success.
     */
    private AtomicBoolean succededDatosBasicos;
    private AtomicBoolean succededAnunciosPromociones;
    private AtomicBoolean succededScheduleSync;
    private AtomicBoolean succededCalendars;
    private AtomicBoolean succededAutomaticDownloadTiles;
    private AtomicBoolean succededBadStatus;

    /**
     * Start time of this run. It is stored as the last run only when the online check passes.
     */
    private Date ahora;

    private BroadcastReceiver updateBroadcastReceiver;
    public LocalBroadcastManager localBroadcastManager;

    public static final String PROGRESS = "PROGRESS";


    public DianaryWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        // The receiver runs on a different thread from the polling loop in doWork, which is why
        // every flag it sets is an AtomicBoolean. Each FINISHED action pairs with its own SUCCESS
        // extra name.
        this.updateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("DATOS_BASICOS_WORKER_FINISHED")) {
                    finishedDatosBasicos.set(true);
                    if(intent.getBooleanExtra("DATOS_BASICOS_WORKER_SUCCESS", false)) {
                        succededDatosBasicos.set(true);
                    }
                }
                else if(intent.getAction().equals("ANUNCIOS_PROMOCIONES_WORKER_FINISHED")) {
                    finishedAnunciosPromociones.set(true);
                    if(intent.getBooleanExtra("ANUNCIOS_PROMOCIONES_WORKER_SUCCESS", false)) {
                        succededAnunciosPromociones.set(true);
                    }
                }
                else if(intent.getAction().equals("SCHEDULE_SYNC_WORKER_FINISHED")) {
                    finishedScheduleSync.set(true);
                    if(intent.getBooleanExtra("SCHEDULE_SYNC_WORKER_SUCCESS", false)) {
                        succededScheduleSync.set(true);
                    }
                }
                else if(intent.getAction().equals("CALENDARS_WORKER_FINISHED")) {
                    finishedCalendars.set(true);
                    if(intent.getBooleanExtra("CALENDARS_WORKER_SUCCESS", false)) {
                        succededCalendars.set(true);
                    }
                }
                else if(intent.getAction().equals("AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED")) {
                    finishedAutomaticDownloadTiles.set(true);
                    if(intent.getBooleanExtra("AUTOMATIC_DOWNLOAD_TILES_WORKER_SUCCESS", false)) {
                        succededAutomaticDownloadTiles.set(true);
                    }
                }
                else if(intent.getAction().equals("BAD_STATUS_WORKER_FINISHED")) {
                    finishedBadStatus.set(true);
                    if (intent.getBooleanExtra("BAD_STATUS_WORKER_SUCCESS", false)) {
                        succededBadStatus.set(true);
                    }
                }
            }
        };

        this.context = context;
        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);

        this.finishedDatosBasicos = new AtomicBoolean(false);
        this.finishedAnunciosPromociones = new AtomicBoolean(false);
        this.finishedScheduleSync = new AtomicBoolean(false);
        this.finishedCalendars = new AtomicBoolean(false);
        this.finishedAutomaticDownloadTiles = new AtomicBoolean(false);
        this.finishedBadStatus = new AtomicBoolean(false);

        this.succededDatosBasicos = new AtomicBoolean(false);
        this.succededAnunciosPromociones = new AtomicBoolean(false);
        this.succededScheduleSync = new AtomicBoolean(false);
        this.succededCalendars = new AtomicBoolean(false);
        this.succededAutomaticDownloadTiles = new AtomicBoolean(false);
        this.succededBadStatus = new AtomicBoolean(false);
    }

    /**
     * finishWorkerOnSuccess and onErrorStop both set completed, which ends the polling loop at its
     * next check. In onErrorStop, retry true picks Result.retry over Result.failure.
     */
    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    private void onErrorStop(boolean retry){
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * 18000000 ms is WorkManager's largest allowed backoff, so linear growth is clamped and each
     * retry waits about five hours. The CONNECTED constraint keeps runs from starting without a
     * network.
     */
    private static PeriodicWorkRequest getPeriodicWorkRequest(Context context){
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder data = new Data.Builder();

        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(DianaryWorker.class, 900000, TimeUnit.MILLISECONDS) //15 minutos
                .addTag("DIANARY")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 18000000, TimeUnit.MILLISECONDS) //5 horas
                .setInputData(data.build())
                .setConstraints(builder.build())
                .build();

        return periodicWorkRequest;
    }

    /**
     * With force, every WorkManager job of the app is cancelled and pruned, not only this one, but
     * an event's start or end still to be sent (its last position). The periodic work is then
     * re-enqueued, replacing any existing one. Without force, UPDATE keeps the current schedule
     * and applies the new request.
     */
    public static void run(Context context, Controlador controlador, boolean force){
        WorkManager workManager = WorkManager.getInstance(context);

        if(workManager != null) {
            if(force) {
                try {
                    // get() blocks the calling thread until WorkManager returns the list. If it
                    // throws, cancelling stops part way, but pruneWork and the re-enqueue still
                    // run.
                    for (WorkInfo workInfo : workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get()) {
                        if (!workInfo.getTags().contains(DianaryWorkerController.WORKER_SYNC_ONGOING_EVENT_ON_SERVER_TAG)) {
                            workManager.cancelWorkById(workInfo.getId());
                        }
                    }
                } catch (ExecutionException | InterruptedException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // pruneWork drops records of work that has already finished, so they no longer
                // show up in later work queries.
                workManager.pruneWork();
            }

            PeriodicWorkRequest periodicWorkRequest = DianaryWorker.getPeriodicWorkRequest(context);
            if(periodicWorkRequest != null) {
                if(force) {
                    workManager.enqueueUniquePeriodicWork("DIANARY_WORKER", ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, periodicWorkRequest);
                }else {
                    workManager.enqueueUniquePeriodicWork("DIANARY_WORKER", ExistingPeriodicWorkPolicy.UPDATE, periodicWorkRequest);
                }
            }

            // Recorded whenever the request was enqueued, with or without force.
            controlador.setStartedDianaryWorker(true);
        }
    }


    /**
     * Adds 17 for each finished child. With all six finished the published value is capped at 100.
     * With five finished it is 85.
     */
    private void updateProgress(){
        int progress = 0;
        if(this.finishedDatosBasicos.get()){
            progress += 17;
        }
        if(this.finishedAnunciosPromociones.get()){
            progress += 17;
        }
        if(this.finishedScheduleSync.get()){
            progress += 17;
        }
        if(this.finishedCalendars.get()){
            progress += 17;
        }
        if(this.finishedAutomaticDownloadTiles.get()){
            progress += 17;
        }
        if(this.finishedBadStatus.get()){
            progress += 17;
        }
        Data.Builder data = new Data.Builder();
        data.putInt(PROGRESS, Math.min(progress, 100));
        setProgressAsync(data.build());
    }


    @NonNull
    @Override
    public Result doWork() {
        // running is true only during a doWork of this same object, so only a reentrant call on
        // that instance fails here.
        if(running.get()){
            return Result.failure();
        }

        if(this.context instanceof  Activity){
            this.activity = (Activity)this.context;
        }
        else{
            this.activity = null;
        }

        this.controlador = Controlador.getInstance();
        this.apiManager = controlador.getApiManager();
        this.dataManager = this.controlador.getDataManager();
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this.context);

        this.completed.set(false);
        this.running.set(true);

        // The controller is marked running and not completed before the online check, so other
        // code sees this run even if it ends at once below.
        if(controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setDianaryWorkerRunning(true);
            controlador.getDianaryWorkerController().setDianaryWorkerCompleted(false);
            // A re-run asked for before this start is met by this run; one asked for later (a hunt finished after its
            // send step) stays asked for, and the home's return starts it.
            controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(false);
        }

        this.ahora = new Date();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DATOS_BASICOS_WORKER_FINISHED");
        filter.addAction("ANUNCIOS_PROMOCIONES_WORKER_FINISHED");
        filter.addAction("SCHEDULE_SYNC_WORKER_FINISHED");
        filter.addAction("CALENDARS_WORKER_FINISHED");
        filter.addAction("AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED");
        filter.addAction("BAD_STATUS_WORKER_FINISHED");
        // The receiver is registered before the chain is enqueued, so a child cannot broadcast
        // before anything is listening.
        localBroadcastManager.registerReceiver(updateBroadcastReceiver, filter);

        // When offline or the server is down, nothing is enqueued and completed stays false. The
        // run then takes the last branch: it unregisters the receiver, clears the controller flags
        // (it was not stopped, so not replaced) and returns retry.
        if (controlador.isOnlineAndServerUp(context)) {

            // Stored before the children start, so it records when this sync began.
            this.dataManager.setDianaryWorkerLastRun(this.context, this.ahora);

            updateProgress();

            WorkManager workManager = WorkManager.getInstance(context);

            Boolean clearWorkers = this.dataManager.isDianaryWorkerClearRequired(context);
            // Clearing cancels all other app work, keeping this worker's own periodic request as
            // tracked by WorkManager, before the new chain is enqueued.
            if (clearWorkers) {
                try {
                    for (WorkInfo workInfo : workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get()) {
                        if (!workInfo.getId().equals(getId())) {
                            workManager.cancelWorkById(workInfo.getId());
                        }
                    }
                } catch (ExecutionException | InterruptedException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                workManager.pruneWork();
            }

            // Every run builds six new requests and enqueues them as a new chain. Older chains are
            // cancelled only when clearWorkers is set.
            OneTimeWorkRequest datosBasicos = DatosBasicosWorker.getOneTimeWorkRequest(context);
            OneTimeWorkRequest anunciosPromociones = AnunciosPromocionesWorker.getOneTimeWorkRequest(context);
            OneTimeWorkRequest scheduleSync = ScheduleSyncWorker.getOneTimeWorkRequest(context);
            OneTimeWorkRequest calendars = CalendarsWorker.getOneTimeWorkRequest(context, false);
            OneTimeWorkRequest automaticDownloadTiles = AutomaticDownloadTilesWorker.getOneTimeWorkRequest(context);
            OneTimeWorkRequest badStatus = BadStatusWorker.getOneTimeWorkRequest(context);

            // In both orders, anunciosPromociones and automaticDownloadTiles run in parallel as
            // the second stage, and calendars and badStatus run in parallel as the last stage.
            // isSendFirst only swaps scheduleSync and datosBasicos between first and third place.
            // Each stage waits for the whole previous stage to succeed.
            if (controlador.getDianaryWorkerController() != null && controlador.getDianaryWorkerController().isSendFirst() == true) {
                workManager.beginWith(scheduleSync)
                        .then(Arrays.asList(anunciosPromociones, automaticDownloadTiles))
                        .then(datosBasicos)
                        .then(Arrays.asList(calendars, badStatus))
                        .enqueue();
            } else {
                workManager.beginWith(datosBasicos)
                        .then(Arrays.asList(anunciosPromociones, automaticDownloadTiles))
                        .then(scheduleSync)
                        .then(Arrays.asList(calendars, badStatus))
                        .enqueue();
            }

            try {

                while (!completed.get() && !isStopped()) { // a run replaced by a new one (ExistingWorkPolicy.REPLACE) gives its thread back

                    if(finishedDatosBasicos.get()
                        && finishedAnunciosPromociones.get()
                        && finishedScheduleSync.get()
                        && finishedCalendars.get()
                        && finishedAutomaticDownloadTiles.get()
                        && finishedBadStatus.get()
                    ){
                        // Example: five children broadcast success and badStatus broadcasts
                        // without its success extra. All six are finished but one did not succeed,
                        // so onErrorStop(true) runs and the run returns Result.retry.
                        if(succededDatosBasicos.get()
                            && succededAnunciosPromociones.get()
                            && succededScheduleSync.get()
                            && succededCalendars.get()
                            && succededAutomaticDownloadTiles.get()
                            && succededBadStatus.get()
                        ){
                            finishWorkerOnSuccess();
                        }
                        else{
                            onErrorStop(true);
                        }
                    }
                    else{
                        // A child that fails (Result.failure) fails every child after it, so the
                        // last two, calendars and bad status, end FAILED and never report.
                        try {
                            // get() blocks until the state is read. An InterruptedException from
                            // it is caught by the outer handler, not here. onErrorStop does not
                            // leave the pass early; the loop exits at its next check.
                            for (OneTimeWorkRequest lastChild : Arrays.asList(calendars, badStatus)) {
                                WorkInfo lastChildInfo = workManager.getWorkInfoById(lastChild.getId()).get();
                                if (lastChildInfo != null && lastChildInfo.getState() == WorkInfo.State.FAILED) {
                                    onErrorStop(true);
                                }
                            }
                        } catch (ExecutionException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        // The timeout is only checked while some child has not yet reported.
                        if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                            //Parar por timeout
                            onErrorStop(true);
                        }
                    }

                    updateProgress();

                    // numberOfLoops counts passes, not elapsed time; each pass adds the blocking
                    // state lookups to the one-second sleep.
                    this.numberOfLoops.set(this.numberOfLoops.get() + 1);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                success.set(false);
                retryRequired.set(true);
                completed.set(false);
            }
        } else {
            success.set(false);
            retryRequired.set(true);
            completed.set(false);
        }

        // Success marks the controller completed. A completed run without success clears the
        // controller flags and returns retry or failure, chosen by retryRequired. An unfinished
        // run (offline, stopped or interrupted) returns retry. Every path unregisters the receiver
        // and clears running.
        if(completed.get() && success.get()) {
            updateProgress();
            if(controlador.getDianaryWorkerController() != null) {
                // After success, the controller is marked completed and no longer running.
                controlador.getDianaryWorkerController().setDianaryWorkerCompleted(true);
                controlador.getDianaryWorkerController().setDianaryWorkerRunning(false);
            }
            if(this.localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
            }
            running.set(false);
            // A successful periodic run is enqueued again for its next 15-minute period.
            return Result.success();
        }
        else if(completed.get()){
            if(this.localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
            }
            if(controlador.getDianaryWorkerController() != null) {
                // The retry or failure result below decides what happens next.
                controlador.getDianaryWorkerController().setDianaryWorkerCompleted(false);
                controlador.getDianaryWorkerController().setDianaryWorkerRunning(false);
            }
            running.set(false);

            if(retryRequired.get()) {
                return Result.retry();
            } else {
                return Result.failure();
            }
        }
        else{
            if(this.localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
            }

            // A run replaced by a new one (run with force: the unique name holds that one now) leaves the flags to it; a
            // run stopped otherwise (the network lost) clears them.
            boolean replaced = false;
            // Example: if the list holds this run's id and another one while isStopped is true,
            // replaced becomes true. If the list holds only this run's id, replaced stays false
            // and the flags are cleared. A lookup error also leaves replaced false.
            try {
                for (WorkInfo workInfo : WorkManager.getInstance(context).getWorkInfosForUniqueWork(DianaryWorkerController.WORKER_DIANARY_NAME).get()) {
                    replaced = replaced || (isStopped() && !workInfo.getId().equals(getId()));
                }
            } catch (ExecutionException | InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if(controlador.getDianaryWorkerController() != null && !replaced) {
                controlador.getDianaryWorkerController().setDianaryWorkerCompleted(false);
                controlador.getDianaryWorkerController().setDianaryWorkerRunning(false);
            }
            running.set(false);
            // For this periodic request, a retry is scheduled with the linear backoff from
            // getPeriodicWorkRequest rather than at the next period.
            return Result.retry();
        }

    }

}
