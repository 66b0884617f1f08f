/*
 * Turns the device location and compass heading into ARCore anchors for every marker held in the
 * three public collections. The constructor starts the compass and location updates. The host then
 * calls processFrame on each frame, with pause and resume following the activity lifecycle.
 * Location callbacks update deviceLocation, and compass callbacks update deviceHeading.
 * processFrame decides when to refresh: on the first tracked frame, after the interval, or after a
 * location change when that option is on. refreshAnchors then detaches each marker, computes its
 * bearing and clamped distance, and creates a new anchor in front of the camera pose.
 */
package com.weldarel.dianary.Activity.ARCore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.ar.core.Anchor;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.ArSceneView;
import com.weldarel.dianary.Activity.ARCore.rendering.LocationNode;
import com.weldarel.dianary.Activity.ARCore.sensor.CompassAssistant;
import com.weldarel.dianary.Activity.ARCore.utils.ARLocationPermissionHelper;
import com.weldarel.dianary.Activity.ARCore.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places geo markers (markers, boundary and route points) in the AR scene, from the device
 * location and heading. Anchors are rebuilt every anchorRefreshInterval ms, or when the device
 * location changes.
 */
public class LocationScene implements LocationListener, CompassAssistant.CompassAssistantListener {

    /**
     * These three collections are merged into one list on each refresh, so a marker in any of them
     * is placed by the same rules.
     */
    public ArrayList<LocationMarker> mLocationMarkers = new ArrayList<>();
    public Map<Integer, LocationMarker> mLocationBoundary = new HashMap<>();
    public Map<Integer, LocationMarker> mLocationRoute = new HashMap<>();

    private final Activity context;
    private final ArSceneView arSceneView;
    private final CompassAssistant compassAssistant;
    private Location deviceLocation;
    /**
     * This holds the smoothed compass degrees, within −180..180; only its sine and cosine are used
     * later, so the range difference from bearing does not matter.
     */
    private float deviceHeading;
    private boolean minimalRefreshing;
    private boolean refreshAnchorsAsLocationChanges;
    /**
     * Starts true so that the first frame with tracking places every marker without waiting for
     * the interval.
     */
    private boolean anchorsNeedRefresh = true;
    private int anchorRefreshInterval = 5000;
    private int distanceLimit = 30;
    private long lastRefresh;

    public LocationScene(Activity context, ArSceneView arSceneView) {
        this.context = context;
        this.arSceneView = arSceneView;
        this.compassAssistant = new CompassAssistant(context);
        compassAssistant.addListener(this);
        // resume() is called right here, so a new scene already listens to the compass and the
        // location providers.
        resume();
    }

    public void setMinimalRefreshing(boolean minimalRefreshing) { this.minimalRefreshing = minimalRefreshing; }
    public void setAnchorRefreshInterval(int anchorRefreshInterval) { this.anchorRefreshInterval = anchorRefreshInterval; }
    public void setRefreshAnchorsAsLocationChanges(boolean refresh) { this.refreshAnchorsAsLocationChanges = refresh; }
    /** Markers farther than this many metres are drawn at this distance, in their direction. */
    public void setDistanceLimit(int distanceLimit) { this.distanceLimit = distanceLimit; }

