/*
 * Receives a DetalleArma model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleArma;

public interface DetalleArmaCallback {
    void onDetalleArmaRecibida(DetalleArma detalleArma);
    void onError(Exception e);
}
