/*
 * Receives a List of Caceria models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Caceria;

import java.util.List;

public interface CaceriaCallback {
    void onCaceriasRecibidas(List<Caceria> cacerias);
    void onError(Exception e);
}
