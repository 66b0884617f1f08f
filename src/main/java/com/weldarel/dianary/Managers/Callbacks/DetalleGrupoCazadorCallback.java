/*
 * Delivers a DetalleGrupoCazador model on success; onError carries the Exception otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;

public interface DetalleGrupoCazadorCallback {
    void onDetalleGrupoRecibido(DetalleGrupoCazador detalleGrupoCazador);
    void onError(Exception e);
}
