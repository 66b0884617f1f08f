/*
 * Completes the documentation request started by DocumentacionCazadorClickListener. On success, it
 * stores the list with persistirDocumentacionCazador and then opens DocumentacionActivity with the
 * fromDocumentacionCazador flag, attaching no list extra. On failure, it shows an error toast and
 * records the exception in Crashlytics. The listener's loading dialog is closed on both paths when
 * conditions allow.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Callback para recibir la documentación del cazador.
 * Maneja la respuesta del servidor y navega a la actividad.
 */
class DocumentacionCazadorResultCallback implements DocumentacionCallback {
    /**
     * The listener gives access to gestorFragment and, through it, the controlador and context.
     */
    private final DocumentacionCazadorClickListener clickListener;
    private final ProgressDialog dialog;

    DocumentacionCazadorResultCallback(DocumentacionCazadorClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onDocumentacionRecibida(List<Documentacion> listaDocumentacion) {
        // Persisting comes before navigation because the list is not passed as an intent extra;
        // only the flag goes on the intent.
        clickListener.gestorFragment.controlador.getDataManager().persistirDocumentacionCazador(clickListener.gestorFragment.context, listaDocumentacion);

        Intent i = new Intent(clickListener.gestorFragment.context, DocumentacionActivity.class);
        i.putExtra("fromDocumentacionCazador", Boolean.TRUE);
        // Runs before the activity is started.
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(i);
        // A detached fragment makes getActivity return null, and the guard then leaves the dialog
        // alone instead of calling isFinishing on null.
        if (dialog != null && dialog.isShowing() && clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // One fixed documentos error message is shown for any exception type before dismissal and
        // reporting.
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_documentos, Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing() && clickListener.gestorFragment.getActivity() != null && !clickListener.gestorFragment.getActivity().isFinishing()) {
            dialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
