/*
 * Handles a tap on an upcoming event by fetching that event's details from the server and opening
 * the matching detail screen. performClick first checks connectivity. It then shows a loading
 * dialog and picks a fetch by the event's type id. Hunt and observation details are handled by
 * inline callbacks. Other events go to OtroEventoDetalleCallback, which reads this listener's
 * public adapter and futuro fields. Each callback tries to dismiss the shared dialog, then either
 * starts an activity or warns and logs the error.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DetalleCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.DetalleObservacionFuturaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleCaceriaFuturaCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleObservacionFuturaCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleCaceriaFuturaJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleObservacionFuturaJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Built with one event and the adapter that owns its row, so callbacks created here can reach the
 * same activity and event through the public fields.
 */
class EventoFuturoClickListener extends CustomSafeClickListener {
    public final EventoFuturo futuro;
    public final EventosFuturosAdapter adapter;
    public final Controlador controlador;

    public EventoFuturoClickListener(EventosFuturosAdapter adapter, Controlador controlador, EventoFuturo futuro){
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        // When the device is offline or the server is down, nothing is fetched and only the
        // offline toast at the end is shown.
        if(controlador.isOnlineAndServerUp(adapter.getActivity(adapter))){
            // dialog must stay effectively final, because the anonymous callbacks below capture it
            // and Java does not allow capturing a reassigned local.
            ProgressDialog dialog = CustomProgressDialog.show(adapter.getActivity(adapter), "",
                    adapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general), true);
            // The progress dialog is created before the switch. For type ids other than 1, 3 and 4
            // the default case dismisses it.
            dialog.show();

            // tipo de evento: 1 cacería, 4 observación, 3 otros
            switch ((int) futuro.getTipoEventoActividadId()) {
                // For type 1, the current hunter's id comes from the stored profile, and the event
                // id selects which hunt detail the server returns.
                case 1:
                    controlador.getDetalleCaceriaFutura(adapter.getActivity(adapter),
                            controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity(adapter)).getCazadorId(),
                            futuro.getEventoActividadId(),
                            new DetalleCaceriaFuturaCallback() {
                                @Override
                                public void onDetalleCaceriaFutura(DetalleCaceriaFuturaJSON detalle) {
                                    // Dismisses only while the dialog is still up and the activity
                                    // is not finishing, since a dialog whose activity is closing
                                    // may already have lost its window.
                                    if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    // Both the fetched detail and the list item travel as extras,
                                    // so the detail screen needs no second request; putExtra
                                    // requires these models to be Serializable or Parcelable.
                                    Intent intent = new Intent(adapter.getActivity(adapter), DetalleCaceriaFuturaActivity.class);
                                    intent.putExtra("servicio_detalle_caceria_futura", detalle);
                                    intent.putExtra("servicio_eventos_futuros", futuro);
                                    // REORDER_TO_FRONT brings an existing instance of the detail
                                    // screen forward instead of stacking another copy, and the new
                                    // extras then arrive through onNewIntent.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    adapter.getActivity(adapter).startActivity(intent);
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    // On failure the user gets a generic detail warning and the
                                    // exception is sent to Crashlytics as a non-fatal report; no
                                    // screen is opened.
                                    Toasty.warning(adapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                    break;
                // Type 4 mirrors the hunt branch, but asks for observation detail and opens the
                // observation screen under its own extra key.
                case 4:
                    controlador.getDetalleObservacionFutura(adapter.getActivity(adapter),
                            controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity(adapter)).getCazadorId(),
                            futuro.getEventoActividadId(),
                            new DetalleObservacionFuturaCallback() {
                                @Override
                                public void onDetalleObservacionFutura(DetalleObservacionFuturaJSON detalle) {
                                    if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    Intent intent = new Intent(adapter.getActivity(adapter), DetalleObservacionFuturaActivity.class);
                                    intent.putExtra("servicio_detalle_observacion_futura", detalle);
                                    // The event itself uses the same key,
                                    // servicio_eventos_futuros, on every detail screen.
                                    intent.putExtra("servicio_eventos_futuros", futuro);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    adapter.getActivity(adapter).startActivity(intent);
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (dialog != null && dialog.isShowing() && !adapter.getActivity(adapter).isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    Toasty.warning(adapter.getActivity(adapter), R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                    break;
                // Type 3 hands this listener and the dialog to a named callback class, so it can
                // reach the activity, the event and the dialog to dismiss.
                case 3:
                    controlador.getDetalleOtroEventoFuturo(adapter.getActivity(adapter),
                            controlador.getDataManager().recuperarPerfilCazador(adapter.getActivity(adapter)).getCazadorId(),
                            futuro.getEventoActividadId(),
                            new OtroEventoDetalleCallback(EventoFuturoClickListener.this, dialog));
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }else{
            // This toast is the tap's only effect when there is no connection.
            Toasty.noInternetConnection(adapter.getActivity(adapter), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }


}
