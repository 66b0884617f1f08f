/*
 * Models one row of the enfermedadAnimal table. Each row holds the ids cuidadoAnimalId and
 * animalId, the text fields animal, enfermedad, sintomas and tratamiento, two Desde/Hasta pairs of
 * long values and an int activa. Three constructors cover an object with only its id, a record
 * without enfermedadId, and a full record; setters change fields afterwards. toContentValues maps
 * every field to the column names in EnfermedadAnimalContract.LocationEntry, and toString renders
 * all fields as one string.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class EnfermedadAnimal implements Serializable {
    // Variables
    private long enfermedadId;
    private long cuidadoAnimalId;
    private long animalId;
    private String animal;
    private String enfermedad;
    /**
     * fechaDesde/fechaHasta and tratamientoDesde/tratamientoHasta are plain longs; this class
     * checks no ordering between the Desde and Hasta value of each pair.
     */
    private long fechaDesde;
    private long fechaHasta;
    /**
     * Held as an int, not a boolean; toContentValues stores the int as given, with no mapping to
     * true or false in this class.
     */
    private int activa;
    private String sintomas;
    private String tratamiento;
    private long tratamientoDesde;
    private long tratamientoHasta;

    // Constructores
    public EnfermedadAnimal(long enfermedadId) {
        // Sets only enfermedadId. The longs stay 0, activa stays 0 and the four String fields stay
        // null, so toContentValues on such an object writes 0 or null for every other column.
        this.enfermedadId = enfermedadId;
    }
    /**
     * Leaves enfermedadId at 0. toContentValues still puts ENFERMEDAD_ID, so the resulting
     * ContentValues carry 0 for it unless setEnfermedadId is called first.
     */
    public EnfermedadAnimal(long cuidadoAnimalId, long animalId, String animal,
                            String enfermedad, long fechaDesde, long fechaHasta, int activa,
                            String sintomas, String tratamiento, long tratamientoDesde,
                            long tratamientoHasta)  {
        this.cuidadoAnimalId = cuidadoAnimalId;
        this.animalId = animalId;
        this.animal = animal;
        this.enfermedad = enfermedad;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
        this.activa = activa;
        this.sintomas = sintomas;
        this.tratamiento = tratamiento;
        this.tratamientoDesde = tratamientoDesde;
        this.tratamientoHasta = tratamientoHasta;
    }
    /**
     * Sets all twelve fields, so toContentValues reflects only the arguments given here plus any
     * later setter calls.
     */
    public EnfermedadAnimal(long enfermedadId, long cuidadoAnimalId, long animalId, String animal,
                            String enfermedad, long fechaDesde, long fechaHasta, int activa,
                            String sintomas, String tratamiento, long tratamientoDesde,
                            long tratamientoHasta)  {
        this.enfermedadId = enfermedadId;
        this.cuidadoAnimalId = cuidadoAnimalId;
        this.animalId = animalId;
        this.animal = animal;
        this.enfermedad = enfermedad;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
        this.activa = activa;
        this.sintomas = sintomas;
        this.tratamiento = tratamiento;
        this.tratamientoDesde = tratamientoDesde;
        this.tratamientoHasta = tratamientoHasta;
    }

    // Getter
    public int getActiva() {
        return activa;
    }
    public String getAnimal() {
        return animal;
    }
    public long getAnimalId() {
        return animalId;
    }
    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }
    public String getEnfermedad() {
        return enfermedad;
    }
    public long getEnfermedadId() {
        return enfermedadId;
    }
    public long getFechaDesde() {
        return fechaDesde;
    }
    public long getFechaHasta() {
        return fechaHasta;
    }
    public String getSintomas() {
        return sintomas;
    }
    public String getTratamiento() {
        return tratamiento;
    }
    public long getTratamientoDesde() {
        return tratamientoDesde;
    }
    public long getTratamientoHasta() {
        return tratamientoHasta;
    }

    // Setter
    public void setActiva(int activa) {
        this.activa = activa;
    }
    public void setAnimal(String animal) {
        this.animal = animal;
    }
    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }
    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }
    public void setEnfermedad(String enfermedad) {
        this.enfermedad = enfermedad;
    }
    public void setEnfermedadId(long enfermedadId) {
        this.enfermedadId = enfermedadId;
    }
    public void setFechaDesde(long fechaDesde) {
        this.fechaDesde = fechaDesde;
    }
    public void setFechaHasta(long fechaHasta) {
        this.fechaHasta = fechaHasta;
    }
    public void setSintomas(String sintomas) {
        this.sintomas = sintomas;
    }
    public void setTratamiento(String tratamiento) {
        this.tratamiento = tratamiento;
    }
    public void setTratamientoDesde(long tratamientoDesde) {
        this.tratamientoDesde = tratamientoDesde;
    }
    public void setTratamientoHasta(long tratamientoHasta) {
        this.tratamientoHasta = tratamientoHasta;
    }

    /**
     * Function that creates the ContentValues from object
     *
     * @return  containing object data
     */
    public ContentValues toContentValues() {
        // Puts all twelve fields under their contract column keys. A String field that is null is
        // put as a null entry, not skipped, so an insert or update passing these values writes
        // NULL to that column; no _ID entry is put.
        ContentValues values = new ContentValues();
        values.put(EnfermedadAnimalContract.LocationEntry.ENFERMEDAD_ID,
            this.enfermedadId);
        values.put(EnfermedadAnimalContract.LocationEntry.CUIDADO_ANIMAL_ID,
            this.cuidadoAnimalId);
        values.put(EnfermedadAnimalContract.LocationEntry.ANIMAL_ID,
            this.animalId);
        values.put(EnfermedadAnimalContract.LocationEntry.ANIMAL,
            this.animal);
        values.put(EnfermedadAnimalContract.LocationEntry.ENFERMEDAD,
            this.enfermedad);
        values.put(EnfermedadAnimalContract.LocationEntry.FECHA_DESDE,
            this.fechaDesde);
        values.put(EnfermedadAnimalContract.LocationEntry.FECHA_HASTA,
            this.fechaHasta);
        values.put(EnfermedadAnimalContract.LocationEntry.ACTIVA,
            this.activa);
        values.put(EnfermedadAnimalContract.LocationEntry.SINTOMAS,
            this.sintomas);
        values.put(EnfermedadAnimalContract.LocationEntry.TRATAMIENTO,
            this.tratamiento);
        values.put(EnfermedadAnimalContract.LocationEntry.TRATAMIENTO_DESDE,
            this.tratamientoDesde);
        values.put(EnfermedadAnimalContract.LocationEntry.TRATAMIENTO_HASTA,
            this.tratamientoHasta);
        return values;
    }

    @Override
    public String toString() {
        // Text fields are quoted, and null ones print as null, for example animal='null'. The last
        // field, tratamientoHasta, is appended after the builder is created and is followed by the
        // closing brace.
        StringBuilder sb = new StringBuilder("EnfermedadAnimal{" +
            "enfermedadId=" + enfermedadId +
            ", cuidadoAnimalId=" + cuidadoAnimalId +
            ", animalId=" + animalId +
            ", animal='" + animal + '\'' +
            ", enfermedad='" + enfermedad + '\'' +
            ", fechaDesde=" + fechaDesde +
            ", fechaHasta=" + fechaHasta +
            ", activa=" + activa +
            ", sintomas='" + sintomas + '\'' +
            ", tratamiento='" + tratamiento + '\'' +
            ", tratamientoDesde=" + tratamientoDesde +
            ", tratamientoHasta=");
        return sb.append(tratamientoHasta).append('}').toString();
    }
}
