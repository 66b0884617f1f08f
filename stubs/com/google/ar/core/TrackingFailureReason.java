// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: why tracking is lost.
package com.google.ar.core;

public enum TrackingFailureReason {
    NONE, BAD_STATE, INSUFFICIENT_LIGHT, EXCESSIVE_MOTION, INSUFFICIENT_FEATURES, CAMERA_UNAVAILABLE
}
