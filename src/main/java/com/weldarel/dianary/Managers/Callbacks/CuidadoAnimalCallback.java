/*
 * Receives a List of CuidadoAnimal models through onCuidadosAnimalesRecibido, or an Exception on
 * failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;

import java.util.List;

public interface CuidadoAnimalCallback {
    void onCuidadosAnimalesRecibido(List<CuidadoAnimal> cuidadosAnimales);
    void onError(Exception e);
}
