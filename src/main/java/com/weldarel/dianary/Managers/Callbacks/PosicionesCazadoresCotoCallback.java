/*
 * Callback contract with a success method taking one PosicionesCazadoresCotoJSON object and an
 * onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.PosicionesCazadoresCotoJSON;

public interface PosicionesCazadoresCotoCallback {
    void onPosicionesCazadoresCotoRecibido(PosicionesCazadoresCotoJSON posiciones);
    void onError(Exception e);
}
