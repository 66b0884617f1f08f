/*
 * Handles the reply to a hunt's future-event detail request. On success it closes the loading
 * dialog and opens DetalleEventoFuturoActivity with the fetched detail and the listener's futuro.
 * On error it closes the dialog, shows a warning and records the exception. Each call reaches the
 * activity through listener.adapter.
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

/**
 * Result callback for the caceria detail request; always dismisses the progress dialog
 * before reacting, on success and on error.
 */
class DetalleCaceriaCallback implements DetalleEventoFuturoCallback {
    public final DetalleEventoClickListener listener;
    public final ProgressDialog dialog;

    public DetalleCaceriaCallback(DetalleEventoClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onDetalleEventoFuturo(DetalleEventoFuturoJSON eventoFuturoJSON) {
        // The dialog is dismissed only while it is showing and the activity is not finishing, so a
        // dialog already closed or a screen being torn down is left alone.
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity().isFinishing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent(listener.adapter.getActivity(), DetalleEventoFuturoActivity.class);
        intent.putExtra("servicio_detalle_evento_futuro", eventoFuturoJSON);
        // The listener's futuro is passed along so the detail screen has the event it was opened
        // from.
        intent.putExtra("servicio_eventos_futuros", listener.futuro);
        // REORDER_TO_FRONT brings a running DetalleEventoFuturoActivity forward instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.adapter.getActivity().startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        if (dialog != null && dialog.isShowing() && !listener.adapter.getActivity().isFinishing()) {
            dialog.dismiss();
        }
        // The user gets a long warning toast, and the exception goes to Crashlytics as a non-fatal
        // report.
        Toasty.warning(listener.adapter.getActivity(), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
