/*
 * Turns a fetched upcoming-event detail into a launch of DetalleEventoFuturoActivity, or into a
 * warning when the fetch fails. The host activity and the list event come from the package-private
 * fields of the DetalleEventoFuturoClickListener it holds. The given loading dialog is closed on
 * both paths.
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

class DetalleEventoFuturoAbrirSegundoCallback implements DetalleEventoFuturoCallback {
    private final DetalleEventoFuturoClickListener listener;
    /**
     * Dialog opened before the request began; a null value is tolerated by every dismiss check
     * below.
     */
    private final ProgressDialog dialog;

    public DetalleEventoFuturoAbrirSegundoCallback(DetalleEventoFuturoClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;

    }

    @Override
    public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON) {
        // The guards skip dismissal when the dialog is already gone or the activity is finishing,
        // so the reply can arrive after the user has left.
        if (dialog != null && dialog.isShowing() &&
                !ProximosEventosAdapter.getActivity(listener.adapter).isFinishing()) {
            dialog.dismiss();
        }
        Intent intent =
                new Intent(ProximosEventosAdapter.getActivity(listener.adapter), DetalleEventoFuturoActivity.class);
        intent.putExtra("servicio_detalle_evento_futuro", detalleEventoFuturoJSON);
        intent.putExtra("servicio_eventos_futuros", listener.futuro);
        // REORDER_TO_FRONT reuses a running DetalleEventoFuturoActivity instead of stacking
        // another copy; it then gets this intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ProximosEventosAdapter.getActivity(listener.adapter).startActivity(intent);
    }

    @Override
    public void onError(Exception exception) {
        if (dialog != null && dialog.isShowing() &&
                !ProximosEventosAdapter.getActivity(listener.adapter).isFinishing()) {
            dialog.dismiss();
        }
        // On error the user sees the detail error text, the exception is recorded in Crashlytics,
        // and no navigation happens.
        Toasty.warning(ProximosEventosAdapter.getActivity(listener.adapter),
                R.string.evento_futuro_opciones_dialog_error_detalle,
                Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().recordException(exception);

    }
}
