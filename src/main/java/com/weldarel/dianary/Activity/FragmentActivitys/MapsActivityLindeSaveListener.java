/*
 * Listener for the executor that saves points to the database. Its completion callback ignores the
 * result, on success and on failure alike.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

class MapsActivityLindeSaveListener implements SavePointsOnDBExecutorInterface {
    public MapsActivityLindeSaveListener() {
    }

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean result) {
    }
}
