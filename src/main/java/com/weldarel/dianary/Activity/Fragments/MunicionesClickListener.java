/*
 * Handles a tap on the ammunition section of GestorFragment, but only once the hunter profile
 * shows an active subscription. If isOnlineAndServerUp is false, it opens MunicionesActivity from
 * cached ammunition. Otherwise it requests the list from the controller and lets
 * MunicionesResultCallback handle the answer. The offline path dismisses its own loading dialog,
 * while the online path passes the dialog to the callback to close.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Clase que implementa la lógica de clic para la sección
 * de Municiones en el GestorFragment.
 */
class MunicionesClickListener extends CustomSafeClickListener {
    /**
     * Public so that MunicionesResultCallback can use the fragment's context and activity after
     * the request returns.
     */
    public final GestorFragment gestorFragment;
    
    public MunicionesClickListener(GestorFragment fragment) {
        this.gestorFragment = fragment;
    }
    
    @Override
    public void performClick(View v) {
        // With no profile, or an inactive subscription, only the error toast at the end is shown.
        if (gestorFragment.perfilCazador != null && gestorFragment.perfilCazador.isSuscripcionActiva()) {
            boolean onl = gestorFragment.controlador.isOnlineAndServerUp(gestorFragment.context);
            if (!onl) {
                // Not shown while the activity is finishing. requireActivity() throws if the
                // fragment is detached. All three cache branches below dismiss it.
                Dialog progreso = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    progreso.show();
                }
                // A synchronous read, so the dialog spans just this lookup and the launch or toast
                // that follows.
                List<Municion> municionCache = gestorFragment.controlador.getDataManager().recuperarMunicionCazador(gestorFragment.context);
                if (municionCache != null && !municionCache.isEmpty()) {
                    // Cached data leads to a launch without extras. Only the online path attaches
                    // servicio_municiones.
                    Intent it = new Intent(gestorFragment.context, MunicionesActivity.class);
                    gestorFragment.checkFragmentAndReloadIfRequired();
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    gestorFragment.activity.startActivity(it);
                    if (progreso != null && progreso.isShowing()) {
                        if (!gestorFragment.requireActivity().isFinishing()) {
                            progreso.dismiss();
                        }
                    }
                } else if (gestorFragment.perfilCazador.getNumMuniciones() != 0) {
                    if (progreso != null && progreso.isShowing()) {
                        if (!gestorFragment.requireActivity().isFinishing()) {
                            progreso.dismiss();
                        }
                    }
                    Toasty.syncProblem(gestorFragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                } else {
                    if (progreso != null && progreso.isShowing()) {
                        if (!gestorFragment.requireActivity().isFinishing()) {
                            progreso.dismiss();
                        }
                    }
                    Toasty.noInternetConnection(gestorFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The callback receives this dialog and is responsible for dismissing it.
                ProgressDialog loadingDialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    loadingDialog.show();
                }
                // The hunter id is taken from the profile in the data manager, not from the
                // perfilCazador field checked earlier.
                gestorFragment.controlador.getListaMuniciones(
                        gestorFragment.controlador.getDataManager()
                                .recuperarPerfilCazador(gestorFragment.context).getCazadorId(),
                        true, gestorFragment.context,
                        new MunicionesResultCallback(this, loadingDialog));
            }
        } else {
            Toasty.error(gestorFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
