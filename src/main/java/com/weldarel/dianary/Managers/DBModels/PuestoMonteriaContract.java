/*
 * Names the SQLite table and columns for PuestoMonteria rows; PuestoMonteria.toContentValues uses
 * these constants as its keys.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class PuestoMonteriaContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * Most column strings equal their field names, but HORA_INICIO and HORA_FIN map to
         * horarioInicio and horarioFin. Queries must therefore use these constants rather than the
         * field names.
         */
        public static final String TABLE_NAME = "puesto_monteria";
        /**
         * STAND_ID is defined here, although PuestoMonteria.toContentValues does not put a value
         * under it.
         */
        public static final String STAND_ID = "standId";
        public static final String PUESTO_ID = "puestoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String HORA_INICIO = "horarioInicio";
        public static final String HORA_FIN = "horarioFin";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String PUESTO_NUMBER = "puestoNumber";
        public static final String ARMADA = "armada";
        public static final String ARMADA_TYPE = "armadaType";
        public static final String TIRADERO_TYPE = "tiraderoType";
        public static final String ELEVATED = "elevated";
        public static final String DESCRIPTION = "description";
    }
}
