/*
 * Requests one high-accuracy fix from the fused location client for the map screen and acts on the
 * result through MapsActivity's static accessors, which hold the shared state: the stored last
 * known location, the loading dialog and the location client. run() first checks location
 * permissions. If the relevant ones are all denied, it asks for them, closes the loading dialog
 * and stops. Otherwise the success and failure listeners do one of three things: store an accurate
 * fix and draw it, redraw a fix that is already stored, or call
 * MapsActivity.callGetLastKnownLocation with retryCount + 1 when nothing is stored yet.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Asks the fused location client for one high-accuracy fix and updates the map. Fixes coarser than
 * 5 m are not stored; each retry (a coarse fix, a null fix, a failure) bumps retryCount.
 */
class CurrentLocationRunnable implements Runnable {
    /**
     * Activity whose static accessors give the shared location state; it is also the scope for the
     * task listeners.
     */
    public final MapsActivity owner;
    /**
     * Whether an accepted fix moves the camera; the null-fix and failure retries pass it on
     * unchanged.
     */
    public final boolean moveCamera;
    public final GoogleMap map;
    /**
     * Attempt number of this request; each retry call passes retryCount + 1.
     */
    public final int retryCount;

    public CurrentLocationRunnable(int retryCount, GoogleMap map, MapsActivity owner, boolean moveCamera) {
        this.owner = owner;
        this.moveCamera = moveCamera;
        this.map = map;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        MapsActivity activity = owner;
        // Cleared by whichever permission branch finds nothing granted; when it is false, this run
        // makes no location request.
        boolean requestCurrentLocation = true;
        // From Android 10 (API 29) background location is a separate permission, so the set
        // checked here depends on the current map mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // In these modes the request is skipped only when fine, coarse and background are all
            // denied. Any one of them granted, even background alone, lets the request through.
            if (MapsActivity.isOnHunting() || MapsActivity.isOnHuntingOjeo() || MapsActivity.isOnHuntingCazaMenorReclamo() || MapsActivity.isOnSighting() || MapsActivity.isOnRecordingBoundary() || MapsActivity.isMapLocation()) {
                if (ContextCompat.checkSelfPermission(activity,
                        ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity,
                                ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity,
                                ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestCurrentLocation = false;
                    // MapsActivity handles the permission prompt. The loading dialog is closed
                    // because this run will bring no fix, and the guard leaves a hidden dialog or
                    // a finishing activity alone.
                    MapsActivity.callCheckAndRequestLocationPermissions(activity, activity, activity);
                    if (MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                        MapsActivity.getLoadingLocationDialog(activity).dismiss();
                    }
                }
            } else if (ContextCompat.checkSelfPermission(activity,
                    ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity,
                            ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation = false;
                MapsActivity.callCheckAndRequestLocationPermissions(activity, activity, activity);
                if (MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                    MapsActivity.getLoadingLocationDialog(activity).dismiss();
                }
            }
        } else if (ContextCompat.checkSelfPermission(activity,
                ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestCurrentLocation = false;
            MapsActivity.callCheckAndRequestLocationPermissions(activity, activity, activity);
            if (MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                MapsActivity.getLoadingLocationDialog(activity).dismiss();
            }
        }
        if (requestCurrentLocation) {
            // With no fused client nothing is requested, and the loading dialog stays as it is.
            if (MapsActivity.getMFusedLocationClient(activity) != null) {
                // The token never reports cancellation, so the task ends only in success or
                // failure. The Tasks API removes activity-bound listeners when the activity stops,
                // so a stopped screen gets no callback.
                MapsActivity.getMFusedLocationClient(activity).getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new NeverCancelledToken())
                        .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    // The threshold is inclusive: 4.8 m and 5.0 m are accepted and
                                    // 7.2 m is not. A fix that reports no accuracy counts as too
                                    // coarse.
                                    if (location.hasAccuracy() && location.getAccuracy() <= 5.0F) {
                                        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                                        // Stored before any drawing, so the getLastKnownLocation
                                        // calls below read this fix.
                                        MapsActivity.setLastKnownLocation(owner, location);

                                        boolean somethingChanged = false;
                                        if (moveCamera) {
                                            CameraPosition cameraPosition;
                                            // With map orientation on, the camera turns to the
                                            // fix's bearing; otherwise bearing 0 keeps north up.
                                            if(MapsActivity.getMapsDrawSettings(owner).isOrientateMap()) {
                                                // Both cases use zoom 15 and a tilt of 60 degrees.
                                                cameraPosition = new CameraPosition(currentLocation, 15.0F,
                                                        60.0F, location.getBearing());
                                            } else {
                                                cameraPosition = new CameraPosition(currentLocation, 15.0F,
                                                        60.0F, 0);
                                            }
                                            // moveCamera jumps to the position without animation.
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            somethingChanged = true;
                                        }

                                        if(MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                                            MapsActivity.getLoadingLocationDialog(activity).dismiss();
                                        }

                                        if(MapsActivity.getLastKnownLocation(activity) != null) {
                                            // Draw location
                                            MapsActivity.forwardHideLastKnownLocationMessageSnackbar(activity, MapsActivity.getLastKnownLocation(activity), !somethingChanged && moveCamera, true);
                                        }
                                    } else {
                                        // With no earlier fix to show, another attempt is made
                                        // with retryCount + 1.
                                        if (MapsActivity.getLastKnownLocation(owner) == null) {
                                            // Unlike the null-fix path, this path closes the
                                            // loading dialog before retrying.
                                            if (MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                                                MapsActivity.getLoadingLocationDialog(activity).dismiss();
                                            }

                                            // The coarse fix goes to the drawing helper but is not
                                            // stored. The retry moves the camera only when
                                            // moveCamera is set and the helper returns false.
                                            boolean i = !MapsActivity.forwardHideLastKnownLocationMessageSnackbar(activity, location, moveCamera, true) && moveCamera;
                                            MapsActivity.callGetLastKnownLocation(retryCount + 1, map, activity, i);
                                        } else {
                                            // If a fix is already stored, a coarse fix causes no
                                            // retry: the stored fix is redrawn and the coarse one
                                            // is dropped.
                                            if (MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                                                MapsActivity.getLoadingLocationDialog(activity).dismiss();
                                            }

                                            if(MapsActivity.getLastKnownLocation(activity) != null) {
                                                // Draw location
                                                MapsActivity.forwardHideLastKnownLocationMessageSnackbar(activity, MapsActivity.getLastKnownLocation(activity), moveCamera, true);
                                            }
                                        }
                                    }
                                } else {
                                    // A null fix retries with retryCount + 1, so it counts toward
                                    // MAX_RETRIES_LOCATION.
                                    if (MapsActivity.getLastKnownLocation(owner) == null) {
                                        // The loading dialog stays open across this retry; a later
                                        // success or the stored-location path closes it.
                                        MapsActivity.callGetLastKnownLocation(retryCount + 1, map, activity, moveCamera);
                                    } else {
                                        // A stored fix exists, so there is no retry: the dialog is
                                        // closed and that fix is redrawn.
                                        if(MapsActivity.getLoadingLocationDialog(activity) != null && MapsActivity.getLoadingLocationDialog(activity).isShowing() && !activity.isFinishing()) {
                                            MapsActivity.getLoadingLocationDialog(activity).dismiss();
                                        }

                                        if(MapsActivity.getLastKnownLocation(activity) != null) {
                                            // Draw location
                                            MapsActivity.forwardHideLastKnownLocationMessageSnackbar(activity, MapsActivity.getLastKnownLocation(activity), moveCamera, true);
                                        }
                                    }
                                }
                            }
                        }).addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failure follows the null-fix path: retry with the next count when
                        // nothing is stored, otherwise redraw the stored location.
                        if (MapsActivity.getLastKnownLocation(owner) == null) {
                            MapsActivity.callGetLastKnownLocation(retryCount + 1, map, owner, moveCamera);
                        } else {
                            // Hide loading
                            if(MapsActivity.getLoadingLocationDialog(owner) != null && MapsActivity.getLoadingLocationDialog(owner).isShowing() && !owner.isFinishing()) {
                                MapsActivity.getLoadingLocationDialog(owner).dismiss();
                            }

                            if(MapsActivity.getLastKnownLocation(owner) != null) {
                                // Draw location
                                MapsActivity.forwardHideLastKnownLocationMessageSnackbar(owner, MapsActivity.getLastKnownLocation(owner), moveCamera, true);
                            }
                        }
                    }
                });
            }
        }
    }
}
