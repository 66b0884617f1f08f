/*
 * Offers the weather forecast for a planned event's place and, on accept, checks connection, plan
 * and dates before asking the controller for it. pedirPrevision closes the dialog and stops at the
 * first failed check: offline, no Amarillo permission, a start outside the next seven days, or no
 * usable coordinates. Only then is a non-cancelable spinner shown. The callback closes it and
 * either opens WeatherEventoActivity with the event and forecast or warns and reports the
 * exception to Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Card weather: asks for the forecast at the planned event's place (within the next seven days,
 * Amarillo plan check) and opens WeatherEventoActivity with it.
 */
public class EventoFuturoMeteorologiaDialog extends Dialog {

    private final EventoFuturo eventoFuturo;
    private final Activity activity;

    public EventoFuturoMeteorologiaDialog(EventoFuturo eventoFuturo, Activity activity) {
        super(activity);
        this.eventoFuturo = eventoFuturo;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evento_futuro_simple);
        ((TextView) findViewById(R.id.dialog_evento_futuro_titulo)).setText(R.string.dialog_opciones_cotos_prevision_meteorologica);
        ((TextView) findViewById(R.id.dialog_evento_futuro_texto)).setText(eventoFuturo.getLugar());
        findViewById(R.id.dialog_evento_futuro_cancelar).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_evento_futuro_aceptar).setOnClickListener(v -> pedirPrevision());
    }

    private void pedirPrevision() {
        dismiss();
        Controlador controlador = Controlador.getInstance();
        if (!controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(activity);
        // A false result ends the flow with no toast from this method; the third argument is
        // passed straight to the permission check.
        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(activity, perfilCazador, true)) {
            return;
        }
        // A missing start becomes 0, which gives a negative difference below and so the
        // out-of-range warning.
        long desde = eventoFuturo.getDesde() != null ? eventoFuturo.getDesde().getTime() : 0;
        long diferencia = desde - System.currentTimeMillis();
        // A start is accepted only when it falls strictly between now and 604,800,000 ms (seven
        // days) ahead. A start 2 days away gives 172,800,000 and passes, while one that has
        // already begun, or is 7 days or more away, is refused.
        if (diferencia <= 0 || diferencia >= 1000L * 60 * 60 * 24 * 7) {
            Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();
            return;
        }
        // The place's own coordinates win; when either one is missing or empty, both are taken
        // from the locality instead, never one from each.
        String lat = eventoFuturo.getLugarLatitud(), lon = eventoFuturo.getLugarLongitud();
        if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
            lat = eventoFuturo.getLocalidadLatitud();
            lon = eventoFuturo.getLocalidadLongitud();
        }
        if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
            Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
            return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
        // The coordinates are held as strings and parsed here, after both have been checked as
        // non-empty just above; the event's start time desde is sent with them.
        controlador.getWeatherForecast(activity, perfilCazador.getCazadorId(), eventoFuturo.getLocalidadId(), Double.parseDouble(lat), Double.parseDouble(lon),
                eventoFuturo.getLugar(), desde, new WeatherSolunarCallback() {
                    @Override
                    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent(activity, WeatherEventoActivity.class);
                        intent.putExtra("servicio_eventos_futuros", eventoFuturo);
                        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
    }
}
