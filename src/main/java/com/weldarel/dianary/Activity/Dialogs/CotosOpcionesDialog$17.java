package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$17 extends CustomSafeClickListener {
    public final CotosOpcionesDialog this$0;

    public CotosOpcionesDialog$17(CotosOpcionesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void performClick(View v) {
        this.this$0.dismiss();
        if (!CotosOpcionesDialog.getControlador(this.this$0).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.this$0))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        // The profile is dereferenced without a null check, so a stored hunter profile must exist
        // at this point.
        PerfilCazador perfilCazador = CotosOpcionesDialog.getControlador(this.this$0).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.this$0));
        // Sharing requires a public profile; otherwise an error toast explains why the option is
        // disabled.
        if (perfilCazador.isUserShare()) {
            ProgressDialog progressDialog = CustomProgressDialog.show(this.this$0.getContext(), "", CotosOpcionesDialog.getHostContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            CotosOpcionesDialog.getControlador(this.this$0).getListaCompartirCazadores(perfilCazador.getCazadorId(), CotosOpcionesDialog.getHostContext(this.this$0), new CotosOpcionesDialog$17$1(this, progressDialog));
        } else {
            Toasty.error(CotosOpcionesDialog.getHostContext(this.this$0), R.string.txt_disabled_public_profile, 1).show();
        }
    }
}
