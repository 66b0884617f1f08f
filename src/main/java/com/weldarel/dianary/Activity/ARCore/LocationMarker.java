/*
 * Holds one geographic point together with the scene node to show there, plus per-marker display
 * settings. LocationScene reads these settings on each refresh to decide whether the marker is
 * drawn, where it goes and how high. LocationNode reads the scaling mode and render limit when it
 * sets the node's scale.
 */
package com.weldarel.dianary.Activity.ARCore;

import com.google.ar.sceneform.Node;
import com.weldarel.dianary.Activity.ARCore.rendering.LocationNode;
import com.weldarel.dianary.Activity.ARCore.rendering.LocationNodeRender;

/**
 * A node to be placed in the AR scene at a latitude/longitude.
 */
public class LocationMarker {

    public enum ScalingMode {
        FIXED_SIZE_ON_SCREEN,
        NO_SCALING,
        GRADUAL_TO_MAX_RENDER_DISTANCE,
        GRADUAL_FIXED_SIZE
    }

    /**
     * Note that the constructor takes longitude before latitude.
     */
    public final double longitude;
    public final double latitude;
    public final Node node;
    /**
     * Set by LocationScene when the marker is placed and reset to null when it is detached; null
     * means the marker is not in the scene.
     */
    public LocationNode anchorNode;
    private LocationNodeRender renderEvent;
    private ScalingMode scalingMode = ScalingMode.FIXED_SIZE_ON_SCREEN;
    /**
     * The default Integer.MAX_VALUE means every distance passes the check, so the marker is always
     * drawn.
     */
    private int onlyRenderWhenWithin = Integer.MAX_VALUE;
    /**
     * A value of 0 places the marker at camera height; any other value is used as y = height −
     * device altitude.
     */
    private float height = 0F;

    /** isPathPoint: the marker is a point of a line (boundary, route); all markers are placed alike. */
    public LocationMarker(double longitude, double latitude, Node node, boolean isPathPoint) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.node = node;
    }

    public void setRenderEvent(LocationNodeRender renderEvent) { this.renderEvent = renderEvent; }
    public LocationNodeRender getRenderEvent() { return renderEvent; }
    public void setScalingMode(ScalingMode scalingMode) { this.scalingMode = scalingMode; }
    public ScalingMode getScalingMode() { return scalingMode; }
    public void setOnlyRenderWhenWithin(int metres) { this.onlyRenderWhenWithin = metres; }
    public int getOnlyRenderWhenWithin() { return onlyRenderWhenWithin; }
    public void setHeight(float height) { this.height = height; }
    public float getHeight() { return height; }
}
