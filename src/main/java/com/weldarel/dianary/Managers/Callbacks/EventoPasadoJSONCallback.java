/*
 * Receives an EventoPasadoResponse on success; failures arrive as an Exception in onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;

public interface EventoPasadoJSONCallback {
    void onEventoPasadoRecibido(EventoPasadoResponse eventoPasadoResponse);
    void onError(Exception e);
}
