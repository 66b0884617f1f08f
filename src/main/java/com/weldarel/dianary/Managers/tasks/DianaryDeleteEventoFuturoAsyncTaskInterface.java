/*
 * Callback that receives whether deleting a future event succeeded.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianaryDeleteEventoFuturoAsyncTaskInterface {

    void onDianaryDeleteEventoFuturoAsyncTaskCompleted(boolean success);
}
