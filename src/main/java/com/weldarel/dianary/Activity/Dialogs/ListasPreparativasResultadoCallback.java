/*
 * Receives the answer to a request for a preparation-list template. On success it copies the items
 * into an intent with the future event and starts the list screen from the dialog's activity. On
 * error it shows a toast and reports the exception to Crashlytics. In both cases it closes the
 * progress dialog passed in at construction.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class ListasPreparativasResultadoCallback implements ListasPreparativasCallback {

    /**
     * Gives access to the event dialog that started the request.
     */
    private final ListasPreparativasClickListener outerListener;
    private final ProgressDialog progressDialog;

    public ListasPreparativasResultadoCallback(ListasPreparativasClickListener listasPreparativasClickListener, ProgressDialog listaPreparativasDialog) {
        this.outerListener = listasPreparativasClickListener;
        this.progressDialog = listaPreparativasDialog;
    }

    @Override
    public void onListaPreparativa(List<ElementoListaPreparativa> elementoListaPreparativa) {

        // Copied into an ArrayList so the items can go into the intent as a Serializable extra. A
        // null list throws here.
        ArrayList<ElementoListaPreparativa> elementosLista = new ArrayList<>(elementoListaPreparativa);
        Intent i = new Intent(outerListener.eventoDialog.getHostContext(), ListaPreparativaActivity.class);
        i.putExtra("servicio_lista_preparativa", elementosLista);
        i.putExtra("servicio_eventos_futuros", outerListener.eventoDialog.getEventoFuturo());
        // Started with request code 0, so the result returns to that activity's onActivityResult.
        outerListener.eventoDialog.getActivity().startActivityForResult(i, 0);
        // The null and isShowing checks let this run safely even if the dialog was never passed in
        // or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, outerListener.eventoDialog.getHostContext());
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
