/*
 * Keeps per-job state flags and uses them to decide which background WorkManager jobs to enqueue,
 * in a loop that reschedules itself. A pass builds one-time requests and, if asked, first cancels
 * and prunes all WorkManager work. It then enqueues each job under its unique name when the job is
 * not marked completed or is marked for a re-run, and considers the bad-status job only once
 * schedule sync is marked completed. Passes run on a background Looper and repeat every LOOP_DELAY
 * while online, or poll every OFFLINE_DELAY while the controller reports no connection. Static
 * check predicates decide from the profile, stored timestamps, preferences and permissions whether
 * a given sync is due. startManageAndRunWorkers launches DianaryWorker according to the
 * controller's re-run flag.
 */
package com.weldarel.dianary.Managers.workers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;

public class DianaryWorkerController {
    private static String TAG = "DianaryWorkerController";


    private boolean sendFirst;
    /**
     * Each job has a Running, a Completed and a RequiredReRun flag; the enqueue pass reads only
     * Completed and RequiredReRun, while Running flags are reached just through their accessors
     * and toString.
     */
    private boolean dianaryWorkerRunning;
    private boolean dianaryWorkerCompleted;
    private boolean dianaryWorkerRequiredReRun;

    private boolean datosBasicosWorkerRunning;
    private boolean datosBasicosWorkerCompleted;
    private boolean datosBasicosWorkerRequiredReRun;

    private boolean syncAccountWorkerRunning;
    private boolean syncAccountWorkerCompleted;
    private boolean syncAccountWorkerRequiredReRun;

    private boolean anunciosPromocionesWorkerRunning;
    private boolean anunciosPromocionesWorkerCompleted;
    private boolean anunciosPromocionesWorkerRequiredReRun;

    private boolean scheduleSyncWorkerRunning;
    private boolean scheduleSyncWorkerCompleted;
    private boolean scheduleSyncWorkerRequiredReRun;

    private boolean calendarsWorkerRunning;
    private boolean calendarsWorkerCompleted;
    private boolean calendarsWorkerRequiredReRun;

    private boolean automaticDownloadTilesWorkerRunning;
    private boolean automaticDownloadTilesWorkerCompleted;
    private boolean automaticDownloadTilesWorkerRequiredReRun;

    private boolean badStatusWorkerRunning;
    private boolean badStatusWorkerCompleted;
    private boolean badStatusWorkerRequiredReRun;

