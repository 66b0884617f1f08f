/*
 * Names the local SQLite table and columns for Position rows. Position.toContentValues uses these
 * constants as its keys, so each string here is the column name a stored row will carry.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class PositionsContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * Through BaseColumns this class also carries _ID and _COUNT. The column strings below are
         * the same as the keys Position.toMap uses for the same fields.
         */
        public static final String TABLE_NAME = "position";
        public static final String POSITION_ID = "positionId";
        public static final String COTO_ID = "cotoId";//pertenece a un coto?
        public static final String MANCHA_ID = "manchaId";//pertenece a una mancha?
        public static final String CAZADOR_ID = "cazadorId";
        public static final String NOMBRE = "nombre";
        public static final String NICK = "nick";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String TIMESTAMP = "timestamp";
        public static final String DRAWED = "drawed";
        public static final String SHOWN_JOINED = "shownJoined";
        public static final String SHOWN_LEFT = "shownLeft";
        public static final String FINISHED_EVENTO = "finishedEvento";
        public static final String CODIGO = "codigo";
        public static final String GRUPO_ID = "grupoId";

        /**
         * The four index names are built from TABLE_NAME, giving index_position1 through
         * index_position4, so renaming the table renames the indexes too.
         */
        public static final String INDEX1_NAME = "index_" + TABLE_NAME + "1";
        public static final String INDEX2_NAME = "index_" + TABLE_NAME + "2";
        public static final String INDEX3_NAME = "index_" + TABLE_NAME + "3";
        public static final String INDEX4_NAME = "index_" + TABLE_NAME + "4";

    }
}
