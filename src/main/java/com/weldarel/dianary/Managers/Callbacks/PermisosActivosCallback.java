/*
 * Callback contract with a success method taking a List of Permiso and an onError method taking an
 * Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.util.List;

public interface PermisosActivosCallback {
    void onPermisosActivosRecibidos(List<Permiso> permisosActivos);
    void onError(Exception e);
}
