/*
 * Extends the anchor node with a back-reference to its marker and the last real distance. Each
 * call to setDistance recomputes a uniform scale for the marker's node from that distance and the
 * marker's scaling mode.
 */
package com.weldarel.dianary.Activity.ARCore.rendering;

import com.google.ar.core.Anchor;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.math.Vector3;
import com.weldarel.dianary.Activity.ARCore.LocationMarker;

/**
 * Anchor node of a geo marker: holds the real distance to the user and scales the marker's node
 * by the marker's scaling mode.
 */
public class LocationNode extends AnchorNode {

    private final LocationMarker locationMarker;
    private int distance;

    public LocationNode(Anchor anchor, LocationMarker locationMarker) {
        super(anchor);
        this.locationMarker = locationMarker;
    }

    public LocationMarker getLocationMarker() { return locationMarker; }

    public int getDistance() { return distance; }

    public void setDistance(int distance) {
        this.distance = distance;
        float scale = 1f;
        // This is the marker's own render limit, kept at least 1 so the division below never
        // divides by zero.
        int renderDistance = Math.max(locationMarker.getOnlyRenderWhenWithin(), 1);
        switch (locationMarker.getScalingMode()) {
            case FIXED_SIZE_ON_SCREEN:
                // The scale grows linearly with distance. At 25 m it is 2.5, and at distance 0 it
                // is 0.1.
                scale = Math.max(distance, 1) / 10f;
                break;
            case GRADUAL_TO_MAX_RENDER_DISTANCE:
                // The scale goes from 1 down to 0.2 at the limit. With a limit of 100, 50 m gives
                // 0.6. With the default limit, the scale stays close to 1.
                scale = 1f - 0.8f * Math.min(distance, renderDistance) / (float) renderDistance;
                break;
            case GRADUAL_FIXED_SIZE:
                // This is the same as the fixed-size mode, but capped at 10 from 100 m onward.
                scale = Math.min(Math.max(distance, 1) / 10f, 10f);
                break;
            case NO_SCALING:
            default:
                break;
        }
        locationMarker.node.setLocalScale(new Vector3(scale, scale, scale));
    }
}
