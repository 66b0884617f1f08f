// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: tracking states.
package com.google.ar.core;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED
}
