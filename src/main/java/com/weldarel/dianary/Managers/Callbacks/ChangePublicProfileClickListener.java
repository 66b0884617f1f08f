/*
 * Click handler for the public-profile toggle in SocialFragment. It needs a loaded profile with an
 * active subscription and a reachable server. When both hold, it shows a progress dialog and asks
 * the controller to flip the current sharing flag, handing the result to
 * ChangePublicProfileCallback.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.ProgressDialogUtil;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ChangePublicProfileClickListener extends CustomSafeClickListener {
    public final SocialFragment fragment;

    public ChangePublicProfileClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View view) {
        if(fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {
            if(!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is built from the fragment's context and shown only if the activity
                // is not finishing. The callback dismisses it later.
                ProgressDialog progressDialog = ProgressDialogUtil.progressDialogFromContext(fragment.context, R.string.dialog_cargando_general, fragment.context, "", true);
                if(!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }
                // Always asks for the opposite of the stored flag: a profile that is currently
                // shared sends false.
                boolean enable = !fragment.perfilCazador.isUserShare();
                fragment.controlador.changePublicProfile(fragment.context, fragment.perfilCazador.getCazadorId(), enable, new ChangePublicProfileCallback(this, enable, progressDialog));
            }
        } else {
            // A null profile also lands here and shows the inactive-subscription toast.
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
