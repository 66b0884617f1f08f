/*
 * Receives the outcome of WeatherClickListener's weather request, and on both paths closes the
 * loading dialog it was given.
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

class WeatherResultCallback implements WeatherSolunarCallback {
    public final WeatherClickListener listener;
    public final ProgressDialog progressDialog;

    public WeatherResultCallback(WeatherClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        WeatherClickListener listener = this.listener;
        ProgressDialog progressDialog = this.progressDialog;

        // Close loading
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }

        Toasty.warning(listener.activity,
                R.string.toast_error_current_meteo, Toast.LENGTH_LONG).show();

        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
        WeatherClickListener listener = this.listener;
        Intent intent = new Intent(listener.activity, WeatherCotoActivity.class);
        // WeatherSolunar must be Parcelable or Serializable for this putExtra to compile, and the
        // key must match the one the receiving activity reads.
        intent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
        intent.putExtra("NOMBRECOTO", MapsActivity.getCotoName(listener.activity));
        // REORDER_TO_FRONT brings an existing WeatherCotoActivity forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(intent);

        // The dialog is closed after startActivity, and only while the listener's activity is not
        // finishing.
        ProgressDialog progressDialog = this.progressDialog;

        // Close loading
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
