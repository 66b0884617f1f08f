// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), not served here:
// nothing is measured or sent; the setting is only kept.
package com.google.firebase.perf;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    private volatile boolean enabled;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isPerformanceCollectionEnabled() {
        return enabled;
    }
}
