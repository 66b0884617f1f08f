/*
 * Column names for the globalResults table that GlobalResult.toContentValues fills, plus the
 * BaseColumns names inherited by LocationEntry.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class GlobalResultContract {

    public static abstract class LocationEntry implements BaseColumns {

        public static final String TABLE_NAME = "globalResults";
        /**
         * These names match GlobalResult's fields, and that class writes all of them in
         * toContentValues.
         */
        public static final String SUBESPECIE_CINEGETICA_ID = "subespecieCinegeticaId";
        public static final String SEXO = "sexo";
        public static final String SELECTIVOS = "selectivos";
        public static final String BRONCES = "bronces";
        public static final String PLATAS = "platas";
        public static final String OROS = "oros";
        public static final String PIEZASCOBRADAS = "piezasCobradas";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
    }
}
