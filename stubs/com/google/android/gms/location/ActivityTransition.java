// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks: an activity transition to be told of.
package com.google.android.gms.location;

/**
 * Unlike the library class, this one overrides no equals or hashCode, so two transitions with the
 * same types compare unequal.
 */
public class ActivityTransition {
    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    private final int activityType, transitionType;

    ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() { return activityType; }
    public int getTransitionType() { return transitionType; }

    public static class Builder {
        private int activityType = -1, transitionType = -1;

        public Builder setActivityType(int activityType) { this.activityType = activityType; return this; }
        public Builder setActivityTransition(int transitionType) { this.transitionType = transitionType; return this; }

        public ActivityTransition build() {
            if (activityType < 0 || transitionType < 0) throw new IllegalStateException("activity type and transition must be set");
            return new ActivityTransition(activityType, transitionType);
        }
    }
}
