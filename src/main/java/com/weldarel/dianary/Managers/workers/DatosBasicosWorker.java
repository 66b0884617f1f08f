/*
 * Fetches the hunter's basic data from the server as a background WorkManager job, running a chain
 * of request steps one after another. doWork builds the step list in the static STEPS map: three
 * fixed steps, plus the optional steps that the stored DianaryDatosBasicos flags ask for, whose
 * flags it then clears. It then starts the chain and polls once per second until a step marks the
 * run completed, the work is stopped, or five minutes pass. Each step attempt is posted to a new
 * looper thread after a short delay. Its callback then either moves on through
 * onSuccessRequestReceiveData, resends the same step after an error, or calls onErrorStop. The
 * atomic flags carry the outcome back to doWork, which updates the worker controller, broadcasts
 * locally and returns success, retry or failure.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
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
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.DondeHeCazadoCallback;
import com.weldarel.dianary.Managers.Callbacks.EspeciesCazadasPorCazarCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.EventosFuturosCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAntiguosCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosDisponiblesCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespeciesCinegeticasCallback;
import com.weldarel.dianary.Managers.DBHelpers.TokenDbHelper;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * doWork blocks its own thread for the whole run, while the step requests complete on other
 * threads and report back only through the atomic flags below.
 */
public class DatosBasicosWorker extends Worker {

    private static final String TAG = "DatosBasicosWorker";
    /**
     * Key under which updateProgress publishes the whole-number percentage in the work's progress
     * Data.
     */
    public static final String PROGRESS = "PROGRESS";
    /**
     * This is 5 * 60 = 300 polling iterations, and each iteration sleeps one second: five minutes.
     */
    private final int NUMERO_MAXIMO_LOOPS = 5 * 60;
    /**
     * Each step starts with numeroVeces = 1. A failed request reschedules the step with 2, which
     * sends the request again; a second failure reschedules it with 3, which stops the run with
     * retry set.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay in milliseconds before a step's first attempt, chosen in getDatosBasicosStep when
     * numeroVeces is 1.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    /**
     * Delay before a repeated attempt (numeroVeces above 1), so a resend after an error waits 3 s
     * instead of 0.5 s.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;

    /**
     * Maps step name to index and is rebuilt at the start of every run that has stored settings.
     * It is static, so all instances of this class share it. Indices run from 0 to size - 1 with
     * no gaps, which getDatosBasicosStep relies on when it moves from step to step + 1.
     */
    private static Map<String, Integer> STEPS = new TreeMap<>();
    /**
     * Gets a false entry for each index placed in STEPS and is cleared together with it at the
     * start of each run.
     */
    private static Map<Integer, Boolean> SUCCESS_STEPS = new TreeMap<>();

    /**
     * These flags are atomic because step callbacks write them on other threads while doWork's
     * polling loop reads them; running guards against entering doWork twice on the same instance.
     */
    private AtomicBoolean running;
    /**
     * completed ends the polling loop; together with success and retryRequired it decides which
     * Result doWork returns.
     */
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    /**
     * numberOfLoops counts one-second polls against the five-minute limit, and lastStep holds the
     * index of the last step that succeeded, for progress.
     */
    private AtomicInteger numberOfLoops;
    private AtomicInteger lastStep;
    /**
     * Between 3 and 9 in a run, that is, three fixed steps plus up to six optional ones; it is set
     * before the chain starts and tells getDatosBasicosStep which index is last.
     */
    private int NUMERO_STEPS;
    private double porcentajePorStep;
    private int INCREMENTO_POR_STEP;

    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private boolean requiredSyncDatosBasicos;
    private DianaryDatosBasicos dianaryDatosBasicos;
    private Context context;

