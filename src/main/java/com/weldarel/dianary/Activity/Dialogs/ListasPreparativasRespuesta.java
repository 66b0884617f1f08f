/*
 * Callback for a preparation-list request. On success it copies the elements into an ArrayList and
 * starts ListaPreparativaActivity for a result with request code 0, passing the list and the
 * dialog's event as extras, then closes the spinner. On error it closes the spinner, shows an
 * error toast and records the exception in Crashlytics.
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

/**
 * Receives the event's saved preparation list and opens the list screen for a result.
 */
class ListasPreparativasRespuesta implements ListasPreparativasCallback {

    private final ListasPreparativasClickListener outerListener;
    private final ProgressDialog progressDialog;

    public ListasPreparativasRespuesta(ListasPreparativasClickListener outerListener, ProgressDialog progressDialog) {
        this.outerListener = outerListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onListaPreparativa(List<ElementoListaPreparativa> elementos) {
        // The copy gives putExtra a concrete ArrayList it can store as Serializable. A null list
        // would make this constructor throw NullPointerException.
        ArrayList<ElementoListaPreparativa> elementosLista = new ArrayList<>(elementos);
        Intent i = new Intent(outerListener.eventoDialog.getHostContext(), ListaPreparativaActivity.class);
        i.putExtra("servicio_lista_preparativa", elementosLista);
        i.putExtra("servicio_eventos_futuros", outerListener.eventoDialog.getEventoFuturo());
        // The activity is started from the dialog's Activity, so that Activity's onActivityResult
        // gets the result under request code 0.
        outerListener.eventoDialog.getActivity().startActivityForResult(i, 0);
        // The spinner closes only after the start call, so it stays up until the new screen is
        // launched.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // The spinner is closed first so the error toast is not covered by it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, outerListener.eventoDialog.getHostContext());
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
