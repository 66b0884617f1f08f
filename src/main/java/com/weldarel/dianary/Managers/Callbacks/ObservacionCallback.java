/*
 * Receives a List of Observacion models on success, or an Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Observacion;

import java.util.List;

public interface ObservacionCallback {
    void onObservacionesRecibidas(List<Observacion> observaciones);
    void onError(Exception e);
}
