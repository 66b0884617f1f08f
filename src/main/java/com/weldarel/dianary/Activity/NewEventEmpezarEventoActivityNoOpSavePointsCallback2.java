package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

/**
 * Ignores the saved-points completion result.
 */
class NewEventEmpezarEventoActivity$33 implements SavePointsOnDBExecutorInterface
{

    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean eventoGuardado) {
    }

    public NewEventEmpezarEventoActivity$33() {
    }
}
