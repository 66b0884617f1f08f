/*
 * Receives a DetalleAnimal model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;

public interface DetalleAnimalCallback {
    void onDetalleAnimalRecibidos(DetalleAnimal detalleAnimal);
    void onError(Exception e);
}
