/*
 * Callback contract with a success method taking one TrofeoResponse and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;

public interface TrofeoJSONCallback {
    void onTrofeoRecibido(TrofeoResponse trofeo);
    void onError(Exception e);
}
