/*
 * Runs a full account synchronisation as a WorkManager worker. doWork prepares the request data,
 * starts a chain of 23 category steps, and then polls once a second until the chain marks the run
 * completed or the work is stopped. Each step is a delayed request whose callback either moves to
 * the next index in CATEGORIAS_SYNC through onSuccessRequestReceiveData or resends the same index
 * with a higher attempt number through sendRequestReceiveData. The chain reports back to doWork
 * only through the atomic flags completed, success and retryRequired, which doWork maps to
 * success, retry or failure. Progress is lastStep scaled to 0 to 100, published both as work
 * progress and as a foreground notification.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DatosBasicosCallback;
import com.weldarel.dianary.Managers.Callbacks.DesafiosCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudesCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.TokenDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosBasicos;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * Each step runs on a new looper thread while doWork's thread blocks in the poll loop, so the
 * flags written by the steps and read by the loop are AtomicBoolean and AtomicInteger values.
 */
public class SyncAccountWorker extends Worker {

    private static final String TAG = "SyncAccountWorker";
    private Context context;
    /**
     * Taken from the controller in doWork and null until then, so the step methods depend on
     * doWork having run first.
     */
    private APIManager apiManager;
    private Controlador controlador;
    private DataManager dataManager;
    private Activity activity;
    /**
     * The stored profile read in doWork; it is passed to step 0 as cazador and is the source of
     * userId and cazadorId.
     */
    private PerfilCazador perfilCazador;

    /**
     * Progress key: an int from 0 to 100 published with setProgressAsync for observers of this
     * work.
     */
    public static final String PROGRESS = "PROGRESS";

    /**
     * The poll loop sleeps one second per pass, so this caps a run at 600000 passes, roughly 166
     * hours, after which onErrorStop(false) ends it as failure.
     */
    private final int NUMERO_MAXIMO_LOOPS = 600000;
    /**
     * Attempts are counted from 1 and a step runs while attempt <= 2, so an error schedules attempt
     * 2, which sends the request again; a second error schedules attempt 3, which stops the run.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay in milliseconds before the first attempt of every step, so consecutive steps are
     * spaced by at least 500 ms.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500L;
    /**
     * Delay in milliseconds before any repeated attempt of a step.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;
    private final long MAXIMO_TIEMPO_EJECUCION = 1;

    /**
     * Key of the boolean input-data entry that carries the cleanCache flag from
     * getOneTimeWorkRequest to doWork.
     */
    private static final String CLEANCACHE = "CLEANCACHE";

    /**
     * Set true once doWork has loaded its data, and set false just before each return after that
     * point; a second doWork call on the same instance while it is true returns failure
     * immediately.
     */
    private AtomicBoolean running;
    /**
     * Exit condition of the poll loop, set by finishWorkerOnSuccess, onErrorStop, or the offline
     * and interrupt paths in doWork. When it stays false the run ends as failure, whatever the
     * other flags say.
     */
    private AtomicBoolean completed;
    /**
     * Read only when completed is true: true turns a run that did not succeed into Result.retry,
     * which WorkManager reschedules with the request's linear backoff.
     */
    private AtomicBoolean retryRequired;
    /**
     * Together with completed it selects Result.success, and it is sent as the extra of the
     * FINISHED broadcast.
     */
    private AtomicBoolean success;
    /**
     * Count of one-second poll passes, compared against NUMERO_MAXIMO_LOOPS.
     */
    private AtomicInteger numberOfLoops;
    /**
     * This holds the index of the last category that finished. The progress value is derived from
     * it.
     */
    private AtomicInteger lastStep;

    /**
     * Copied from the profile loaded in doWork just before the chain starts. Steps keep using
     * these values even after step 0 persists a newly received profile, and a cazadorId of 0 makes
     * the next step stop the run.
     */
    private long userId;
    private long cazadorId;
    /**
     * Read from the input data. Only the PERFIL_CAZADOR step uses it, clearing the cache before
     * the profile request on every attempt of that step.
     */
    private boolean cleanCache;

