/*
 * Opens the preparation list screen for an upcoming event after fetching the list through
 * Controlador. A click stops with a toast when offline. Otherwise it shows a loading dialog and
 * makes one of two requests: the event's own list when its list id is non-zero, or a template
 * chosen by event type and subtype when the id is zero. Both paths share the same callback
 * behavior. On success they start ListaPreparativaActivity for a result on the adapter's activity
 * and close the dialog; on failure they close it and report the error.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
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

class ListaPreparativaClickListener extends CustomSafeClickListener {
    private final EventoFuturo futuro;
    private final Controlador controlador;
    private final ProximosEventosAdapter adapter;

    public ListaPreparativaClickListener(ProximosEventosAdapter adapter, Controlador controlador, EventoFuturo futuro) {
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        // No dialog exists yet on this path, so returning early leaves nothing to clean up.
        if (!controlador.isOnlineAndServerUp(ProximosEventosAdapter.getActivity(adapter))) {
            Toasty.noInternetConnection(ProximosEventosAdapter.getActivity(adapter), R.string.toast_offline,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Captured by both anonymous callbacks, which are the only places it is closed once a
        // request has started.
        ProgressDialog dialog =
                CustomProgressDialog.show(ProximosEventosAdapter.getActivity(adapter),
                        "", ProximosEventosAdapter.getActivity(adapter).getResources().getString(R.string.dialog_cargando_general),
                        true);
        dialog.show();

        // Only zero is tested. Any other value, including a negative one, is sent as is to
        // getListasPreparativas together with the event's activity id and type.
        if (futuro.getListaPreparativaId() != 0) {
            controlador.getListasPreparativas(ProximosEventosAdapter.getActivity(adapter),
                    controlador.getDataManager().recuperarPerfilCazador(ProximosEventosAdapter.getActivity(adapter)).getCazadorId(),
                    futuro.getListaPreparativaId(), futuro.getEventoActividadId(), futuro.getTipoEventoActividadId(),
                    new ListasPreparativasCallback() {
                        @Override
                        public void onError(Exception exception) {
                            // On failure the dialog is closed, the detail error text is shown
                            // through TextoUtil, and the exception goes to Crashlytics; no screen
                            // opens.
                            if (dialog != null && dialog.isShowing() &&
                                    !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                dialog.dismiss();
                            }
                            TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle,
                                    ProximosEventosAdapter.getActivity(adapter));
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }

                        @Override
                        public void onListaPreparativa(List<ElementoListaPreparativa> reglas) {
                            // Copied into an ArrayList because putExtra has no overload for a
                            // plain List and an ArrayList fits the Serializable one. The copy
                            // constructor throws if reglas is null.
                            ArrayList<ElementoListaPreparativa> elementosListaArr =
                                    new ArrayList<>(reglas);
                            Intent intent =
                                    new Intent(ProximosEventosAdapter.getActivity(adapter), ListaPreparativaActivity.class);
                            intent.putExtra("servicio_lista_preparativa", elementosListaArr);
                            intent.putExtra("servicio_eventos_futuros", futuro);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // Request code 0 sends the list screen's result back to
                            // onActivityResult of the adapter's activity.
                            ProximosEventosAdapter.getActivity(adapter).startActivityForResult(intent, 0);
                            // On success the dialog is closed after the activity is started, the
                            // reverse of the failure path; the same showing and finishing guards
                            // apply.
                            if (dialog != null && dialog.isShowing() &&
                                    !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        } else {
            // Template path: the request carries the event type and subtype instead of the list
            // and event ids, and its callbacks behave like those above.
            controlador.getPlantillaListasPreparativas(ProximosEventosAdapter.getActivity(adapter),
                    controlador.getDataManager().recuperarPerfilCazador(ProximosEventosAdapter.getActivity(adapter)).getCazadorId(),
                    futuro.getTipoEventoActividadId(),
                    futuro.getSubtipoEventoId(),
                    new ListasPreparativasCallback() {
                        @Override
                        public void onError(Exception exception) {
                            if (dialog != null && dialog.isShowing() &&
                                    !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                dialog.dismiss();
                            }
                            TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle,
                                    ProximosEventosAdapter.getActivity(adapter));
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }

                        @Override
                        public void onListaPreparativa(List<ElementoListaPreparativa> reglas) {
                            ArrayList<ElementoListaPreparativa> elementosListaArr =
                                    new ArrayList<>(reglas);
                            Intent intent =
                                    new Intent(ProximosEventosAdapter.getActivity(adapter), ListaPreparativaActivity.class);
                            intent.putExtra("servicio_lista_preparativa", elementosListaArr);
                            intent.putExtra("servicio_eventos_futuros", futuro);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ProximosEventosAdapter.getActivity(adapter).startActivityForResult(intent, 0);
                            if (dialog != null && dialog.isShowing() &&
                                    !ProximosEventosAdapter.getActivity(adapter).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }
}
