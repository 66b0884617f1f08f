/*
 * Receives an EmpresaResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EmpresaResponse;

public interface EmpresaJSONCallback {
    void onEmpresaRecibida(EmpresaResponse empresaResponse);
    void onError(Exception e);
}
