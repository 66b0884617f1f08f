package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives what the user shares and opens the sharing list with only the entries shared with this
 * friend.
 */
class AmigosOpcionesDialog$3$1 implements CompartirCazadoresCallback {
    public final AmigosOpcionesDialog$3 this$1;
    public final ProgressDialog val$loadingDialog;

    public AmigosOpcionesDialog$3$1(AmigosOpcionesDialog$3 clickListener, ProgressDialog progressDialog) {
        this.this$1 = clickListener;
        this.val$loadingDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadoresList) {
        ArrayList<CompartirCazadores> filtroAmigo = new ArrayList<>();
        if (compartirCazadoresList != null) {
            for (CompartirCazadores compartirCazadores : compartirCazadoresList) {
                // The friend is the other party when the user owns the share, else its owner.
                long otroCazadorId = compartirCazadores.isEsOwner() ? compartirCazadores.getOtherCazadorId() : compartirCazadores.getOwnerCazadorId();
                if (otroCazadorId == AmigosOpcionesDialog.getAmigo(this.this$1.this$0).getAmigoCazadorId()) {
                    filtroAmigo.add(compartirCazadores);
                }
            }
        }
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), CompartirCazadoresListActivity.class);
        intent.putExtra("servicio_compartir_cazadores", filtroAmigo);
        intent.putExtra(CompartirCazadoresListActivity.FROMAMIGOS, Boolean.TRUE);
        intent.putExtra(CompartirCazadoresListActivity.NOMBRE_AMIGO, AmigosOpcionesDialog.getAmigo(this.this$1.this$0).getNombreCompleto());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.this$1.this$0).startActivity(intent);
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.val$loadingDialog != null && this.val$loadingDialog.isShowing()) {
            this.val$loadingDialog.dismiss();
        }
        Toasty.error(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), R.string.AmigosOpcionesDialog_errorCompartir, 0).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
