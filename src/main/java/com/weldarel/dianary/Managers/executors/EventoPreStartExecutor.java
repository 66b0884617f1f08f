/*
 * All five constructors funnel into the first, wrapping their own listener kind in one
 * EventoPreStartExecutorInterface. execute sets RUNNING, starts the task, and in the task's
 * completion callback clears RUNNING before forwarding the result. The object has no state beyond
 * its constructor arguments, so each execute call starts a new task with the same event and
 * listener.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.tasks.EventoPreStartAsyncTask;

/**
 * Downloads what an event needs before it starts (markers and boundary, subspecies, issuers,
 * friends) through EventoPreStartAsyncTask, and reports the result to whichever listener kind the
 * caller passed. RUNNING is shared, so callers start one pre-start at a time.
 */
public class EventoPreStartExecutor {

    /**
     * Static, so it is shared by every instance. Only execute sets it, and only the completion
     * callback clears it.
     */
    public static boolean RUNNING;

    public interface OnPostExecuteListener {
        void onPostExecute();
    }

    public interface EventoPreStartExecutorListener {
        void onPostExecute(Boolean success);
    }

    public interface EventoPreStartExecutorHandler {
        void response(String result);
    }

    public interface EventoPreStartInterface {
        void onPreStartFinished(EventoFuturo eventoFuturo, boolean success, boolean sameDevice);
    }

    private final Controlador controlador;
    private final Context context;
    private final EventoFuturo eventoFuturo;
    /**
     * Only the first constructor can leave this null; the adapting constructors always pass a
     * lambda.
     */
    private final EventoPreStartExecutorInterface listener;

    public EventoPreStartExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo, EventoPreStartExecutorInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.eventoFuturo = eventoFuturo;
        this.listener = listener;
    }

    public EventoPreStartExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo, OnPostExecuteListener listener) {
        // The cast selects the primary constructor, since a one-argument lambda would otherwise
        // fit several overloads. The success value is dropped, so this listener runs on success
        // and failure alike.
        this(controlador, context, eventoFuturo, (EventoPreStartExecutorInterface) success -> listener.onPostExecute());
    }

    public EventoPreStartExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo, EventoPreStartExecutorListener listener) {
        this(controlador, context, eventoFuturo, (EventoPreStartExecutorInterface) listener::onPostExecute);
    }

    /** The handler gets "OK" or "KO". */
    public EventoPreStartExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo, EventoPreStartExecutorHandler handler) {
        this(controlador, context, eventoFuturo, (EventoPreStartExecutorInterface) success -> handler.response(success ? "OK" : "KO"));
    }

    /** The pre-start runs on this device, so sameDevice is true. */
    public EventoPreStartExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo, EventoPreStartInterface listener) {
        // The event handed back is the same object this executor was built with.
        this(controlador, context, eventoFuturo, (EventoPreStartExecutorInterface) success -> listener.onPreStartFinished(eventoFuturo, success, true));
    }

    public void execute() {
        RUNNING = true;
        new EventoPreStartAsyncTask(controlador, context, eventoFuturo, result -> {
            // Cleared before the listener runs, so a listener may start another pre-start right
            // away.
            RUNNING = false;
            // Needed because the first constructor accepts a null listener; the result is then
            // discarded.
            if (listener != null) {
                listener.onEventoPreStartExecutorInterfaceCompleted(result);
            }
        }).execute();
    }
}
