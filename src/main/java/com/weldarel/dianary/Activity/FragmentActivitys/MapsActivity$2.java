package com.weldarel.dianary.Activity.FragmentActivitys;

/**
 * Scheduled task that may run off the main thread, so it hands the tick to the UI thread.
 */
class MapsActivity$2 implements Runnable {
    public final MapsActivity activity;

    public MapsActivity$2(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tick touches views, so it must run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapsActivity.onScheduledTick(activity);
            }
        });
    }
}
