/*
 * Receives the result of downloading a hunting ground's plan, a download started by
 * CotosPlanCinegeticoClickListener. On success it closes the loading dialog if it is still
 * showing, tags the received file with the coto's plan id, stores it through FileMobileDbHelper
 * and opens it through the options dialog. On error it closes the loading dialog and shows an
 * error toast.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosPlanCinegeticoCallback implements FicheroDocumentacionCallback {
    public final CotosPlanCinegeticoClickListener clickListener;
    public final ProgressDialog progressDialog;

    public CotosPlanCinegeticoCallback(CotosPlanCinegeticoClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFicheroDocumentacionRecibido(final FileMobile fileRecibido) {
        // A null dialog, or one no longer showing, is left alone.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        FileMobileDbHelper fmDbHelper = FileMobileDbHelper.getInstance(CotosOpcionesDialog.getHostContext(this.clickListener.dialog));
        // With no helper instance the file is neither stored nor opened.
        if (fmDbHelper != null) {
            // Set before saving so the stored record carries the plan id, the id the click
            // listener passes to getFileMobileByDocumentoId when it looks for a local copy before
            // downloading.
            fileRecibido.setDocumentoId(CotosOpcionesDialog.getCoto(this.clickListener.dialog).getPlanCinegeticoId());
            fmDbHelper.saveFileMobile(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), fileRecibido);
            CotosOpcionesDialog.abrirFichero(this.clickListener.dialog, fileRecibido);
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        Toasty.error(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), R.string.CotosOpcionesDialog_errorDownload, Toast.LENGTH_SHORT).show();
    }
}
