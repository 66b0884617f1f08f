/*
 * Column, table and index names for the marker table that Marker.toContentValues writes into.
 * LocationEntry adds them to the _ID and _COUNT names it gets from BaseColumns. Every entry is a
 * String constant, so renaming one changes the key that writers and readers both use.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MarkerContract {
    public MarkerContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "marker";
        /**
         * MARKER_ID and HAS_PHOTOS are declared here, but Marker.toContentValues puts neither;
         * each of the other 19 column names matches one field it writes.
         */
        public static final String MARKER_ID = "markerId";
        public static final String MARCADOR_ID = "marcadorId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String COTO_ID = "cotoId";
        public static final String MANCHA_ID = "manchaId";
        public static final String TIPO_MARCADOR_ID = "tipoMarcadorId";
        public static final String TIME = "time";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String DESCRIPTION = "description";
        public static final String CHASE_TUPLE_ID = "chaseTupleId";
        public static final String DESACTIVADO = "desactivado";
        public static final String SHARABLE_FRIEND = "sharableFriend";
        public static final String SHARABLE_GROUP = "sharableGroup";
        public static final String SHARABLE_CODE = "sharableCode";
        public static final String FAVORITO = "favorito";
        public static final String SINCRONIZABLE = "sincronizable";
        public static final String HAS_PHOTOS = "hasPhotos";
        public static final String OTHER_CAZADOR_MARKER_ID = "otherCazadorMarkerId";

        /**
         * Four index names; the columns they index are not specified in this class.
         */
        public static final String INDEX1_NAME = "index_marker1";
        public static final String INDEX2_NAME = "index_marker2";
        public static final String INDEX3_NAME = "index_marker3";
        public static final String INDEX4_NAME = "index_marker4";
    }
}
