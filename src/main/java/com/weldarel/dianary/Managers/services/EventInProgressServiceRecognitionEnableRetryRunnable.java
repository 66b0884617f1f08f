/*
 * Retries enabling activity recognition with the next attempt number while the stored attempt is
 * below 5; a listener holding attempt 4 triggers attempt 5, and one holding 5 makes no further
 * call.
 */
package com.weldarel.dianary.Managers.services;

class EventInProgressServiceRecognitionEnableRetryRunnable implements Runnable {
    public final EventInProgressServiceRecognitionEnableFailureListener listener;

    public EventInProgressServiceRecognitionEnableRetryRunnable(EventInProgressServiceRecognitionEnableFailureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.attempt < 5) {
            EventInProgressService.enableActivityRecognition(this.listener.finalService, this.listener.attempt + 1);
        }
    }
}
