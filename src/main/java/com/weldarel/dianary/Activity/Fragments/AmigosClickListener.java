/*
 * Handles taps on the friends entry of SocialFragment. A missing profile or an inactive
 * subscription ends in an error toast. Offline, the friends stored locally decide the outcome: an
 * empty store gives one of two toasts, and a non-empty store opens AmigosListActivity directly.
 * Online, a loading dialog is shown and getListaAmigos is called with an AmigosCallbackImpl, which
 * takes over the dialog and finishes the flow.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.Utils;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class AmigosClickListener extends CustomSafeClickListener {
    public final SocialFragment socialFragment;

    public AmigosClickListener(SocialFragment socialFragment) {
        this.socialFragment = socialFragment;
    }

    @Override
    public void performClick(View view) {
        // A null profile is handled like an inactive subscription, which also keeps the later
        // getNumAmigosCazador call from running on null.
        if (socialFragment.perfilCazador != null && socialFragment.perfilCazador.isSuscripcionActiva()) {
            if (!socialFragment.controlador.isOnlineAndServerUp(socialFragment.context)) {
                // The dialog is shown only while the activity is not finishing, and each exit of
                // this offline branch dismisses it again with the same guards.
                Dialog dialogObtenerAmigos = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                if (!socialFragment.requireActivity().isFinishing()) {
                    dialogObtenerAmigos.show();
                }

                // Sin conexión se recurre a los amigos guardados en local
                List<AmigoCazador> amigosList = socialFragment.controlador.getDataManager().recuperarAmigosCazador(socialFragment.context);

                // A null result and an empty list both count as having no local copy.
                if (amigosList == null || amigosList.isEmpty()) {
                    // The count comes from the profile, not from the cache: a profile reporting 3
                    // friends with nothing cached gets the sync-problem toast, while a count of 0
                    // means there is nothing to show and only the short offline toast appears.
                    if (socialFragment.perfilCazador.getNumAmigosCazador() != 0) {
                        if (dialogObtenerAmigos != null && dialogObtenerAmigos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                            dialogObtenerAmigos.dismiss();
                        }
                        Toasty.syncProblem(socialFragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        if (dialogObtenerAmigos != null && dialogObtenerAmigos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                            dialogObtenerAmigos.dismiss();
                        }
                        Toasty.noInternetConnection(socialFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent amigosListIntent = new Intent(socialFragment.context, AmigosListActivity.class);
                    // The fragment's reload check runs before startActivity, in the same order the
                    // callbacks use on the online path.
                    socialFragment.checkFragmentAndReloadIfRequired();
                    amigosListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    socialFragment.activity.startActivity(amigosListIntent);

                    if (dialogObtenerAmigos != null && dialogObtenerAmigos.isShowing() && !socialFragment.requireActivity().isFinishing()) {
                        dialogObtenerAmigos.dismiss();
                    }
                }


            } else {
                ProgressDialog dialogObtenerAmigos = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                if (!socialFragment.requireActivity().isFinishing()) {
                    dialogObtenerAmigos.show();
                }

                // The hunter id is read from the profile stored by the data manager rather than
                // from socialFragment.perfilCazador; the callback receives this listener and the
                // dialog so it can close it later.
                socialFragment.controlador.getListaAmigos(socialFragment.controlador.getDataManager().recuperarPerfilCazador(socialFragment.context).getCazadorId(), true, socialFragment.context, new AmigosCallbackImpl(this, dialogObtenerAmigos));
            }
        } else {
            Toasty.error(socialFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

}
