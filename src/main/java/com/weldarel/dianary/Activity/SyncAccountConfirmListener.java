/*
 * Runs when the user accepts the sync dialog. It closes the dialog, reads the hunter profile,
 * builds a horizontal progress dialog stored on the activity, and enqueues SyncAccountWorker as
 * unique work named SYNC_ACCOUNT_WORKER. Progress and the outcome arrive through
 * SyncAccountWorkObserver, which watches the work's LiveData with the activity as lifecycle owner
 * and updates the same progress dialog through getProgressDialog. If the work manager, the request
 * or the LiveData is null, the progress dialog is cancelled so it does not stay open with nothing
 * to close it.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.workers.SyncAccountWorker;
import com.weldarel.dianary.R;

/**
 * SyncAccountConfirmListener - Confirmar sincronizar cuenta.
 */
class SyncAccountConfirmListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;
    /**
     * Gives access to the account activity, its data manager, its progress dialog slot and its
     * finishing state.
     */
    public final SyncAccountClickListener syncListener;
    /**
     * The same activity, held as a Context for the progress dialog, resources and WorkManager.
     */
    public final Context context;

    public SyncAccountConfirmListener(SyncAccountClickListener parent, CustomAlertDialog dialog, CuentaActivity activity) {
        this.syncListener = parent;
        this.alertDialog = dialog;
        this.context = activity;
    }

    @Override
    public void performClick(View view) {
        // Close alert:
        if (alertDialog != null && alertDialog.isShowing() && !syncListener.activity.isFinishing()) {
            alertDialog.dismiss();
        }

        // Load cuenta:
        syncListener.activity.getDataManager(syncListener.activity).recuperarPerfilCazador(context);

        // Montamos dialog avance:
        syncListener.activity.setProgressDialog(syncListener.activity, new ProgressDialog(context));
        // The dialog is stored on the activity first, so every call here and the observer later
        // act on this one instance.
        syncListener.activity.getProgressDialog(syncListener.activity).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        syncListener.activity.getProgressDialog(syncListener.activity).setMessage(context.getResources().getString(R.string.dialog_sincronizando_esperar_general));
        // Determinate, with the maximum set below to 100, so the worker's PROGRESS value maps
        // straight onto the bar; for example, 40 fills 40 of 100.
        syncListener.activity.getProgressDialog(syncListener.activity).setIndeterminate(false);
        syncListener.activity.getProgressDialog(syncListener.activity).setCancelable(false);
        // Neither back nor a tap outside closes it; only the observer or the null branches below
        // cancel it.
        syncListener.activity.getProgressDialog(syncListener.activity).setCanceledOnTouchOutside(false);
        syncListener.activity.getProgressDialog(syncListener.activity).setMax(100);
        if (!syncListener.activity.isFinishing()) {
            // As with the confirmation dialog, it is shown only while the activity is not
            // finishing.
            syncListener.activity.getProgressDialog(syncListener.activity).show();
        }

        // Lanzamos worker sync:
        WorkManager workManager = WorkManager.getInstance(context);
        if (workManager != null) {
            OneTimeWorkRequest workRequest = SyncAccountWorker.getOneTimeWorkRequest(syncListener.activity, true);
            if (workRequest != null) {
                // REPLACE cancels any pending or running work with the same name and starts this
                // request, so only one account sync runs at a time; the replaced run ends as
                // CANCELLED.
                workManager.beginUniqueWork("SYNC_ACCOUNT_WORKER", ExistingWorkPolicy.REPLACE, workRequest).enqueue();

                // Observamos el avance:
                LiveData<WorkInfo> liveData = workManager.getWorkInfoByIdLiveData(workRequest.getId());
                if (liveData != null) {
                    // With the activity as lifecycle owner, updates stop once the activity is
                    // destroyed; the observer receives the LiveData so it can unregister itself
                    // when the work reaches an end state.
                    liveData.observe(syncListener.activity, new SyncAccountWorkObserver(this, liveData));
                } else {
                    // Without a LiveData no state change would arrive, so the non-cancelable
                    // dialog is closed here.
                    if (syncListener.activity.getProgressDialog(syncListener.activity) != null && syncListener.activity.getProgressDialog(syncListener.activity).isShowing()) {
                        syncListener.activity.getProgressDialog(syncListener.activity).cancel();
                    }
                }
            } else {
                // No request was built, so there is no work to wait for and the dialog is closed.
                if (syncListener.activity.getProgressDialog(syncListener.activity) != null && syncListener.activity.getProgressDialog(syncListener.activity).isShowing()) {
                    syncListener.activity.getProgressDialog(syncListener.activity).cancel();
                }
            }
        } else {
            // Same cleanup when no WorkManager instance is available.
            if (syncListener.activity.getProgressDialog(syncListener.activity) != null && syncListener.activity.getProgressDialog(syncListener.activity).isShowing()) {
                syncListener.activity.getProgressDialog(syncListener.activity).cancel();
            }
        }
    }

}
