/*
 * Table and column names for weather records; the eight column names match, one to one, the keys
 * that Metereologia.toContentValues puts, and _ID and _COUNT come from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MetereologiaContract {

    public MetereologiaContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "metereologia";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String ESTADO_CIELO = "estadoCielo";
        public static final String TEMPERATURA = "temperatura";
        public static final String PRECIPITACIONES = "precipitaciones";
        public static final String VIENTO = "viento";
        /**
         * The constant is named FASELUNAR, without the underscore the other names use, while its
         * column value is faseLunar.
         */
        public static final String FASELUNAR = "faseLunar";
        public static final String VISIBILIDAD = "visibilidad";
    }
}
