/*
 * Hands runActionsOnCreate off to the activity's UI thread, whichever thread runs this Runnable.
 * runOnUiThread runs the task immediately if already on that thread, otherwise it is queued.
 */
package com.weldarel.dianary.Activity;

class EditCaceriaPasadaActivityOnCreateActionsRunnable implements Runnable {
    public final EditCaceriaPasadaActivity activity;

    public EditCaceriaPasadaActivityOnCreateActionsRunnable(EditCaceriaPasadaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Runnable uiTask = new Runnable() {
            @Override
            public void run() {
                EditCaceriaPasadaActivity.runActionsOnCreate(EditCaceriaPasadaActivityOnCreateActionsRunnable.this.activity);
            }
        };
        this.activity.runOnUiThread(uiTask);
    }
}
