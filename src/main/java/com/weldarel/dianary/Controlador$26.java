package com.weldarel.dianary;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

/**
 * Completion listener that ignores the save result, whether it succeeded or failed.
 */
class Controlador$26 implements SaveMarcadoresOnDBExecutorInterface {
    public Controlador$26() {
    }

    @Override
    public void onSaveMarcadoresOnDBExecutorCompleted(boolean isSuccess) {
    }
}
