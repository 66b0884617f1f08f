/*
 * Handles future-event detail replies the same way EventoFuturoDetalleCallback does: it closes the
 * listener's loading dialog, then either opens DetalleEventoFuturoActivity with the detail and
 * event or shows a warning toast and logs to Crashlytics. EventoFuturoDetalleListener uses it for
 * type 4 events and for every type other than 1.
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

class EventoFuturoDetalleFallbackCallback implements DetalleEventoFuturoCallback {
	public final EventoFuturoDetalleListener listener;
	public final ProgressDialog dialog;

	public EventoFuturoDetalleFallbackCallback(final EventoFuturoDetalleListener listener, final ProgressDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onDetalleEventoFuturo(final DetalleEventoFuturoJSON detalle) {
		// Dismissal is skipped while the activity is finishing, so the dialog is not touched after
		// its window starts going away.
		if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(listener.adapter).isFinishing()) {
			dialog.dismiss();
		}
		Intent intentDetalle = new Intent(EventosFuturosAdapter.getActivity(listener.adapter), DetalleEventoFuturoActivity.class);
		intentDetalle.putExtra("servicio_detalle_evento_futuro", detalle);
		intentDetalle.putExtra("servicio_eventos_futuros", listener.futuro);
		intentDetalle.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The host activity is fetched again from the adapter each time it is needed rather than
		// held in this callback.
		EventosFuturosAdapter.getActivity(listener.adapter).startActivity(intentDetalle);
	}

	@Override
	public void onError(final Exception e) {
		if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(listener.adapter).isFinishing()) {
			dialog.dismiss();
		}
		Toasty.warning(EventosFuturosAdapter.getActivity(listener.adapter), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
		FirebaseCrashlytics.getInstance().recordException(e);
	}
}
