/*
 * Uploads finished events stored on the device to the server as a WorkManager job, then marks them
 * as sent and clears their local data. doWork loads the pending events and calls sendEvents, which
 * calls sendRequest; sendRequest starts each event on its own background HandlerThread, ten
 * seconds apart, while doWork polls the shared completed flag once a second. Each event moves
 * through three stages persisted in a ToSendEventState cache: the event body built by buildEvent,
 * then markers that carry photos, then the photo files, so a later run resumes at the stage last
 * reached. sentOKCallback and sentKOCallback write per-event slots in currentEventsToSendStatus
 * and decide when the run ends and whether WorkManager should retry. The public static helpers
 * forward to the private stage methods, and the static builders assemble payloads directly from
 * the local database helpers.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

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
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.Tomelo;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PuestoMonteria;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionesCaceriaJSON;
import com.weldarel.dianary.Managers.JSONModels.ParticipanteOjeoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosCazaMenorReclamoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosSightingJSON;
import com.weldarel.dianary.Managers.JSONModels.TomeloJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Run state lives in instance fields shared by the thread running doWork and the HandlerThreads
 * running each upload. The Atomic flags carry the outcome between those threads. The event list,
 * the status array and the helpers are plain fields, written in sendEvents before any upload
 * thread starts.
 */
public class SendEventsWorker extends Worker {

    private static final String TAG = "SendEventsWorker";

    /**
     * Gap between the start of one event's upload and the next. Event i is posted i*10000 ms after
     * the first, so with four events the last one starts 30000 ms after the first.
     */
    private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000L;

    /**
     * Key under which updateProgress publishes progress to WorkManager observers; the only value
     * this class writes under it is 100.
     */
    public static final String PROGRESS = "PROGRESS";
    /**
     * Base delay in milliseconds, which is five minutes. getOneTimeWorkRequest multiplies it by 60
     * for the backoff, giving 18,000,000 ms or five hours. It also appears in NUMERO_MAXIMO_LOOPS,
     * where it cancels out.
     */
    private static final long DELAY_BETWEEN_RETRIES = 300000L;

    /**
     * Cap on poll passes in doWork. 1000*60*10 is computed in int as 600000, widened to long when
     * multiplied by 300000L to give 180,000,000,000, and dividing by the same 300000 returns
     * 600000. At one pass per second that is 600000 seconds, about 6.9 days, before the loop
     * forces a retryable stop.
     */
    private final int NUMERO_MAXIMO_LOOPS = (int) (1000*60*10*DELAY_BETWEEN_RETRIES/DELAY_BETWEEN_RETRIES);

    /**
     * Context given by WorkManager; every DB helper, resource lookup, API call and broadcast in
     * this class uses it.
     */
    private Context context;

    /**
     * Singleton helpers fetched in sendEvents. The upload callbacks fetch markersDB,
     * fileMobileTempDB and fileMobileDB again if they find them null.
     */
    private CurrentEventDbHelper currentEventDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;
    private MarkersDbHelper markersDB;

    /**
     * Counts the one-second poll passes in doWork; each pass compares it against
     * NUMERO_MAXIMO_LOOPS.
     */
    private AtomicInteger numberOfLoops;
    /**
     * Flags read by doWork and written from the callback threads. running guards re-entry into
     * doWork on this instance, completed ends the poll loop, and success and retryRequired choose
     * the Result. The helpers that end a run set completed last, so by the time doWork sees it
     * true the other two already hold their final values.
     */
    private AtomicBoolean running, completed, retryRequired, success;

    /**
     * Taken from the Controlador singleton, first in doWork and again in sendEvents.
     */
    private APIManager apiManager;
    private DataManager dataManager;
    private Controlador controlador;

    private Activity activity;

    private PerfilCazador perfilCazador;

    /**
     * Pending events loaded by doWork only to decide whether sendEvents runs; sendEvents loads its
     * own copy into currentEventsToSend.
     */
    private ArrayList<CurrentEvent> currentEvents;

    /**
     * Events being uploaded in this run. An event's position in this list is the index passed
     * through every stage and used for the status array. sentOKCallback removes a finished event
     * from it and hands the list to the controller.
     */
    private ArrayList<CurrentEvent> currentEventsToSend;
    /**
     * One slot per event as loaded in sendEvents: 0 pending, 1 sent, 2 failed. It is sized once,
     * so removals from currentEventsToSend do not shrink it. The run is settled once no slot is 0.
     */
    private int[] currentEventsToSendStatus;

    /**
     * Persistent cache of ToSendEventState entries, keyed by event type and id. Each entry holds
     * the event's stage (0, 1 or 2) and the ids the server returned, so a later run resumes where
     * an interrupted one stopped. sentOKCallback removes an entry once its event succeeds.
     */
    private CacheUtils.ListCache<ToSendEventState> toSendEventsCache;

    private AtomicInteger photosSize;

