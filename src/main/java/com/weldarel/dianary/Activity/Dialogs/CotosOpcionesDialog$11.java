package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$11 extends CustomSafeClickListener {
    public final CotosOpcionesDialog this$0;

    public CotosOpcionesDialog$11(CotosOpcionesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void performClick(View v) {
        this.this$0.dismiss();
        // Trophies come from the server, so being offline ends the flow here with a toast.
        if (!CotosOpcionesDialog.getControlador(this.this$0).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.this$0))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.this$0), R.string.toast_offline, 0).show();
        } else if (CotosOpcionesDialog.getCoto(this.this$0).getNumTrofeos() > 0) {
            ProgressDialog progressDialog = CustomProgressDialog.show(this.this$0.getContext(), "", CotosOpcionesDialog.getHostContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // The arguments are hunter id, coto id, then context, in a different order from the
            // observations call.
            CotosOpcionesDialog.getControlador(this.this$0).getListaTrofeosByCoto(CotosOpcionesDialog.getControlador(this.this$0).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.this$0)).getCazadorId(), CotosOpcionesDialog.getCoto(this.this$0).getCotoId(), CotosOpcionesDialog.getHostContext(this.this$0), new CotosOpcionesDialog$11$1(this, progressDialog));
        } else {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.this$0), R.string.opcion_no_disponible_trofeos_coto, 1).show();
        }
    }
}
