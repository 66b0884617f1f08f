// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): keeps the map's control settings.
package com.google.android.gms.maps;

/**
 * Only these settings are kept; the library's setIndoorLevelPickerEnabled and
 * setScrollGesturesEnabledDuringRotateOrZoom are absent, and no setting changes anything shown.
 */
public final class UiSettings {
    private boolean zoomControls, compass = true, myLocationButton = true, mapToolbar = true;
    private boolean rotateGestures = true, tiltGestures = true, scrollGestures = true, zoomGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = tiltGestures = scrollGestures = zoomGestures = enabled;
    }
}
