/*
 * Callback contract with a success method taking a List of PlanDianary and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.PlanDianary;

import java.util.List;

public interface PlanesDianaryCallback {
    void onPlanesDianary(List<PlanDianary> planes);
    void onError(Exception e);
}
