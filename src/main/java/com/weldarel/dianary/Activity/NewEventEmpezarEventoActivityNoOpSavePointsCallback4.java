package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;

/**
 * Ignores the saved-points completion result.
 */
class NewEventEmpezarEventoActivityNoOpSavePointsCallback4 implements SavePointsOnDBExecutorInterface
{
    @Override
    public void onSavePointsOnDBExecutorCompleted(boolean guardoEventoAceptado) {
    }

    public NewEventEmpezarEventoActivityNoOpSavePointsCallback4() {
    }
}
