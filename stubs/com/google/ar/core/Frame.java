// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: one camera frame. No surfaces are detected, so taps hit nothing.
package com.google.ar.core;

import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

public class Frame {
    private final Camera camera = new Camera();
    private final long timestamp;

    Frame(long timestamp) {
        this.timestamp = timestamp;
    }

    public Camera getCamera() { return camera; }
    public long getTimestamp() { return timestamp; }

    public List<HitResult> hitTest(MotionEvent motionEvent) {
        return Collections.emptyList();
    }
}
