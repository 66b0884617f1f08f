/*
 * Describes one weapon maintenance job for Gson and Java serialization: ids for the job, shop,
 * weapon, state, warranty and document, names for shop and weapon, deposit and pickup dates with
 * all-day flags, a cost, notes and a list of task objects. Eight int constants give the state
 * codes 1 to 8. The class itself never uses the constants, and it keeps estadoId, the estado text
 * and the constants unlinked. The accessors store and return the very Date and List objects they
 * are given, so outside changes to those objects show up inside this one.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MantenimientoArma implements Serializable {
    /**
     * The codes run from 1 to 8, so 0, the default of estadoId, matches none of them.
     */
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_PLANIFICADA = 1;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_EN_CURSO = 2;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_APLAZADO_DEPOSITO = 3;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_COMPLETADA = 4;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_CANCELADA = 5;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_SUSPENDIDO_DEPOSITO = 6;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_APLAZADA_RECOGIDA = 7;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_ARMA_SUSPENDIDA_RECOGIDA = 8;

    @SerializedName("mantenimientoArmaId")
    private long mantenimientoArmaId;
    @SerializedName("estado")
    private String estado;
    /**
     * Each all-day flag is stored apart from its date, and nothing here changes the time part of
     * the date when the flag is set.
     */
    @SerializedName("allDayDeposito")
    private boolean allDayDeposito;
    @SerializedName("fechaDeposito")
    private Date fechaDeposito;
    @SerializedName("allDayRecogida")
    private boolean allDayRecogida;
    @SerializedName("fechaRecogida")
    private Date fechaRecogida;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("armaId")
    private long armaId;
    @SerializedName("arma")
    private String arma;
    /**
     * For Java serialization of an instance to succeed, the list object and each
     * TareaMantenimiento in it must be Serializable, or writeObject throws
     * NotSerializableException.
     */
    @SerializedName("tareas")
    private List<TareaMantenimiento> tareas;
    @SerializedName("estadoId")
    private long estadoId;
    /**
     * A bare float with no currency field; its rounding is that of float.
     */
    @SerializedName("coste")
    private float coste;
    @SerializedName("observaciones")
    private String observaciones;
    /**
     * The warranty and document ids stay 0 until they are set or read from JSON.
     */
    @SerializedName("validezGarantiaId")
    private long validezGarantiaId;
    @SerializedName("documentoId")
    private long documentoId;

    public String getArma() {
        return arma;
    }

    public long getArmaId() {
        return armaId;
    }

    public String getArmeria() {
        return armeria;
    }

    public long getArmeriaId() {
        return armeriaId;
    }

    public float getCoste() {
        return coste;
    }

    public long getDocumentoId() {
        return documentoId;
    }

    public String getEstado() {
        return estado;
    }

    public long getEstadoId() {
        return estadoId;
    }

    /**
     * Returns the stored Date itself, so calling setTime on it changes this object's deposit date.
     */
    public Date getFechaDeposito() {
        return fechaDeposito;
    }

    public Date getFechaRecogida() {
        return fechaRecogida;
    }

    public long getMantenimientoArmaId() {
        return mantenimientoArmaId;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Returns the same list reference that was set, so adding or removing items changes this
     * object; null until set.
     */
    public List<TareaMantenimiento> getTareas() {
        return tareas;
    }

    public long getValidezGarantiaId() {
        return validezGarantiaId;
    }

    public boolean isAllDayDeposito() {
        return allDayDeposito;
    }

    public boolean isAllDayRecogida() {
        return allDayRecogida;
    }

    public void setAllDayDeposito(boolean allDayDeposito) {
        this.allDayDeposito = allDayDeposito;
    }

    public void setAllDayRecogida(boolean allDayRecogida) {
        this.allDayRecogida = allDayRecogida;
    }

    public void setArma(String arma) {
        this.arma = arma;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setArmeria(String armeria) {
        this.armeria = armeria;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setDocumentoId(long documentoId) {
        this.documentoId = documentoId;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public void setFechaDeposito(Date fechaDeposito) {
        this.fechaDeposito = fechaDeposito;
    }

    public void setFechaRecogida(Date fechaRecogida) {
        this.fechaRecogida = fechaRecogida;
    }

    public void setMantenimientoArmaId(long mantenimientoArmaId) {
        this.mantenimientoArmaId = mantenimientoArmaId;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setTareas(List<TareaMantenimiento> tareas) {
        this.tareas = tareas;
    }

    public void setValidezGarantiaId(long validezGarantiaId) {
        this.validezGarantiaId = validezGarantiaId;
    }

    /**
     * Dates print with Date.toString, and tareas prints with the list's toString, which calls
     * toString on each task.
     */
    @Override
    public String toString() {
        return "MantenimientoArma{" +
                "mantenimientoArmaId=" + mantenimientoArmaId +
                ", estado='" + estado + '\'' +
                ", allDayDeposito=" + allDayDeposito +
                ", fechaDeposito=" + fechaDeposito +
                ", allDayRecogida=" + allDayRecogida +
                ", fechaRecogida=" + fechaRecogida +
                ", armeriaId=" + armeriaId +
                ", armeria='" + armeria + '\'' +
                ", armaId=" + armaId +
                ", arma='" + arma + '\'' +
                ", tareas=" + tareas +
                ", estadoId=" + estadoId +
                ", coste=" + coste +
                ", observaciones='" + observaciones + '\'' +
                ", validezGarantiaId=" + validezGarantiaId +
                ", documentoId=" + documentoId +
                '}';
    }
}
