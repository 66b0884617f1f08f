// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): a camera change, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
