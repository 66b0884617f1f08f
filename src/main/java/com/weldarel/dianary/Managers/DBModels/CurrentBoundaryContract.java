/*
 * Names the currentBoundary table and its columns as constants. Beside the _ID from BaseColumns,
 * rows carry their own currentBoundaryId. The cotoId, state, startTime, endTime and sentToServer
 * strings are identical to those in the currentArea contract.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class CurrentBoundaryContract {

    public CurrentBoundaryContract() {

    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "currentBoundary";
        public static final String CURRENT_BOUNDARY_ID = "currentBoundaryId";
        public static final String COTO_ID = "cotoId";
        public static final String STATE = "state";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String SENT_TO_SERVER = "sentToServer";
    }
}
