/*
 * Callback contract with a success method taking one PermisoResponse and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;

public interface PermisoJSONCallback {
    void onPermisoRecibido(PermisoResponse permiso);
    void onError(Exception e);
}
