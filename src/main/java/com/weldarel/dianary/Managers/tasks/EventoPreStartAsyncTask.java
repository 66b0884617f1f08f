/*
 * Before an event starts, downloads and stores the data it needs, step by step, and reports one
 * overall success flag to a listener. The constructor fills the shared STEPS table from the
 * event's type and subtype. doInBackground either reports at once (types 3 and 4 succeed; other
 * types, or a missing profile or event, fail) or, for type 1, checks connectivity and login,
 * re-logging in when remember-me is set, and then starts step 0. Each step runs as a delayed job
 * on a fresh background HandlerThread and issues one asynchronous request. On success it moves to
 * the next step or, after the last one, sets the static FINISHED and SUCCESS flags; any failure
 * sets them to failure. Every outcome goes through publishProgress, so the listener is called from
 * onProgressUpdate rather than from onPostExecute, which runs as soon as doInBackground returns.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.BoundaryResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventoPreStartAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = "EventoPreStartAsyncTask";
    /**
     * Static, so shared by every instance; set true by whichever path ends the run and reset to
     * false in onPreExecute.
     */
    private static boolean FINISHED;
    /**
     * Final outcome that onProgressUpdate reads once FINISHED is true; also static and not reset
     * in onPreExecute, so each ending path sets it explicitly.
     */
    private static boolean SUCCESS;
    private Context context;
    private EventoPreStartAsyncTaskInterface listener;
    private APIManager apiManager;
    private Controlador controlador;
    private DataManager dataManager;
    private EventoFuturo eventoFuturo;
    private PerfilCazador perfilCazador;
    /**
     * Static and shared by every instance; it is cleared when a new task is built for an event.
     */
    private static Map<String,Integer> STEPS;
    static { STEPS = new TreeMap<>();}
    private static Map<Integer, Boolean> SUCCESS_STEPS;
    static {SUCCESS_STEPS = new TreeMap<>();}
    /**
     * Number of entries this instance's constructor put into STEPS: 3 for type 1, 4 for type 1
     * with subtype 6, 1 for type 4, and 0 otherwise or for a null event; the last valid step index
     * is NUMERO_STEPS - 1.
     */
    private int NUMERO_STEPS;
    private double porcentajePorStep;
    private int INCREMENTO_POR_STEP;
    /**
     * Thread running the current step's delayed job; replaced for every step and retry, and quit
     * when the run ends.
     */
    private HandlerThread handlerThread;

    /**
     * Highest attempt number that still runs a step; attempts count from 1, so a step is requested
     * at most twice before the run fails.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay in milliseconds before a step's first attempt.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 1000;
    /**
     * Delay in milliseconds before each retry of a failed step.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 7000;

    /**
     * Captures the profile and event now, so doInBackground fails if either is null, and builds
     * the step table for the event.
     */
    public EventoPreStartAsyncTask(Controlador controlador, Context context,
                                   EventoFuturo eventoFuturo, EventoPreStartAsyncTaskInterface listener){
        super();
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.eventoFuturo = eventoFuturo;
        this.apiManager = controlador.getApiManager();
        this.dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        if(eventoFuturo != null) {
            // Because the tables are static, clearing them here means an older task that is still
            // running would read this task's steps.
            STEPS.clear();
            SUCCESS_STEPS.clear();
            // Type 1 gets steps 0 to 2 in this fixed order, plus step 3 for friends when the
            // subtype is 6; type 4 gets only step 0.
            if(eventoFuturo.getTipoEventoActividadId() == 1) {
                STEPS.put("MARCADORES_AND_LINDE", 0);
                STEPS.put("SUBESPECIES", 1);
                STEPS.put("EMISORES_ORGANIZADORES", 2);
                SUCCESS_STEPS.put(0, false);
                SUCCESS_STEPS.put(1, false);
                SUCCESS_STEPS.put(2, false);
                if(eventoFuturo.getSubtipoEventoId() == 6){
                    STEPS.put("AMIGOS", 3);
                    SUCCESS_STEPS.put(3, false);
                }
            } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                STEPS.put("MARCADORES_AND_LINDE", 0);
                SUCCESS_STEPS.put(0, false);
            }
            NUMERO_STEPS = STEPS.size();
            porcentajePorStep = 1.0/(NUMERO_STEPS + 1);
            INCREMENTO_POR_STEP = (int) (porcentajePorStep*100);
        }
    }

    /**
     * Entry point for type 1 events: the chain starts only when the device is online, the server
     * is up, and a session exists or can be restored; otherwise the run ends in failure at once.
     */
    private void startEventoPreStartSync(Context context, long cazadorId, EventoFuturo eventoFuturo){
        if(controlador.isOnlineAndServerUp(context)){
            if(apiManager.isLoggedIn()) {
                startEventoPreStartSync(context, cazadorId, eventoFuturo,0, 1);
            }else{
                if(dataManager.rememberMeActivado(context)){
                    // Re-login is asynchronous; step 0 starts from its success callback, after the
                    // new session and login date are persisted.
                    getControlador().reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Authentication and security errors also mark the login as invalid;
                            // any other error only fails this run.
                            if(e instanceof AuthenticationException || e instanceof SecurityException) {
                                getApiManager().loggedIncorrectly(context);
                            }
                            FINISHED = true;
                            SUCCESS = false;
                            publishProgress();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                                DianaryFirebaseAuthUtil.getInstance().signIn();
                                getDataManager().persistirLoginSessionObject(context, sessionObject);
                                getDataManager().setLastLoginDate(context, new Date());
                            startEventoPreStartSync(context, cazadorId, eventoFuturo,0, 1);
                        }

                    });
                }else{
                    FINISHED = true;
                    SUCCESS = false;
                    publishProgress();
                }
            }
        }else{
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }
    }

    //-----------------------------------------------------------------------------
    private void startEventoPreStartSync(Context context, long cazadorId, EventoFuturo eventoFuturo, int step, int intento){
        //el paso se ejecuta con retardo en un hilo de fondo
        quitHandlerThread();
        // The previous step's thread was quit just above, so each task keeps only its newest step
        // thread looping.
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        this.handlerThread = handlerThread;
        // A new HandlerThread is started for every step and every retry; the previous one is quit
        // here.
        handlerThread.start();
        // getLooper waits until the started thread has created its looper, so the Handler below is
        // bound to that background thread.
        Looper myLooper = handlerThread.getLooper();
        Handler handler = new Handler(myLooper);
        // Attempt 1 waits 1000 ms and every later attempt waits 7000 ms, so a step that fails
        // twice ends the run at least 15 s after it was first scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(eventoFuturo != null) {
                    // An index outside 0..NUMERO_STEPS-1 ends the run in failure; with zero steps,
                    // every index does.
                    if (step >= 0 && step <= getNumeroSteps()-1) {
                        // Trace: attempt 1 fails and schedules attempt 2; attempt 2 fails and
                        // schedules attempt 3; attempt 3 is greater than 2, so it skips the
                        // request and calls onError.
                        if(intento <= NUMERO_MAXIMO_REINTENTOS) {
                            try {
                                // Each branch matches the step index against the shared STEPS
                                // table and issues one request; callback errors are recorded with
                                // Crashlytics and retried with the next attempt number, and
                                // success advances through onSuccessRequestReceiveData.
                                if(getSteps().containsKey("MARCADORES_AND_LINDE") && step == (int)getSteps().get("MARCADORES_AND_LINDE")) {
                                    getControlador().getApiManager().getMarcadoresAntiguosAndLinde(context, cazadorId,
                                            eventoFuturo.getCotoId(), new BoundaryResponseCallback() {
                                                @Override
                                                public void onError(Exception e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                    //reintentar
                                                    startEventoPreStartSync(context, cazadorId, eventoFuturo, step, intento+1);
                                                }

                                                @Override
                                                public void onRespuesta(BoundaryResponse boundaryResponse) {
                                                    // Both save callbacks below share this intent and
                                                    // add their own extra before sending, so whichever
                                                    // save finishes second broadcasts with both extras
                                                    // set.
                                                    Intent intent = new Intent("com.weldarel.dianary.Managers.executors.EVENTO_PRE_START_EXECUTOR_FINISHED_MARCADORES_LINDE");
                                                    //1. hay marcadores?
                                                    List<MarcadorAntiguo> marcadores = boundaryResponse.getMarcadores();
                                                    if(marcadores != null){
                                                        SaveMarcadoresOnDBExecutor executor = new SaveMarcadoresOnDBExecutor(controlador, context, boundaryResponse.getMarcadores(), false, false, eventoFuturo.getCotoId(), 0, 0, 0, new SaveMarcadoresOnDBExecutorInterface() {
                                                            @Override
                                                            public void onSaveMarcadoresOnDBExecutorCompleted(boolean b) {
                                                                intent.putExtra("EVENTO_PRE_START_EXECUTOR_FINISHED_MARCADORES", true);
                                                                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                                                            }
                                                        });
                                                        // The marker save starts only when no other marker
                                                        // save is running; if it is skipped, no marker
                                                        // broadcast is sent from here.
                                                        if(!SaveMarcadoresOnDBExecutor.RUNNING) {
                                                            executor.execute();
                                                        }
                                                    }
                                                    //2. hay linde?
                                                    if(boundaryResponse.getLinde() != null){
                                                        MapPointsDbHelper mapDAO = MapPointsDbHelper.getInstance(context);
                                                        if(mapDAO != null) {

                                                            // Removes the coto's stored points selected by these
                                                            // arguments before the new linde is saved.
                                                            mapDAO.removeMapPointsByCotoId(context,
                                                                    eventoFuturo.getCotoId(), 0, 0, 0, true, false, false);

                                                            MapPoints mapPoints = new MapPoints(eventoFuturo.getCotoId(),
                                                                    0, 0, 0,
                                                                    0, 0,
                                                                    false, true,
                                                                    false, false,
                                                                    boundaryResponse.getLinde());
                                                            SavePointsOnDBExecutor executorLinde = new SavePointsOnDBExecutor(controlador, context, null, null,
                                                                    mapPoints, new SavePointsOnDBExecutorInterface() {
                                                                @Override
                                                                public void onSavePointsOnDBExecutorCompleted(boolean b) {
                                                                    intent.putExtra("EVENTO_PRE_START_EXECUTOR_FINISHED_LINDE", true);
                                                                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                                                                }
                                                            });
                                                            executorLinde.execute();
                                                        }
                                                    }else if(marcadores != null){
                                                        // With markers but no linde, the intent is broadcast
                                                        // at once, without extras and before the marker save
                                                        // completes.
                                                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                                                    }

                                                    // The step counts as done here without waiting for
                                                    // either database save; a response with neither
                                                    // markers nor linde still succeeds and sends no
                                                    // broadcast.
                                                    onSuccessRequestReceiveData(context, cazadorId, eventoFuturo, step);
                                                }
                                            });
                                }else if(getSteps().containsKey("SUBESPECIES")&& step == (int)getSteps().get("SUBESPECIES")){
                                    getControlador().getListaSubespeciesCinegeticas(context, cazadorId, eventoFuturo.getPaisId(), new SubespecieCinegeticaCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            //reintentar
                                            startEventoPreStartSync(context, cazadorId, eventoFuturo, step, intento+1);
                                        }

                                        @Override
                                        public void onSubespeciesCinegeticasRecibidas(MapSubespecieCinegetica mapSubespecieCinegetica) {
                                            getControlador().getDataManager().persistirSubespeciesCinegeticas(context, mapSubespecieCinegetica);
                                            onSuccessRequestReceiveData(context, cazadorId, eventoFuturo, step);
                                        }
                                    });
                                }else if(getSteps().containsKey("EMISORES_ORGANIZADORES")&& step == (int)getSteps().get("EMISORES_ORGANIZADORES")) {
                                    getControlador().getListaEmisoresOrganizadores(context, cazadorId, eventoFuturo.getPaisId(), new EmisorOrganizadorCallback() {
                                        @Override
                                        public void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador mapEmisorOrganizador) {
                                            getControlador().getDataManager().persistirEmisoresOrganizadores(context, mapEmisorOrganizador);
                                            onSuccessRequestReceiveData(context, cazadorId, eventoFuturo, step);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            //reintentar
                                            startEventoPreStartSync(context, cazadorId, eventoFuturo, step, intento+1);
                                        }
                                    });
                                } else if(getSteps().containsKey("AMIGOS")&& step == (int)getSteps().get("AMIGOS")) {
                                    // Uses the cazador id from a freshly loaded profile instead of
                                    // the cazadorId parameter; the success callback does nothing
                                    // with the list except advance.
                                    getControlador().getListaAmigos(
                                            getControlador().getDataManager().recuperarPerfilCazador(context).getCazadorId(), false, context, new AmigosCallback() {
                                                @Override
                                                public void onAmigosRecibidos(List<AmigoCazador> list) {
                                                    onSuccessRequestReceiveData(context, cazadorId, eventoFuturo, step);
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                    //reintentar
                                                    startEventoPreStartSync(context, cazadorId, eventoFuturo, step, intento+1);
                                                }
                                            });
                                }
                            } catch (Exception exception) {
                                // Exceptions thrown while issuing a request end the run without a
                                // retry, unlike errors reported through the callbacks.
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                onError();
                            }
                        }else if(intento >= NUMERO_MAXIMO_REINTENTOS){
                            // Reached on attempt 3: the step has failed twice, so the run ends.
                            onError();
                        }else{
                            onError();
                        }
                    } else {
                        onError();
                    }
                }else{
                    onError();
                }
            }
        }, intento==1?TIEMPO_ESPERA_ENTRE_PETICIONES:TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR);
    }

    /**
     * Failure exit for the step chain; it also stops the step thread, which the early failures in
     * the entry method have not started.
     */
    private void onError(){
        FINISHED = true;
        SUCCESS = false;
        publishProgress();
        quitHandlerThread();
    }

    /**
     * quitSafely stops the looper once messages that are already due have been handled; a delayed
     * job that is not yet due is dropped.
     */
    private void quitHandlerThread(){
        if(handlerThread != null){
            handlerThread.quitSafely();
        }
    }

    /**
     * A middle step only publishes progress, which leaves FINISHED false so the listener is not
     * called, and starts the next step at attempt 1; for example, with 3 steps, success on step 2
     * ends the run with SUCCESS true.
     */
    private void onSuccessRequestReceiveData(Context context, long cazadorId, EventoFuturo eventoFuturo, int step){
        if(step == NUMERO_STEPS -1){
            SUCCESS = true;
            FINISHED = true;
            publishProgress();
            quitHandlerThread();
        }else{
            publishProgress();
            //siguiente paso
            startEventoPreStartSync(context, cazadorId, eventoFuturo, step+1, 1);
        }
    }

    //-----------------------------------------------------------------------------

    @Override
    public final Object doInBackground(Object... objects) {
        // Returns right after starting the chain, so the steps go on on their own threads after
        // doInBackground and onPostExecute have finished.
        if(perfilCazador != null && eventoFuturo != null){
            //descarga, paso a paso, datos necesarios segun el tipo de evento
            if(eventoFuturo.getTipoEventoActividadId() == 1) {
                //marcadores y linde (obligatorias)
                //subespecies, emisores-organizadores
                startEventoPreStartSync(context, perfilCazador.getCazadorId(), eventoFuturo);
            }else if(eventoFuturo.getTipoEventoActividadId() == 4){
                // Type 4 and type 3 events report success at once without running any step.
                FINISHED = true;
                SUCCESS = true;
                publishProgress();
            }else if(eventoFuturo.getTipoEventoActividadId() == 3){
                FINISHED = true;
                SUCCESS = true;
                publishProgress();
            }else{
                // Any other event type ends in failure.
                FINISHED = true;
                SUCCESS = false;
                publishProgress();
            }
        }else{
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object s) {
        // Does nothing beyond the default, because completion is reported through
        // onProgressUpdate.
        super.onPostExecute(s);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Only FINISHED is reset before a run; SUCCESS keeps its last value until an ending path
        // sets it.
        FINISHED = false;
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        // Runs on the main thread for each publishProgress; intermediate progress is ignored, and
        // the listener gets one call for each publish made while FINISHED is true.
        if (FINISHED) {
            listener.onEventoPreStartAsyncTaskInterfaceCompleted(SUCCESS);
        }
    }

    //getters
    private int getNumeroSteps(){ return NUMERO_STEPS; }
    /**
     * Returns the map raw, which is why callers cast the looked-up index to int.
     */
    private static Map getSteps() {return STEPS;}
    private APIManager getApiManager() {return apiManager;}
    private Controlador getControlador() {return controlador;}
    private DataManager getDataManager() { return dataManager; }
}
