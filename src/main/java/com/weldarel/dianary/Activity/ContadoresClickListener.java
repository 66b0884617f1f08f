/*
 * Routes clicks from the counter screen's buttons to one of twelve static actions on
 * ContadoresActivity, chosen by the int fixed at construction. Each listener holds the activity it
 * acts on and passes it along with the clicked view. Indices 0 to 10 cover reset, save and the
 * subtract/add pairs for tiros and the four compass counters. Any other index, including
 * negatives, adds to the south counter.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

public final class ContadoresClickListener implements View.OnClickListener {
    /**
     * Fixed per listener; 11 and every value not listed in the cases fall through to addSur.
     */
    public final int switchingField;
    public final ContadoresActivity activity;

    public ContadoresClickListener(ContadoresActivity activity, int switchingField) {
        this.switchingField = switchingField;
        this.activity = activity;
    }

    // Forwards the click to the counter action selected by switchingField
    @Override
    public final void onClick(View view) {
        switch (this.switchingField) {
            case 0:
                ContadoresActivity.subtractTiros(this.activity, view);
                return;
            case 1:
                ContadoresActivity.resetCounters(this.activity, view);
                return;
            case 2:
                ContadoresActivity.saveAndFinish(this.activity, view);
                return;
            case 3:
                ContadoresActivity.addTiros(this.activity, view);
                return;
            case 4:
                ContadoresActivity.subtractNorte(this.activity, view);
                return;
            case 5:
                ContadoresActivity.addNorte(this.activity, view);
                return;
            case 6:
                ContadoresActivity.subtractOeste(this.activity, view);
                return;
            case 7:
                ContadoresActivity.addOeste(this.activity, view);
                return;
            case 8:
                ContadoresActivity.subtractEste(this.activity, view);
                return;
            case 9:
                ContadoresActivity.addEste(this.activity, view);
                return;
            case 10:
                ContadoresActivity.subtractSur(this.activity, view);
                return;
            default:
                ContadoresActivity.addSur(this.activity, view);
        }
    }
}
