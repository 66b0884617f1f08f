package com.weldarel.dianary.Managers.services;

/**
 * Retries disabling activity recognition with the next attempt number; attempts from 5 onward are
 * not retried.
 */
class EventInProgressService$15$1 implements Runnable {
    public final EventInProgressService$15 val$listener;

    public EventInProgressService$15$1(EventInProgressService$15 listener) {
        this.val$listener = listener;
    }

    @Override
    public void run() {
        if (this.val$listener.val$attempt < 5) {
            EventInProgressService.disableActivityRecognition(this.val$listener.val$finalService, this.val$listener.val$attempt + 1);
        }
    }
}
