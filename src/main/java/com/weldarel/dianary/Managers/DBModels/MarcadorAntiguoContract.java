/*
 * Names the SQLite table, its four indexes and its columns for one kind of stored marker record,
 * as string constants that other code uses when it builds statements or reads cursors.
 * LocationEntry inherits the _ID and _COUNT column names from Android's BaseColumns, so it adds
 * only the table's own names. Nothing here holds state or runs logic, and every value is a
 * compile-time constant, so changing a string renames what every user of that constant looks up.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MarcadorAntiguoContract {

    public MarcadorAntiguoContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * Table name; changing it points every user of this constant at a different table.
         */
        public static final String TABLE_NAME = "marcador_antiguo";
        /**
         * Four index names declared side by side; which columns each index covers is not set in
         * this class.
         */
        public static final String INDEX1_NAME = "index_marcador_antiguo1";
        public static final String INDEX2_NAME = "index_marcador_antiguo2";
        public static final String INDEX3_NAME = "index_marcador_antiguo3";
        public static final String INDEX4_NAME = "index_marcador_antiguo4";

        public static final String MODIFIED = "modified";
        public static final String DELETED = "deleted";
        public static final String MARCADOR_ID = "marcadorId";
        public static final String TIPO_MARCADOR_ID = "tipoMarcadorId";
        public static final String COORDENADAS_LATITUD = "coordenadasLatitud";
        public static final String COORDENADAS_LONGITUD = "coordenadasLongitud";
        public static final String ALTITUD = "altitud";
        public static final String FECHA = "fecha";
        public static final String CAZADOR_ID = "cazadorId";
        public static final String COTO_ID = "cotoId";
        public static final String MANCHA_ID = "manchaId";
        public static final String CACERIA_ID = "caceriaId";
        public static final String FAVORITA = "favorita";
        public static final String SHARABLE_CODE = "sharableCode";
        public static final String SHARABLE_FRIEND = "sharableFriend";
        public static final String SHARABLE_GROUP = "sharableGroup";

        public static final String MULTIMEDIA_ID = "multimediaId";
        public static final String FILE_ENTRY_ID = "fileEntryId";
        public static final String HAS_FOTOS = "hasFotos";

        /**
         * Write and read flags come in pairs, one pair each for mancha, coto and caceria, with
         * observacion added below.
         */
        public static final String WRITE_MANCHA = "writeMancha";
        public static final String WRITE_COTO = "writeCoto";
        public static final String READ_MANCHA = "readMancha";
        public static final String READ_COTO = "readCoto";
        public static final String WRITE_CACERIA = "writeCaceria";
        public static final String READ_CACERIA = "readCaceria";

        public static final String WRITE_OBSERVACION = "writeObservacion";
        public static final String READ_OBSERVACION = "readObservacion";

        public static final String OBSERVACIONES = "observaciones";
        public static final String OBSERVACION_ID = "observacionId";

        /**
         * These three columns follow the general marker fields and sit apart from the observacion
         * pair.
         */
        public static final String REALIMENTADO = "realimentado";
        public static final String FECHA_ULTIMA_ACTUALIZACION = "fechaUltimaActualizacion";
        public static final String DESACTIVADO = "desactivado";
    }
}
