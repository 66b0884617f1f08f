/*
 * Callback contract with a success method taking a List of RetoPersonal and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.RetoPersonal;

import java.util.List;

public interface RetosPersonalesCallback {
    void onRetosPersonalesRecibidos(List<RetoPersonal> retosPersonales);
    void onError(Exception e);
}
