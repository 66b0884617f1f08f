/*
 * Receives a List of Mancha models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Mancha;

import java.util.List;

public interface ManchasCallback {
    void onManchasRecibidas(List<Mancha> manchas);
    void onError(Exception e);
}
