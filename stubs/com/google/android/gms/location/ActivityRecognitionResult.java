// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks: recognised activities delivered in an Intent (Serializable extra).
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub travels as a Serializable extra, whereas the Play services class is Parcelable.
 */
public class ActivityRecognitionResult implements Serializable {
    public static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final ArrayList<DetectedActivity> activities;
    private final long time;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long time) {
        this.activities = new ArrayList<>(activities);
        this.time = time;
    }

    public DetectedActivity getMostProbableActivity() {
        DetectedActivity best = null;
        for (DetectedActivity a : activities) if (best == null || a.getConfidence() > best.getConfidence()) best = a;
        return best;
    }

    public long getTime() { return time; }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getSerializableExtra(EXTRA) instanceof ActivityRecognitionResult;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }
}
