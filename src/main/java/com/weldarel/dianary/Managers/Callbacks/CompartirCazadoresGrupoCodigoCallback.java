/*
 * Receives a single CompartirCazadoresGrupoCodigo model on success, unlike the list variant;
 * failures arrive through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;

public interface CompartirCazadoresGrupoCodigoCallback {
    void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo);
    void onError(Exception e);
}
