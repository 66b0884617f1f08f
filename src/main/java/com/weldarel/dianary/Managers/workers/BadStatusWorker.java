package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.services.EventInProgressService;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker that reconciles events marked as in progress in the cached future-event list with the
 * rows kept in the local current-event database. It closes those whose two sides disagree, then
 * reports the outcome through WorkManager results and local broadcasts.
 */
public class BadStatusWorker extends Worker {

    // Info de ejecución
    private final static String TAG = BadStatusWorker.class
            .getSimpleName();

    // Loop
    private final int NUMERO_MAXIMO_LOOPS = 120000;
    /**
     * At one loop per second, this cap of 120000 iterations bounds the wait at roughly 33 hours
     * before the run is stopped with a retry.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;

    /**
     * Guards doWork against re-entry on the same instance. It is set true before the checks start
     * and false before every return from the main branch.
     */
    private AtomicBoolean running;
    /**
     * Ends the wait loop in doWork. It is set together with success and retryRequired by
     * finishWorkerOnSuccess or onErrorStop.
     */
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;

    // Notifications
    public static final String PROGRESS = "PROGRESS";

    // Variables generales
    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;



    public BadStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
        running = new AtomicBoolean(false);
        completed = new AtomicBoolean(false);
        retryRequired = new AtomicBoolean(false);
        success = new AtomicBoolean(false);
        numberOfLoops = new AtomicInteger(0);
    }

    /**
     * Two passes run here. The first walks the API-side events with state 6 and looks for a
     * matching local row. The second walks the local rows and looks for a matching API-side event.
     * This method only runs when EventInProgressService is not running, so it does not touch
     * events that service may be handling.
     */
    private void checkEventosEnCursoBadStatus() {
        // While the service is running, the run ends with retryRequired set so that WorkManager
        // schedules it again later.
        if (!EventInProgressService.RUNNING) {
            //Este método incluye el que carga las librerías
            SQLCipherUtil.initLibraries(context.getApplicationContext());

            // These locals shadow the fields assigned in doWork and resolve the same singleton.
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();

            // Only UnsatisfiedLinkError is caught here, which covers failure to load the native
            // SQLCipher libraries. Any other exception propagates out of doWork.
            try {
                CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(context);

                //Cargamos todos los eventos futuros para analizarlos
                ArrayList<EventoFuturo> eventosFuturos = EventoCustomUtil.recuperarEventosFuturosCache(context, dataManager);

                //Comprobamos si ya tenemos en la BDD interna alguno que se esté ejecutando
                if (eventosFuturos != null && !eventosFuturos.isEmpty()){
                    // First pass: an API event in state 6 keeps its local row only if that row's
                    // state is 0, 1, 3 or 4. Any other state, or no row at all, is passed to
                    // finishEventoEnCursoBadStatus.
                    for (EventoFuturo eventoFuturo : eventosFuturos) {
                        // Estado 6: evento en curso
                        if (eventoFuturo.getEstadoEventoId() == 6L) {
                            // With no database helper, nothing is compared in this pass and no
                            // event is finished from it.
                            if (currentEventDbHelper != null) {
                                CurrentEvent currentEvent = currentEventDbHelper.getCurrentEvent(context, eventoFuturo.getTipoEventoActividadId(),
                                        eventoFuturo.getSubtipoEventoId(), eventoFuturo.getEventoActividadId());
                                if (currentEvent != null) {
                                    // These local states are the same set that the second pass
                                    // treats as "in progress".
                                    if (currentEvent.getState() == 0
                                            || currentEvent.getState() == 3
                                            || currentEvent.getState() == 4
                                            || currentEvent.getState() == 1) {
                                        //Acceso correcto, dejamos todo como estaba
                                        //No se hace nada
                                    } else {
                                        // El item está como comenzado, comprobar cual es el estado devuelto por la api
                                        // Si el estado devuelto por la api también es comenzado, enviar la petición de fin de evento
                                        // Si el estado devuelto por la api no es comenzado, modificar el evento en bdd interna para poder terminarlo
                                        EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, currentEvent);
                                    }

                                } else {
                                    //El item está como comenzado pero no existe registro en bdd para poder finalizarlo.
                                    EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, null);
                                }
                            }
                        } else {
                            //El item no está como comenzado, no hacer nada
                            //No se hace nada
                        }
                    }
                }

                //Comprobar elementos en bdd interna comenzados
                if (currentEventDbHelper != null) {
                    //cargamos todos los eventos en cursos de la base de datos interna
                    ArrayList<CurrentEvent> currentEvents = currentEventDbHelper.getCurrentEvents(context);
                    //Revisamos todos los eventos  y los evaluamos
                    if (currentEvents != null && !currentEvents.isEmpty()){
                        // Second pass: each local row in state 0, 1, 3 or 4 is looked up in the
                        // API list by the triple of type, subtype and event id.
                        for (CurrentEvent currentEvent : currentEvents) {
                            if (currentEvent.getState() == 0
                                    || currentEvent.getState() == 3
                                    || currentEvent.getState() == 4
                                    || currentEvent.getState() == 1) {
                                //Hay algún elemento en curso, lo recuperamos de la API
                                if (eventosFuturos != null && !eventosFuturos.isEmpty()) {
                                    // This records whether any API event matched. A row with no
                                    // match is finished with a null EventoFuturo, meaning it is
                                    // absent from the API.
                                    boolean encontradoDevuelto = false;
                                    for (EventoFuturo eventoFuturo : eventosFuturos) {
                                        // The loop does not break on a match. If the API list
                                        // holds duplicates of the same triple, each non-6
                                        // duplicate triggers its own finish call.
                                        if (eventoFuturo.getTipoEventoActividadId() == currentEvent.getTipoEventoId()
                                                && eventoFuturo.getSubtipoEventoId() == currentEvent.getSubtipoEventoId()
                                                && eventoFuturo.getEventoActividadId() == currentEvent.getEventoId()) {

                                            //El item está como comenzado, comprobar cual es el estado devuelto por la api
                                            // Si el estado devuelto por la api también es comenzado, dejarlo como está
                                            // Si el estado devuelto por la api no es comenzado, modificar el evento en bdd interna para poder terminarlo
                                            if (eventoFuturo.getEstadoEventoId() != 6L) {
                                                // The API no longer reports this event as started
                                                // while the local row still does, so the row is
                                                // closed using the API-side data.
                                                EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, currentEvent);
                                            }
                                            encontradoDevuelto = true;
                                        }
                                    }

                                    if (encontradoDevuelto) {
                                        //Acceso correcto, dejamos todo como estaba
                                        //No se hace nada
                                    } else {
                                        //El item no existe en la API, borrarlo de la api tanto en desktop como en las aplicaciones, si no termina en las aplicaciones
                                        EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, null, currentEvent);
                                    }

                                } else {
                                    //El item no existe en la API, borrarlo de la api tanto en desktop como en las aplicaciones, si no termina en las aplicaciones
                                    EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, null, currentEvent);
                                }
                            } else {
                                //Acceso correcto, dejamos todo como estaba
                                //No se hace nada
                            }
                        }
                    }
                }

                // This is reached only after both passes ran without the native-library error.
                finishWorkerOnSuccess();

            } catch (UnsatisfiedLinkError e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                onErrorStop(true);
            }
        } else {
            onErrorStop(true);
        }
    }

    /**
     * Marks success and stops the wait loop in doWork.
     */
    private void finishWorkerOnSuccess(){
        success.set(true);
        retryRequired.set(false);
        completed.set(true);
    }

    /**
     * This request needs a connected network. On retry, LINEAR backoff with a 10000 ms base delays
     * the first retry by 10 s, the second by 20 s, the third by 30 s, and so on. The request
     * carries empty input data.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context){

        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder builder = new Data.Builder();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(BadStatusWorker.class)
                .addTag("BAD_STATUS")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(builder.build())
                .setConstraints(constraintBuilder.build())
                .build();
        return oneTimeWorkRequest;
    }

    /**
     * This ends the wait loop with success false. The retryRequired value passed in decides later
     * whether doWork returns retry or failure.
     */
    private void onErrorStop(boolean retryRequired){
        success.set(false);
        this.retryRequired.set(retryRequired);
        completed.set(true);
    }

    /**
     * This always reports 100 as the progress value. Calling it on each loop keeps progress
     * updates flowing while the worker waits.
     */
    private void updateProgress(){
        int progress = 100;
        androidx.work.Data taskData = new androidx.work.Data.Builder()
                .putInt(PROGRESS, progress)
                .build();
        setProgressAsync(taskData);
    }

    @NonNull
    @Override
    public Result doWork() {
        // If doWork is called again on an instance that is already running, it returns failure
        // without touching the controller flags or sending broadcasts.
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

            // completed must be false before the wait loop. The checks below may set it true
            // synchronously.
            completed.set(false);
            running.set(true);
            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setBadStatusWorkerRunning(true);
            }

            // The started broadcast goes out before any checks, so listeners see it even when the
            // run is skipped.
            Intent startedIntent = new Intent("BAD_STATUS_WORKER_STARTED");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startedIntent);

            if (controlador.getDianaryWorkerController() != null) {
                controlador.getDianaryWorkerController().setBadStatusWorkerCompleted(false);
            }

            // When this returns false, the run ends with completed false.
            boolean checkBadStatus = DianaryWorkerController.checkBadStatus(context, controlador, dataManager, perfilCazador);

            if (checkBadStatus) {
                // With no connectivity or server, the run ends with retryRequired true and
                // completed false.
                if (controlador.isOnlineAndServerUp(context)) {
                    updateProgress();
                    checkEventosEnCursoBadStatus();

                    //Bloquear al hilo y esperar, al finalizar sigue
                    try {
                        // The loop polls once per second until completed is set or the run is
                        // stopped. When the loop cap is reached, onErrorStop sets completed, and
                        // that exits the loop after one more sleep.
                        while(!completed.get() && !isStopped()){ // a stopped run gives its thread back
                            //Salir del bucle con error si se supera el máximo de iteraciones
                            if(numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS){
                                onErrorStop(true);
                            }
                            //Actualizar progreso, para ir dando señales de vida
                            updateProgress();

                            numberOfLoops.set(numberOfLoops.get() + 1);
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // On interruption, completed is left false.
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


            // Only a completed, successful run records the last-check date and marks the worker as
            // completed in the controller.
            if(completed.get() && success.get()) {
                updateProgress();

                // The last-check timestamp is stored only on success, so a skipped or failed run
                // does not count as a check.
                dataManager.setScheduleBadStatusLastCheck(context, new Date());

                if (controlador.getDianaryWorkerController() != null) {
                    controlador.getDianaryWorkerController().setBadStatusWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setBadStatusWorkerCompleted(true);
                    controlador.getDianaryWorkerController().setBadStatusWorkerRunning(false);
                }

                // The finished broadcast is sent on every exit path of the main branch, with the
                // success flag attached.
                Intent finishedIntent = new Intent("BAD_STATUS_WORKER_FINISHED");
                finishedIntent.putExtra("BAD_STATUS_WORKER_SUCCESS", success.get());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishedIntent);

                running.set(false);
                return Result.success();
            } else {
                if (controlador.getDianaryWorkerController() != null) {
                    controlador.getDianaryWorkerController().setBadStatusWorkerRequiredReRun(false);
                    controlador.getDianaryWorkerController().setBadStatusWorkerCompleted(false);
                    controlador.getDianaryWorkerController().setBadStatusWorkerRunning(false);
                }

                Intent finishedIntent = new Intent("BAD_STATUS_WORKER_FINISHED");
                finishedIntent.putExtra("BAD_STATUS_WORKER_SUCCESS", success.get());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishedIntent);

                running.set(false);

                // A run with retryRequired set returns retry. Otherwise a completed run returns
                // failure and a run that never completed returns success.
                if(retryRequired.get()){
                    return Result.retry();
                } else if(completed.get()){
                    return Result.failure();
                } else {
                    return Result.success();
                }
            }
        }
    }
}
