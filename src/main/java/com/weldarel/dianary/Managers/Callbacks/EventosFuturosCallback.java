/*
 * Receives a List of EventoFuturo models on success, or an Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.util.List;

public interface EventosFuturosCallback {
    void onEventosFuturosRecibidos(List<EventoFuturo> eventosFuturos);
    void onError(Exception e);
}
