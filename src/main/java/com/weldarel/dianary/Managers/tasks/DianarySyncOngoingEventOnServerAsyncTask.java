package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;

/**
 * Runs the start and/or finish sync of an ongoing event against the server. The server calls run
 * on their own loopers, so the task's doInBackground returns before they finish; completion is
 * reported through publishProgress and the listener.
 */
public class DianarySyncOngoingEventOnServerAsyncTask extends AsyncTask<Object, Object, Object> {

    /** ****************************************** Constantes ****************************************/
    private final String TAG = "DianarySyncOngoingEventOnServerAsyncTask";

    /** ************************************ Atributos de clase **************************************/
    private volatile boolean FINISHED;
    /**
     * FINISHED and SUCCESS belong to each instance, so every task reports only its own result.
     */
    private volatile boolean SUCCESS;

    private boolean syncStartEvent = false;
    private boolean syncFinishEvent = false;
    /**
     * Per instance too, so each task tracks only its own start and finish.
     */
    private boolean SYNCED_START_EVENT;
    private boolean SYNCED_FINISH_EVENT;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    /** ************************************* Atributos globales *************************************/
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private Context context;
    private PerfilCazador perfilCazador;
    private EventoEnCursoJSON eventoEnCursoJSON;
    private DianarySyncOngoingEventOnServerAsyncTaskInterface listener;

    /** ****************************** Constructor e inicializaciones ********************************/
    public DianarySyncOngoingEventOnServerAsyncTask(
            @NonNull Controlador controlador,
            @NonNull Context context,
            @NonNull EventoEnCursoJSON eventoEnCursoJSON,
            boolean syncStartEvent, boolean syncFinishEvent,
            @NonNull DianarySyncOngoingEventOnServerAsyncTaskInterface listener) {
        super();

        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.apiManager = controlador.getApiManager();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.eventoEnCursoJSON = eventoEnCursoJSON;

        this.syncStartEvent = syncStartEvent;
        this.syncFinishEvent = syncFinishEvent;

        // Each task starts with neither the start nor the finish synced.
        SYNCED_START_EVENT = false;
        SYNCED_FINISH_EVENT = false;
    }

    /** ********************************** Métodos de callback ***********************************/
    /**
     * Este método es el callback cuando se ha realizado la finalización del evento en el servidor.
     * El parámetro success indica si ha ido bien o no
     */
    private void onSyncOngoingEventFinishOnServerFinished(boolean success) {
        // Set before notifying, so a re-entry from the listener does not send the finish event
        // again.
        SYNCED_FINISH_EVENT = true;

        listener.onDianarySyncOngoingEventFinishOnServerAsyncTaskFinished(success);

        FINISHED = true;
        SUCCESS = success;
        // publishProgress is called from a looper thread that is not the task's worker. The update
        // only reaches onProgressUpdate while the task has not completed.
        this.publishProgress();
    }

    /**
     * Este método es el callback cuando se ha realizado el inicio del evento en el servidor.
     */
    private void onSyncOngoingEventStartOnServerFinished(boolean success) {
        SYNCED_START_EVENT = true;

        listener.onDianarySyncOngoingEventStartOnServerAsyncTaskFinished(success);
        // Chains the finish call after the start call, whatever the start result was. Both flags
        // true therefore means start first, then finish, with one final completion.
        if ((syncFinishEvent) && !SYNCED_FINISH_EVENT) {
            syncOngoingEventFinishOnServerFinished(context, perfilCazador);
        }
        else {
            FINISHED = true;
            SUCCESS = success;
            this.publishProgress();
        }
    }

    /**
     * Este método inicia la sincronización del evento en curso. Para ello, valida previamente que haya
     * acceso a internet y que el servidor esté levantado. Una vez validado, comprueba si el usuario
     * está logueado, y si no lo está y tiene el recordar password activado, procede a loguearse de nuevo.
     */
    private void startSyncOngoingEventOnServerFinished(@NonNull final Context context, @NonNull final PerfilCazador cazador) {
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                syncOngoingEventOnServerFinished(context, cazador);
            }
            else {
                if (dataManager.rememberMeActivado(context)) {
                    Controlador.ControladorLoginCallback callback = new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Only authentication and security failures mark the login as
                            // incorrect. Other errors, such as network errors, just end the task
                            // unsuccessfully.
                            if (e instanceof AuthenticationException ||
                                e instanceof SecurityException) {
                                apiManager.loggedIncorrectly(context);
                            }

                            FINISHED = true;
                            SUCCESS = false;
                            publishProgress();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // The Firebase sign-in, session persistence and login date are all
                            // updated before syncing. This way the API calls run with the renewed
                            // session.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());

                            syncOngoingEventOnServerFinished(context, cazador);
                        }
                    };

