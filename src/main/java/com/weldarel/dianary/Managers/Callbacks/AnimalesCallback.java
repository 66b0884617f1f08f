/*
 * Receives a List of Animal models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.List;

public interface AnimalesCallback {
    void onAnimalesRecibidos(List<Animal> animales);
    void onError(Exception e);
}
