package com.weldarel.dianary.Managers.executors;

/**
 * Receives the pre-start result of EventoPreStartExecutor, true when every step succeeded.
 */
public interface EventoPreStartExecutorInterface {
    void onEventoPreStartExecutorInterfaceCompleted(boolean success);
}
