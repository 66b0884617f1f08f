/*
 * Runs a self-rescheduling background loop that starts the app's periodic sync jobs for the
 * logged-in hunter profile, one job at a time. startManageAndRunServices sets the static RUNNING
 * guard and triggers a pass. Each pass runs on a short-lived background looper and first checks
 * the profile, connectivity and recording state. It then walks a fixed order of jobs: basic data,
 * ads and promotions, schedule services, calendars, offline map tiles, and the bad-status check.
 * The first job found busy or newly started ends the pass and schedules the next one, while
 * per-instance running flags record which jobs are in flight. RUNNING is cleared only when a pass
 * ends without scheduling another, so the loop either keeps itself alive or stops until the next
 * start call.
 */
package com.weldarel.dianary.Managers.services;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.tasks.DianaryAddCalendarsAsyncTask;
import com.weldarel.dianary.Managers.tasks.DianaryAddCalendarsAsyncTaskInterface;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.tasks.DianaryScheduleBadStatusAsyncTask;
import com.weldarel.dianary.Managers.tasks.DianaryScheduleBadStatusAsyncTaskInterface;
import com.weldarel.dianary.Managers.tasks.DianaryScheduleServicesAsyncTask;
import com.weldarel.dianary.Managers.tasks.DianaryScheduleServicesAsyncTaskInterface;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;

public class DianaryServicesController {

    public static final String SERVICE_FINISHED_SUCCESS = "SERVICE_FINISHED_SUCCESS";

    public static final int HUNT_IN_PROGRESS_SERVICE = 101;
    public static final int RECORDING_BOUNDARY_SERVICE = 102;
    public static final int SEND_EVENT_RESULTS_SERVICE = 103;
    public static final int OJEO_IN_PROGRESS_SERVICE = 104;
    public static final int WAITING_HUNT_RESULTS_SERVICE = 105;
    public static final int POSITION_HUNTERS_SERVICE = 106;
    public static final int SIGHT_IN_PROGRESS_SERVICE = 107;
    public static final int OTHER_EVENT_IN_PROGRESS_SERVICE = 108;
    public static final int WAITING_SIGHTING_RESULTS_SERVICE = 109;
    public static final int WAITING_OTHER_EVENT_RESULTS_SERVICE = 110;
    public static final int SEND_BOUNDARY_SERVICE = 203;
    public static final int SEND_AREA_SERVICE = 204;

    /**
     * Retry delays in milliseconds for the blocked branch of manageAndRunServicesStep, which picks
     * exactly one of these three or none.
     */
    public static final long OFFLINE_POST_DELAY = 6000;
    public static final long EVENTO_EMPEZADO_POST_DELAY = 60000;
    public static final long WAITING_RESULTS_LINDE_AREA_EMPEZADA_POST_DELAY = 10000;

    /**
     * Used after a successful re-login, so the fresh session reaches the job chain half a second
     * later.
     */
    public static final long RELOGIN_POST_DELAY = 500;

    /**
     * Used when a job's running flag is still set, or when a task reports it is already executing.
     * The pass only polls the flag, so a short retry is enough.
     */
    public static final long BUSY_RETRY_POST_DELAY = 500;
    /**
     * Delays in milliseconds before the pass that follows a started job. For the basic data, ads
     * and tiles services they count from the start call. For the schedule, calendar and bad-status
     * tasks they count from the completion callback.
     */
    public static final long DATOS_BASICOS_AFTER_POST_DELAY = 3000;
    public static final long ANUNCIOS_PROMOCIONES_AFTER_POST_DELAY = 3000;
    public static final long DOWNLOAD_TILES_AFTER_POST_DELAY = 5000;
    public static final long SCHEDULE_SERVICES_AFTER_POST_DELAY = 5000;
    public static final long SYNC_CALENDARS_AFTER_POST_DELAY = 50000;
    public static final long BAD_STATUS_CHECK_AFTER_POST_DELAY = 2500;

