/*
 * Callback contract with a success method taking a List of MarcadorAntiguo and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.util.List;

public interface MarcadoresCallback {
    void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadoresRecibidos);
    void onError(Exception e);
}
