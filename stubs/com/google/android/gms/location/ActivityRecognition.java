// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks: entry point.
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {
    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}
