package com.weldarel.dianary;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

/**
 * Completion listener that ignores the save result of the background marker save.
 */
class Controlador$30$1 implements SaveMarcadoresOnDBExecutorInterface {
    public Controlador$30$1() {
    }

    @Override
    public void onSaveMarcadoresOnDBExecutorCompleted(boolean isSuccess) {
    }
}
