/*
 * Receives a DetalleEventoFuturoJSON or an Exception; two detail callbacks extend it and convert
 * that object.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;

public interface DetalleEventoFuturoCallback {
    void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON);
    void onError(Exception e);
}
