/*
 * Creates up to three calendars for the app's account, one per calendar id in the stored profile,
 * and skips any whose URL is already among the account's local calendars. doWork first asks
 * DianaryWorkerController whether the step should run and checks that the server is reachable. It
 * then lists the calendars held by the account in the calendar provider and hands them to
 * createUserCalendars. The run shares state through atomic flags (completed, success,
 * retryRequired). createUserCalendars sets them, and doWork turns them into a WorkManager Result
 * and a local broadcast carrying the outcome.
 */
package com.weldarel.dianary.Managers.workers;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import at.bitfire.ical4android.Css3Color;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Calendar.AppAccount;
import com.weldarel.dianary.Activity.Calendar.CalendarManager;
import com.weldarel.dianary.Activity.Calendar.LocalCalendar;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AddCalendarsWorker extends Worker {

    private static final String TAG = AddCalendarsWorker.class.getSimpleName();

    public static final String PROGRESS = "PROGRESS";
    /**
     * Input-data key for the manual flag that getOneTimeWorkRequest stores and doWork reads back.
     */
    private static final String MANUAL = "MANUAL";

    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private boolean manual;
    /**
     * The flag lives on this instance, so it only blocks a repeated doWork call on the same worker
     * object.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean success;
    private AtomicBoolean retryRequired;
    private AtomicInteger numberOfLoops;

    /**
     * Each pass of the wait loop sleeps one second, so this cap is 60,000 seconds, about 16.7
     * hours.
     */
    private final int NUMERO_MAXIMO_LOOPS = 60 * 1000;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500L;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3 * 1000L;

    public AddCalendarsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
    }

    /**
     * Matches by exact string equality on the URL, so a missing trailing slash or a different host
     * spelling counts as a different calendar. A null or empty list, or a null URL, returns false,
     * and the caller then creates the calendar.
     */
    private boolean checkExistCalendar(List<LocalCalendar> allAvailableCalendars, String calendarUrl) {
        if (allAvailableCalendars != null && !allAvailableCalendars.isEmpty()
                && calendarUrl != null) {
            for (LocalCalendar calendar : allAvailableCalendars) {
                if (calendar.getUrl() != null && calendar.getUrl().equals(calendarUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one WebDAV URL per calendar id and creates each calendar that is not already present.
     * The three blocks run independently, so a bad URL for one still lets the others be tried. A
     * null username, null password or a resourceId of 0 skips everything and ends the run as a
     * failure without retry.
     */
    private void createUserCalendars(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, List<LocalCalendar> allAvailableCalendars) {
        String username = dataManager.recuperarCredencialesUsuario(context).getUser();
        String pass = dataManager.recuperarCredencialesUsuario(context).getPass();
        long resourceId = perfilCazador.getCalendarResourceId();

        if (username != null && pass != null) {
            if (resourceId != 0) {
                long caceriaId;
                try {
                    caceriaId = perfilCazador.getCalendarCaceriasId();
                    // With resourceId 12 and caceriaId 34 this gives endpoint +
                    // "/webdav/12/calendar/34/". It must be built the same way every time, because
                    // checkExistCalendar compares whole strings.
                    String calendarUrl = APIManager.getEndpoint() + "/" + "webdav" + "/" + resourceId + "/" + "calendar" + "/" + caceriaId + "/";
                    URL url = new URL(calendarUrl);
                    String calendarDisplayName = context.getString(R.string.calendario_cacerias);
                    int color = Css3Color.mediumaquamarine.getArgb();

                    //Creamos el calendario si no existe
                    if (!checkExistCalendar(allAvailableCalendars, calendarUrl)) {
                        CalendarManager.Companion.createCalendar(context, url.toString(), calendarDisplayName, color, username, pass);
                    }

                } catch (MalformedURLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                long otrosEventosId;
                try {
                    otrosEventosId = perfilCazador.getCalendarOtrosEventosId();
                    String calendarUrl = APIManager.getEndpoint() + "/" + "webdav" + "/" + resourceId + "/" + "calendar" + "/" + otrosEventosId + "/";
                    URL url = new URL(calendarUrl);
                    String calendarDisplayName = context.getString(R.string.calendario_otros_eventos);
                    int color = Css3Color.steelblue.getArgb();

                    //Creamos el calendario si no existe
                    if (!checkExistCalendar(allAvailableCalendars, calendarUrl)) {
                        CalendarManager.Companion.createCalendar(context, url.toString(), calendarDisplayName, color, username, pass);
                    }

                } catch (MalformedURLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                long observacionesId;
                try {
                    observacionesId = perfilCazador.getCalendarObservacionesId();
                    String calendarUrl = APIManager.getEndpoint() + "/" + "webdav" + "/" + resourceId + "/" + "calendar" + "/" + observacionesId + "/";
                    URL url = new URL(calendarUrl);
                    String calendarDisplayName = context.getString(R.string.calendario_observaciones);
                    int color = Css3Color.coral.getArgb();

                    //Creamos el calendario si no existe
                    if (!checkExistCalendar(allAvailableCalendars, calendarUrl)) {
                        CalendarManager.Companion.createCalendar(context, url.toString(), calendarDisplayName, color, username, pass);
                    }

                } catch (MalformedURLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // Reached whenever credentials and resourceId are present, even if one or more
                // blocks only logged a MalformedURLException, so the run counts as a success.
                finishWorkerOnSuccess();

            }
        }
        // completed is still false here only when the username or password is null, or resourceId
        // is 0.
        if (!completed.get()) {
            onErrorStop(false);
        }
    }

    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Needs a connected network and carries the ADD_CALENDARS tag. Its exponential backoff starts
     * at 300 * 60 * 1000 = 18,000,000 ms, which is five hours.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, boolean manual) {

        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder inputDataBuilder = new Data.Builder()
                .putBoolean(MANUAL, manual);

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(AddCalendarsWorker.class)
                .addTag("ADD_CALENDARS")
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 300 * 60 * 1000L, TimeUnit.MILLISECONDS)
                .setInputData(inputDataBuilder.build())
                .setConstraints(constraintsBuilder.build())
                .build();

        return oneTimeWorkRequest;
    }

    /**
     * Ends the run as a failure. retry decides whether doWork returns Result.retry() or
     * Result.failure().
     */
    private void onErrorStop(boolean retry) {
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * Progress is a fixed 100, since the step is not split into measurable parts.
     */
    private void updateProgress() {
        int faseActividad = 100;
        int progress = faseActividad;
        Data taskData = new Data.Builder()
                .putInt(PROGRESS, progress)
                .build();
        setProgressAsync(taskData);
    }

    @NonNull
    @Override
    public Result doWork() {

        if (running.get()) {
            // No podemos iniciar otro worker mientras hay uno en ejecucion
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

        Data inputData = getInputData();
        if (inputData != null) {
            // The manual flag defaults to false when the key is absent. It only affects the gating
            // check below.
            manual = inputData.getBoolean(MANUAL, false);
        }

        // completed is cleared before the work begins, so that only this run's outcome decides the
        // Result.
        completed.set(false);
        running.set(true);

        // When this check says the step is not needed, completed stays false, and the final branch
        // returns Result.success() without a retry.
        if (DianaryWorkerController.checkAddSyncCalendars(context, controlador, dataManager, perfilCazador, manual)) {

            if (controlador.isOnlineAndServerUp(context)) {

                updateProgress();

                Account account = AppAccount.INSTANCE.get(context);
                ContentResolver resolver = context.getContentResolver();
                // This may be null. The provider is released after the work whether or not it was
                // used.
                ContentProviderClient provider = resolver.acquireContentProviderClient(CalendarContract.AUTHORITY);

                if (account != null && provider != null) {

                    List<LocalCalendar> allAvailableCalendars = LocalCalendar.Companion.findAll(account, provider);
                    createUserCalendars(context, controlador, dataManager, perfilCazador, allAvailableCalendars);

                    try {
                        // Calendar creation has already finished by this point, since
                        // createUserCalendars runs synchronously and always sets completed, so
                        // this loop does not poll.
                        while (!completed.get() && !isStopped()) { // a stopped run gives its thread back

                            // onErrorStop sets completed, so the loop leaves at its next check,
                            // after the one-second sleep.
                            if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                onErrorStop(true);
                            }

                            updateProgress();
                            numberOfLoops.set(numberOfLoops.get() + 1);
                            Thread.sleep(1 * 1000);
                        }
                    } catch (InterruptedException e) {
                        // Interruption restores the interrupt flag and ends the run with a retry.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Thread.currentThread().interrupt();
                        success.set(false);
                        retryRequired.set(true);
                        completed.set(true);
                    }

                } else {
                    // With no account or no provider, completed stays false. The run therefore
                    // falls into the last branch and still returns success.
                    success.set(false);
                    retryRequired.set(false);
                    completed.set(false);
                }
                if (provider != null) {
                    provider.release();
                }
            } else {
                // An offline or unreachable server ends the run as completed without success, with
                // a retry requested.
                success.set(false);
                retryRequired.set(true);
                completed.set(true);
            }

        } else {
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }

        // The three branches send the same broadcast, with SCHEDULE_WORKER_CALENDARS_SUCCESS
        // carrying the success flag. They differ only in the Result returned.
        if (completed.get()) {

            if (success.get()) {

                updateProgress();

                Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED");
                intent.putExtra("ADD_CALENDARS_WORKER_FINISHED", true);
                intent.putExtra("SCHEDULE_WORKER_CALENDARS_SUCCESS", success.get());
                // Envio la informacion con el Broadcast Manager
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                running.set(false);

                return Result.success();

            } else {

                Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED");
                intent.putExtra("ADD_CALENDARS_WORKER_FINISHED", true);
                intent.putExtra("SCHEDULE_WORKER_CALENDARS_SUCCESS", success.get());
                // Envio la informacion con el Broadcast Manager
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                running.set(false);

                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }

        } else {

            // A run that never completed reports success to WorkManager, so it is not rescheduled
            // by backoff.
            Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED");
            intent.putExtra("ADD_CALENDARS_WORKER_FINISHED", true);
            intent.putExtra("SCHEDULE_WORKER_CALENDARS_SUCCESS", success.get());
            // Envio la informacion con el Broadcast Manager
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            running.set(false);

            return Result.success();
        }
    }

}
