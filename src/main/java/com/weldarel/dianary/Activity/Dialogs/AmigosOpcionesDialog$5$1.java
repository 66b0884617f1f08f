package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the friend's past hunts once the list arrives.
 */
class AmigosOpcionesDialog$5$1 implements CaceriasPasadasCallback {
    public final AmigosOpcionesDialog$5 this$1;
    public final ProgressDialog val$loadingDialog;

    public AmigosOpcionesDialog$5$1(AmigosOpcionesDialog$5 clickListener, ProgressDialog progressDialog) {
        this.this$1 = clickListener;
        this.val$loadingDialog = progressDialog;
    }

    @Override
    public void onCaceriasPasadas(List<CaceriaPasada> cacerias) {
        // The loading dialog is dismissed before navigating, so it does not outlive the request.
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
        // The list is copied into an ArrayList because putExtra needs a Serializable concrete list
        // type.
        ArrayList<CaceriaPasada> caceriasAux = new ArrayList<>(cacerias);
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), CaceriasPasadasActivity.class);
        intent.putExtra("servicio_cacerias_realizadas", caceriasAux);
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(this.this$1.this$0).getNombreCompleto());
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
        intent.addFlags(131072);
        AmigosOpcionesDialog.getDialogContext(this.this$1.this$0).startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        // The error toast is shown before dismissal, and the exception is recorded afterwards.
        SharedHelpers.showErrorToast(this.this$1.this$0, R.string.AmigosOpcionesDialog_errorCacerias, 0);
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
