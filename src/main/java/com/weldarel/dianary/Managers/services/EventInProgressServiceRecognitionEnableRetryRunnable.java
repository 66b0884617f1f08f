package com.weldarel.dianary.Managers.services;

/**
 * Retries enabling activity recognition with the next attempt number; attempts from 5 onward are
 * not retried.
 */
class EventInProgressService$13$1 implements Runnable {
    public final EventInProgressService$13 val$listener;

    public EventInProgressService$13$1(EventInProgressService$13 listener) {
        this.val$listener = listener;
    }

    @Override
    public void run() {
        if (this.val$listener.val$attempt < 5) {
            EventInProgressService.enableActivityRecognition(this.val$listener.val$finalService, this.val$listener.val$attempt + 1);
        }
    }
}