    /**
     * Maps each category name to its step index; the chain runs indices 0 to 22 in ascending
     * order, one request at a time. A new category needs an entry with the next index and a
     * matching branch in sendRequestReceiveData; otherwise its index reaches the final else and
     * stops the run.
     */
    private static final Map<String, Integer> CATEGORIAS_SYNC = ImmutableMap.<String, Integer>builder()
            .put("PERFIL_CAZADOR", 0) // PerfilCazador
            .put("TOKEN", 1) // Token
            .put("DATOS_BASICOS", 2) // DatosBasicos
            .put("EMISORES_ORGANIZADORES", 3) // EmisoresOrganizadores
            .put("ARMAS", 4) // Armas
            .put("EQUIPAMIENTOS", 5) // Equipamientos
            .put("MUNICIONES", 6) // Municiones
            .put("COTOS", 7) // Cotos
            .put("CACERIAS", 8) // Caceria
            .put("OBSERVACIONES", 9) // Observación
            .put("OTROS_EVENTOS", 10) // Otros eventos
            .put("TROFEOS", 11) // Trofeos
            .put("ANIMALES", 12) // Animales
            .put("DOCUMENTOS", 13) // Documentos
            .put("PERMISOS", 14) // Permisos
            .put("EMPRESAS", 15) // Empresas
            .put("AMIGOS", 16) // Amigos
            .put("GRUPOS", 17) // Grupos
            .put("INVITACIONES_CAZADOR", 18) // Invitaciones Cazador
            .put("COMPARTIR_CAZADORES", 19) // Compartir Cazadores
            .put("COMPARTIR_CAZADORES_GRUPO_CODIGO", 20) // Compartir Cazadores Grupo Código
            .put("ESTADISTICAS", 21) // Estadisticas
            .put("DESAFIOS", 22) // Desafios
            .build();

    /**
     * 23 with the current map. The step at index NUMERO_CATEGORIAS - 1 ends the chain, and that
     * same index, 22, is the divisor used to scale progress.
     */
    private static final int NUMERO_CATEGORIAS = CATEGORIAS_SYNC.size();

    private static Map<Integer, Boolean> SUCCESS_CATEGORIAS = ImmutableMap.<Integer, Boolean>builder()
            .put(0, false)
            .put(1, false)
            .put(2, false)
            .put(3, false)
            .put(4, false)
            .put(5, false)
            .put(6, false)
            .put(7, false)
            .put(8, false)
            .put(9, false)
            .put(10, false)
            .put(11, false)
            .put(12, false)
            .put(13, false)
            .put(14, false)
            .put(15, false)
            .put(16, false)
            .put(17, false)
            .put(18, false)
            .put(19, false)
            .put(20, false)
            .put(21, false)
            .put(22, false)
            .build();


    private boolean SUCCESS_SYNC = false;

    /**
     * Loaded once in doWork and sent with every attempt of the DATOS_BASICOS request, together
     * with the two arrays below.
     */
    private JSONArray marcadoresAntiguosGuardadosJSONArray;

    private JSONArray subespeciesCinegeticasJSONArray;

    /**
     * Activity ids of the stored future events, also sent with the DATOS_BASICOS request.
     */
    private JSONArray eventosIds;

    /**
     * Only creates the flags; the controller, the managers and the profile are loaded later, in
     * doWork.
     */
    public SyncAccountWorker(@NonNull Context context,
                      @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        lastStep = new AtomicInteger(0);
    }

