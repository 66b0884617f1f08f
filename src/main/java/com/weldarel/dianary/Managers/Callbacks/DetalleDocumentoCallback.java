/*
 * Delivers a DetalleDocumento model on success; onError carries the Exception otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;

public interface DetalleDocumentoCallback {
    void onDetalleDocumentoRecibidos(DetalleDocumento detalleDocumento);
    void onError(Exception e);
}
