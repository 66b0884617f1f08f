/*
 * Opens DocumentacionActivity with the fromDocumentacionCazador flag when the cazador
 * documentation button is clicked. A reachable server leads to a loading dialog and a
 * getDocumentacion request answered in DocumentacionCazadorResultCallback. Otherwise, the stored
 * documentation and the getNumDocumentosCazador count decide between navigating and one of two
 * toasts. Without an active subscription, only an error toast is shown.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Click listener para el botón de documentación del cazador.
 * Maneja internet, caché y sincronización de datos.
 */
class DocumentacionCazadorClickListener extends CustomSafeClickListener {
    /**
     * Shared with DocumentacionCazadorResultCallback, which uses it for the controlador, context
     * and activity.
     */
    final GestorFragment gestorFragment;

    DocumentacionCazadorClickListener(GestorFragment gestorFragment) {
        this.gestorFragment = gestorFragment;
    }

    /**
     * requireActivity calls throw when the fragment is detached, so this expects to be clicked
     * only while the fragment is attached.
     */
    @Override
    public void performClick(View v) {
        // A null perfilCazador goes to the error toast, which keeps isSuscripcionActiva and
        // getNumDocumentosCazador from running on a missing profile.
        if(gestorFragment.perfilCazador != null && gestorFragment.perfilCazador.isSuscripcionActiva()) {
            if(gestorFragment.controlador.isOnlineAndServerUp(gestorFragment.context)) {
                // The loading dialog is built through SharedHelpers.showLoadingDialog using the fragment, the loading string
                // and an empty message.
                final ProgressDialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // The request and arguments match the animal documentation listener; only the flag
                // set later differs. The id comes from the profile the data manager stores.
                gestorFragment.controlador.getDocumentacion(gestorFragment.controlador.getDataManager().recuperarPerfilCazador(gestorFragment.context).getCazadorId(),
                        true, gestorFragment.context,
                        new DocumentacionCazadorResultCallback(this, dialog));
            } else {
                Dialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // Offline, with no cached documents: a getNumDocumentosCazador of 0 ends in the
                // short offline toast, while a count such as 3 gives the long
                // no_internet_and_no_cache toast.
                List<Documentacion> documentaciones = gestorFragment.controlador.getDataManager().recuperarDocumentacionCazador(gestorFragment.context);
                if (documentaciones != null && !documentaciones.isEmpty()) {
                    Intent i = new Intent(gestorFragment.context, DocumentacionActivity.class);
                    // Only the flag is sent; no documentation list is put on the intent.
                    i.putExtra("fromDocumentacionCazador", Boolean.TRUE);
                    // Placed before startActivity, matching the order in the result callback.
                    gestorFragment.checkFragmentAndReloadIfRequired();
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    gestorFragment.activity.startActivity(i);
                    // Closes the dialog shown earlier in this same call unless it is not showing
                    // or the activity is finishing.
                    if (dialog != null && dialog.isShowing() && !gestorFragment.requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (gestorFragment.perfilCazador.getNumDocumentosCazador() != 0) {
                    if (dialog != null && dialog.isShowing() && !gestorFragment.requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                    Toasty.syncProblem(gestorFragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                } else {
                    if (dialog != null && dialog.isShowing() && !gestorFragment.requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                    Toasty.noInternetConnection(gestorFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toasty.error(gestorFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
