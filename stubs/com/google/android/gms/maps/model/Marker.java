// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a plain marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Marker state copied from a MarkerOptions and changed by its setters, kept only as fields with
 * nothing drawn; remove() drops this object from the collection its map handed in.
 */
public final class Marker {
    private static int nextId;
    private final String id = "m" + (nextId++);
    private final Collection<Marker> owner;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, rotation, zIndex, alpha;
    private boolean draggable, flat, visible, infoWindowShown;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions o, Collection<Marker> owner) {
        this.owner = owner;
        position = o.position; title = o.title; snippet = o.snippet; icon = o.icon;
        anchorU = o.anchorU; anchorV = o.anchorV; rotation = o.rotation; zIndex = o.zIndex; alpha = o.alpha;
        draggable = o.draggable; flat = o.flat; visible = o.visible;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getRotation() { return rotation; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getZIndex() { return zIndex; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getAlpha() { return alpha; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isDraggable() { return draggable; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }
    /**
     * Only sets a flag in this stub; Google Maps opens a window on the map.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        owner.remove(this);
    }
}
