/*
 * Receives a sync task's results: the success of each server step (start, finish), then the
 * overall outcome.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianarySyncOngoingEventOnServerAsyncTaskInterface {
    /**
     * Also reports false when the device is offline or re-login fails, before any server step
     * runs.
     */
    void onDianarySyncOngoingEventOnServerAsyncTaskCompleted(boolean success);
    void onDianarySyncOngoingEventStartOnServerAsyncTaskFinished(boolean success);
    void onDianarySyncOngoingEventFinishOnServerAsyncTaskFinished(boolean success);
}
