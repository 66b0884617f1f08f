package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$10 extends CustomSafeClickListener {
    public final CotosOpcionesDialog this$0;

    public CotosOpcionesDialog$10(CotosOpcionesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void performClick(View v) {
        // The options dialog closes first on every path, so the toasts and progress dialogs below
        // appear over the host screen rather than over this dialog.
        this.this$0.dismiss();
        // Observations are fetched from the server, so an offline device or an unreachable server
        // stops here with a toast and no request is made.
        if (!CotosOpcionesDialog.getControlador(this.this$0).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.this$0))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.this$0), R.string.toast_offline, 0).show();
        } else if (CotosOpcionesDialog.getCoto(this.this$0).getNumObservaciones() > 0) {
            // The spinner is dismissed only by the callback, which receives it through its
            // constructor.
            ProgressDialog progressDialog = CustomProgressDialog.show(this.this$0.getContext(), "", CotosOpcionesDialog.getHostContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            CotosOpcionesDialog.getControlador(this.this$0).getObservacionesPasadasByCoto(CotosOpcionesDialog.getHostContext(this.this$0), CotosOpcionesDialog.getControlador(this.this$0).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.this$0)).getCazadorId(), CotosOpcionesDialog.getCoto(this.this$0), new CotosOpcionesDialog$10$1(this, progressDialog));
        } else {
            // A count of zero skips the request entirely, so an empty list is never fetched.
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.this$0), R.string.opcion_no_disponible_observaciones_coto, 1).show();
        }
    }
}
