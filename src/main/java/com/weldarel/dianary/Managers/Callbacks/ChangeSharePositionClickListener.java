/*
 * Click handler for the share-position toggle in SocialFragment. With a loaded profile, an active
 * subscription and a reachable server, it shows a progress dialog and asks the controller to flip
 * the position-sharing flag, passing the result to ChangeSharePositionCallback. Otherwise it only
 * shows a toast.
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

class ChangeSharePositionClickListener extends CustomSafeClickListener {
    public final SocialFragment fragment;

    public ChangeSharePositionClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View view) {
        if(fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {
            if(!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is shown only if the activity is not finishing;
                // ChangeSharePositionCallback dismisses it.
                ProgressDialog progressDialog = ProgressDialogUtil.progressDialogFromContext(fragment.context, R.string.dialog_cargando_general, fragment.context, "", true);
                if(!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }
                // Always requests the inverse of the stored flag, for example false when position
                // sharing is currently on.
                boolean enable = !fragment.perfilCazador.isCompartirPosicion();
                fragment.controlador.changeSharePosition(fragment.context, fragment.perfilCazador.getCazadorId(), enable, new ChangeSharePositionCallback(this, enable, progressDialog));
            }
        } else {
            // Reached for a null profile as well as for an inactive subscription.
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
