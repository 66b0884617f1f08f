/*
 * Receives a List of EnfermedadAnimal database models on success, or an Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.util.List;

public interface EnfermedadAnimalCallback {
    void onEnfermedadesAnimalRecibidos(List<EnfermedadAnimal> enfermedadesAnimal);
    void onError(Exception e);
}
