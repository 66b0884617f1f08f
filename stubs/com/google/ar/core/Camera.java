// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: the device camera: it tracks, standing still at the world origin (no real camera or motion here).
package com.google.ar.core;

public class Camera {
    Camera() {
    }

    public TrackingState getTrackingState() { return TrackingState.TRACKING; }
    public TrackingFailureReason getTrackingFailureReason() { return TrackingFailureReason.NONE; }
    public Pose getPose() { return Pose.IDENTITY; }
    public Pose getDisplayOrientedPose() { return Pose.IDENTITY; }
}
