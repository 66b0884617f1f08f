/*
 * Delivers a DetalleAmigoCazador model on success; onError carries the Exception otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;

public interface DetalleAmigoCazadorCallback {
    void onDetalleAmigoRecibido(DetalleAmigoCazador detalleAmigoCazador);
    void onError(Exception e);
}
