/*
 * Declares the puesto_other table name and its column-name constants, which
 * PuestoOther.toContentValues uses as keys.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class PuestoOtherContract {

    public PuestoOtherContract() {
    }

    /**
     * Implementing BaseColumns adds _ID and _COUNT. STAND_ID is declared here, although
     * PuestoOther.toContentValues never writes it.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "puesto_other";
        public static final String STAND_ID = "standId";
        public static final String PUESTO_ID = "puestoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        /**
         * The time columns are named horarioInicio and horarioFin, unlike the horaInicio and
         * horaFin columns of the reunion table.
         */
        public static final String HORA_INICIO = "horarioInicio";
        public static final String HORA_FIN = "horarioFin";

        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String PUESTO_NUMBER = "puestoNumber";
        public static final String MOMENT = "momentType";

        public static final String NAME = "name";
        public static final String ELEVATED = "elevated";
        public static final String DESCRIPTION = "description";
    }
}
