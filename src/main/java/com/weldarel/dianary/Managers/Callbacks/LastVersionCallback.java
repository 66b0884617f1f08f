/*
 * Receives a LastVersion model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.LastVersion;

public interface LastVersionCallback {
    void onLastVersionRecibida(LastVersion lastVersion);
    void onError(Exception e);
}
