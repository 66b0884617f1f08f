/*
 * Calendar import and sync run as a chain that this worker starts and then waits on. doWork reads
 * the manual flag that getOneTimeWorkRequest packed into the input data and registers
 * updateBroadcastReceiver. It then asks DianaryWorkerController whether a run is due and, if the
 * server is reachable, enqueues AddCalendarsWorker followed by SyncWorker. While the worker thread
 * polls once per second, the receiver turns each finish broadcast into one of two atomic flags.
 * The loop and the progress code read those flags. The outcome flags are then reported to
 * DianaryWorkerController, announced by broadcast and mapped to a Result.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Calendar.SyncWorker;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker that chains AddCalendarsWorker then SyncWorker and blocks until both report completion
 * through a local broadcast, or until the loop cap is hit or it is stopped. When started manually
 * it runs in the foreground with a progress notification.
 */
public class CalendarsWorker extends Worker {

    // Info de ejecución
    private final static String TAG = CalendarsWorker.class
            .getSimpleName();

    // Loop
    private final int NUMERO_MAXIMO_LOOPS = 300;
    /**
     * At one loop per second, this cap of 300 iterations allows five minutes of waiting before
     * the run stops with a retry.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;

    /**
     * Set at the start of doWork and cleared before each return, so a second doWork call on the
     * same instance while one is active returns failure at once.
     */
    private AtomicBoolean running;
    /**
     * completed, success and retryRequired are always set together, by finishWorkerOnSuccess,
     * onErrorStop or the early exits in doWork, and are read only after the wait loop to pick the
     * Result.
     */
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    /**
     * Counts one-second waits; it is never reset, so the cap applies to the lifetime of this
     * instance.
     */
    private AtomicInteger numberOfLoops;

    /**
     * Written by updateBroadcastReceiver and read by the polling loop and the progress code on the
     * worker thread, so atomics keep the values visible across threads.
     */
    private AtomicBoolean finishedAddCalendars;
    private AtomicBoolean finishedSyncCalendars;
    // Broadcast manager
    public LocalBroadcastManager broadcastManager;

    // Notifications
    public static final String PROGRESS = "PROGRESS";

    // Otras variables
    private static final String MANUAL = "MANUAL";


    // Variables generales
    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * Stays false unless the input data carries MANUAL as true; it alone decides whether progress
     * is shown as a foreground notification.
     */
    private boolean manual;



