/*
 * Names the currentEvent table and its columns as constants for SQL and ContentValues code, with
 * LocationEntry inheriting _ID and _COUNT from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class CurrentEventContract {

    public CurrentEventContract() {

    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "currentEvent";

        /**
         * Besides its own currentEventId, a row uses the same eventoId and tipoEventoId column
         * strings as the Datos contracts, plus state and time columns spelled like those of the
         * other current tables.
         */
        public static final String CURRENT_EVENT_ID = "currentEventId";
        public static final String COTO_ID = "cotoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String SUBTIPO_EVENTO_ID = "subtipoEventoId";
        public static final String STATE = "state";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String SENT_TO_SERVER = "sentToServer";
    }
}