    /**
     * Builds the one-time request that runs this worker. It waits for a connected network, carries
     * the cleanCache flag as input, and after Result.retry is rescheduled with linear backoff, so
     * the delay grows by 10 seconds per attempt (10 s, 20 s, 30 s). The SYNC_ACCOUNT tag lets
     * callers find or cancel it.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context,
                                                           boolean cleanCache) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putBoolean(CLEANCACHE, cleanCache);
        return new OneTimeWorkRequest.Builder(SyncAccountWorker.class)
                .addTag("SYNC_ACCOUNT")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .setInputData(dataBuilder.build())
                .setConstraints(constraintsBuilder.build())
                .build();
    }

    @Override
    @NonNull
    public Result doWork() {

        // Guards against re-entry on the same instance while a run is active.
        if (running.get()) {
            return Result.failure();
        }

        if(context instanceof Activity){
            activity = ((Activity) context);
        }
        else{
            activity = null;
        }

        // The controller singleton supplies the API and data managers that every step uses.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();

        // Cargamos el perfil del cazador
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Without input data, cleanCache keeps its default value of false.
        Data inputData = getInputData();
        if (inputData != null) {
            cleanCache = inputData.getBoolean(CLEANCACHE, false);
        }

        // completed must be false before the chain starts, otherwise the poll loop would exit at
        // once.
        completed.set(false);
        running.set(true);

        marcadoresAntiguosGuardadosJSONArray = dataManager.getCotosIdByMarcadoresAntiguosGuardadosJSONArray(context);

        subespeciesCinegeticasJSONArray = dataManager.recuperarSubespeciesCinegeticasJSONArray(context);

        List<EventoFuturo> eventosFuturosList = dataManager.recuperarEventosFuturos(context);

        // Stays an empty array when no future events are returned.
        eventosIds = new JSONArray();
        if(eventosFuturosList != null) {
            ArrayList<EventoFuturo> eventosFuturosArrayList = new ArrayList<>(eventosFuturosList);
            for (EventoFuturo eventoFuturo : eventosFuturosArrayList) {
                eventosIds.put(eventoFuturo.getEventoActividadId());
            }
        }

        // The shared controller flags and the STARTED broadcast announce the run before any
        // network check; the controller is optional, so each use is null-checked.
        if(controlador.getDianaryWorkerController() != null){
            controlador.getDianaryWorkerController().setSyncAccountWorkerRunning(true);
        }

        final Intent intent2 = new Intent("SYNC_ACCOUNT_WORKER_STARTED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

        if(controlador.getDianaryWorkerController() != null){
            controlador.getDianaryWorkerController().setSyncAccountWorkerCompleted(false);
        }

        // When checkSyncAccount declines, completed stays false, so the run ends as failure and is
        // not retried.
        if(DianaryWorkerController.checkSyncAccount(context, controlador, dataManager,perfilCazador)) {
            // If the device is offline or the server is down, retryRequired and completed are
            // set, so the result is retry.
            if (controlador.isOnlineAndServerUp(context)) {
                // Publishes 0 percent and moves the worker to the foreground before any request is
                // posted.
                updateProgress();
                userId = perfilCazador.getUserId();
                cazadorId = perfilCazador.getCazadorId();
                // Iniciamos la sincronización de la cuenta
                startSyncAccount(context, perfilCazador);
                // startSyncAccount only posts the first step and returns, so this loop is what
                // keeps doWork on its thread until the chain sets completed.
                try {
                    while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                        // Reaching the cap ends the run as failure; onErrorStop sets completed, so
                        // the loop exits at the next check.
                        if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                            onErrorStop(false);
                        }
                        // Republished on every pass, so observers see a step's progress within
                        // about a second of that step finishing.
                        updateProgress();
                        numberOfLoops.set(numberOfLoops.get() + 1);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep counts as a completed run that needs a retry.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    success.set(false);
                    retryRequired.set(true);
                    completed.set(true);
                }
            }
            else{
                // Offline or server down: the run ends as retry without sending any request.
                success.set(false);
                retryRequired.set(true);
                completed.set(true);
            }
        }
        else{
            // Nothing is synced and completed is left false, so the result is failure, not retry.
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }

        // Success requires both flags. A stopped run leaves the loop with completed still false
        // and lands in the other branch.
        if (completed.get() && success.get()) {
            // A final update publishes the progress of the last finished step, which is 100 when
            // the chain reached index 22.
            updateProgress();
            if(controlador.getDianaryWorkerController() != null){
                controlador.getDianaryWorkerController().setSyncAccountWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setSyncAccountWorkerCompleted(true);
                controlador.getDianaryWorkerController().setSyncAccountWorkerRunning(false);
            }
            // Listeners get the FINISHED broadcast on both branches, with the success flag as its
            // extra.
            final Intent intent = new Intent("SYNC_ACCOUNT_WORKER_FINISHED");
            intent.putExtra("SYNC_ACCOUNT_WORKER_SUCCESS", success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            running.set(false);
            return Result.success();
        } else {
            // Every exit that did not succeed clears the controller's running flag and reports
            // completed as false, whether the result is retry or failure.
            if(controlador.getDianaryWorkerController() != null){
                controlador.getDianaryWorkerController().setSyncAccountWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setSyncAccountWorkerCompleted(false);
                controlador.getDianaryWorkerController().setSyncAccountWorkerRunning(false);
            }
            final Intent intent = new Intent("SYNC_ACCOUNT_WORKER_FINISHED");
            intent.putExtra("SYNC_ACCOUNT_WORKER_SUCCESS", success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            running.set(false);
            // Retry is returned only when the run stopped with retryRequired true. Every other
            // non-success path returns failure.
            if (completed.get()) {
                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            } else {
                return Result.failure();
            }
        }
    }

    /**
     * Reached only from the last step, after the final account call answers or is skipped; it ends
     * the poll loop with success.
     */
    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Ends the poll loop without success: required true turns the result into retry, false into
     * failure. Only the offline branch of startSyncAccount passes true.
     */
    private void onErrorStop(boolean required) {
        success.set(false);
        retryRequired.set(required);
        completed.set(true);
    }

