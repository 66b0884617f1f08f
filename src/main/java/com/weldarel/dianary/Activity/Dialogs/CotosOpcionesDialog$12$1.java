package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;

import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$12$1 implements FicheroDocumentacionCallback {
    public final CotosOpcionesDialog$12 this$1;
    public final ProgressDialog val$progressDialog;

    public CotosOpcionesDialog$12$1(CotosOpcionesDialog$12 this$1, ProgressDialog progressDialog) {
        this.this$1 = this$1;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onFicheroDocumentacionRecibido(final FileMobile fileRecibido) {
        // The spinner is dismissed before the file is saved and opened.
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        FileMobileDbHelper fmDbHelper = FileMobileDbHelper.getInstance(CotosOpcionesDialog.getHostContext(this.this$1.this$0));
        // If no database helper is available, the download is dropped silently and nothing is
        // opened.
        if (fmDbHelper != null) {
            // The file is keyed by the plan id so that a later tap finds it with
            // getFileMobileByDocumentoId and skips the download.
            fileRecibido.setDocumentoId(CotosOpcionesDialog.getCoto(this.this$1.this$0).getPlanCinegeticoId());
            fmDbHelper.saveFileMobile(CotosOpcionesDialog.getHostContext(this.this$1.this$0), fileRecibido);
            CotosOpcionesDialog.abrirFichero(this.this$1.this$0, fileRecibido);
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        // Download errors only show a toast; unlike other callbacks they are not reported to
        // Crashlytics.
        Toasty.error(CotosOpcionesDialog.getHostContext(this.this$1.this$0), R.string.CotosOpcionesDialog_errorDownload, 0).show();
    }
}
