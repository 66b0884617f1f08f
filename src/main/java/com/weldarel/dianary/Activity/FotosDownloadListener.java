/*
 * Listens to the photo download executor. When the download finishes, it posts a
 * FotosDownloadRunnable to the activity's UI thread with the outcome, and the runnable reads the
 * event JSON and the progress bar from this listener.
 */
package com.weldarel.dianary.Activity;

import android.widget.ProgressBar;

import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;

class FotosDownloadListener implements DownloadFotosExecutorInterface {

    public final DetalleEventoPasadoActivity activity;
    public final DetalleEventoPasadoJSON json;
    public final ProgressBar progressBar;

    public FotosDownloadListener(DetalleEventoPasadoActivity activity, DetalleEventoPasadoJSON json, ProgressBar progressBar) {
        this.activity = activity;
        this.json = json;
        this.progressBar = progressBar;
    }

    @Override
    public void onDownloadFotosExecutorInterfaceCompleted(boolean completed) {
        FotosDownloadRunnable fotosDownloadRunnable = new FotosDownloadRunnable(this, completed);
        // runOnUiThread is used because the runnable touches views. If the call is already on the
        // UI thread, it runs at once.
        activity.runOnUiThread(fotosDownloadRunnable);
    }

    /**
     * Per-step progress is ignored, and only the final result changes the screen.
     */
    @Override
    public void onDownloadFotosExecutorInterfaceStepCompleted(int requestSize, boolean completed) {

    }
}
