/*
 * Handles the accept button of the offline-map download prompt. After the subscription check
 * passes, it shows a horizontal progress dialog, enqueues a unique tile-download work request for
 * the dialog's mancha, and follows that request's WorkInfo through LiveData. While the work runs,
 * the worker's PROGRESS and MAX_PROGRESS values are copied into the progress dialog. Success tells
 * the host ManchasActivity to update the mancha and shows a success toast; failure or cancellation
 * shows an error toast. Every terminal state closes the progress dialog. The host context, the
 * mancha and the profile are all read from the options dialog held by the parent listener.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.ManchasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.ManualDownloadTilesWorker;
import com.weldarel.dianary.R;

import javax.annotation.Nullable;

class ManchasOpcionesDialogOfflineMapDownloadClickListener extends CustomSafeClickListener {

    /**
     * Gives access to the options dialog whose context, mancha and profile drive the download.
     */
    @NonNull
    final ManchasOpcionesDialogOfflineMapListener parent;

    /**
     * The prompt whose accept button triggers this listener; it is dismissed only if it is
     * non-null and still showing.
     */
    final CustomAlertDialog alertDialog;

    ManchasOpcionesDialogOfflineMapDownloadClickListener(@NonNull ManchasOpcionesDialogOfflineMapListener parent, CustomAlertDialog alertDialog){
        this.parent = parent;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(final View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Passes true to the subscription check, while the options dialog passes false. When the
        // check fails, nothing further happens here.
        if(SuscripcionMobileCustomUtil.hasPermissionVerde(parent.dialog.getHostContext(parent.dialog), parent.dialog.getPerfilCazador(parent.dialog), true)) {
            final ProgressDialog progressDialog = new ProgressDialog(parent.dialog.getHostContext(parent.dialog));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(parent.dialog.getHostContext(parent.dialog).getResources().getString(R.string.dialog_descargando_esperar_mapa));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Starts with a max of 1 until the running worker reports MAX_PROGRESS.
            progressDialog.setMax(1);
            Activity activity = null;
            // A host that is not an Activity returns before anything is shown or enqueued. The
            // observer below needs the activity, cast to ManchasActivity, as its lifecycle owner.
            if(parent.dialog.getHostContext(parent.dialog) instanceof Activity){
                activity = (Activity) parent.dialog.getHostContext(parent.dialog);
            }else{
                return;
            }
            // On a finishing activity the progress dialog is not shown, but the work is still
            // enqueued.
            if(!activity.isFinishing()) {
                progressDialog.show();
            }

            final WorkManager mWorkManager;
            mWorkManager = WorkManager.getInstance(parent.dialog.getHostContext(parent.dialog));
            if(mWorkManager != null) {
                OneTimeWorkRequest uploadWorkRequest = ManualDownloadTilesWorker.getOneTimeWorkRequest(parent.dialog.getHostContext(parent.dialog), 0L, parent.dialog.getMancha(parent.dialog).getManchaId());
                if (uploadWorkRequest != null) {
                    // REPLACE under the fixed unique name means a new tap cancels any download
                    // under that name that is still queued or running, and starts this one
                    // instead.
                    mWorkManager.beginUniqueWork("MANUAL_DOWNLOAD_TILES_WORKER", ExistingWorkPolicy.REPLACE, uploadWorkRequest).enqueue();
                    // Observed by this request's id, so only its own state changes drive the
                    // dialog and the toasts.
                    final LiveData<WorkInfo> workInfoLive = mWorkManager.getWorkInfoByIdLiveData(uploadWorkRequest.getId());

                    if(workInfoLive != null) {
                        // Bound to the activity's lifecycle, so updates stop once it is destroyed.
                        workInfoLive.observe((ManchasActivity) activity, new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(@Nullable WorkInfo workInfo) {
                                if (workInfo != null) {
                                    switch (workInfo.getState()) {
                                        case ENQUEUED:
                                            break;
                                        case RUNNING:
                                            WorkInfo finalWorkInfo = workInfo;
                                            Data progress = finalWorkInfo.getProgress();
                                            if (progress != null) {
                                                // Both values default to 0 when missing. For
                                                // example, PROGRESS 12 with MAX_PROGRESS 40 shows 12
                                                // of 40.
                                                int value = progress.getInt("PROGRESS", 0);
                                                int maxValue = progress.getInt("MAX_PROGRESS", 0);
                                                if(progressDialog != null) {
                                                    progressDialog.setMax(maxValue);
                                                    progressDialog.setProgress(value);
                                                }
                                            }
                                            break;
                                        case SUCCEEDED:
                                            // Each terminal state removes this observer first, so
                                            // a later emission cannot repeat the toast or the host
                                            // update.
                                            workInfoLive.removeObserver(this);
                                            ((ManchasActivity) parent.dialog.getHostContext(parent.dialog)).updateManchaOnDownloadOfflineMap(parent.dialog.getMancha(parent.dialog).getManchaId());
                                            Toasty.success(parent.dialog.getHostContext(parent.dialog), R.string.ok_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                                            if(progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.cancel();
                                            }
                                            break;
                                        // FAILED and CANCELLED are handled the same way: same
                                        // error toast, progress dialog closed.
                                        case FAILED:
                                            workInfoLive.removeObserver(this);
                                            Toasty.error(parent.dialog.getHostContext(parent.dialog), R.string.error_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                                            if(progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.cancel();
                                            }
                                            break;
                                        case CANCELLED:
                                            workInfoLive.removeObserver(this);
                                            Toasty.error(parent.dialog.getHostContext(parent.dialog), R.string.error_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                                            if(progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.cancel();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                    }else{
                        // When the WorkManager, the request or the LiveData is missing, the
                        // progress dialog is cancelled, since no observer exists to close it
                        // later.
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                } else {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            } else {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

        }
    }
}
