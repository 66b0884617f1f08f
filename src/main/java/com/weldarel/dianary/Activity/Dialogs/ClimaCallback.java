/*
 * Handles the weather and solunar result for a future event. On success it starts
 * WeatherEventoActivity with the dialog's event and the received forecast, then closes the
 * progress dialog. On error it closes the progress dialog, shows a long warning toast and records
 * the exception with Crashlytics. The context and the event come from the listener's dialog
 * through getHostContext and getEventoFuturo.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Receives the forecast requested by ClimaClickListener and opens the event weather screen.
 */
class ClimaCallback implements WeatherSolunarCallback {

    private final ClimaClickListener listener;
    /**
     * May be null or already dismissed; both methods check it before calling dismiss.
     */
    private final ProgressDialog progressDialog;

    public ClimaCallback(ClimaClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
        Intent intent = new Intent(listener.dialog.getHostContext(), WeatherEventoActivity.class);
        intent.putExtra("servicio_eventos_futuros", listener.dialog.getEventoFuturo());
        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.dialog.getHostContext().startActivity(intent);
        // Here the activity starts before the spinner is dismissed, the reverse of the order in
        // onError.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toasty.warning(listener.dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
