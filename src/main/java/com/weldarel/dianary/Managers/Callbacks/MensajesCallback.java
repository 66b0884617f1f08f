/*
 * Callback contract with a success method taking a List of Mensaje and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

public interface MensajesCallback {
    void onMensajesRecibidos(List<Mensaje> mensajes);
    void onError(Exception e);
}
