package com.weldarel.dianary.Activity.Dialogs;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

/**
 * No-op completion listener. Whether the marker save succeeded is ignored by this caller.
 */
class SaveMarcadoresDbCallback implements SaveMarcadoresOnDBExecutorInterface {
    SaveMarcadoresDbCallback() {
    }

    @Override
    public void onSaveMarcadoresOnDBExecutorCompleted(boolean ok) {
        // The save result is not used here
    }
}
