/*
 * Implements SavePointsOnDBExecutorInterface with an empty completion method, so the points_saved
 * outcome is accepted and not acted on.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

class SavePointsOnDBExecutorCallback implements SavePointsOnDBExecutorInterface {

    public SavePointsOnDBExecutorCallback() {
    }

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean points_saved) {
    }
}
