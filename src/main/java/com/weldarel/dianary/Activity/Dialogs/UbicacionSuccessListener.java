/*
 * Receives the device's last known location and starts navigation in Google Maps from it to the
 * event's meeting point. The progress dialog stored on the options dialog is closed first. A null
 * location, which the fused client returns when none is available, produces a warning toast
 * instead.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.weldarel.dianary.Activity.EventoPreStartActivity;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UbicacionSuccessListener implements OnSuccessListener<Location> {

    /**
     * The click listener that requested the location, used to reach its options dialog for the
     * loading dialog, context and event.
     */
    public final UbicacionClickListener listener;

    public UbicacionSuccessListener(UbicacionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Location location) {
        if (listener.dialog.getLoadingDialog() != null && listener.dialog.getLoadingDialog().isShowing()) {
            listener.dialog.getLoadingDialog().dismiss();
        }

        if (location == null) {
            Toasty.warning(listener.dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
        } else {
            // The meeting coordinates are parsed from their strings with Float.valueOf and passed
            // as floats, alongside the device's double latitude and longitude.
            EventoPreStartActivity.redirectToGoogleMapsNavigation(listener.dialog.getHostContext(), location.getLatitude(), location.getLongitude(),
                    Float.valueOf(listener.dialog.getEventoFuturo().getReunionLatitud()), Float.valueOf(listener.dialog.getEventoFuturo().getReunionLongitud()));
        }
    }
}
