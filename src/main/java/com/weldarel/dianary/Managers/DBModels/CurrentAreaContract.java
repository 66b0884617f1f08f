/*
 * Names the currentArea table and its columns as constants, so SQL and ContentValues code for that
 * table share one spelling of each name; LocationEntry also inherits the _ID and _COUNT column
 * names from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class CurrentAreaContract {
    public CurrentAreaContract() {
    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "currentArea";
        public static final String CURRENT_AREA_ID = "currentAreaId";
        public static final String MANCHA_ID = "manchaId";
        public static final String COTO_ID = "cotoId";
        public static final String STATE = "state";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String SENT_TO_SERVER = "sentToServer";
    }
}
