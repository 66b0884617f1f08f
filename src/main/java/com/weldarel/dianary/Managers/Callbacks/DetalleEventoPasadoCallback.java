/*
 * Receives a DetalleEventoPasadoJSON on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;

public interface DetalleEventoPasadoCallback {
    void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasadoJSON);
    void onError(Exception e);
}
