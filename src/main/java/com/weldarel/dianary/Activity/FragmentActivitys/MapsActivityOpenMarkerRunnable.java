/*
 * Runs on the UI thread once a marker's photo download ends. If the download failed, it shows a
 * long error toast. It then opens the marker for showing or editing anyway and dismisses the
 * activity's loading dialog.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.widget.Toast;

import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class MapsActivityOpenMarkerRunnable implements Runnable {

    public final MapsActivityMarkerPhotosListener listener;

    public final boolean success;

    public MapsActivityOpenMarkerRunnable(MapsActivityMarkerPhotosListener listener, boolean success)
    {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void run()
    {
        if (!success) {
            Toasty.error(listener.activity, R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();
        }
        // Runs on both outcomes, so a failed download never stops the marker from opening.
        MapsActivity.forwardShowOrEditMarcadorAntiguo(listener.activity, listener.marcadorAntiguo, listener.edit);
        // The loading dialog is closed only after the marker opens, and only if it exists, is
        // showing and the activity is alive.
        if (MapsActivity.getLoadingDialog(listener.activity) != null && MapsActivity.getLoadingDialog(listener.activity).isShowing() && !listener.activity.isFinishing())
            MapsActivity.getLoadingDialog(listener.activity).dismiss();
    }
}
