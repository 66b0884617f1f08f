/*
 * Carries one record of ids, start and end times, text coordinates, altitude, a flag, names, a
 * number and comments between Java and JSON, with Gson mapping each field to the key named in its
 * @SerializedName, which here equals the field name. Nothing is checked or derived. Setters store
 * what they are given and getters return it unchanged, so any rule such as the start time coming
 * before the end time is up to the caller. When a key is absent, primitive fields keep 0 or false,
 * while String and Date fields stay null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PuestosCaceriaJSON implements Serializable {
    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without changing the
     * wire format as long as the annotation string stays the same.
     */
    @SerializedName("puestoId")
    private long puestoId;

    @SerializedName("momentoPuestoId")
    private long momentoPuestoId;

    /**
     * Gson reads and writes this value with whatever Date handling the Gson instance in use is
     * configured with. It stays null when the key is missing.
     */
    @SerializedName("horaInicio")
    private Date horaInicio;

    @SerializedName("horaFin")
    private Date horaFin;

    @SerializedName("posicionCotoCazadorId")
    private long posicionCotoCazadorId;

    /**
     * Both coordinate fields are Strings, so the text in the JSON passes through as is, and any
     * numeric parsing or validation happens outside this class.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;

    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;

    /**
     * A missing key leaves 0.0f here, which looks the same as a real altitude of zero.
     */
    @SerializedName("altitud")
    private float altitud;

    @SerializedName("puestoElevado")
    private boolean puestoElevado;

    @SerializedName("nombreArmada")
    private String nombreArmada;

    @SerializedName("numeroPuesto")
    private int numeroPuesto;

    @SerializedName("nombrePuesto")
    private String nombrePuesto;

    @SerializedName("tipoTiradero")
    private String tipoTiradero;

    @SerializedName("tipoArmada")
    private String tipoArmada;

    @SerializedName("momentoPuesto")
    private String momentoPuesto;

    @SerializedName("comentarios")
    private String comentarios;

    public long getPuestoId() {
        return puestoId;
    }

    public void setPuestoId(long puestoId) {
        this.puestoId = puestoId;
    }

    public long getMomentoPuestoId() {
        return momentoPuestoId;
    }

    public void setMomentoPuestoId(long momentoPuestoId) {
        this.momentoPuestoId = momentoPuestoId;
    }

    /**
     * Returns the stored Date object itself, so changing the result changes this record. The
     * setter likewise keeps the caller's instance rather than a copy.
     */
    public Date getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(Date horaInicio) {
        this.horaInicio = horaInicio;
    }

    public Date getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(Date horaFin) {
        this.horaFin = horaFin;
    }

    /**
     * Like the other id fields, a missing key gives 0, so code that treats 0 as "no id" depends on
     * the sender omitting the key.
     */
    public long getPosicionCotoCazadorId() {
        return posicionCotoCazadorId;
    }

    public void setPosicionCotoCazadorId(long posicionCotoCazadorId) {
        this.posicionCotoCazadorId = posicionCotoCazadorId;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public float getAltitud() {
        return altitud;
    }

    public void setAltitud(float altitud) {
        this.altitud = altitud;
    }

    public boolean isPuestoElevado() {
        return puestoElevado;
    }

    public void setPuestoElevado(boolean puestoElevado) {
        this.puestoElevado = puestoElevado;
    }

    public String getNombreArmada() {
        return nombreArmada;
    }

    public void setNombreArmada(String nombreArmada) {
        this.nombreArmada = nombreArmada;
    }

    public int getNumeroPuesto() {
        return numeroPuesto;
    }

    public void setNumeroPuesto(int numeroPuesto) {
        this.numeroPuesto = numeroPuesto;
    }

    public String getNombrePuesto() {
        return nombrePuesto;
    }

    public void setNombrePuesto(String nombrePuesto) {
        this.nombrePuesto = nombrePuesto;
    }

    public String getTipoTiradero() {
        return tipoTiradero;
    }

    public void setTipoTiradero(String tipoTiradero) {
        this.tipoTiradero = tipoTiradero;
    }

    public String getTipoArmada() {
        return tipoArmada;
    }

    public void setTipoArmada(String tipoArmada) {
        this.tipoArmada = tipoArmada;
    }

    public String getMomentoPuesto() {
        return momentoPuesto;
    }

    public void setMomentoPuesto(String momentoPuesto) {
        this.momentoPuesto = momentoPuesto;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    /**
     * Null Strings and Dates print as the word null, and Dates use Date.toString rather than the
     * JSON date format. The output is for logs, not for parsing back.
     */
    @Override
    public String toString() {
        return "PuestosCaceria{" +
                "puestoId=" + puestoId +
                ", momentoPuestoId=" + momentoPuestoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", posicionCotoCazadorId=" + posicionCotoCazadorId +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", altitud=" + altitud +
                ", puestoElevado=" + puestoElevado +
                ", nombreArmada='" + nombreArmada + '\'' +
                ", numeroPuesto=" + numeroPuesto +
                ", nombrePuesto='" + nombrePuesto + '\'' +
                ", tipoTiradero='" + tipoTiradero + '\'' +
                ", tipoArmada='" + tipoArmada + '\'' +
                ", momentoPuesto='" + momentoPuesto + '\'' +
                ", comentarios='" + comentarios + '\'' +
                '}';
    }
}
