/*
 * Names the experiencias table and the four column keys used by Experiencias.toContentValues;
 * BaseColumns adds the _ID and _COUNT names to LocationEntry.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class ExperienciasContract {

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "experiencias";

        // Columns
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String CRONICAS = "cronicas";
        public static final String ANECDOTAS = "anecdotas";
    }
}
