/*
 * Receives a DesafiosResponse on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse;

public interface DesafiosCallback {
    void onDesafiosRecibidos(DesafiosResponse response);
    void onError(Exception e);
}
