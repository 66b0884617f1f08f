/*
 * Messages button handler. When online with a loaded profile whose sharing is on, it shows a
 * loading dialog and requests the hunter's messages, handing the dialog to
 * NewHomeActivityMensajesCallback. Otherwise it picks which toast to show.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class NewHomeActivityMensajesClickListener extends CustomSafeClickListener {
    public final NewHomeActivity activity;

    public NewHomeActivityMensajesClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        if (activity.controlador.isOnlineAndServerUp(activity) && NewHomeActivity.getPerfilCazador(activity) != null && NewHomeActivity.getPerfilCazador(activity).isUserShare()) {
            final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getString(R.string.dialog_cargando_general), true);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            activity.controlador.getListaMensajes(NewHomeActivity.getPerfilCazador(activity).getCazadorId(), activity, new NewHomeActivityMensajesCallback(this, dialog));
        } else {
            // A profile with sharing off gets the public-profile toast whether or not the device
            // is online.
            if (NewHomeActivity.getPerfilCazador(activity) != null && !NewHomeActivity.getPerfilCazador(activity).isUserShare()) {
                Toasty.noPublicProfile(activity, R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
            } else {

                // Reached when offline with sharing on, or when no profile is loaded, even if the
                // device is online.
                Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