                    controlador.reLogin(context, callback);
                }
                else {
                    // The user is not logged in and remember-me is off, so there are no stored
                    // credentials to retry with. The task ends as failed.
                    FINISHED = true;
                    SUCCESS = false;
                    publishProgress();
                }
            }
        }
        else {
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }
    }

    /**
     * Este método realiza el proceso de finalización del evento en curso en el servidor. Dicho proceso
     * se realiza en otro subsubproceso
     */
    private void syncOngoingEventFinishOnServerFinished(@NonNull final Context context, @NonNull final PerfilCazador cazador) {
        // Gets a background-priority Looper from SharedHelpers.newLooper under a fixed name and posts the request to
        // it. The callbacks therefore run off the main thread.
        Looper looper = SharedHelpers.newLooper("DianarySyncOngoingEventOnServerAsyncTaskFinishEvent", Process.THREAD_PRIORITY_BACKGROUND);
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                RespuestaGenericaCallback callback = new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onSyncOngoingEventFinishOnServerFinished(false);
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta resultado) {
                        onSyncOngoingEventFinishOnServerFinished(true);
                    }
                };

                apiManager.finishEventOnServer(context, cazador.getCazadorId(),
                        eventoEnCursoJSON.getTipoEventoId(), eventoEnCursoJSON.getEventoId(),
                        eventoEnCursoJSON.getCotoId(),
                        eventoEnCursoJSON.getCoordenadasLatitud(), eventoEnCursoJSON.getCoordenadasLongitud(),
                        eventoEnCursoJSON.getUltimaPosicionTime().getTime(), callback);
            }
        });
    }

    /**
     * Este método realiza el proceso de sincronización del evento en curso con el servidor.
     */
    private void syncOngoingEventOnServerFinished(@NonNull final Context context, @NonNull final PerfilCazador cazador) {
        // Start always takes priority over finish. If neither flag is set, nothing is sent,
        // publishProgress is never called, and the listener never gets a completion.
        if ((syncStartEvent) && !SYNCED_START_EVENT) {
            syncOngoingEventStartOnServerFinished(context, cazador);
        }
        else if ((syncFinishEvent) && !SYNCED_FINISH_EVENT) {
            syncOngoingEventFinishOnServerFinished(context, cazador);
        }
    }

    /**
     * Este método realiza el proceso de inicio del evento en curso en el servidor. Dicho proceso
     * se realiza en otro subsubproceso
     */
    private void syncOngoingEventStartOnServerFinished(@NonNull final Context context, @NonNull final PerfilCazador cazador) {
        Looper looper = SharedHelpers.newLooper("DianarySyncOngoingEventOnServerAsyncTaskStartEvent", Process.THREAD_PRIORITY_BACKGROUND);
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                RespuestaGenericaCallback callback = new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        onSyncOngoingEventStartOnServerFinished(false);
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta resultado) {
                        onSyncOngoingEventStartOnServerFinished(true);
                    }
                };

                apiManager.startEventOnServer(context, cazador.getCazadorId(), eventoEnCursoJSON, callback);
            }
        });
    }

    /** ****************************** Métodos de la superclase ****************************************/
    @Override
    public final Object doInBackground(Object[] objects) {
        // Only kicks off the chain, possibly asynchronously. Returning null here does not mean the
        // sync has finished.
        startSyncOngoingEventOnServerFinished(context, perfilCazador);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(Object... progress) {
        super.onProgressUpdate();
        // Filters progress updates so the listener only hears about completion, and only once
        // FINISHED is set.
        if (FINISHED) {
            listener.onDianarySyncOngoingEventOnServerAsyncTaskCompleted(SUCCESS);
        }
    }
}
