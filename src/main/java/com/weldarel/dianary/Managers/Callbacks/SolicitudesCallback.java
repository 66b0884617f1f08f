/*
 * Callback contract with a success method taking a List of SolicitudCazador and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;

import java.util.List;

public interface SolicitudesCallback {
    void onSolicitudesRecibidas(List<SolicitudCazador> solicitudes);
    void onError(Exception e);
}
