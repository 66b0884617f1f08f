/*
 * Names the other_cazador_marker table and its columns as string constants. OtherCazadorMarker
 * uses the same strings as ContentValues columns and as Firebase map keys. Each column name equals
 * the matching field name in OtherCazadorMarker, so a map written with toMap uses the property
 * names Firebase reads back through the getters.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Defines the table contents
 */
public class OtherCazadorMarkerContract {
    /**
     * Extending BaseColumns adds the inherited _ID and _COUNT names beside the columns declared
     * here.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "other_cazador_marker";
        public static final String OTHER_CAZADOR_MARKER_ID = "otherCazadorMarkerId";
        public static final String OTHER_CAZADOR_ID = "otherCazadorId";
        public static final String COTO_ID = "cotoId";
        public static final String MANCHA_ID = "manchaId";
        public static final String OTHER_CAZADOR_NICK = "otherCazadorNick";
        public static final String CODIGO = "codigo";
        public static final String GRUPO_ID = "grupoId";
        public static final String TIPO_MARCADOR_ID = "tipoMarcadorId";
        public static final String TIME = "time";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String DESCRIPTION = "description";

        /**
         * These six constants hold only the names of indexes; they say nothing about which columns
         * each index covers.
         */
        public static final String INDEX1_NAME = "index_other_cazador_marker1";
        public static final String INDEX2_NAME = "index_other_cazador_marker2";
        public static final String INDEX3_NAME = "index_other_cazador_marker3";
        public static final String INDEX4_NAME = "index_other_cazador_marker4";
        public static final String INDEX5_NAME = "index_other_cazador_marker5";
        public static final String INDEX6_NAME = "index_other_cazador_marker6";
    }

}
