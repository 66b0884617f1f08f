/*
 * Receives a DetalleCoto model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleCoto;

public interface DetalleCotoCallback {
    void onDetalleCotoRecibido(DetalleCoto detalleCoto);
    void onError(Exception e);
}
