/*
 * Receives either the company list from a request or the exception that made it fail.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Empresa;

import java.util.List;

public interface EmpresasCallback {
    void onEmpresasRecibidas(List<Empresa> empresas);
    void onError(Exception e);
}
