/*
 * Handles a tap on the detail option of the future-event options dialog. If the device is online,
 * it opens a progress dialog and asks the controller for the event's detail. The event type picks
 * both the controller method and the callback class. Each callback receives this listener and the
 * progress dialog, so it can reach the event and close the dialog. The hunter id is read from the
 * stored profile at click time. When offline, only a no-connection toast appears.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleClickListener extends CustomSafeClickListener {

    /**
     * Public so the three detail callbacks can read the host context and the event through
     * listener.dialog.
     */
    public final EventoFuturoOpcionesDialog dialog;

    public DetalleClickListener(EventoFuturoOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        // The options dialog is closed before the connectivity check, so it disappears in both the
        // online and offline branches.
        dialog.dismiss();
        if (dialog.getControlador().isOnlineAndServerUp(dialog.getHostContext())) {
            ProgressDialog progressDialog;
            progressDialog = CustomProgressDialog.show(dialog.getHostContext(), "", dialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
            // Any type other than 1, 3 or 4 matches no request case, so no request is sent and this
            // progress dialog is dismissed right away.
            progressDialog.show();

            // 1: hunt, 4: observation, 3: other event
            switch ((int) dialog.getEventoFuturo().getTipoEventoActividadId()) {
                case 1:
                    // Each case reloads the profile for the hunter id, passes the event's activity
                    // id, and builds the callback class that matches the type.
                    dialog.getControlador().getDetalleCaceriaFutura(dialog.getHostContext(), dialog.getControlador().getDataManager().recuperarPerfilCazador(dialog.getHostContext()).getCazadorId(),
                            dialog.getEventoFuturo().getEventoActividadId(), new DetalleCazaCallback(this, progressDialog));
                    break;
                case 4:
                    dialog.getControlador().getDetalleObservacionFutura(dialog.getHostContext(), dialog.getControlador().getDataManager().recuperarPerfilCazador(dialog.getHostContext()).getCazadorId(),
                            dialog.getEventoFuturo().getEventoActividadId(), new DetalleObservacionCallback(this, progressDialog));
                    break;
                case 3:
                    dialog.getControlador().getDetalleOtroEventoFuturo(dialog.getHostContext(), dialog.getControlador().getDataManager().recuperarPerfilCazador(dialog.getHostContext()).getCazadorId(),
                            dialog.getEventoFuturo().getEventoActividadId(), new DetalleOtroCallback(this, progressDialog));
                    break;
                default:
                    progressDialog.dismiss();
                    break;
            }

        } else {
            Toasty.noInternetConnection(dialog.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
