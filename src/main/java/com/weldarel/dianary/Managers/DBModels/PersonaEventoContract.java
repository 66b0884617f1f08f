/*
 * Names the personaevento table and its six columns as string constants, which
 * PersonaEvento.toContentValues uses as keys. Each column value equals the matching field name.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Defines the table contents
 */
public class PersonaEventoContract {
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "personaevento";
        public static final String AMIGO_ID = "amigoId";
        public static final String ROL_ID = "rolId";
        public static final String NOMBRE = "nombre";
        public static final String ROL = "rol";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
    }

}
