/*
 * Supplies the table name and the three column keys that EquipamientosUsadosEvento.toContentValues
 * writes; BaseColumns adds _ID and _COUNT.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class EquipamientosUsadosEventoContract {

    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "equipamientosusadosevento";

        // Columns
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        public static final String EQUIPAMIENTOS_IDS = "equipamientosIds";
    }
}
