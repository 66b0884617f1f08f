package com.weldarel.dianary.Activity;

/**
 * Runs on a background thread and hands runActionsOnCreate back to the UI thread, because that
 * method touches views.
 */
class EditCaceriaPasadaActivity$1 implements Runnable {
    public final EditCaceriaPasadaActivity activity;

    public EditCaceriaPasadaActivity$1(EditCaceriaPasadaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Runnable uiTask = new Runnable() {
            @Override
            public void run() {
                EditCaceriaPasadaActivity.runActionsOnCreate(EditCaceriaPasadaActivity$1.this.activity);
            }
        };
        this.activity.runOnUiThread(uiTask);
    }
}
