/*
 * Completes the observation notebook download that ObservacionClickListener starts. On error it
 * closes the progress dialog, shows the observation error toast and records the exception in
 * Crashlytics. On success it closes the dialog, sets the event's observacionId on the received
 * FileMobile, saves it and opens the observation notebook.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ObservacionDownloadCallback implements FicheroDocumentacionCallback {

    public final ObservacionClickListener owner;
    public final ProgressDialog progressDialog;

    public ObservacionDownloadCallback(ObservacionClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // The dialog is closed first on both paths, and this is skipped only when it is null, not
        // showing, or its activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!owner.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        Toasty.error(DetalleEventoPasadoActivity.getContext(owner.activity), R.string.toast_error_descargando_cuaderno_observacion, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!owner.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(DetalleEventoPasadoActivity.getContext(owner.activity));
        // Without a helper the file is dropped and not shown, although the dialog is already
        // closed.
        if (fileMobileDbHelper != null) {
            // The observation id is set before saving so the stored row is tied to this event's
            // observation.
            fileMobile.setCuadernoObservacionId(DetalleEventoPasadoActivity.getDetalleEventoPasado(owner.activity).getObservacionId());
            fileMobileDbHelper.saveFileMobile(DetalleEventoPasadoActivity.getContext(owner.activity), fileMobile);
            DetalleEventoPasadoCustomUtil.mostrarCuadernoObservacion(DetalleEventoPasadoActivity.getContext(owner.activity), DetalleEventoPasadoActivity.getDetalleEventoPasado(owner.activity).getObservacionId());
        }
    }
}
