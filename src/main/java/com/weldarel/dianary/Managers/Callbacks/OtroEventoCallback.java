/*
 * Receives a List of OtroEvento models on success, or an Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.OtroEvento;

import java.util.List;

public interface OtroEventoCallback {
    void onOtroEventoRecibidos(List<OtroEvento> otrosEventos);
    void onError(Exception e);
}
