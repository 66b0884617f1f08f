/*
 * Callback interface whose single method receives one boolean result when called.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DownloadTilesAsyncTaskInterface
{
    public void OnDownloadTilesTaskCompleted(boolean result);
}
