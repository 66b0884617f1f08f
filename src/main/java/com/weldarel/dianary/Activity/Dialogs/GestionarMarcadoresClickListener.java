/*
 * Click handler that closes the options dialog and requests the coto's stored markers for the
 * current hunter. It proceeds only if the profile has permission and the app is online with the
 * server up. It then stores a new loading dialog on the owner, and GestionarMarcadoresCallback
 * handles the response. Unlike the sharing listeners, this one checks permission before
 * connectivity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class GestionarMarcadoresClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog owner;

    public GestionarMarcadoresClickListener(CotosOpcionesDialog cotosOpcionesDialog) {
        this.owner = cotosOpcionesDialog;
    }

    @Override
    public void performClick(View v) {
        this.owner.dismiss();
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(this.owner.getHostContext(), this.owner.getPerfilCazador(), true)) {
            if (!this.owner.getControlador().isOnlineAndServerUp(this.owner.getHostContext())) {
                Toasty.noInternetConnection(this.owner.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is kept on the owner rather than in a local variable because the
            // callback retrieves and dismisses it through getLoadingDialog.
            this.owner.setLoadingDialog(CustomProgressDialog.show(this.owner.getHostContext(), "", this.owner.getHostContext().getResources().getString(R.string.dialog_cargando_general), true));
            this.owner.getLoadingDialog().show();
            this.owner.getControlador().getApiManager().getMarcadoresAntiguos(this.owner.getHostContext(), this.owner.getPerfilCazador().getCazadorId(), new GestionarMarcadoresCallback(this), this.owner.getCoto().getCotoId());
        }
    }
}
