/*
 * Receives the weather and solunar data that MapsActivityClimaClickListener requests for the
 * current location. On success it opens WeatherCotoActivity with the data and the coto name as
 * extras, then closes the loading dialog and the map's menu buttons. On error it closes the
 * loading dialog, shows a warning toast, reports the exception to Crashlytics and closes the menu
 * buttons.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.WeatherCotoActivity;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class MapsActivityClimaCallback implements WeatherSolunarCallback {
    public final MapsActivityClimaClickListener listener;
    public final ProgressDialog progressDialog;

    public MapsActivityClimaCallback(MapsActivityClimaClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
        // The weather screen is started before the spinner is dismissed, so the spinner stays up
        // until the new screen has been launched.
        Intent intent = new Intent(listener.activity, WeatherCotoActivity.class);
        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
        intent.putExtra("NOMBRECOTO", MapsActivity.getNombreCoto(listener.activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(intent);

        // When the activity is finishing, the dialog is left alone.
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }

        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }

        Toasty.warning(listener.activity, R.string.toast_error_current_meteo, Toast.LENGTH_LONG).show();

        // Recorded as a non-fatal exception, so the failure is reported without crashing the app.
        FirebaseCrashlytics.getInstance().recordException(e);

        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }
}
