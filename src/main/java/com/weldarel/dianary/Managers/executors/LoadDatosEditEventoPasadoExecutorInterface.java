package com.weldarel.dianary.Managers.executors;

/**
 * Told by LoadDatosEditEventoPasadoExecutor when the edit data are loaded (true) or not.
 */
public interface LoadDatosEditEventoPasadoExecutorInterface {
    void onLoadDatosEditEventoPasadoExecutorCompleted(boolean success);
}
