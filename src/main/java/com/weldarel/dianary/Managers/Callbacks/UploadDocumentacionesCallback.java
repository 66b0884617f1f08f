/*
 * Callback contract with a success method taking an ArrayList of UploadDocumentacionRespuesta and
 * an onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;

import java.util.ArrayList;

public interface UploadDocumentacionesCallback {
    void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuestas);
    void onError(Exception e);
}
