/*
 * Callback fired by the welcome dialog once its acceptance flow finishes.
 */
package com.weldarel.dianary.Activity.Dialogs;

public interface BienvenidaDialogInterface {
    void onBienvenidaDialogInterfaceFinished();
}
