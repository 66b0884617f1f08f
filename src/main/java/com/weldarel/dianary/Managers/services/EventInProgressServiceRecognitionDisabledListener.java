/*
 * Success listener that marks activity recognition as disabled on EventInProgressService and then
 * clears its waiting-request state.
 */
package com.weldarel.dianary.Managers.services;

import com.google.android.gms.tasks.OnSuccessListener;

class EventInProgressServiceRecognitionDisabledListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void aVoid) {
        EventInProgressService.setActivityRecognitionEnabled(false);
        EventInProgressService.clearActivityRecognitionWaitingRequest();
    }

    public EventInProgressServiceRecognitionDisabledListener() {
    }
}
