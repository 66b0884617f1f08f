/*
 * Declares one completion callback that receives a boolean tilesDescargados flag.
 */
package com.weldarel.dianary.Managers.executors;

public interface DownloadTilesExecutorInterface {

    void OnDownloadTilesExecutorCompleted(boolean tilesDescargados);
}
