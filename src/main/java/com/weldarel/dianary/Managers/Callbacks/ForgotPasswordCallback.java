/*
 * Receives a ForgotPasswordResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;

public interface ForgotPasswordCallback {
    void onForgotPasswordResponse(ForgotPasswordResponse response);
    void onError(Exception e);
}
