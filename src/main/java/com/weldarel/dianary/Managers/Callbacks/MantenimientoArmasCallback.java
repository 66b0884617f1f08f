/*
 * Callback contract with a success method taking a List of MantenimientoArma and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;

import java.util.List;

public interface MantenimientoArmasCallback {
    void onMantenimientosRecibidos(List<MantenimientoArma> mantenimientos);
    void onError(Exception e);
}
