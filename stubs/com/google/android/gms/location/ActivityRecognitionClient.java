// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks: there is no activity sensor here: requests succeed and no transition is ever reported by
// itself (a test may send the PendingIntent an Intent holding an ActivityTransitionResult).
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }
}
