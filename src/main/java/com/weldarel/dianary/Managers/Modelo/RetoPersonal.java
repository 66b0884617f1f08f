/*
 * A plain data holder for one RetoPersonal record, where each field is bound by Gson's
 * @SerializedName to a JSON key spelled exactly like the field. It implements Serializable, so
 * whole instances can go through Java serialization. Getters and setters only read and write
 * fields, with no checks, so any object state is possible. The only logic is toString, which
 * builds a one-line text form of every field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized bytes then fail to deserialize.
 */
public class RetoPersonal implements Serializable{
    @SerializedName("cazadorId")
    private long cazadorId;
    /**
     * Date is mutable and both getter and setter pass the same reference through, so a caller that
     * changes the returned Date changes this object too.
     */
    @SerializedName("fechaLimite")
    private Date fechaLimite;
    @SerializedName("fechaLogro")
    private Date fechaLogro;
    /**
     * nivelActual and nivelObjetivo are independent ints; nothing keeps one below the other or
     * rejects negatives.
     */
    @SerializedName("nivelActual")
    private int nivelActual;
    @SerializedName("nivelObjetivo")
    private int nivelObjetivo;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("retoCazadorId")
    private long retoCazadorId;
    @SerializedName("ultimaActualizacion")
    private Date ultimaActualizacion;

    public long getCazadorId() {
        return cazadorId;
    }

    public Date getFechaLimite() {
        return fechaLimite;
    }

    public Date getFechaLogro() {
        return fechaLogro;
    }

    public int getNivelActual() {
        return nivelActual;
    }

    public int getNivelObjetivo() {
        return nivelObjetivo;
    }

    public String getNombre() {
        return nombre;
    }

    public long getRetoCazadorId() {
        return retoCazadorId;
    }

    public Date getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setFechaLimite(Date fechaLimite) {
        this.fechaLimite = fechaLimite;
    }

    public void setFechaLogro(Date fechaLogro) {
        this.fechaLogro = fechaLogro;
    }

    public void setNivelActual(int nivelActual) {
        this.nivelActual = nivelActual;
    }

    public void setNivelObjetivo(int nivelObjetivo) {
        this.nivelObjetivo = nivelObjetivo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRetoCazadorId(long retoCazadorId) {
        this.retoCazadorId = retoCazadorId;
    }

    public void setUltimaActualizacion(Date ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    /**
     * Fields come out in a different order from their declaration, starting with retoCazadorId;
     * only nombre is quoted, and a null Date prints as null.
     */
    @Override
    public String toString() {
        return "RetoPersonal{" +
                "retoCazadorId=" + retoCazadorId +
                ", cazadorId=" + cazadorId +
                ", nombre='" + nombre + '\'' +
                ", nivelActual=" + nivelActual +
                ", nivelObjetivo=" + nivelObjetivo +
                ", fechaLimite=" + fechaLimite +
                ", fechaLogro=" + fechaLogro +
                ", ultimaActualizacion=" + ultimaActualizacion +
                '}';
    }
}
