/*
 * Callback contract with a success method taking a List of Trofeo and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.List;

public interface TrofeosCallback {
    void onTrofeosRecibidos(List<Trofeo> trofeos);
    void onError(Exception e);
}
