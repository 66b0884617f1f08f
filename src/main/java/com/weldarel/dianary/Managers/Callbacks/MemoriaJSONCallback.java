/*
 * Callback contract with a success method taking one MemoriaResponse and an onError method taking
 * an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;

public interface MemoriaJSONCallback {
    void onMemoriaResponse(MemoriaResponse response);
    void onError(Exception exception);
}
