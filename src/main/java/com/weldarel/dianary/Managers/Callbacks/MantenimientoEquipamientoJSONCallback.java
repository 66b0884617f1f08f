/*
 * Callback contract with a success method taking one MantenimientoEquipamientoResponse and an
 * onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoEquipamientoResponse;

public interface MantenimientoEquipamientoJSONCallback {
    void onMantenimientoEquipamientoRecibido(MantenimientoEquipamientoResponse mantenimiento);
    void onError(Exception e);
}
