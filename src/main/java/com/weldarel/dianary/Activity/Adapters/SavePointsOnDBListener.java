/*
 * Completion callback for saving points to the database; it does nothing, whether success is true
 * or false.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

class SavePointsOnDBListener implements SavePointsOnDBExecutorInterface {

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean success) {
    }

}
