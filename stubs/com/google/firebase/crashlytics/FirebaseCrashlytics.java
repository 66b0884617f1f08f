/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The served library can't share the
 * class path with the app: the app's own helpers live in its package com.google.firebase.crashlytics.internal.common,
 * and one of them (Utils) has the name of a final library class. This keeps what the app records and logs it;
 * nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "recorded", throwable);
    }

    public void log(String message) {
        logs.add(message);
        Log.i(TAG, message);
    }

    public void setUserId(String id) {
        log("user " + id);
    }

    public void setCustomKey(String key, String value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** What the app recorded so far. */
    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }
}
