/*
 * Handles taps on the share entry of SocialFragment with three checks in order: active
 * subscription, connection, then public sharing on the profile. Only when all three pass is a
 * loading dialog shown and getListaCompartirCazadores started with a
 * CompartirCazadoresCallbackImpl. That callback takes over the dialog and either opens the list
 * screen or reports the error. Failing any check ends in a toast and sends no request.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.Utils;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CompartirCazadoresClickListener extends CustomSafeClickListener {
    public final SocialFragment socialFragment;

    public CompartirCazadoresClickListener(SocialFragment socialFragment) {
        this.socialFragment = socialFragment;
    }

    @Override
    public void performClick(View view) {
        if (socialFragment.perfilCazador != null && socialFragment.perfilCazador.isSuscripcionActiva()) {
            // The list is always read from the server, so offline use stops at a toast.
            if (!socialFragment.controlador.isOnlineAndServerUp(socialFragment.context)) {
                Toasty.noInternetConnection(socialFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // Public sharing is checked only after connectivity, so an offline user with
                // sharing turned off sees the offline toast, not the disabled-profile message.
                if (socialFragment.perfilCazador.isUserShare()) {
                    ProgressDialog dialogObtenerListaCompartir = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                    if (!socialFragment.requireActivity().isFinishing()) {
                        // When the activity is finishing the dialog is not shown, but the request
                        // is still sent; the callback's isShowing check then skips the dismiss.
                        dialogObtenerListaCompartir.show();
                    }

                    // The id comes from the profile stored by the data manager; the listener and
                    // its dialog are handed to the callback together.
                    socialFragment.controlador.getListaCompartirCazadores(socialFragment.controlador.getDataManager().recuperarPerfilCazador(socialFragment.context).getCazadorId(),socialFragment.context, new CompartirCazadoresCallbackImpl(this, dialogObtenerListaCompartir));
                } else {
                    Toasty.error(socialFragment.context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toasty.error(socialFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
