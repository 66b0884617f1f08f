/*
 * Failure listener for turning activity recognition on: it clears the service's waiting-request
 * state and, one second later, runs a retry that carries this listener's attempt number and
 * service.
 */
package com.weldarel.dianary.Managers.services;

import android.os.Handler;

import com.google.android.gms.tasks.OnFailureListener;

class EventInProgressServiceRecognitionEnableFailureListener implements OnFailureListener {
    public final int attempt;
    public final EventInProgressService finalService;

    public EventInProgressServiceRecognitionEnableFailureListener(EventInProgressService eventInProgressService, int attempt) {
        this.finalService = eventInProgressService;
        this.attempt = attempt;
    }

    @Override
    public void onFailure(Exception e) {
        EventInProgressService.clearActivityRecognitionWaitingRequest();

        // The no-argument Handler uses the calling thread's looper, so the retry runs on the
        // thread that delivered the failure.
        new Handler().postDelayed(new EventInProgressServiceRecognitionEnableRetryRunnable(this), 1000L);
    }
}
