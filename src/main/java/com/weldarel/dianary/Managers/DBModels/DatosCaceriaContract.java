/*
 * Names the datoscaceria table and the columns that DatosCaceria.toContentValues fills, one
 * constant per field of that class, with LocationEntry also inheriting _ID and _COUNT from
 * BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class DatosCaceriaContract {

    public DatosCaceriaContract() {

    }

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "datoscaceria";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String ESTADO_EVENTO_ID = "estadoEventoId";
        /**
         * The constants are called HORA_* but the column strings are horarioInicio and horarioFin,
         * the same strings the observation and other-event contracts use for their time columns.
         */
        public static final String HORA_INICIO = "horarioInicio";
        public static final String HORA_FIN = "horarioFin";
        public static final String NUMERO_CAZADORES = "numeroCazadores";
        public static final String NUMERO_ARMADAS = "numeroArmadas";
        public static final String CAZADORES_MANO = "cazadoresEnMano";
        public static final String NUMERO_REHALAS = "numeroRehalas";
        public static final String SUPERFICIE_CAZADA = "superficieCazada";
        public static final String DISTANCIA_RECORRIDA_PIE = "distanciaRecorridaPie";
        public static final String DISTANCIA_RECORRIDA_VEHICULO = "distanciaRecorridaVehiculo";
        public static final String SUBESPECIE_ID = "subespecieCinegeticaId";
        public static final String ORGANIZADOR = "organizador";
        public static final String ORGANICA_ID = "organicaId";
        public static final String GRUPO_EMISOR_ID = "grupoEmisorId";
        public static final String ORGANISMO_OFICIAL_ID = "organismoOficialId";
        public static final String GRUPO_CAZADOR = "grupoCazador";
        public static final String GRUPO_CAZADOR_ID = "grupoCazadorId";
        /**
         * Flag columns; DatosCaceria puts Boolean values under these names. Apart from the two
         * time columns, every column string here equals the DatosCaceria field it holds.
         */
        public static final String AS_GESTOR = "asGestor";
        public static final String AS_COMPANION = "asCompanion";
    }
}
