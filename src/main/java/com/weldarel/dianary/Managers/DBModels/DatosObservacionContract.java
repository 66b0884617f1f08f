/*
 * Names the datosobservacion table and the ten columns DatosObservacion.toContentValues fills,
 * with LocationEntry inheriting _ID and _COUNT from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class DatosObservacionContract {

    public DatosObservacionContract() {

    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "datosobservacion";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String ESTADO_EVENTO_ID = "estadoEventoId";
        /**
         * The column strings are horarioInicio and horarioFin even though the constants and model
         * fields say hora; the other column strings equal the DatosObservacion field names.
         */
        public static final String HORA_INICIO = "horarioInicio";
        public static final String HORA_FIN = "horarioFin";
        public static final String NUMERO_PARTICIPANTES = "numeroParticipantes";
        public static final String DISTANCIA_RECORRIDA_PIE = "distanciaRecorridaPie";
        public static final String DISTANCIA_RECORRIDA_VEHICULO = "distanciaRecorridaVehiculo";
        public static final String GRUPO_CAZADOR = "grupoCazador";
        public static final String GRUPO_CAZADOR_ID = "grupoCazadorId";
    }
}
