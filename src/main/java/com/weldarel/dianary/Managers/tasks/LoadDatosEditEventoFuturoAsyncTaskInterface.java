/*
 * Single-method callback that is handed a boolean completion result by its task.
 */
package com.weldarel.dianary.Managers.tasks;

public interface LoadDatosEditEventoFuturoAsyncTaskInterface {
    void onLoadDatosEditEventoFuturoAsyncTaskCompleted(boolean result);
}
