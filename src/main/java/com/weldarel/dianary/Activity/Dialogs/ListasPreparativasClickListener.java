/*
 * Handles a click on the preparation-list option of a future-event dialog. It closes the dialog,
 * checks connectivity through the dialog's controller, then shows a progress dialog while it asks
 * the controller for the lists. The request and its callback depend on whether the event already
 * has a list id. Both callbacks receive the progress dialog so they can close it when the answer
 * arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ListasPreparativasClickListener extends CustomSafeClickListener {

    /**
     * Exposed so the result callbacks can reach the event, host context and activity through this
     * listener.
     */
    public final EventoFuturoOpcionesDialog eventoDialog;

    public ListasPreparativasClickListener(EventoFuturoOpcionesDialog eventoFuturoOpcionesDialog) {
        this.eventoDialog = eventoFuturoOpcionesDialog;
    }

    @Override
    public void performClick(View view) {
        // The options dialog is closed first, whether or not the request can go ahead.
        eventoDialog.dismiss();
        // Offline or with the server down, no request is made and only a toast is shown.
        if(eventoDialog.getControlador().isOnlineAndServerUp(eventoDialog.getHostContext())) {
            final ProgressDialog listaPreparativasDialog;
            listaPreparativasDialog = CustomProgressDialog.show(eventoDialog.getContext(), "", eventoDialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
            listaPreparativasDialog.show();
            // A nonzero id means the event already has a list, which is fetched by id together
            // with the event activity and its type.
            if (eventoDialog.getEventoFuturo().getListaPreparativaId() != 0) {
                eventoDialog.getControlador().getListasPreparativas(
                        eventoDialog.getHostContext(),
                        eventoDialog.getControlador().getDataManager().recuperarPerfilCazador(
                                eventoDialog.getHostContext()).getCazadorId(),
                        eventoDialog.getEventoFuturo().getListaPreparativaId(),
                        eventoDialog.getEventoFuturo().getEventoActividadId(),
                        eventoDialog.getEventoFuturo().getTipoEventoActividadId(),
                        new ListasPreparativasRespuesta(ListasPreparativasClickListener.this, listaPreparativasDialog));
            } else {
                // With an id of 0 there is no list yet, so a template is requested by event type
                // and subtype instead.
                eventoDialog.getControlador().getPlantillaListasPreparativas(
                        eventoDialog.getHostContext(),
                        eventoDialog.getControlador().getDataManager().recuperarPerfilCazador(
                                eventoDialog.getHostContext()).getCazadorId(),
                        eventoDialog.getEventoFuturo().getTipoEventoActividadId(),
                        eventoDialog.getEventoFuturo().getSubtipoEventoId(),
                        new ListasPreparativasResultadoCallback(ListasPreparativasClickListener.this, listaPreparativasDialog));
            }
        }
        else {
            Toasty.noInternetConnection(eventoDialog.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
