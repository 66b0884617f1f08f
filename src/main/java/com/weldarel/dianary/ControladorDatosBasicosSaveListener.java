/*
 * Completion listener for a SaveMarcadoresOnDBExecutor run; it receives the success flag and takes
 * no action on it.
 */
package com.weldarel.dianary;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

class ControladorDatosBasicosSaveListener implements SaveMarcadoresOnDBExecutorInterface {
    public ControladorDatosBasicosSaveListener() {
    }

    @Override
    public void onSaveMarcadoresOnDBExecutorCompleted(boolean isSuccess) {
    }
}
