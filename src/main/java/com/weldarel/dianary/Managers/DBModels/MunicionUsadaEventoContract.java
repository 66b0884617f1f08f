/*
 * Names the municionusada table and the five columns that MunicionUsadaEvento.toContentValues
 * writes, plus _ID and _COUNT from BaseColumns; there is no stock column.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MunicionUsadaEventoContract {
    public MunicionUsadaEventoContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * The table name is all lowercase, unlike the camelCase column names.
         */
        public static final String TABLE_NAME = "municionusada";
        public static final String MUNICION_ID = "municionId";
        public static final String TIROS = "tiros";
        public static final String RECUPERADOS = "recuperados";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";

    }
}
