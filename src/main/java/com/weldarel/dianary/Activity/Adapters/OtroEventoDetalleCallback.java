/*
 * Receives the detail of an event that is neither a hunt nor an observation, as requested by
 * EventoFuturoClickListener, and opens DetalleEventoFuturoActivity with it or shows a warning. It
 * reaches the activity and the event through the listener's public fields. In both outcomes it
 * dismisses the loading dialog it was given.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DetalleEventoFuturoActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class OtroEventoDetalleCallback implements DetalleEventoFuturoCallback {
    private final EventoFuturoClickListener listener;
    private final ProgressDialog dialog;

    public OtroEventoDetalleCallback(EventoFuturoClickListener listener, ProgressDialog dialog){
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
        // Skipped when the dialog is gone or the activity is finishing, as its window may no
        // longer be attached.
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity(listener.adapter).isFinishing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent(listener.adapter.getActivity(listener.adapter), DetalleEventoFuturoActivity.class);
        intent.putExtra("servicio_detalle_evento_futuro", detalle);
        intent.putExtra("servicio_eventos_futuros", listener.futuro);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.adapter.getActivity(listener.adapter).startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity(listener.adapter).isFinishing()) {
            dialog.dismiss();
        }

        // Uses the same generic detail warning as the hunt and observation branches, then logs the
        // exception as non-fatal.
        Toasty.warning(listener.adapter.getActivity(listener.adapter), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
