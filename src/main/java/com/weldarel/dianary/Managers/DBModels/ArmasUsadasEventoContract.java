/*
 * Table and column name constants for the armasusadasevento table, whose column names
 * ArmasUsadasEvento.toContentValues uses. BaseColumns also contributes _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class ArmasUsadasEventoContract {

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "armasusadasevento";

        public static final String EVENTO_ID = "eventoId";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String ARMA_IDS = "armasIds";

    }
}
