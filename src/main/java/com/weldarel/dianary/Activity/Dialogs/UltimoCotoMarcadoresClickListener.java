/*
 * Handles the click that opens marker management for the dialog's coto. It closes the dialog and
 * checks the cazador's subscription permission and connectivity. It then shows a loading dialog
 * and requests the old markers through the API manager. The result goes to an
 * UltimoCotoMarcadoresCallback, which reads this listener's dialog field and dismisses the loading
 * dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UltimoCotoMarcadoresClickListener extends CustomSafeClickListener {

    /**
     * Package-visible so UltimoCotoMarcadoresCallback can reach the dialog's state after the
     * request returns.
     */
    final UltimoCotoOpcionesDialog dialog;

    public UltimoCotoMarcadoresClickListener(UltimoCotoOpcionesDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        dialog.dismiss();
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(dialog.getContext(), dialog.getCazador(), true )){
            if (!dialog.getManager().isOnlineAndServerUp(dialog.getContext())){
                Toasty.noInternetConnection(dialog.getContext(),R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            } else {

                // The progress dialog must be stored on the dialog before the request, because the
                // callback dismisses it from there.
                dialog.setProgressDialog(CustomProgressDialog.show(dialog.getContext(),"",
                        dialog.getContext().getResources().getString(R.string.dialog_cargando_general), true ));
                dialog.getProgressDialog().show();

                dialog.getManager().getApiManager().getMarcadoresAntiguos(dialog.getContext(),dialog.getCazador().getCazadorId(),
                        new UltimoCotoMarcadoresCallback(this), dialog.getCoto().getCotoId());
            }
        }
    }
}
