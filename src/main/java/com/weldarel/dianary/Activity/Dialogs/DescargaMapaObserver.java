/*
 * Watches the WorkInfo of the manual tile-download work that DescargarMapaClickListener enqueues
 * and mirrors it on a horizontal progress dialog. While the work is RUNNING it copies PROGRESS and
 * MAX_PROGRESS from the progress data into the dialog. On SUCCEEDED it unregisters itself, tells
 * CotosActivity to update the coto and shows a success toast. On FAILED or CANCELLED it
 * unregisters and shows an error toast. Both terminal outcomes cancel the dialog, and the success
 * path requires the host context to be a CotosActivity for its cast.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import javax.annotation.Nullable;

class DescargaMapaObserver implements Observer<WorkInfo> {
    private final DescargarMapaClickListener clickListener;
    /**
     * Kept so the observer can remove itself from the same LiveData it is registered on once the
     * work ends.
     */
    private final LiveData workInfoLiveData;
    private final ProgressDialog progressDialog;
    DescargaMapaObserver(DescargarMapaClickListener descargarMapaClickListener, ProgressDialog progressDialog, LiveData workInfoLiveData) {
        this.clickListener = descargarMapaClickListener;
        this.progressDialog = progressDialog;
        this.workInfoLiveData = workInfoLiveData;
    }

    @Override
    public void onChanged(@Nullable WorkInfo info) {
        if (info != null) {
            switch (info.getState()) {
                case RUNNING:
                    Data progress = info.getProgress();
                    if (progress != null) {
                        // Missing keys read as 0. For example, PROGRESS 37 with MAX_PROGRESS 120
                        // puts the bar at 37 of 120.
                        int progressValue = progress.getInt("PROGRESS", 0);
                        int maxProgress = progress.getInt("MAX_PROGRESS", 0);
                        if(this.progressDialog != null) {
                            this.progressDialog.setMax(maxProgress);
                            this.progressDialog.setProgress(progressValue);
                        }
                    }
                    break;
                case SUCCEEDED:
                    // The observer is removed as soon as a terminal state arrives, so no further
                    // WorkInfo updates reach it.
                    this.workInfoLiveData.removeObserver(DescargaMapaObserver.this);
                    ((CotosActivity) this.clickListener.listener.owner.getHostContext()).updateCotoOnDownloadOfflineMap(this.clickListener.listener.owner.getCoto().getCotoId());
                    Toasty.success(this.clickListener.listener.owner.getHostContext(), R.string.ok_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                    if(this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.cancel();
                    }
                    break;
                case FAILED:
                case CANCELLED:
                    this.workInfoLiveData.removeObserver(DescargaMapaObserver.this);
                    Toasty.error(this.clickListener.listener.owner.getHostContext(), R.string.error_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                    if(this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.cancel();
                    }
                    break;
                // ENQUEUED, BLOCKED and any other state leave the dialog as it is.
                default:
                    break;
            }
        }
    }
}
