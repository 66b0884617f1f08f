/*
 * Names the mapTiles table, keyed by cotoId and manchaId, with the columns numeroTiles, downloaded
 * and lastUpdate; _ID and _COUNT come from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MapTilesContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "mapTiles";
        public static final String COTO_ID = "cotoId";
        public static final String MANCHA_ID = "manchaId";

        public static final String NUMERO_TILES ="numeroTiles";
        public static final String DOWNLOADED ="downloaded";
        public static final String LAST_UPDATE ="lastUpdate";

    }
}
