// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): makes camera changes (bounds fitting uses Web Mercator on the map view's size).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    /**
     * When the view has no size yet, 512 px is used for each side; the real map throws
     * IllegalStateException for a bounds update made before layout, so code that works here can
     * still fail there.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((c, w, h) -> {
            double pw = Math.max(1, (w > 0 ? w : 512) - 2 * padding), ph = Math.max(1, (h > 0 ? h : 512) - 2 * padding);
            double dx = Math.max(1e-9, Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude));
            double dy = Math.max(1e-9, Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude));
            float zoom = (float) Math.min(21, Math.log(Math.min(pw / (256 * dx), ph / (256 * dy))) / Math.log(2));
            return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        });
    }
}
