/*
 * Table and column name constants for the cazaMenorReclamoResults table. Its rows are identified
 * by tipoEventoId, eventoId, puestoId, standId and animalId, and they carry the columns total,
 * indultadas, erradas, machosCobrados and hembrasCobradas. BaseColumns adds _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class CazaMenorReclamoResultContract {
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "cazaMenorReclamoResults";

        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String PUESTO_ID = "puestoId";
        public static final String STAND_ID = "standId";
        public static final String ANIMAL_ID = "animalId";
        public static final String TOTAL = "total";
        public static final String INDULTADAS = "indultadas";
        public static final String ERRADAS = "erradas";
        public static final String MACHOS_COBRADOS = "machosCobrados";
        public static final String HEMBRAS_COBRADAS = "hembrasCobradas";
    }
}
