/*
 * Handles a tap on an upcoming event row. If the device is online and the server is reachable, it
 * shows a loading dialog and asks the controller for the event's detail. The request is chosen by
 * the event's activity type, and the dialog goes to a per-type callback object. Otherwise it shows
 * an offline toast. The listener keeps the adapter, the controller and the event so those
 * callbacks can reach the activity and the event after the response.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * One instance is bound to one event. The callbacks it creates read its public final fields,
 * reaching the activity through adapter and the event through futuro.
 */
class DetalleEventoClickListener extends CustomSafeClickListener {
    public final ProximosEventosAdapter adapter;
    public final Controlador controlador;
    public final EventoFuturo futuro;

    public DetalleEventoClickListener(ProximosEventosAdapter adapter, Controlador controlador, EventoFuturo futuro) {
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        // When this check is false, the else branch shows the offline toast and no dialog is
        // created.
        if (controlador.isOnlineAndServerUp(adapter.getActivity())) {

            // The dialog is shown before the request and handed to the callback, which dismisses it
            // once a request has been made.
            final ProgressDialog progressDialog = CustomProgressDialog.show(adapter.getActivity(), "", adapter.getActivity().getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();

            // The activity type id is narrowed to int to switch on it; any type other than 1, 3 or
            // 4 falls to the default case, which dismisses the dialog already shown.
            switch ((int) futuro.getTipoEventoActividadId()) {
                case 1:
                    // Each branch reads the hunter profile from the data manager to send the
                    // hunter id along with the event's activity id.
                    controlador.getDetalleCaceriaFutura(adapter.getActivity(), controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity()).getCazadorId(), futuro.getEventoActividadId(), new DetalleCaceriaCallback(this, progressDialog));
                    break;
                case 3:
                    // Type 3 is handled by DetalleOtroEventoCallback, which dismisses the dialog
                    // and then opens the detail screen on success or shows a warning on error.
                    controlador.getDetalleOtroEventoFuturo(adapter.getActivity(), controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity()).getCazadorId(), futuro.getEventoActividadId(), new DetalleOtroEventoCallback(this, progressDialog));
                    break;
                case 4:
                    controlador.getDetalleObservacionFutura(adapter.getActivity(), controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity()).getCazadorId(), futuro.getEventoActividadId(), new DetalleObservacionCallback(this, progressDialog));
                    break;
                default:
                    progressDialog.dismiss();
                    break;
            }
        } else {
            Toasty.noInternetConnection(adapter.getActivity(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
