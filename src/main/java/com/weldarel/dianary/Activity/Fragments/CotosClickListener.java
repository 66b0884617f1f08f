/*
 * Opens the cotos screen from GestorFragment, but only for a profile with an active subscription;
 * a null profile falls into the same error toast. Online, it shows a loading dialog and requests
 * the hunter's cotos, handing the dialog to CotosResultCallback. Offline, it reads the
 * favourite-cotos cache from the DataManager. A non-empty list opens CotosActivity. An empty one
 * gives a sync-problem toast if the profile counts any cotos, and otherwise the offline toast.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Click listener para el botón de ver todos los cotos.
 * Maneja internet, caché y sincronización de datos.
 */
class CotosClickListener extends CustomSafeClickListener {
    /**
     * Source of the profile, controller, context and host activity used by each branch.
     */
    final GestorFragment gestorFragment;

    CotosClickListener(GestorFragment gestorFragment) {
        this.gestorFragment = gestorFragment;
    }

    @Override
    public void performClick(View v) {
        if(gestorFragment.perfilCazador != null && gestorFragment.perfilCazador.isSuscripcionActiva()) {
            if(gestorFragment.controlador.isOnlineAndServerUp(gestorFragment.context)) {
                final ProgressDialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // The cazadorId is re-read from the DataManager's stored profile instead of
                // gestorFragment.perfilCazador.
                gestorFragment.controlador.getListaCotos(gestorFragment.controlador.getDataManager().recuperarPerfilCazador(gestorFragment.context).getCazadorId(),
                        true, gestorFragment.context,
                        new CotosResultCallback(this, dialog));
            } else {
                // Every offline outcome below closes this dialog; it stays up only during the
                // cache read and the launch request.
                Dialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // The offline fallback reads recuperarCotosFavoritosCazador, the same cache the
                // favourites listener uses, and no fromFavoritos extra is set here.
                List<Coto> cotos = gestorFragment.controlador.getDataManager().recuperarCotosFavoritosCazador(gestorFragment.context);
                if (cotos != null && !cotos.isEmpty()) {
                    Intent i = new Intent(gestorFragment.context, CotosActivity.class);
                    gestorFragment.checkFragmentAndReloadIfRequired();
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    gestorFragment.activity.startActivity(i);
                    if (dialog != null && dialog.isShowing() && !gestorFragment.requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (gestorFragment.perfilCazador.getNumCotos() != 0) {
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
