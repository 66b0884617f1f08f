/*
 * Completion callback passing mustSetLastSync and the newLastSync Date to the implementer.
 */
package com.weldarel.dianary.Managers.tasks;

import java.util.Date;

public interface SyncAccountAsyncTaskInterface {
    void OnSyncAccountTaskCompleted(boolean mustSetLastSync, Date newLastSync);
}