    public CalendarsWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        finishedAddCalendars = new AtomicBoolean(false);
        finishedSyncCalendars = new AtomicBoolean(false);
    }

    /**
     * Each finish broadcast marks one stage. The add extra is checked first, so an intent with
     * both extras true sets only finishedAddCalendars, and an intent with neither changes nothing.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED")) {

                Log.d(TAG, "DianaryWorkerController.SCHEDULE_WORKER_CALENDARS_FINISHED");

                // Missing extras read as false, so an intent without them cannot mark a stage
                // done.
                boolean addCalendars = intent.getBooleanExtra("ADD_CALENDARS_WORKER_FINISHED", false);

                if (addCalendars) {
                    Log.d(TAG, "DianaryWorkerController.ADD_CALENDARS_WORKER_FINISHED");
                    finishedAddCalendars.set(true);
                } else {
                    boolean syncCalendars = intent.getBooleanExtra("SYNC_CALENDARS_WORKER_FINISHED", false);

                    if (syncCalendars){
                        Log.d(TAG, "DianaryWorkerController.SYNC_CALENDARS_WORKER_FINISHED");
                        finishedSyncCalendars.set(true);
                    }
                }
            }
        }
    };

    /**
     * Setting completed ends the wait loop on its next check. success and retryRequired are
     * written first, so the Result logic reads final values.
     */
    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Requires a connected network. The manual flag travels under the MANUAL key to doWork. A
     * retried run waits with exponential backoff from 18,000,000 ms, which is five hours. The
     * context parameter does not affect the request.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, boolean manual){

        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder builder = new Data.Builder();
        builder.putBoolean(MANUAL, manual);

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CalendarsWorker.class)
                .addTag("CALENDARS_SYNC")
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 18000000, TimeUnit.MILLISECONDS)
                .setInputData(builder.build())
                .setConstraints(constraintBuilder.build())
                .build();
        return oneTimeWorkRequest;
    }

    /**
     * Ends the wait like finishWorkerOnSuccess but with success false. With retryRequired true,
     * doWork returns retry; with false, it returns failure.
     */
    private void onErrorStop(boolean retryRequired){
        success.set(false);
        this.retryRequired.set(retryRequired);
        completed.set(true);
    }

    // Mostrar notificaciones
    private Notification pushNotification(Context context, int progress) {
        String channel_id = context.getString(R.string.channel_id_notifications_sincronizacion_calendario);

        // The same id 1234572 is passed to every ForegroundInfo in this class, so the posted
        // notification and the foreground notification are one entry that each progress update
        // replaces.
        int ONGOING_NOTIFICATION_ID = 1234572;

        Notification notification = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_calendars))
                .setProgress(100, progress, false)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setCategory("progress")
                .build();

        NotificacionUtil.createNotificationChannel(context, channel_id).notify(ONGOING_NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * Progress is the sum of fixed weights: 0 at start, 25 once the add stage reports, 75 if only
     * the sync stage has reported, 100 when both have.
     */
    private void updateProgress(){

        int addCalendarsProgress = 0;
        if(finishedAddCalendars.get()) {
            addCalendarsProgress = 25;
        }
        int syncCalendarsProgress = 0;
        if(finishedSyncCalendars.get()) {
            syncCalendarsProgress = 75;
        }
        int progress = addCalendarsProgress + syncCalendarsProgress;

        androidx.work.Data taskData = new androidx.work.Data.Builder()
                .putInt(PROGRESS, progress)
                .build();
        setProgressAsync(taskData);

        // Only manual runs are promoted to the foreground. Scheduled runs publish progress through
        // setProgressAsync alone.
        if(manual){
            // The three-argument ForegroundInfo with a foreground service type is used from API 29
            // on. Older versions get the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // ForegroundInfo(int notificationId, Notification notification, int foregroundServiceType);
                setForegroundAsync(new ForegroundInfo(1234572, pushNotification(context, progress), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
            } else {
                setForegroundAsync(new ForegroundInfo(1234572, pushNotification(context, progress)));
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        if(running.get()){
            //Si ya está en ejecución no hacer nada
            return Result.failure();
        } else {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            controlador = Controlador.getInstance();
            apiManager = controlador.getApiManager();
            dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);

            // When the key is absent, manual falls back to false.
            Data brutProgressData = getInputData();
            if (brutProgressData != null) {
                manual = brutProgressData.getBoolean(MANUAL, false);
            }

            completed.set(false);
            running.set(true);

            // The receiver is registered before the chain is enqueued, so a fast finish broadcast
            // from either stage cannot arrive before the receiver exists.
            broadcastManager = LocalBroadcastManager.getInstance(context);

            IntentFilter intentFilter = new IntentFilter("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED");
            broadcastManager.registerReceiver(updateBroadcastReceiver, intentFilter);

            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setCalendarsWorkerRunning(true);
            }

            Intent startedIntent = new Intent("CALENDARS_WORKER_STARTED");
            broadcastManager.sendBroadcast(startedIntent);

            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setCalendarsWorkerCompleted(false);
            }

            // When no run is due, all outcome flags stay false and no workers are enqueued. The
            // run falls through to the final branch and returns success.
            boolean addSyncCalendars = DianaryWorkerController.checkAddSyncCalendars(context, controlador, dataManager, perfilCazador, manual);

            if (addSyncCalendars) {
                // Offline or server down: completed false with retryRequired true makes doWork
                // return retry, so the backoff set in getOneTimeWorkRequest applies.
                if (controlador.isOnlineAndServerUp(context)) {
                    updateProgress();

                    OneTimeWorkRequest addCalendarsWorker = AddCalendarsWorker.getOneTimeWorkRequest(context, manual);
                    
                    OneTimeWorkRequest syncCalendarsWorker = SyncWorker.Companion.getOneTimeWorkRequest(context, manual);

                    // WorkManager starts SyncWorker only after AddCalendarsWorker succeeds. If the
                    // add stage fails, no sync broadcast comes and the loop ends at the cap with a
                    // retry.
                    WorkManager.getInstance(context)
                            .beginWith(addCalendarsWorker)
                            .then(syncCalendarsWorker)
                            .enqueue();

                    //Bloquear al hilo y esperar, al finalizar sigue
                    try {
                        // The loop polls once per second. It finishes with success once both flags
                        // are set, or stops with a retry at the loop cap. The loop then exits
                        // after one more progress update and sleep. A stopped run leaves it too.
                        while(!completed.get() && !isStopped()){ // a stopped run gives its thread back
                            Log.d(TAG, "finishedAddCalendars-->" + finishedAddCalendars
                                    + " finishedSyncCalendars-->" + finishedSyncCalendars);
                            // Checked before the cap. If both broadcasts arrived by the 300th
                            // check, success wins even though the count has reached the limit.
                            if (finishedAddCalendars.get() && finishedSyncCalendars.get()) {
                                //Han finalizado los workers de añadir y sincronizar calendarios
                                finishWorkerOnSuccess();
                            } else if(numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS){
                                //No han finalizado dentro del máximo de iteraciones permitido
                                onErrorStop(true);
                            }
                            //Actualizar progreso, para ir dando señales de vida
                            updateProgress();

                            // The cap check runs before this increment, so onErrorStop fires on
                            // the check that sees 300, after 300 sleeps.
                            numberOfLoops.set(numberOfLoops.get() + 1);
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep leaves completed false with retryRequired true,
                        // which maps to retry below.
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
            } else {
                success.set(false);
                retryRequired.set(false);
                completed.set(false);
            }

            // Only finishWorkerOnSuccess sets both flags, so reaching here means both stages
            // reported. The update below then shows 100 in a manual run.
            if(completed.get() && success.get()) {
                updateProgress();

                if (controlador.getDianaryWorkerController() != null) {
                    controlador.getDianaryWorkerController().setCalendarsWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setCalendarsWorkerCompleted(true);
                    controlador.getDianaryWorkerController().setCalendarsWorkerRunning(false);
                }

                // The finish broadcast is sent before the receiver is unregistered. The receiver
                // only listens for the SCHEDULE_WORKER_CALENDARS_FINISHED action, so it does not
                // react to this intent.
                Intent finishedIntent = new Intent("CALENDARS_WORKER_FINISHED");
                finishedIntent.putExtra("CALENDARS_WORKER_SUCCESS", success.get());
                broadcastManager.sendBroadcast(finishedIntent);

                if(broadcastManager != null) {
                    broadcastManager.unregisterReceiver(updateBroadcastReceiver);
                }

                running.set(false);
                return Result.success();
            } else {
                // Every outcome other than full success is reported to DianaryWorkerController as
                // not completed and not running. RequiredReRun is cleared here too, whatever
                // Result is returned.
                if (controlador.getDianaryWorkerController() != null) {
                    controlador.getDianaryWorkerController().setCalendarsWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setCalendarsWorkerCompleted(false);
                    controlador.getDianaryWorkerController().setCalendarsWorkerRunning(false);
                }

                Intent finishedIntent = new Intent("CALENDARS_WORKER_FINISHED");
                finishedIntent.putExtra("CALENDARS_WORKER_SUCCESS", success.get());
                broadcastManager.sendBroadcast(finishedIntent);

                if(broadcastManager != null) {
                    broadcastManager.unregisterReceiver(updateBroadcastReceiver);
                }

                running.set(false);

                // A completed run maps to retry or failure by retryRequired. A run that never
                // completed returns retry when retryRequired is set, else success.
                if(completed.get()){
                    if(retryRequired.get()){
                        return Result.retry();
                    } else {
                        return Result.failure();
                    }
                } else {
                    return retryRequired.get() ? Result.retry() : Result.success();
                }
            }
        }
    }

    /**
     * Builds the same weighted progress as updateProgress, 0 to 100. It returns the two-argument
     * ForegroundInfo, with no service type, under the shared notification id.
     */
    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {

        int addCalendarsProgress = 0;
        if(finishedAddCalendars.get()) {
            addCalendarsProgress = 25;
        }
        int syncCalendarsProgress = 0;
        if(finishedSyncCalendars.get()) {
            syncCalendarsProgress = 75;
        }
        int progress = addCalendarsProgress + syncCalendarsProgress;

        return new ForegroundInfo(1234572,
                pushNotification(context, progress)
        );
    }
}
