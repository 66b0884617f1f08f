package com.weldarel.dianary.Activity.Dialogs;

/**
 * Told when the hunter may use the offline map.
 */
public interface OfflineAccesListener {

    void onAccess();
}
