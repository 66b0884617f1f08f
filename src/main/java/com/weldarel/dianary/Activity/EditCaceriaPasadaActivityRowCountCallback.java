/*
 * Receives the row-count result from the database executor, which may arrive off the main thread.
 * It wraps the success flag and rows, together with this callback's activity and progress dialog,
 * into an EditCaceriaPasadaActivityUpdateCountersRunnable. That runnable is posted to the UI
 * thread, where views can be updated and the dialog dismissed.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;

import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;

class EditCaceriaPasadaActivityRowCountCallback implements DBHelperNumberRowsExecutorInterface {
    public final EditCaceriaPasadaActivity activity;
    public final ProgressDialog progressDialog;

    public EditCaceriaPasadaActivityRowCountCallback(EditCaceriaPasadaActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDBHelperNumberRowsExecutorCompleted(boolean success, DBHelperNumberRows rows) {
        // The runnable reaches the activity and dialog back through this callback's fields.
        EditCaceriaPasadaActivityUpdateCountersRunnable uiTask = new EditCaceriaPasadaActivityUpdateCountersRunnable(this, success, rows);
        this.activity.runOnUiThread(uiTask);
    }
}
