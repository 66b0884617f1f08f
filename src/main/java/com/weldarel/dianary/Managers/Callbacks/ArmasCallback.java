/*
 * Receives a List of Arma models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Arma;

import java.util.List;

public interface ArmasCallback {
    void onArmasRecibidas(List<Arma> armas);
    void onError(Exception e);
}
