package com.weldarel.dianary;

import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;

/**
 * App-level listener shapes.
 */
public final class App {

    private App() {
    }

    /**
     * A DownloadFotosExecutor listener that only cares about the end: finished when every photo
     * came, error otherwise; single steps are ignored.
     */
    public interface DownloadFotosExecutorEvent extends DownloadFotosExecutorInterface {
        void onDownloadFotosExecutorFinished();

        void onDownloadFotosExecutorError();

        @Override
        default void onDownloadFotosExecutorInterfaceCompleted(boolean success) {
            if (success) {
                onDownloadFotosExecutorFinished();
            } else {
                onDownloadFotosExecutorError();
            }
        }

        @Override
        default void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean recuperadaBBDD) {
        }
    }
}
