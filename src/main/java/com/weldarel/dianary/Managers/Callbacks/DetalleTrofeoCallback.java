/*
 * Receives a DetalleTrofeo model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;

public interface DetalleTrofeoCallback {
    void onDetalleTrofeoRecibidos(DetalleTrofeo detalleTrofeo);
    void onError(Exception e);
}
