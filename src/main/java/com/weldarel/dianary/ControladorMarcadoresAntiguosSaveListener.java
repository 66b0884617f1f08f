/*
 * Completion listener passed to the old-marker save executor; it receives the success flag and
 * performs no action on either outcome.
 */
package com.weldarel.dianary;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

class ControladorMarcadoresAntiguosSaveListener implements SaveMarcadoresOnDBExecutorInterface {
    public ControladorMarcadoresAntiguosSaveListener() {
    }

    @Override
    public void onSaveMarcadoresOnDBExecutorCompleted(boolean isSuccess) {
    }
}