    /**
     * Only creates the state flags; managers, profile and step list are loaded in doWork.
     */
    public DatosBasicosWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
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
     * Returns success when every step finished. It also returns success when there were no stored
     * settings, the basic-data check failed or the run ended before completing. It returns retry
     * when offline, interrupted, timed out or stopped with retry, and failure when stopped without
     * retry or already running.
     */
    @NonNull
    @Override
    public Result doWork() {
        // running belongs to this instance, so this only returns failure when doWork is entered
        // again on the same object while a run is still inside it.
        if (running.get()){
            return Result.failure();
        }

        // activity stays null unless the context is itself an Activity.
        if (context instanceof Activity){
            activity = (Activity) context;
        }else{
            activity = null;
        }

        // Managers come from the Controlador singleton; the profile read here is captured by every
        // step, and a null profile reaching the chain stops the run with retry.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
        // completed is reset before the chain starts, because the loop below leaves as soon as it
        // is true.
        completed.set(false);
        running.set(true);
        // The re-run request is cleared here, so isRequiredSyncAgain later reports only sync
        // requests made while this run was fetching.
        if (controlador.getDianaryWorkerController() != null){
            controlador.getDianaryWorkerController().setDatosBasicosWorkerRunning(true);
            controlador.getDianaryWorkerController().setDatosBasicosWorkerRequiredReRun(false); // taken up by this run
        }

        // Local broadcast, delivered only to receivers in this app's process; a matching FINISHED
        // broadcast is sent on every path that gets past this point.
        Intent intent = new Intent("DATOS_BASICOS_WORKER_STARTED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Without stored settings nothing is fetched, and since completed stays false, doWork
        // returns success.
        if (dianaryDatosBasicos != null) {
            requiredSyncDatosBasicos = dianaryDatosBasicos.isRequiredSync();

            Log.d(TAG, "requiredSyncDatosBasicos-->" + requiredSyncDatosBasicos);

            if (controlador.getDianaryWorkerController() != null){
                controlador.getDianaryWorkerController().setDatosBasicosWorkerCompleted(false);
            }

            // Steps from a previous run must not leak into this one
            STEPS.clear();
            SUCCESS_STEPS.clear();

            // The fixed steps take indices 0 to 2 in every run, so the token is checked and future
            // events and hunting grounds are fetched before any optional step.
            STEPS.put("TOKEN", 0);
            STEPS.put("EVENTOS_FUTUROS", 1);
            STEPS.put("COTOS_CAZADOR", 2);

            SUCCESS_STEPS.put(0, false);
            SUCCESS_STEPS.put(1, false);
            SUCCESS_STEPS.put(2, false);

            // Optional steps take the next free index in this fixed order; with only PERMISOS and
            // ESTADISTICAS asked for, they become 3 and 4 and the run has 5 steps.
            int currentStep = 3;

            if (dianaryDatosBasicos.isIncludeMarcadoresAntiguos()){
                STEPS.put("MARCADORES_ANTIGUOS", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                // Each include flag is cleared as soon as its step is queued, and the flags are
                // persisted below before any request goes out; a step that later fails is queued
                // again only if something sets its flag again.
                dianaryDatosBasicos.setIncludeMarcadoresAntiguos(false);
            }

            if (dianaryDatosBasicos.isIncludeSubespeciesCinegeticas()){
                STEPS.put("SUBESPECIES_CINEGETICAS", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                dianaryDatosBasicos.setIncludeSubespeciesCinegeticas(false);
            }

            if (dianaryDatosBasicos.isIncludePermisos()){
                STEPS.put("PERMISOS", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                dianaryDatosBasicos.setIncludePermisos(false);
            }

            if (dianaryDatosBasicos.isIncludeStats()){
                STEPS.put("ESTADISTICAS", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                dianaryDatosBasicos.setIncludeStats(false);
            }

            if (dianaryDatosBasicos.isIncludeEspeciesCazadasPorCazar()){
                STEPS.put("ESPECIES_CAZADAS_POR_CAZAR", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(false);
            }

            if (dianaryDatosBasicos.isIncludeDondeHeCazado()){
                STEPS.put("DONDE_HE_CAZADO", currentStep);
                SUCCESS_STEPS.put(currentStep, false);
                currentStep++;
                dianaryDatosBasicos.setIncludeDondeHeCazado(false);
            }

            dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);

            NUMERO_STEPS = STEPS.size();
            // With 3 steps porcentajePorStep is 1/4 = 0.25 and INCREMENTO_POR_STEP is 25; with 9
            // steps they are 0.1 and 10.
            porcentajePorStep = 1d / (NUMERO_STEPS + 1);
            INCREMENTO_POR_STEP = (int)(porcentajePorStep * 100);

            // A false check leaves completed false, which the final branch reports as success with
            // no retry.
            if (DianaryWorkerController.checkDatosBasicos(context, controlador,dataManager, perfilCazador)){
                // Being offline or having the server down here ends the run as completed with
                // retry, so WorkManager reschedules it after the backoff set in
                // getOneTimeWorkRequest.
                if (controlador.isOnlineAndServerUp(context)) {
                    // First publish before any step succeeded, so it reports 0.
                    updateProgress();
                    // Returns at once; the steps run on their own looper threads and set the flags
                    // this loop watches.
                    startGetDatosBasicos(context, perfilCazador);
                    try{
                        // Poll once per second until the asynchronous steps finish
                        while (!completed.get() && !isStopped()){ // a run replaced by a new one leaves, writing no end-of-sync flag
                            // After 300 polls, about five minutes, the run is marked completed
                            // with retry; the loop still publishes progress and sleeps once more
                            // before it sees completed and leaves.
                            if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                                onErrorStop(true);
                            }
                            updateProgress();
                            // Only this thread writes numberOfLoops, so the separate get and set
                            // do not race.
                            numberOfLoops.set(numberOfLoops.get() + 1);
                            Thread.sleep(1000);
                        }
                    }catch (InterruptedException e){
                        // An interrupted sleep ends the wait as a completed run to be retried.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        success.set(false);
                        retryRequired.set(true);
                        completed.set(true);
                    }
                }else {
                    success.set(false);
                    retryRequired.set(true);
                    completed.set(true);
                }
            }else{
                // completed stays false here, so the final branch returns success.
                success.set(false);
                retryRequired.set(false);
                completed.set(false);
            }
        }else{
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }

        // Both are true together only after finishWorkerOnSuccess ran for the last step.
        if (completed.get() && success.get()){
            updateProgress();
            // These fields were already written by onSuccessRequestReceiveData. They are set again
            // here before the second persist, on the stored flags as they stand now; a run replaced since its last step
            // (the loop polls once a second) leaves them to the new run, which took up the asks made meanwhile.
            dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
            dianaryDatosBasicos.setRequiredSync(isRequiredSyncAgain());
            dianaryDatosBasicos.setLastSync(new Date());
            // executeOnResume stays true only if it was already true and a new sync was asked for
            // during this run; a stored true with no re-run request becomes false.
            dianaryDatosBasicos.setExecuteOnResume(dianaryDatosBasicos.isExecuteOnResume() && isRequiredSyncAgain());

            // A stopped run skips this write, leaving the stored flags to the run that replaced
            // it.
            if (!isStopped()) dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);

            // The controller is marked completed only on this path; the other path marks it not
            // completed and not running.
            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setDatosBasicosWorkerCompleted(true);
                controlador.getDianaryWorkerController().setDatosBasicosWorkerRunning(false);
            }

            Intent intentFinish = new Intent("DATOS_BASICOS_WORKER_FINISHED");
            // The extra is true here and false on the other path, so receivers tell the outcome
            // from one broadcast action.
            intentFinish.putExtra("DATOS_BASICOS_WORKER_SUCCESS", success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFinish);

            running.set(false);
            return Result.success();
        }else{
            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setDatosBasicosWorkerCompleted(false);
                controlador.getDianaryWorkerController().setDatosBasicosWorkerRunning(false);
            }

            Intent intentFinish = new Intent("DATOS_BASICOS_WORKER_FINISHED");
            intentFinish.putExtra("DATOS_BASICOS_WORKER_SUCCESS", success.get());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFinish);

            running.set(false);
            // completed without success means onErrorStop or an error branch ended the run;
            // completed false means the steps never started or the run was stopped first.
            if (completed.get()){
                if (retryRequired.get()){
                    return Result.retry();
                }else{
                    return Result.failure();
                }
            }else{
                // A run that fetched nothing still returns success, so WorkManager neither retries
                // it nor marks it failed.
                return Result.success();
            }
        }
    }

