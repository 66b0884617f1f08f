/*
 * Callback contract with a success method taking one Sorteo and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Sorteo;

public interface SorteoCallback {
    void onSorteoRecibido(Sorteo sorteo);
    void onError(Exception e);
}
