/*
 * Holds one animal-care record as a Gson-mapped bean. Each field is bound through @SerializedName
 * to a JSON key spelled like the field, and the getters and setters read and write those fields
 * with no checks or conversions. Lists of TareaCuidadoJSON and EnfermedadJSON are nested inside
 * it, so a care record with its tasks and illnesses maps to or from one JSON object. Three dates
 * each travel beside their own all-day flag, and toString flattens every field into one string.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializable reaches the nested lists too: Java serialization of an instance also serializes
 * whatever list objects and elements the two list fields hold at that moment.
 */
public class CuidadoJSON implements Serializable {

    /**
     * Gson leaves a primitive id at 0 when the JSON has no matching key, so a 0 in any long field
     * here looks the same as a missing value.
     */
    @SerializedName("cuidadoAnimalId")
    private long cuidadoAnimalId;
    @SerializedName("animalId")
    private long animalId;
    /**
     * animal and veterinario are text carried beside animalId and veterinarioId; nothing in this
     * class keeps a name and its id consistent.
     */
    @SerializedName("animal")
    private String animal;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("multimediaId")
    private long multimediaId;
    @SerializedName("veterinarioId")
    private long veterinarioId;
    @SerializedName("veterinario")
    private String veterinario;
    /**
     * Each of the three dates pairs with the allDay flag that follows it; the flag is a separate
     * field and is never derived from the Date's time of day.
     */
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("allDayDesde")
    private boolean allDayDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    @SerializedName("allDayHasta")
    private boolean allDayHasta;
    @SerializedName("fechaProximoCuidado")
    private Date fechaProximoCuidado;
    @SerializedName("allDayProximoCuidado")
    private boolean allDayProximoCuidado;
    @SerializedName("calendarBookingDepositoIdLFR")
    private long calendarBookingDepositoIdLFR;
    @SerializedName("realizado")
    private boolean realizado;
    /**
     * coste is a 32-bit float holding about seven significant digits, so larger or finer amounts
     * are rounded when stored.
     */
    @SerializedName("coste")
    private float coste;
    @SerializedName("observaciones")
    private String observaciones;
    /**
     * Both lists stay null when the JSON lacks their keys, so callers that iterate them need a
     * null check first.
     */
    @SerializedName("tareasCuidadoJSON")
    private List<TareaCuidadoJSON> tareasCuidadoJSON;
    @SerializedName("enfermedadesJSON")
    private List<EnfermedadJSON> enfermedadesJSON;

    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }

    public long getAnimalId() {
        return animalId;
    }

    public String getAnimal() {
        return animal;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getMultimediaId() {
        return multimediaId;
    }

    public long getVeterinarioId() {
        return veterinarioId;
    }

    public String getVeterinario() {
        return veterinario;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public boolean isAllDayDesde() {
        return allDayDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public boolean isAllDayHasta() {
        return allDayHasta;
    }

    public Date getFechaProximoCuidado() {
        return fechaProximoCuidado;
    }

    public boolean isAllDayProximoCuidado() {
        return allDayProximoCuidado;
    }

    public long getCalendarBookingDepositoIdLFR() {
        return calendarBookingDepositoIdLFR;
    }

    public boolean isRealizado() {
        return realizado;
    }

    public float getCoste() {
        return coste;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Returns the stored list itself, so any change made through it shows in this object and in
     * its later serialization.
     */
    public List<TareaCuidadoJSON> getTareasCuidadoJSON() {
        return tareasCuidadoJSON;
    }

    public List<EnfermedadJSON> getEnfermedadesJSON() {
        return enfermedadesJSON;
    }

    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setVeterinarioId(long veterinarioId) {
        this.veterinarioId = veterinarioId;
    }

    public void setVeterinario(String veterinario) {
        this.veterinario = veterinario;
    }

    /**
     * Keeps the caller's Date instance rather than a copy, so mutating that Date later also
     * changes this record.
     */
    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setAllDayDesde(boolean allDayDesde) {
        this.allDayDesde = allDayDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setAllDayHasta(boolean allDayHasta) {
        this.allDayHasta = allDayHasta;
    }

    public void setFechaProximoCuidado(Date fechaProximoCuidado) {
        this.fechaProximoCuidado = fechaProximoCuidado;
    }

    public void setAllDayProximoCuidado(boolean allDayProximoCuidado) {
        this.allDayProximoCuidado = allDayProximoCuidado;
    }

    public void setCalendarBookingDepositoIdLFR(long calendarBookingDepositoIdLFR) {
        this.calendarBookingDepositoIdLFR = calendarBookingDepositoIdLFR;
    }

    public void setRealizado(boolean realizado) {
        this.realizado = realizado;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    /**
     * Stores the given list reference as is; null is accepted and later reaches
     * getTareasCuidadoJSON unchanged.
     */
    public void setTareasCuidadoJSON(List<TareaCuidadoJSON> tareasCuidadoJSON) {
        this.tareasCuidadoJSON = tareasCuidadoJSON;
    }

    public void setEnfermedadesJSON(List<EnfermedadJSON> enfermedadesJSON) {
        this.enfermedadesJSON = enfermedadesJSON;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    @Override
    public String toString() {
        // Nested lists print through their elements' toString; EnfermedadJSON defines none, so its
        // entries appear as class name and hash code.
        return "CuidadoJSON{" +
                "cuidadoAnimalId=" + cuidadoAnimalId +
                ", animalId=" + animalId +
                ", animal='" + animal + '\'' +
                ", cazadorId=" + cazadorId +
                ", multimediaId=" + multimediaId +
                ", veterinarioId=" + veterinarioId +
                ", veterinario='" + veterinario + '\'' +
                ", fechaDesde=" + fechaDesde +
                ", allDayDesde=" + allDayDesde +
                ", fechaHasta=" + fechaHasta +
                ", allDayHasta=" + allDayHasta +
                ", fechaProximoCuidado=" + fechaProximoCuidado +
                ", allDayProximoCuidado=" + allDayProximoCuidado +
                ", calendarBookingDepositoIdLFR=" + calendarBookingDepositoIdLFR +
                ", realizado=" + realizado +
                ", coste=" + coste +
                ", observaciones='" + observaciones + '\'' +
                ", tareasCuidadoJSON=" + tareasCuidadoJSON +
                ", enfermedadesJSON=" + enfermedadesJSON +
                '}';
    }
}
