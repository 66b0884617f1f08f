/*
 * Opens PermisosActivity when the permisos button is clicked, gated by
 * SuscripcionMobileCustomUtil.hasPermissionDumb. With a reachable server, it shows a loading
 * dialog and requests the active permisos, and PermisosResultCallback handles the answer. Offline,
 * it checks the stored permisos and the getNumDerechosCaza count from perfilCazador. Unlike the
 * other listeners, it sends no from flag on the intent.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Click listener para el botón de permisos.
 * Maneja internet, caché y verificación de permisos.
 */
class PermisosClickListener extends CustomSafeClickListener {
    /**
     * Read by PermisosResultCallback for the fragment's context, activity and reload check.
     */
    final GestorFragment gestorFragment;

    PermisosClickListener(GestorFragment gestorFragment) {
        this.gestorFragment = gestorFragment;
    }

    /**
     * requireActivity throws on a detached fragment, so a click is expected only while the
     * fragment is attached.
     */
    @Override
    public void performClick(View v) {
        // There is no else branch: a false result ends the click here without any toast from this
        // method.
        if(SuscripcionMobileCustomUtil.hasPermissionDumb(gestorFragment.context, gestorFragment.perfilCazador, true)) {
            if(gestorFragment.controlador.isOnlineAndServerUp(gestorFragment.context)) {
                final ProgressDialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // Asks for active permisos using the id from the data manager's stored profile,
                // and hands the dialog to the callback so it can close it.
                gestorFragment.controlador.getPermisosActivos(gestorFragment.controlador.getDataManager().recuperarPerfilCazador(gestorFragment.context).getCazadorId(),
                        true, gestorFragment.context,
                        new PermisosResultCallback(this, dialog));
            } else {
                Dialog dialog = SharedHelpers.showLoadingDialog(gestorFragment, R.string.dialog_cargando_general, gestorFragment.getContext(), "", true);
                if (!gestorFragment.requireActivity().isFinishing()) {
                    dialog.show();
                }

                // Offline, there are three outcomes: stored permisos open the screen; an empty or
                // null store with a nonzero getNumDerechosCaza shows the sync-problem toast;
                // otherwise the offline toast appears. Example: an empty list and a count of 0
                // give the short offline toast.
                List<Permiso> permisos = gestorFragment.controlador.getDataManager().recuperarPermisosCazador(gestorFragment.context);
                if (permisos != null && !permisos.isEmpty()) {
                    // This intent carries no extras at all, unlike the online path, which adds
                    // servicio_permisos.
                    Intent i = new Intent(gestorFragment.context, PermisosActivity.class);
                    gestorFragment.checkFragmentAndReloadIfRequired();
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    gestorFragment.activity.startActivity(i);
                    // The dialog shown in this call is closed unless it is not showing or the
                    // activity is finishing.
                    if (dialog != null && dialog.isShowing() && !gestorFragment.requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (gestorFragment.perfilCazador.getNumDerechosCaza() != 0) {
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
        }
    }
}