    @SuppressLint("MissingPermission")
    public void resume() {
        compassAssistant.start();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && ARLocationPermissionHelper.hasPermission(context)) {
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                // Keeps the newest last-known fix across all enabled providers, so markers can be
                // placed before the first update arrives.
                if (last != null && (deviceLocation == null || last.getTime() > deviceLocation.getTime())) {
                    deviceLocation = last;
                }
                // Asks for updates at most once per second or per metre moved, delivered on the
                // main looper.
                lm.requestLocationUpdates(provider, 1000L, 1f, this, Looper.getMainLooper());
            }
        }
    }

    public void pause() {
        compassAssistant.stop();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A single removeUpdates call unregisters this listener from every provider registered in
        // resume.
        if (lm != null) lm.removeUpdates(this);
    }

    public void processFrame(Frame frame) {
        // Frames without tracking are skipped entirely, so a pending refresh waits for the next
        // tracked frame.
        if (frame == null || frame.getCamera().getTrackingState() != TrackingState.TRACKING) return;
        long now = System.currentTimeMillis();
        if (anchorsNeedRefresh || now - lastRefresh > anchorRefreshInterval) {
            refreshAnchors(frame);
            lastRefresh = now;
            anchorsNeedRefresh = false;
        }
    }

    /**
     * Each marker is detached before the list is cleared; clearing alone would leave its anchor
     * and nodes in the scene.
     */
    public void clearLocationMarkers() { detachAll(mLocationMarkers); mLocationMarkers.clear(); }
    public void clearLocationBoundary() { detachAll(mLocationBoundary.values()); mLocationBoundary.clear(); }
    public void clearLocationRoute() { detachAll(mLocationRoute.values()); mLocationRoute.clear(); }

    private void detachAll(Iterable<LocationMarker> markers) {
        for (LocationMarker marker : markers) detach(marker);
    }

    private void detach(LocationMarker marker) {
        if (marker.anchorNode != null) {
            // Detaching the ARCore anchor stops its tracking; the node is then unparented so it
            // can be hung under a new anchor node later.
            if (marker.anchorNode.getAnchor() != null) marker.anchorNode.getAnchor().detach();
            marker.node.setParent(null);
            marker.anchorNode.setParent(null);
            marker.anchorNode = null;
        }
    }

    private void refreshAnchors(Frame frame) {
        Session session = arSceneView.getSession();
        if (deviceLocation == null || session == null) return;
        // A copy is iterated, so the public collections themselves are not modified during the
        // loop.
        List<LocationMarker> all = new ArrayList<>(mLocationMarkers);
        all.addAll(mLocationBoundary.values());
        all.addAll(mLocationRoute.values());
        for (LocationMarker marker : all) {
            // Arguments follow LocationUtils.distance's order (lat1, lat2, lon1, lon2) with both
            // elevations at 0. The result is a flat distance rounded up, so 12.3 m becomes 13.
            int distance = (int) Math.ceil(LocationUtils.distance(deviceLocation.getLatitude(), marker.latitude,
                    deviceLocation.getLongitude(), marker.longitude, 0, 0));
            // Markers beyond their own limit are removed from the scene but stay in their
            // collection, so they return once the device comes closer.
            if (distance > marker.getOnlyRenderWhenWithin()) {
                detach(marker);
                continue;
            }
            // With minimal refreshing a marker already placed keeps its anchor; only its distance
            // is updated.
            if (minimalRefreshing && marker.anchorNode != null) {
                updateDistance(marker, distance);
                continue;
            }
            // Without minimal refreshing, an existing anchor is dropped and rebuilt from the
            // current location and heading.
            detach(marker);
            double bearing = LocationUtils.bearing(deviceLocation.getLatitude(), deviceLocation.getLongitude(),
                    marker.latitude, marker.longitude);
            // The angle is measured relative to where the device faces. For example, bearing 90
            // with heading 90 gives 0, which places the marker straight ahead.
            double relative = Math.toRadians(bearing - deviceHeading);
            // Markers are drawn no farther than distanceLimit. With a limit of 30, a marker 50 m
            // away is drawn at 30 m in the right direction.
            float renderDistance = Math.min(distance, distanceLimit);
            float x = (float) (Math.sin(relative) * renderDistance);
            // Sceneform looks down −z, so relative 0 gives (0, 0, −30), straight ahead. Relative
            // 90° gives (30, 0, 0), to the right.
            float z = (float) (-Math.cos(relative) * renderDistance);
            // Example: a marker height of 120 with a device altitude of 100 gives y = 20, which
            // places the marker 20 m above the camera.
            float y = marker.getHeight() != 0F ? (float) (marker.getHeight() - deviceLocation.getAltitude()) : 0F;
            // The offset is composed onto the camera pose, so it is applied in the camera's frame
            // and turns with the camera's orientation.
            Pose pose = frame.getCamera().getPose().compose(Pose.makeTranslation(x, y, z));
            Anchor anchor = session.createAnchor(pose);
            marker.anchorNode = new LocationNode(anchor, marker);
            marker.anchorNode.setParent(arSceneView.getScene());
            // The anchor node is attached to the scene before the marker's node is attached to it.
            marker.node.setParent(marker.anchorNode);
            // The real distance is passed here, not the clamped one, so scaling reflects how far
            // the point actually is.
            updateDistance(marker, distance);
        }
    }

    private void updateDistance(LocationMarker marker, int distance) {
        // setDistance also rescales the node using the marker's scaling mode, before the render
        // callback runs.
        marker.anchorNode.setDistance(distance);
        if (marker.getRenderEvent() != null) {
            marker.getRenderEvent().render(marker.anchorNode);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        deviceLocation = location;
        // Only when this option is on does a new fix force a refresh on the next tracked frame;
        // otherwise the interval alone triggers it.
        if (refreshAnchorsAsLocationChanges) anchorsNeedRefresh = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onNewDegreesToNorth(float degrees) {
    }

    @Override
    public void onNewSmoothedDegreesToNorth(float degrees) {
        // Only the smoothed heading is stored; raw readings are ignored.
        deviceHeading = degrees;
    }

    @Override
    public void onCompassStopped() {
    }

    @Override
    public void onCompassStarted() {
    }
}
