package com.weldarel.dianary.Managers.services;

import android.os.Handler;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Clears the pending disable request and schedules another attempt after one second, carrying the
 * attempt count forward.
 */
class EventInProgressService$15 implements OnFailureListener {
    public final int val$attempt;
    public final EventInProgressService val$finalService;

    public EventInProgressService$15(EventInProgressService eventInProgressService, int i) {
        this.val$finalService = eventInProgressService;
        this.val$attempt = i;
    }

    @Override
    public void onFailure(Exception e) {
        EventInProgressService.clearActivityRecognitionWaitingRequest();

        new Handler().postDelayed(new EventInProgressService$15$1(this), 1000L);
    }
}
