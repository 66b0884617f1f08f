package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the friend's other past events once the list arrives.
 */
class AmigosOpcionesDialog$7$1 implements OtrosEventosPasadosCallback {
    public final AmigosOpcionesDialog$7 this$1;
    public final ProgressDialog val$loadingDialog;

    public AmigosOpcionesDialog$7$1(AmigosOpcionesDialog$7 clickListener, ProgressDialog progressDialog) {
        this.this$1 = clickListener;
        this.val$loadingDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        SharedHelpers.showErrorToast(this.this$1.this$0, R.string.AmigosOpcionesDialog_errorOtrosEventos, 0);
        // The loading dialog is closed on error, and the exception is then reported to
        // Crashlytics.
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventos) {
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
        // The list is copied into an ArrayList so it can travel as a Serializable extra.
        ArrayList<OtroEventoPasado> otrosEventosAux = new ArrayList<>(otrosEventos);
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), OtrosEventosPasadosActivity.class);
        intent.putExtra("servicio_otros_eventos_pasados", otrosEventosAux);
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(this.this$1.this$0).getNombreCompleto());
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
        intent.addFlags(131072);
        AmigosOpcionesDialog.getDialogContext(this.this$1.this$0).startActivity(intent);
    }
}
