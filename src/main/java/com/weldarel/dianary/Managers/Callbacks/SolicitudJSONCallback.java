/*
 * Callback contract with a success method taking one SolicitudResponse and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.SolicitudResponse;

public interface SolicitudJSONCallback {
    void onSolicitudRecibida(SolicitudResponse solicitud);
    void onError(Exception e);
}
