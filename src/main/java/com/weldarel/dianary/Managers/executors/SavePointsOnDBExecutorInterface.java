package com.weldarel.dianary.Managers.executors;

/**
 * INTERFAZ PARA LA TAREA ASINCRONA QUE GUARDA BOUNDARIES, AREAS O MAP POINTS EN LA BD LOCAL
 * DE LA APP
 */
public interface SavePointsOnDBExecutorInterface {
    /**
     * METODO QUE NOTIFICA LA FINALIZACION DE LA TAREA ASINCRONA
     *
     * @param success (boolean) BANDERA ALA CUAL LE INDICA SI LA TAREA FINALIZO SATISFACTORIAMENTE O NON
     */
    void onSavePointsOnDBExecutorCompleted(boolean success);
}
