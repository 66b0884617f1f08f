/*
 * Receives the save executor's boolean completion result and discards it; the callback and
 * constructor bodies are empty.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

class MapsActivityRouteSaveListener implements SavePointsOnDBExecutorInterface {
    public MapsActivityRouteSaveListener() {
    }

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean result) {
    }
}
