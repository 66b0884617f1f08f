// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a plain tile layer kept in its map's list (its provider is asked for tiles only by whoever calls it).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {
    private final Collection<TileOverlay> owner;
    private final TileProvider tileProvider;
    private boolean visible, fadeIn;
    private float zIndex, transparency;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions o, Collection<TileOverlay> owner) {
        this.owner = owner;
        tileProvider = o.tileProvider; visible = o.visible; fadeIn = o.fadeIn; zIndex = o.zIndex; transparency = o.transparency;
    }

    public TileProvider getTileProvider() { return tileProvider; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setFadeIn(boolean fadeIn) { this.fadeIn = fadeIn; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public void setTransparency(float transparency) { this.transparency = transparency; }

    public void clearTileCache() {
    }

    public void remove() {
        owner.remove(this);
    }
}
