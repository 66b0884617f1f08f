/*
 * Receives a FileMobile on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.FileMobile;

public interface FicheroDocumentacionCallback {
    void onFicheroDocumentacionRecibido(FileMobile fileMobile);
    void onError(Exception e);
}
