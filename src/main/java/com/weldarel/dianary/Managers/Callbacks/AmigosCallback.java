/*
 * Hands over a list of AmigoCazador models on success; failures arrive as an Exception in onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.AmigoCazador;

import java.util.List;

public interface AmigosCallback {
    void onAmigosRecibidos(List<AmigoCazador> amigos);
    void onError(Exception e);
}
