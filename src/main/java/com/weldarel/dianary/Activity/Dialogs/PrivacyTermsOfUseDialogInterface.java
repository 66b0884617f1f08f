/*
 * Callback fired when the consent dialog flow has finished.
 */
package com.weldarel.dianary.Activity.Dialogs;

public interface PrivacyTermsOfUseDialogInterface
    {
    // ------------------------
    // MÉTODOS
    public void onPrivacyTermsOfUseDialogInterfaceFinished();
    }
