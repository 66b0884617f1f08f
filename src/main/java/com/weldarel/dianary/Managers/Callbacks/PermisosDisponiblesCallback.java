/*
 * Callback contract with a success method taking a List of MapCaceriaPermisos and an onError
 * method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;

import java.util.List;

public interface PermisosDisponiblesCallback {
    void onPermisosDisponiblesRecibidos(List<MapCaceriaPermisos> permisosDisponibles);
    void onError(Exception e);
}
