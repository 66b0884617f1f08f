/*
 * Callback contract with a success method taking one RetoPersonalResponse and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.RetoPersonalResponse;

public interface RetoPersonalJSONCallback {
    void onRetoPersonalRecibido(RetoPersonalResponse retoPersonal);
    void onError(Exception e);
}
