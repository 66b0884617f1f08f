/*
 * Completion listener for saving points to the database that does nothing with the result, whether
 * true or false.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

class MapsActivityAreaSaveListener implements SavePointsOnDBExecutorInterface {
    public MapsActivityAreaSaveListener() {
    }

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean result) {
    }
}
