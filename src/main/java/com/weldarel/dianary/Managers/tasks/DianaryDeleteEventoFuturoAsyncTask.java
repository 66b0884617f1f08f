/*
 * Deletes a future event in the background: it clears the event's cached info and its pending-send
 * state. It then reports the outcome to a listener on the main thread through publishProgress and
 * onProgressUpdate rather than onPostExecute. onPreExecute marks the services controller's
 * bad-status check as running and not completed, and onProgressUpdate reverses both flags after
 * calling the listener. A null event records a non-fatal error and reports failure.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;

public class DianaryDeleteEventoFuturoAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = DianaryDeleteEventoFuturoAsyncTask.class.getSimpleName();

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    private Context context;
    private LocalBroadcastManager updateManager;
    private DianaryDeleteEventoFuturoAsyncTaskInterface listener;
    /**
     * Held per instance, so each task reports its own outcome.
     */
    private boolean FINISHED;
    private boolean SUCCESS;

    private EventoFuturo eventoFuturo;

    private Controlador controlador;

    private DataManager dataManager;

    /**
     * controlador must be non-null: its DataManager is read once here and reused in
     * doInBackground.
     */
    public DianaryDeleteEventoFuturoAsyncTask(Controlador controlador, Context context, EventoFuturo eventoFuturo, DianaryDeleteEventoFuturoAsyncTaskInterface listener) {
            this.controlador = controlador;
            this.context = context;
            this.eventoFuturo = eventoFuturo;
            this.listener = listener;

            this.dataManager = controlador.getDataManager();
    }


    /**
     * Both fields are set before publishProgress, so onProgressUpdate on the main thread already
     * sees the final outcome; no values are passed.
     */
    private void onDeleteEventoFuturoFinished(boolean success) {
        FINISHED = true;
        SUCCESS = success;
        publishProgress();
    }


    @Override
    public final Object doInBackground(Object... params) {

        if (eventoFuturo != null) {
            // Clears the cached info for this event's type, subtype, event and coto ids before its
            // pending-send state is dropped.
            EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getSubtipoEventoId(), eventoFuturo.getEventoActividadId(), eventoFuturo.getCotoId(), true);

            // Quitamos su estado pendiente de envío
            ToSendEventState ses = new ToSendEventState(eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
            controlador.cacheUtils.cacheToSendEventStates.remove(context, ses);
            onDeleteEventoFuturoFinished(true);
        } else {
            // With no event there is nothing to delete, so the failure is recorded with
            // Crashlytics and reported as false.
            SharedHelpers.recordNonFatal("eventoFuturo es NULL en DianaryDeleteEventoFuturoAsyncTask", FirebaseCrashlytics.getInstance());
            onDeleteEventoFuturoFinished(false);
        }


        // Always null; the outcome reaches the listener only through onProgressUpdate.
        return null;
    }


    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }


    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // When the services controller is null, both here and in onProgressUpdate the flag updates
        // are skipped.
        if(controlador.getDianaryServicesController()!=null) {
            controlador.getDianaryServicesController().setBadStatusCheckTaskCompleted(false);
            controlador.getDianaryServicesController().setBadStatusCheckTaskRunning(true);
        }
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        // FINISHED is set only once this instance has finished.
        if(FINISHED) {
            // The listener is called before the running flags are cleared; a null listener would
            // throw here on the main thread.
            listener.onDianaryDeleteEventoFuturoAsyncTaskCompleted(SUCCESS);
            if(controlador.getDianaryServicesController()!=null) {
                controlador.getDianaryServicesController().setBadStatusCheckTaskCompleted(true);
                controlador.getDianaryServicesController().setBadStatusCheckTaskRunning(false);
            }
        }
    }
}
