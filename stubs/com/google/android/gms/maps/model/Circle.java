// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a plain circle kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private LatLng center;
    private double radius;
    private int strokeColor, fillColor;
    private float strokeWidth;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions o, Collection<Circle> owner) {
        this.owner = owner;
        center = o.center; radius = o.radius; strokeColor = o.strokeColor; fillColor = o.fillColor;
        strokeWidth = o.strokeWidth; visible = o.visible;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public void setFillColor(int color) { fillColor = color; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    public void remove() {
        owner.remove(this);
    }
}
