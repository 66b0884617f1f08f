package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Clase que contiene el esquema de la tabla de la base de datos referente a los tokens.
 **/

public class TokenContract {

    /**
     * BaseColumns adds the _ID and _COUNT names next to the columns listed here.
     */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * The table keeps both a user id and a cazador id next to the token text.
         */
        public static final String TABLE_NAME = "token";
        public static final String USER_ID = "userId";
        public static final String CAZADOR_ID = "cazadorId";
        public static final String TOKEN_STRING = "tokenString";
    }

}
