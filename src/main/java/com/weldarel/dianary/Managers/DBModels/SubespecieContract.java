/*
 * Declares the subespecie table name and the four column names that Subespecie.toContentValues
 * uses as keys; BaseColumns on LocationEntry adds _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class SubespecieContract {

    public SubespecieContract() {
    }

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "subespecie";
        public static final String PAIS_ID = "paisId";
        public static final String CAZA_MAYOR = "cazaMayor";
        public static final String SUBESPECIE_ID = "subespecieId";
        public static final String NOMBRE = "nombre";
    }
}
