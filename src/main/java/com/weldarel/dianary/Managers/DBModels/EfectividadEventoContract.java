/*
 * Names the efectividadEvento table and its columns, so EfectividadEvento.toContentValues and any
 * query against the table use the same strings.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class EfectividadEventoContract {

    /**
     * Implementing BaseColumns adds the inherited _ID and _COUNT names to these constants.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "efectividadEvento";

        // Columns
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String ACIERTOS = "numeroAciertos";
        public static final String DOBLETE = "numeroDobletes";
        public static final String TRIPLETES = "numeroTripletes";
    }
}
