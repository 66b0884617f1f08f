// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): screen <-> map by Web Mercator (256 px tiles) around the camera target, bearing and tilt ignored.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Scale is 256 times 2 to the zoom in raw pixels with no screen density, so at zoom 0 the
     * world is 256 px wide, while the library scales by density as well.
     */
    private double scale() {
        return 256.0 * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double s = scale();
        return new Point((int) Math.round(width / 2.0 + (x(location.longitude) - x(camera.target.longitude)) * s),
                (int) Math.round(height / 2.0 + (y(location.latitude) - y(camera.target.latitude)) * s));
    }

    public LatLng fromScreenLocation(Point point) {
        double s = scale();
        double mx = x(camera.target.longitude) + (point.x - width / 2.0) / s;
        double my = y(camera.target.latitude) + (point.y - height / 2.0) / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
