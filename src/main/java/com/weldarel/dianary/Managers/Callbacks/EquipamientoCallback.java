/*
 * Receives a List of Equipamiento models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Equipamiento;

import java.util.List;

public interface EquipamientoCallback {
    void onEquipamientosRecibidos(List<Equipamiento> equipamientos);
    void onError(Exception e);
}
