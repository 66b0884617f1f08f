package com.weldarel.dianary.Managers.executors;

/**
 * Told by LoadDatosEditEventoFuturoExecutor when the edit data are loaded (true) or not.
 */
public interface LoadDatosEditEventoFuturoExecutorInterface {
    void onLoadDatosEditEventoFuturoExecutorCompleted(boolean success);
}
