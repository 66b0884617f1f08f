/*
 * Callback contract with a success method taking a List of MantenimientoEquipamiento and an
 * onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;

import java.util.List;

public interface MantenimientoEquipamientosCallback {
    void onMantenimientosRecibidos(List<MantenimientoEquipamiento> mantenimientos);
    void onError(Exception e);
}
