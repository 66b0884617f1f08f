/*
 * Handles taps on the groups entry of SocialFragment. A missing profile or an inactive
 * subscription ends in an error toast. Offline, the groups stored locally decide the result: an
 * empty store leads to one of two toasts, and a non-empty store opens GruposListActivity directly.
 * Online, a loading dialog is shown and getListaGrupos runs with a GruposCallbackImpl that takes
 * over the dialog and completes the flow.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.Utils;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class GruposClickListener extends CustomSafeClickListener {
    public final SocialFragment socialFragment;

    public GruposClickListener(SocialFragment socialFragment) {
        this.socialFragment = socialFragment;
    }

    @Override
    public void performClick(View view) {
        // A null profile is treated as an inactive subscription, which also protects the later
        // getNumGruposCazador call.
        if (socialFragment.perfilCazador != null && socialFragment.perfilCazador.isSuscripcionActiva()) {
            if (!socialFragment.controlador.isOnlineAndServerUp(socialFragment.context)) {
                // The dialog appears only when the activity is not finishing, and every exit of
                // the offline branch dismisses it with the same guards.
                Dialog dialogObtenerGrupos = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                if (!socialFragment.requireActivity().isFinishing()) {
                    dialogObtenerGrupos.show();
                }
                // Sin conexión se recurre a los grupos guardados en local
                List<GrupoCazador> gruposList = socialFragment.controlador.getDataManager().recuperarGruposCazador(socialFragment.context);

                // A null result and an empty list are both treated as having no local copy.
                if (gruposList == null || gruposList.isEmpty()) {
                    // The profile's group count separates the two toasts: a count of, say, 2 with
                    // nothing cached means data exists but cannot be shown, so the sync-problem
                    // toast is used; a count of 0 gives only the short offline toast.
                    if (socialFragment.perfilCazador.getNumGruposCazador() != 0) {
                        if (dialogObtenerGrupos != null && dialogObtenerGrupos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                            dialogObtenerGrupos.dismiss();
                        }
                        Toasty.syncProblem(socialFragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        if (dialogObtenerGrupos != null && dialogObtenerGrupos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                            dialogObtenerGrupos.dismiss();
                        }
                        Toasty.noInternetConnection(socialFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();                    }
                } else {
                                        Intent gruposListIntent = new Intent(socialFragment.context, GruposListActivity.class);
                    // The fragment's reload check runs before startActivity, the same order the
                    // callback uses online.
                    socialFragment.checkFragmentAndReloadIfRequired();
                    gruposListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    socialFragment.activity.startActivity(gruposListIntent);

                    if (dialogObtenerGrupos != null && dialogObtenerGrupos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                        dialogObtenerGrupos.dismiss();
                    }
                }

            } else {
                // On this online path the dialog is dismissed by GruposCallbackImpl, not here.
                ProgressDialog dialogObtenerGrupos = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                if (!socialFragment.requireActivity().isFinishing()) {
                    dialogObtenerGrupos.show();
                }

                // The id is read from the profile stored by the data manager, and the true flag is
                // passed to getListaGrupos unchanged.
                socialFragment.controlador.getListaGrupos(socialFragment.controlador.getDataManager().recuperarPerfilCazador(socialFragment.context).getCazadorId(), true, socialFragment.context, new GruposCallbackImpl(this, dialogObtenerGrupos));
            }
        } else {
            Toasty.error(socialFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

}
