/*
 * Receives a List of GrupoCazador models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.List;

public interface GruposCallback {
    void onGruposRecibidos(List<GrupoCazador> grupos);
    void onError(Exception e);
}
