/*
 * Names the personalResults table and its ten columns as string constants, which
 * PersonalResult.toContentValues uses as keys. LocationEntry also inherits _ID and _COUNT from
 * BaseColumns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Defines the table contents
 */
public class PersonalResultContract {
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * Unlike the other tables here, this table name is camelCase.
         */
        public static final String TABLE_NAME = "personalResults";
        /**
         * Each column value is spelled the same as the PersonalResult field it stores.
         */
        public static final String SUBESPECIE_CINEGETICA_ID = "subespecieCinegeticaId";
        public static final String SEXO = "sexo";
        public static final String VISTAS = "vistas";
        public static final String TIRADAS = "tiradas";
        public static final String PERDIDAS = "perdidas";
        public static final String COBRADAS = "cobradas";
        public static final String CAZADAS = "cazadas";
        public static final String NUMERO_TROFEOS = "numeroTrofeos";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
    }

}
