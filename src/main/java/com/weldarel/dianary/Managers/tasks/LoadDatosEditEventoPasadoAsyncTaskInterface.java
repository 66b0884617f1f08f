/*
 * One-method listener that gets a boolean result once its work finishes.
 */
package com.weldarel.dianary.Managers.tasks;

public interface LoadDatosEditEventoPasadoAsyncTaskInterface {
    void onLoadDatosEditEventoPasadoAsyncTaskCompleted(boolean result);
}
