/*
 * Receives a DocumentationResponse on success; failures arrive as an Exception in onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;

public interface DocumentacionJSONCallback {
    void onDocumentacionRecibida(DocumentationResponse response);
    void onError(Exception e);
}
