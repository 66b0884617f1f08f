/*
 * Receives the result of the weather request started by MeteorologiaClickListener. It either opens
 * the weather screen for the event or reports the failure. It reads the adapter and event through
 * the listener's public fields, and it is given the loading dialog shown before the request.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

    class MeteorologiaCallback implements WeatherSolunarCallback {
        private final MeteorologiaClickListener listener;
        private final ProgressDialog dialog;

        public MeteorologiaCallback(MeteorologiaClickListener listener, ProgressDialog dialog){
            this.listener = listener;
            this.dialog = dialog;
        }

        /**
         * On failure the dialog is closed, a weather-specific warning is shown and the exception
         * is logged to Crashlytics as non-fatal.
         */
        @Override
        public void onError(Exception e) {
            if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity(listener.adapter).isFinishing()) {
                dialog.dismiss();
            }

            Toasty.warning(listener.adapter.getActivity(listener.adapter), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        @Override
        public void onWeatherSolunar(WeatherSolunar solunar) {
            // The screen receives both the event and the fetched weather data. Unlike the detail
            // callbacks, this one dismisses the dialog after starting the activity.
            Intent intent = new Intent(listener.adapter.getActivity(listener.adapter), WeatherEventoActivity.class);
            intent.putExtra("servicio_eventos_futuros", listener.futuro);
            intent.putExtra("servicio_detalle_tiempo_evento", solunar);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            listener.adapter.getActivity(listener.adapter).startActivity(intent);

            if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity(listener.adapter).isFinishing()) {
                dialog.dismiss();
            }
        }
    }
