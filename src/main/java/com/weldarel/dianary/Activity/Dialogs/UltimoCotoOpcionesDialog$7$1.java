package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Callback for the code-sharing option. The returned list is ignored; the screen is opened using
 * only the coto id and name.
 */
class UltimoCotoOpcionesDialog$7$1 implements CompartirCazadoresGrupoCodigoListCallback {
    
        public final UltimoCotoOpcionesDialog$7 this$1;
    
        public final ProgressDialog val$progressDialog;
    
        public UltimoCotoOpcionesDialog$7$1(UltimoCotoOpcionesDialog$7 this$1, ProgressDialog progressDialog) {
            this.this$1 = this$1;
            this.val$progressDialog = progressDialog;
        }
    
        @Override
        public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigoList) {
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog), CompartirCazadoresGrupoCodigoListActivity.class);
            intent.putExtra("cotoId", UltimoCotoOpcionesDialog.getCoto(this.this$1.cotosDialog).getCotoId());
            intent.putExtra("cotoName", UltimoCotoOpcionesDialog.getCoto(this.this$1.cotosDialog).getNombre());
            // porCodigo true marks the code flow. The otherwise identical group flow sends false.
            intent.putExtra("porCodigo", Boolean.valueOf(true));
            intent.addFlags(131072);
            // The list screen is started before the progress dialog is dismissed.
            UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog).startActivity(intent);
            if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
                this.val$progressDialog.dismiss();
            }
        }
    
        @Override
        public void onError(Exception ex) {
            // On error, the code-specific error message is shown and the exception is reported to
            // Crashlytics.
            if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
                this.val$progressDialog.dismiss();
            }
            Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog), R.string.CotosOpcionesDialog_errorCompartidoCodigo, 0).show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
