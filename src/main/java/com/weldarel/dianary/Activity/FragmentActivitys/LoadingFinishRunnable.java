/*
 * Runs on the UI thread when the loading countdown ends: it marks loading as shown, then shows the
 * map layer.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

class LoadingFinishRunnable implements Runnable {
    public final LoadingCountDownTimer timer;

    public LoadingFinishRunnable(LoadingCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        MapsActivity.setShownLoading(timer.activity);

        MapsActivity.callShowMapLayer(timer.activity);
    }
}
