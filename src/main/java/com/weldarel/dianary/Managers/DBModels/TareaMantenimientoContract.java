package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

/**
 * Clase que contiene el esquema de la tabla de la base de datos referente a las tareas de mantenimiento.
 **/

public class TareaMantenimientoContract {

    /**
     * Column names must match the keys used in TareaMantenimiento.toContentValues; renaming one
     * here changes the column that method writes.
     */
    public static abstract class LocationEntry implements BaseColumns {
        /**
         * Renaming the table means updating every query and schema statement that uses this
         * constant.
         */
        public static final String TABLE_NAME = "tareamantenimiento";
        public static final String TAREA_ID = "tareaId";
        public static final String MANTENIMIENTO_ARMA_ID = "mantenimientoArmaId";
        public static final String MANTENIMIENTO_EQUIPAMIENTO_ID = "mantenimientoEquipamientoId";
        public static final String TIPO_TAREA_ID = "tipoTareaId";
        public static final String TIPO_TAREA = "tipoTarea";
        public static final String SUBTIPO_TAREA = "subtipoTarea";
        public static final String DESCRIPCION = "descripcion";
    }

}
