/*
 * Click handler for a future event's detail action. After checking connectivity, it shows a
 * loading dialog, picks a detail request by the event's type, and hands both the dialog and itself
 * to the callback that finishes the flow. The callback reads the adapter and the event from this
 * listener's public fields to reach the host activity and fill the intent.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class EventoFuturoDetalleListener extends CustomSafeClickListener {
	/**
	 * Gives the callbacks access to the host activity through EventosFuturosAdapter.getActivity.
	 */
	public final EventosFuturosAdapter adapter;
	public final Controlador controlador;
	public final EventoFuturo futuro;

	public EventoFuturoDetalleListener(final EventosFuturosAdapter adapter, final Controlador controlador, final EventoFuturo futuro) {
		super();
		this.adapter = adapter;
		this.controlador = controlador;
		this.futuro = futuro;
	}

	@Override
	public void performClick(final View view) {
		// When offline or the server is down, no dialog is shown and no request is sent; only the
		// offline toast at the end appears.
		if(controlador.isOnlineAndServerUp(EventosFuturosAdapter.getActivity(adapter))) {
			// The dialog is created here, and only the callback closes it, so every request branch
			// must pass it on.
			final ProgressDialog dialog = CustomProgressDialog.show(EventosFuturosAdapter.getActivity(adapter), "", EventosFuturosAdapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general), true);
			dialog.show();
			// Type 1 uses the hunt-specific detail request and type 4 the observation one; every
			// other type, including unknown ones, goes through the other-event request.
			if((int) futuro.getTipoEventoActividadId() == 1) {
				// The hunter id comes from the stored profile on each click and keys the request
				// together with the event's activity id.
				controlador.getDetalleCaceriaFutura(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new EventoFuturoDetalleCallback(this, dialog));
			}else if((int) futuro.getTipoEventoActividadId() == 4) {
				controlador.getDetalleObservacionFutura(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new EventoFuturoDetalleFallbackCallback(this, dialog));
			}else {
				controlador.getDetalleOtroEventoFuturo(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getEventoActividadId(), new EventoFuturoDetalleFallbackCallback(this, dialog));
			}
		}else {
			Toasty.noInternetConnection(EventosFuturosAdapter.getActivity(adapter), R.string.toast_offline, Toast.LENGTH_SHORT).show();
		}
	}
}
