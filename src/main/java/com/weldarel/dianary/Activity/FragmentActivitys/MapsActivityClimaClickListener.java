/*
 * Handles the map's weather button. When offline it shows a toast and closes the menu buttons.
 * Once the hasPermissionAmarillo check passes, it shows a loading dialog and requests current
 * weather and forecasts for the device's current location, giving MapsActivityClimaCallback that
 * dialog. Without a known location it closes the dialog, shows a warning and closes the menu
 * buttons.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class MapsActivityClimaClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;

    public MapsActivityClimaClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        if (!activity.controlador3.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            MapsActivity.forwardCloseMenuButtonsMap(activity);
            return;
        }
        // When the permission check fails nothing more happens here, and the menu buttons stay
        // open.
        if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(activity, activity.perfilCazador2, true)) {
            ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

            // A null location sends no request and takes the else branch instead.
            if (MapsActivity.getCurrentLocation(activity) != null) {
                double latitude = MapsActivity.getCurrentLocation(activity).getLatitude();
                double longitude = MapsActivity.getCurrentLocation(activity).getLongitude();

                activity.controlador3.getWeatherCurrentlyAndForecasts(activity, activity.perfilCazador2.getCazadorId(), 0L, latitude, longitude, null, new MapsActivityClimaCallback(this, progressDialog));
            } else {
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }

                Toasty.warning(activity, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();

                MapsActivity.forwardCloseMenuButtonsMap(activity);
            }
        }
    }
}
