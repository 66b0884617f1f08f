package com.weldarel.dianary.Managers.executors;

/**
 * INTERFAZ PARA LA TAREA ASINCRONA QUE PERMITE ELIMINAR MARCADORES NO ACTUALIZADOS DE LA BD LOCAL
 * DE LA APP E ACTUALIZAR E INSERTAR LOS ACTUALZIADOS
 */
public interface SaveMarcadoresOnDBExecutorInterface {
    /**
     * METODO QUE NOTIFICA LA FINALIZACION DE LA TAREA ASINCRONA
     *
     * @param success (boolean) BANDERA ALA CUAL LE INDICA SI LA TAREA FINALIZO SATISFACTORIAMENTE O NON
     */
    void onSaveMarcadoresOnDBExecutorCompleted(boolean success);
}
