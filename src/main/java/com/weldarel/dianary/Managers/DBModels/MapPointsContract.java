/*
 * Names the mapPoints table: four id columns, tipoEventoId, eventoId, manchaId and cotoId,
 * followed by the data columns recorrido, linde, points, mapaCalor, desde, hasta and area. Only
 * names are defined here; this class fixes no column types and no value encoding.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MapPointsContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "mapPoints";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String MANCHA_ID = "manchaId";
        public static final String COTO_ID = "cotoId";

        public static final String RECORRIDO ="recorrido";
        public static final String LINDE ="linde";
        public static final String POINTS ="points";
        public static final String MAPA_CALOR ="mapaCalor";
        public static final String DESDE ="desde";
        public static final String HASTA ="hasta";
        public static final String AREA ="area";
    }
}
