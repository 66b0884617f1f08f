/*
 * Receives one EventoFuturoResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EventoFuturoResponse;

public interface EventoFuturoCallback {
    void onEventoFuturoRecibido(EventoFuturoResponse response);
    void onError(Exception e);
}
