/*
 * Receives one AnimalResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;

public interface AnimalJSONCallback {
    void onAnimalRecibido(AnimalResponse response);
    void onError(Exception e);
}
