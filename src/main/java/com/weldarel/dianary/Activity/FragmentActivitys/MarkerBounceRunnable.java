/*
 * Bounce animation for a map marker. Each run raises the marker's anchor by an amount that falls
 * from one marker height to zero along a bounce curve over 3000 ms, and the runnable reposts
 * itself every 16 ms until the marker settles.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

class MarkerBounceRunnable implements Runnable {
    public final long startTime;
    public final Interpolator interpolator;
    public final Marker marker;
    public final Handler handler;

    public MarkerBounceRunnable(long startTime, BounceInterpolator interpolator, Marker marker, Handler handler) {
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.marker = marker;
        this.handler = handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;

        float duration = 3000.0F;

        float t = elapsed / duration;
        // At 0 ms v is 1, giving anchor y 2.0; the clamp keeps v from going below zero.
        float v = Math.max(1 - interpolator.getInterpolation(t), 0);
        marker.setAnchor(0.5f, 1.0f + v);

        // Once v reaches 0, the marker rests at anchor (0.5, 1.0) and no further frame is posted.
        if (v > 0.0) {
            handler.postDelayed(this, 16L);
        }
    }
}
