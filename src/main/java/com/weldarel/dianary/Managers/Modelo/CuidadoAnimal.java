/*
 * Holds one animal care record as a plain data object: Gson fills or writes each private field
 * under the JSON key given by its @SerializedName, callers read and change it through the getters
 * and setters, and toString dumps every field for logging. No method checks or links values, so
 * the state id, the dates and the cost are stored exactly as set. The class implements
 * Serializable, so a whole instance, including its task and illness lists, can go through Java
 * serialization.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CuidadoAnimal implements Serializable {
    /**
     * Care state codes run from 1 to 8 with no zero, so a record whose estadoId was never set, or
     * was absent from the JSON, holds 0 and matches none of them. estadoId is a long, so comparing
     * it with these int constants widens the constant and needs no cast.
     */
    public final static int ESTADO_ACTIVIDAD_CUIDADO_PLANIFICADA = 1;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_EN_CURSO = 2;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_APLAZADO_DEPOSITO = 3;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_COMPLETADA = 4;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_CANCELADA = 5;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_SUSPENDIDO_DEPOSITO  = 6;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_APLAZADA_RECOGIDA = 7;
    public final static int ESTADO_ACTIVIDAD_CUIDADO_SUSPENDIDA_RECOGIDA = 8;

    @SerializedName("cuidadoAnimalId")
    private long cuidadoAnimalId;
    @SerializedName("animalId")
    private long animalId;
    @SerializedName("animal")
    private String animal;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    /**
     * Stored apart from fechaDesde; setting the date does not touch this flag, so callers must set
     * both.
     */
    @SerializedName("allDayDesde")
    private boolean allDayDesde;
    @SerializedName("fechaProximoCuidado")
    private Date fechaProximoCuidado;
    @SerializedName("allDayProximoCuidado")
    private boolean allDayProximoCuidado;
    /**
     * Numeric state code, expected to be one of the ESTADO_ACTIVIDAD_CUIDADO_ values; the estado
     * text field is separate and setEstadoId does not update it, so the two can disagree.
     */
    @SerializedName("estadoId")
    private long estadoId;
    @SerializedName("estado")
    private String estado;
    @SerializedName("veterinarioId")
    private long veterinarioId;
    @SerializedName("veterinario")
    private String veterinario;
    /**
     * Held as a float, so decimal amounts are not exact; for example 0.1f is not exactly 0.1.
     */
    @SerializedName("coste")
    private float coste;
    @SerializedName("observaciones")
    private String observaciones;
    @SerializedName("validezGarantiaId")
    private long validezGarantiaId;
    @SerializedName("documentoId")
    private long documentoId;
    /**
     * Java serialization of this object also serializes these lists, so it throws
     * NotSerializableException unless each list and every element in it are serializable. Both
     * lists stay null until set or read from JSON that contains the key.
     */
    @SerializedName("tareas")
    private List<TareaCuidado> tareas;
    @SerializedName("enfermedades")
    private List<EnfermedadAnimal> enfermedades;

    public String getAnimal() {
        return animal;
    }

    public long getAnimalId() {
        return animalId;
    }

    public float getCoste() {
        return coste;
    }

    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }

    public long getDocumentoId() {
        return documentoId;
    }

    public List<EnfermedadAnimal> getEnfermedades() {
        return enfermedades;
    }

    public String getEstado() {
        return estado;
    }

    public long getEstadoId() {
        return estadoId;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaProximoCuidado() {
        return fechaProximoCuidado;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing tasks through the result
     * changes this record.
     */
    public List<TareaCuidado> getTareas() {
        return tareas;
    }

    public long getValidezGarantiaId() {
        return validezGarantiaId;
    }

    public String getVeterinario() {
        return veterinario;
    }

    public long getVeterinarioId() {
        return veterinarioId;
    }

    public boolean isAllDayDesde() {
        return allDayDesde;
    }

    public boolean isAllDayProximoCuidado() {
        return allDayProximoCuidado;
    }

    public void setAllDayDesde(boolean allDayDesde) {
        this.allDayDesde = allDayDesde;
    }

    public void setAllDayProximoCuidado(boolean allDayProximoCuidado) {
        this.allDayProximoCuidado = allDayProximoCuidado;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public void setDocumentoId(long documentoId) {
        this.documentoId = documentoId;
    }

    public void setEnfermedades(List<EnfermedadAnimal> enfermedades) {
        this.enfermedades = enfermedades;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaProximoCuidado(Date fechaProximoCuidado) {
        this.fechaProximoCuidado = fechaProximoCuidado;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setTareas(List<TareaCuidado> tareas) {
        this.tareas = tareas;
    }

    public void setValidezGarantiaId(long validezGarantiaId) {
        this.validezGarantiaId = validezGarantiaId;
    }

    public void setVeterinario(String veterinario) {
        this.veterinario = veterinario;
    }

    public void setVeterinarioId(long veterinarioId) {
        this.veterinarioId = veterinarioId;
    }


    /**
     * Null fields print as "null", text fields are quoted, and the lists print through their own
     * toString, so the element classes decide how tasks and illnesses appear.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CuidadoAnimal{");
        sb.append("cuidadoAnimalId=").append(cuidadoAnimalId);
        sb.append(", animalId=").append(animalId);
        sb.append(", animal='").append(animal).append('\'');
        sb.append(", fechaDesde=").append(fechaDesde);
        sb.append(", allDayDesde=").append(allDayDesde);
        sb.append(", fechaProximoCuidado=").append(fechaProximoCuidado);
        sb.append(", allDayProximoCuidado=").append(allDayProximoCuidado);
        sb.append(", estadoId=").append(estadoId);
        sb.append(", estado='").append(estado).append('\'');
        sb.append(", veterinarioId=").append(veterinarioId);
        sb.append(", veterinario='").append(veterinario).append('\'');
        sb.append(", coste=").append(coste);
        sb.append(", observaciones='").append(observaciones).append('\'');
        sb.append(", validezGarantiaId=").append(validezGarantiaId);
        sb.append(", documentoId=").append(documentoId);
        sb.append(", tareas=").append(tareas);
        sb.append(", enfermedades=").append(enfermedades);
        sb.append('}');
        return sb.toString();
    }
}
