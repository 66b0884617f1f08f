/*
 * Handles a tap on an event's weather option. After a connectivity check and a permission check on
 * the stored hunter profile, it works out when and where the event happens. It requests a forecast
 * only when the event starts within the next seven days and has coordinates. The result of that
 * request goes to MeteorologiaCallback, which gets this listener and the loading dialog. Every
 * other outcome dismisses the dialog here and shows a warning.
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

class MeteorologiaClickListener extends CustomSafeClickListener {
    public final EventoFuturo futuro;
    public final EventosFuturosAdapter adapter;
    public final Controlador controlador;

    public MeteorologiaClickListener(EventosFuturosAdapter adapter, Controlador controlador, EventoFuturo futuro){
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        if(controlador.isOnlineAndServerUp(adapter.getActivity(adapter))){
            PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity(adapter));
            // When this returns false, the method does nothing further with the tap.
            boolean permiso = SuscripcionMobileCustomUtil.hasPermissionAmarillo(adapter.getActivity(adapter), cazador, true);

            if (permiso) {
                ProgressDialog dialog = CustomProgressDialog.show(adapter.getActivity(adapter), "", adapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general), true);
                dialog.show();

                long localidadId = futuro.getLocalidadId();
                String nombreLocalidad = futuro.getLugar();
                // A missing start date becomes 0, which makes the difference below negative and so
                // counts as outside the week.
                long fecha = futuro.getDesde() != null ? futuro.getDesde().getTime() : 0;

                long roundDiferencia = (fecha) - (new Date().getTime());
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. Example: an event starting in
                // 3 days gives about 259200000 and qualifies, while one that has already started
                // gives 0 or less and does not.
                boolean dentroDeUnaSemana = roundDiferencia > 0 && roundDiferencia < 604800000;
                double latitud = 0;
                double longitud = 0;

                try {
                    // The place's own coordinates are preferred. The locality's are used only when
                    // the place lacks either value, and with neither both stay 0.
                    if (futuro.getLugarLatitud() != null && !futuro.getLugarLatitud().isEmpty() &&
                            futuro.getLugarLongitud() != null && !futuro.getLugarLongitud().isEmpty()) {
                        latitud = Double.valueOf(futuro.getLugarLatitud());
                        longitud = Double.valueOf(futuro.getLugarLongitud());
                    } else if (futuro.getLocalidadLatitud() != null && !futuro.getLocalidadLatitud().isEmpty() &&
                            futuro.getLocalidadLongitud() != null && !futuro.getLocalidadLongitud().isEmpty()) {
                        latitud = Double.valueOf(futuro.getLocalidadLatitud());
                        longitud = Double.valueOf(futuro.getLocalidadLongitud());
                    }
                } catch (NumberFormatException e) {
                    // Coordinates that cannot be parsed are treated as having no location.
                    latitud = 0;
                    longitud = 0;
                }

                // A latitude and longitude of 0,0 count as no location, so the request goes out
                // only when at least one is nonzero; the callback then dismisses the dialog.
                if (dentroDeUnaSemana && (latitud != 0 || longitud != 0)) {
                    controlador.getWeatherForecast(adapter.getActivity(adapter),
                            cazador.getCazadorId(),
                            localidadId,
                            latitud,
                            longitud,
                            nombreLocalidad,
                            fecha,
                            new MeteorologiaCallback(MeteorologiaClickListener.this, dialog));
                } else {
                    // The date check is reported first, so an event outside the week gets the days
                    // warning even if it also lacks coordinates.
                    if (!dentroDeUnaSemana) {
                        if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                            dialog.dismiss();
                        }

                        Toasty.warning(adapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();
                    } else {
                        if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                            dialog.dismiss();
                        }

                        // Reached only for an event within the week that has no usable
                        // coordinates.
                        Toasty.warning(adapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else{
            Toasty.noInternetConnection(adapter.getActivity(adapter), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
