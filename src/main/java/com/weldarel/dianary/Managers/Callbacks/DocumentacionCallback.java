/*
 * Receives a List of Documentacion models on success, or an Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.util.List;

public interface DocumentacionCallback {
    void onDocumentacionRecibida(List<Documentacion> documentacion);
    void onError(Exception e);
}
