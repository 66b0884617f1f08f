/*
 * Callback contract with a success method taking one UploadEventResponse and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;

public interface UploadEventCallback {
    void onRespuesta(UploadEventResponse response);
    void onError(Exception e);
}