    /**
     * Only resets the flags and the pass count. Managers and DB helpers are fetched later, in
     * doWork and sendEvents, so nothing touches the database while the worker is being
     * constructed.
     */
    public SendEventsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
    }

    /**
     * Builds the request that schedules this worker. It runs only with a connected network,
     * carries the tag "SEND_EVENTS" and empty input data. When doWork returns retry, the delay
     * grows linearly from a base of 300000*60 = 18,000,000 ms.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Data.Builder builder = new Data.Builder();
        return new OneTimeWorkRequest.Builder(SendEventsWorker.class)
                .addTag("SEND_EVENTS")
                .setBackoffCriteria(BackoffPolicy.LINEAR, DELAY_BETWEEN_RETRIES*60, TimeUnit.MILLISECONDS)
                .setInputData(builder.build())
                .setConstraints(constraintsBuilder.build())
                .build();
    }

    /**
     * Ends the run as a success. completed is set after the other two flags so the poll loop in
     * doWork, which exits on completed, never reads a stale success or retry value.
     */
    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Ends the run as a failure. retry true makes doWork return Result.retry, and false makes it
     * return Result.failure. It uses the same write order as finishWorkerOnSuccess.
     */
    private void onErrorStop(boolean retry) {
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * Posts the "sent" notification for a run that uploaded a single event. The title follows the
     * type (1, 4 or 3). When startTime is nonzero and both the date and the time format to
     * non-null strings, they are included: type 4 with both values uses the observacion_fecha_hora
     * string. If either is null, the plain observacion title is used. Nothing is posted when the
     * app's notifications are disabled.
     */
    private void pushNotificationEvent(long startTime, long tipoEventoId, long eventoId) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Fixed id shared with pushNotificationEvents, so a new "sent" notification replaces
            // the previous one instead of stacking.
            int id = 1234567;
            String title = null;
            if (startTime != 0) {
                String startDate = GlobalCustomUtil.getDateFormat(context, startTime);
                String startTimeString = GlobalCustomUtil.getTimeFormat(startTime);
                if (tipoEventoId == 1L) {
                    if (startDate != null && startTimeString != null) {
                        title = context.getResources().getString(R.string.sent_notification_title_caceria_fecha_hora, startDate, startTimeString);
                    } else {
                        title = context.getResources().getString(R.string.sent_notification_title_caceria);
                    }
                } else if (tipoEventoId == 4L) {
                    if (startDate != null && startTimeString != null) {
                        title = context.getResources().getString(R.string.sent_notification_title_observacion_fecha_hora, startDate, startTimeString);
                    } else {
                        title = context.getResources().getString(R.string.sent_notification_title_observacion);
                    }
                } else if (tipoEventoId == 3L) {
                    if (startDate != null && startTimeString != null) {
                        title = context.getResources().getString(R.string.sent_notification_title_otro_evento_fecha_hora, startDate, startTimeString);
                    } else {
                        title = context.getResources().getString(R.string.sent_notification_title_otro_evento);
                    }
                }
            } else {
                if (tipoEventoId == 1L) {
                    title = context.getResources().getString(R.string.sent_notification_title_caceria);
                } else if (tipoEventoId == 4L) {
                    title = context.getResources().getString(R.string.sent_notification_title_observacion);
                } else if (tipoEventoId == 3L){
                    title = context.getResources().getString(R.string.sent_notification_title_otro_evento);
                }
            }

            // The channel is picked from the same type as the title, through getChannel.
            String channelId = getChannel(tipoEventoId);

            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();

            // createNotificationChannel returns the manager used to post. Posting also needs
            // dataManager, which sendEvents sets before any upload starts.
            NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(context, channelId);
            if (notificationManager != null && dataManager != null) {
                notificationManager.notify(id, notification);
            }
        }
    }

    /**
     * Maps the event type to the channel id string for finished events of that type: 1, 4 and 3
     * each have their own channel, and any other type gives null. cancelPushNotifications also
     * uses it when it must create the manager itself.
     */
    private String getChannel(long tipoEventoId) {
        String channelId = null;
        if (tipoEventoId == 1L) {
            channelId = context.getString(R.string.channel_id_notifications_cacerias_terminadas);
        } else if (tipoEventoId == 4L) {
            channelId = context.getString(R.string.channel_id_notifications_observaciones_terminadas);
        } else if (tipoEventoId == 3L){
            channelId = context.getString(R.string.channel_id_notifications_otros_eventos_terminados);
        }
        return channelId;
    }

    /**
     * Posts one summary notification when the run uploaded more than one event. The title is the
     * same for every type; only the channel follows tipoEventoId, which sentOKCallback passes from
     * the event that finished last. It uses id 1234567, so it replaces any single-event
     * notification already shown.
     */
    private void pushNotificationEvents(long tipoEventoId) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            int id = 1234567;
            String title = context.getResources().getString(R.string.sent_notification_title_eventos);
            String channelId = null;
            if (tipoEventoId == 1L) {
                channelId = context.getString(R.string.channel_id_notifications_cacerias_terminadas);
            } else if (tipoEventoId == 4L) {
                channelId = context.getString(R.string.channel_id_notifications_observaciones_terminadas);
            } else if (tipoEventoId == 3L){
                channelId = context.getString(R.string.channel_id_notifications_otros_eventos_terminados);
            }

            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();


            NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(context, channelId);
            if (notificationManager != null && dataManager != null) {
                notificationManager.notify(id, notification);
            }
        }
    }

    /**
     * Clears notifications tied to an event that has just been uploaded. A missing manager is
     * created on the type's channel, and a missing data manager is taken from the Controlador
     * singleton. For types 1, 4 and 3, it passes two type-specific codes and the event id to
     * NotificacionesPushUtil and cancels id 1234574. Other types cancel nothing.
     */
    private void cancelPushNotifications(NotificationManager notificationManager, DataManager dataManager, long tipoEventoId, long eventoId) {
        if (notificationManager == null) {
            notificationManager = NotificacionUtil.createNotificationChannel(this.context, getChannel(tipoEventoId));
        }

        if (dataManager == null) {
            dataManager = Controlador.getInstance().getDataManager();
        }

        if (notificationManager != null && dataManager != null) {
            if (tipoEventoId == 1L) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 71L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 75L, eventoId);
                notificationManager.cancel(1234574);
            } else if (tipoEventoId == 4L) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 73L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 77L, eventoId);
                notificationManager.cancel(1234574);
            } else if (tipoEventoId == 3L){
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 72L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(this.context, notificationManager, dataManager, 76L, eventoId);
                notificationManager.cancel(1234574);
            }
        }
    }

    /**
     * Publishes progress 100 to WorkManager observers. doWork calls it at the start, on every poll
     * pass and after a success, so observers see a steady value rather than a percentage.
     */
    private void updateProgress() {
        Data data = new Data.Builder()
                .putInt(PROGRESS, 100)
                .build();

        setProgressAsync(data);
    }

    /**
     * Loads the helpers and the events to send, then starts sendRequest. The status array is
     * created here with one 0 slot per event. With no events, the run ends as a success at once
     * and sendRequest is not called.
     */
    private void sendEvents() {
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        fileMobileDB = FileMobileDbHelper.getInstance(context);
        markersDB = MarkersDbHelper.getInstance(context);
        currentEventDB = CurrentEventDbHelper.getInstance(context);
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();

        // This list, not the currentEvents loaded in doWork, is the one every stage indexes into.
        currentEventsToSend = currentEventDB.getCurrentEventsToSend(context);

        toSendEventsCache = controlador.cacheUtils.cacheToSendEventStates;

        if (currentEventsToSend != null && currentEventsToSend.size() > 0) {
            currentEventsToSendStatus = new int[currentEventsToSend.size()];
            sendRequest();
        } else {
            finishWorkerOnSuccess();
        }
    }

    /**
     * Schedules the uploads when online and logged in. When not logged in and remember-me is
     * enabled, it calls reLogin first and does the same scheduling in onLoginOk. A reLogin error
     * or a disabled remember-me ends the run without retry; being offline ends it with a retry.
     * These failure paths pass -1230239 to mark every slot, then call onErrorStop themselves,
     * because sentKOCallback does not end the run for that index.
     */
    private void sendRequest() {
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                int i = 0;
                for (i=0; i<currentEventsToSend.size(); i++) {
                    // Each event gets its own looper thread, used here only as a timer. The
                    // runnable calls sendEventAt, which starts yet another thread for the actual
                    // work, and then quits this one. quitSafely still lets messages that are
                    // already due run before the looper stops.
                    HandlerThread handlerThread = new HandlerThread("SendEventResultsServiceLoop", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    Handler handler = new Handler(handlerThread.getLooper());
                    final int eventIndex = i;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            sendEventAt(eventIndex);
                            handlerThread.quitSafely();
                        }
                    };
                    // Index 0 starts at once, and index i waits i*10000 ms. With index 3, for
                    // example, the upload starts 30000 ms after the first, so requests reach the
                    // server one by one rather than all together.
                    if (i == 0) {
                        handler.post(runnable);
                    } else {
                        handler.postDelayed(runnable, i*TIEMPO_ESPERA_ENTRE_PETICIONES);
                    }
                }
            } else {
                // Only a stored remember-me setting allows logging in again without the user.
                if (dataManager.rememberMeActivado(context)) {
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            sentKOCallback(e, -1230239);
                            onErrorStop(false);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // After logging in again, it calls DianaryFirebaseAuthUtil.signIn,
                            // then persists the new session and the login date before any upload
                            // uses the API. It then schedules the events exactly as the logged-in
                            // branch does.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());

                            int i = 0;
                            for (i = 0; i < currentEventsToSend.size(); i++) {
                                HandlerThread handlerThread = new HandlerThread("SendEventResultsServiceLoop", Process.THREAD_PRIORITY_BACKGROUND);
                                handlerThread.start();
                                Handler handler = new Handler(handlerThread.getLooper());
                                final int eventIndex = i;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        sendEventAt(eventIndex);
                                        handlerThread.quitSafely();
                                    }
                                };
                                if (i == 0) {
                                    handler.post(runnable);
                                } else {
                                    handler.postDelayed(runnable, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                }
                            }
                        }
                    });
                } else {
                    // Without remember-me there is no way to log in from the background, so the
                    // run fails without a retry.
                    sentKOCallback(new Exception("Remember me disabled."), -1230239);
                    onErrorStop(false);
                }
            }
        } else {
            // Offline: every slot is marked failed and the run asks WorkManager for a retry, which
            // the network constraint delays until a connection exists.
            sentKOCallback(new Exception("Modo offline."), -1230239);
            onErrorStop(true);
        }
    }

    /**
     * Runs one event on a fresh background HandlerThread, resuming at its cached stage. The cache
     * lookup uses a new ToSendEventState built from the type and event id, so it relies on how
     * ToSendEventState matches entries. The event JSON is rebuilt on every call, whatever the
     * stage, because the marker and photo stages take it as an argument. An index past the end of
     * the list, or a null event at it, ends the whole run with a retry.
     */
    private void sendEventAt(int index) {
        HandlerThread handlerThread = new HandlerThread("SendEventResultsService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentEventsToSend != null && currentEventsToSend.size() > index) {
                    CurrentEvent currentEvent = currentEventsToSend.get(index);
                    if (currentEvent != null) {
                        ToSendEventState toSendEventState = toSendEventsCache.get(context, new ToSendEventState(currentEvent.getTipoEventoId(), currentEvent.getEventoId()));
                        // Built before dispatch because buildEvent stores the hasPhotos flag on
                        // this event's markers, and the marker stage then asks MarkersDbHelper for
                        // markers with photos.
                        EventoEnCursoJSON eventoJSON = buildEvent(index);

                        // Whether a mobile future event exists is sent to the server as a flag in
                        // sendEvent. It also decides there which id becomes the generated event
                        // id.
                        EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturoMobile(context, currentEvent.getTipoEventoId(), currentEvent.getSubtipoEventoId(), currentEvent.getEventoId());

                        // State 0: event pending, 1: event sent, 2: markers sent
                        if (toSendEventState == null) {
                            // On a first attempt the entry is stored as stage 0 before the upload,
                            // so a run that dies during it still leaves an entry to resume from.
                            ToSendEventState toSendEventState2 = new ToSendEventState(currentEvent.getTipoEventoId(), currentEvent.getEventoId());
                            toSendEventState2.setState(0);
                            toSendEventsCache.add(context, toSendEventState2);

                            dispatchSendEvent(index, eventoJSON, eventoFuturo, toSendEventState2, SendEventsWorker.this);
                        } else {
                            if (toSendEventState.getState() == 0) {
                                dispatchSendEvent(index, eventoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
                            } else if (toSendEventState.getState() == 1) {
                                dispatchSendMarkers(index, eventoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
                            } else if (toSendEventState.getState() == 2) {
                                dispatchSendPhotos(index, eventoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
                            }
                        }
                    } else {
                        onErrorStop(true);
                    }
                } else {
                    onErrorStop(true);
                }
                // The work thread quits once the stage call returns; quitSafely still delivers
                // messages that are already due.
                handlerThread.quitSafely();
            }
        });
    }

    /**
     * Static entry point that runs sendEventAt on the given worker instance.
     */
    public static void sendEventAt(SendEventsWorker sendEventsWorker, int i) {
        sendEventsWorker.sendEventAt(i);
    }

    /**
     * Static forwarder to the stage-0 upload. sendEventAt uses it both to start an event and to
     * resume one that is still at stage 0.
     */
    public static void dispatchSendEvent(int index, EventoEnCursoJSON eventoEnCursoJSON, EventoFuturo eventoFuturo, ToSendEventState toSendEventState, SendEventsWorker sendEventsWorker) {
        sendEventsWorker.sendEvent(index, toSendEventState, eventoEnCursoJSON, eventoFuturo);
    }

    /**
     * Static forwarder to the marker stage. It is called from sendEvent once the event is
     * accepted, and from sendEventAt when resuming at stage 1.
     */
    public static void dispatchSendMarkers(int index, EventoEnCursoJSON eventoJSON, EventoFuturo eventoFuturo, ToSendEventState toSendEventState, SendEventsWorker sendEventsWorker) {
        sendEventsWorker.sendMarkersWithPhotos(index, toSendEventState, eventoJSON, eventoFuturo);
    }


    /**
     * Stage 0: sends the serialized event under the current hunter's id. On status 0 the stage
     * becomes 1 and the generated id is stored. The generated id is the server's returned eventoId
     * when a mobile future event exists; otherwise it is the local eventoId. With a mobile future
     * event and a returned id of 812, the markers and photos are then sent under 812. Any other
     * status, or an error, fails this event's slot.
     */
    private void sendEvent(final int index, final ToSendEventState toSendEventState, final EventoEnCursoJSON eventoEnCursoJSON, final EventoFuturo eventoFuturo) {
        final Gson gsonRequest = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        apiManager.sendFinishedEvent(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), eventoFuturo != null, gsonRequest.toJson(eventoEnCursoJSON, EventoEnCursoJSON.class), new UploadEventCallback() {
            @Override
            public void onRespuesta(UploadEventResponse respuesta) {
                if (respuesta.getStatus() == 0) {
                    toSendEventState.setState(1);
                    if (eventoFuturo != null) {
                        toSendEventState.setGeneratedEventoId(respuesta.getEventoId());
                    } else {
                        toSendEventState.setGeneratedEventoId(eventoEnCursoJSON.getEventoId());
                    }
                    // Persisted before the marker stage starts, so a failure there resumes at
                    // stage 1 on the next run without resending the event body.
                    toSendEventsCache.modify(context, toSendEventState, toSendEventState);

                    dispatchSendMarkers(index, eventoEnCursoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
                } else {
                    sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), index);
                }
            }

            @Override
            public void onError(Exception exception) {
                sentKOCallback(exception, index);
            }
        });
    }

    /**
     * Static forwarder to sentKOCallback.
     */
    public static void notifySentKo(SendEventsWorker sendEventsWorker, Exception exception, int i) {
        sendEventsWorker.sentKOCallback(exception, i);
    }

    /**
     * Stage 1: sends markers that have photos but no server id yet, tagged with the generated
     * event id and the coto id (0 when the event has no coto). The reply must have one entry per
     * marker sent. Each entry with status 0 and a nonzero server id is stored in the state, in the
     * markers table and in the temp file rows, so the files follow their marker's new id. Only
     * when every entry has status 0 does the stage move to 2.
     */
    private void sendMarkersWithPhotos(final int index, final ToSendEventState toSendEventState, final EventoEnCursoJSON eventoEnCursoJSON, final EventoFuturo eventoFuturo) {
        final Gson gsonRequest = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        List<MarcadorMultimediaJSON> markersMultimediaJSON = buildMarkersWithPhoto(index);

        final int markersMultimediaJSONSize = markersMultimediaJSON.size();
        // With nothing to send, the stage jumps straight to 2. This happens when the event has no
        // markers with photos, or when an earlier partial attempt already gave them all a server
        // id.
        if (markersMultimediaJSONSize > 0) {
            long cotoId = 0;
            if (eventoEnCursoJSON != null && eventoEnCursoJSON.getCoto() != null) {
                cotoId = eventoEnCursoJSON.getCoto().getCotoId();
            }
            apiManager.sendMarkersPhotosEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), toSendEventState.getGeneratedEventoId(), cotoId, eventoEnCursoJSON.getTipoEventoId(), gsonRequest.toJson(markersMultimediaJSON), new RespuestaMarcadorFotosCallback() {
                @Override
                public void onError(Exception exception) {
                    // The Crashlytics record keeps the original error, while the slot fails with a
                    // fixed message.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores multimedia."), index);
                }

                @Override
                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestaMarcadores) {
                    // Count check: if 3 markers are sent and 2 entries come back, the event fails
                    // and no marker is touched.
                    if (respuestaMarcadores.size() == markersMultimediaJSONSize) {
                        boolean allMarkersSended = true;
                        for (RespuestaMarcadorFotosJSON marcadorFotosJSON : respuestaMarcadores) {
                            if (marcadorFotosJSON.getStatus() == 0) {
                                long marcadorId = marcadorFotosJSON.getMarcadorId();
                                // An entry with status 0 but id 0 still counts toward
                                // allMarkersSended, though nothing is stored for it.
                                if (marcadorId != 0l) {
                                    toSendEventState.setMarcadorId(marcadorFotosJSON.getMarkerId(), marcadorId);

                                    // Written per marker rather than once at the end, so ids
                                    // received before a later entry fails are kept.
                                    // updateMarcadorIdMarker gives the marker its id, and
                                    // buildMarkersWithPhoto leaves out markers whose marcadorId is
                                    // nonzero, so the next attempt sends only the remaining ones.
                                    toSendEventsCache.modify(context, toSendEventState, toSendEventState);
                                    if (markersDB == null) {
                                        markersDB = MarkersDbHelper.getInstance(context);
                                    }
                                    if (markersDB != null) {
                                        markersDB.updateMarcadorIdMarker(context, marcadorFotosJSON.getMarkerId(), marcadorId);
                                    }

                                    if (fileMobileTempDB == null) {
                                        fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                                    }

                                    if (fileMobileTempDB != null) {
                                        // The temp file rows of this marker take the new server
                                        // id, so the photo stage uploads them against it.
                                        fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(context, marcadorFotosJSON.getMarkerId(), marcadorId);
                                    }
                                }
                            } else {
                                allMarkersSended = false;
                            }
                        }

                        // Reached only when every entry had status 0; one non-zero status keeps
                        // the stage at 1 for the next run.
                        if (allMarkersSended) {
                            toSendEventState.setState(2);
                            toSendEventsCache.modify(context, toSendEventState, toSendEventState);

                            dispatchSendPhotos(index, eventoEnCursoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
                        } else {
                            sentKOCallback(new Exception("Ha habido algún problema mandando los marcadores multimedia."), index);
                        }
                    } else {
                        sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores multimedia."), index);
                    }
                }
            });
        } else {
            toSendEventState.setState(2);
            toSendEventsCache.modify(context, toSendEventState, toSendEventState);

            dispatchSendPhotos(index, eventoEnCursoJSON, eventoFuturo, toSendEventState, SendEventsWorker.this);
        }
    }

    public static void dispatchSendPhotos(int index, EventoEnCursoJSON eventoEnCursoJSON, EventoFuturo eventoFuturo, ToSendEventState toSendEventState, SendEventsWorker sendEventsWorker) {
        sendEventsWorker.sendPhotos(index, toSendEventState, eventoEnCursoJSON, eventoFuturo);
    }

    private void sendPhotos(final int index, final ToSendEventState toSendEventState, final EventoEnCursoJSON eventoEnCursoJSON, final EventoFuturo eventoFuturo) {
        final Gson gsonRequest = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        ArrayList<FileMobileTemp> fileMobileTemps = buildFileMobilesTemp(index);

        String jsonToSend = gsonRequest.toJson(fileMobileTemps);

        if (fileMobileTemps.size() > 0) {
            apiManager.sendFileMobilesEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), toSendEventState.getGeneratedEventoId(), eventoEnCursoJSON.getTipoEventoId(), jsonToSend, new UploadDocumentacionesCallback() {
                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuesta) {
                    boolean todoOk = true;
                    boolean alcanzadoLimitePhotos = false;
                    for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : respuesta) {
                        // For a file answered with 500, a permanent FileMobile is saved with the
                        // returned multimedia id when that id is nonzero. The temp row is removed
                        // either way, so the file is not sent again.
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

                                    if (uploadDocumentacionRespuesta.getMultimediaId() != 0l) {
                                        if (fileMobileDB != null) {
                                            FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                                            fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                            fileMobileDB.saveFileMobile(context, fileMobile);
                                        }
                                    }

                                    fileMobileTempDB.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                }
                            }
                        } else if (uploadDocumentacionRespuesta.getResponse() == 601) {
                            // Stored in DataManager so the limit outlives this run.
                            dataManager.setMultimediaLimitReached(context, true);
                            alcanzadoLimitePhotos = true;
                        } else {
                            todoOk = false;
                        }
                    }
                    // A reached limit finishes the event as sent even if other files failed.
                    // Replies 500, 601 and 700 give success here, while 500, 500 and 700 without
                    // 601 give a failure below.
                    if (alcanzadoLimitePhotos) {
                        sentOKCallback("Límite de almacenamiento de fotos alcanzado", index, alcanzadoLimitePhotos);
                    } else {
                        // Without the limit, the reply count must equal the number of files sent,
                        // and every code must be 500, for the event to count as sent.
                        if (respuesta.size() == fileMobileTemps.size()) {
                            if (todoOk) {
                                sentOKCallback("Respuesta fotos: " + gsonRequest.toJson(respuesta), index, alcanzadoLimitePhotos);
                            } else {
                                sentKOCallback(new Exception("Ha habido algún problema mandando las fotos."), index);
                            }
                        } else {
                            sentKOCallback(new Exception("El servidor no ha recibido todas las fotos."), index);
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    sentKOCallback(exception, index);
                }
            });
        } else {
            // No photos left for this event, so it is finished as sent.
            sentOKCallback("No hay fotos que enviar...", index, false);
        }
    }

    /**
     * Static forwarder to sentOKCallback.
     */
    public static void notifySentOk(SendEventsWorker sendEventsWorker, String respuesta, int index, boolean alcanzadoLimitePhotos) {
        sendEventsWorker.sentOKCallback(respuesta, index, alcanzadoLimitePhotos);
    }

    /**
     * Records the failure and marks slots as failed. A failure for every event leaves the end of
     * the run to its caller; one event's failure ends it, asking for a retry, once no slot is
     * pending, as sentOKCallback does.
     */
    private void sentKOCallback(Exception exception, int index) {
        FirebaseCrashlytics.getInstance().recordException(exception);

        // Authentication and security errors make apiManager record a bad login before the slot is
        // marked.
        if (exception instanceof AuthenticationException || exception instanceof SecurityException) {
            apiManager.loggedIncorrectly(context);
        }

        // -1230239 marks a failure that affects every pending event
        if (index == -1230239) {
            // Every slot becomes 2, including slots already at 1.
            int i=0;
            for (i=0; i<currentEventsToSendStatus.length; i++) {
                currentEventsToSendStatus[i] = 2;
            }
        } else {
            // Three slots [1, 0, 0]: index 1 fails and gives [1, 2, 0], and the run goes on
            // because a slot is still pending. When index 2 later fails, the slots are [1, 2, 2]
            // and the run stops with a retry.
            currentEventsToSendStatus[index] = 2;
            boolean todoEnviado = true;
            for (int state : currentEventsToSendStatus) {
                if (state == 0) {
                    todoEnviado = false;
                }
            }
            if (todoEnviado) {
                onErrorStop(true);
            }
        }
    }

    /**
     * Finishes an event after its photo stage. Its slot becomes 1 and its local data is deleted
     * through cleanDB. Its current-event row is saved with state 5 and moved from the to-send list
     * to the controller's sent list. Its cache entry is dropped and its notifications are
     * cancelled. When no slot is pending, the run ends: as a success if none failed, otherwise
     * with a retry.
     */
    private void sentOKCallback(String s, int index, boolean alcanzadoLimitePhotos) {

        if (alcanzadoLimitePhotos) {
            // Reaching the photo limit is recorded as a non-fatal Crashlytics report, while the
            // event itself still counts as sent.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
        }

        currentEventsToSendStatus[index] = 1;

        // Read from the list before the removal below takes this event out of it.
        long tipoEventoId = currentEventsToSend.get(index).getTipoEventoId();
        long subtipoEventoId = currentEventsToSend.get(index).getSubtipoEventoId();
        long eventoId = currentEventsToSend.get(index).getEventoId();
        long cotoId = currentEventsToSend.get(index).getCotoId();
        long startTime = currentEventsToSend.get(index).getStartTime();

        cleanDB(context, tipoEventoId, subtipoEventoId, eventoId, cotoId);


        if (currentEventDB != null) {
            // The row read back from the database is the object passed to remove, so the removal
            // relies on CurrentEvent's equality with the listed instance.
            CurrentEvent currentEvent = currentEventDB.getCurrentEvent(context, tipoEventoId, subtipoEventoId, eventoId);
            if (currentEvent != null) {
                if (currentEventsToSend != null) {
                    currentEventsToSend.remove(currentEvent);
                    controlador.setCurrentEventsToSend(currentEventsToSend);
                }
                // State 5 is stored on the row, which is then appended to the controller's sent
                // list, creating the list when the controller has none.
                currentEvent.setState(5);
                currentEventDB.saveCurrentEvent(context, currentEvent);
                ArrayList<CurrentEvent> currentEvents = controlador.getCurrentEventsSent();
                if (currentEvents == null) {
                    currentEvents = new ArrayList<>();
                }
                currentEvents.add(currentEvent);
                controlador.setCurrentEventsSent(currentEvents);
            }
        }

        // Dropped so a later run that meets the same event starts again at stage 0 instead of
        // resuming a stale stage.
        toSendEventsCache.remove(context, new ToSendEventState(tipoEventoId, eventoId));

        cancelPushNotifications(null, dataManager, tipoEventoId, eventoId);

        boolean todoOk = true;
        boolean todoEnviado = true;
        // Slots [1, 1] are all sent with none failed, so the run succeeds with the summary
        // notification. Slots [1, 2] have none pending but one failed, so the run ends with a
        // retry. Slots [1, 0] leave the run going.
        for (int state : currentEventsToSendStatus) {
            if (state == 2) {
                todoOk = false;
            }

            if (state == 0) {
                todoEnviado = false;
            }
        }
        if (todoOk && todoEnviado) {
            // The length of the status array, not of the shrinking list, decides between the
            // single-event and the summary notification.
            if (currentEventsToSendStatus.length == 1) {
                pushNotificationEvent(startTime, tipoEventoId, eventoId);
            } else {
                pushNotificationEvents(tipoEventoId);
            }
            finishWorkerOnSuccess();
        } else if (todoEnviado) {
            onErrorStop(true);
        }
    }

    /**
     * Deletes the event's cached local data through EventoCustomUtil, using this worker's
     * controller, data manager and current-event helper.
     */
    public void cleanDB(Context context, long tipoEventoId, long subtipoEventoId, long eventoId, long cotoId) {
        EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, currentEventDB, tipoEventoId, subtipoEventoId, eventoId, cotoId, false);
    }

    /**
     * Reads the ids from the list entry, then takes the same entry as currentEvent. buildEvent
     * prefers that entry's start and end times for the date range.
     */
    private EventoEnCursoJSON buildEvent(int index) {
        long tipoEventoId = currentEventsToSend.get(index).getTipoEventoId();
        long subtipoEventoId = currentEventsToSend.get(index).getSubtipoEventoId();
        long eventoId = currentEventsToSend.get(index).getEventoId();

        CurrentEvent currentEvent = null;

        if (currentEventsToSend != null && index >= 0 && currentEventsToSend.size() > index) {
            currentEvent = currentEventsToSend.get(index);
        }

        return buildEvent(context, currentEvent, tipoEventoId, subtipoEventoId, eventoId);
    }

    /**
     * Per-index wrapper over the static builder; subtipoEventoId is read, but the static builder
     * queries by type and event id only.
     */
    private ArrayList<FileMobileTemp> buildFileMobilesTemp(int index) {
        long tipoEventoId = currentEventsToSend.get(index).getTipoEventoId();
        long subtipoEventoId = currentEventsToSend.get(index).getSubtipoEventoId();
        long eventoId = currentEventsToSend.get(index).getEventoId();
        return buildFileMobilesTemp(context, tipoEventoId, subtipoEventoId, eventoId);
    }

    /**
     * Returns the event's temp file records from the helper, queried with the flag true, the same
     * set sendPhotos uploads. The empty list created first is replaced by the helper's result.
     */
    public static ArrayList<FileMobileTemp> buildFileMobilesTemp(Context context, long tipoEventoId, long subtipoEventoId, long eventoId) {
        ArrayList<FileMobileTemp> fileMobileTempList = new ArrayList<>();

        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);

        fileMobileTempList = fileMobileTempDB.getFilesMobileTempByEventId(context, true, tipoEventoId, eventoId);

        return fileMobileTempList;
    }

    private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int index) {
        long tipoEventoId = currentEventsToSend.get(index).getTipoEventoId();
        long subtipoEventoId = currentEventsToSend.get(index).getSubtipoEventoId();
        long eventoId = currentEventsToSend.get(index).getEventoId();
        return buildMarkersWithPhoto(context, tipoEventoId, subtipoEventoId, eventoId);
    }

    /**
     * Builds the marker-photo payload. Of the markers the helper returns with photos for this
     * event, only those with marcadorId 0 are included. Coordinates go through formatDouble, the
     * time becomes a Date, and realimentado is false for every entry. markerId carries the local
     * id so each reply entry can be matched back to its marker. Returns an empty list when the
     * helper is null or finds nothing.
     */
    public static List<MarcadorMultimediaJSON> buildMarkersWithPhoto(Context context, long tipoEventoId, long subtipoEventoId, long eventoId) {
        List<MarcadorMultimediaJSON> markersWithPhoto = new ArrayList<>();

        MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(context);

        if (markersDbHelper != null) {
            List<Marker> markerList = markersDbHelper.getMarkersByEventIdWithPhotos(context, tipoEventoId, eventoId);
            if (markerList != null && !markerList.isEmpty()) {
                for (Marker marker : markerList) {
                    if (marker.getMarcadorId() == 0) {
                        MarcadorMultimediaJSON marcadorMultimediaJSON = new MarcadorMultimediaJSON();
                        marcadorMultimediaJSON.setAltitud((float)marker.getAltitude());
                        marcadorMultimediaJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                        marcadorMultimediaJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                        marcadorMultimediaJSON.setObservaciones(marker.getDescription());
                        marcadorMultimediaJSON.setManchaId(marker.getManchaId());
                        marcadorMultimediaJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                        marcadorMultimediaJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                        marcadorMultimediaJSON.setRealimentado(false);
                        marcadorMultimediaJSON.setDesactivado(marker.isDesactivado());
                        marcadorMultimediaJSON.setSharableFriend(marker.isSharableFriend());
                        marcadorMultimediaJSON.setSharableGroup(marker.isSharableGroup());
                        marcadorMultimediaJSON.setSharableCode(marker.isSharableCode());
                        marcadorMultimediaJSON.setFavorito(marker.isFavorito());
                        marcadorMultimediaJSON.setMarkerId(marker.getMarkerId());
                        marcadorMultimediaJSON.setMarcadorId(marker.getMarcadorId());
                        markersWithPhoto.add(marcadorMultimediaJSON);
                    }
                }
            }
        }

        return markersWithPhoto;
    }

    /**
     * Assembles the full event body from local tables, choosing fields by type. Types 1 and 4 get
     * a coto, puestos, meteorology, markers and a GPS track, and type 3 gets an establecimiento.
     * Type 1 adds efficiency, ammunition, arms, equipment, animals, hunt data and results, and
     * type 4 adds observation data and sighting results. Experiences, people and expenses are
     * added for any type when stored. Being static, it reads DataManager from the Controlador
     * singleton rather than from a worker.
     */
    public static EventoEnCursoJSON buildEvent(Context context, CurrentEvent currentEvent, long tipoEventoId, long subtipoEventoId, long eventoId) {
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        MarkersDbHelper markersDB = MarkersDbHelper.getInstance(context);

        DataManager dataManager = Controlador.getInstance().getDataManager();

        EventoEnCursoJSON eventoEnCursoJSON = new EventoEnCursoJSON();

        eventoEnCursoJSON.setTipoEventoId(tipoEventoId);
        eventoEnCursoJSON.setSubtipoEventoId(subtipoEventoId);
        eventoEnCursoJSON.setEventoId(eventoId);

        EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturo(context, eventoEnCursoJSON.getTipoEventoId(), eventoEnCursoJSON.getSubtipoEventoId(), eventoEnCursoJSON.getEventoId());

        EventoFuturo eventoFuturoMobile = dataManager.recuperarEventoFuturoMobile(context, eventoEnCursoJSON.getTipoEventoId(), eventoEnCursoJSON.getSubtipoEventoId(), eventoEnCursoJSON.getEventoId());

        // Place: a server future event takes precedence, and its coto is set only when it has a
        // nonzero id. Otherwise a mobile future event supplies the subtype, the name and the
        // place.
        if (tipoEventoId == 1L || tipoEventoId == 4L) {
            if (eventoFuturo != null) {
                if (eventoFuturo.getCotoId() != 0) {
                    CotoEventoJSON cotoEventoJSON = new CotoEventoJSON();
                    cotoEventoJSON.setCotoId(eventoFuturo.getCotoId());
                    cotoEventoJSON.setName(eventoFuturo.getLugar());
                    cotoEventoJSON.setLocalidad(eventoFuturo.getLocalidad());
                    cotoEventoJSON.setLocalidadId(eventoFuturo.getLocalidadId());
                    eventoEnCursoJSON.setCoto(cotoEventoJSON);
                }
            } else if (eventoFuturoMobile != null) {
                // The JSON subtype is overwritten here, but later checks in this method still use
                // the subtipoEventoId parameter.
                eventoEnCursoJSON.setSubtipoEventoId(eventoFuturoMobile.getSubtipoEventoId());
                eventoEnCursoJSON.setNombre(eventoFuturoMobile.getSubtipoEvento());
                if (eventoFuturoMobile.getCotoId() > 0) {
                    CotoEventoJSON cotoEventoJSON = new CotoEventoJSON();
                    cotoEventoJSON.setCotoId(eventoFuturoMobile.getCotoId());
                    cotoEventoJSON.setName(eventoFuturoMobile.getLugar());
                    cotoEventoJSON.setLocalidadId(eventoFuturoMobile.getLocalidadId());
                    cotoEventoJSON.setLocalidad(eventoFuturoMobile.getLocalidad());
                    eventoEnCursoJSON.setCoto(cotoEventoJSON);
                } else if (eventoFuturoMobile.getCotoId() < 0) {//Coto Cazador
                    // A negative id refers to a coto the hunter defined, loaded from DataManager
                    // and then sent with id 0; an id of -4, for example, is looked up and then
                    // reset to 0.
                    CotoEventoJSON cotoEventoJSON = dataManager.recuperarCotoEventoCazador(context, eventoFuturoMobile.getCotoId());
                    if (cotoEventoJSON != null) {
                        cotoEventoJSON.setCotoId(0);
                        eventoEnCursoJSON.setCoto(cotoEventoJSON);
                    }
                } else {//Coto Libre
                    // An id of 0 produces a coto that holds only id 0 and no name or locality.
                    CotoEventoJSON cotoEventoJSON = new CotoEventoJSON();
                    cotoEventoJSON.setCotoId(eventoFuturoMobile.getCotoId());
                    eventoEnCursoJSON.setCoto(cotoEventoJSON);
                }
            }
        } else if (tipoEventoId == 3L) {
            // Type 3 follows the same rules with an establecimiento instead of a coto, including
            // the reset to 0 for a negative id.
            if (eventoFuturo != null) {
                if (eventoFuturo.getEstablecimientoId() != 0) {
                    EstablecimientoEventoJSON establecimientoEventoJSON = new EstablecimientoEventoJSON();
                    establecimientoEventoJSON.setEstablecimientoId(eventoFuturo.getEstablecimientoId());
                    establecimientoEventoJSON.setName(eventoFuturo.getLugar());
                    establecimientoEventoJSON.setLocalidad(eventoFuturo.getLocalidad());
                    establecimientoEventoJSON.setLocalidadId(eventoFuturo.getLocalidadId());
                    eventoEnCursoJSON.setEstablecimiento(establecimientoEventoJSON);
                }
            } else if (eventoFuturoMobile != null) {
                eventoEnCursoJSON.setSubtipoEventoId(eventoFuturoMobile.getSubtipoEventoId());
                eventoEnCursoJSON.setNombre(eventoFuturoMobile.getSubtipoEvento());
                if (eventoFuturoMobile.getEstablecimientoId() > 0) {
                    EstablecimientoEventoJSON establecimientoEventoJSON = new EstablecimientoEventoJSON();
                    establecimientoEventoJSON.setEstablecimientoId(eventoFuturoMobile.getEstablecimientoId());
                    establecimientoEventoJSON.setName(eventoFuturoMobile.getLugar());
                    establecimientoEventoJSON.setLocalidadId(eventoFuturoMobile.getLocalidadId());
                    establecimientoEventoJSON.setLocalidad(eventoFuturoMobile.getLocalidad());
                    eventoEnCursoJSON.setEstablecimiento(establecimientoEventoJSON);
                } else if (eventoFuturoMobile.getEstablecimientoId() < 0) {//Establecimiento Cazador
                    EstablecimientoEventoJSON establecimientoEventoJSON = dataManager.recuperarEstablecimientoEventoCazador(context, eventoFuturoMobile.getEstablecimientoId());
                    if (establecimientoEventoJSON != null) {
                        establecimientoEventoJSON.setEstablecimientoId(0);
                        eventoEnCursoJSON.setEstablecimiento(establecimientoEventoJSON);
                    }
                } else {//Establecimiento Libre
                    EstablecimientoEventoJSON establecimientoEventoJSON = new EstablecimientoEventoJSON();
                    establecimientoEventoJSON.setEstablecimientoId(eventoFuturoMobile.getEstablecimientoId());
                    eventoEnCursoJSON.setEstablecimiento(establecimientoEventoJSON);
                }
            }
        }

        // Type 1 with subtype 3 reads PuestoMonteria rows with their armada fields and momento 0.
        // Other events of type 1 and type 4 read PuestoOther rows, with armada and tiradero types
        // 0 and the moment taken from the row. The puesto number is cast from long to int in both
        // branches.
        if (tipoEventoId == 1L && subtipoEventoId == 3L) {

            PuestoMonteriaDbHelper puestoMonteriaDbHelper = PuestoMonteriaDbHelper.getInstance(context);
            List<PuestoMonteria> puestoMonteriaList = puestoMonteriaDbHelper.getListPuestos(context, tipoEventoId, eventoId);

            if (puestoMonteriaList != null && puestoMonteriaList.size() > 0) {
                ArrayList<PuestoJSON> puestos = new ArrayList<>();
                for (PuestoMonteria puestoMonteria : puestoMonteriaList) {
                    PuestoJSON puesto = new PuestoJSON();
                    puesto.setPuestoIdGenerated(puestoMonteria.getStandId());
                    puesto.setArmada(puestoMonteria.getArmada());
                    puesto.setTipoArmadaId(puestoMonteria.getArmadaType());
                    puesto.setTipoTiraderoId(puestoMonteria.getTiraderoType());
                    puesto.setHoraInicio(new Date(puestoMonteria.getHoraInicio()));
                    puesto.setHoraFin(new Date(puestoMonteria.getHoraFin()));
                    puesto.setMomentoPuestoId(0L);
                    puesto.setNumeroPuesto((int) puestoMonteria.getPuestoNumber());
                    puesto.setPuestoElevado(puestoMonteria.isElevated());
                    puesto.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(puestoMonteria.getLatLng().latitude));
                    puesto.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(puestoMonteria.getLatLng().longitude));
                    puesto.setAltitud((float) puestoMonteria.getAltitude());
                    puesto.setObservaciones(puestoMonteria.getDescription());
                    puestos.add(puesto);
                }
                eventoEnCursoJSON.setPuesto(puestos);
            }
        } else if (tipoEventoId == 1L || tipoEventoId == 4L) {
            PuestoOtherDbHelper puestoOtherDbHelper = PuestoOtherDbHelper.getInstance(context);
            List<PuestoOther> puestoOtherList = puestoOtherDbHelper.getListPuestos(context, tipoEventoId, eventoId);
            if (puestoOtherList != null && puestoOtherList.size() > 0) {
                ArrayList<PuestoJSON> puestos = new ArrayList<>();
                for (PuestoOther puestoOther : puestoOtherList) {
                    PuestoJSON puesto = new PuestoJSON();
                    puesto.setPuestoIdGenerated(puestoOther.getStandId());
                    puesto.setTipoArmadaId(0L);
                    puesto.setTipoTiraderoId(0L);
                    puesto.setHoraInicio(new Date(puestoOther.getHoraInicio()));
                    puesto.setHoraFin(new Date(puestoOther.getHoraFin()));
                    puesto.setMomentoPuestoId(puestoOther.getMomentType());
                    puesto.setNombrePuesto(puestoOther.getName());
                    puesto.setNumeroPuesto((int) puestoOther.getPuestoNumber());
                    puesto.setPuestoElevado(puestoOther.isElevated());
                    puesto.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(puestoOther.getLatLng().latitude));
                    puesto.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(puestoOther.getLatLng().longitude));
                    puesto.setAltitud((float) puestoOther.getAltitude());
                    puesto.setObservaciones(puestoOther.getDescription());
                    puestos.add(puesto);
                }
                eventoEnCursoJSON.setPuesto(puestos);
            }
        }


        // Chronicle and anecdote texts are read for every type.
        ExperienciasDbHelper experienciasDbHelper = ExperienciasDbHelper.getInstance(context);

        Experiencias experiencias = experienciasDbHelper.getExperiencias(context, tipoEventoId, eventoId);
        if (experiencias != null) {
            eventoEnCursoJSON.setCronicaText(experiencias.getCronicas());
            eventoEnCursoJSON.setAnecdotasText(experiencias.getAnecdotas());
        }

        if (tipoEventoId == 1L || tipoEventoId == 4L) {
            MetereologiaDbHelper metereologiaDbHelper = MetereologiaDbHelper.getInstance(context);

            Metereologia metereologia = metereologiaDbHelper.getMetereologia(context, tipoEventoId, eventoId);

            // Zero fields are left unset, and nonzero ones are shifted by a fixed offset per
            // field: temperature +3, precipitation +9, wind +18, moon phase +27, visibility +35. A
            // stored wind of 2 is sent as 20, and a stored 0 is not sent at all.
            if (metereologia != null) {
                MeteorologiaJSON meteorologiaJSON = new MeteorologiaJSON();
                if (metereologia.getEstadoCielo() != 0) {
                    meteorologiaJSON.setEstadoCielo(metereologia.getEstadoCielo());
                }
                if (metereologia.getTemperatura() != 0) {
                    meteorologiaJSON.setTemperatura(metereologia.getTemperatura()+3);
                }
                if (metereologia.getPrecipitaciones() != 0) {
                    meteorologiaJSON.setPrecipitaciones(metereologia.getPrecipitaciones()+9);
                }
                if (metereologia.getViento() != 0) {
                    meteorologiaJSON.setViento(metereologia.getViento()+18);
                }
                if (metereologia.getFaseLunar() != 0) {
                    meteorologiaJSON.setFaseLunar(metereologia.getFaseLunar()+27);
                }
                if (metereologia.getVisibilidad() != 0) {
                    meteorologiaJSON.setVisibilidad(metereologia.getVisibilidad() + 35);
                }
                eventoEnCursoJSON.setMeteorologia(meteorologiaJSON);
            }
        }

        // Type 1 only: hit, double and triple counts are set only when nonzero.
        if (tipoEventoId == 1L) {
            EfectividadEventoDbHelper efectividadEventoDbHelper = EfectividadEventoDbHelper.getInstance(context);
            EfectividadEvento efectividadEvento = efectividadEventoDbHelper.getEfectividadEvento(context, tipoEventoId, eventoId);
            if (efectividadEvento != null) {
                if (efectividadEvento.getNumeroAciertos() != 0) {
                    eventoEnCursoJSON.setNumeroAciertos(efectividadEvento.getNumeroAciertos());
                }
                if (efectividadEvento.getNumeroDobletes() != 0) {
                    eventoEnCursoJSON.setNumeroDobletes(efectividadEvento.getNumeroDobletes());
                }
                if (efectividadEvento.getNumeroTripletes() != 0) {
                    eventoEnCursoJSON.setNumeroTripletes(efectividadEvento.getNumeroTripletes());
                }
            }

            // Each ammunition row is converted by the JSON model's own factory; the list is set
            // only when non-empty.
            MunicionUsadaEventoDbHelper municionUsadaEventoDbHelper = MunicionUsadaEventoDbHelper.getInstance(context);
            ArrayList<MunicionUsadaEvento> municionUsadaEventoList = municionUsadaEventoDbHelper.getMunicionUsadaEvento(context, tipoEventoId, eventoId);
            if (municionUsadaEventoList != null && !municionUsadaEventoList.isEmpty()) {
                ArrayList<MunicionesCaceriaJSON> arrayMunicion = new ArrayList<>();
                for (MunicionUsadaEvento municionUsadaEvento : municionUsadaEventoList) {
                    MunicionesCaceriaJSON municionesCaceriaJSON = MunicionesCaceriaJSON.createMunicionesCaceriaJSONFromMunicionUsadaEvento(municionUsadaEvento);
                    arrayMunicion.add(municionesCaceriaJSON);
                }
                eventoEnCursoJSON.setMunicionesCaceria(arrayMunicion);
            }

            // Arms, equipment and animal id lists are set only when non-empty, so an empty table
            // leaves the JSON field at its default.
            ArmasUsadasEventoDbHelper armasUsadasEventoDbHelper = ArmasUsadasEventoDbHelper.getInstance(context);
            List<Long> armasUsadasEventoList = armasUsadasEventoDbHelper.getArrayArmasUsadasEvento(context, tipoEventoId, eventoId);
            if (armasUsadasEventoList != null && !armasUsadasEventoList.isEmpty()) {
                eventoEnCursoJSON.setArmasIds(armasUsadasEventoList);
            }

            EquipamientosUsadosEventoDbHelper equipamientosUsadosEventoDbHelper = EquipamientosUsadosEventoDbHelper.getInstance(context);
            List<Long> equipamientosUsadosEventoList = equipamientosUsadosEventoDbHelper.getArrayEquipamientosUsadosEvento(context, tipoEventoId, eventoId);
            if (equipamientosUsadosEventoList != null && !equipamientosUsadosEventoList.isEmpty()) {
                eventoEnCursoJSON.setEquipamientosIds(equipamientosUsadosEventoList);
            }

            AnimalesUsadosEventoDbHelper animalesUsadosEventoDbHelper = AnimalesUsadosEventoDbHelper.getInstance(context);
            List<Long> animalesUsadosEventoList = animalesUsadosEventoDbHelper.getArrayAnimalesUsadosEvento(context, tipoEventoId, eventoId);
            if (animalesUsadosEventoList != null && !animalesUsadosEventoList.isEmpty()) {
                eventoEnCursoJSON.setAnimalesIds(animalesUsadosEventoList);
            }

            // Hunt data is copied as stored. For subtype 6, the ojeo block further down overwrites
            // organizer, group and role fields.
            DatosCaceriaDbHelper datosCaceriaDbHelper = DatosCaceriaDbHelper.getInstance(context);
            DatosCaceria datosCaceria = datosCaceriaDbHelper.getDatosCaceria(context, tipoEventoId, eventoId);
            if (datosCaceria != null) {
                eventoEnCursoJSON.setNumeroCazadores(datosCaceria.getNumeroCazadores());
                eventoEnCursoJSON.setNumeroArmadas(datosCaceria.getNumeroArmadas());
                eventoEnCursoJSON.setCazadoresEnMano(datosCaceria.getCazadoresEnMano());
                eventoEnCursoJSON.setNumeroRehalas(datosCaceria.getNumeroRehalas());
                eventoEnCursoJSON.setSuperficieCazada(datosCaceria.getSuperficieCazada());
                eventoEnCursoJSON.setSubespecieCinegeticaId(datosCaceria.getSubespecieCinegeticaId());
                eventoEnCursoJSON.setOrganizador(datosCaceria.getOrganizador());
                eventoEnCursoJSON.setOrganicaId(datosCaceria.getOrganicaId());
                eventoEnCursoJSON.setGrupoEmisorId(datosCaceria.getGrupoEmisorId());
                eventoEnCursoJSON.setOrganismoOficialId(datosCaceria.getOrganismoOficialId());
                eventoEnCursoJSON.setGrupoCazador(datosCaceria.getGrupoCazador());
                eventoEnCursoJSON.setGrupoCazadorId(datosCaceria.getGrupoCazadorId());
                eventoEnCursoJSON.setAsGestor(datosCaceria.isAsGestor());
                eventoEnCursoJSON.setAsCompanion(datosCaceria.isAsCompanion());
            }
        } else if (tipoEventoId == 4L) {
            // Types 4 and 3 copy the participant count and the hunter group from their own tables.
            DatosObservacionDbHelper datosObservacionDbHelper = DatosObservacionDbHelper.getInstance(context);
            DatosObservacion datosObservacion = datosObservacionDbHelper.getDatosObservacion(context, tipoEventoId, eventoId);
            if (datosObservacion != null) {
                eventoEnCursoJSON.setNumeroParticipantes(datosObservacion.getNumeroParticipantes());
                eventoEnCursoJSON.setGrupoCazador(datosObservacion.getGrupoCazador());
                eventoEnCursoJSON.setGrupoCazadorId(datosObservacion.getGrupoCazadorId());
            }
        } else if (tipoEventoId == 3L) {
            DatosOtroEventoDbHelper datosOtroEventoDbHelper = DatosOtroEventoDbHelper.getInstance(context);
            DatosOtroEvento datosOtroEvento = datosOtroEventoDbHelper.getDatosOtroEvento(context, tipoEventoId, eventoId);
            if (datosOtroEvento != null) {
                eventoEnCursoJSON.setNumeroParticipantes(datosOtroEvento.getNumeroParticipantes());
                eventoEnCursoJSON.setGrupoCazador(datosOtroEvento.getGrupoCazador());
                eventoEnCursoJSON.setGrupoCazadorId(datosOtroEvento.getGrupoCazadorId());
            }
        }

        // People are added for every type, each converted by PersonasEventoJSON's factory.
        PersonasEventoDbHelper personasEventoDbHelper = PersonasEventoDbHelper.getInstance(context);
        ArrayList<PersonaEvento> personaEventoList = personasEventoDbHelper.getPersonasEvento(context, tipoEventoId, eventoId);
        if (personaEventoList != null && !personaEventoList.isEmpty()) {
            ArrayList<PersonasEventoJSON> arrayMunicion = new ArrayList<>();
            for (PersonaEvento personaEvento : personaEventoList) {
                PersonasEventoJSON personasEventoJSON = PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(personaEvento);
                arrayMunicion.add(personasEventoJSON);
            }
            eventoEnCursoJSON.setPersonas(arrayMunicion);
        }

        GastosDbHelper gastosDbHelper = GastosDbHelper.getInstance(context);
        Gastos gastos = gastosDbHelper.getGastos(context, tipoEventoId, eventoId);

        // For types 1 and 3, the acquisition form is 1 when coste is positive, else 2 when
        // permission ids exist, else 3. A null coste with permissions [12, 15] gives form 2 and
        // costeEvento 0, and for type 1 also derechosIds [12, 15]. The permission array is read
        // without a null check. The cost items are parsed with Numeros.parseDoubleOr0 for every
        // type, and the JSON is attached only when a Gastos row exists.
        GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();
        if (gastos != null) {
            if (tipoEventoId == 1L || tipoEventoId == 3L) {
                if (gastos.getCoste() != null && gastos.getCoste() > 0) {
                    gastosEventoJSON.setFormaAdquisicionId(1);
                } else {
                    if (gastos.getPermissionIds().length != 0) {
                        gastosEventoJSON.setFormaAdquisicionId(2);
                    } else {
                        gastosEventoJSON.setFormaAdquisicionId(3);
                    }
                }
                gastosEventoJSON.setCosteEvento(gastos.getCoste() != null ? gastos.getCoste() : 0);
            }
            if (tipoEventoId == 1L && gastos.getPermissionIds().length > 0) {
                ArrayList<Long> derechosIdsSelected = new ArrayList<>();
                for (long l : gastos.getPermissionIds()) {
                    derechosIdsSelected.add(l);
                }
                gastosEventoJSON.setDerechosIds(derechosIdsSelected);
            }
            gastosEventoJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
            gastosEventoJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
            gastosEventoJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
            gastosEventoJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
            gastosEventoJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
            gastosEventoJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));
            eventoEnCursoJSON.setGastos(gastosEventoJSON);
        }

        // Markers for types 1 and 4. Each marker that matches a temp file by markerId, in a query
        // made with the flag false, is flagged hasPhotos in the markers table.
        if (tipoEventoId == 1L || tipoEventoId == 4L) {

            if (fileMobileTempDB == null) {
                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
            }

            if (markersDB == null) {
                markersDB = MarkersDbHelper.getInstance(context);
            }

            ArrayList<FileMobileTemp> fileMobileTempList = fileMobileTempDB.getFilesMobileTempByEventId(context, false, tipoEventoId, eventoId);
            ArrayList<Marker> markersList = markersDB.getMarkersByEventId(context, tipoEventoId, eventoId);

            ArrayList<MarcadorJSON> marcadores = new ArrayList<>();

            // The list is set only when the event has markers; if every marker has photos, an
            // empty list is set.
            if (markersList.size() > 0) {
                for (Marker marker : markersList) {
                    MarcadorJSON marcadorJSON = new MarcadorJSON();
                    marcadorJSON.setMarcadorIdGenerated(marker.getMarkerId());
                    marcadorJSON.setManchaId(marker.getManchaId());
                    marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    marcadorJSON.setRealimentado(false);
                    marcadorJSON.setDesactivado(marker.isDesactivado());
                    marcadorJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorJSON.setSharableCode(marker.isSharableCode());
                    marcadorJSON.setFavorito(marker.isFavorito());
                    marcadorJSON.setAltitud((float) marker.getAltitude());
                    marcadorJSON.setObservaciones(marker.getDescription());

                    boolean hasPhotos = false;

                    if (fileMobileTempList != null && !fileMobileTempList.isEmpty()) {
                        for (FileMobileTemp fileMobileTemp : fileMobileTempList) {
                            if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                                hasPhotos = true;
                                // The flag is stored while building, so the buildEvent call in
                                // sendEventAt prepares the markers that the marker stage then
                                // queries.
                                markersDB.updateHasPhotosMarker(context, marker.getMarkerId(), hasPhotos);
                                break;
                            }
                        }
                    }


                    // Markers with photos are sent separately
                    if (!hasPhotos) {
                        marcadores.add(marcadorJSON);
                    }
                }

                eventoEnCursoJSON.setMarcadores(marcadores);
            }
        }

        // Results for type 1. Subtype 7 sends reclamo results read by position from each record's
        // items array, positions 0 to 4, so each array must hold at least five entries.
        if (tipoEventoId == 1L) {
            if (subtipoEventoId == 7L) {
                CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);

                ArrayList<CazaMenorReclamoResult> reclamoResultsList = cazaMenorReclamoResultsDB.getCazaMenorReclamoResults(context, tipoEventoId, eventoId);
                ArrayList<ResultadosCazaMenorReclamoJSON> arrayResultadosCazaMenorReclamo = new ArrayList<>();

                if (reclamoResultsList.size() > 0) {
                    for (CazaMenorReclamoResult cazaMenorReclamoResult : reclamoResultsList) {
                        ResultadosCazaMenorReclamoJSON resultadosCazaMenorReclamoJSON = new ResultadosCazaMenorReclamoJSON();

                        resultadosCazaMenorReclamoJSON.setAnimalId(cazaMenorReclamoResult.getAnimalId());
                        resultadosCazaMenorReclamoJSON.setStandId(cazaMenorReclamoResult.getStandId());
                        resultadosCazaMenorReclamoJSON.setPuestoId(cazaMenorReclamoResult.getPuestoId());

                        int[] items = cazaMenorReclamoResult.getItems();

                        resultadosCazaMenorReclamoJSON.setMachosCobrados(items[0]);
                        resultadosCazaMenorReclamoJSON.setHembrasCobradas(items[1]);
                        resultadosCazaMenorReclamoJSON.setErradas(items[2]);
                        resultadosCazaMenorReclamoJSON.setIndultadas(items[3]);
                        resultadosCazaMenorReclamoJSON.setTotal(items[4]);
                        arrayResultadosCazaMenorReclamo.add(resultadosCazaMenorReclamoJSON);
                    }

                    eventoEnCursoJSON.setResultadosCazaMenorReclamo(arrayResultadosCazaMenorReclamo);
                }
            } else {
                // Other type 1 subtypes send personal and global results, each read from five item
                // positions, with sexo 1 sent as macho true.
                PersonalHuntingResultsDbHelper personalHuntingResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);

                ArrayList<HuntingResult> huntingResultsPersonal = personalHuntingResultsDB.getHuntingResults(context, tipoEventoId, eventoId);
                ArrayList<ResultadosPersonalesJSON> arrayResultadosPersonales = new ArrayList<>();

                if (huntingResultsPersonal.size() > 0) {
                    for (HuntingResult huntingResult : huntingResultsPersonal) {
                        ResultadosPersonalesJSON resultadosPersonalesJSON = new ResultadosPersonalesJSON();

                        resultadosPersonalesJSON.setSubespecieCinegeticaId(huntingResult.getSubespecieCinegeticaId());
                        resultadosPersonalesJSON.setMacho(huntingResult.getSexo() == 1);

                        int[] items = huntingResult.getItems();

                        resultadosPersonalesJSON.setNumeroVistos(items[0]);
                        resultadosPersonalesJSON.setNumeroTirados(items[1]);
                        resultadosPersonalesJSON.setNumeroPerdidos(items[2]);
                        resultadosPersonalesJSON.setNumeroCobrados(items[3]);
                        resultadosPersonalesJSON.setNumeroCapturados(items[4]);
                        arrayResultadosPersonales.add(resultadosPersonalesJSON);
                    }

                    eventoEnCursoJSON.setResultadosPersonales(arrayResultadosPersonales);
                }

                GlobalHuntingResultsDbHelper globalHuntingResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);

                ArrayList<HuntingResult> huntingResultsGlobal = globalHuntingResultsDB.getHuntingResults(context, tipoEventoId, eventoId);
                ArrayList<ResultadosGlobalesJSON> arrayResultadosGlobales = new ArrayList<>();

                if (huntingResultsGlobal.size() > 0) {
                    for (HuntingResult huntingResult : huntingResultsGlobal) {
                        ResultadosGlobalesJSON resultadosGlobalesJSON = new ResultadosGlobalesJSON();

                        resultadosGlobalesJSON.setSubespecieCinegeticaId(huntingResult.getSubespecieCinegeticaId());
                        resultadosGlobalesJSON.setMacho(huntingResult.getSexo() == 1);

                        int[] items = huntingResult.getItems();

                        resultadosGlobalesJSON.setNumeroSelectivos(items[0]);
                        resultadosGlobalesJSON.setNumeroBronces(items[1]);
                        resultadosGlobalesJSON.setNumeroPlatas(items[2]);
                        resultadosGlobalesJSON.setNumeroOros(items[3]);
                        resultadosGlobalesJSON.setNumeroCobrados(items[4]);
                        arrayResultadosGlobales.add(resultadosGlobalesJSON);
                    }

                    eventoEnCursoJSON.setResultadosGlobales(arrayResultadosGlobales);
                }

                // All mobile trophies are loaded and only those whose caceriaId equals this
                // eventoId are copied. The list is set whenever any trophy exists, so it can be
                // empty for this event.
                List<TrofeoEventoJSON> trofeos = dataManager.recuperarTrofeosMobile(context);

                ArrayList<TrofeoJSON> trofeosArray = new ArrayList<>();
                if (trofeos.size() > 0) {
                    for (TrofeoEventoJSON trofeoEventoJSON : trofeos) {
                        if (trofeoEventoJSON.getCaceriaId() == eventoId) {
                            TrofeoJSON trofeoJSON = new TrofeoJSON();
                            trofeoJSON.setSubespecieCinegeticaId(trofeoEventoJSON.getSubespecieCinegeticaId());
                            trofeoJSON.setMacho(trofeoEventoJSON.getSexo() == 1);
                            trofeoJSON.setNombreTrofeo(trofeoEventoJSON.getAlias());
                            trofeoJSON.setPeso(trofeoEventoJSON.getPeso());
                            trofeoJSON.setEdad(trofeoEventoJSON.getEdadEstimada());
                            trofeoJSON.setPuntuacionMedicion(trofeoEventoJSON.getPuntuacionMedicion());
                            trofeoJSON.setTipoTrofeoMedicionId(trofeoEventoJSON.getTipoTrofeoMedicionId());
                            trofeoJSON.setNonTipycalMedicion(trofeoEventoJSON.isNonTipycalMedicion());
                            trofeoJSON.setDistancia(trofeoEventoJSON.getDistancia());
                            trofeoJSON.setLance(trofeoEventoJSON.getLance());
                            trofeosArray.add(trofeoJSON);
                        }
                    }
                    eventoEnCursoJSON.setTrofeos(trofeosArray);
                }
            }
        } else if (tipoEventoId == 4L) {
            // Type 4 sends sighting results, with eleven counts read from positions 0 to 10 of
            // getItems(false, false).
            SightingResultsDbHelper sightingResultsDB = SightingResultsDbHelper.getInstance(context);

            ArrayList<SightingResult> sightingResults = sightingResultsDB.getSightingResults(context, tipoEventoId, eventoId);
            ArrayList<ResultadosSightingJSON> arrayResultadosSighting = new ArrayList<>();

            if (sightingResults.size() > 0) {
                for (SightingResult sightingResult : sightingResults) {
                    ResultadosSightingJSON resultadosSightingJSON = new ResultadosSightingJSON();

                    resultadosSightingJSON.setHora(new Date(sightingResult.getTime()));
                    resultadosSightingJSON.setSubespecieCinegeticaId(sightingResult.getSubespecieCinegeticaId());
                    resultadosSightingJSON.setActividadId(sightingResult.getActividadId());
                    resultadosSightingJSON.setObservaciones(sightingResult.getObservaciones());
                    resultadosSightingJSON.setStandId(sightingResult.getStandId());
                    resultadosSightingJSON.setPuestoId(sightingResult.getPuestoId());
                    resultadosSightingJSON.setMarkerId(sightingResult.getMarkerId());
                    resultadosSightingJSON.setMarcadorId(sightingResult.getMarcadorId());

                    int[] items = sightingResult.getItems(false, false);

                    resultadosSightingJSON.setMachosJovenes(items[0]);
                    resultadosSightingJSON.setMachosSelectivos(items[1]);
                    resultadosSightingJSON.setMachosTrofeo(items[2]);
                    resultadosSightingJSON.setMachosVistos(items[3]);
                    resultadosSightingJSON.setHembrasJovenes(items[4]);
                    resultadosSightingJSON.setHembrasSelectivas(items[5]);
                    resultadosSightingJSON.setHembrasTrofeo(items[6]);
                    resultadosSightingJSON.setHembrasVistas(items[7]);
                    resultadosSightingJSON.setCrias(items[8]);
                    resultadosSightingJSON.setSinIdentificar(items[9]);
                    resultadosSightingJSON.setTotalVistos(items[10]);
                    arrayResultadosSighting.add(resultadosSightingJSON);
                }
                eventoEnCursoJSON.setResultadosObservacion(arrayResultadosSighting);
            }
        }

        // Date range: a current event's nonzero start and end come first. Without a current event,
        // the server future event's dates are used, else the mobile one's. Ends still missing can
        // be filled from the GPS track below.
        Date desde = null;
        Date hasta = null;
        if (currentEvent != null) {
            if (currentEvent.getStartTime() != 0l) {
                desde = new Date(currentEvent.getStartTime());
            }
            if (currentEvent.getEndTime() != 0l) {
                hasta =  new Date(currentEvent.getEndTime());
            }
        } else {
            if (eventoFuturo != null) {
                if (eventoFuturo.getDesde() != null) {
                    desde = eventoFuturo.getDesde();
                }
                if (eventoFuturo.getHasta() != null) {
                    hasta = eventoFuturo.getHasta();
                }
            } else if (eventoFuturoMobile != null) {
                if (eventoFuturoMobile.getDesde() != null) {
                    desde = eventoFuturoMobile.getDesde();
                }
                if (eventoFuturoMobile.getHasta() != null) {
                    hasta = eventoFuturoMobile.getHasta();
                }
            }
        }

        // The same Gson used for requests serializes the track and the tomelo grid below.
        Gson gsonRequest = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        // GPS track for types 1 and 4. Collections.sort uses Location's own ordering, and the
        // sorted points are serialized as a JSON array of [latitude, longitude] pairs. The first
        // and last points give inicio and fin. Durations and distances are computed by
        // GlobalCustomUtil from the same list, also when it is empty or null, and vehiculo is set
        // false.
        if (tipoEventoId == 1L || tipoEventoId == 4L) {

            LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(context);
            ArrayList<Location> gpsLocations = locationsDbHelper.getLocations(context, tipoEventoId, eventoId);

            RecorridoEventoJSON recorridoEvento = new RecorridoEventoJSON();
            if (gpsLocations != null && gpsLocations.size() > 0) {
                Collections.sort(gpsLocations);

                ArrayList<double[]> locationArray = new ArrayList<>();
                for (Location location : gpsLocations) {
                    locationArray.add(new double[]{location.getLatitude(), location.getLongitude()});
                }
                recorridoEvento.setRecorrido(gsonRequest.toJson(locationArray));

                long firstTimeStamp = gpsLocations.get(0).getTimestamp();
                long lastTimeStamp = gpsLocations.get(gpsLocations.size()-1).getTimestamp();

                recorridoEvento.setInicio(new Date(firstTimeStamp));
                recorridoEvento.setFin(new Date(lastTimeStamp));

                // An event with no stored dates whose track runs from t1 to t2 gets desde t1 and
                // hasta t2. A timestamp of 0 leaves that end null.
                if (desde == null || hasta == null) {
                    Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    if (desde == null && firstTimeStamp != 0l) {
                        calendar.setTimeInMillis(firstTimeStamp);
                        desde = calendar.getTime();
                    }
                    if (hasta == null && lastTimeStamp != 0l) {
                        calendar.setTimeInMillis(lastTimeStamp);
                        hasta = calendar.getTime();
                    }
                }

                // The last point after sorting becomes the event's current coordinates and the
                // time of its last position.
                Location location = gpsLocations.get(gpsLocations.size()-1);

                if (location != null) {
                    eventoEnCursoJSON.setCoordenadasLatitud(String.valueOf(location.getLatitude()));
                    eventoEnCursoJSON.setCoordenadasLongitud(String.valueOf(location.getLongitude()));
                    eventoEnCursoJSON.setUltimaPosicionTime(new Date(location.getTimestamp()));
                }
            }

            recorridoEvento.setDuracionPie(GlobalCustomUtil.calculateDuracion(gpsLocations, false));
            recorridoEvento.setDuracionVehiculo(GlobalCustomUtil.calculateDuracion(gpsLocations, true));
            recorridoEvento.setVehiculo(false);
            float distanciaRecorridaTotal = GlobalCustomUtil.calculateDistanceInMeters(gpsLocations);
            float distanciaRecorridaPie = GlobalCustomUtil.calculateDistanceInMeters(gpsLocations, false);
            float distanciaRecorridaVehiculo = GlobalCustomUtil.calculateDistanceInMeters(gpsLocations, true);
            float distanciaAscensoCalculada = GlobalCustomUtil.calculateClimbingAltitudeInMeters(gpsLocations, true);
            float distanciaDescensoCalculada = GlobalCustomUtil.calculateClimbingAltitudeInMeters(gpsLocations, false);

            recorridoEvento.setDistanciaRecorridaTotal(distanciaRecorridaTotal);
            recorridoEvento.setDistanciaRecorridaPie(distanciaRecorridaPie);
            recorridoEvento.setDistanciaRecorridaVehiculo(distanciaRecorridaVehiculo);
            recorridoEvento.setDistanciaAscensoPie(distanciaAscensoCalculada);
            recorridoEvento.setDistanciaDescensoPie(distanciaDescensoCalculada);
            eventoEnCursoJSON.setRecorridoEvento(recorridoEvento);
        }

        // Set after the GPS block so dates taken from the track are included.
        eventoEnCursoJSON.setFechaDesde(desde);
        eventoEnCursoJSON.setFechaHasta(hasta);

        // Ojeo data applies to type 1 when either future event carries subtype 6. It runs after
        // the hunt-data copy, so its organizer, group and gestor or companion values replace those
        // from DatosCaceria.
        if ((tipoEventoId == 1L) && (
                (eventoFuturo != null && eventoFuturo.getSubtipoEventoId() == 6L) || (
                        eventoFuturoMobile != null && eventoFuturoMobile.getSubtipoEventoId() == 6L))) {
            OjeoDatosBasicos ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(context, eventoId);
            if (ojeoDatosBasicos != null) {
                if (ojeoDatosBasicos.getEspecieCazada() != null) {
                    eventoEnCursoJSON.setSubespecieCinegeticaId(ojeoDatosBasicos.getEspecieCazada().getSubespecieId());
                }
                // The organizer comes from the emisor when one exists, otherwise from the plain
                // organizer name. The group is chosen the same way below.
                if (ojeoDatosBasicos.getEmisorOrganizador() != null) {
                    eventoEnCursoJSON.setOrganizador(ojeoDatosBasicos.getEmisorOrganizador().getNombre());
                    eventoEnCursoJSON.setOrganicaId(ojeoDatosBasicos.getEmisorOrganizador().getOrganicaId());
                    eventoEnCursoJSON.setGrupoEmisorId(ojeoDatosBasicos.getEmisorOrganizador().getGrupoEmisorId());
                    eventoEnCursoJSON.setOrganismoOficialId(ojeoDatosBasicos.getEmisorOrganizador().getOrganismoOficialId());
                } else if (ojeoDatosBasicos.getOrganizador() != null) {
                    eventoEnCursoJSON.setOrganizador(ojeoDatosBasicos.getOrganizador());
                }

                if (ojeoDatosBasicos.getGrupoCazador() != null) {
                    eventoEnCursoJSON.setGrupoCazadorId(ojeoDatosBasicos.getGrupoCazador().getGrupoId());
                    eventoEnCursoJSON.setGrupoCazador(ojeoDatosBasicos.getGrupoCazador().getNombre());
                } else if (ojeoDatosBasicos.getGrupoNombre() != null) {
                    eventoEnCursoJSON.setGrupoCazador(ojeoDatosBasicos.getGrupoNombre());
                }
                eventoEnCursoJSON.setAsGestor(ojeoDatosBasicos.isCazadorAsGestor());
                eventoEnCursoJSON.setAsCompanion(ojeoDatosBasicos.isCazadorAsCompanion());
            }

            // Participants carry only the name and amigoId; a null list gives an empty array.
            List<AmigoCazador> participantes = dataManager.recuperarParticipantesCaceria(context, eventoId);
            ArrayList<ParticipanteOjeoJSON> participantesOjeoJSON = new ArrayList<>();
            if (participantes != null) {
                for (int i=0; i<participantes.size(); i++) {
                    ParticipanteOjeoJSON participanteOjeoJSON = new ParticipanteOjeoJSON();
                    participanteOjeoJSON.setNombre(participantes.get(i).getNombreCompleto());
                    participanteOjeoJSON.setAmigoId(participantes.get(i).getAmigoId());

                    participantesOjeoJSON.add(participanteOjeoJSON);
                }
            }

            PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

            boolean todosParaUnPuesto = perfilCazador.isTomeloNoClasico();

            // Two grids from DataManager: the tomelo results and the hunter's personal per-ojeo
            // results.
            int[][] resultadosTomelo = dataManager.recuperarOjeoResults(context, eventoId);
            int[][] resultadosPersonales = dataManager.recuperarOjeoPersonalResults(context, eventoId);

            // TomeloJSON is set even without basic data, in which case it carries none of the
            // values below.
            TomeloJSON tomeloJSON = new TomeloJSON();
            if (ojeoDatosBasicos != null) {
                tomeloJSON.setCazadorAsGestor(ojeoDatosBasicos.isCazadorAsGestor());
                tomeloJSON.setCazadorAsCompanion(ojeoDatosBasicos.isCazadorAsCompanion());

                tomeloJSON.setNumeroPuestos(ojeoDatosBasicos.getNumeroPuestos());
                tomeloJSON.setNumeroOjeos(ojeoDatosBasicos.getNumeroOjeos());
                // The stored index starts at 0 and is sent as a puesto number, so index 0 becomes
                // puesto 1.
                tomeloJSON.setNumeroPuestoCazador(ojeoDatosBasicos.getIndexCazador()+1);

                // The results grid is transposed using the numbers of puestos and ojeos, then
                // stored as a JSON string.
                tomeloJSON.setTomeloResultados(gsonRequest.toJson(Tomelo.trasponerArray(ojeoDatosBasicos.getNumeroPuestos(), ojeoDatosBasicos.getNumeroOjeos(), resultadosTomelo)));

                tomeloJSON.setParticipantes(participantesOjeoJSON);

                int perdicesCazadasParaPuesto = 0;
                int perdicesTiradasParaPuesto = 0;
                int tirosParaPerdicesPuesto = 0;
                int tirosParaPerdicesOjeo = 0;
                // Sums the personal rows, one per ojeo, using positions 0 to 3. Rows [4, 2, 3, 1]
                // and [5, 1, 2, 2] give totals 9, 3, 5 and 3. The grid must have at least
                // getNumeroOjeos() rows of four entries.
                for (int i=0; i<ojeoDatosBasicos.getNumeroOjeos(); i++) {
                    int[] resultadosJornada = resultadosPersonales[i];

                    int tirosParaPerdicesOjeoByOjeo = resultadosJornada[0];
                    int tirosParaPerdicesPuestoByOjeo = resultadosJornada[1];
                    int perdicesTiradasParaPuestoByOjeo = resultadosJornada[2];
                    int perdicesCazadasParaPuestoByOjeo = resultadosJornada[3];

                    tirosParaPerdicesOjeo = tirosParaPerdicesOjeo + tirosParaPerdicesOjeoByOjeo;
                    tirosParaPerdicesPuesto = tirosParaPerdicesPuesto + tirosParaPerdicesPuestoByOjeo;
                    perdicesTiradasParaPuesto = perdicesTiradasParaPuesto + perdicesTiradasParaPuestoByOjeo;
                    perdicesCazadasParaPuesto = perdicesCazadasParaPuesto + perdicesCazadasParaPuestoByOjeo;
                }

                tomeloJSON.setNumeroTirosPerdicesGlobal(tirosParaPerdicesOjeo);
                tomeloJSON.setNumeroTirosPerdices(tirosParaPerdicesPuesto);
                tomeloJSON.setPerdicesTiradas(perdicesTiradasParaPuesto);
                tomeloJSON.setPerdicesCazadas(perdicesCazadasParaPuesto);
            }

            eventoEnCursoJSON.setTomelo(tomeloJSON);
        }
            
        return eventoEnCursoJSON;
    }

    /**
     * Runs once per scheduled request. It guards against re-entry on this instance, loads the
     * managers, checks connectivity, then either starts the uploads and blocks while polling, or
     * settles at once. Completed with success returns success and requests a fresh basic-data
     * sync. Completed with retry returns retry, and completed without retry returns failure. Every
     * exit after the guard sends the finished broadcast and clears running.
     */
    @Override
    public @NonNull Result doWork() {
        // A second call while this instance is still running fails at once, without a broadcast.
        if (this.running.get()) {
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

            completed.set(false);
            running.set(true);

            // Connectivity is checked here and again in sendRequest; being offline here asks for a
            // retry without loading any events.
            if (controlador.isOnlineAndServerUp(context)) {
                updateProgress();
                // A local helper used only for this check; sendEvents loads its own list into
                // currentEventsToSend.
                CurrentEventDbHelper currentEventDB = CurrentEventDbHelper.getInstance(context);
                if (currentEventDB != null) {
                    currentEvents = currentEventDB.getCurrentEventsToSend(context);
                    if (currentEvents != null && currentEvents.size() > 0) {
                        sendEvents();

                        try {
                            // Blocks the worker thread until a callback sets completed, or until the
                            // run is stopped. The upload work itself runs on HandlerThreads, so
                            // returning early otherwise would end the work while uploads are still
                            // in flight.
                            while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                                // Past the cap, onErrorStop sets completed, so the loop exits at
                                // its next check and the run asks for a retry.
                                if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                    onErrorStop(true);
                                }
                                // Each pass publishes progress, counts itself and sleeps one
                                // second.
                                updateProgress();
                                numberOfLoops.set(numberOfLoops.get() + 1);
                                Thread.sleep(1000L);
                            }
                        } catch (InterruptedException e) {
                            // An interrupted sleep leaves completed false, which below returns
                            // success without a retry.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            success.set(false);
                            retryRequired.set(false);
                            completed.set(false);
                        }
                    } else {
                        // No events to send counts as a completed success.
                        success.set(true);
                        retryRequired.set(false);
                        completed.set(true);
                    }
                } else {
                    // Without the helper the run is left not completed, which below returns
                    // success.
                    success.set(false);
                    retryRequired.set(false);
                    completed.set(false);
                }
            } else {
                //Offline mode
                success.set(false);
                // Offline asks for a retry, which waits for the network constraint.
                retryRequired.set(true);
                completed.set(true);
            }

            // Only a fully successful run flags basic data for a fresh sync of permissions, stats
            // and hunted places; a sync that a screen asked for on the home's return (executeOnResume) stays asked for.
            if (completed.get() && success.get()) {
                updateProgress();

                DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
                if (datosBasicos != null) {
                    // It asks for the next basic-data fetch, not for a further run: the run's re-run flag stays as
                    // found (a screen's ask made during the run still starts the next one on the home's return).
                    DianaryWorkerController workers = controlador.getDianaryWorkerController();
                    boolean reRun = workers != null && workers.isDianaryWorkerRequiredReRun();
                    datosBasicos.setRequiredSync(true);
                    if (workers != null) workers.setDianaryWorkerRequiredReRun(reRun);
                    datosBasicos.setIncludePermisos(true);
                    datosBasicos.setIncludeStats(true);
                    datosBasicos.setIncludeEspeciesCazadasPorCazar(true);
                    datosBasicos.setIncludeDondeHeCazado(true);
                    dataManager.persistirDianaryDatosBasicos(context, datosBasicos);
                }

                // Receivers in the app get the finished marker and the success flag through a
                // local broadcast.
                Intent intentFinished = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
                intentFinished.putExtra("SEND_EVENTS_WORKER_FINISHED", true);
                intentFinished.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentFinished);
                // running is cleared only after the broadcast, just before returning.
                running.set(false);
                return Result.success();
            } else {
                // The same broadcast is sent on the other paths and carries the current success
                // flag.
                Intent intentFinished = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
                intentFinished.putExtra("SEND_EVENTS_WORKER_FINISHED", true);
                intentFinished.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentFinished);
                running.set(false);
                if (completed.get()) {
                    // Only a completed run that asked for a retry is handed to WorkManager's
                    // backoff.
                    if (retryRequired.get()) {
                        return Result.retry();
                    } else {
                        return Result.failure();
                    }
                } else {
                    // Not completed means the run never reached a final state (no DB helper,
                    // interrupted, stopped). It still reports success to WorkManager, so nothing is
                    // rescheduled by backoff (a stopped run's result is not used).
                    return Result.success();
                }
            }
        }
    }
}
