/*
 * Carries six attributes, each as a pair: a String under a key such as estadoCielo and a long
 * under the matching key with an Id suffix. Gson reads and writes both members of each pair
 * independently, and so do the accessors, so nothing keeps a String in step with its id. The same
 * six plain key names appear in MeteorologiaJSON holding numbers, while here they hold strings.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class performs the functions of a model
 */

public class MeteorologiaEvento implements Serializable {

    /**
     * Paired with estadoCieloId below. A missing key leaves this null and the id 0, and either one
     * can be set without the other.
     */
    @SerializedName("estadoCielo")
    private String estadoCielo;

    /**
     * 0 is both Gson's value for an absent key and a valid long, so the field alone can't show
     * whether the id was sent.
     */
    @SerializedName("estadoCieloId")
    private long estadoCieloId;

    @SerializedName("faseLunar")
    private String faseLunar;

    @SerializedName("faseLunarId")
    private long faseLunarId;

    @SerializedName("precipitaciones")
    private String precipitaciones;

    @SerializedName("precipitacionesId")
    private long precipitacionesId;

    @SerializedName("temperatura")
    private String temperatura;

    @SerializedName("temperaturaId")
    private long temperaturaId;

    @SerializedName("viento")
    private String viento;

    @SerializedName("vientoId")
    private long vientoId;

    @SerializedName("visibilidad")
    private String visibilidad;

    @SerializedName("visibilidadId")
    private long visibilidadId;

    /**
     * Getters return the stored values as they are; a String member may be null if its key was not
     * present.
     */
    public String getEstadoCielo() {
        return estadoCielo;
    }

    public long getEstadoCieloId() {
        return estadoCieloId;
    }

    public String getFaseLunar() {
        return faseLunar;
    }

    public long getFaseLunarId() {
        return faseLunarId;
    }

    public String getPrecipitaciones() {
        return precipitaciones;
    }

    public long getPrecipitacionesId() {
        return precipitacionesId;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public long getTemperaturaId() {
        return temperaturaId;
    }

    public String getViento() {
        return viento;
    }

    public long getVientoId() {
        return vientoId;
    }

    public String getVisibilidad() {
        return visibilidad;
    }

    public long getVisibilidadId() {
        return visibilidadId;
    }

    /**
     * Each setter stores only its own value. Setting a new String does not update the matching id,
     * and setting an id does not update the String.
     */
    public void setEstadoCielo(String estadoCielo) {
        this.estadoCielo = estadoCielo;
    }

    public void setEstadoCieloId(long estadoCieloId) {
        this.estadoCieloId = estadoCieloId;
    }

    public void setFaseLunar(String faseLunar) {
        this.faseLunar = faseLunar;
    }

    public void setFaseLunarId(long faseLunarId) {
        this.faseLunarId = faseLunarId;
    }

    public void setPrecipitaciones(String precipitaciones) {
        this.precipitaciones = precipitaciones;
    }

    public void setPrecipitacionesId(long precipitacionesId) {
        this.precipitacionesId = precipitacionesId;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public void setTemperaturaId(long temperaturaId) {
        this.temperaturaId = temperaturaId;
    }

    public void setViento(String viento) {
        this.viento = viento;
    }

    public void setVientoId(long vientoId) {
        this.vientoId = vientoId;
    }

    public void setVisibilidad(String visibilidad) {
        this.visibilidad = visibilidad;
    }

    public void setVisibilidadId(long visibilidadId) {
        this.visibilidadId = visibilidadId;
    }

    @Override
    public String toString() {
        // Prints the six String members first, quoted, then the six ids, in an order that differs
        // from the declarations. A null String shows as 'null' and an unset id as 0.
        return "MeteorologiaEvento{" +
                "estadoCielo='" + estadoCielo + '\'' +
                ", temperatura='" + temperatura + '\'' +
                ", precipitaciones='" + precipitaciones + '\'' +
                ", viento='" + viento + '\'' +
                ", faseLunar='" + faseLunar + '\'' +
                ", visibilidad='" + visibilidad + '\'' +
                ", estadoCieloId=" + estadoCieloId +
                ", temperaturaId=" + temperaturaId +
                ", precipitacionesId=" + precipitacionesId +
                ", vientoId=" + vientoId +
                ", faseLunarId=" + faseLunarId +
                ", visibilidadId=" + visibilidadId +
                '}';
    }
}
