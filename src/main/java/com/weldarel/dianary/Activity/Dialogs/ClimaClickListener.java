/*
 * Handles a tap on the weather option of the future-event options dialog. It closes that dialog,
 * checks the connection and the hunter profile's permission, and then decides whether a forecast
 * can be requested. A request is sent only when the event starts within the next seven days and a
 * coordinate pair can be read from the event's place or, failing that, from its locality. A
 * progress dialog is opened before that decision. It goes to ClimaCallback with this listener when
 * a request is sent; otherwise it is dismissed here and a warning toast names the condition that
 * failed.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

class ClimaClickListener extends CustomSafeClickListener {

    /**
     * The owning options dialog. It supplies the event, controller, context and activity, and it
     * also holds the hunter profile reloaded on each click.
     */
    public final EventoFuturoOpcionesDialog dialog;

    public ClimaClickListener(EventoFuturoOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        // The dialog is closed before any check, so it is gone in the offline, refused and
        // successful paths alike. The object is still used afterwards as the data source.
        dialog.dismiss();
        if (dialog.getControlador().isOnlineAndServerUp(dialog.getHostContext())) {
            // The profile is stored on the dialog before the permission check, because that check
            // and the forecast request both read it back through getPerfilCazador.
            dialog.setPerfilCazador(dialog.getControlador().getDataManager().recuperarPerfilCazador(dialog.getHostContext()));
            // If this check fails, the method does nothing more itself, and no progress dialog has
            // been opened yet.
            if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(dialog.getActivity(), dialog.getPerfilCazador(), true)) {
                ProgressDialog progressDialog;
                progressDialog = CustomProgressDialog.show(dialog.getHostContext(), "", dialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
                progressDialog.show();
                long idLocalidad = dialog.getEventoFuturo().getLocalidadId();
                String nombreLugar = dialog.getEventoFuturo().getLugar();
                // A null start leaves this at 0, so the difference below is negative and the event
                // falls outside the forecast window.
                long tiempoHastaEvento = 0;
                if (dialog.getEventoFuturo().getDesde() != null) {
                    tiempoHastaEvento = dialog.getEventoFuturo().getDesde().getTime();
                }
                long tiempoActual = new Date().getTime();
                // For example, an event starting three days from now gives 3 × 86,400,000 =
                // 259,200,000 ms, which is inside the 604,800,000 ms limit. An event that has
                // already started gives a negative value and is rejected.
                long diferenciaTiempoHastaEvento = tiempoHastaEvento - tiempoActual;
                boolean isPrevisionMeteorologica = false;
                // The forecast is only requested for events starting within the next seven days
                if (diferenciaTiempoHastaEvento > 0 && diferenciaTiempoHastaEvento < 1000L * 60 * 60 * 24 * 7) {
                    isPrevisionMeteorologica = true;
                }
                double latitud = 0, longitud = 0;
                try {
                    // Place coordinates win. Locality coordinates are used only when either place
                    // string is null or empty, and both strings of a pair must be non-empty for
                    // that pair to be used.
                    if (dialog.getEventoFuturo().getLugarLatitud() != null && !dialog.getEventoFuturo().getLugarLatitud().isEmpty() &&
                            dialog.getEventoFuturo().getLugarLongitud() != null && !dialog.getEventoFuturo().getLugarLongitud().isEmpty()) {
                        latitud = Double.valueOf(dialog.getEventoFuturo().getLugarLatitud());
                        longitud = Double.valueOf(dialog.getEventoFuturo().getLugarLongitud());
                    } else if (dialog.getEventoFuturo().getLocalidadLatitud() != null && !dialog.getEventoFuturo().getLocalidadLatitud().isEmpty() &&
                            dialog.getEventoFuturo().getLocalidadLongitud() != null && !dialog.getEventoFuturo().getLocalidadLongitud().isEmpty()) {
                        latitud = Double.valueOf(dialog.getEventoFuturo().getLocalidadLatitud());
                        longitud = Double.valueOf(dialog.getEventoFuturo().getLocalidadLongitud());
                    }
                } catch (NumberFormatException e) {
                    // Coordinates that cannot be parsed are treated as having no location.
                    latitud = 0;
                    longitud = 0;
                }
                // A pair counts as a location if either value is non-zero. Two zeros mean no
                // location, whether the strings were missing or unparseable.
                if (isPrevisionMeteorologica && (latitud != 0 || longitud != 0)) {
                    // The progress dialog is handed to ClimaCallback together with this listener
                    // and is left showing here.
                    dialog.getControlador().getWeatherForecast(dialog.getHostContext(), dialog.getPerfilCazador().getCazadorId(), idLocalidad, latitud, longitud,
                            nombreLugar, tiempoHastaEvento, new ClimaCallback(this, progressDialog));
                } else {
                    // The time-window failure is checked first, so an event that is both too far
                    // off and without coordinates shows only the days warning.
                    if (!isPrevisionMeteorologica) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.warning(dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.warning(dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            Toasty.noInternetConnection(dialog.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
