/*
 * Click handler that opens the weather view for the last known location. It closes the info
 * dialog, checks connectivity and the subscription permission, shows a loading dialog and requests
 * current weather and forecasts. WeatherResultCallback then closes that dialog and handles the
 * result.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.InfoMapsDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class WeatherClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;
    public final InfoMapsDialog infoDialog;

    public WeatherClickListener(MapsActivity activity, InfoMapsDialog infoMapsDialog) {
        this.activity = activity;
        this.infoDialog = infoMapsDialog;
    }

    @Override
    public void performClick(View view) {
        MapsActivity activity = this.activity;
        // The info dialog is closed first on every path, even when no request is made.
        if (infoDialog != null && infoDialog.isShowing() && !activity.isFinishing()) {
            infoDialog.dismiss();
        }

        if (activity.controlador3.isOnlineAndServerUp(activity)) {
            // When this check fails nothing more happens here, and this method shows no toast.
            if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(activity, activity.perfilCazador2, true)) {
                ProgressDialog progressDialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(activity,
                        R.string.dialog_cargando_general, activity, "", true);
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }

                // Without a stored fix, the loading dialog is closed and a warning is shown, so
                // nothing is left open.
                if(MapsActivity.getLastKnownLocation(activity) != null) {
                    double latitude = MapsActivity.getLastKnownLocation(activity).getLatitude();
                    double longitude = MapsActivity.getLastKnownLocation(activity).getLongitude();

                    // The progress dialog goes to the callback, which closes it on both success
                    // and error.
                    activity.controlador3
                            .getWeatherCurrentlyAndForecasts(activity,
                                    activity.perfilCazador2.getCazadorId(), 0, latitude,
                                    longitude, null, new WeatherResultCallback(this, progressDialog));
                } else {
                    // Close loading
                    if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }

                    Toasty.warning(activity, R.string.toast_error_maps_unkwown_location,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            // When the device is offline or the server is down, the user gets a short toast.
            Toasty.noInternetConnection(activity, R.string.toast_offline,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
