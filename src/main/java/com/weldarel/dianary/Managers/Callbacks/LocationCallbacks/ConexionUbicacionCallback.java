package com.weldarel.dianary.Managers.Callbacks.LocationCallbacks;

import android.location.Location;

/**
 * Interfaz para obtener la ubicacion del gps
 */
public interface ConexionUbicacionCallback {
    /**
     * Receives the last known location; the parameter may be null if the provider had none.
     */
    void onUltimaLocationRecibida(Location location);
}
