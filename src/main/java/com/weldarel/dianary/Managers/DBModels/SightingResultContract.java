/*
 * Declares the sightingResults table name and its column-name constants. The first group holds
 * stand, puesto and event ids, the second a time and several reference ids, and the last a block
 * of further columns ending in observaciones. Code that writes or queries this table must use
 * these exact keys, since a mismatched name addresses a different column.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class SightingResultContract {

    public SightingResultContract() {
    }

    /**
     * Implementing BaseColumns adds _ID and _COUNT alongside these names.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "sightingResults";
        public static final String STAND_ID = "standId";
        public static final String PUESTO_ID = "puestoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";

        public static final String HORA = "hora";
        /**
         * MARCADOR_ID and MARKER_ID are two separate columns, marcadorId and markerId; a value put
         * under one does not fill the other.
         */
        public static final String MARCADOR_ID = "marcadorId";
        public static final String MARKER_ID = "markerId";
        public static final String ACTIVIDAD_ID = "actividadId";
        public static final String SUBESPECIE_CINEGETICA_ID = "subespecieCinegeticaId";

        /**
         * From here to the end the constants are plain column names only; column types and
         * constraints are not declared in this class.
         */
        public static final String TOTAL_VISTOS = "totalVistos";
        public static final String MACHOS_VISTOS = "machosVistos";
        public static final String MACHOS_SELECTIVOS = "machosSelectivos";
        public static final String MACHOS_JOVENES = "machosJovenes";
        public static final String MACHOS_TROFEO = "machosTrofeo";
        public static final String HEMBRAS_VISTAS = "hembrasVistas";
        public static final String HEMBRAS_SELECTIVAS = "hembrasSelectivas";
        public static final String HEMBRAS_JOVENES = "hembrasJovenes";
        public static final String HEMBRAS_TROFEO = "hembrasTrofeo";
        public static final String SIN_IDENTIFICAR = "sinIdentificar";
        public static final String CRIAS = "crias";
        public static final String OBSERVACIONES = "observaciones";

    }
}
