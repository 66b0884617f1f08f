/*
 * Callback that gets true once boundaries, areas or map points are saved, called on the UI thread.
 */
package com.weldarel.dianary.Managers.tasks;

public interface SavePointsOnDBAsyncTaskInterface {
    void onSavePointsOnDBAsyncTaskCompleted(boolean success);
}
