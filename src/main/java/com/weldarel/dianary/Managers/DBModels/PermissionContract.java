/*
 * Names the permission table and its four columns as string constants, which
 * Permission.toContentValues uses as keys.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Defines the table contents
 */
public class PermissionContract {
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "permission";
        public static final String TIPO_EVENTO_ID = "tipoEventoId";
        public static final String EVENTO_ID = "eventoId";
        /**
         * Its value "permissionId" differs from the field name permisoId used in Permission.
         */
        public static final String PERMISSION_ID = "permissionId";


        public static final String NAME = "name";
    }

}
