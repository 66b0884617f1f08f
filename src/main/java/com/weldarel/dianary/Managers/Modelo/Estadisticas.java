/*
 * Carries a date range, big and small game switches, a modality, units and currency as text,
 * aggregate durations and paces, and two nested objects: an EstadisticasCommand and an
 * EspeciesCazadasPorCazar with the per-species breakdown. Gson fills every field from JSON through
 * the SerializedName keys, nested objects included, and the accessors only expose or replace
 * single fields. No method derives one value from another, so the object holds whatever the JSON
 * or a caller last set.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization also walks the two nested objects, so serializing an instance succeeds only
 * when each of them is null or serializable, along with the ResultadoEstadistica lists inside
 * EspeciesCazadasPorCazar.
 */
public class Estadisticas implements Serializable {

    /**
     * Gson reads and writes these Dates as text in the date format of the Gson instance doing the
     * conversion, so the JSON must use that format or parsing fails. The getters return the stored
     * mutable Date, so a caller that changes it changes this object.
     */
    @SerializedName("fechaDesde")
    private Date fechaDesde;

    @SerializedName("fechaHasta")
    private Date fechaHasta;

    /**
     * cazaMayor and cazaMenor are independent booleans; nothing here stops both from being true or
     * both from being false.
     */
    @SerializedName("cazaMayor")
    private boolean cazaMayor;

    @SerializedName("cazaMenor")
    private boolean cazaMenor;

    /**
     * modalidadId and modalidad are stored separately and never checked against each other;
     * modalidadId stays 0 when its key is missing.
     */
    @SerializedName("modalidadId")
    private long modalidadId;

    @SerializedName("modalidad")
    private String modalidad;

    @SerializedName("numeroCaceriasCazador")
    private int numeroCaceriasCazador;

    @SerializedName("moneda")
    private String moneda;

    @SerializedName("unidadDistancia")
    private String unidadDistancia;

    @SerializedName("unidadRitmo")
    private String unidadRitmo;

    @SerializedName("unidadSuperficie")
    private String unidadSuperficie;

    @SerializedName("hayArmas")
    private boolean hayArmas;

    /**
     * duracionCacerias and duracionMediaCacerias are Strings kept exactly as received, with no
     * parsing; horasCacerias is a separate int, and setting any one of them leaves the others
     * unchanged.
     */
    @SerializedName("duracionCacerias")
    private String duracionCacerias;

    @SerializedName("horasCacerias")
    private int horasCacerias;

    @SerializedName("duracionMediaCacerias")
    private String duracionMediaCacerias;

    /**
     * Missing paces arrive as 0.0, the same value as a real zero pace.
     */
    @SerializedName("ritmoPieCacerias")
    private double ritmoPieCacerias;

    @SerializedName("ritmoVehiculoCacerias")
    private double ritmoVehiculoCacerias;

    @SerializedName("modalidadOjeo")
    private boolean modalidadOjeo;

    @SerializedName("modalidadCazaMenorConReclamo")
    private boolean modalidadCazaMenorConReclamo;

    /**
     * Both nested objects are held by reference; their getters return the same instances, so
     * changes made through them show up here. Either one is null when its key is missing.
     */
    @SerializedName("estadisticasCommand")
    private EstadisticasCommand estadisticasCommand;

    @SerializedName("especiesCazadas")
    private EspeciesCazadasPorCazar especiesCazadas;

    public String getDuracionCacerias() {
        return duracionCacerias;
    }

    public String getDuracionMediaCacerias() {
        return duracionMediaCacerias;
    }

    public EspeciesCazadasPorCazar getEspeciesCazadas() {
        return especiesCazadas;
    }

    public EstadisticasCommand getEstadisticasCommand() {
        return estadisticasCommand;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public int getHorasCacerias() {
        return horasCacerias;
    }

    public String getModalidad() {
        return modalidad;
    }

    public long getModalidadId() {
        return modalidadId;
    }

    public String getMoneda() {
        return moneda;
    }

    public int getNumeroCaceriasCazador() {
        return numeroCaceriasCazador;
    }

    public double getRitmoPieCacerias() {
        return ritmoPieCacerias;
    }

    public double getRitmoVehiculoCacerias() {
        return ritmoVehiculoCacerias;
    }

    public String getUnidadDistancia() {
        return unidadDistancia;
    }

    public String getUnidadRitmo() {
        return unidadRitmo;
    }

    public String getUnidadSuperficie() {
        return unidadSuperficie;
    }

    public boolean isCazaMayor() {
        return cazaMayor;
    }

    public boolean isCazaMenor() {
        return cazaMenor;
    }

    public boolean isHayArmas() {
        return hayArmas;
    }

    public boolean isModalidadCazaMenorConReclamo() {
        return modalidadCazaMenorConReclamo;
    }

    public boolean isModalidadOjeo() {
        return modalidadOjeo;
    }

    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }

