/*
 * Click handler that opens a future event's preparation list. When online, it shows a loading
 * dialog and fetches list elements. If the event has a list id, it fetches that saved list; if the
 * id is zero, it fetches a template chosen by event type and subtype. Either reply opens
 * ListaPreparativaActivity for a result, with the elements copied into an ArrayList and the event
 * attached. A failure closes the dialog, shows an error toast and logs to Crashlytics.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener que muestra la lista preparativa del evento futuro
 */
class EventoFuturoListasPreparativasListener extends CustomSafeClickListener {
	public final EventosFuturosAdapter adapter;
	public final Controlador controlador;
	public final EventoFuturo futuro;

	public EventoFuturoListasPreparativasListener(final EventosFuturosAdapter adapter, final Controlador controlador, final EventoFuturo futuro) {
		super();
		this.adapter = adapter;
		this.controlador = controlador;
		this.futuro = futuro;
	}

	@Override
	public void performClick(final View view) {
		if(controlador.isOnlineAndServerUp(EventosFuturosAdapter.getActivity(adapter))) {
			final ProgressDialog dialog = CustomProgressDialog.show(EventosFuturosAdapter.getActivity(adapter), "", EventosFuturosAdapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general), true);
			dialog.show();
			// A list id of 0 is treated as "no saved list yet", so the else branch asks for a
			// template instead.
			if(futuro.getListaPreparativaId() != 0L) {
				// The saved-list request is keyed by hunter id, list id, event activity id and
				// event type.
				controlador.getListasPreparativas(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getListaPreparativaId(), futuro.getEventoActividadId(), futuro.getTipoEventoActividadId(), new ListasPreparativasCallback() {
					@Override
					public void onError(final Exception e) {
						// The dialog is only dismissed while the activity is not finishing, which
						// avoids touching a window being destroyed.
						if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
							dialog.dismiss();
						}
						// Errors are shown through TextoUtil.mostrarErrorToast with the detail
						// error string, not through Toasty as the other listeners do.
						TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, EventosFuturosAdapter.getActivity(adapter));
						FirebaseCrashlytics.getInstance().recordException(e);
					}

					@Override
					public void onListaPreparativa(final List<ElementoListaPreparativa> elementos) {
						// The returned List is copied into an ArrayList because putExtra has no
						// overload for the List interface but accepts an ArrayList as
						// Serializable.
						ArrayList<ElementoListaPreparativa> elementosArray = new ArrayList<>(elementos);
						Intent intentListaPreparativa = new Intent(EventosFuturosAdapter.getActivity(adapter), ListaPreparativaActivity.class);
						intentListaPreparativa.putExtra("servicio_lista_preparativa", elementosArray);
						intentListaPreparativa.putExtra("servicio_eventos_futuros", futuro);
						intentListaPreparativa.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// Started with request code 0, so the result comes back to the host
						// activity's onActivityResult under that code.
						EventosFuturosAdapter.getActivity(adapter).startActivityForResult(intentListaPreparativa, 0);
						// Unlike the detail callbacks, this path closes the dialog after starting
						// the next activity, not before.
						if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
							dialog.dismiss();
						}
					}
				});
			}else {
				// The template request is keyed by hunter id, event type and subtype, with no
				// event or list id, because the event has no saved list.
				controlador.getPlantillaListasPreparativas(EventosFuturosAdapter.getActivity(adapter), controlador.getDataManager().recuperarPerfilCazador(EventosFuturosAdapter.getActivity(adapter)).getCazadorId(), futuro.getTipoEventoActividadId(), futuro.getSubtipoEventoId(), new ListasPreparativasCallback() {
					@Override
					public void onError(final Exception e) {
						if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
							dialog.dismiss();
						}
						TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, EventosFuturosAdapter.getActivity(adapter));
						FirebaseCrashlytics.getInstance().recordException(e);
					}

					@Override
					public void onListaPreparativa(final List<ElementoListaPreparativa> elementos) {
						// Handled the same way as the saved-list reply: the elements are copied,
						// ListaPreparativaActivity opens for result code 0, and the dialog is
						// closed afterwards.
						ArrayList<ElementoListaPreparativa> elementosArray = new ArrayList<>(elementos);
						Intent intentListaPreparativa = new Intent(EventosFuturosAdapter.getActivity(adapter), ListaPreparativaActivity.class);
						intentListaPreparativa.putExtra("servicio_lista_preparativa", elementosArray);
						intentListaPreparativa.putExtra("servicio_eventos_futuros", futuro);
						intentListaPreparativa.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						EventosFuturosAdapter.getActivity(adapter).startActivityForResult(intentListaPreparativa, 0);
						if(dialog != null && dialog.isShowing() && !EventosFuturosAdapter.getActivity(adapter).isFinishing()) {
							dialog.dismiss();
						}
					}
				});
			}
		}else {
			Toasty.noInternetConnection(EventosFuturosAdapter.getActivity(adapter), R.string.toast_offline, Toast.LENGTH_SHORT).show();
		}
	}
}
