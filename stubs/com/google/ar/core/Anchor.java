// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: a fixed place in the world (it stays where it was made).
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private TrackingState trackingState = TrackingState.TRACKING;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() { return pose; }
    public TrackingState getTrackingState() { return trackingState; }

    public void detach() {
        trackingState = TrackingState.STOPPED;
    }
}
