/*
 * Downloads the promotional ads (anuncios) for the profile's cazadorId and passes each ad with a
 * banner URL to AnuncioUtil.getImageAnuncio. doWork first marks the run as started in
 * DianaryWorkerController and broadcasts a start event. It then checks whether the step is due and
 * whether the server is up, and calls startGetAnuncios, which fetches directly when logged in or
 * re-logs in first. The fetch runs on a HandlerThread while doWork polls the shared atomic flags
 * once a second up to a cap. The final flags decide the Result, the controller's flags, the
 * last-sync date and the finished broadcast.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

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
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AnunciosPromocionesWorker extends Worker {

    private static final String TAG = AnunciosPromocionesWorker.class.getSimpleName();

    public static final String PROGRESS = "PROGRESS";

    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean success;
    private AtomicBoolean retryRequired;
    private AtomicInteger numberOfLoops;
    /**
     * These two counters feed only updateProgress. While total is 0, the reported progress stays
     * 0.
     */
    private AtomicInteger totalAnuncios;
    private AtomicInteger completedAnuncios;

    /**
     * Counts one-second sleeps, so the wait cap is 300 seconds, five minutes.
     */
    private final int NUMERO_MAXIMO_LOOPS = 5 * 60;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500L;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3 * 1000L;

    public AnunciosPromocionesWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
        totalAnuncios = new AtomicInteger(0);
        completedAnuncios = new AtomicInteger(0);
    }

    private void finishWorkerOnSuccess() {
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * The request is posted to a dedicated HandlerThread so doWork's thread can keep polling
     * completed. The callbacks set completed, through finishWorkerOnSuccess or onErrorStop, and
     * that, or a stop request, is what ends the wait loop. The thread is quit once a callback
     * arrives.
     */
    private void getAnuncios(Context context, PerfilCazador perfilCazador) {

        // Hilo en segundo plano para la peticion de anuncios
        HandlerThread handlerThread = new HandlerThread("AnunciosPromocionesWorkerStep", 10);
        // The second argument is the thread priority, and 10 is the value of
        // Process.THREAD_PRIORITY_BACKGROUND.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            public void run() {

                // Without a profile there is no cazadorId to ask for, so the run ends with a retry
                // requested.
                if (perfilCazador != null) {

                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    controlador.getAnuncios(context, perfilCazador.getCazadorId(), false, new AnunciosCallback() {
                        @Override
                        public void onAnunciosRecibidos(List<AnuncioJSON> anuncios) {

                            // A null or empty list still counts as success. Only a non-null banner
                            // URL triggers the image request.
                            if (anuncios != null && !anuncios.isEmpty()) {

                                for (AnuncioJSON anuncio : anuncios) {
                                    if (anuncio.getBannerURL() != null) {
                                        AnuncioUtil.getImageAnuncio(context, controlador, anuncio);
                                    }
                                }
                            }

                            // completed is set before the thread quits. quitSafely lets messages
                            // already queued on this looper finish first.
                            finishWorkerOnSuccess();
                            handlerThread.quitSafely();
                        }

                        @Override
                        public void onError(Exception e) {
                            crashlytics.recordException(e);
                            onErrorStop(true);
                            handlerThread.quitSafely();
                        }
                    });


                } else {
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("perfilCazador es null"));
                    onErrorStop(true);
                    handlerThread.quitSafely();
                }
            }
        });
    }


    /**
     * Needs a connected network and carries the ANUNCIOS_PROMOCIONES tag. Its exponential backoff
     * starts at 30,000 ms, and it sends empty input data.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {

        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);


        Data.Builder inputDataBuilder = new Data.Builder();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(AnunciosPromocionesWorker.class)
                .addTag("ANUNCIOS_PROMOCIONES")
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .setInputData(inputDataBuilder.build())
                .setConstraints(constraintsBuilder.build())
                .build();

        return oneTimeWorkRequest;
    }

    private void onErrorStop(boolean retry) {
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }

    /**
     * Chooses one of three paths. If logged in, it fetches at once; if not, and remember-me is on,
     * it re-logs in and fetches from onLoginOk; otherwise it ends without a retry. An unreachable
     * server ends with a retry instead.
     */
    private void startGetAnuncios(Context context, PerfilCazador perfilCazador) {
        if (controlador.isOnlineAndServerUp(context)) {

            if (apiManager.isLoggedIn()) {
                getAnuncios(context, perfilCazador);
            } else {

                boolean rememberMe = dataManager.rememberMeActivado(context);

                if (rememberMe) {

                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {

                        @Override
                        public void onError(Exception e) {

                            // Authentication and security errors mark the stored login as wrong.
                            // Every re-login error ends the run without a retry.
                            if (e instanceof AuthenticationException || e instanceof SecurityException) {
                                apiManager.loggedIncorrectly(context);
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                            onErrorStop(false);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {

                            //Manejamos el user login de firebase
                            DianaryFirebaseAuthUtil dianaryFirebaseAuthUtil = DianaryFirebaseAuthUtil.getInstance();
                            dianaryFirebaseAuthUtil.signIn();

                            //Persistimos el sessionObject
                            dataManager.persistirLoginSessionObject(context, sessionObject);

                            //Persistimos la fecha del Refresco del Login
                            Date now = new Date();
                            dataManager.setLastLoginDate(context, now);

                            getAnuncios(context, perfilCazador);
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
     * Truncation happens before multiplying. With 4 ads and 2 done, unit 0.25 gives 25 * 2 = 50.
     * With 3 ads, each step is worth 33, so all 3 done gives 99 rather than 100.
     */
    private void updateProgress() {
        int progress = 0;
        if (totalAnuncios.get() != 0) {
            double unit = (1.0 / (double) totalAnuncios.get());
            progress = (int) (unit * 100.0) * completedAnuncios.get();
        }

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

        completed.set(false);
        running.set(true);

        // The controller is told the worker is running and not yet completed before any checks, so
        // listeners see the start even when the step is skipped.
        if (controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRunning(true);
        }
        Intent intent = new Intent("ANUNCIOS_PROMOCIONES_WORKER_STARTED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        if (controlador.getDianaryWorkerController() != null) {
            controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerCompleted(false);
        }

        // If the step is not due, completed and retryRequired stay false, and the final branch
        // returns success.
        if (DianaryWorkerController.checkAnunciosPromociones(context, controlador, dataManager, perfilCazador)) {

            if (controlador.isOnlineAndServerUp(context)) {

                // startGetAnuncios checks connectivity again, so a drop between the two checks
                // still ends the run with a retry.
                updateProgress();

                startGetAnuncios(context, perfilCazador);

                try {
                    while (!completed.get() && !isStopped()) { // a stopped run gives its thread back

                        // After 300 one-second passes the run is marked failed with a retry, and
                        // the loop exits on its next check.
                        if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                            onErrorStop(true);
                        }

                        updateProgress();
                        numberOfLoops.set(numberOfLoops.get() + 1);
                        Thread.sleep(1 * 1000L);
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

        } else {
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }

        if (completed.get()) {

            if (success.get()) {

                updateProgress();

                // The last-sync date is stored only on success, so a failed or retried run does
                // not push back the next check.
                controlador.getDataManager().setLastSyncAnuncios(context, new Date());

                if (controlador.getDianaryWorkerController() != null) {
                    // Every outcome clears the re-run flag and the running flag. Only success
                    // marks the worker as completed.
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerCompleted(true);
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRunning(false);
                }

                Intent intent2 = new Intent("ANUNCIOS_PROMOCIONES_WORKER_FINISHED");
                intent2.putExtra("ANUNCIOS_PROMOCIONES_WORKER_SUCCESS", success.get());
                // Envio la informacion con el Broadcast Manager
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

                running.set(false);

                return Result.success();

            } else {

                if (controlador.getDianaryWorkerController() != null) {
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerCompleted(false);
                    controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRunning(false);
                }

                Intent intent2 = new Intent("ANUNCIOS_PROMOCIONES_WORKER_FINISHED");
                intent2.putExtra("ANUNCIOS_PROMOCIONES_WORKER_SUCCESS", success.get());
                // Envio la informacion con el Broadcast Manager
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

                running.set(false);

                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }

        } else {

            // A run that never completed returns retry when it was interrupted or found the server
            // down. When the step was simply not due, it returns success.
            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRequiredReRun(false);
                controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerCompleted(false);
                controlador.getDianaryWorkerController().setAnunciosPromocionesWorkerRunning(false);
            }

            Intent intent2 = new Intent("ANUNCIOS_PROMOCIONES_WORKER_FINISHED");
            intent2.putExtra("ANUNCIOS_PROMOCIONES_WORKER_SUCCESS", success.get());
            // Envio la informacion con el Broadcast Manager
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

            running.set(false);

            if (retryRequired.get()) {
                return Result.retry();
            } else {
                return Result.success();
            }
        }
    }


}
