/*
 * Click handler for a future event's edit action. Past events go to AccionNoRealizadaActivity with
 * no network call. Otherwise a loading dialog opens and a type-specific detail request runs. Its
 * anonymous callback closes the dialog, then opens the matching edit screen with the edit flag,
 * the detail and the event, or on failure shows a warning toast and logs to Crashlytics. The click
 * date given at construction decides which path is taken.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.EditObservacionFuturaActivity;
import com.weldarel.dianary.Activity.EditOtroEventoFuturoActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

class EventoFuturoEditListener extends CustomSafeClickListener {
	public final EventosFuturosAdapter adapter;
	public final Controlador controlador;
	public final EventoFuturo futuro;
	/**
	 * Reference time for the past-event test: only events whose start lies before this instant
	 * take the not-done path.
	 */
	public final Date fecha;

	public EventoFuturoEditListener(final EventosFuturosAdapter adapter, final Controlador controlador, final EventoFuturo futuro, final Date fecha) {
		super();
		this.adapter = adapter;
		this.controlador = controlador;
		this.futuro = futuro;
		this.fecha = fecha;
	}

	@Override
	public void performClick(final View view) {
		if(controlador.isOnlineAndServerUp(EventosFuturosAdapter.getActivity(adapter))) {
			// Example: if the event starts one day before fecha, before is true and the not-done
			// screen opens. If it starts after fecha, or getDesde is null, the edit path runs
			// instead.
			if(futuro.getDesde() != null && futuro.getDesde().before(fecha)) {
				// This branch sends no detail request, so no loading dialog is shown; only the
				// event itself is passed as an extra.
				Intent intentAccionNoRealizada = new Intent(EventosFuturosAdapter.getActivity(adapter), AccionNoRealizadaActivity.class);
				intentAccionNoRealizada.putExtra("servicio_eventos_futuros", futuro);
				intentAccionNoRealizada.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				EventosFuturosAdapter.getActivity(adapter).startActivity(intentAccionNoRealizada);
			}else {
				// The dialog is shown before the switch, so each case must close it, either in its
				// callback or directly as the default case does.
				final ProgressDialog dialog = CustomProgressDialog.show(EventosFuturosAdapter.getActivity(adapter), "", EventosFuturosAdapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general), true);
				dialog.show();
				// The type id is cast to int so the switch can use it; only 1, 3 and 4 lead to an
				// edit screen.
				switch ((int) futuro.getTipoEventoActividadId()) {
					case 1: {
						// Type 1 uses the hunt detail request and opens EditCaceriaFuturaActivity.
						controlador.getDetalleCaceriaFutura(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
							@Override
							public void onDetalleEventoFuturo(final DetalleEventoFuturoJSON detalle) {
								// The dialog is dismissed before navigating and only when the
								// activity is not finishing, so a late reply does not touch a
								// closing window.
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								Intent intentEditCaceria = new Intent(EventosFuturosAdapter.getActivity(adapter), EditCaceriaFuturaActivity.class);
								// The boolean "edit" extra is added only in this edit flow, along
								// with the detail and event under the same keys the detail screen
								// uses.
								intentEditCaceria.putExtra("edit", true);
								intentEditCaceria.putExtra("servicio_detalle_evento_futuro", detalle);
								intentEditCaceria.putExtra("servicio_eventos_futuros", futuro);
								// REORDER_TO_FRONT reuses an edit activity already in the task
								// instead of stacking a second one.
								intentEditCaceria.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								EventosFuturosAdapter.getActivity(adapter).startActivity(intentEditCaceria);
							}

							@Override
							public void onError(final Exception e) {
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								// The error text here is the edit-specific string, not the detail
								// one the detail callbacks show.
								Toasty.warning(EventosFuturosAdapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						});
						break;
					}
					case 3: {
						// Type 3 uses the other-event detail request and opens
						// EditOtroEventoFuturoActivity; its success and error handling follow the
						// type 1 case.
						controlador.getDetalleOtroEventoFuturo(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
							@Override
							public void onDetalleEventoFuturo(final DetalleEventoFuturoJSON detalle) {
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								Intent intentEditOtro = new Intent(EventosFuturosAdapter.getActivity(adapter), EditOtroEventoFuturoActivity.class);
								intentEditOtro.putExtra("edit", true);
								intentEditOtro.putExtra("servicio_detalle_evento_futuro", detalle);
								intentEditOtro.putExtra("servicio_eventos_futuros", futuro);
								intentEditOtro.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								EventosFuturosAdapter.getActivity(adapter).startActivity(intentEditOtro);
							}

							@Override
							public void onError(final Exception e) {
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								Toasty.warning(EventosFuturosAdapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						});
						break;
					}
					case 4: {
						// Type 4 uses the observation detail request and opens
						// EditObservacionFuturaActivity, with the same extras and error handling
						// as the other cases.
						controlador.getDetalleObservacionFutura(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
							@Override
							public void onDetalleEventoFuturo(final DetalleEventoFuturoJSON detalle) {
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								Intent intentEditObservacion = new Intent(EventosFuturosAdapter.getActivity(adapter), EditObservacionFuturaActivity.class);
								intentEditObservacion.putExtra("edit", true);
								intentEditObservacion.putExtra("servicio_detalle_evento_futuro", detalle);
								intentEditObservacion.putExtra("servicio_eventos_futuros", futuro);
								intentEditObservacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								EventosFuturosAdapter.getActivity(adapter).startActivity(intentEditObservacion);
							}

							@Override
							public void onError(final Exception e) {
								if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
									dialog.dismiss();
								}
								Toasty.warning(EventosFuturosAdapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						});
						break;
					}
					// Any other type sends no request, so the dialog shown above is closed right
					// away and nothing opens.
					default: {
						if(dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
							dialog.dismiss();
						}
						break;
					}
				}
			}
		}else {
			Toasty.noInternetConnection(EventosFuturosAdapter.getActivity(adapter), R.string.toast_offline, Toast.LENGTH_SHORT).show();
		}
	}
}
