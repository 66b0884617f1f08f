/*
 * Opens the messages screen from the map menu after two checks: the device must be online with the
 * server up, and the hunter's profile must be shared. Failing either check shows a toast, closes
 * the menu buttons and stops. Passing both shows a progress dialog and requests the message list,
 * and MapsActivityMensajesCallback finishes the flow.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class MapsActivityMensajesClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;

    public MapsActivityMensajesClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        if (!activity.controlador3.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            MapsActivity.forwardCloseMenuButtonsMap(activity);
            return;
        }
        // Checked after connectivity, so an offline user with a private profile sees only the
        // offline toast.
        if (!activity.perfilCazador2.isUserShare()) {
            Toasty.noPublicProfile(activity, R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
            MapsActivity.forwardCloseMenuButtonsMap(activity);
            return;
        }
        ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
        // The menu is not closed here, because the callback closes it on both outcomes.
        activity.controlador3.getListaMensajes(activity.perfilCazador2.getCazadorId(), activity, new MapsActivityMensajesCallback(this, progressDialog));
    }
}
