/*
 * Callback contract whose success method takes a single MapSubespecieCinegetica, not a List, plus
 * an onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;

public interface SubespecieCinegeticaCallback {
    void onSubespeciesCinegeticasRecibidas(MapSubespecieCinegetica subespeciesCinegeticas);
    void onError(Exception e);
}
