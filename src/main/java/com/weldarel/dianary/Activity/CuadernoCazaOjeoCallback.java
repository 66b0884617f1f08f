/*
 * Completes the hunting notebook download that CuadernoCazaClickListener starts for tipo 6 events.
 * Its steps match those for tipo 7. Failure closes the progress dialog, shows the notebook error
 * toast and records the exception in Crashlytics. Success closes the dialog, sets the event's
 * caceriaId on the FileMobile, saves it and shows the notebook.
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

class CuadernoCazaOjeoCallback implements FicheroDocumentacionCallback {

    public final CuadernoCazaClickListener owner;
    public final ProgressDialog progressDialog;

    public CuadernoCazaOjeoCallback(CuadernoCazaClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // The activity-finishing check means a reply that arrives after the screen has closed does
        // not try to dismiss the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!owner.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        Toasty.error(DetalleEventoPasadoActivity.getContext(owner.activity), R.string.toast_error_descargando_cuaderno_caza, Toast.LENGTH_SHORT).show();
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
        // No helper means the downloaded file is dropped and not displayed.
        if (fileMobileDbHelper != null) {
            // Setting caceriaId before saving lets the click listener's local lookup find this
            // file next time, so the download is not repeated.
            fileMobile.setCuadernoCazaId(DetalleEventoPasadoActivity.getDetalleEventoPasado(owner.activity).getCaceriaId());
            fileMobileDbHelper.saveFileMobile(DetalleEventoPasadoActivity.getContext(owner.activity), fileMobile);
            DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(DetalleEventoPasadoActivity.getContext(owner.activity), DetalleEventoPasadoActivity.getDetalleEventoPasado(owner.activity).getCaceriaId());
        }
    }
}
