/*
 * Column names for the gastos table written by Gastos.toContentValues, plus the inherited
 * BaseColumns names.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class GastosContract{

    public static abstract class LocationEntry implements BaseColumns {

        public static final String TABLE_NAME = "gastos";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String COSTE = "coste";
        /**
         * PERMISO holds the serialized permit names and PERMISO_ID the serialized ids, both in
         * Gastos's separator format.
         */
        public static final String PERMISO = "permiso";
        public static final String PERMISO_ID = "permisoId";
        public static final String INVITACION = "invitacion";
        public static final String TRANSPORTE = "transporte";
        public static final String ALOJAMIENTO = "alojamiento";
        public static final String COMIDAS = "comidas";
        public static final String PERSONAS = "personas";
        public static final String PROPINAS = "propinas";
        public static final String OTROSGASTOS = "otrosGastos";
    }
}
