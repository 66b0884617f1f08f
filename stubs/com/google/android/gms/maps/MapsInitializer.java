// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which needs the Play
// services host this machine lacks (its map never becomes ready): nothing to initialise here; answers success (ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
