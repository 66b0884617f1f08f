/*
 * Declares the tareacuidado table name and the nine column names that TareaCuidado.toContentValues
 * uses as keys, one per field of that class.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class TareaCuidadoContract {

    public TareaCuidadoContract() {
    }

    /**
     * LocationEntry is abstract and holds only constants; BaseColumns adds _ID and _COUNT, which
     * are separate names from TAREA_ID.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "tareacuidado";
        public static final String TAREA_ID = "tareaId";
        public static final String CUIDADO_ANIMAL_ID = "cuidadoAnimalId";
        public static final String TIPO_TAREA_ID = "tipoTareaId";
        public static final String TIPO_TAREA = "tipoTarea";
        public static final String SUBTIPO_TAREA = "subtipoTarea";
        public static final String DESCRIPCION = "descripcion";
        public static final String MUDA = "muda";
        public static final String MEDICAMENTO = "medicamento";
        public static final String FECHA_RENOVACION = "fechaRenovacion";
    }
}
