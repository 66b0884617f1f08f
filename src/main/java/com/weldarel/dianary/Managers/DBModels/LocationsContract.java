/*
 * Names the location table and its columns; every column except LOCATION_ID is a key that
 * Location.toContentValues fills. INDEX1_NAME and INDEX2_NAME name two indexes, not columns.
 * Through BaseColumns the nested class also exposes _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class LocationsContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "location";
        /**
         * Location.toContentValues does not write this column, so a row built that way carries no
         * value for it.
         */
        public static final String LOCATION_ID = "locationId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String HAS_ALTITUDE = "hasAltitude";
        public static final String ALTITUDE = "altitude";
        public static final String HAS_ACCURACY = "hasAccuracy";
        public static final String ACCURACY = "accuracy";
        public static final String TIMESTAMP = "timestamp";
        public static final String VEHICLE = "vehicle";
        public static final String MODO_RASTREO = "modoRastreo";
        public static final String INDEX1_NAME ="index_location1";
        public static final String INDEX2_NAME ="index_location2";
    }
}
