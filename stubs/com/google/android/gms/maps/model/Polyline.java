// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a plain line kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Line state copied from a PolylineOptions; the options' caps, joint type and geodesic flag are
 * dropped, and there are no getters for them, clickable or z-index, unlike Google Maps.
 */
public final class Polyline {
    private static int nextId;
    private final String id = "pl" + (nextId++);
    private final Collection<Polyline> owner;
    private List<LatLng> points;
    private int color;
    private float width, zIndex;
    private boolean visible, clickable;
    private List<PatternItem> pattern;
    private Object tag;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions o, Collection<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        color = o.color; width = o.width; zIndex = o.zIndex; visible = o.visible; clickable = o.clickable; pattern = o.pattern;
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void setPattern(List<PatternItem> pattern) { this.pattern = pattern; }
    public List<PatternItem> getPattern() { return pattern; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    public void remove() {
        owner.remove(this);
    }
}
