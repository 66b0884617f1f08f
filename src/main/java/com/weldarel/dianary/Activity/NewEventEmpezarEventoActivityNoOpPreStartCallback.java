package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;

/**
 * Ignores the pre-start completion and its reestablecerVista flag.
 */
class NewEventEmpezarEventoActivity$34 implements EventoPreStartExecutorInterface
{
    @Override
    public void onEventoPreStartExecutorInterfaceCompleted(boolean reestablecerVista) {
    }

    public NewEventEmpezarEventoActivity$34() {
    }
}
