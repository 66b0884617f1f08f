/*
 * Implements the marker-save completion callback with empty bodies, so the reported success flag
 * is discarded.
 */
package com.weldarel.dianary.Activity.Dialogs;

import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;

class UltimoCotoSaveMarcadoresCallback implements SaveMarcadoresOnDBExecutorInterface {
        public UltimoCotoSaveMarcadoresCallback() {
        }
    
        @Override
        public void onSaveMarcadoresOnDBExecutorCompleted(boolean success) {
        }
    }