    public static final String ANUNCIOS_PROMOCIONES_SERVICE_STARTED = "ANUNCIOS_PROMOCIONES_SERVICE_STARTED";
    public static final String ANUNCIOS_PROMOCIONES_SERVICE_FINISHED = "ANUNCIOS_PROMOCIONES_SERVICE_FINISHED";
    public static final String ANUNCIOS_PROMOCIONES_SERVICE_SUCCESS = "ANUNCIOS_PROMOCIONES_SERVICE_SUCCESS";

    /**
     * Sent through LocalBroadcastManager when the bad-status task starts and when its completion
     * callback fires, so only receivers inside this app hear them.
     */
    public static final String SCHEDULE_BAD_STATUS_SYNC_STARTED = "com.weldarel.dianary.SCHEDULE_BAD_STATUS_SYNC_STARTED";
    public static final String SCHEDULE_BAD_STATUS_SYNC_FINISHED = "com.weldarel.dianary.SCHEDULE_BAD_STATUS_SYNC_FINISHED";

    /**
     * Sent through LocalBroadcastManager around the schedule-services task, in the same way as the
     * bad-status pair above.
     */
    public static final String SCHEDULE_SENDING_SERVICES_SYNC_STARTED = "com.weldarel.dianary.SCHEDULE_SENDING_SERVICES_SYNC_STARTED";
    public static final String SCHEDULE_SENDING_SERVICES_SYNC_FINISHED = "com.weldarel.dianary.SCHEDULE_SENDING_SERVICES_SYNC_FINISHED";

    public static final int ANUNCIOS_PROMOCIONES_SERVICE = 405;

    public static final String SCHEDULE_SERVICE_FINISHED = "com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED";

    public static final String NEW_MARKERS_SERVICE_FINISHED = "NEW_MARKERS_SERVICE_FINISHED";
    public static final String OLD_MARKERS_SERVICE_FINISHED = "OLD_MARKERS_SERVICE_FINISHED";
    public static final String AREAS_SERVICE_FINISHED = "AREAS_SERVICE_FINISHED";
    public static final String EVENTS_SERVICE_FINISHED = "EVENTS_SERVICE_FINISHED";
    public static final String BOUNDARIES_SERVICE_FINISHED = "BOUNDARIES_SERVICE_FINISHED";

    public static final int DATOS_BASICOS_SERVICE = 404;
    public static final String DATOS_BASICOS_SERVICE_STARTED = "DATOS_BASICOS_SERVICE_STARTED";
    public static final String DATOS_BASICOS_SERVICE_FINISHED = "DATOS_BASICOS_SERVICE_FINISHED";
    public static final String DATOS_BASICOS_SERVICE_SUCCESS = "DATOS_BASICOS_SERVICE_SUCCESS";

    public static final int DOWNLOAD_TILES_SERVICE = 406;
    public static final String DOWNLOAD_TILES_SERVICE_STARTED = "DOWNLOAD_TILES_SERVICE_STARTED";
    public static final String DOWNLOAD_TILES_SERVICE_FINISHED = "DOWNLOAD_TILES_SERVICE_FINISHED";
    public static final String DOWNLOAD_TILES_SERVICE_SUCCESS = "DOWNLOAD_TILES_SERVICE_SUCCESS";

    public static final int NEW_MARKERS_SERVICE = 303;
    public static final int OLD_MARKERS_SERVICE = 304;

    /**
     * Static, so it is shared by every instance while the running flags below belong to one
     * instance. startManageAndRunServices sets it, and any pass that schedules no further pass
     * clears it. While it is true, further start calls do nothing.
     */
    private static boolean RUNNING = false;

    private static String TAG = DianaryServicesController.class.getSimpleName();