    public void setCazaMenor(boolean cazaMenor) {
        this.cazaMenor = cazaMenor;
    }

    public void setDuracionCacerias(String duracionCacerias) {
        this.duracionCacerias = duracionCacerias;
    }

    public void setDuracionMediaCacerias(String duracionMediaCacerias) {
        this.duracionMediaCacerias = duracionMediaCacerias;
    }

    public void setEspeciesCazadas(EspeciesCazadasPorCazar especiesCazadas) {
        this.especiesCazadas = especiesCazadas;
    }

    public void setEstadisticasCommand(EstadisticasCommand estadisticasCommand) {
        this.estadisticasCommand = estadisticasCommand;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setHayArmas(boolean hayArmas) {
        this.hayArmas = hayArmas;
    }

    public void setHorasCacerias(int horasCacerias) {
        this.horasCacerias = horasCacerias;
    }

    public void setModalidad(String modalidad) {
        this.modalidad = modalidad;
    }

    public void setModalidadCazaMenorConReclamo(boolean modalidadCazaMenorConReclamo) {
        this.modalidadCazaMenorConReclamo = modalidadCazaMenorConReclamo;
    }

    public void setModalidadId(long modalidadId) {
        this.modalidadId = modalidadId;
    }

    public void setModalidadOjeo(boolean modalidadOjeo) {
        this.modalidadOjeo = modalidadOjeo;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public void setNumeroCaceriasCazador(int numeroCaceriasCazador) {
        this.numeroCaceriasCazador = numeroCaceriasCazador;
    }

    public void setRitmoPieCacerias(double ritmoPieCacerias) {
        this.ritmoPieCacerias = ritmoPieCacerias;
    }

    public void setRitmoVehiculoCacerias(double ritmoVehiculoCacerias) {
        this.ritmoVehiculoCacerias = ritmoVehiculoCacerias;
    }

    public void setUnidadDistancia(String unidadDistancia) {
        this.unidadDistancia = unidadDistancia;
    }

    public void setUnidadRitmo(String unidadRitmo) {
        this.unidadRitmo = unidadRitmo;
    }

    public void setUnidadSuperficie(String unidadSuperficie) {
        this.unidadSuperficie = unidadSuperficie;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, so this output embeds the full
        // EspeciesCazadasPorCazar text, including its result lists, and a null nested object
        // prints as null. The Date fields print through Date.toString, which renders them in the
        // JVM's default time zone.
        return "Estadisticas{" +
                "fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", cazaMayor=" + cazaMayor +
                ", cazaMenor=" + cazaMenor +
                ", modalidadId=" + modalidadId +
                ", modalidad='" + modalidad + '\'' +
                ", numeroCaceriasCazador=" + numeroCaceriasCazador +
                ", moneda='" + moneda + '\'' +
                ", unidadDistancia='" + unidadDistancia + '\'' +
                ", unidadRitmo='" + unidadRitmo + '\'' +
                ", unidadSuperficie='" + unidadSuperficie + '\'' +
                ", hayArmas=" + hayArmas +
                ", duracionCacerias='" + duracionCacerias + '\'' +
                ", horasCacerias=" + horasCacerias +
                ", duracionMediaCacerias='" + duracionMediaCacerias + '\'' +
                ", ritmoPieCacerias=" + ritmoPieCacerias +
                ", ritmoVehiculoCacerias=" + ritmoVehiculoCacerias +
                ", modalidadOjeo=" + modalidadOjeo +
                ", modalidadCazaMenorConReclamo=" + modalidadCazaMenorConReclamo +
                ", estadisticasCommand=" + estadisticasCommand +
                ", especiesCazadas=" + especiesCazadas +
                '}';
    }
}
