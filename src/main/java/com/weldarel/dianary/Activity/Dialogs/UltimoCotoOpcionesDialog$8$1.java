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
 * Callback for the group-sharing option. The received list is ignored, and the activity loads its
 * data from the coto id.
 */
class UltimoCotoOpcionesDialog$8$1 implements CompartirCazadoresGrupoCodigoListCallback {
    
        public final UltimoCotoOpcionesDialog$8 this$1;
    
        public final ProgressDialog val$progressDialog;
    
        public UltimoCotoOpcionesDialog$8$1(UltimoCotoOpcionesDialog$8 this$1, ProgressDialog progressDialog) {
            this.this$1 = this$1;
            this.val$progressDialog = progressDialog;
        }
    
        @Override
        public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigoList) {
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog), CompartirCazadoresGrupoCodigoListActivity.class);
            intent.putExtra("cotoId", UltimoCotoOpcionesDialog.getCoto(this.this$1.cotosDialog).getCotoId());
            intent.putExtra("cotoName", UltimoCotoOpcionesDialog.getCoto(this.this$1.cotosDialog).getNombre());
            // porCodigo false is the only thing that tells this flow apart from the code-sharing
            // one on the target screen.
            intent.putExtra("porCodigo", Boolean.valueOf(false));
            intent.addFlags(131072);
            // The progress dialog is closed after startActivity so there is no gap without
            // feedback.
            UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog).startActivity(intent);
            if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
                this.val$progressDialog.dismiss();
            }
        }
    
        @Override
        public void onError(Exception ex) {
            // On error, the spinner is closed, the group-specific error toast is shown, and the
            // exception goes to Crashlytics.
            if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
                this.val$progressDialog.dismiss();
            }
            Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog), R.string.CotosOpcionesDialog_errorCompartidoGrupos, 0).show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