    /**
     * Each of these copies the service's static RUNNING value once, when the controller is
     * constructed. Afterwards it changes only through its setter, because nothing in this class
     * sets it to true when starting the service.
     */
    private boolean datosBasicosServicesRunning = DianaryDatosBasicosService.RUNNING;
    private boolean anunciosPromocionesServicesRunning = AnunciosPromocionesService.RUNNING;
    private boolean downloadTilesServicesRunning = DownloadTilesService.RUNNING;

    /**
     * Completion flags that change only through their setters. No decision in the pass reads them;
     * the pass decides from the running flags and the stored sync times.
     */
    private boolean datosBasicosServicesCompleted = false;
    private boolean anunciosPromocionesServicesCompleted = false;
    private boolean downloadTilesServicesCompleted = false;

    /**
     * Set to true just before the schedule task executes and back to false in its completion
     * callback.
     */
    private boolean scheduleServicesRunning = false;
    private boolean scheduleServicesCompleted = false;

    /**
     * Changes only through its setter. The calendar step treats it as busy together with
     * addCalendarsTaskRunning.
     */
    private boolean syncCalendarsWorkerRunning = false;
    private boolean syncCalendarsWorkerCompleted = false;

    /**
     * Set before the calendar task executes and cleared by whichever of its three callbacks fires.
     */
    private boolean addCalendarsTaskRunning = false;
    private boolean addCalendarsTaskCompleted = false;

    /**
     * Set before the bad-status task executes and cleared in its completion callback.
     */
    private boolean badStatusCheckTaskRunning = false;
    private boolean badStatusCheckTaskCompleted = false;

