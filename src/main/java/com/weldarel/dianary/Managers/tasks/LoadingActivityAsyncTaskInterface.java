/*
 * Single-method callback that passes a boolean result on task completion.
 */
package com.weldarel.dianary.Managers.tasks;

public interface LoadingActivityAsyncTaskInterface {
    void OnTaskCompleted(boolean result);
}
