// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a plain area kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> owner;
    private List<LatLng> points;
    private int strokeColor, fillColor;
    private float strokeWidth;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions o, Collection<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        strokeColor = o.strokeColor; fillColor = o.fillColor; strokeWidth = o.strokeWidth; visible = o.visible;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public int getFillColor() { return fillColor; }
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
