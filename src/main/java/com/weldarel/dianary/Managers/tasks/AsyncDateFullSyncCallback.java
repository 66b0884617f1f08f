package com.weldarel.dianary.Managers.tasks;

/**
 * Outcomes of creating the app's calendars during the account sync.
 */
public interface AsyncDateFullSyncCallback {
    void onTokenNecesarioRecibido(boolean necesario);

    void onFullSyncCompletado(boolean completado);

    void onPermisoNecesarioRecibido(boolean necesario);

    void onCalendariosEnviados(boolean enviados);
}
