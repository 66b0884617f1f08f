/*
 * Handles the reply to a future-event detail request: EventoFuturoDetalleListener passes it for
 * type 1 events, along with the loading dialog it opened. Both outcomes first close that dialog.
 * On success, DetalleEventoFuturoActivity opens with the fetched detail and the listener's event.
 * On failure, a warning toast appears and the exception goes to Crashlytics.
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

class EventoFuturoDetalleCallback implements DetalleEventoFuturoCallback {
	public final EventoFuturoDetalleListener listener;
	public final ProgressDialog dialog;

	public EventoFuturoDetalleCallback(final EventoFuturoDetalleListener listener, final ProgressDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onDetalleEventoFuturo(final DetalleEventoFuturoJSON detalle) {
		// The isFinishing check skips the dismiss once the host activity is closing, so the dialog
		// is not dismissed against a window being torn down.
		if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(listener.adapter).isFinishing()) {
			dialog.dismiss();
		}
		Intent intentDetalle = new Intent(EventosFuturosAdapter.getActivity(listener.adapter), DetalleEventoFuturoActivity.class);
		intentDetalle.putExtra("servicio_detalle_evento_futuro", detalle);
		intentDetalle.putExtra("servicio_eventos_futuros", listener.futuro);
		// If a DetalleEventoFuturoActivity already exists in the task, it is brought forward and
		// gets this intent instead of a new copy opening.
		intentDetalle.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
