/*
 * Handles a tap on the weather option of an upcoming event. When the device is online and the
 * hunter profile passes SuscripcionMobileCustomUtil.hasPermissionAmarillo, it shows a loading
 * dialog and works out two things: whether the event starts within the next seven days, and which
 * coordinates to use. It then either requests the forecast with a WeatherSolunarListener that
 * takes over the dialog, or closes the dialog and shows a warning. Event coordinates take
 * precedence over the base locality's, and a latitude and longitude of zero are treated as no
 * location.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

class WeatherClickListener extends CustomSafeClickListener {
    public final ProximosEventosAdapter adapter;
    public final Controlador controlador;
    public final EventoFuturo futuro;

    public WeatherClickListener(ProximosEventosAdapter adapter, Controlador controlador, EventoFuturo futuro) {
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        // When this check is false, the else branch shows the offline toast.
        if (controlador.isOnlineAndServerUp(adapter.getActivity())) {
            PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity());
            // If the permission check fails, this method shows no dialog or toast of its own.
            if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(adapter.getActivity(), perfilCazador, true)) {
                final ProgressDialog progressDialog = CustomProgressDialog.show(adapter.getActivity(), "", adapter.getActivity().getResources().getString(R.string.dialog_cargando_general), true);
                progressDialog.show();

                long eventoLocalidadId = futuro.getLocalidadId();
                String nombreLocalidad = futuro.getLugar();

                double latitud = 0;
                double longitud = 0;

                // A missing start date becomes 0, which makes the difference below negative and so
                // outside the seven-day window.
                long fecha = futuro.getDesde() != null ? futuro.getDesde().getTime() : 0L;
                // Holds the milliseconds left until the event starts, computed as start minus now.
                long utcTimestamp = fecha - new Date().getTime();
                boolean es7dias = false;
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds in one week.
                long millisIn1Week = 7L * 24 * 60 * 60 * 1000;
                // Only a start strictly in the future and less than a week away qualifies. For
                // example, an event 3 days out gives 259,200,000 ms and sets es7dias, while one
                // that has already started or is 8 days away does not.
                if (utcTimestamp > 0 && utcTimestamp < millisIn1Week) {
                    es7dias = true;
                }

                // Coordinates arrive as strings. Each pair is used only when both parts are
                // non-null and non-empty; otherwise the next source is tried, and if neither
                // qualifies both values stay 0.
                try {
                    //Si el evento tiene lugarLatitud y lugarLongitud, usaremos esos valores
                    if (futuro.getLugarLatitud() != null && !futuro.getLugarLatitud().isEmpty()
                            && futuro.getLugarLongitud() != null && !futuro.getLugarLongitud().isEmpty()) {
                        // Double.valueOf throws NumberFormatException on non-numeric text.
                        latitud = Double.valueOf(futuro.getLugarLatitud());
                        longitud = Double.valueOf(futuro.getLugarLongitud());
                    }
                    //Si no, usamos la localidad base
                    else if (futuro.getLocalidadLatitud() != null && !futuro.getLocalidadLatitud().isEmpty()
                            && futuro.getLocalidadLongitud() != null && !futuro.getLocalidadLongitud().isEmpty()) {
                        latitud = Double.valueOf(futuro.getLocalidadLatitud());
                        longitud = Double.valueOf(futuro.getLocalidadLongitud());
                    }
                } catch (NumberFormatException e) {
                    // Coordinates that cannot be parsed are treated as having no location.
                    latitud = 0;
                    longitud = 0;
                }

                // A location of exactly (0, 0) counts as missing, so the forecast is requested
                // only for a near event that has some non-zero coordinate.
                if (es7dias && (latitud != 0 || longitud != 0)) {
                    // From this call on, the callback is responsible for dismissing
                    // progressDialog.
                    controlador.getWeatherForecast(adapter.getActivity(), perfilCazador.getCazadorId(), eventoLocalidadId, latitud, longitud, nombreLocalidad, fecha, new WeatherSolunarListener(this, progressDialog));
                } else {
                    // The date is checked first: an event outside the window gets the day-range
                    // warning even if it also lacks coordinates. Only a near event without
                    // coordinates gets the general weather warning.
                    if (es7dias == false) {
                        if (progressDialog.isShowing() && !adapter.getActivity().isFinishing())
                            progressDialog.dismiss();
                        Toasty.warning(adapter.getActivity(), R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();
                    } else {
                        if (progressDialog.isShowing() && !adapter.getActivity().isFinishing())
                            progressDialog.dismiss();
                        Toasty.warning(adapter.getActivity(), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            Toasty.noInternetConnection(adapter.getActivity(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
