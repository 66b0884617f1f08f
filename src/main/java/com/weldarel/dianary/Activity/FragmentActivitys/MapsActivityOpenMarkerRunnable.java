package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Runs on the UI thread once the photo download for an old marker ends, whether or not it
 * succeeded.
 */
class MapsActivityOpenMarkerRunnable implements Runnable {

    public final MapsActivityMarkerPhotosListener this$1;

    public final boolean success;

    public MapsActivityOpenMarkerRunnable(MapsActivityMarkerPhotosListener this$1, boolean success)
    {
        this.this$1 = this$1;
        this.success = success;
    }

    @Override
    public void run()
    {
        // A failed download only warns the user; the marker is still shown or edited below with
        // whatever photos exist.
        if (!success) {
            Toasty.error(this$1.activity, R.string.error_cant_fetch_poi_photos, 1).show();
        }
        // Runs before the loading dialog is dismissed, so the dialog covers the handoff.
        MapsActivity.forwardShowOrEditMarcadorAntiguo(this$1.activity, this$1.marcadorAntiguo, this$1.edit);
        // Skipped while the activity is finishing, so a closing window is never dismissed.
        if (MapsActivity.getLoadingDialog(this$1.activity) != null && MapsActivity.getLoadingDialog(this$1.activity).isShowing() && !this$1.activity.isFinishing())
            MapsActivity.getLoadingDialog(this$1.activity).dismiss();
    }
}
