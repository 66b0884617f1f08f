package androidx.core.app;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The app's base for its queued background services (kept in this package so it can reach
 * JobIntentService's package-private dequeueWork). Each subclass does its work in doQueuedWork().
 */
public abstract class MyJobIntentService extends JobIntentService {

    public abstract void doQueuedWork();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        doQueuedWork();
    }

    /**
     * The system can throw a SecurityException when the job it is completing was already removed;
     * that ends the queue instead of crashing the app.
     */
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