    /**
     * Schedules one pass. The connection is tested when this is called, not when the pass fires.
     * Online, the pass is posted after delay. Offline, the offline runner is posted after delay
     * and calls back here with OFFLINE_DELAY, so the test repeats every 5 s. Example with delay
     * 60000 and no connection: after 60 s it re-tests, still offline, re-tests 5 s later, now
     * online, and the pass runs 5 s after that. cancelAll survives these retries, so the first
     * pass after reconnecting still cancels.
     */
    private void manageAndRunWorkers(Context context, long delay, boolean cancelAll){
        // Each call asks SharedHelpers.newLooper for a background-priority looper, so the pass
        // runs on that looper's thread rather than on the caller's.
        Looper dianaryWorkerControllerLooper = SharedHelpers.newLooper("DianaryWorkerControllerManageAndRunWorkers", Process.THREAD_PRIORITY_BACKGROUND);
        Handler handler = new Handler(dianaryWorkerControllerLooper);
        final Controlador controlador = Controlador.getInstance();
        // A pass already posted with a delay still runs if the connection drops before it fires,
        // because nothing re-tests the connection at run time.
        if(controlador.isOnlineAndServerUp(context)) {
            // A zero delay still goes through the handler, so the pass never runs inline on the
            // calling thread.
            if (delay != 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // DianaryWorkerController.this is needed because a bare this here would be
                        // the anonymous Runnable.
                        manageAndRunWorkersNow(DianaryWorkerController.this,context,cancelAll);
                    }
                },delay);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        manageAndRunWorkersNow(DianaryWorkerController.this,context,cancelAll);
                    }
                });
            }
        } else {
            // sin conexion: se reintenta tras OFFLINE_DELAY
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manageAndRunWorkersOffline(DianaryWorkerController.this,context,cancelAll);
                }
            },delay);

        }

    }
    /**
     * One enqueue pass, run on the handler thread. It ends by scheduling the next pass, so the
     * passes form a chain that no branch in these methods stops.
     */
    private void manageAndRunWorkers(Context context, boolean cancelAll){
        WorkManager workManager = WorkManager.getInstance(context);


        // All six requests are built on every pass, even when a job's flags lead to no enqueue.
        OneTimeWorkRequest datosBasicosWorkRequest = DatosBasicosWorker.getOneTimeWorkRequest(context);
        OneTimeWorkRequest anunciosPromocionesWorkRequest = AnunciosPromocionesWorker.getOneTimeWorkRequest(context);
        OneTimeWorkRequest scheduleSyncWorkRequest = ScheduleSyncWorker.getOneTimeWorkRequest(context);
        OneTimeWorkRequest calendarsWorkRequest = CalendarsWorker.getOneTimeWorkRequest(context,false);
        OneTimeWorkRequest automaticDownloadTilesWorkerRequest = AutomaticDownloadTilesWorker.getOneTimeWorkRequest(context);
        OneTimeWorkRequest badStatusWorkerRequest = BadStatusWorker.getOneTimeWorkRequest(context);


        // Cancelling happens before any enqueue so the requests added below are not cancelled with
        // the rest. cancelAllWork cancels every WorkManager request of the app, including ones not
        // started from this class, and pruneWork removes finished work records.
        if(cancelAll) {
            workManager.cancelAllWork();
            workManager.pruneWork();
        }

        // The rule repeated for each job: if the job is completed and needs no re-run, it is
        // skipped. If it is not completed and needs no re-run, KEEP enqueues it only when no
        // unfinished work with that name exists, so a job still running from the last pass is left
        // alone. If it needs a re-run, REPLACE cancels any unfinished work with that name and
        // enqueues the new request.
        if(!isDatosBasicosWorkerCompleted() || isDatosBasicosWorkerRequiredReRun()) {
            // This pass does not clear the re-run flag, so while it stays true every pass, one per
            // LOOP_DELAY, replaces the job again.
            if(isDatosBasicosWorkerRequiredReRun()) {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_DATOS_BASICOS_NAME, ExistingWorkPolicy.REPLACE, datosBasicosWorkRequest)
                        .enqueue();
            } else {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_DATOS_BASICOS_NAME, ExistingWorkPolicy.KEEP, datosBasicosWorkRequest)
                        .enqueue();
            }
        }
        // The same KEEP/REPLACE rule, keyed by the advertisements unique name.
        if(!isAnunciosPromocionesWorkerCompleted() || isAnunciosPromocionesWorkerRequiredReRun()) {
            if(isAnunciosPromocionesWorkerRequiredReRun()) {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_ANUNCIOS_PROMOCIONES_NAME, ExistingWorkPolicy.REPLACE, anunciosPromocionesWorkRequest)
                        .enqueue();
            } else {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_ANUNCIOS_PROMOCIONES_NAME, ExistingWorkPolicy.KEEP, anunciosPromocionesWorkRequest)
                        .enqueue();
            }
        }
        if(!isScheduleSyncWorkerCompleted() || isScheduleSyncWorkerRequiredReRun()) {
            if(isScheduleSyncWorkerRequiredReRun()) {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_SCHEDULE_SYNC_NAME, ExistingWorkPolicy.REPLACE, scheduleSyncWorkRequest)
                        .enqueue();
            } else {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_SCHEDULE_SYNC_NAME, ExistingWorkPolicy.KEEP, scheduleSyncWorkRequest)
                        .enqueue();
            }
        }
        // The calendars request was built with false as its extra argument; the same rule applies.
        if(!isCalendarsWorkerCompleted() || isCalendarsWorkerRequiredReRun()) {
            if(isCalendarsWorkerRequiredReRun()) {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_CALENDARS_NAME, ExistingWorkPolicy.REPLACE, calendarsWorkRequest)
                        .enqueue();
            } else {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_CALENDARS_NAME, ExistingWorkPolicy.KEEP, calendarsWorkRequest)
                        .enqueue();
            }
        }
        if(!isAutomaticDownloadTilesWorkerCompleted() || isAutomaticDownloadTilesWorkerRequiredReRun()) {
            if(isAutomaticDownloadTilesWorkerRequiredReRun()) {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_AUTOMATIC_DOWNLOAD_TILES_NAME, ExistingWorkPolicy.REPLACE, automaticDownloadTilesWorkerRequest)
                        .enqueue();
            } else {
                workManager
                        .beginUniqueWork(DianaryWorkerController.WORKER_AUTOMATIC_DOWNLOAD_TILES_NAME, ExistingWorkPolicy.KEEP, automaticDownloadTilesWorkerRequest)
                        .enqueue();
            }
        }

        // The bad-status job waits for scheduleSyncWorkerCompleted, which only a setter changes.
        // Enqueuing schedule sync earlier in this pass does not open this gate.
        if(isScheduleSyncWorkerCompleted()) {
            if (!isBadStatusWorkerCompleted() || isBadStatusWorkerRequiredReRun()) {
                if (isBadStatusWorkerRequiredReRun()) {
                    workManager
                            .beginUniqueWork(DianaryWorkerController.WORKER_BAD_STATUS_NAME, ExistingWorkPolicy.REPLACE, badStatusWorkerRequest)
                            .enqueue();
                } else {
                    workManager
                            .beginUniqueWork(DianaryWorkerController.WORKER_BAD_STATUS_NAME, ExistingWorkPolicy.KEEP, badStatusWorkerRequest)
                            .enqueue();
                }
            }
        }

        // cancelAll is passed as false, so cancelling all work happens at most on the first pass
        // of a chain.
        manageAndRunWorkers(context,DianaryWorkerController.LOOP_DELAY,false);

    }
    /**
     * Runs a pass right away on the calling thread for the given instance, without testing the
     * connection itself.
     */
    public static void manageAndRunWorkersNow(DianaryWorkerController dianaryWorkerController,Context context, boolean cancelAll){
        dianaryWorkerController.manageAndRunWorkers(context,cancelAll);
    }
    /**
     * Offline entry point: instead of running a pass, it goes back through the scheduler with
     * OFFLINE_DELAY, which tests the connection again.
     */
    public static void manageAndRunWorkersOffline(DianaryWorkerController dianaryWorkerController,Context context, boolean cancelAll){
        dianaryWorkerController.manageAndRunWorkers(context,DianaryWorkerController.OFFLINE_DELAY,cancelAll);
    }
    /**
     * Calendar sync is due only for a non-null, verified profile with an active subscription, when
     * sync is forced or 3 h have passed, and only with both calendar permissions granted. The
     * controlador argument is not read.
     */
    public static boolean checkAddSyncCalendars(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, boolean isRequiredSyncForced){
        boolean isAddSyncCalendarsRequired;
        long current = SharedHelpers.currentTimeMillis();

        // When the caller already forces sync, the stored required-sync flag is not read, because
        // of short-circuit evaluation.
        isRequiredSyncForced = isRequiredSyncForced || dataManager.getRequiredSyncCalendar(context);

        // 10800000 ms is 3 h. The time test counts only when sync is not forced. Example: a last
        // sync 2 h ago gives 7,200,000, below the limit, so false. A stored time of 0 gives the
        // full epoch time, far past the limit.
        boolean isRequiredSyncFor3Hr = !isRequiredSyncForced && ((current - dataManager.getLastSyncCalendar(context)) >=10800000L);

        // Both READ_CALENDAR and WRITE_CALENDAR must be granted; either one missing makes the
        // result false even when sync is forced.
        isAddSyncCalendarsRequired = (perfilCazador != null && perfilCazador.isVerificado() &&
                perfilCazador.isSuscripcionActiva() &&
                (isRequiredSyncForced || isRequiredSyncFor3Hr))
                &&
                (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);


        return isAddSyncCalendarsRequired;
    }
    /**
     * Advertisements are due for a non-null profile that lacks the Amarillo permission, once 12 h
     * (43200000 ms) have passed since the last advertisement sync.
     */
    public static boolean checkAnunciosPromociones(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isAnunciosPromocionesRequired;
        long current = SharedHelpers.currentTimeMillis();

        // The stored time is read even when the profile is null. Example: a last sync 11 h ago
        // gives 39,600,000, below 43,200,000, so not due yet.
        boolean isRequiredAnunciosSync = ((current - dataManager.getLastSyncAnuncios(context)) >=43200000L);

        isAnunciosPromocionesRequired = (perfilCazador != null &&
                !SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false) &&
                isRequiredAnunciosSync);

        return isAnunciosPromocionesRequired;
    }
    /**
     * Automatic tile download needs, in order: a profile, stored preferences, offline maps
     * enabled, the Blanco permission, and 12 h since the last download. Each step runs only if the
     * one before passed, so a failing step skips the later calls.
     */
    public static boolean checkAutomaticDownloadTiles(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isAutomaticDownloadTilesRequired;

        isAutomaticDownloadTilesRequired = (perfilCazador != null);

        // Preferences are read even when the profile is null; the value is used only inside the
        // guarded block.
        PreferenciasSettings preferenciasSettings = dataManager.getPreferenciasSettings(context);

        if(isAutomaticDownloadTilesRequired) {

            isAutomaticDownloadTilesRequired = (preferenciasSettings != null);

            if(isAutomaticDownloadTilesRequired){
                isAutomaticDownloadTilesRequired = preferenciasSettings.isEnabledDownloadOfflineMaps();
            }

            if(isAutomaticDownloadTilesRequired) {
                isAutomaticDownloadTilesRequired = SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false);
            }

            if(isAutomaticDownloadTilesRequired) {
                long current = SharedHelpers.currentTimeMillis();
                // Example: a last download 13 h ago gives 46,800,000 ms, at least 43,200,000, so a
                // download is due.
                isAutomaticDownloadTilesRequired = ((current - dataManager.getLastDownloadOfflineMapTiles(context)) >= 43200000L);
            }
        }

        return isAutomaticDownloadTilesRequired;
    }
    /**
     * Bad-status checking follows the stored schedule flag, gated by a non-null, verified profile
     * with an active subscription.
     */
    public static boolean checkBadStatus(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isBadStatusRequired;

        // The data manager is consulted first, even when the profile is null.
        isBadStatusRequired = dataManager.isScheduleBadStatusLastCheckRequired(context);

        isBadStatusRequired = (perfilCazador != null && perfilCazador.isVerificado() &&
                perfilCazador.isSuscripcionActiva() &&
                isBadStatusRequired);

        return isBadStatusRequired;
    }
    /**
     * Basic data is due when the stored object asks for sync or 3 h have passed, gated by profile
     * state like the other checks.
     */
    public static boolean checkDatosBasicos(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isDatosBasicosRequired;

        long current = SharedHelpers.currentTimeMillis();

        DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
        // With no stored basic data the result is false, whatever the profile, so this check never
        // starts the first download.
        if(dianaryDatosBasicos != null) {
            // A null last-sync date counts as 0, so the elapsed time equals the current epoch
            // millis and the 3 h test passes. Example: a sync 4 h ago gives 14,400,000, at least
            // 10,800,000, so due.
            isDatosBasicosRequired = dianaryDatosBasicos.isRequiredSync()
                    || ((current - (dianaryDatosBasicos.getLastSync() != null ? dianaryDatosBasicos.getLastSync().getTime(): 0)) >=10800000L);
        } else {
            isDatosBasicosRequired = false;
        }

        isDatosBasicosRequired = (perfilCazador != null && perfilCazador.isVerificado() &&
                perfilCazador.isSuscripcionActiva() &&
                isDatosBasicosRequired);

        return isDatosBasicosRequired;
    }
    /**
     * Manual tile download is allowed for a profile with the Verde permission while the monthly
     * tile limit is not reached; it has no time test.
     */
    public static boolean checkManualDownloadTiles(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isManualDownloadTilesRequired;

        isManualDownloadTilesRequired = (perfilCazador != null && SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false));
        if(isManualDownloadTilesRequired) {
            // The limit is read only when the permission test passed.
            isManualDownloadTilesRequired = !dataManager.getTilesMensualesLimitReached(context);
        }

        return isManualDownloadTilesRequired;
    }
    /**
     * Schedule sync is due when its stored flag is set or 1 h (3600000 ms) has passed, gated by
     * profile state. Example: a last sync 59 min ago gives 3,540,000, so it is not due unless the
     * flag is set.
     */
    public static boolean checkScheduleSync(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isScheduleSyncRequired;

        long current = SharedHelpers.currentTimeMillis();
        boolean isRequiredScheduleSync = dataManager.getScheduleSyncServicesRequiredSync(context) ||
                ((current - dataManager.getScheduleSyncServicesLastSync(context)) >= 3600000L);

        isScheduleSyncRequired = (perfilCazador != null && perfilCazador.isVerificado() &&
                perfilCazador.isSuscripcionActiva() &&
                isRequiredScheduleSync);

        return isScheduleSyncRequired;
    }
    /**
     * Account sync is due every 24 h (86400000 ms) for a verified profile with an active
     * subscription. Example: a sync 23 h ago gives 82,800,000, not due.
     */
    public static boolean checkSyncAccount(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador){
        boolean isSyncAccountRequired;

        long current = SharedHelpers.currentTimeMillis();
        boolean isRequiredSyncCuenta = ((current - dataManager.getLastSyncCuenta(context)) >=86400000L);

        isSyncAccountRequired = (perfilCazador != null && perfilCazador.isVerificado() &&
                perfilCazador.isSuscripcionActiva() &&
                isRequiredSyncCuenta);

        return isSyncAccountRequired;
    }


    /**
     * Plain accessors. The enqueue pass reads the Completed and RequiredReRun values of six jobs
     * through them rather than the fields.
     */
    public boolean isAnunciosPromocionesWorkerCompleted() {
        return anunciosPromocionesWorkerCompleted;
    }

    public boolean isAnunciosPromocionesWorkerRequiredReRun() {
        return anunciosPromocionesWorkerRequiredReRun;
    }

    public boolean isAnunciosPromocionesWorkerRunning() {
        return anunciosPromocionesWorkerRunning;
    }

    public boolean isAutomaticDownloadTilesWorkerCompleted() {
        return automaticDownloadTilesWorkerCompleted;
    }

    public boolean isAutomaticDownloadTilesWorkerRequiredReRun() {
        return automaticDownloadTilesWorkerRequiredReRun;
    }

    public boolean isAutomaticDownloadTilesWorkerRunning() {
        return automaticDownloadTilesWorkerRunning;
    }

    public boolean isBadStatusWorkerCompleted() {
        return badStatusWorkerCompleted;
    }

    public boolean isBadStatusWorkerRequiredReRun() {
        return badStatusWorkerRequiredReRun;
    }

    public boolean isBadStatusWorkerRunning() {
        return badStatusWorkerRunning;
    }

    public boolean isCalendarsWorkerCompleted() {
        return calendarsWorkerCompleted;
    }

    public boolean isCalendarsWorkerRequiredReRun() {
        return calendarsWorkerRequiredReRun;
    }

    public boolean isCalendarsWorkerRunning() {
        return calendarsWorkerRunning;
    }

    public boolean isDatosBasicosWorkerCompleted() {
        return datosBasicosWorkerCompleted;
    }

    public boolean isDatosBasicosWorkerRequiredReRun() {
        return datosBasicosWorkerRequiredReRun;
    }

    public boolean isDatosBasicosWorkerRunning() {
        return datosBasicosWorkerRunning;
    }

    /**
     * The Dianary flags are read through controlador.getDianaryWorkerController() in
     * startManageAndRunWorkers, not through this instance directly.
     */
    public boolean isDianaryWorkerCompleted() {
        return dianaryWorkerCompleted;
    }

    public boolean isDianaryWorkerRequiredReRun() {
        return dianaryWorkerRequiredReRun;
    }

    public boolean isDianaryWorkerRunning() {
        return dianaryWorkerRunning;
    }

    public boolean isScheduleSyncWorkerCompleted() {
        return scheduleSyncWorkerCompleted;
    }

    public boolean isScheduleSyncWorkerRequiredReRun() {
        return scheduleSyncWorkerRequiredReRun;
    }

    public boolean isScheduleSyncWorkerRunning() {
        return scheduleSyncWorkerRunning;
    }

    public boolean isSendFirst() {
        return sendFirst;
    }

    public boolean isSyncAccountWorkerCompleted() {
        return syncAccountWorkerCompleted;
    }

    public boolean isSyncAccountWorkerRequiredReRun() {
        return syncAccountWorkerRequiredReRun;
    }

    public boolean isSyncAccountWorkerRunning() {
        return syncAccountWorkerRunning;
    }

    /**
     * Setting a Completed flag to false, or a RequiredReRun flag to true, makes the next pass
     * enqueue that job again.
     */
    public void setAnunciosPromocionesWorkerCompleted(boolean anunciosPromocionesWorkerCompleted) {
        this.anunciosPromocionesWorkerCompleted = anunciosPromocionesWorkerCompleted;
    }

    public void setAnunciosPromocionesWorkerRequiredReRun(boolean anunciosPromocionesWorkerRequiredReRun) {
        this.anunciosPromocionesWorkerRequiredReRun = anunciosPromocionesWorkerRequiredReRun;
    }

    public void setAnunciosPromocionesWorkerRunning(boolean anunciosPromocionesWorkerRunning) {
        this.anunciosPromocionesWorkerRunning = anunciosPromocionesWorkerRunning;
    }

    public void setAutomaticDownloadTilesWorkerCompleted(boolean automaticDownloadTilesWorkerCompleted) {
        this.automaticDownloadTilesWorkerCompleted = automaticDownloadTilesWorkerCompleted;
    }

    public void setAutomaticDownloadTilesWorkerRequiredReRun(boolean automaticDownloadTilesWorkerRequiredReRun) {
        this.automaticDownloadTilesWorkerRequiredReRun = automaticDownloadTilesWorkerRequiredReRun;
    }

    public void setAutomaticDownloadTilesWorkerRunning(boolean automaticDownloadTilesWorkerRunning) {
        this.automaticDownloadTilesWorkerRunning = automaticDownloadTilesWorkerRunning;
    }

    public void setBadStatusWorkerCompleted(boolean badStatusWorkerCompleted) {
        this.badStatusWorkerCompleted = badStatusWorkerCompleted;
    }

    public void setBadStatusWorkerRequiredReRun(boolean badStatusWorkerRequiredReRun) {
        this.badStatusWorkerRequiredReRun = badStatusWorkerRequiredReRun;
    }

    public void setBadStatusWorkerRunning(boolean badStatusWorkerRunning) {
        this.badStatusWorkerRunning = badStatusWorkerRunning;
    }

    public void setCalendarsWorkerCompleted(boolean calendarsWorkerCompleted) {
        this.calendarsWorkerCompleted = calendarsWorkerCompleted;
    }

    public void setCalendarsWorkerRequiredReRun(boolean calendarsWorkerRequiredReRun) {
        this.calendarsWorkerRequiredReRun = calendarsWorkerRequiredReRun;
    }

    public void setCalendarsWorkerRunning(boolean calendarsWorkerRunning) {
        this.calendarsWorkerRunning = calendarsWorkerRunning;
    }

    public void setDatosBasicosWorkerCompleted(boolean datosBasicosWorkerCompleted) {
        this.datosBasicosWorkerCompleted = datosBasicosWorkerCompleted;
    }

    public void setDatosBasicosWorkerRequiredReRun(boolean datosBasicosWorkerRequiredReRun) {
        this.datosBasicosWorkerRequiredReRun = datosBasicosWorkerRequiredReRun;
    }

    public void setDatosBasicosWorkerRunning(boolean datosBasicosWorkerRunning) {
        this.datosBasicosWorkerRunning = datosBasicosWorkerRunning;
    }

    public void setDianaryWorkerCompleted(boolean dianaryWorkerCompleted) {
        this.dianaryWorkerCompleted = dianaryWorkerCompleted;
    }

    public void setDianaryWorkerRequiredReRun(boolean dianaryWorkerRequiredReRun) {
        this.dianaryWorkerRequiredReRun = dianaryWorkerRequiredReRun;
    }

    public void setDianaryWorkerRunning(boolean dianaryWorkerRunning) {
        this.dianaryWorkerRunning = dianaryWorkerRunning;
    }

    /**
     * Setting this to true is what lets the enqueue pass consider the bad-status job.
     */
    public void setScheduleSyncWorkerCompleted(boolean scheduleSyncWorkerCompleted) {
        this.scheduleSyncWorkerCompleted = scheduleSyncWorkerCompleted;
    }

    public void setScheduleSyncWorkerRequiredReRun(boolean scheduleSyncWorkerRequiredReRun) {
        this.scheduleSyncWorkerRequiredReRun = scheduleSyncWorkerRequiredReRun;
    }

    public void setScheduleSyncWorkerRunning(boolean scheduleSyncWorkerRunning) {
        this.scheduleSyncWorkerRunning = scheduleSyncWorkerRunning;
    }

    public void setSendFirst(boolean sendFirst) {
        this.sendFirst = sendFirst;
    }

    public void setSyncAccountWorkerCompleted(boolean syncAccountWorkerCompleted) {
        this.syncAccountWorkerCompleted = syncAccountWorkerCompleted;
    }

    public void setSyncAccountWorkerRequiredReRun(boolean syncAccountWorkerRequiredReRun) {
        this.syncAccountWorkerRequiredReRun = syncAccountWorkerRequiredReRun;
    }

    public void setSyncAccountWorkerRunning(boolean syncAccountWorkerRunning) {
        this.syncAccountWorkerRunning = syncAccountWorkerRunning;
    }

    /**
     * Starts DianaryWorker. With no re-run asked, either by the argument or by the controller's
     * stored flag, it starts only if the controller reports it has not started yet. With a re-run
     * asked, it clears the stored flag and starts with true whether or not a run already started.
     */
    public void startManageAndRunWorkers(Context context,Controlador controlador,boolean isDianaryWorkerRequiredReRun){
        // The stored flag is read from the controller's own instance, which need not be this
        // object.
        if(!(isDianaryWorkerRequiredReRun || controlador.getDianaryWorkerController().isDianaryWorkerRequiredReRun())) {
            if (!controlador.isStartedDianaryWorker()) {
                // In this branch the argument is always false, because the branch is reached only
                // when it is false.
                DianaryWorker.run(context,controlador,isDianaryWorkerRequiredReRun);
            }
        } else {
            // The run started now meets the ask (a home shown right after the login's start starts no second one).
            controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(false);
            DianaryWorker.run(context,controlador,true);
        }
    }

    /**
     * Lists all 25 instance flags; the static constants are left out.
     */
    @Override
    public String toString() {
        return "DianaryWorkerController{" +
                "sendFirst=" + sendFirst +
                ", dianaryWorkerRunning=" + dianaryWorkerRunning +
                ", dianaryWorkerCompleted=" + dianaryWorkerCompleted +
                ", dianaryWorkerRequiredReRun=" + dianaryWorkerRequiredReRun +
                ", datosBasicosWorkerRunning=" + datosBasicosWorkerRunning +
                ", datosBasicosWorkerCompleted=" + datosBasicosWorkerCompleted +
                ", datosBasicosWorkerRequiredReRun=" + datosBasicosWorkerRequiredReRun +
                ", syncAccountWorkerRunning=" + syncAccountWorkerRunning +
                ", syncAccountWorkerCompleted=" + syncAccountWorkerCompleted +
                ", syncAccountWorkerRequiredReRun=" + syncAccountWorkerRequiredReRun +
                ", anunciosPromocionesWorkerRunning=" + anunciosPromocionesWorkerRunning +
                ", anunciosPromocionesWorkerCompleted=" + anunciosPromocionesWorkerCompleted +
                ", anunciosPromocionesWorkerRequiredReRun=" + anunciosPromocionesWorkerRequiredReRun +
                ", scheduleSyncWorkerRunning=" + scheduleSyncWorkerRunning +
                ", scheduleSyncWorkerCompleted=" + scheduleSyncWorkerCompleted +
                ", scheduleSyncWorkerRequiredReRun=" + scheduleSyncWorkerRequiredReRun +
                ", calendarsWorkerRunning=" + calendarsWorkerRunning +
                ", calendarsWorkerCompleted=" + calendarsWorkerCompleted +
                ", calendarsWorkerRequiredReRun=" + calendarsWorkerRequiredReRun +
                ", automaticDownloadTilesWorkerRunning=" + automaticDownloadTilesWorkerRunning +
                ", automaticDownloadTilesWorkerCompleted=" + automaticDownloadTilesWorkerCompleted +
                ", automaticDownloadTilesWorkerRequiredReRun=" + automaticDownloadTilesWorkerRequiredReRun +
                ", badStatusWorkerRunning=" + badStatusWorkerRunning +
                ", badStatusWorkerCompleted=" + badStatusWorkerCompleted +
                ", badStatusWorkerRequiredReRun=" + badStatusWorkerRequiredReRun +
                '}';
    }

    //TAGS DE LOS WORKERS
    public static final String WORKER_AUTOMATIC_DOWNLOAD_TILES_TAG = "AUTOMATIC_DOWNLOAD_TILES";
    /**
     * Tag values match their names, except WORKER_CALENDARS_TAG, whose value is CALENDARS_SYNC.
     */
    public static final String WORKER_BAD_STATUS_TAG = "BAD_STATUS";
    public static final String WORKER_DELETE_EVENTO_FUTURO_TAG = "DELETE_EVENTO_FUTURO";
    public static final String WORKER_DOWNLOAD_IMAGE_MOBILE_TAG = "DOWNLOAD_IMAGE_MOBILE";
    public static final String WORKER_FINISHED_EVENTO_EN_CURSO_BAD_STATUS_TAG = "FINISHED_EVENTO_EN_CURSO_BAD_STATUS";
    public static final String WORKER_MANUAL_DOWNLOAD_TILES_TAG = "MANUAL_DOWNLOAD_TILES";
    public static final String WORKER_SEND_BOUNDARIES_TAG = "SEND_BOUNDARIES";
    public static final String WORKER_SEND_AREAS_TAG = "SEND_AREAS";
    public static final String WORKER_SEND_NEW_MARKERS_TAG = "SEND_NEW_MARKERS";
    public static final String WORKER_SEND_EVENTS_TAG = "SEND_EVENTS";
    public static final String WORKER_SEND_OLD_MARKERS_TAG = "SEND_OLD_MARKERS";
    public static final String WORKER_SYNC_ONGOING_EVENT_ON_SERVER_TAG = "SYNC_ONGOING_EVENT_ON_SERVER";
    public static final String WORKER_DATOS_BASICOS_TAG = "DATOS_BASICOS";
    public static final String WORKER_SYNC_ACCOUNT_TAG = "SYNC_ACCOUNT";
    public static final String WORKER_ANUNCIOS_PROMOCIONES_TAG = "ANUNCIOS_PROMOCIONES";
    public static final String WORKER_SCHEDULE_SYNC_TAG = "SCHEDULE_SYNC";
    public static final String WORKER_CALENDARS_TAG = "CALENDARS_SYNC";
    public static final String WORKER_ADD_CALENDARS_TAG = "ADD_CALENDARS";
    public static final String WORKER_DIANARY_TAG = "DIANARY";

    //NOMBRE PARA LOS REQUEST
    public static final String WORKER_AUTOMATIC_DOWNLOAD_TILES_NAME = "AUTOMATIC_DOWNLOAD_TILES_WORKER";
    /**
     * These are WorkManager unique work names. KEEP and REPLACE match existing work by this
     * string, so two jobs given the same value would block or cancel each other.
     */
    public static final String WORKER_BAD_STATUS_NAME = "BAD_STATUS_WORKER";
    public static final String WORKER_DELETE_EVENTO_FUTURO_NAME = "DELETE_EVENTO_FUTURO_WORKER";
    public static final String WORKER_DOWNLOAD_IMAGE_MOBILE_NAME = "DOWNLOAD_IMAGE_MOBILE_WORKER";
    public static final String WORKER_FINISHED_EVENTO_EN_CURSO_BAD_STATUS_NAME = "FINISHED_EVENTO_EN_CURSO_BAD_STATUS_WORKER";
    public static final String WORKER_MANUAL_DOWNLOAD_TILES_NAME = "MANUAL_DOWNLOAD_TILES_WORKER";
    public static final String WORKER_SEND_AREAS_NAME = "SEND_AREAS_WORKER";
    public static final String WORKER_SEND_BOUNDARIES_NAME = "SEND_BOUNDARIES_WORKER";
    public static final String WORKER_SEND_EVENTS_NAME = "SEND_EVENTS_WORKER";
    public static final String WORKER_SEND_NEW_MARKERS_NAME = "SEND_NEW_MARKERS_WORKER";
    public static final String WORKER_SEND_OLD_MARKERS_NAME = "SEND_OLD_MARKERS_WORKER";
    public static final String WORKER_SYNC_ONGOING_EVENT_ON_SERVER_NAME = "SYNC_ONGOING_EVENT_ON_SERVER_WORKER";
    /**
     * Used by the enqueue pass for basic data. Changing the value means unfinished work queued
     * under the old name is no longer matched.
     */
    public static final String WORKER_DATOS_BASICOS_NAME = "DATOS_BASICOS_WORKER";
    public static final String WORKER_SYNC_ACCOUNT_NAME = "SYNC_ACCOUNT_WORKER";
    public static final String WORKER_ANUNCIOS_PROMOCIONES_NAME = "ANUNCIOS_PROMOCIONES_WORKER";
    public static final String WORKER_SCHEDULE_SYNC_NAME = "SCHEDULE_SYNC_WORKER";
    public static final String WORKER_SCHEDULE_SYNC_STEPS_NAME = "SCHEDULE_SYNC_STEPS_WORKER";
    public static final String WORKER_CALENDARS_NAME = "CALENDARS_WORKER";
    public static final String WORKER_CALENDARS_STEPS_NAME = "CALENDARS_STEPS_WORKER";
    public static final String WORKER_ADD_CALENDARS_NAME = "ADD_CALENDARS_WORKER";
    public static final String WORKER_DIANARY_NAME = "DIANARY_WORKER";

    public static final String SEND_BOUNDARIES_WORKER_FINISHED = "SEND_BOUNDARIES_WORKER_FINISHED";
    public static final String SEND_AREAS_WORKER_FINISHED = "SEND_AREAS_WORKER_FINISHED";
    public static final String SEND_NEW_MARKERS_WORKER_FINISHED = "SEND_NEW_MARKERS_WORKER_FINISHED";
    public static final String SEND_EVENTS_WORKER_FINISHED = "SEND_EVENTS_WORKER_FINISHED";
    public static final String SEND_OLD_MARKERS_WORKER_FINISHED = "SEND_OLD_MARKERS_WORKER_FINISHED";

    public static final String DATOS_BASICOS_WORKER_FINISHED = "DATOS_BASICOS_WORKER_FINISHED";
    public static final String DATOS_BASICOS_WORKER_STARTED = "DATOS_BASICOS_WORKER_STARTED";
    public static final String DATOS_BASICOS_WORKER_SUCCESS = "DATOS_BASICOS_WORKER_SUCCESS";
    public static final String SYNC_ACCOUNT_WORKER_FINISHED = "SYNC_ACCOUNT_WORKER_FINISHED";
    public static final String SYNC_ACCOUNT_WORKER_STARTED = "SYNC_ACCOUNT_WORKER_STARTED";
    public static final String SYNC_ACCOUNT_WORKER_SUCCESS = "SYNC_ACCOUNT_WORKER_SUCCESS";
    public static final String CALENDARS_WORKER_FINISHED = "CALENDARS_WORKER_FINISHED";
    public static final String CALENDARS_WORKER_STARTED = "CALENDARS_WORKER_STARTED";
    public static final String CALENDARS_WORKER_SUCCESS = "CALENDARS_WORKER_SUCCESS";
    public static final String SYNC_CALENDARS_WORKER_FINISHED = "SYNC_CALENDARS_WORKER_FINISHED";
    public static final String ADD_CALENDARS_WORKER_FINISHED = "ADD_CALENDARS_WORKER_FINISHED";
    public static final String ANUNCIOS_PROMOCIONES_WORKER_FINISHED = "ANUNCIOS_PROMOCIONES_WORKER_FINISHED";
    public static final String ANUNCIOS_PROMOCIONES_WORKER_STARTED = "ANUNCIOS_PROMOCIONES_WORKER_STARTED";
    public static final String ANUNCIOS_PROMOCIONES_WORKER_SUCCESS = "ANUNCIOS_PROMOCIONES_WORKER_SUCCESS";
    public static final String SCHEDULE_SYNC_WORKER_FINISHED = "SCHEDULE_SYNC_WORKER_FINISHED";
    public static final String SCHEDULE_SYNC_WORKER_STARTED = "SCHEDULE_SYNC_WORKER_STARTED";
    public static final String SCHEDULE_SYNC_WORKER_SUCCESS = "SCHEDULE_SYNC_WORKER_SUCCESS";
    public static final String AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED = "AUTOMATIC_DOWNLOAD_TILES_WORKER_FINISHED";
    public static final String AUTOMATIC_DOWNLOAD_TILES_WORKER_STARTED = "AUTOMATIC_DOWNLOAD_TILES_WORKER_STARTED";
    public static final String AUTOMATIC_DOWNLOAD_TILES_WORKER_SUCCESS = "AUTOMATIC_DOWNLOAD_TILES_WORKER_SUCCESS";
    public static final String MANUAL_DOWNLOAD_TILES_WORKER_FINISHED = "MANUAL_DOWNLOAD_TILES_WORKER_FINISHED";
    public static final String MANUAL_DOWNLOAD_TILES_WORKER_STARTED = "MANUAL_DOWNLOAD_TILES_WORKER_STARTED";
    public static final String MANUAL_DOWNLOAD_TILES_WORKER_SUCCESS = "MANUAL_DOWNLOAD_TILES_WORKER_SUCCESS";
    public static final String BAD_STATUS_WORKER_FINISHED = "BAD_STATUS_WORKER_FINISHED";
    public static final String BAD_STATUS_WORKER_STARTED = "BAD_STATUS_WORKER_STARTED";
    public static final String BAD_STATUS_WORKER_SUCCESS = "BAD_STATUS_WORKER_SUCCESS";

    /**
     * Unlike the SUCCESS key beside it, this value carries the full package prefix, so any
     * comparison must use the whole string.
     */
    public static final String SCHEDULE_WORKER_SEND_FINISHED = "com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED";
    public static final String SCHEDULE_WORKER_SEND_SUCCESS = "SCHEDULE_WORKER_SEND_SUCCESS";
    public static final String SCHEDULE_WORKER_CALENDARS_FINISHED = "com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED";
    public static final String SCHEDULE_WORKER_CALENDARS_SUCCESS = "SCHEDULE_WORKER_CALENDARS_SUCCESS";

    //DURACIONES MILI SEGUNDOS
    public static final long LOOP_DELAY = 60000L; //1 min
    /**
     * Used both as the polling interval while offline and as the wait before the first pass once a
     * connection is found.
     */
    public static final long OFFLINE_DELAY = 5000L; //5 sec
    public static final long ALL_COMPLETED_DELAY = 30000L;

}
