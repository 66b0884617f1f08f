/*
 * Callback that the server check calls from onProgressUpdate with its SUCCESS value, true when the
 * server counted as reachable.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianaryOfflineCheckServerAsyncTaskInterface {

    void onDianaryOfflineCheckServerAsyncTaskCompleted(boolean complete);
}
