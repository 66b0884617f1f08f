/*
 * Table and column name constants for the area table, whose column names Area.toContentValues
 * uses. AREA_ID names a column that Area.toContentValues does not write, and BaseColumns adds _ID
 * and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class AreaContract {

    public static abstract class AreaEntry implements BaseColumns {
        public static final String TABLE_NAME = "area";

        public static final String AREA_ID = "areaId";
        public static final String MANCHA_ID = "manchaId";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String HAS_ALTITUDE = "hasAltitude";
        public static final String ALTITUDE = "altitude";
        public static final String HAS_ACCURACY = "hasAccuracy";
        public static final String ACCURACY = "accuracy";
        public static final String TIMESTAMP = "timestamp";
    }
}
