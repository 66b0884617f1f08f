/*
 * Names the localizacion table and its columns, one for each data field of LocalizacionEvento,
 * whose toContentValues uses these constants as keys. Because LocationEntry implements BaseColumns
 * it also carries _ID and _COUNT. The other contracts here reuse the nested name LocationEntry, so
 * an import has to name the right outer class.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class LocalizacionEventoContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "localizacion";
        public static final String TIPO_EVENTO_ID ="tipoEventoId";
        public static final String EVENTO_ID="eventoId";
        public static final String COTO_ID="cotoId";
        public static final String NOMBRE_COTO ="nombreCoto";
        public static final String ESTABLECIMIENTO_ID ="establecimientoId";
        public static final String NOMBRE_ESTABLECIMIENTO ="nombreEstablecimiento";
        public static final String PAIS_ID ="paisId";
        public static final String LOCALIDAD_ID ="localidadId";
        public static final String LOCALIDAD ="localidad";
    }
}
