/*
 * Receives one ListaPreparativaResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.ListaPreparativaResponse;

public interface ListaPreparativaJSONCallback {
    void onListaPreparativaRecibida(ListaPreparativaResponse response);
    void onError(Exception e);
}
