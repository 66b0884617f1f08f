/*
 * Hands over a List of CaceriaPasada models, or the Exception when retrieval fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.List;

public interface CaceriasPasadasCallback {
    void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas);
    void onError(Exception e);
}
