// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks: a transition that happened.
package com.google.android.gms.location;

import java.io.Serializable;

public class ActivityTransitionEvent implements Serializable {
    private final int activityType, transitionType;
    private final long elapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }

    public int getActivityType() { return activityType; }
    public int getTransitionType() { return transitionType; }
    public long getElapsedRealTimeNanos() { return elapsedRealTimeNanos; }
}
