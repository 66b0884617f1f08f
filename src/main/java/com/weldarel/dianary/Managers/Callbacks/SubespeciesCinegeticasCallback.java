/*
 * Callback contract whose success method takes a List of MapSubespecieCinegetica, plus onError;
 * SubespecieCinegeticaCallback uses the same method name for one value.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;

import java.util.List;

public interface SubespeciesCinegeticasCallback {
    void onSubespeciesCinegeticasRecibidas(List<MapSubespecieCinegetica> subespeciesCinegeticas);
    void onError(Exception e);
}
