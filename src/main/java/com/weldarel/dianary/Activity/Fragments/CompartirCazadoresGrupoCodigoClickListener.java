/*
 * Handles taps on the group-and-code share entry with the same three checks as
 * CompartirCazadoresClickListener: subscription, connection and public sharing. When all pass, it
 * shows a loading dialog and calls getListaCompartirCazadoresGrupoCodigo with a callback that owns
 * the dialog. If any check fails, a toast is shown and no request is made.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.Utils;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CompartirCazadoresGrupoCodigoClickListener extends CustomSafeClickListener {
    public final SocialFragment socialFragment;

    public CompartirCazadoresGrupoCodigoClickListener(SocialFragment socialFragment) {
        this.socialFragment = socialFragment;
    }

    @Override
    public void performClick(View view) {
        if (socialFragment.perfilCazador != null && socialFragment.perfilCazador.isSuscripcionActiva()) {
            // There is no local fallback for this list, so being offline ends at the short offline
            // toast.
            if (!socialFragment.controlador.isOnlineAndServerUp(socialFragment.context)) {
                Toasty.noInternetConnection(socialFragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                if (socialFragment.perfilCazador.isUserShare()) {
                    ProgressDialog dialogObtenerListaCompartir = Utils.showCargandoDialog(socialFragment, R.string.dialog_cargando_general, socialFragment.getContext(), "", true);

                    if (!socialFragment.requireActivity().isFinishing()) {
                        // If the activity is finishing the dialog stays hidden, yet the request
                        // below still runs; the callback then finds nothing showing and skips its
                        // dismiss.
                        dialogObtenerListaCompartir.show();
                    }

                    // The hunter id comes from the stored profile, not the fragment's
                    // perfilCazador field; this listener goes to the callback so it can reach the
                    // fragment.
                    socialFragment.controlador.getListaCompartirCazadoresGrupoCodigo(socialFragment.controlador.getDataManager().recuperarPerfilCazador(socialFragment.context).getCazadorId(), socialFragment.context, new CompartirCazadoresGrupoCodigoCallbackImpl(this, dialogObtenerListaCompartir));

                } else {
                    Toasty.error(socialFragment.context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toasty.error(socialFragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
