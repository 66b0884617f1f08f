/*
 * Receives either the list of CompartirCazadores entries from a request or the exception that made
 * it fail.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.util.List;

public interface CompartirCazadoresCallback {
    void onCompartirCazadoresRecibido(List<CompartirCazadores> listaCompartirCazadores);
    void onError(Exception e);
}
