/*
 * Callback contract with a success method taking one MunicionResponse and an onError method taking
 * an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;

public interface MunicionJSONCallback {
    void onMunicionRecibida(MunicionResponse municionResponse);
    void onError(Exception e);
}
