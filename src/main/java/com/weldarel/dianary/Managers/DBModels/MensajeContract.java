/*
 * Names the mensajes table and its columns for stored messages: the text, sender and receiver
 * details, send and read dates, group and association data, and delete and block flags for each
 * side. LocationEntry inherits _ID and _COUNT from BaseColumns, and nothing here holds state or
 * runs logic.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MensajeContract {

    public MensajeContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "mensajes";

        public static final String MENSAJE_TEXT = "mensajeText";
        /**
         * Sender and receiver each get the same five columns (id, name, isMujer, portrait id,
         * nick), so a message row carries both parties' display details itself.
         */
        public static final String EMISOR_ID = "emisorId";
        public static final String EMISOR_NOMBRE = "emisorNombre";
        public static final String EMISOR_IS_MUJER = "emisorIsMujer";
        public static final String EMISOR_NICK = "emisorNick";
        public static final String EMISOR_PORTRAIT_ID = "emisorPortraitId";
        public static final String IS_CAZADOR_EMISOR = "isCazadorEmisor";
        public static final String RECEPTOR_ID = "receptorId";
        public static final String RECEPTOR_NOMBRE = "receptorNombre";
        public static final String RECEPTOR_IS_MUJER = "receptorIsMujer";
        public static final String RECEPTOR_PORTRAIT_ID = "receptorPortraitId";
        public static final String RECEPTOR_NICK = "receptorNick";

        public static final String ASOCIACION = "asociacion";
        public static final String MENSAJE_ENVIO_ID = "mensajeEnvioId";
        /**
         * A second sent-side id column beside MENSAJE_ENVIO_ID, so a row can hold two ids for the
         * sending side.
         */
        public static final String MENSAJE_ENVIO_TEMP_ID = "mensajeEnvioTempId";
        public static final String MENSAJE_RECEPCION_ID = "mensajeRecepcionId";
        public static final String FECHA_ENVIO = "fechaEnvio";
        public static final String FECHA_LEIDO = "fechaLeido";
        public static final String GRUPO_ID = "grupoId";
        public static final String GRUPO_NOMBRE = "grupoNombre";
        public static final String SOCIEDAD_CAZA = "sociedadCaza";
        /**
         * ENVIADO and LEIDO are status flags kept beside the FECHA_ENVIO and FECHA_LEIDO date
         * columns.
         */
        public static final String ENVIADO = "enviado";
        public static final String LEIDO = "leido";
        /**
         * Deletion and blocking are recorded separately for emisor and receptor, with one column
         * per side.
         */
        public static final String ELIMINADO_EMISOR = "eliminadoEmisor";
        public static final String ELIMINADO_RECEPTOR = "eliminadoReceptor";
        public static final String EMISOR_BLOQUEA = "emisorBloquea";
        public static final String RECEPTOR_BLOQUEA = "receptorBloquea";




    }
}
