/*
 * Click handler that starts the group-sharing flow. It closes the options dialog, checks
 * connectivity, subscription permission and coto validation, then shows a loading dialog and calls
 * the same API method as the code-sharing listener. The callback passed in,
 * CompartirGruposCallback, is what makes the opened list run in group mode. owner is public so the
 * callback can reach the coto and host context.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CompartirGruposClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog owner;

    public CompartirGruposClickListener(CotosOpcionesDialog cotosOpcionesDialog) {
        this.owner = cotosOpcionesDialog;
    }

    @Override
    public void performClick(View v) {
        // Closed before any check, so the options dialog is dismissed even when the flow stops on
        // being offline or lacking permission.
        this.owner.dismiss();
        if (!this.owner.getControlador().isOnlineAndServerUp(this.owner.getHostContext())) {
            Toasty.noInternetConnection(this.owner.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else if (SuscripcionMobileCustomUtil.hasPermissionVerde(this.owner.getHostContext(), this.owner.getPerfilCazador(), true)) {
            if (this.owner.getCoto().isValidado()) {
                // Shown before the request so the callback can always dismiss it, on success or on
                // error.
                ProgressDialog progressDialog = CustomProgressDialog.show(this.owner.getContext(), "", this.owner.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
                progressDialog.show();
                this.owner.getControlador().getApiManager().getListaCompartirCazadoresGrupoCodigo(this.owner.getHostContext(), this.owner.getPerfilCazador().getCazadorId(), new CompartirGruposCallback(this, progressDialog));
            } else {
                Toasty.warning(this.owner.getHostContext(), R.string.CotosOpcionesDialog_errorOnlyCotoValidado, Toast.LENGTH_LONG).show();
            }
        }
    }
}
