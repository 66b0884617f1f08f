/*
 * Defines the enfermedadAnimal table name and one column-name constant per EnfermedadAnimal field;
 * these are the keys that EnfermedadAnimal.toContentValues writes under.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class EnfermedadAnimalContract {

    /**
     * Abstract and static, so it only holds constants. Through BaseColumns it also carries _ID and
     * _COUNT, which are separate from the ENFERMEDAD_ID column.
     */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "enfermedadAnimal";

        // Columns
        public static final String ENFERMEDAD_ID = "enfermedadId";
        public static final String CUIDADO_ANIMAL_ID = "cuidadoAnimalId";
        public static final String ANIMAL_ID = "animalId";
        public static final String ANIMAL = "animal";
        public static final String ENFERMEDAD = "enfermedad";
        public static final String FECHA_DESDE = "fechaDesde";
        public static final String FECHA_HASTA = "fechaHasta";
        public static final String ACTIVA = "activa";
        public static final String SINTOMAS = "sintomas";
        public static final String TRATAMIENTO = "tratamiento";
        public static final String TRATAMIENTO_DESDE = "tratamientoDesde";
        public static final String TRATAMIENTO_HASTA = "tratamientoHasta";
    }
}
