/*
 * Receives the result of the forecast request started by WeatherClickListener. On success it opens
 * WeatherEventoActivity with the original event and the fetched forecast as extras, then closes
 * the loading dialog. On failure it closes the dialog, shows a weather warning toast and reports
 * the exception to Crashlytics.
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

class WeatherSolunarListener implements WeatherSolunarCallback {
    public final WeatherClickListener listener;
    public final ProgressDialog dialog;

    public WeatherSolunarListener(WeatherClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        // The dialog is dismissed only while it is showing and the hosting activity is not
        // finishing.
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity().isFinishing()) {
            dialog.dismiss();
        }
        Toasty.warning(listener.adapter.getActivity(), R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onWeatherSolunar(WeatherSolunar weatherEvento) {
        Intent intent = new Intent(listener.adapter.getActivity(), WeatherEventoActivity.class);
        intent.putExtra("servicio_eventos_futuros", listener.futuro);
        intent.putExtra("servicio_detalle_tiempo_evento", weatherEvento);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.adapter.getActivity().startActivity(intent);
        // Here the activity is started before the dialog is dismissed, under the same showing and
        // not-finishing guards.
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
}
