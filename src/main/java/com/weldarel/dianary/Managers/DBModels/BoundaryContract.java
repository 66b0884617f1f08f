/*
 * Table and column name constants for the boundary table, whose column names
 * Boundary.toContentValues uses. BOUNDARY_ID names a column that Boundary.toContentValues does not
 * write, and BaseColumns adds _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class BoundaryContract {

    public static abstract class BoundaryEntry implements BaseColumns {
        public static final String TABLE_NAME = "boundary";

        public static final String BOUNDARY_ID = "boundaryId";
        public static final String COTO_ID = "cotoId";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String HAS_ALTITUDE = "hasAltitude";
        public static final String ALTITUDE = "altitude";
        public static final String HAS_ACCURACY = "hasAccuracy";
        public static final String ACCURACY = "accuracy";
        public static final String TIMESTAMP = "timestamp";
    }

}
