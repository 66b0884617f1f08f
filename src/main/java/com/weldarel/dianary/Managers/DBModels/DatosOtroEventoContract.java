/*
 * Names the datosotroevento table and the eight columns DatosOtroEvento.toContentValues fills,
 * with LocationEntry inheriting _ID and _COUNT from BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class DatosOtroEventoContract {

    public DatosOtroEventoContract() {

    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "datosotroevento";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String ESTADO_EVENTO_ID = "estadoEventoId";
        /**
         * The time columns are spelled horarioInicio and horarioFin, the same strings used by the
         * hunt and observation contracts.
         */
        public static final String HORA_INICIO = "horarioInicio";
        public static final String HORA_FIN = "horarioFin";
        public static final String NUMERO_PARTICIPANTES = "numeroParticipantes";
        public static final String GRUPO_CAZADOR = "grupoCazador";
        public static final String GRUPO_CAZADOR_ID = "grupoCazadorId";
    }
}
