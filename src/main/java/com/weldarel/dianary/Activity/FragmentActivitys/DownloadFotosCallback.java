/*
 * Callback for a photo download for one MarcadorAntiguo marker on the AR activity. Per-step
 * progress is ignored, and on completion it shows an error toast if the download failed. Either
 * way it then shows the marker's info and closes the loading dialog.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.widget.Toast;

import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DownloadFotosCallback implements DownloadFotosExecutorInterface {
    private final ARActivity activity;
    private final MarcadorAntiguo marcadorAntiguo;

    public DownloadFotosCallback(ARActivity activity, MarcadorAntiguo marcadorAntiguo) {
        this.activity = activity;
        this.marcadorAntiguo = marcadorAntiguo;
    }

    @Override
    public void onDownloadFotosExecutorInterfaceStepCompleted(int currentIndex, boolean success) {

    }

    /**
     * All the work is posted to the UI thread because the toast, the marker panel and the dialog
     * all touch views.
     */
    @Override
    public void onDownloadFotosExecutorInterfaceCompleted(final boolean success) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    Toasty.error(activity,
                            R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();
                }
                // Marker info is shown even after a failure, right after the error toast.
                activity.showMarkerInfo(marcadorAntiguo);
                // The dialog is dismissed only if it exists, is still showing and the activity is
                // not finishing.
                if (activity.getLoadingDialog() != null && activity.getLoadingDialog().isShowing()) {
                    if (!activity.isFinishing())
                        activity.getLoadingDialog().dismiss();
                }
            }
        });
    }
}
