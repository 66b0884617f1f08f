/*
 * Receives the weather-and-solunar result for a future event. On success it opens
 * WeatherEventoActivity with the event and the result; on error it shows a warning toast and
 * reports the exception to Crashlytics. The progress dialog passed in is closed in both cases.
 */
package com.weldarel.dianary.Activity.Dialogs;

import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.contextOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.eventoOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class EventoWeatherCallback implements WeatherSolunarCallback {

    /**
     * The parent click listener is kept only to reach its eventoDialog, which supplies the context
     * and the event.
     */
    EventoWeatherClickListener parent;
    private ProgressDialog progressDialog;
    public EventoWeatherCallback(EventoWeatherClickListener parent, ProgressDialog finalPd) {
        this.parent = parent;
        this.progressDialog = finalPd;
    }

    @Override
    public void onError(Exception error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Toasty.warning(contextOf(parent.eventoDialog),
                R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();

        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
        // The event and the weather result are passed to the new screen as extras under these two
        // keys.
        Intent intent = new Intent(contextOf(parent.eventoDialog), WeatherEventoActivity.class);
        intent.putExtra("servicio_eventos_futuros", eventoOf(parent.eventoDialog));
        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        contextOf(parent.eventoDialog).startActivity(intent);

        // The spinner is closed after startActivity, so it stays visible until the new screen has
        // been requested.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