    /**
     * Called once a step's data has arrived and been handled. It records the step for progress and
     * either posts the next step at attempt 1 or, after the last index, finishes the run. For
     * example, step 7 sets lastStep to 7 and posts step 8, while step 22 takes the final branch.
     */
    private void onSuccessRequestReceiveData(final Context context, final PerfilCazador cazador, int step) {
        lastStep.set(step);
        if (step == NUMERO_CATEGORIAS - 1) {
            // The device date is stored first, so a last-sync value exists even if the account
            // call fails; a successful reply overwrites it with the server's lastSyncDevice.
            controlador.getDataManager().setLastSyncCuenta(context, new Date());
            // The final account call is made only for a non-zero cazadorId; otherwise the run
            // succeeds directly.
            if (cazador.getCazadorId() != 0) {
                controlador.syncAccountCazador(context, cazador.getCazadorId(), new CuentaCazadorCallback() {
                    @Override
                    public void onCuentaCazadorResponse(CuentaCazador cuentaCazador) {
                        controlador.getDataManager().setLastSyncCuenta(context, cuentaCazador.getLastSyncDevice());
                        finishWorkerOnSuccess();
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failing account call is recorded but does not fail the run, since
                        // every category step has already finished.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        finishWorkerOnSuccess();
                    }
                });
            }
            else{
                finishWorkerOnSuccess();
            }
        } else {
            // Every next step starts again at attempt 1, so the retry limit applies per step, not
            // per run.
            sendRequestReceiveData(context, cazador, step + 1, 1);
        }
    }

