/*
 * Starts the invitations flow from SocialFragment after checking subscription, connection and
 * public sharing, in that order. When all three pass, it shows a loading dialog and requests the
 * hunter's invitations with a SolicitudesCallbackImpl. That callback, and the
 * InvitacionesCallbackImpl it creates, keep the dialog until the list screen opens or an error is
 * reported.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.Utils;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class InvitacionesClickListener extends CustomSafeClickListener {
    public final SocialFragment socialFragment;

    public InvitacionesClickListener(SocialFragment socialFragment) {
        this.socialFragment = socialFragment;
    }

    @Override
    public void performClick(View view) {
        if (socialFragment.perfilCazador != null && socialFragment.perfilCazador.isSuscripcionActiva()) {
            if (!socialFragment.controlador.isOnlineAndServerUp(socialFragment.context)) {
                Toasty.noInternetConnection(socialFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // Public sharing is checked only once online, so being offline takes priority over
                // a disabled public profile.
                if (socialFragment.perfilCazador.isUserShare()) {
                    ProgressDialog dialogObtenerInvitaciones = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                    if (!socialFragment.requireActivity().isFinishing()) {
                        // When the activity is finishing the dialog is not shown, but the request
                        // still goes out; later dismisses are skipped because it is not showing.
                        dialogObtenerInvitaciones.show();
                    }

                    // The hunter id comes from the profile stored by the data manager; the dialog
                    // passes to SolicitudesCallbackImpl, which keeps it for both steps.
                    socialFragment.controlador.getListaInvitacionesCazador(socialFragment.controlador.getDataManager().recuperarPerfilCazador(socialFragment.context).getCazadorId(), socialFragment.context, new SolicitudesCallbackImpl(this, dialogObtenerInvitaciones));
                } else {
                    Toasty.error(socialFragment.context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toasty.error(socialFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
