/*
 * Receives the end of a marker's photo download and hands off to MapsActivityOpenMarkerRunnable,
 * which opens that marker for showing or editing. Step progress is ignored; only the final success
 * flag is forwarded, together with the marker and the edit flag.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;

class MapsActivityMarkerPhotosListener implements DownloadFotosExecutorInterface {

    public final MapsActivity activity;

    public final MarcadorAntiguo marcadorAntiguo;

    public final boolean edit;

    public MapsActivityMarkerPhotosListener(MapsActivity activity, MarcadorAntiguo marcadorAntiguo, boolean edit)
    {
        this.activity = activity;
        this.marcadorAntiguo = marcadorAntiguo;
        this.edit = edit;
    }

    @Override
    public void onDownloadFotosExecutorInterfaceCompleted(boolean success)
    {
        // Posted with runOnUiThread because the runnable shows a toast and dismisses a dialog,
        // which Android requires on the UI thread.
        activity.runOnUiThread(new MapsActivityOpenMarkerRunnable(this, success));
    }

    @Override
    public void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean success)
    {
    }
}
