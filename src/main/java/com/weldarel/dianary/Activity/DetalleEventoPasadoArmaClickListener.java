/*
 * Handles a tap on a weapon in a past-event detail screen. Without connectivity or server it shows
 * a toast. Otherwise it shows a loading dialog and requests the weapon's detail through the
 * controller, with a DetalleEventoPasadoArmaCallback that closes the dialog and opens the detail
 * screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleEventoPasadoArmaClickListener extends CustomSafeClickListener {
    /**
     * Package-visible so the callback can reach the activity.
     */
    final DetalleEventoPasadoActivity activity;
    private final Arma arma;

    DetalleEventoPasadoArmaClickListener(final DetalleEventoPasadoActivity activity, final Arma arma) {
        this.activity = activity;
        this.arma = arma;
    }

    @Override
    public void performClick(final View v) {
        if (!activity.controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(DetalleEventoPasadoActivity.getContext(activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", DetalleEventoPasadoActivity.getContext(activity).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // The hunter id comes from the stored profile and the weapon id from the tapped item.
            activity.controlador.getDetalleArma(DetalleEventoPasadoActivity.getContext(activity), activity.controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(), arma.getArmaId(), new DetalleEventoPasadoArmaCallback(this, progressDialog));

        }
    }
}
