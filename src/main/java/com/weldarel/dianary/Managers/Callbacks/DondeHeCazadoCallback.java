/*
 * Receives a DondeHeCazadoResponse on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;

public interface DondeHeCazadoCallback {
    void onDondeHeCazadoRecibido(DondeHeCazadoResponse response);
    void onError(Exception e);
}
