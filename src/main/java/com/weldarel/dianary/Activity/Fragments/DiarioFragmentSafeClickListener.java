/*
 * Handles a tap that opens the hunter's other past events, but only for a profile with an active
 * subscription; otherwise an error toast is shown. When the device is offline or the server is
 * down, events are read from local storage, and the screen opens directly if any exist. When
 * online, a loading dialog is shown and a remote fetch is started, and its
 * DiarioFragmentOtrosEventosCallback opens the screen and closes the dialog.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class DiarioFragmentSafeClickListener extends CustomSafeClickListener {

    public final DiarioFragment fragment;

    public DiarioFragmentSafeClickListener(DiarioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View v) {

        if (fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {

            // Both branches show the same loading dialog, but only this offline branch dismisses
            // it itself.
            if (!fragment.controlador.isOnlineAndServerUp(fragment.context)) {

                // Offline: fall back to the locally stored events
                Dialog progressDialog = CustomProgressDialog.show(fragment.getContext(), "",
                        fragment.getResources().getString(R.string.dialog_cargando_general), true);

                if (!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }


                List<OtroEventoPasado> lstOtrosEventosPasados = fragment.controlador.getDataManager().recuperarOtrosEventosPasadosCazador(fragment.activity);

                if (lstOtrosEventosPasados == null || lstOtrosEventosPasados.isEmpty()) {

                    // An empty cache with a nonzero event count on the profile means events exist
                    // but are not in local storage, so a sync problem is reported. A count of zero
                    // means there is simply nothing to show offline.
                    if (fragment.perfilCazador.getNumOtrosEventos() != 0) {

                        if (progressDialog != null && progressDialog.isShowing() && !fragment.requireActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }

                        Toasty.syncProblem(fragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {

                        if (progressDialog != null && progressDialog.isShowing() && !fragment.requireActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }

                        Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Intent i = new Intent(fragment.context, OtrosEventosPasadosActivity.class);
                    // The fragment check runs before the launch, as in the online callback;
                    // REORDER_TO_FRONT brings an existing instance of the screen forward instead
                    // of stacking a new one.
                    fragment.checkFragmentAndReloadIfRequired();
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.activity.startActivity(i);

                    if (progressDialog != null && progressDialog.isShowing() && !fragment.requireActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                }

            } else {

                ProgressDialog progressDialog = CustomProgressDialog.show(fragment.getContext(), "",
                        fragment.getResources().getString(R.string.dialog_cargando_general), true);

                if (!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }

                // The hunter id comes from the locally stored profile rather than
                // fragment.perfilCazador. The dialog goes to the callback, which dismisses it on
                // success or error.
                fragment.controlador.getOtrosEventosPasados(fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), true, fragment.context, new DiarioFragmentOtrosEventosCallback(this, progressDialog));
            }
        } else {
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
