/*
 * Serves both click actions of the old-marker edit screen through one listener class:
 * switchingField 0 opens the remove-marker dialog and every other value starts adding a photo,
 * each called with the stored activity and the clicked view.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

public final class EditMarcadorAntiguoClickListener implements View.OnClickListener {
    public final int switchingField;
    public final EditMarcadorAntiguoActivity activity;

    public EditMarcadorAntiguoClickListener(EditMarcadorAntiguoActivity activity, int switchingField) {
        this.switchingField = switchingField;
        this.activity = activity;
    }

    // Forwards the click to the action selected by switchingField
    @Override
    public final void onClick(View view) {
        switch (this.switchingField) {
            case 0:
                EditMarcadorAntiguoActivity.showRemoveMarkerDialog(this.activity, view);
                return;
            default:
                EditMarcadorAntiguoActivity.onAddPhotoClick(this.activity, view);
                return;
        }
    }
}
