/*
 * Table and column name constants for the animalesusadosevento table, whose column names
 * AnimalesUsadosEvento.toContentValues uses. BaseColumns also contributes _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class AnimalesUsadosEventoContract {

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "animalesusadosevento";

        public static final String EVENTO_ID = "eventoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String ANIMAL_IDS = "animalesIds";

    }
}
