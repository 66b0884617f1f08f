/*
 * Receives a List of MapCaceriaPermisos entries on success; onError carries the Exception
 * otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;

import java.util.List;

public interface CaceriaPermisosCallback {
    void onCaceriaPermisosRecibidos(List<MapCaceriaPermisos> caceriaPermisos);
    void onError(Exception e);
}
