/*
 * Handles a tap on an upcoming event from the ProximosEventosAdapter list by opening either a
 * not-done screen or the matching edit screen. A click first asks Controlador whether the device
 * is online and the server is up. It then compares the event's start with the date given at
 * construction. Only when the start is missing or not earlier does it show a loading dialog and
 * request the event detail from Controlador, using a different request for each activity type.
 * Each asynchronous callback closes that same dialog and then either starts the edit activity or
 * warns the user; every screen and toast uses the activity returned by
 * ProximosEventosAdapter.getActivity.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.EditObservacionFuturaActivity;
import com.weldarel.dianary.Activity.EditOtroEventoFuturoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * All four references are fixed at construction, so a listener always acts on the event and
 * reference date it was created with.
 */
class AbrirEventoFuturoClickListener extends CustomSafeClickListener {
    private final EventoFuturo futuro;
    /**
     * Reference moment for the start check: an event whose start lies strictly before it goes to
     * AccionNoRealizadaActivity instead of an edit screen.
     */
    private final Date fecha;
    private final Controlador controlador;
    private final ProximosEventosAdapter adapter;

    public AbrirEventoFuturoClickListener(ProximosEventosAdapter adapter, Controlador controlador, EventoFuturo futuro,
                                          Date fecha) {
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
        this.fecha = fecha;
    }

    @Override
    public void performClick(View v) {
        // When offline or the server is down, the click shows a short toast and stops before any
        // dialog exists, so there is nothing to dismiss.
        if (!controlador.isOnlineAndServerUp(ProximosEventosAdapter.getActivity(adapter))) {
            Toasty.noInternetConnection(ProximosEventosAdapter.getActivity(adapter), R.string.toast_offline,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Date.before is strict. With desde at 09:00 and fecha at 10:00 the branch is taken; with
        // both at 10:00 it is not. A null desde skips the check and goes on to load the detail.
        if (futuro.getDesde() != null && futuro.getDesde().before(fecha)) {
            Intent intent = new Intent(ProximosEventosAdapter.getActivity(adapter), AccionNoRealizadaActivity.class);
            intent.putExtra("servicio_eventos_futuros", futuro);
            // REORDER_TO_FRONT brings an already running instance of the target activity forward
            // instead of stacking a new copy, and that instance receives the intent through
            // onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ProximosEventosAdapter.getActivity(adapter).startActivity(intent);
            return;
        }

        // The dialog is a local captured by the anonymous callbacks below. The reply arrives
        // later, and whichever callback runs is responsible for closing it.
        ProgressDialog dialog = CustomProgressDialog.show(ProximosEventosAdapter.getActivity(adapter),
                "", ProximosEventosAdapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general),
                true);
        dialog.show();

        // Tipo de actividad del evento: 1 caceria, 3 otro evento, 4 observacion
        switch ((int) futuro.getTipoEventoActividadId()) {
            // Type 1 goes through getDetalleCaceriaFutura, keyed by the cazador id from the stored
            // profile and the event's activity id.
            case 1:
                controlador.getDetalleCaceriaFutura(ProximosEventosAdapter.getActivity(adapter),
                        controlador.getDataManager().recuperarPerfilCazador(ProximosEventosAdapter.getActivity(adapter)).
                                getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
                            @Override
                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON) {
                                // Dismiss only while the dialog is still showing and its activity
                                // is not finishing, because dismissing a dialog whose window is
                                // being torn down can throw.
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Intent intent =
                                        new Intent(ProximosEventosAdapter.getActivity(adapter), EditCaceriaFuturaActivity.class);
                                // The edit screen gets the edit flag, the fetched detail and the
                                // original list event under fixed extra keys, which the receiving
                                // activity must read with the same names.
                                intent.putExtra("edit", true);
                                intent.putExtra("servicio_detalle_evento_futuro",
                                        detalleEventoFuturoJSON);
                                intent.putExtra("servicio_eventos_futuros", futuro);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ProximosEventosAdapter.getActivity(adapter).startActivity(intent);
                            }

                            // On failure the dialog is closed, a long warning toast appears, and
                            // the exception is sent to Crashlytics as a non-fatal report; no
                            // screen is opened.
                            @Override
                            public void onError(Exception exception) {
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Toasty.warning(ProximosEventosAdapter.getActivity(adapter),
                                        R.string.evento_futuro_opciones_dialog_error_editar,
                                        Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        }
                );
                break;

            // Type 3 follows the type 1 flow, but requests through getDetalleOtroEventoFuturo and
            // opens EditOtroEventoFuturoActivity.
            case 3:
                controlador.getDetalleOtroEventoFuturo(ProximosEventosAdapter.getActivity(adapter),
                        controlador.getDataManager().recuperarPerfilCazador(ProximosEventosAdapter.getActivity(adapter)).
                                getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
                            @Override
                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON) {
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Intent intent =
                                        new Intent(ProximosEventosAdapter.getActivity(adapter), EditOtroEventoFuturoActivity.class);
                                intent.putExtra("edit", true);
                                intent.putExtra("servicio_detalle_evento_futuro",
                                        detalleEventoFuturoJSON);
                                intent.putExtra("servicio_eventos_futuros", futuro);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ProximosEventosAdapter.getActivity(adapter).startActivity(intent);
                            }

                            @Override
                            public void onError(Exception exception) {
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Toasty.warning(ProximosEventosAdapter.getActivity(adapter),
                                        R.string.evento_futuro_opciones_dialog_error_editar,
                                        Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        }
                );
                break;

            // Type 2 makes no request: the dialog shown just above is closed at once and the click
            // ends without navigation.
            case 2:
                if (dialog.isShowing() &&
                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                    dialog.dismiss();
                }
                break;

            // Type 4 follows the same flow, through getDetalleObservacionFutura and
            // EditObservacionFuturaActivity.
            case 4:
                controlador.getDetalleObservacionFutura(ProximosEventosAdapter.getActivity(adapter),
                        controlador.getDataManager().recuperarPerfilCazador(ProximosEventosAdapter.getActivity(adapter)).
                                getCazadorId(), futuro.getEventoActividadId(), new DetalleEventoFuturoCallback() {
                            @Override
                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturoJSON) {
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Intent intent =
                                        new Intent(ProximosEventosAdapter.getActivity(adapter), EditObservacionFuturaActivity.class);
                                intent.putExtra("edit", true);
                                intent.putExtra("servicio_detalle_evento_futuro",
                                        detalleEventoFuturoJSON);
                                intent.putExtra("servicio_eventos_futuros", futuro);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ProximosEventosAdapter.getActivity(adapter).startActivity(intent);
                            }

                            @Override
                            public void onError(Exception exception) {
                                if (dialog != null && dialog.isShowing() &&
                                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                    dialog.dismiss();
                                }
                                Toasty.warning(ProximosEventosAdapter.getActivity(adapter),
                                        R.string.evento_futuro_opciones_dialog_error_editar,
                                        Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        }
                );

                break;

            // Any other type value also just closes the dialog. For example, a type of 5 flashes
            // the loading dialog and does nothing else.
            default:

                if (dialog.isShowing() &&
                        !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
