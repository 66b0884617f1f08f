/*
 * Receives the raw CompartirCazadoresGrupoCodigoResponse on success, or the Exception through
 * onError when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;

public interface CompartirCazadoresGrupoCodigoJSONCallback {
    void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigoResponse response);
    void onError(Exception e);
}
