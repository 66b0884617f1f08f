/*
 * Notifications button handler. It fetches the hunter's notifications only when online and the
 * stored profile count is above zero, showing a loading dialog that
 * NewHomeActivityNotificacionesCallback receives. Otherwise it shows a no-data warning or an
 * offline toast.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class NewHomeActivityNotificacionesClickListener extends CustomSafeClickListener {
    public final NewHomeActivity activity;

    public NewHomeActivityNotificacionesClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        if (activity.controlador.isOnlineAndServerUp(activity)) {
            // The gate uses the count saved in the profile, not a fresh server value. A null
            // profile also leads to the no-data warning.
            if (NewHomeActivity.getPerfilCazador(activity) != null && NewHomeActivity.getPerfilCazador(activity).getNumNotificaciones() > 0) {
                final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getString(R.string.dialog_cargando_general), true);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                activity.controlador.getListaNotificaciones(NewHomeActivity.getPerfilCazador(activity).getCazadorId(), activity, new NewHomeActivityNotificacionesCallback(this, dialog));
            } else {
                Toasty.warning(activity, R.string.toast_general_notificaciones_no_data_to_show, Toast.LENGTH_LONG).show();
            }
        } else {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
