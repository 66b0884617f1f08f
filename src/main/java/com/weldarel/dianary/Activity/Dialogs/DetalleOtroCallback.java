/*
 * Receives the detail result for type 3 events, the request sent by DetalleClickListener. It
 * mirrors the other detail callbacks. On success it closes the progress dialog and launches
 * DetalleEventoFuturoActivity with the detail and the original event. On error it closes the
 * dialog, shows a warning and records the exception.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DetalleEventoFuturoActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleOtroCallback implements DetalleEventoFuturoCallback {

    public final DetalleClickListener listener;
    /**
     * The progress dialog opened by the click listener, which this callback closes on both
     * outcomes.
     */
    public final ProgressDialog progressDialog;

    public DetalleOtroCallback(DetalleClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The activity is started from the options dialog's host context, not from an activity, so
        // no result comes back.
        Intent i = new Intent(listener.dialog.getHostContext(), DetalleEventoFuturoActivity.class);
        i.putExtra("servicio_detalle_evento_futuro", detalleEventoFuturoJSON);
        i.putExtra("servicio_eventos_futuros", listener.dialog.getEventoFuturo());
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.dialog.getHostContext().startActivity(i);
    }

    @Override
    public void onError(final Exception e) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toasty.warning(listener.dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
        // The exception is recorded as a non-fatal report after the user has been warned, and the
        // app carries on.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
