/*
 * Runs the upload of old-marker changes as a job. onHandleWork enqueues SendOldMarkersWorker as
 * unique work, then finds the run of that work which is still active. It polls that run until it
 * finishes or the wait runs out, then broadcasts the outcome locally. RUNNING is set in onCreate
 * and cleared in onDestroy.
 */
package com.weldarel.dianary.Managers.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.workers.SendOldMarkersWorker;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Sends the changes made to the old (already synced) markers of the hunter's cotos: runs
 * SendOldMarkersWorker, waits for it, and tells the schedule task through the
 * SCHEDULE_SERVICE_FINISHED broadcast (OLD_MARKERS_SERVICE_FINISHED extra), as
 * MarkersNewCotoService does for new markers.
 */
public class MarkersOldCotoService extends JobIntentService {

    /** Static, so the scheduler can see an instance is alive. */
    public static boolean RUNNING = false;

    /**
     * JobIntentService groups this service's work under this fixed id.
     */
    private static final int JOB_ID = 304;
    private static final long POLL_MS = 2000;
    /**
     * Ten minutes; at POLL_MS of two seconds that is at most 300 polls before giving up.
     */
    private static final long MAX_WAIT_MS = 10 * 60 * 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MarkersOldCotoService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING = true;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        boolean success = false;
        try {
            WorkManager workManager = WorkManager.getInstance(getApplicationContext());
            OneTimeWorkRequest request = SendOldMarkersWorker.getOneTimeWorkRequest(this);
            // With KEEP, a run already pending or running stays in place and the new request is
            // dropped. The loop below therefore picks the unfinished run and waits on that one
            // instead.
            workManager.enqueueUniqueWork("SEND_OLD_MARKERS_SERVICE", ExistingWorkPolicy.KEEP, request);
            UUID id = request.getId();
            for (WorkInfo existing : workManager.getWorkInfosForUniqueWork("SEND_OLD_MARKERS_SERVICE").get()) {
                if (!existing.getState().isFinished()) {
                    id = existing.getId();
                    break;
                }
            }
            // If the wait runs out first, info is still unfinished, so success below stays false.
            long waited = 0;
            WorkInfo info = workManager.getWorkInfoById(id).get();
            while (info != null && !info.getState().isFinished() && waited < MAX_WAIT_MS) {
                Thread.sleep(POLL_MS);
                waited += POLL_MS;
                info = workManager.getWorkInfoById(id).get();
            }
            success = info != null && info.getState() == WorkInfo.State.SUCCEEDED;
        } catch (ExecutionException | IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; success stays false and the broadcast below is still
            // sent.
            Thread.currentThread().interrupt();
        }
        // Sent on every path, failed or not, so the listener always learns this step ended.
        Intent localIntent = new Intent(DianaryServicesController.SCHEDULE_SERVICE_FINISHED);
        localIntent.putExtra(DianaryServicesController.OLD_MARKERS_SERVICE_FINISHED, true);
        localIntent.putExtra("SERVICE_FINISHED_SUCCESS", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RUNNING = false;
    }
}
