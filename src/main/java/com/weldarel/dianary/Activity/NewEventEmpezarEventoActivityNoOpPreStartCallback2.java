package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;

/**
 * Ignores the pre-start completion and its reestablecerVista flag.
 */
class NewEventEmpezarEventoActivityNoOpPreStartCallback2 implements EventoPreStartExecutorInterface
{
    @Override
    public void onEventoPreStartExecutorInterfaceCompleted(boolean reestablecerVista) {
    }

    public NewEventEmpezarEventoActivityNoOpPreStartCallback2() {
    }
}
