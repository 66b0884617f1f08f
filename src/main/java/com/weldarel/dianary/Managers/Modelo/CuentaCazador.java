/*
 * Carries an account's subscription state as Gson reads it from JSON: dates, status flags, display
 * strings and the list of subscription movements. It stores values and computes none. The expiry
 * appears as a Date, a String and a day count, and nothing here keeps the three consistent. The
 * flags are independent too, so no setter stops suscripcionActiva and suscripcionPlanGratuito from
 * both being true. Keys missing from the JSON leave flags false, diasExpiracionSuscripcionActual
 * at 0, and objects null.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Java serialization of an instance also writes every MovimientoSuscripcion in the list, so that
 * type must be Serializable as well for writing to succeed.
 */
public class CuentaCazador implements Serializable {
    @SerializedName("userDesdeDate")
    private Date userDesdeDate;
    @SerializedName("suscripcionActualCaducidad")
    private Date suscripcionActualCaducidad;
    @SerializedName("suscripcionActiva")
    private boolean suscripcionActiva;
    @SerializedName("suscripcionActualPrueba")
    private boolean suscripcionActualPrueba;
    @SerializedName("renovacionActivada")
    private boolean renovacionActivada;
    /**
     * A plain int count as sent. It is not recomputed from suscripcionActualCaducidad as time
     * passes, so on an object kept around it stays at its received value.
     */
    @SerializedName("diasExpiracionSuscripcionActual")
    private int diasExpiracionSuscripcionActual;
    @SerializedName("suscripcionVitalicia")
    private boolean suscripcionVitalicia;
    @SerializedName("suscripcionActivaPagada")
    private boolean suscripcionActivaPagada;
    @SerializedName("suscripcionGrupo")
    private boolean suscripcionGrupo;
    @SerializedName("suscripcionPlanGratuito")
    private boolean suscripcionPlanGratuito;
    @SerializedName("planActual")
    private String planActual;
    /**
     * Display text kept apart from the Date suscripcionActualCaducidad; setting one leaves the
     * other unchanged.
     */
    @SerializedName("caducidad")
    private String caducidad;
    @SerializedName("estado")
    private String estado;
    /**
     * Null, not an empty list, when the JSON has no such key; code iterating it must check for
     * null first.
     */
    @SerializedName("movimientosSuscripcion")
    private ArrayList<MovimientoSuscripcion> movimientosSuscripcion;
    /**
     * Sent as its own flag rather than worked out here from suscripcionActiva or
     * suscripcionVitalicia.
     */
    @SerializedName("mostrarBotonComprar")
    private boolean mostrarBotonComprar;
    @SerializedName("esperandoStripe")
    private boolean esperandoStripe;
    /**
     * Only setLastSyncDevice or deserialization changes this value.
     */
    @SerializedName("lastSyncDevice")
    private Date lastSyncDevice;

    public String getCaducidad() {
        return caducidad;
    }

    public int getDiasExpiracionSuscripcionActual() {
        return diasExpiracionSuscripcionActual;
    }

    public String getEstado() {
        return estado;
    }

