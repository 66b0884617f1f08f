package com.weldarel.dianary.Managers.services;

import android.os.Handler;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Clears the pending request and schedules a retry after one second; the attempt count is carried
 * to the retry.
 */
class EventInProgressService$13 implements OnFailureListener {
    public final int val$attempt;
    public final EventInProgressService val$finalService;

    public EventInProgressService$13(EventInProgressService eventInProgressService, int i) {
        this.val$finalService = eventInProgressService;
        this.val$attempt = i;
    }

    @Override
    public void onFailure(Exception e) {
        EventInProgressService.clearActivityRecognitionWaitingRequest();

        // The Handler binds to the calling thread's looper, so the retry runs on the thread that
        // received the failure.
        new Handler().postDelayed(new EventInProgressService$13$1(this), 1000L);
    }
}
