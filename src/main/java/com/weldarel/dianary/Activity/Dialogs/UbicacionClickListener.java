/*
 * Handles a tap on the navigate-to-meeting-point option. After closing the options dialog, it
 * requires both meeting coordinates to be non-null and non-empty, then checks location permission.
 * Without permission it shows a prompt whose buttons are wired to UbicacionAceptarListener and
 * UbicacionCancelarListener. With permission it stores a progress dialog on the options dialog and
 * asks the fused location client for the last known location. UbicacionSuccessListener and the
 * inline failure listener both close that stored progress dialog before they report.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UbicacionClickListener extends CustomSafeClickListener {

    public final EventoFuturoOpcionesDialog dialog;

    public UbicacionClickListener(EventoFuturoOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        dialog.dismiss();
        if (dialog.getEventoFuturo().getReunionLatitud() != null &&
                !"".equals(dialog.getEventoFuturo().getReunionLatitud()) &&
                dialog.getEventoFuturo().getReunionLongitud() != null &&
                !"".equals(dialog.getEventoFuturo().getReunionLongitud())) {
            // Either fine or coarse permission is enough; the prompt appears only when both are
            // missing.
            if (ContextCompat.checkSelfPermission(dialog.getHostContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(dialog.getHostContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(
                        dialog.getHostContext(),
                        dialog.getHostContext().getString(R.string.activity_permisos_aplicacion_navegacion_google),
                        R.drawable.location_warning_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false,
                        true, false, dialog.getHostContext().getString(R.string.dialog_aceptar),
                        dialog.getHostContext().getString(R.string.dialog_cancelar));
                // The button listeners are attached after show(), and each one receives the prompt
                // so it can close it.
                alertDialog.show();
                alertDialog.setBotonAceptarListener(new UbicacionAceptarListener(this, alertDialog));
                alertDialog.setBotonCancelarListener(new UbicacionCancelarListener(alertDialog));
            } else {
                // The progress dialog is kept on the options dialog rather than in a local
                // variable, because the success and failure listeners reach it through
                // getLoadingDialog.
                dialog.setLoadingDialog(CustomProgressDialog.show(dialog.getHostContext(), "", dialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true));
                FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(dialog.getHostContext());
                try {
                    // Both listeners are registered with the activity, so the Tasks API drops them
                    // when that activity stops.
                    client.getLastLocation().addOnSuccessListener(dialog.getActivity(), new UbicacionSuccessListener(this))
                            .addOnFailureListener(dialog.getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (dialog.getLoadingDialog() != null && dialog.getLoadingDialog().isShowing()) {
                                        dialog.getLoadingDialog().dismiss();
                                    }
                                    Toasty.warning(dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (SecurityException e) {
                    // getLastLocation can throw SecurityException when permission is missing at
                    // call time; the progress dialog is then closed and no message is shown.
                    if (dialog.getLoadingDialog() != null && dialog.getLoadingDialog().isShowing()) {
                        dialog.getLoadingDialog().dismiss();
                    }
                }
            }
        } else {
            // Reached when either meeting coordinate is null or empty, so no permission check or
            // location lookup takes place.
            Toasty.warning(dialog.getHostContext(), R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion, Toast.LENGTH_SHORT).show();
        }
    }
}
