/*
 * Click handler on the coto options dialog that starts loading the code-sharing list. It closes
 * the owner dialog, then checks connectivity, subscription permission and that the coto is
 * validated. Only when all pass does it show a loading dialog and call the API with a
 * CompartirCodigoCallback, which later dismisses that dialog. owner is public so the callback can
 * reach the coto, profile and host context.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CompartirCodigoClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog owner;

    public CompartirCodigoClickListener(CotosOpcionesDialog cotosOpcionesDialog) {
        this.owner = cotosOpcionesDialog;
    }

    @Override
    public void performClick(View v) {
        // The options dialog is closed first, so it is gone whether or not any check below passes.
        this.owner.dismiss();
        if (!this.owner.getControlador().isOnlineAndServerUp(this.owner.getHostContext())) {
            Toasty.noInternetConnection(this.owner.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // When hasPermissionVerde returns false, this method does nothing further.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(this.owner.getHostContext(), this.owner.getPerfilCazador(), true)) {
            if (this.owner.getCoto().isValidado()) {
                // The dialog is shown before the request is sent, so there is something to dismiss
                // whether the callback reports success or error.
                ProgressDialog progressDialog = CustomProgressDialog.show(this.owner.getContext(), "", this.owner.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
                progressDialog.show();
                this.owner.getControlador().getApiManager().getListaCompartirCazadoresGrupoCodigo(this.owner.getHostContext(), this.owner.getPerfilCazador().getCazadorId(), new CompartirCodigoCallback(this, progressDialog));
            } else {
                Toasty.warning(this.owner.getHostContext(), R.string.CotosOpcionesDialog_errorOnlyCotoValidado, Toast.LENGTH_LONG).show();
            }
        }
    }
}
