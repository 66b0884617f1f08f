/*
 * Shows a confirmation for downloading a coto's offline map tiles and, once accepted, runs the
 * download as unique WorkManager work and mirrors its state in the same dialog. The ids travel in
 * the fragment arguments set by newInstance, so they survive re-creation. The context used for
 * toasts can be set from outside or falls back to the fragment's own. After accept, the buttons
 * and back-cancel are disabled, so the dialog closes only when the work succeeds, fails or is
 * cancelled, or when no request could be built.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.ManualDownloadTilesWorker;
import com.weldarel.dianary.R;

/**
 * Downloads the offline map tiles of an event's coto (and mancha) with ManualDownloadTilesWorker,
 * showing its progress. The caller checks the plan first; the worker keeps the monthly tile quota.
 */
public class DescargarMapsOfflineDialog extends DialogFragment {

    private static final String COTO_ID = "cotoId";
    private static final String MANCHA_ID = "manchaId";

    private Context context;

    public static DescargarMapsOfflineDialog newInstance(long cotoId, long manchaId) {
        DescargarMapsOfflineDialog dialog = new DescargarMapsOfflineDialog();
        Bundle args = new Bundle();
        args.putLong(COTO_ID, cotoId);
        args.putLong(MANCHA_ID, manchaId);
        dialog.setArguments(args);
        return dialog;
    }

    /** The host whose context shows the toasts; the activity is the same host. */
    public void setFragment(Context context, Activity activity) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the attached context when setFragment was never called; the worker
        // request, WorkManager and every toast use this field.
        if (context == null) context = requireContext();
        View view = inflater.inflate(R.layout.dialog_descargar_maps_offline, container, false);
        final long cotoId = requireArguments().getLong(COTO_ID);
        final long manchaId = requireArguments().getLong(MANCHA_ID);
        final TextView texto = view.findViewById(R.id.txt_descargar_mapa_offline);
        final ProgressBar progressBar = view.findViewById(R.id.progress_descargar_mapa_offline);
        final Button aceptar = view.findViewById(R.id.btn_descargar_mapa_offline_aceptar);
        final Button cancelar = view.findViewById(R.id.btn_descargar_mapa_offline_cancelar);
        texto.setText(R.string.dialog_coto_descarga_offline_mensaje);
        // The bar stays hidden until a download is actually enqueued.
        progressBar.setVisibility(View.GONE);

        cancelar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        aceptar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                OneTimeWorkRequest work = ManualDownloadTilesWorker.getOneTimeWorkRequest(context, cotoId, manchaId);
                // When the worker gives back no request, the dialog shows an error toast and
                // closes, and nothing is enqueued.
                if (work == null) {
                    Toasty.error(context, R.string.error_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                    dismissAllowingStateLoss();
                    return;
                }
                aceptar.setEnabled(false);
                cancelar.setEnabled(false);
                // Disabling both buttons and back-cancel keeps the user from closing the dialog
                // while the observer below still updates it.
                setCancelable(false);
                texto.setText(R.string.dialog_descargando_esperar_mapa);
                progressBar.setVisibility(View.VISIBLE);
                WorkManager workManager = WorkManager.getInstance(context);
                // A new download replaces any earlier one still queued or running.
                workManager.beginUniqueWork("MANUAL_DOWNLOAD_TILES_WORKER", ExistingWorkPolicy.REPLACE, work).enqueue();
                // Observed with this fragment as the lifecycle owner, so updates stop once the
                // dialog is destroyed; ENQUEUED, BLOCKED and any other states change nothing.
                workManager.getWorkInfoByIdLiveData(work.getId()).observe(DescargarMapsOfflineDialog.this, info -> {
                    if (info == null) return;
                    if (info.getState() == WorkInfo.State.RUNNING) {
                        Data progress = info.getProgress();
                        progressBar.setIndeterminate(false);
                        // The maximum is clamped to at least 1 so a worker that has not yet
                        // published MAX_PROGRESS, read as 0, still gives a valid bar. For example,
                        // 0 of max 0 shows as 0 of 1, and 37 of 120 fills about 31%.
                        progressBar.setMax(Math.max(progress.getInt(ManualDownloadTilesWorker.MAX_PROGRESS, 0), 1));
                        progressBar.setProgress(progress.getInt(ManualDownloadTilesWorker.PROGRESS, 0));
                    } else if (info.getState() == WorkInfo.State.SUCCEEDED) {
                        Toasty.success(context, R.string.ok_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                        dismissAllowingStateLoss();
                    } else if (info.getState() == WorkInfo.State.FAILED || info.getState() == WorkInfo.State.CANCELLED) {
                        Toasty.error(context, R.string.error_offline_map_downloaded_toast, Toast.LENGTH_LONG).show();
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return view;
    }
}
