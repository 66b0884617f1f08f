/*
 * Callback that receives the server check result on the worker thread.
 */
package com.weldarel.dianary.Managers.executors;

public interface DianaryOfflineCheckServerExecutorInterface {

    void onDianaryOfflineCheckServerExecutorCompleted(boolean success);

}
