/*
 * Hands MapsActivity.onScheduledTick to runOnUiThread each time it runs, so the tick executes on
 * the UI thread whichever thread calls run().
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

class MapsActivityTickRunnable implements Runnable {
    public final MapsActivity activity;

    public MapsActivityTickRunnable(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapsActivity.onScheduledTick(activity);
            }
        });
    }
}