    public Date getLastSyncDevice() {
        return lastSyncDevice;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing movements through it
     * changes this account.
     */
    public ArrayList<MovimientoSuscripcion> getMovimientosSuscripcion() {
        return movimientosSuscripcion;
    }

    public String getPlanActual() {
        return planActual;
    }

    /**
     * The Date objects are also returned uncopied.
     */
    public Date getSuscripcionActualCaducidad() {
        return suscripcionActualCaducidad;
    }

    public Date getUserDesdeDate() {
        return userDesdeDate;
    }

    public boolean isEsperandoStripe() {
        return esperandoStripe;
    }

    public boolean isMostrarBotonComprar() {
        return mostrarBotonComprar;
    }

    public boolean isRenovacionActivada() {
        return renovacionActivada;
    }

    public boolean isSuscripcionActiva() {
        return suscripcionActiva;
    }

    public boolean isSuscripcionActivaPagada() {
        return suscripcionActivaPagada;
    }

    public boolean isSuscripcionActualPrueba() {
        return suscripcionActualPrueba;
    }

    public boolean isSuscripcionGrupo() {
        return suscripcionGrupo;
    }

    public boolean isSuscripcionPlanGratuito() {
        return suscripcionPlanGratuito;
    }

    public boolean isSuscripcionVitalicia() {
        return suscripcionVitalicia;
    }

    public void setCaducidad(String caducidad) {
        this.caducidad = caducidad;
    }

    public void setDiasExpiracionSuscripcionActual(int diasExpiracionSuscripcionActual) {
        this.diasExpiracionSuscripcionActual = diasExpiracionSuscripcionActual;
    }

    public void setEsperandoStripe(boolean esperandoStripe) {
        this.esperandoStripe = esperandoStripe;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setLastSyncDevice(Date lastSyncDevice) {
        this.lastSyncDevice = lastSyncDevice;
    }

    public void setMostrarBotonComprar(boolean mostrarBotonComprar) {
        this.mostrarBotonComprar = mostrarBotonComprar;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show through
     * getMovimientosSuscripcion.
     */
    public void setMovimientosSuscripcion(ArrayList<MovimientoSuscripcion> movimientosSuscripcion) {
        this.movimientosSuscripcion = movimientosSuscripcion;
    }

    public void setPlanActual(String planActual) {
        this.planActual = planActual;
    }

    public void setRenovacionActivada(boolean renovacionActivada) {
        this.renovacionActivada = renovacionActivada;
    }

    /**
     * Changes only this flag; suscripcionActivaPagada, suscripcionActualPrueba and the expiry
     * fields keep their values.
     */
    public void setSuscripcionActiva(boolean suscripcionActiva) {
        this.suscripcionActiva = suscripcionActiva;
    }

    public void setSuscripcionActivaPagada(boolean suscripcionActivaPagada) {
        this.suscripcionActivaPagada = suscripcionActivaPagada;
    }

    public void setSuscripcionActualCaducidad(Date suscripcionActualCaducidad) {
        this.suscripcionActualCaducidad = suscripcionActualCaducidad;
    }

    public void setSuscripcionActualPrueba(boolean suscripcionActualPrueba) {
        this.suscripcionActualPrueba = suscripcionActualPrueba;
    }

    public void setSuscripcionGrupo(boolean suscripcionGrupo) {
        this.suscripcionGrupo = suscripcionGrupo;
    }

    public void setSuscripcionPlanGratuito(boolean suscripcionPlanGratuito) {
        this.suscripcionPlanGratuito = suscripcionPlanGratuito;
    }

    public void setSuscripcionVitalicia(boolean suscripcionVitalicia) {
        this.suscripcionVitalicia = suscripcionVitalicia;
    }

    public void setUserDesdeDate(Date userDesdeDate) {
        this.userDesdeDate = userDesdeDate;
    }

    @Override
    public String toString() {
        // The movements list prints through ArrayList.toString, which calls each element's
        // toString, and a null list prints as null; a long history makes this string long.
        return "CuentaCazador{" +
                "userDesdeDate=" + userDesdeDate +
                ", suscripcionActualCaducidad=" + suscripcionActualCaducidad +
                ", suscripcionActiva=" + suscripcionActiva +
                ", suscripcionActualPrueba=" + suscripcionActualPrueba +
                ", renovacionActivada=" + renovacionActivada +
                ", diasExpiracionSuscripcionActual=" + diasExpiracionSuscripcionActual +
                ", suscripcionVitalicia=" + suscripcionVitalicia +
                ", suscripcionActivaPagada=" + suscripcionActivaPagada +
                ", suscripcionGrupo=" + suscripcionGrupo +
                ", suscripcionPlanGratuito=" + suscripcionPlanGratuito +
                ", planActual='" + planActual + '\'' +
                ", caducidad='" + caducidad + '\'' +
                ", estado='" + estado + '\'' +
                ", movimientosSuscripcion=" + movimientosSuscripcion +
                ", mostrarBotonComprar=" + mostrarBotonComprar +
                ", esperandoStripe=" + esperandoStripe +
                ", lastSyncDevice=" + lastSyncDevice +
                '}';
    }
}
