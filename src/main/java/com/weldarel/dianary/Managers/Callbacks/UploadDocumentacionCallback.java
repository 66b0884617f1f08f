/*
 * Callback contract with a success method taking one UploadDocumentacionRespuesta and an onError
 * method; UploadDocumentacionesCallback takes several.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;

public interface UploadDocumentacionCallback {
    void onRespuesta(UploadDocumentacionRespuesta sexos);
    void onError(Exception e);

}
