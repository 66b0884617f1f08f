/*
 * Receives the intercambios as a List of SolicitudCazador models, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;

import java.util.List;

public interface IntercambiosCallback {
    void onIntercambiosRecibidos(List<SolicitudCazador> intercambios);
    void onError(Exception e);
}
