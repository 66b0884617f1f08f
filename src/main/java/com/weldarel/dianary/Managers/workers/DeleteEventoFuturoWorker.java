/*
 * Removes a future event from the local caches as background work. getOneTimeWorkRequest packs the
 * event's four ids into the request's input data, and doWork reads them back. doWork then deletes
 * the event's cached information and its pending send state, and marks the run successful. The
 * outcome is held in atomic flags that finishWorkerOnSuccess and onErrorStop set, and the end of
 * doWork maps those flags to a WorkManager result. Progress is always published as 100.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteEventoFuturoWorker extends Worker {

    private static final String TAG = "DeleteEventoFuturoWorker";
    /**
     * Each pass sleeps one second, so 120000 passes bound the wait to roughly 33 hours before the
     * run stops and asks for a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 120000;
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
     * running blocks a second doWork on this instance while one is active. completed ends the
     * polling loop. success and retryRequired pick the result. numberOfLoops counts polling
     * passes.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;


    private static final String TIPO_EVENTO_ACTIVIDAD_ID = "TIPO_EVENTO_ACTIVIDAD_ID";
    private static final String SUBTIPO_EVENTO_ID = "SUBTIPO_EVENTO_ID";
    private static final String EVENTO_ACTIVIDAD_ID = "EVENTO_ACTIVIDAD_ID";
    private static final String COTO_ID = "COTO_ID";
    public static final String PROGRESS = "PROGRESS";

    private long tipoEventoActividadId;
    private long subtipoEventoId;
    private long eventoActividadId;
    private long cotoId;



    public DeleteEventoFuturoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);
    }


    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * Ends the run without success. With retry true, doWork returns Result.retry; with false, it
     * returns Result.failure.
     */
    private void onErrorStop(boolean retry){
        success.set(false);
        retryRequired.set(retry);
        completed.set(true);
    }


    /**
     * The keys written here are the ones doWork reads, so both sides must change together. No
     * constraint is set, so the work can start without a network. With LINEAR backoff at 10000 ms,
     * retries wait about 10 s, 20 s, 30 s and so on as the attempt count grows.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, long tipoEventoActividadId, long subtipoEventoId, long eventoActividadId, long cotoId){
        Constraints.Builder builder = new Constraints.Builder();

        Data.Builder data = new Data.Builder();
        data.putLong(TIPO_EVENTO_ACTIVIDAD_ID, tipoEventoActividadId);
        data.putLong(SUBTIPO_EVENTO_ID, subtipoEventoId);
        data.putLong(EVENTO_ACTIVIDAD_ID, eventoActividadId);
        data.putLong(COTO_ID, cotoId);

        OneTimeWorkRequest oneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(DeleteEventoFuturoWorker.class)
                        .addTag("DELETE_EVENTO_FUTURO")
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                        .setInputData(data.build())
                        .setConstraints(builder.build())
                        .build();

        return oneTimeWorkRequest;
    }

    /**
     * Publishes a fixed 100 under PROGRESS, whatever has been done so far.
     */
    private void updateProgress(){
        Data.Builder data = new Data.Builder();
        data.putInt(PROGRESS, 100);
        setProgressAsync(data.build());
    }


    @NonNull
    @Override
    public Result doWork() {
        // running is true only while a doWork on this same object is in progress, so a reentrant
        // call fails at once instead of deleting twice.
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

        Data d = this.getInputData();
        // Missing keys read as 0, and the check below treats 0 as absent.
        if(d != null){
            this.tipoEventoActividadId = d.getLong(TIPO_EVENTO_ACTIVIDAD_ID, 0);
            this.subtipoEventoId = d.getLong(SUBTIPO_EVENTO_ID, 0);
            this.eventoActividadId = d.getLong(EVENTO_ACTIVIDAD_ID, 0);
            this.cotoId = d.getLong(COTO_ID, 0);
        }

        this.completed.set(false);
        this.running.set(true);

        // cotoId is not checked, so a zero coto id is passed on to the delete as it is.
        if(tipoEventoActividadId != 0 && subtipoEventoId != 0 && eventoActividadId != 0) {


            updateProgress();

            EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, tipoEventoActividadId, subtipoEventoId, eventoActividadId, cotoId, true);

            // The pending send entry is built from only the tipo and evento ids; subtipo and coto
            // play no part in it.
            controlador.cacheUtils.cacheToSendEventStates.remove(context, new ToSendEventState(tipoEventoActividadId, eventoActividadId));
            finishWorkerOnSuccess();

            try {

                // Polls once a second and republishes progress on each pass. Reaching
                // NUMERO_MAXIMO_LOOPS passes stops the run with a retry.
                while (!completed.get() && !isStopped()) { // a stopped run gives its thread back

                    if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                        //Parar por timeout
                        onErrorStop(true);
                    }

                    updateProgress();

                    this.numberOfLoops.set(this.numberOfLoops.get() + 1);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep leaves completed false, which sends the run to the last
                // branch below, so it ends in Result.success.
                FirebaseCrashlytics.getInstance().recordException(e);
                success.set(false);
                retryRequired.set(true);
                completed.set(false);
            }
        }else{
            // If any of the three ids is 0, nothing is deleted. completed stays false, so the
            // result is Result.success and WorkManager does not run the request again.
            success.set(false);
            retryRequired.set(false);
            completed.set(false);
        }


        // Completed with success gives success. Completed without success gives retry or failure,
        // chosen by retryRequired. Not completed gives success. Every path clears running.
        if(completed.get() && success.get()) {
            updateProgress();
            running.set(false);
            return Result.success();
        }
        else{
            running.set(false);
            if(completed.get()) {
                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            }
            else{
                return Result.success();
            }
        }

    }

}
