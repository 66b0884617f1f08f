/*
 * Callback contract with a success method taking a List of ObservacionPasada and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.List;

public interface ObservacionesPasadasCallback {
    void onObservacionesPasadas(List<ObservacionPasada> observaciones);
    void onError(Exception e);
}
