/*
 * Single-method callback receiving two long values, mark_idx and recorrido_idx, with no error
 * method.
 */
package com.weldarel.dianary.Managers.Callbacks;

public interface MarkerAddedCallback {
    void onMarkerAdded(long mark_idx, long recorrido_idx);
}
