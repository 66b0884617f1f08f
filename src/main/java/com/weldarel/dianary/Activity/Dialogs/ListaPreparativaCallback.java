/*
 * Receives the preparation list loaded for the event chosen in the options dialog and opens
 * ListaPreparativaActivity with it. The list is copied and then passed as a Serializable extra
 * next to the event. The activity is started for a result through the options dialog's activity,
 * and the progress dialog is dismissed only after that call. Errors close the dialog, show an
 * error toast and are recorded with Crashlytics.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class ListaPreparativaCallback implements ListasPreparativasCallback {

    public final ListaPreparativaClickListener listener;
    public final ProgressDialog progressDialog;

    public ListaPreparativaCallback(ListaPreparativaClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // TextoUtil is used here instead of Toasty; the message resource is the same one the
        // detail callbacks show.
        TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, listener.dialog.getHostContext());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onListaPreparativa(List<ElementoListaPreparativa> listaPreparativa) {
        // Copying into an ArrayList means the Serializable cast below succeeds, since ArrayList
        // implements Serializable; the elements themselves still have to be serializable for the
        // extra to be written.
        List<ElementoListaPreparativa> listaPreparativaProcesada = new ArrayList<>(listaPreparativa);

        Intent i = new Intent(listener.dialog.getHostContext(), ListaPreparativaActivity.class);
        i.putExtra("servicio_lista_preparativa", (Serializable) listaPreparativaProcesada);
        i.putExtra("servicio_eventos_futuros", listener.dialog.getEventoFuturo());
        // Started from the activity rather than the host context, so the result returns to that
        // activity, with request code 0.
        listener.dialog.getActivity().startActivityForResult(i, 0);
        // The dialog is dismissed after the launch, whereas the detail callbacks dismiss it before
        // building their intent.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
