package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import javax.annotation.Nullable;

/**
 * Follows the state of the sync work enqueued by SyncAccountConfirmListener and drives the
 * activity's progress dialog from it. RUNNING copies the worker's PROGRESS value, or 0 when it is
 * absent, into the dialog. SUCCEEDED hides the sync notice, shows the last sync time and shows a
 * success toast; FAILED and CANCELLED show an error toast. Both kinds of end state remove this
 * observer from the LiveData and cancel the dialog, while BLOCKED and ENQUEUED change nothing.
 */
class SyncAccountWorkObserver implements Observer<WorkInfo> {

    public final SyncAccountConfirmListener confirmListener;
    /**
     * Raw LiveData, held only so the observer can remove itself once the work is finished.
     */
    public final LiveData liveData;

    public SyncAccountWorkObserver(SyncAccountConfirmListener parent, LiveData liveData) {
        this.confirmListener = parent;
        this.liveData = liveData;
    }

    /**
     * The unchecked warning comes from calling removeObserver on the raw LiveData field.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(@Nullable WorkInfo workInfo) {
        // A null WorkInfo is ignored and leaves the dialog as it is.
        if (workInfo != null) {
            switch (workInfo.getState()) {

                case BLOCKED:
                case ENQUEUED:
                    // Estos estados se ignoran.
                    break;

                case RUNNING:
                    // Recuperamos progreso:
                    Data progress = workInfo.getProgress();
                    if (progress != null) {
                        // For example, a worker that reports 75 sets the bar to 75 of 100; if the
                        // key is missing, the bar is set back to 0.
                        int progreso = progress.getInt("PROGRESS", 0);
                        // Actualizamos
                        if (confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity) != null) {
                            // Null-checked because the activity's dialog slot may have been
                            // cleared while the work was running.
                            confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity).setProgress(progreso);
                        }
                    }
                    break;

                case SUCCEEDED:
                    // Limpiamos observer:
                    liveData.removeObserver(this);

                    // Refresh pantalla:
                    confirmListener.syncListener.activity.getAvisoSyncView(confirmListener.syncListener.activity).setVisibility(View.GONE);

                    // Recalculamos la nueva última sincronización:
                    long ultimaSync = confirmListener.syncListener.activity.getDataManager(confirmListener.syncListener.activity).getLastSyncCuenta(confirmListener.syncListener.activity);
                    // A stored value of 0 is replaced by SharedHelpers.currentTimeMillis() before
                    // formatting, so the label is not built from zero.
                    if (ultimaSync == 0) {
                        ultimaSync = com.google.firebase.crashlytics.internal.common.SharedHelpers.currentTimeMillis();
                    }
                    // The label is formatted by GlobalCustomUtil.getDateTimeFormat, with the
                    // activity as context.
                    confirmListener.syncListener.activity.getUltimaSyncTextView(confirmListener.syncListener.activity).setText(GlobalCustomUtil.getDateTimeFormat(confirmListener.syncListener.activity, ultimaSync));

                    // Alert sync realizado:
                    Toasty.success(confirmListener.syncListener.activity, R.string.ok_sync_account_toast, Toast.LENGTH_LONG).show();

                    // Detenemos dialog:
                    if (confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity) != null && confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity).isShowing()) {
                        // The dialog was built as not cancelable by the user, but calling cancel()
                        // from code still closes it.
                        confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity).cancel();
                    }
                    break;

                case FAILED:
                // A run replaced by a new sync through REPLACE also arrives here and shows the
                // error toast.
                case CANCELLED:
                    // Limpiamos observer:
                    liveData.removeObserver(this);

                    // Toast error al sincronizar cuenta:
                    Toasty.error(confirmListener.syncListener.activity, R.string.error_sync_account_toast, Toast.LENGTH_LONG).show();

                    // Detenemos dialog:
                    if (confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity) != null && confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity).isShowing()) {
                        // Closes the dialog for both failure states, just as on success.
                        confirmListener.syncListener.activity.getProgressDialog(confirmListener.syncListener.activity).cancel();
                    }
                    break;
            }
        }
    }

}
