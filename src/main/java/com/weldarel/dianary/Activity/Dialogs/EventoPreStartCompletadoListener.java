/*
 * Implements the pre-start executor callback with an empty completion handler, so the reported
 * result is received and ignored.
 */
package com.weldarel.dianary.Activity.Dialogs;

import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;

class EventoPreStartCompletadoListener implements EventoPreStartExecutorInterface {
    public EventoPreStartCompletadoListener() {
    }

    @Override
    public void onEventoPreStartExecutorInterfaceCompleted(boolean resultadoOK) {

    }
}