    /**
     * Runs only after the last step's data arrived and its end-of-sync flags were persisted;
     * completed is set last, so the polling loop leaves with success already true.
     */
    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * reintentar picks between Result.retry and Result.failure in doWork; completed is written
     * last, so the loop sees the other two flags already set.
     */
    private void onErrorStop(boolean reintentar){
        success.set(false);
        retryRequired.set(reintentar);
        completed.set(true);
    }

    /**
     * Starts step 0 only with a live session: offline stops with retry, while a failed re-login or
     * no remember-me stops without retry.
     */
    private void startGetDatosBasicos(Context context, PerfilCazador perfilCazador){
        if (controlador.isOnlineAndServerUp(context)){
            if (apiManager.isLoggedIn()){
                getDatosBasicosStep(context, perfilCazador, 0, 1);
            }else{
                // With remember-me on, the session is renewed before the chain starts.
                if (dataManager.rememberMeActivado(context)){
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Authentication and security errors also mark the login as wrong in
                            // APIManager; every error, of any kind, ends the run without retry.
                            if (e instanceof AuthenticationException || e instanceof SecurityException) {
                                apiManager.loggedIncorrectly(context);
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                            onErrorStop(false);
                        }

                        @Override
                        public void onLoginOk(SessionObject session) {
                            // On a new session, Firebase sign-in, the session object and the login
                            // date are stored before step 0 is started.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, session);
                            dataManager.setLastLoginDate(context, new Date());
                            getDatosBasicosStep(context, perfilCazador, 0, 1);
                        }
                    });
                }else{
                    onErrorStop(false);
                }
            }
        }else{
            onErrorStop(true);
        }
    }

    /**
     * Schedules one attempt of one step: step is its index in STEPS, and numeroVeces is 1 on the
     * first attempt and grows by one on each error callback. An attempt ends by calling
     * onSuccessRequestReceiveData, by rescheduling itself with numeroVeces + 1, or through
     * onErrorStop.
     */
    private void getDatosBasicosStep(Context context, PerfilCazador perfilCazador, int step, int numeroVeces){
        String name = "DianaryDatosBasicosWorkerStep";
        int priority = Process.THREAD_PRIORITY_BACKGROUND;
        // Each call makes a new looper thread named DianaryDatosBasicosWorkerStep at background
        // priority; the Runnable below runs on it after the delay.
        Looper looper = SharedHelpers.newLooper(name, priority);
        Handler handler = new Handler(looper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null profile is recorded as an exception and stops the run with retry.
                if (perfilCazador != null){
                    // A step outside 0 to NUMERO_STEPS - 1, or a retry count past the limit, falls
                    // through to the else branch and stops the run with retry.
                    if (step >= 0 && step <= (NUMERO_STEPS - 1) && numeroVeces <= NUMERO_MAXIMO_REINTENTOS) {

                        // The three ids are read once per attempt and captured by the request
                        // callbacks below.
                        long userId = perfilCazador.getUserId();
                        long cazadorId = perfilCazador.getCazadorId();
                        long paisId = perfilCazador.getPaisId();

                        try {
                            // Each branch tests containsKey first because optional steps may be
                            // absent, and comparing step with a null Integer from STEPS.get would
                            // throw when unboxed.
                            if (STEPS.containsKey("TOKEN") && step == STEPS.get("TOKEN")) {
                                TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
                                String tokenPersistido = null;
                                // The token is looked up first by hunter id, then by user id.
                                if (tokenDbHelper != null) {
                                    tokenPersistido = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                                    if (tokenPersistido == null) {
                                        tokenPersistido = tokenDbHelper.getTokenByUserId(context, userId);
                                    }
                                }
                                if (tokenPersistido != null) {
                                    onSuccessRequestReceiveData(context, perfilCazador, step);
                                } else {
                                    // With no stored token one is requested, and the step is
                                    // counted as done right after the call unless it throws.
                                    FirebaseTokenManager.checkAndCreateFirebaseToken(controlador, context.getApplicationContext(), cazadorId, cazadorId, userId);
                                    onSuccessRequestReceiveData(context, perfilCazador, step);
                                }
                            } else if (STEPS.containsKey("EVENTOS_FUTUROS") && step == STEPS.get("EVENTOS_FUTUROS")) {
                                controlador.getEventosFuturos(context, userId, cazadorId, new EventosFuturosCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        // Every onError in this method resends the same step with
                                        // numeroVeces + 1, so a step is sent at most twice before
                                        // the range check stops the run with retry.
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onEventosFuturosRecibidos(List<EventoFuturo> eventosFuturos) {
                                        // A null list ends the run with retry and no resend, while
                                        // an empty list counts as success; the next three steps
                                        // treat null the same way.
                                        if (eventosFuturos != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }else{
                                            onErrorStop(true);
                                        }
                                    }
                                });
                            } else if (STEPS.containsKey("COTOS_CAZADOR") && step == STEPS.get("COTOS_CAZADOR")) {
                                controlador.getApiManager().getListaCotos(context, cazadorId, false, new CotosCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onCotosRecibidos(List<Coto> cotosRecibidos) {
                                        if (cotosRecibidos != null){
                                            // The favourite hunting grounds are persisted before
                                            // the chain moves on.
                                            controlador.getDataManager().persistirCotosFavoritosCazador(context, cotosRecibidos);
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }else{
                                            onErrorStop(true);
                                        }
                                    }
                                });
                            } else if (STEPS.containsKey("MARCADORES_ANTIGUOS") && step == STEPS.get("MARCADORES_ANTIGUOS")) {

                                controlador.getMarcadoresAntiguosMap(context, userId, cazadorId, new MarcadoresAntiguosCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onMarcadoresAntiguosRecibidos(Map<String, List<MarcadorAntiguo>> marcadoresAntiguos) {
                                        if (marcadoresAntiguos != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }else{
                                            onErrorStop(true);
                                        }
                                    }
                                });
                            } else if (STEPS.containsKey("SUBESPECIES_CINEGETICAS") && step == STEPS.get("SUBESPECIES_CINEGETICAS")) {
                                // Starts empty, so if the conversion below fails, the request
                                // still goes out with an empty country array.
                                JSONArray jsonPaises = new JSONArray();
                                try{
                                    List<Long> listaPaises = new ArrayList<>();
                                    List<EventoFuturo> eventosFuturos = dataManager.recuperarEventosFuturos(context);
                                    if (eventosFuturos != null){
                                        for (EventoFuturo eventoFuturo : new ArrayList<>(eventosFuturos)){
                                            // Countries of stored future events are added when
                                            // non-zero and not the hunter's own, duplicates
                                            // included; events in countries 5, 0, 7, 5 with paisId
                                            // 7 give [5, 5], then 7 is appended to make [5, 5, 7].
                                            if (eventoFuturo.getPaisId() != 0 && eventoFuturo.getPaisId() != paisId){
                                                listaPaises.add(eventoFuturo.getPaisId());
                                            }
                                        }
                                    }

                                    listaPaises.add(paisId);

                                    // Serialised with APIManager's JSON helper and parsed back
                                    // into org.json, so a parse failure lands in the catch below.
                                    String paisesJsonString = APIManager.getJSONRequest().toJson(listaPaises);
                                    jsonPaises = new JSONArray(paisesJsonString);


                                }catch (JSONException e){
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                controlador.getSubespeciesCinegeticasMap(context, userId, cazadorId, jsonPaises, new SubespeciesCinegeticasCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onSubespeciesCinegeticasRecibidas(List<MapSubespecieCinegetica> mapSubespecieCinegeticas) {
                                        if (mapSubespecieCinegeticas != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }else{
                                            onErrorStop(true);
                                        }
                                    }
                                });
                            } else if (STEPS.containsKey("PERMISOS") && step == STEPS.get("PERMISOS")) {
                                // Sends the activity id of each stored future event in stored
                                // order, or an empty array when none are stored; this step always
                                // comes after EVENTOS_FUTUROS in the chain.
                                List<EventoFuturo> eventosFuturos = dataManager.recuperarEventosFuturos(context);
                                JSONArray jsonIdsActividades = new JSONArray();
                                if (eventosFuturos != null){
                                    for (EventoFuturo eventoFuturo : new ArrayList<>(eventosFuturos)){
                                        jsonIdsActividades.put(eventoFuturo.getEventoActividadId());
                                    }
                                }

                                controlador.getPermisosDisponiblesMap(context, userId, cazadorId, jsonIdsActividades, new PermisosDisponiblesCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onPermisosDisponiblesRecibidos(List<MapCaceriaPermisos> mapCaceriaPermisos) {
                                        if (mapCaceriaPermisos != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }else{
                                            onErrorStop(true);
                                        }
                                    }
                                });
                            } else if (STEPS.containsKey("ESTADISTICAS") && step == STEPS.get("ESTADISTICAS")) {
                                controlador.getEstadisticasInicio(context, userId, cazadorId, new EstadisticasCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onEstadisticasRecibidas(EstadisticasResponse estadisticasResponse) {
                                        // Any response, null included, counts as success here and
                                        // in the two steps below.
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }
                                });

                            } else if (STEPS.containsKey("ESPECIES_CAZADAS_POR_CAZAR") && step == STEPS.get("ESPECIES_CAZADAS_POR_CAZAR")) {
                                controlador.getEspeciesCazadasPorCazar(context, userId, cazadorId, paisId, new EspeciesCazadasPorCazarCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }

                                    @Override
                                    public void onEspeciesCazadasPorCazarRecibidas(EspeciesCazadasPorCazarResponse response) {
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }
                                });
                            }else if (STEPS.containsKey("DONDE_HE_CAZADO") && step == STEPS.get("DONDE_HE_CAZADO")){
                                controlador.getDondeHeCazado(context, userId, cazadorId, paisId, new DondeHeCazadoCallback() {
                                    @Override
                                    public void onDondeHeCazadoRecibido(DondeHeCazadoResponse dondeHeCazadoResponse) {
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, numeroVeces + 1);
                                    }
                                });
                            }else{
                                // An index in range that matches no key stops the run without
                                // retry.
                                onErrorStop(false);
                            }
                        }catch (Exception e){
                            // Any exception thrown while starting a request, such as from the
                            // token lookup, stops the run with retry and is not resent.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            onErrorStop(true);
                        }
                    }else{
                        // Every branch stops with retry, so an exhausted step and an index past
                        // the end end the same way; a step that failed twice arrives with
                        // numeroVeces 3 and stops here.
                        if (numeroVeces >= NUMERO_MAXIMO_REINTENTOS){
                            onErrorStop(true);
                        }else if (step > (NUMERO_STEPS - 1)){
                            onErrorStop(true);
                        }else{
                            onErrorStop(true);
                        }
                    }
                }else{
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("perfilCazador es null"));
                    onErrorStop(true);
                }
                // The step's requests answer on the main thread and the next step gets a thread
                // of its own, so this one ends here.
                looper.quitSafely();
            }
        }, numeroVeces == 1 ? TIEMPO_ESPERA_ENTRE_PETICIONES : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR);

    }

    /**
     * A sync asked for again while this run fetched (DianaryDatosBasicos.setRequiredSync sets the re-run flag that
     * the run cleared when it started) stays asked for, so the next run fetches what changed.
     */
    private boolean isRequiredSyncAgain() {
        // False when there is no worker controller.
        return controlador.getDianaryWorkerController() != null && controlador.getDianaryWorkerController().isDatosBasicosWorkerRequiredReRun();
    }

    /**
     * Moves the chain forward one index, or on the last index writes the end-of-sync flags and
     * marks the run successful.
     */
    private void onSuccessRequestReceiveData(Context context, PerfilCazador perfilCazador, int step){
        // Skipping here leaves lastStep and completed untouched, so no later step is posted by
        // this run.
        if (isStopped()) return; // a replaced run's chain ends here, its end-of-sync flags unwritten
        lastStep.set(step);
        // With 5 steps, index 4 is last, and index 3 schedules index 4 with a fresh attempt count
        // of 1.
        if (step == (NUMERO_STEPS - 1)) {
            // The stored flags as they stand now: the steps that a screen asked for
            // meanwhile (a saved past hunt's species and statistics) stay asked for the next run,
            // and so does a sync on the home's return (a not-held hunt saved meanwhile).
            dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
            dianaryDatosBasicos.setRequiredSync(isRequiredSyncAgain());
            dianaryDatosBasicos.setLastSync(new Date());
            dianaryDatosBasicos.setExecuteOnResume(dianaryDatosBasicos.isExecuteOnResume() && isRequiredSyncAgain());

            // This write happens on the step's thread before completed is set, so the stored flags
            // are final even if doWork is stopped before its own write.
            dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);

            finishWorkerOnSuccess();
        }else{
            // The next step always starts at numeroVeces 1, so each step gets its own resend.
            getDatosBasicosStep(context, perfilCazador, step + 1, 1);
        }
    }

    /**
     * Publishes (int)(100 / NUMERO_STEPS) times lastStep: 3 steps with lastStep 2 give 33 * 2 =
     * 66, and 5 steps with lastStep 4 give 20 * 4 = 80. lastStep counts from 0, so a fresh run
     * reports 0 and the value stays below 100.
     */
    private void updateProgress(){
        Data outputData = new Data.Builder()
                .putInt(PROGRESS, (int)((1d / NUMERO_STEPS) * 100) * lastStep.get())
                .build();
        setProgressAsync(outputData);
    }

    /**
     * Builds a one-time request that WorkManager runs only while a network is connected, tagged
     * DATOS_BASICOS so it can be found or cancelled by tag.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context){
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);

        // The input Data is empty; doWork reads nothing from it.
        Data.Builder inputDataBuilder = new Data.Builder();

        // With LINEAR backoff each Result.retry waits 10 s times the attempt count: 10 s, then 20
        // s, then 30 s.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(DatosBasicosWorker.class)
                .addTag("DATOS_BASICOS")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(inputDataBuilder.build())
                .setConstraints(builder.build())
                .build();

        return oneTimeWorkRequest;

    }
}
