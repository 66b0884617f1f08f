/*
 * Receives per-photo progress and a final success flag from the photo download task.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DownloadFotosAsyncTaskInterface
{
    /**
     * fromCache is true when a stored file already existed, so nothing was downloaded.
     */
    public void onDownloadFotosAsyncTaskInterfaceStepCompleted(int index, boolean fromCache);
    public void onDownloadFotosAsyncTaskInterfaceCompleted(boolean success);
}
