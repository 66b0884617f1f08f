/*
 * Success listener that marks activity recognition as enabled on EventInProgressService and then
 * clears its waiting-request state.
 */
package com.weldarel.dianary.Managers.services;

import com.google.android.gms.tasks.OnSuccessListener;

class EventInProgressServiceRecognitionEnabledListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void aVoid) {
        EventInProgressService.setActivityRecognitionEnabled(true);
        EventInProgressService.clearActivityRecognitionWaitingRequest();
    }

    public EventInProgressServiceRecognitionEnabledListener() {
    }
}
