/*
 * Handles the navigate option of a future-event options dialog by opening Google Maps navigation
 * from the device's last known location to the event's stored coordinates. After closing the
 * options dialog, it stops with a warning when either event coordinate is null or empty. Without
 * fine or coarse location permission, it offers through a CustomAlertDialog to open
 * PermisosAplicacionActivity. With either permission, it shows a progress dialog stored on the
 * options dialog and asks the fused location provider for the last location. Each outcome of that
 * request closes the progress dialog, and only a non-null location leads to navigation.
 */
package com.weldarel.dianary.Activity.Dialogs;

import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.activityOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.contextOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.eventoOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.progressDialogOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.setProgressDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.weldarel.dianary.Activity.EventoPreStartActivity;
import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Holds only the options dialog; the event, context, activity and progress dialog are read from it
 * through the static accessors.
 */
class EventoNavigateClickListener extends CustomSafeClickListener {

    EventoFuturoOpcionesDialog eventoDialog;

    public EventoNavigateClickListener(EventoFuturoOpcionesDialog eventoDialog) {
        this.eventoDialog = eventoDialog;
    }

    @Override
    public void performClick(View view) {
        eventoDialog.dismiss();

        // Coordinates are stored as strings, so both null and empty text count as missing. This
        // check runs before any permission prompt, so an event without a place never asks for
        // location access.
        if (eventoOf(eventoDialog).getLugarLatitud() == null || "".equals(eventoOf(eventoDialog).getLugarLatitud()) ||
                eventoOf(eventoDialog).getLugarLongitud() == null || "".equals(eventoOf(eventoDialog).getLugarLongitud())) {

            Toasty.warning(contextOf(eventoDialog),
                    R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion, Toast.LENGTH_SHORT).show();
            return;
        }
        // Either permission is enough to continue; the prompt appears only when both fine and
        // coarse location are denied.
        if (ContextCompat.checkSelfPermission(contextOf(eventoDialog), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(contextOf(eventoDialog), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(contextOf(eventoDialog),
                    contextOf(eventoDialog).getString(R.string.activity_permisos_aplicacion_navegacion_google),
                    R.drawable.location_warning_w, CustomAlertDialog.CABECERA_COLOR_WARNING,
                    false, true, false,
                    contextOf(eventoDialog).getString(R.string.dialog_aceptar), contextOf(eventoDialog).getString(R.string.dialog_cancelar));

            customAlertDialog.show();
            customAlertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {
                    if (customAlertDialog != null && customAlertDialog.isShowing()) {
                        customAlertDialog.dismiss();
                    }

                    // REORDER_TO_FRONT brings an already running PermisosAplicacionActivity
                    // forward instead of stacking a new one.
                    Intent intent = new Intent(contextOf(eventoDialog), PermisosAplicacionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    contextOf(eventoDialog).startActivity(intent);
                }
            });
            customAlertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {
                    if (customAlertDialog != null && customAlertDialog.isShowing()) {
                        customAlertDialog.dismiss();
                    }
                }
            });
        }
        else {
            // The spinner is kept on the options dialog so the success, failure and
            // SecurityException paths can all reach and close it.
            setProgressDialog(eventoDialog, CustomProgressDialog.show(contextOf(eventoDialog),
                    "", contextOf(eventoDialog).getResources().getString(R.string.dialog_cargando_general),
                    true));


            final FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(contextOf(eventoDialog));

            try {
                 // getLastLocation returns a cached fix and completes with null when none is
                 // available. Both listeners are tied to the activity, so the Tasks API removes
                 // them when that activity stops.
                 fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(activityOf(eventoDialog), new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (progressDialogOf(eventoDialog) != null && progressDialogOf(eventoDialog).isShowing()) {
                                    progressDialogOf(eventoDialog).dismiss();
                                }

                                // A null result is a normal outcome, not a failure, and it gets
                                // the same warning as the failure listener.
                                if (location == null) {
                                    Toasty.warning(contextOf(eventoDialog),
                                            R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    // The event's string coordinates are parsed with Float.valueOf
                                    // here, after the earlier emptiness check, and passed as the
                                    // destination alongside the user's double coordinates.
                                    EventoPreStartActivity.redirectToGoogleMapsNavigation(contextOf(eventoDialog),
                                            location.getLatitude(), location.getLongitude(),
                                            Float.valueOf(eventoOf(eventoDialog).getLugarLatitud()),
                                            Float.valueOf(eventoOf(eventoDialog).getLugarLongitud()));
                                }

                            }
                        })
                        .addOnFailureListener(activityOf(eventoDialog), new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (progressDialogOf(eventoDialog) != null && progressDialogOf(eventoDialog).isShowing()) {
                                    progressDialogOf(eventoDialog).dismiss();
                                }
                                Toasty.warning(contextOf(eventoDialog),
                                        R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
                            }
                        });

            } catch (SecurityException unlikely) {
                // A SecurityException from the location call only closes the spinner; no toast is
                // shown.
                if (progressDialogOf(eventoDialog) != null && progressDialogOf(eventoDialog).isShowing()) {
                    progressDialogOf(eventoDialog).dismiss();
                }
            }
        }

    }
}
