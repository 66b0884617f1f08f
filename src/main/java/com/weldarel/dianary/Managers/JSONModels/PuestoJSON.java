/*
 * Carries one puesto record between Java and JSON. The record holds a generated id, start and end
 * times, an armada text with its type id, a tiradero type id, a moment id, a name and number, an
 * elevated flag, coordinates as two strings, an altitude, and incidencias and observaciones texts.
 * Each field is bound to its JSON key through Gson's SerializedName and is read or written through
 * plain getters and setters, with no validation. No constructor is declared, so Java supplies a
 * no-argument one that leaves every field at 0, false or null until it is filled.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PuestoJSON implements Serializable {

    /**
     * puestoIdGenerated is a primitive long, so a missing key leaves 0, which cannot be told apart
     * from a real id of 0.
     */
    @SerializedName("puestoIdGenerated")
    private long puestoIdGenerated;
    /**
     * horaInicio and horaFin are full Dates. Nothing checks that the end comes after the start,
     * and their JSON form depends on the date settings of the Gson instance in use.
     */
    @SerializedName("horaInicio")
    private Date horaInicio;
    @SerializedName("horaFin")
    private Date horaFin;
    /**
     * The armada text and tipoArmadaId are set independently, and no code keeps them in agreement.
     */
    @SerializedName("armada")
    private String armada;
    @SerializedName("tipoArmadaId")
    private long tipoArmadaId;
    @SerializedName("tipoTiraderoId")
    private long tipoTiraderoId;
    @SerializedName("momentoPuestoId")
    private long momentoPuestoId;
    @SerializedName("nombrePuesto")
    private String nombrePuesto;
    /**
     * numeroPuesto is an int that defaults to 0 when absent, and it is kept apart from the
     * nombrePuesto text.
     */
    @SerializedName("numeroPuesto")
    private int numeroPuesto;
    @SerializedName("puestoElevado")
    private boolean puestoElevado;
    /**
     * Latitude and longitude are strings, so they pass through JSON as text with no numeric
     * parsing or range check here; a value such as "40.4168" stays a string.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    /**
     * altitud is a float, so a missing key gives 0, which reads the same as an altitude of 0.
     */
    @SerializedName("altitud")
    private float altitud;
    @SerializedName("incidencias")
    private String incidencias;
    @SerializedName("observaciones")
    private String observaciones;

    public float getAltitud() {
        return altitud;
    }

    public String getArmada() {
        return armada;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    /**
     * Returns the stored Date itself; because Date is mutable, calling setTime on the result
     * changes this record.
     */
    public Date getHoraFin() {
        return horaFin;
    }

    public Date getHoraInicio() {
        return horaInicio;
    }

    public String getIncidencias() {
        return incidencias;
    }

    public long getMomentoPuestoId() {
        return momentoPuestoId;
    }

    public String getNombrePuesto() {
        return nombrePuesto;
    }

    public int getNumeroPuesto() {
        return numeroPuesto;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public long getPuestoIdGenerated() {
        return puestoIdGenerated;
    }

    public long getTipoArmadaId() {
        return tipoArmadaId;
    }

    public long getTipoTiraderoId() {
        return tipoTiraderoId;
    }

    public boolean isPuestoElevado() {
        return puestoElevado;
    }

    public void setAltitud(float altitud) {
        this.altitud = altitud;
    }

    public void setArmada(String armada) {
        this.armada = armada;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setHoraFin(Date horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(Date horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setIncidencias(String incidencias) {
        this.incidencias = incidencias;
    }

    public void setMomentoPuestoId(long momentoPuestoId) {
        this.momentoPuestoId = momentoPuestoId;
    }

    public void setNombrePuesto(String nombrePuesto) {
        this.nombrePuesto = nombrePuesto;
    }

    public void setNumeroPuesto(int numeroPuesto) {
        this.numeroPuesto = numeroPuesto;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setPuestoElevado(boolean puestoElevado) {
        this.puestoElevado = puestoElevado;
    }

    public void setPuestoIdGenerated(long puestoIdGenerated) {
        this.puestoIdGenerated = puestoIdGenerated;
    }

    public void setTipoArmadaId(long tipoArmadaId) {
        this.tipoArmadaId = tipoArmadaId;
    }

    public void setTipoTiraderoId(long tipoTiraderoId) {
        this.tipoTiraderoId = tipoTiraderoId;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order. Null strings show as null within the quotes, and
        // Dates use Date.toString, whose output follows the default time zone.
        return "PuestoJSON{" +
                "puestoIdGenerated=" + puestoIdGenerated +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", armada='" + armada + '\'' +
                ", tipoArmadaId=" + tipoArmadaId +
                ", tipoTiraderoId=" + tipoTiraderoId +
                ", momentoPuestoId=" + momentoPuestoId +
                ", nombrePuesto='" + nombrePuesto + '\'' +
                ", numeroPuesto=" + numeroPuesto +
                ", puestoElevado=" + puestoElevado +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", altitud=" + altitud +
                ", incidencias='" + incidencias + '\'' +
                ", observaciones='" + observaciones + '\'' +
                '}';
    }
}
