/*
 * Finds the soonest upcoming event with usable coordinates and opens its weather. After the
 * Amarillo plan check it scans the cached events, keeping the earliest start that is later than a
 * cutoff of one day ago. With no such event, or when offline, it warns and closes. Otherwise the
 * controller fetches current weather and forecast for the event's locality and coordinates. The
 * reply is forwarded to WeatherCotoActivity with the place name and the incoming tab, and this
 * screen always finishes.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * Weather where the hunter goes next, from the planned-event options: current weather and forecast
 * at the place of the soonest upcoming event with coordinates (Amarillo plan check), shown in
 * WeatherCotoActivity; "SELECTEDTAB" is passed on (1 when the event is today).
 */
public class ContentWeatherRegionActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.dialog_opciones_cotos_prevision_meteorologica));
        // A failed plan check closes the screen before anything is read.
        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(this, perfilCazador, true)) {
            finish();
            return;
        }
        EventoFuturo proximo = null;
        // The cutoff is 24 hours before now, so an event starting at 08:00 still counts at 18:00
        // the same day.
        Date ahora = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        for (EventoFuturo e : EventoCustomUtil.recuperarEventosFuturosCache(this, dataManager)) {
            // An event is kept only when latitud finds coordinates for it and it starts earlier
            // than the current pick.
            if (e.getDesde() != null && e.getDesde().after(ahora) && latitud(e) != null
                    && (proximo == null || e.getDesde().before(proximo.getDesde()))) {
                proximo = e;
            }
        }
        // No usable event and being offline give the same warning.
        if (proximo == null || !controlador.isOnlineAndServerUp(this)) {
            Toasty.warning(this, R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        final EventoFuturo evento = proximo;
        controlador.getWeatherCurrentlyAndForecasts(this, perfilCazador.getCazadorId(), evento.getLocalidadId(),
                Double.parseDouble(latitud(evento)), Double.parseDouble(longitud(evento)), evento.getLugar(), new WeatherSolunarCallback() {
                    @Override
                    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
                        Intent intent = new Intent(ContentWeatherRegionActivity.this, WeatherCotoActivity.class);
                        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
                        intent.putExtra(WeatherCotoActivity.NOMBRE_COTO, evento.getLugar());
                        // The tab index comes from this screen's own intent, defaulting to 0.
                        intent.putExtra("SELECTEDTAB", getIntent().getIntExtra("SELECTEDTAB", 0));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request is recorded, then the screen warns and closes.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toasty.warning(ContentWeatherRegionActivity.this, R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    private static String latitud(EventoFuturo e) {
        // The place's coordinates are used only when both latitude and longitude are present;
        // otherwise the locality's pair is used. Null means neither pair is complete.
        return valido(e.getLugarLatitud()) && valido(e.getLugarLongitud()) ? e.getLugarLatitud()
                : valido(e.getLocalidadLatitud()) && valido(e.getLocalidadLongitud()) ? e.getLocalidadLatitud() : null;
    }

    private static String longitud(EventoFuturo e) {
        // Mirrors latitud's choice of pair, and is called only after latitud returned non-null.
        return valido(e.getLugarLatitud()) && valido(e.getLugarLongitud()) ? e.getLugarLongitud() : e.getLocalidadLongitud();
    }

    private static boolean valido(String s) {
        // A coordinate string counts as present when it is non-null and non-empty.
        return s != null && !s.isEmpty();
    }
}
