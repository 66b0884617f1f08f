/*
 * Declares the reunion table name and its column-name constants, which Reunion.toContentValues
 * uses as keys, so changing a value here changes the column that data is written to.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class ReunionContract {

    public ReunionContract() {
    }

    /**
     * LocationEntry is abstract and holds only constants; implementing BaseColumns also brings in
     * the _ID and _COUNT names.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "reunion";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String HORA_INICIO = "horaInicio";
        public static final String HORA_FIN = "horaFin";

        public static final String DONDE_EVENTO = "dondeEvento";
        public static final String ESTABLECIMIENTO_ID = "establecimientoId";
        public static final String ESTABLECIMIENTO = "establecimiento";
        public static final String CALLE = "calle";
        public static final String RESTO_DIRECCION = "restoDireccion";
        public static final String LOCALIDAD_ID = "localidadId";
        public static final String LOCALIDAD = "localidad";
        public static final String PAIS_ID = "paisId";

    }
}