    /**
     * Builds the progress notification for the sync channel with a maximum of 100 and the given
     * value, posts it under the fixed id 1234573, and returns it so the same notification can back
     * the ForegroundInfo. setOnlyAlertOnce keeps the once-a-second updates silent after the first.
     */
    private Notification pushNotification(Context context, int progress) {
        String channelId = context.getString(R.string.channel_id_notifications_sincronizacion_cuenta);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_account))
                .setProgress(100, progress, false)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .build();
        // Reusing the id passed to ForegroundInfo makes each update replace the previous
        // notification.
        NotificacionUtil.createNotificationChannel(context, channelId).notify(1234573, notification);
        return notification;
    }

    /**
     * Posts one attempt of one step after a delay; the step's callbacks either call
     * onSuccessRequestReceiveData or call this method again with attempt + 1. With a limit of 2, a
     * step sends at most two requests: one after 500 ms and a retry after 3000 ms.
     */
    private void sendRequestReceiveData(final Context context, final PerfilCazador cazador, final int step, final int attempt) {
        // Each call creates its own looper, and nothing else is posted to it besides this one
        // delayed task.
        Looper looper = SharedHelpers.newLooper("SyncAccountWorkerStep", 10);
        Handler handler = new Handler(looper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // quitSafely lets the current task run to its end and then stops the loop, so the
                // thread ends after this attempt.
                looper.quitSafely();
                // A missing profile or a cazadorId of 0 stops the run as failure before any
                // request; this is checked on every attempt.
                if (cazador == null || cazadorId == 0) {
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("El perfil cazador es null o el cazadorId es 0"));
                    onErrorStop(false);
                    return;
                }
                // An index out of range, or an attempt above NUMERO_MAXIMO_REINTENTOS, skips the
                // request and falls to the branches at the end.
                if (step >= 0 && step <= NUMERO_CATEGORIAS - 1 && attempt <= NUMERO_MAXIMO_REINTENTOS) {
                    try {
                        // Dispatch by index: each branch compares step with the value stored in
                        // CATEGORIAS_SYNC, so the stored indices alone decide the order.
                        if (CATEGORIAS_SYNC.containsKey("PERFIL_CAZADOR") && step == CATEGORIAS_SYNC.get("PERFIL_CAZADOR")) {
                            // The cache is cleared before the profile request, on each attempt of
                            // this step.
                            if(cleanCache) {
                                dataManager.cleanCacheBeforeSyncOrUpgrade(context, true, false);
                            }
                            controlador.getApiManager().getPerfilCazador(controlador, context, new PerfilCazadorCallback() {
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    // The same step is sent again with the next attempt. If
                                    // attempt 2 also fails, the call arrives with attempt 3 and
                                    // stops the run; every other branch's onError follows this
                                    // pattern.
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }

                                @Override
                                public void onPerfilCazadorRecibido(PerfilCazador perfil) {
                                    // The received profile is persisted and handed on as cazador,
                                    // so later steps read values such as paisId from it, while
                                    // userId and cazadorId stay as read in doWork.
                                    controlador.persistirPerfilCazador(context, perfil);
                                    onSuccessRequestReceiveData(context, perfil, step);
                                }
                            });
                        } else if (CATEGORIAS_SYNC.containsKey("TOKEN") && step == CATEGORIAS_SYNC.get("TOKEN")) {
                            // No request here: the step looks up a stored token by cazadorId, then
                            // by userId, and calls token creation only when neither exists.
                            String accesToken = null;
                            TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
                            if (tokenDbHelper != null) {
                                accesToken = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                                if (accesToken == null) {
                                    accesToken = tokenDbHelper.getTokenByUserId(context, userId);
                                }
                            }
                            if (accesToken == null) {
                                // The result of this call is not checked; the step advances right
                                // after it returns.
                                FirebaseTokenManager.checkAndCreateFirebaseToken(controlador, context.getApplicationContext(), cazadorId, cazadorId, userId);
                            }
                            onSuccessRequestReceiveData(context, cazador, step);
                        } else if(CATEGORIAS_SYNC.containsKey("DATOS_BASICOS") && step == CATEGORIAS_SYNC.get("DATOS_BASICOS")) {
                            // Sends the three arrays loaded in doWork and persists the returned
                            // basic data before moving on.
                            controlador.getApiManager().getDatosBasicos(controlador,
                                    context,
                                    userId,
                                    cazadorId, marcadoresAntiguosGuardadosJSONArray, subespeciesCinegeticasJSONArray, eventosIds, new DatosBasicosCallback() {
                                        @Override
                                        public void onDatosBasicosRecibidos(DatosBasicos datosBasicos) {
                                            controlador.persistirDatosBasicos(context, datosBasicos);
                                            onSuccessRequestReceiveData(context, cazador, step);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            sendRequestReceiveData(context, cazador, step, attempt + 1);
                                        }
                                    });
                        } else if(CATEGORIAS_SYNC.containsKey("EMISORES_ORGANIZADORES") && step == CATEGORIAS_SYNC.get("EMISORES_ORGANIZADORES")) {
                            // paisId comes from the profile returned by step 0.
                            controlador.getListaEmisoresOrganizadores(context, cazadorId, cazador.getPaisId(), new EmisorOrganizadorCallback() {
                                @Override
                                public void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador mapEmisorOrganizador) {
                                    dataManager.persistirEmisoresOrganizadores(context, mapEmisorOrganizador);
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("ARMAS") && step == CATEGORIAS_SYNC.get("ARMAS")) {
                            // From here on, most branches advance on the success callback without
                            // using the received list in this class.
                            controlador.getListaArmas(cazadorId, false, context, new ArmasCallback() {
                                @Override
                                public void onArmasRecibidas(List<Arma> listaArmas) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("EQUIPAMIENTOS") && step == CATEGORIAS_SYNC.get("EQUIPAMIENTOS")) {
                            controlador.getListaEquipamientos(cazadorId, false, context, new EquipamientoCallback() {
                                @Override
                                public void onEquipamientosRecibidos(List<Equipamiento> equipamientos) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("MUNICIONES") && step == CATEGORIAS_SYNC.get("MUNICIONES")) {
                            controlador.getListaMuniciones(cazadorId, false, context, new MunicionCallback() {
                                @Override
                                public void onMovimientosMunicionRecibida(List<MunicionMovimiento> municionMovimientoList) {

                                }

                                // Only this callback advances the step; the movements callback
                                // above is empty.
                                @Override
                                public void onMunicionRecibida(List<Municion> municionList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("COTOS") && step == CATEGORIAS_SYNC.get("COTOS")) {
                            controlador.getListaCotos(cazadorId, false, context, new CotosCallback() {
                                @Override
                                public void onCotosRecibidos(List<Coto> cotos) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("CACERIAS") && step == CATEGORIAS_SYNC.get("CACERIAS")) {
                            controlador.getCaceriasPasadas(cazadorId, false, context, new CaceriasPasadasCallback() {
                                @Override
                                public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("OBSERVACIONES") && step == CATEGORIAS_SYNC.get("OBSERVACIONES")) {
                            controlador.getObservacionesPasadas(cazadorId, false, context, new ObservacionesPasadasCallback() {
                                @Override
                                public void onObservacionesPasadas(List<ObservacionPasada> observacionPasadaList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("OTROS_EVENTOS") && step == CATEGORIAS_SYNC.get("OTROS_EVENTOS")) {
                            controlador.getOtrosEventosPasados(cazadorId, false, context, new OtrosEventosPasadosCallback() {
                                @Override
                                public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventosPasadosList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("TROFEOS") && step == CATEGORIAS_SYNC.get("TROFEOS")) {
                            controlador.getListaTrofeos(cazadorId, false, context, new TrofeosCallback() {
                                @Override
                                public void onTrofeosRecibidos(List<Trofeo> trofeos) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("ANIMALES") && step == CATEGORIAS_SYNC.get("ANIMALES")) {
                            controlador.getListaAnimales(cazadorId, false, context, new AnimalesCallback() {
                                @Override
                                public void onAnimalesRecibidos(List<Animal> animales) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("DOCUMENTOS") && step == CATEGORIAS_SYNC.get("DOCUMENTOS")) {
                            // Besides fetching the document list, this requests the file given by
                            // getMultimediaCaraAId for each document whose state id is 1 or 6,
                            // when no file record exists for it or the record's file is absent.
                            controlador.getDocumentacion(cazadorId, false, context, new DocumentacionCallback() {
                                @Override
                                public void onDocumentacionRecibida(List<Documentacion> documentacions) {

                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);

                                    for(Documentacion documentacion : documentacions){
                                        if(documentacion.getEstadoTipoId() == 1 || documentacion.getEstadoTipoId() == 6){
                                            if(fileMobileDbHelper != null){
                                                // The record is looked up by the multimedia id,
                                                // which also becomes the record's documentoId when a
                                                // download is saved.
                                                FileMobile fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(context, documentacion.getMultimediaCaraAId(), false);
                                                if(fileMobile == null || !fileMobileDbHelper.existsFileMobileFile(context, fileMobile)){
                                                    // Each download reports through its own callback; a
                                                    // failed download is only recorded and does not
                                                    // affect the step.
                                                    controlador.downloadDocumentacion(context, cazadorId, documentacion.getMultimediaCaraAId(), false, new FicheroDocumentacionCallback() {
                                                        @Override
                                                        public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                                                            if(fileMobileDbHelper != null){
                                                                fileMobile.setDocumentoId(documentacion.getMultimediaCaraAId());
                                                                fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Exception e) {
                                                            FirebaseCrashlytics.getInstance().recordException(e);
                                                        }
                                                    });
                                                }
                                            }

                                        }
                                    }

                                    // The step advances right after the downloads are requested,
                                    // without waiting for their callbacks.
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("PERMISOS") && step == CATEGORIAS_SYNC.get("PERMISOS")) {
                            controlador.getPermisosActivos(cazadorId, false, context, new PermisosActivosCallback() {
                                @Override
                                public void onPermisosActivosRecibidos(List<Permiso> permisos) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("EMPRESAS") && step == CATEGORIAS_SYNC.get("EMPRESAS")) {
                            controlador.getEmpresas(cazadorId, false, context, new EmpresasCallback() {
                                @Override
                                public void onEmpresasRecibidas(List<Empresa> empresas) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("AMIGOS") && step == CATEGORIAS_SYNC.get("AMIGOS")) {
                            controlador.getListaAmigos(cazadorId, false, context, new AmigosCallback() {
                                @Override
                                public void onAmigosRecibidos(List<AmigoCazador> amigoCazadorList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("GRUPOS") && step == CATEGORIAS_SYNC.get("GRUPOS")) {
                            controlador.getListaGrupos(cazadorId, false, context, new GruposCallback() {
                                @Override
                                public void onGruposRecibidos(List<GrupoCazador> grupoCazadorList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("INVITACIONES_CAZADOR") && step == CATEGORIAS_SYNC.get("INVITACIONES_CAZADOR")) {
                            controlador.getListaInvitacionesCazador(cazadorId, context, new SolicitudesCallback() {
                                @Override
                                public void onSolicitudesRecibidas(List<SolicitudCazador> solicitudCazadors) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("COMPARTIR_CAZADORES") && step == CATEGORIAS_SYNC.get("COMPARTIR_CAZADORES")) {
                            controlador.getListaCompartirCazadores(cazadorId, context, new CompartirCazadoresCallback() {
                                @Override
                                public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadoresList) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("COMPARTIR_CAZADORES_GRUPO_CODIGO") && step == CATEGORIAS_SYNC.get("COMPARTIR_CAZADORES_GRUPO_CODIGO")) {
                            controlador.getListaCompartirCazadoresGrupoCodigo(cazadorId, context, new CompartirCazadoresGrupoCodigoListCallback() {
                                @Override
                                public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigos) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("ESTADISTICAS") && step == CATEGORIAS_SYNC.get("ESTADISTICAS")) {
                            controlador.getEstadisticasInicio(context, userId, cazadorId, new EstadisticasCallback() {
                                @Override
                                public void onEstadisticasRecibidas(EstadisticasResponse estadisticasResponse) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else if(CATEGORIAS_SYNC.containsKey("DESAFIOS") && step == CATEGORIAS_SYNC.get("DESAFIOS")) {
                            controlador.getDesafios(context, userId, cazadorId, new DesafiosCallback() {
                                @Override
                                public void onDesafiosRecibidos(DesafiosResponse desafiosResponse) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    sendRequestReceiveData(context, cazador, step, attempt + 1);
                                }
                            });
                        } else {
                            // An index within range but with no matching branch stops the run as
                            // failure.
                            onErrorStop(false);
                        }
                    } catch (Exception e) {
                        // Anything thrown while sending a step's request stops the run as failure,
                        // without using the remaining attempt.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onErrorStop(false);
                    }
                } else if (attempt >= NUMERO_MAXIMO_REINTENTOS) {
                    // Reached with an attempt above the limit, for example attempt 3 after two
                    // errors, or with a step out of range; both branches stop the run as failure
                    // without retry.
                    onErrorStop(false);
                } else {
                    onErrorStop(false);
                }
            }
        }, attempt == 1 ? TIEMPO_ESPERA_ENTRE_PETICIONES : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR);
    }

    /**
     * Gives WorkManager the same notification id and progress value as updateProgress when it asks
     * for the foreground info itself.
     */
    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {
        return new ForegroundInfo(1234573, pushNotification(context, lastStep.get() * 100 / (NUMERO_CATEGORIAS - 1)));
    }

    /**
     * Starts the chain at step 0, attempt 1, once a session exists: directly when already logged
     * in, or after a re-login when remember-me is on. Any other case ends the run at once.
     */
    private void startSyncAccount(final Context context, final PerfilCazador cazador) {
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                sendRequestReceiveData(context, cazador, 0, 1);
            } else if (dataManager.rememberMeActivado(context)) {
                controlador.reLogin(context, new Controlador.ControladorLoginCallback() {

                    @Override
                    public void onError(Exception e) {
                        // Authentication or security errors mark the stored login as incorrect;
                        // any re-login error ends the run as failure, not retry.
                        if (e instanceof AuthenticationException || e instanceof SecurityException) {
                            apiManager.loggedIncorrectly(context);
                        }
                        onErrorStop(false);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onLoginOk(SessionObject session) {
                        // The new session is stored and the last login date set before the chain
                        // starts, so the steps run with that session.
                        DianaryFirebaseAuthUtil.getInstance().signIn();
                        dataManager.persistirLoginSessionObject(context, session);
                        dataManager.setLastLoginDate(context, new Date());
                        SyncAccountWorker.this.sendRequestReceiveData(context, cazador, 0, 1);

                    }
                });
            } else {
                // Not logged in and remember-me off: the run fails without retry.
                onErrorStop(false);
            }
        } else {
            // Being offline here turns into retry, the same outcome as the offline check in
            // doWork.
            onErrorStop(true);
        }
    }

    /**
     * Publishes the progress, which is lastStep scaled so the last step index maps to 100, and
     * keeps the worker in the foreground.
     * From Android Q onward, the data-sync foreground service type is declared with it.
     */
    private void updateProgress() {
        // Integer division: lastStep 11 gives 1100 / 22 = 50 and lastStep 5 gives 22. Progress
        // stays 0 until step 1 finishes, because finishing step 0 leaves lastStep at 0.
        setProgressAsync(new Data.Builder().putInt(PROGRESS, lastStep.get() * 100 / (NUMERO_CATEGORIAS - 1)).build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForegroundAsync(new ForegroundInfo(1234573, pushNotification(context, lastStep.get() * 100 / (NUMERO_CATEGORIAS - 1)), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
        } else {
            this.setForegroundAsync(new ForegroundInfo(1234573, pushNotification(context, lastStep.get() * 100 / (NUMERO_CATEGORIAS - 1))));
        }
    }
}
