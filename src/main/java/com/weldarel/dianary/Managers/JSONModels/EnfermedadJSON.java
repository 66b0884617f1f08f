/*
 * Holds one illness entry linked to a care record by cuidadoAnimalId and mapped to JSON through
 * Gson keys that match the field names. createEnfermedadJSONFromEnfermedadAnimal converts the
 * EnfermedadAnimal model into this form, and the remaining methods are plain accessors. Unlike its
 * sibling beans it has no toString.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.io.Serializable;
import java.util.Date;

public class EnfermedadJSON implements Serializable {

    @SerializedName("cuidadoAnimalId")
    private long cuidadoAnimalId;
    @SerializedName("enfermedadId")
    private long enfermedadId;
    @SerializedName("enfermedad")
    private String enfermedad;
    @SerializedName("activa")
    private boolean activa;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    @SerializedName("sintomas")
    private String sintomas;
    @SerializedName("tratamiento")
    private String tratamiento;
    @SerializedName("tratamientoDesde")
    private Date tratamientoDesde;
    @SerializedName("tratamientoHasta")
    private Date tratamientoHasta;


    /**
     * Dereferences enf at once, so a null argument throws NullPointerException. The four date
     * fields are never copied and stay null.
     */
    public static EnfermedadJSON createEnfermedadJSONFromEnfermedadAnimal (EnfermedadAnimal enf) {
        EnfermedadJSON enfermedadToReturn = new EnfermedadJSON();
        // An id of 0 or below leaves enfermedadId at its default of 0, so new and negative ids
        // both end up as 0.
        if (enf.getEnfermedadId() > 0) // no hay que poner nada en caso de que sea una nueva insercion
            enfermedadToReturn.setEnfermedadId(enf.getEnfermedadId());
        // cuidadoAnimalId is copied as is, even when it is 0.
        enfermedadToReturn.setCuidadoAnimalId(enf.getCuidadoAnimalId());
        enfermedadToReturn.setEnfermedad(enf.getEnfermedad());
        // Converts the integer flag: only exactly 1 becomes true, while 0, 2 or -1 all become
        // false.
        enfermedadToReturn.setActiva(enf.getActiva() == 1);
        enfermedadToReturn.setSintomas(enf.getSintomas());
        enfermedadToReturn.setTratamiento(enf.getTratamiento());
        return enfermedadToReturn;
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

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public String getSintomas() {
        return sintomas;
    }

    public String getTratamiento() {
        return tratamiento;
    }

    public Date getTratamientoDesde() {
        return tratamientoDesde;
    }

    public Date getTratamientoHasta() {
        return tratamientoHasta;
    }

    public boolean isActiva() {
        return activa;
    }

    public void setActiva(boolean activa) {
        this.activa = activa;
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

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setSintomas(String sintomas) {
        this.sintomas = sintomas;
    }

    public void setTratamiento(String tratamiento) {
        this.tratamiento = tratamiento;
    }

    public void setTratamientoDesde(Date tratamientoDesde) {
        this.tratamientoDesde = tratamientoDesde;
    }

    public void setTratamientoHasta(Date tratamientoHasta) {
        this.tratamientoHasta = tratamientoHasta;
    }
}
