/*
 * Describes one equipment maintenance job and has the same shape as the weapon job: job, shop,
 * item, state, warranty and document ids, deposit and pickup dates with all-day flags, cost, notes
 * and a task list. Gson maps each field to a JSON key of the same name. Eight int constants give
 * the state codes 1 to 8, and the class never reads them. The setters keep the given Date and List
 * references rather than copies.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MantenimientoEquipamiento implements Serializable {
    /**
     * These values equal the weapon job's codes but are declared on their own, so editing one set
     * does not change the other.
     */
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_PLANIFICADA = 1;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_EN_CURSO = 2;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_APLAZADO_DEPOSITO = 3;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_COMPLETADA = 4;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_CANCELADA = 5;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_SUSPENDIDO_DEPOSITO = 6;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_APLAZADA_RECOGIDA = 7;
    public static final int ESTADO_ACTIVIDAD_MANTENIMIENTO_EQUIPAMIENTO_SUSPENDIDA_RECOGIDA = 8;

    @SerializedName("mantenimientoEquipamientoId")
    private long mantenimientoEquipamientoId;
    @SerializedName("estado")
    private String estado;
    @SerializedName("allDayDeposito")
    private boolean allDayDeposito;
    @SerializedName("fechaDeposito")
    private Date fechaDeposito;
    @SerializedName("allDayRecogida")
    private boolean allDayRecogida;
    @SerializedName("fechaRecogida")
    private Date fechaRecogida;
    /**
     * The shop id and name are two fields that are stored independently, so code that changes one
     * has to set the other.
     */
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("equipamientoId")
    private long equipamientoId;
    @SerializedName("equipamiento")
    private String equipamiento;
    /**
     * Java serialization needs the list and its TareaMantenimiento elements to be Serializable;
     * Gson fills the list from the JSON array under "tareas".
     */
    @SerializedName("tareas")
    private List<TareaMantenimiento> tareas;
    /**
     * Held as long, while the state constants are int; comparing them widens the int, so 4 equals
     * 4L.
     */
    @SerializedName("estadoId")
    private long estadoId;
    @SerializedName("coste")
    private float coste;
    @SerializedName("observaciones")
    private String observaciones;
    @SerializedName("validezGarantiaId")
    private long validezGarantiaId;
    @SerializedName("documentoId")
    private long documentoId;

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

    public String getEquipamiento() {
        return equipamiento;
    }

    public long getEquipamientoId() {
        return equipamientoId;
    }

    public String getEstado() {
        return estado;
    }

    public long getEstadoId() {
        return estadoId;
    }

    /**
     * Returns the stored Date, so a caller that mutates it also changes this job.
     */
    public Date getFechaDeposito() {
        return fechaDeposito;
    }

    public Date getFechaRecogida() {
        return fechaRecogida;
    }

    public long getMantenimientoEquipamientoId() {
        return mantenimientoEquipamientoId;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Returns the same list reference, so changes made by the caller show up here; null until set.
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

    public void setEquipamiento(String equipamiento) {
        this.equipamiento = equipamiento;
    }

    public void setEquipamientoId(long equipamientoId) {
        this.equipamientoId = equipamientoId;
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

    public void setMantenimientoEquipamientoId(long mantenimientoEquipamientoId) {
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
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
     * Prints every field, the dates through Date.toString and the tasks through each element's
     * toString.
     */
    @Override
    public String toString() {
        return "MantenimientoEquipamiento{" +
                "mantenimientoEquipamientoId=" + mantenimientoEquipamientoId +
                ", estado='" + estado + '\'' +
                ", allDayDeposito=" + allDayDeposito +
                ", fechaDeposito=" + fechaDeposito +
                ", allDayRecogida=" + allDayRecogida +
                ", fechaRecogida=" + fechaRecogida +
                ", armeriaId=" + armeriaId +
                ", armeria='" + armeria + '\'' +
                ", equipamientoId=" + equipamientoId +
                ", equipamiento='" + equipamiento + '\'' +
                ", tareas=" + tareas +
                ", estadoId=" + estadoId +
                ", coste=" + coste +
                ", observaciones='" + observaciones + '\'' +
                ", validezGarantiaId=" + validezGarantiaId +
                ", documentoId=" + documentoId +
                '}';
    }
}
