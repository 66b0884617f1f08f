package com.weldarel.dianary.Managers.executors;

/**
 * Callbacks from DownloadFotosExecutor. They may arrive on a background thread.
 */
public interface DownloadFotosExecutorInterface {

    /**
     * Se dispara una vez ha finalizado con éxito o fracaso todo el proceso de descarga de fotos
     * @param success - True si la descarga fue correcta, false en caso de error.
     */
    void onDownloadFotosExecutorInterfaceCompleted(boolean success);

    /**
     * Se dispara por cada foto completada en la step indicada.
     * @param step - número de step de la secuencia teniendo 0 como el primero
     * @param recuperadaBBDD - true si se recuperó de BBDD. False si se descargó.
     */
    void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean recuperadaBBDD);
}
