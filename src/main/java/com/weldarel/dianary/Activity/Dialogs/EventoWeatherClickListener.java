/*
 * Handles the weather option of the planned-event options dialog. It closes that dialog, then
 * needs an online server and the Amarillo plan permission before doing anything else. It picks
 * coordinates from the place with the locality as fallback, shows a spinner, and asks the
 * controller for the forecast. The EventoWeatherCallback it creates receives this listener and the
 * spinner.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Requests the forecast at the event's place (Amarillo plan check); EventoWeatherCallback opens it.
 */
class EventoWeatherClickListener extends CustomSafeClickListener {

    public final EventoFuturoOpcionesDialog eventoDialog;

    public EventoWeatherClickListener(EventoFuturoOpcionesDialog eventoDialog) {
        this.eventoDialog = eventoDialog;
    }

    @Override
    public void performClick(View view) {
        eventoDialog.dismiss();
        // The connectivity check runs before the plan check, so an offline user gets the offline
        // toast and never the permission check.
        if (!eventoDialog.getControlador().isOnlineAndServerUp(eventoDialog.getHostContext())) {
            Toasty.noInternetConnection(eventoDialog.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(eventoDialog.getActivity(), eventoDialog.getPerfilCazador(), true)) {
            return;
        }
        EventoFuturo evento = eventoDialog.getEventoFuturo();
        // Each coordinate falls back on its own, unlike EventoFuturoToMapDialog. A place with a
        // latitude but no longitude yields the place latitude paired with the locality longitude.
        String lat = evento.getLugarLatitud() != null && !evento.getLugarLatitud().isEmpty() ? evento.getLugarLatitud() : evento.getLocalidadLatitud();
        String lon = evento.getLugarLongitud() != null && !evento.getLugarLongitud().isEmpty() ? evento.getLugarLongitud() : evento.getLocalidadLongitud();
        // The start date is required too, because its getTime() value is sent with the request.
        if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty() || evento.getDesde() == null) {
            Toasty.warning(eventoDialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
            return;
        }
        ProgressDialog progressDialog = CustomProgressDialog.show(eventoDialog.getHostContext(), "", eventoDialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
        // The check above only rejects null or empty strings. A non-numeric coordinate makes
        // Double.parseDouble throw NumberFormatException before any request is made.
        eventoDialog.getControlador().getWeatherForecast(eventoDialog.getHostContext(), eventoDialog.getPerfilCazador().getCazadorId(),
                evento.getLocalidadId(), Double.parseDouble(lat), Double.parseDouble(lon), evento.getLugar(),
                evento.getDesde().getTime(), new EventoWeatherCallback(this, progressDialog));
    }
}
