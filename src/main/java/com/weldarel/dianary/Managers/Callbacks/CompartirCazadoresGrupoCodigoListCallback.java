/*
 * Receives a List of CompartirCazadoresGrupoCodigo models or an Exception;
 * CompartirCazadoresGrupoCodigoListCallbackImpl implements it to open the list screen.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;

import java.util.List;

public interface CompartirCazadoresGrupoCodigoListCallback {
    void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigos);
    void onError(Exception e);
}
