/*
 * Executor completion callback that ignores the success flag, so both outcomes are discarded.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;

class EventoPreStartListener implements EventoPreStartExecutorInterface {

    @Override
    public void onEventoPreStartExecutorInterfaceCompleted(boolean success) {
    }

}
