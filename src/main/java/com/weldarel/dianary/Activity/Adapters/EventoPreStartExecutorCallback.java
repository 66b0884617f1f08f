/*
 * Implements EventoPreStartExecutorInterface with an empty completion method; the insertado result
 * is received and ignored.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;

class EventoPreStartExecutorCallback implements EventoPreStartExecutorInterface {

    public EventoPreStartExecutorCallback() {
    }

    @Override
    public void onEventoPreStartExecutorInterfaceCompleted(boolean insertado) {
    }
}
