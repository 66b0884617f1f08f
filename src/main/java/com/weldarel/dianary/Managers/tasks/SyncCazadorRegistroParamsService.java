package com.weldarel.dianary.Managers.tasks;

import android.content.Context;

import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import org.json.JSONArray;

/**
 * Runs one category step of the account sync (SyncAccountRunnable) for the running
 * SyncAccountAsyncTask and reports its outcome: onSuccess gets {category name}, onError gets
 * {a description of the step, the cause}. Retrying is left to the caller.
 */
public class SyncCazadorRegistroParamsService {

    public interface OnSuccess {
        void onSuccess(Object[] params);
    }

    public interface OnError {
        void onError(Throwable[] error);
    }

    /** How SyncAccountAsyncTask's static step helpers report back to this service. */
    interface StepListener {
        void onStepSuccess(int index);

        void onStepError(int index, Throwable cause);
    }

    /**
     * The step runs on the calling thread; its requests answer later through the listener.
     * eventosIds, the saved old-marker cotos and the subspecies are the ones the task gathered,
     * which the step reads from the task.
     */
    public static void syncCazadorRegistro(Context context, PerfilCazador perfilCazador, int categoria, int intento, boolean successSync,
                                           OnSuccess onSuccess, OnError onError, JSONArray eventosIds,
                                           JSONArray marcadoresAntiguosGuardados, JSONArray subespeciesCinegeticas) {
        final String nombre = nombreCategoria(categoria);
        SyncAccountAsyncTask task = SyncAccountAsyncTask.getCurrent();
        if (task == null) {
            onError.onError(new Throwable[]{new CustomDianaryException(nombre), new CustomDianaryException("No sync task running")});
            return;
        }
        task.setStepListener(new StepListener() {
            private boolean done;

            @Override
            public void onStepSuccess(int index) {
                if (!done) {
                    done = true;
                    onSuccess.onSuccess(new Object[]{nombre});
                }
            }

            @Override
            public void onStepError(int index, Throwable cause) {
                if (!done) {
                    done = true;
                    onError.onError(new Throwable[]{new CustomDianaryException(nombre + " (intento " + intento + ")"), cause});
                }
            }
        });
        // Each call is one try: the runnable gets attempt 0 and reports instead of retrying.
        new SyncAccountRunnable(categoria, 0, context, perfilCazador, task).run();
    }

    private static String nombreCategoria(int categoria) {
        for (java.util.Map.Entry<String, Integer> entry : SyncAccountAsyncTask.getCategoriasSync().entrySet()) {
            if (entry.getValue() == categoria) {
                return entry.getKey();
            }
        }
        return String.valueOf(categoria);
    }
}
