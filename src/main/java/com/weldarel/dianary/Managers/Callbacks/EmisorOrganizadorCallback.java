/*
 * Receives a single MapEmisorOrganizador, not a list, on success; onError carries failures.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;

public interface EmisorOrganizadorCallback {
    void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador mapEmisorOrganizador);
    void onError(Exception e);
}