    /**
     * Runs one pass on a new background looper, either at once or after delay milliseconds. The
     * runnable quits the looper before doing the work, so each looper serves exactly one message,
     * and the pass itself runs on that looper's thread.
     */
    private void manageAndRunServices(Context context, long delay){

        // A new background-priority looper is created on every call. It is quit from inside its
        // only runnable and never reused.
        Looper looper = SharedHelpers.newLooper("DianaryServicesControllerManageAndRunServices", Process.THREAD_PRIORITY_BACKGROUND);

        final Handler mHandler = new Handler(looper);

        // Delay 0 is the case used by startManageAndRunServices. Re-passes arrive here with the
        // delay chosen by the job that scheduled them.
        if (delay != 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // quitSafely only stops the looper from taking further messages; the rest of
                    // this runnable still runs to completion on the same thread.
                    looper.quitSafely();
                    manageAndRunServicesStep(context);
                }
            },  delay);
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    looper.quitSafely();
                    manageAndRunServicesStep(context);
                }
            });
        }
    }

    /**
     * Decides what one pass does: the blocked branch, the job chain when logged in, or a re-login.
     * Each branch ends by scheduling one later pass or clearing RUNNING. For the async tasks and
     * the re-login, that scheduling happens later, inside their callbacks.
     */
    private void manageAndRunServicesStep(Context context){

        // Read once, so every job check in this pass compares against the same instant.
        long now = SharedHelpers.currentTimeMillis();

        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();

        // A null profile sends the pass into the blocked branch, which is why the job checks below
        // can dereference perfilCazador without testing it.
        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

        // When there is no profile, no connection or server, or the app is recording, waiting for
        // results or drawing, no job is started. The retry delay depends on the cause: 60 s if an
        // event has started, 10 s while waiting for results or while a boundary or area has
        // started, otherwise 6 s if offline. If none of these branches matches, no new pass is
        // scheduled and RUNNING is cleared, so a later call to startManageAndRunServices can
        // start the loop again.
        if (perfilCazador == null || !controlador.isOnlineAndServerUp(context) || controlador.isRecordingOrWaitingResultsOrDrawing()){
            // Si offline... corto y vuelvo a comenzar al rato
            if (controlador.isEventoEmpezado()) {
                reManageAndRunServices(context, EVENTO_EMPEZADO_POST_DELAY);
            }
            else if (controlador.isWaitingResults() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                // Si está recolectando o mandando resultados de eventos o líndes, vuelvo a verificar al rato
                reManageAndRunServices(context, WAITING_RESULTS_LINDE_AREA_EMPEZADA_POST_DELAY);
            }
            else if (!controlador.isOnlineAndServerUp(context)) {
                reManageAndRunServices(context, OFFLINE_POST_DELAY);
            }
            else {
                RUNNING = false;
            }
        }
        else if (controlador.getApiManager().isLoggedIn()) {

            // Becomes true once a job is found busy or newly started, and each later block runs
            // only while it is still false. So at most one job starts per pass. For example, if
            // basic data is due and starts, ads, schedule, calendars, tiles and bad status all
            // wait for the pass 3 s later.
            boolean startedOther = false;

            // A busy job blocks every job after it in the chain, not just itself; the pass retries
            // after 500 ms and walks the chain from the top again.
            if (this.isDatosBasicosServicesRunning()) {
                reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                startedOther = true;
            }
            else {
                startedOther = this.checkAndStartDatosBasicos(controlador, dataManager, context, perfilCazador, now);
            }
            if (!startedOther) {
                if (this.isAnunciosPromocionesServicesRunning()) {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                    startedOther = true;
                } else {
                    startedOther = this.checkAndStartAnunciosPromociones(controlador, dataManager, context, perfilCazador, now);
                }
            }
            if (!startedOther) {
                if (this.isScheduleServicesRunning()) {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                    startedOther = true;
                } else {
                    startedOther = this.checkAndStartScheduleSyncServices(controlador, dataManager, context, perfilCazador, now);
                }
            }
            if (!startedOther) {
                // Either the add task or the sync worker being active counts as calendar work in
                // progress.
                if (this.isAddCalendarsTaskRunning() || this.isSyncCalendarsWorkerRunning()) {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                    startedOther = true;
                } else {
                    startedOther = this.checkAndAddSyncCalendarsServices(controlador, dataManager, context, perfilCazador, now);
                }
            }

            if (!startedOther) {
                if (this.isDownloadTilesServicesRunning()) {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                    startedOther = true;
                } else {
                    startedOther = this.checkAndStartDownloadTiles(controlador, dataManager, context, perfilCazador, now);
                }
            }

            if (!startedOther) {
                if (this.isBadStatusCheckTaskRunning()) {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                    startedOther = true;
                } else {
                    startedOther = this.checkAndBadStatusServices(controlador, dataManager, context, perfilCazador, now);
                }
            }

            // RUNNING is cleared here when every step found nothing due and nothing busy.
            // Every other path keeps the loop alive through a re-scheduled pass.
            if (!startedOther) {
                // Nada más que arrancar, se permite una nueva ejecución
                RUNNING = false;
            }
        }
        else {
            // Tengo internet pero no estoy logueado... hay que loguear!!!

            if (dataManager.rememberMeActivado(context)) {
                // reLogin is asynchronous, so this pass returns at once and the callbacks decide
                // whether the loop continues.
                controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                    @Override
                    public void onLoginOk(SessionObject sessionObject) {

                        // Firebase sign-in, session persistence and the login date are done before
                        // the re-pass, so the next pass runs after all three.
                        DianaryFirebaseAuthUtil.getInstance().signIn();

                        dataManager.persistirLoginSessionObject(context, sessionObject);
                        dataManager.setLastLoginDate(context, new Date());

                        reManageAndRunServices(context, RELOGIN_POST_DELAY);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Authentication and security failures mark the login as incorrect through
                        // the API manager. Any other exception only stops the loop.
                        if (e instanceof AuthenticationException || e instanceof SecurityException){
                            // Aca decir que se cierre sesion y volver a loguear...
                            controlador.getApiManager().loggedIncorrectly(context);
                        }
                        // A failed re-login is not retried here; the loop stays stopped until
                        // startManageAndRunServices is called again.
                        RUNNING = false;
                    }

                });
            }
            else {
                // Without remember-me no login is attempted and the loop stops.
                RUNNING = false;
            }
        }
    }

    /**
     * The job is due when the required-sync flag is set or at least one hour (3,600,000 ms) has
     * passed since the last sync. For example, with the last sync at 10:00 and now at 10:59:59,
     * 3,599,000 ms is too short unless the flag is set. It also needs a verified profile with an
     * active subscription. It returns true whenever those conditions hold, even when it only
     * re-schedules, so the chain stops here either way.
     */
    private boolean checkAndStartScheduleSyncServices (Controlador controlador, DataManager dataManager, Context context, PerfilCazador perfilCazador, long now) {

        boolean start = dataManager.getScheduleSyncServicesRequiredSync(context) ||
                        now - dataManager.getScheduleSyncServicesLastSync(context) >= AlarmManager.INTERVAL_HOUR;

        boolean syncStarted = false;

        if (perfilCazador.isVerificado() && perfilCazador.isSuscripcionActiva() && start && !this.isScheduleServicesRunning()){

            // The completion callback ignores success. It always clears the flag, broadcasts
            // FINISHED and schedules the next pass 5 s later.
            AsyncTask<Object, Object, Object> scheduleServicesAsyncTask = new DianaryScheduleServicesAsyncTask(controlador, context, new DianaryScheduleServicesAsyncTaskInterface() {
                @Override
                public void onDianaryScheduleServicesAsyncTaskCompleted(boolean success) {
                    DianaryServicesController.this.setScheduleServicesRunning(false);

                    Intent i = new Intent(DianaryServicesController.SCHEDULE_SENDING_SERVICES_SYNC_FINISHED);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                    reManageAndRunServices(context, SCHEDULE_SERVICES_AFTER_POST_DELAY);
                }
            });

            if (scheduleServicesAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                // The flag and the STARTED broadcast come before execute, so any pass running
                // meanwhile sees the job as busy.
                DianaryServicesController.this.setScheduleServicesRunning(true);

                Intent i = new Intent(DianaryServicesController.SCHEDULE_SENDING_SERVICES_SYNC_STARTED);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                scheduleServicesAsyncTask.execute();
            }
            else {
                reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
            }

            syncStarted = true;
        }

        return syncStarted;

    }

    /**
     * Calendar sync is due when the required flag is set or at least three hours (10,800,000 ms)
     * have passed since the last sync. It also needs a verified profile, an active subscription,
     * and both calendar permissions. If either permission is missing, it returns false and the
     * chain moves on to tiles, and the due sync is checked again on the next pass.
     */
    private boolean checkAndAddSyncCalendarsServices (Controlador controlador, DataManager dataManager, Context context, PerfilCazador perfilCazador, long now) {
        boolean startWorkManager = dataManager.getRequiredSyncCalendar(context) ||
                now - dataManager.getLastSyncCalendar(context) >= AlarmManager.INTERVAL_HOUR * 3;

        boolean startedTask = false;

        // Only the add-task flag is checked here; the worker flag is checked by the caller before
        // this method runs.
        if (perfilCazador.isVerificado() && perfilCazador.isSuscripcionActiva() && startWorkManager && !this.isAddCalendarsTaskRunning()) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                AsyncTask<Void, Void, Object> addCalendarsTask = new DianaryAddCalendarsAsyncTask(context, controlador, new DianaryAddCalendarsAsyncTaskInterface() {
                    @Override
                    public void onDianaryAddCalendarsAsyncTaskCompletedWithError(String message) {
                        DianaryServicesController.this.setAddCalendarsTaskRunning(false);
                        reManageAndRunServices(context, SYNC_CALENDARS_AFTER_POST_DELAY);
                    }

                    @Override
                    public void onDianaryAddCalendarsAsyncTaskWentWrongGoodAsCompleted(String message) {
                        // The "went wrong" callback is treated like a success: it clears the flag
                        // and waits 50 s before the next pass. The error callback does the same.
                        DianaryServicesController.this.setAddCalendarsTaskRunning(false);
                        reManageAndRunServices(context, SYNC_CALENDARS_AFTER_POST_DELAY);
                    }

                    @Override
                    public void onDianaryAddCalendarsAsyncTaskCompleted(String message) {
                        DianaryServicesController.this.setAddCalendarsTaskRunning(false);
                        reManageAndRunServices(context, SYNC_CALENDARS_AFTER_POST_DELAY);
                    }
                });
                if (addCalendarsTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Marked as running before execute, so a pass that overlaps the task stops at
                    // the calendar step with a 500 ms retry.
                    DianaryServicesController.this.setAddCalendarsTaskRunning(true);
                    addCalendarsTask.execute();
                } else {
                    reManageAndRunServices(context, BUSY_RETRY_POST_DELAY);
                }

                startedTask = true;
            }

        }

        return startedTask;
    }

    /**
     * Tiles are due only when the settings exist with offline maps enabled, hasPermissionBlanco
     * returns true, and at least twelve hours (43,200,000 ms) have passed since the last download.
     * If startService returns false, nothing is scheduled and the chain continues to the
     * bad-status check. This method never sets downloadTilesServicesRunning itself.
     */
    private boolean checkAndStartDownloadTiles (Controlador controlador, DataManager dataManager, Context context, PerfilCazador perfilCazador, long now) {


        boolean start = false;

        PreferenciasSettings preferenciasSettings = dataManager.getPreferenciasSettings(context);
        if (preferenciasSettings != null && preferenciasSettings.isEnabledDownloadOfflineMaps()){
            if (SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)){
                // For example, with the last download at 08:00 and now at 19:59, 43,140,000 ms is
                // below 43,200,000, so the tiles are not due.
                start = now - dataManager.getLastDownloadOfflineMapTiles(context) >= AlarmManager.INTERVAL_HOUR * 12;
            }
        }

        boolean startedOther = false;

        if (start && !this.isDownloadTilesServicesRunning()) {

            if (ServiceUtil.startService(context, new Intent(context, DownloadTilesService.class), false)) {
                reManageAndRunServices(context, DOWNLOAD_TILES_AFTER_POST_DELAY);
                startedOther = true;
            }
        }

        return startedOther;
    }

    /**
     * Due every twelve hours (43,200,000 ms), but only for profiles for which
     * hasPermissionAmarillo returns false. Unlike the other jobs, it has no verification or
     * subscription check. The 3 s re-pass is counted from the start call, not from the service
     * finishing.
     */
    private boolean checkAndStartAnunciosPromociones (Controlador controlador, DataManager dataManager, Context context, PerfilCazador perfilCazador, long now) {

        boolean start = now - dataManager.getLastSyncAnuncios(context) >= AlarmManager.INTERVAL_HOUR * 12;

        boolean startedOther = false;
        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false) && start && !this.isAnunciosPromocionesServicesRunning()){

            if (ServiceUtil.startService(context, new Intent(context, AnunciosPromocionesService.class), false)) {
                reManageAndRunServices(context, ANUNCIOS_PROMOCIONES_AFTER_POST_DELAY);
                startedOther = true;
            }
        }

        return startedOther;
    }

    /**
     * With no stored basic data, this job is never started from here. A missing last-sync date
     * counts as time 0, so it is always far more than three hours old and the job becomes due.
     */
    private boolean checkAndStartDatosBasicos(Controlador controlador, DataManager dataManager, Context context, PerfilCazador perfilCazador, long now) {

        DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos(context);

        boolean start = false;

        if (datosBasicos != null) {
            // For example, with a last sync exactly 10,800,000 ms before now, the difference
            // equals three hours and the job is due; one millisecond less and it is not, unless
            // isRequiredSync is set.
            start = datosBasicos.isRequiredSync() || (now - (datosBasicos.getLastSync() != null ? datosBasicos.getLastSync().getTime() : 0) >= AlarmManager.INTERVAL_HOUR * 3);
        }

        if (perfilCazador.isVerificado() && perfilCazador.isSuscripcionActiva() && start && !this.isDatosBasicosServicesRunning()){

            // Only a true result from startService counts as started. A false result falls
            // through, returns false and lets the chain continue.
            if (ServiceUtil.startService(context, new Intent(context, DianaryDatosBasicosService.class), false)) {
                reManageAndRunServices(context, DATOS_BASICOS_AFTER_POST_DELAY);
                return true;
            }
        }
        return false;
    }

    /**
     * Due whenever the data manager reports that a check is required; no time window applies. Like
     * the other tasks, it needs a verified profile with an active subscription.
     */
    private boolean checkAndBadStatusServices (Controlador controlador, DataManager dataManager, Context applicationContext, PerfilCazador perfilCazador, long now) {

        boolean start = dataManager.isScheduleBadStatusLastCheckRequired(applicationContext);

        boolean syncStarted = false;

        if (perfilCazador.isVerificado() && perfilCazador.isSuscripcionActiva() && start && !this.isBadStatusCheckTaskRunning()){

            AsyncTask<Object, Object, Object> scheduleBadStatusAsyncTask = new DianaryScheduleBadStatusAsyncTask(controlador, applicationContext, new DianaryScheduleBadStatusAsyncTaskInterface() {
                @Override
                public void onDianaryScheduleBadStatusAsyncTaskCompleted(boolean success) {
                    // Cleared, broadcast and re-scheduled 2.5 s after completion, whatever the
                    // success value.
                    DianaryServicesController.this.setBadStatusCheckTaskRunning(false);

                    Intent i = new Intent(DianaryServicesController.SCHEDULE_BAD_STATUS_SYNC_FINISHED);
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(i);

                    reManageAndRunServices(applicationContext, BAD_STATUS_CHECK_AFTER_POST_DELAY);
                }
            });

            if (scheduleBadStatusAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                DianaryServicesController.this.setBadStatusCheckTaskRunning(true);

                Intent i = new Intent(DianaryServicesController.SCHEDULE_BAD_STATUS_SYNC_STARTED);
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(i);

                scheduleBadStatusAsyncTask.execute();
            }
            else {
                reManageAndRunServices(applicationContext, BUSY_RETRY_POST_DELAY);
            }

            syncStarted = true;
        }

        return syncStarted;

    }

    /**
     * Hops to a fresh looper and from there calls manageAndRunServices, which creates its own
     * looper to wait out the delay. So each re-pass uses two short-lived loopers, and the caller,
     * often a task callback, returns immediately.
     */
    private void reManageAndRunServices(Context context, long delay) {

        Looper looper = SharedHelpers.newLooper("DianaryServicesControllerReManageAndRunServices", Process.THREAD_PRIORITY_BACKGROUND);

        final Handler mHandler = new Handler(looper);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                looper.quitSafely();
                manageAndRunServices(context, delay);
            }
        });
    }

    /**
     * Only a call made while RUNNING is false starts a pass, and it starts with no delay. Calls
     * made while the loop is alive are ignored, leaving any newly due job to the loop's own later
     * passes.
     */
    public void startManageAndRunServices(Context context){
        if (!RUNNING) {
            RUNNING = true;
            manageAndRunServices(context, 0);
        }
    }

    /**
     * A running flag left true makes every pass stop at that step with a 500 ms retry, so the jobs
     * after it in the chain do not run until the flag is cleared.
     */
    public boolean isDatosBasicosServicesRunning() {
        return datosBasicosServicesRunning;
    }

    public void setDatosBasicosServicesRunning(boolean datosBasicosServicesRunning) {
        this.datosBasicosServicesRunning = datosBasicosServicesRunning;
    }

    public boolean isAnunciosPromocionesServicesRunning() {
        return anunciosPromocionesServicesRunning;
    }

    public void setAnunciosPromocionesServicesRunning(boolean anunciosPromocionesServicesRunning) {
        this.anunciosPromocionesServicesRunning = anunciosPromocionesServicesRunning;
    }

    public boolean isDownloadTilesServicesRunning() {
        return downloadTilesServicesRunning;
    }

    public void setDownloadTilesServicesRunning(boolean downloadTilesServicesRunning) {
        this.downloadTilesServicesRunning = downloadTilesServicesRunning;
    }


    public boolean isDatosBasicosServicesCompleted() {
        return datosBasicosServicesCompleted;
    }

    public void setDatosBasicosServicesCompleted(boolean datosBasicosServicesCompleted) {
        this.datosBasicosServicesCompleted = datosBasicosServicesCompleted;
    }

    public boolean isAnunciosPromocionesServicesCompleted() {
        return anunciosPromocionesServicesCompleted;
    }

    public void setAnunciosPromocionesServicesCompleted(boolean anunciosPromocionesServicesCompleted) {
        this.anunciosPromocionesServicesCompleted = anunciosPromocionesServicesCompleted;
    }

    public boolean isDownloadTilesServicesCompleted() {
        return downloadTilesServicesCompleted;
    }

    public void setDownloadTilesServicesCompleted(boolean downloadTilesServicesCompleted) {
        this.downloadTilesServicesCompleted = downloadTilesServicesCompleted;
    }

    public boolean isScheduleServicesRunning() {
        return scheduleServicesRunning;
    }

    /**
     * Called with true just before the schedule task executes and with false from its callback.
     * Outside callers that change it alter whether the next pass treats the job as busy.
     */
    public void setScheduleServicesRunning(boolean scheduleServicesRunning) {
        this.scheduleServicesRunning = scheduleServicesRunning;
    }

    public boolean isScheduleServicesCompleted() {
        return scheduleServicesCompleted;
    }

    public void setScheduleServicesCompleted(boolean scheduleServicesCompleted) {
        this.scheduleServicesCompleted = scheduleServicesCompleted;
    }

    public boolean isSyncCalendarsWorkerRunning() {
        return syncCalendarsWorkerRunning;
    }

    /**
     * The calendar step reads this flag, but nothing in this class sets it, so only outside
     * callers decide whether the worker counts as busy.
     */
    public void setSyncCalendarsWorkerRunning(boolean syncCalendarsWorkerRunning) {
        this.syncCalendarsWorkerRunning = syncCalendarsWorkerRunning;
    }

    public boolean isSyncCalendarsWorkerCompleted() {
        return syncCalendarsWorkerCompleted;
    }

    public void setSyncCalendarsWorkerCompleted(boolean syncCalendarsWorkerCompleted) {
        this.syncCalendarsWorkerCompleted = syncCalendarsWorkerCompleted;
    }

    public boolean isAddCalendarsTaskRunning() {
        return addCalendarsTaskRunning;
    }

    public void setAddCalendarsTaskRunning(boolean addCalendarsTaskRunning) {
        this.addCalendarsTaskRunning = addCalendarsTaskRunning;
    }

    public boolean isAddCalendarsTaskCompleted() {
        return addCalendarsTaskCompleted;
    }

    public void setAddCalendarsTaskCompleted(boolean addCalendarsTaskCompleted) {
        this.addCalendarsTaskCompleted = addCalendarsTaskCompleted;
    }

    public boolean isBadStatusCheckTaskRunning() {
        return badStatusCheckTaskRunning;
    }

    /**
     * Called with true just before the bad-status task executes and with false from its completion
     * callback.
     */
    public void setBadStatusCheckTaskRunning(boolean badStatusCheckTaskRunning) {
        this.badStatusCheckTaskRunning = badStatusCheckTaskRunning;
    }

    public boolean isBadStatusCheckTaskCompleted() {
        return badStatusCheckTaskCompleted;
    }

    public void setBadStatusCheckTaskCompleted(boolean badStatusCheckTaskCompleted) {
        this.badStatusCheckTaskCompleted = badStatusCheckTaskCompleted;
    }
}
