/*
 * Single-method callback that receives a boolean result when its task completes.
 */
package com.weldarel.dianary.Managers.tasks;

public interface FinishEventoEnCursoBadStatusAsyncTaskInterface {
    void onFinishEventoEnCursoBadStatusAsyncTaskCompleted(boolean result);
}
