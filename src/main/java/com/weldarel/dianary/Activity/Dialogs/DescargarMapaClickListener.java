/*
 * Click handler for the map-download option. It closes the alert dialog, checks subscription
 * permission, then builds a non-cancelable horizontal progress dialog and enqueues a one-time
 * ManualDownloadTilesWorker for the current coto as unique work. A DescargaMapaObserver is
 * registered on that work's WorkInfo, scoped to the host CotosActivity, and it drives and finally
 * cancels the dialog. If WorkManager, the request or the LiveData is null, the dialog is cancelled
 * instead. The coto, profile and context come from listener.owner, and listener is public so the
 * observer can reach them.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.workers.ManualDownloadTilesWorker;
import com.weldarel.dianary.R;

class DescargarMapaClickListener extends CustomSafeClickListener {
    private final CustomAlertDialog alertDialog;
    public final DescargarMapaListener listener;

    public DescargarMapaClickListener(DescargarMapaListener descargarMapaListener, CustomAlertDialog alertDialog) {
        this.listener = descargarMapaListener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(this.listener.owner.getHostContext(), this.listener.owner.getPerfilCazador(), true)) {
            final ProgressDialog progressDialog = new ProgressDialog(this.listener.owner.getHostContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(this.listener.owner.getHostContext().getResources().getString(R.string.dialog_descargando_esperar_mapa));
            progressDialog.setIndeterminate(false);
            // Back and outside touches cannot close it, so only the observer or the null-result
            // branches below do.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The max stays 1 until the first RUNNING update replaces it with MAX_PROGRESS.
            progressDialog.setMax(1);
            Activity activity = null;
            if (this.listener.owner.getHostContext() instanceof Activity) {
                activity = (Activity) this.listener.owner.getHostContext();
            }
            // When the host context is not an Activity, nothing is shown or enqueued. When the
            // activity is finishing, the dialog is not shown but the work is still enqueued.
            if (activity != null) {
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
                WorkManager workManager = WorkManager.getInstance(this.listener.owner.getHostContext());
                if (workManager != null) {
                    OneTimeWorkRequest work = ManualDownloadTilesWorker.getOneTimeWorkRequest(this.listener.owner.getHostContext(), this.listener.owner.getCoto().getCotoId(), 0L);
                    if (work != null) {
                        // The fixed unique name with REPLACE means a second download request
                        // cancels any earlier unfinished work under that name and starts the new
                        // one.
                        workManager.beginUniqueWork("MANUAL_DOWNLOAD_TILES_WORKER", ExistingWorkPolicy.REPLACE, work).enqueue();
                        final LiveData<WorkInfo> workInfoLiveData = workManager.getWorkInfoByIdLiveData(work.getId());
                        if (workInfoLiveData != null) {
                            // The cast assumes the host is a CotosActivity. Using it as the
                            // lifecycle owner ties delivery of updates to that activity's
                            // lifecycle.
                            workInfoLiveData.observe((CotosActivity) activity, new DescargaMapaObserver(this, progressDialog, workInfoLiveData));
                        } else if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } else if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } else if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        }
    }
}
