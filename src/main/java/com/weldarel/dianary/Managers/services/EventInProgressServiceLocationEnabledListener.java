/*
 * Success listener that marks location updates as enabled on EventInProgressService and then
 * clears its waiting-request state.
 */
package com.weldarel.dianary.Managers.services;

import com.google.android.gms.tasks.OnSuccessListener;

class EventInProgressServiceLocationEnabledListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void aVoid) {
        EventInProgressService.setLocationUpdateEnabled(true);
        EventInProgressService.clearLocationUpdateWaitingRequest();
    }

    public EventInProgressServiceLocationEnabledListener() {
    }
}
