/*
 * Callback that receives the pre-start task's final boolean success result.
 */
package com.weldarel.dianary.Managers.tasks;

public interface EventoPreStartAsyncTaskInterface {
    void onEventoPreStartAsyncTaskInterfaceCompleted(boolean result);
}
