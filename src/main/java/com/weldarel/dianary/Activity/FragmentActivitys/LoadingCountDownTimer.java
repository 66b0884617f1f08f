/*
 * Ten-second countdown with one-second ticks for the loading screen. Each tick and the finish post
 * a runnable to the UI thread, which updates the seconds text or shows the map layer. Counting
 * starts only when start() is called.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.os.CountDownTimer;

class LoadingCountDownTimer extends CountDownTimer {
    public final MapsActivity activity;

    public LoadingCountDownTimer(MapsActivity activity) {
        super(10000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Runnable finishRunnable = new LoadingFinishRunnable(this);

        activity.runOnUiThread(finishRunnable);
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        Runnable tickRunnable = new LoadingTickRunnable(this, millisUntilFinished);

        activity.runOnUiThread(tickRunnable);
    }
}
