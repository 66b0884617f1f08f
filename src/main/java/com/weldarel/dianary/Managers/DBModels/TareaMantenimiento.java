/*
 * Holds one maintenance task row for the local database and flattens it into ContentValues keyed
 * by the column names in TareaMantenimientoContract.LocationEntry. Callers build it with one of
 * three constructors, adjust fields through the setters, then call toContentValues to get the
 * values for an insert or update. The task links to a weapon maintenance record and an equipment
 * maintenance record through two separate ids. It carries both a task type id and a type name.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Clase que implementa el modelo de tarea de mantenimiento de la aplicación a nivel de base de datos local.
 **/

public class TareaMantenimiento implements Serializable {

    /**
     * Row key written to the TAREA_ID column; it stays 0 after either shorter constructor unless
     * setTareaId is called.
     */
    private long tareaId;
    private long mantenimientoArmaId;
    private long mantenimientoEquipamientoId;
    private long tipoTareaId;
    /**
     * Type name kept beside tipoTareaId; only the seven-argument constructor or setTipoTarea fills
     * it.
     */
    private String tipoTarea;
    private String subtipoTarea;
    private String descripcion;

    public TareaMantenimiento(long tareaId, long mantenimientoArmaId, long mantenimientoEquipamientoId, long tipoTareaId, String tipoTarea, String subTipoTarea, String descripcion ) {
        this.tareaId = tareaId;
        this.mantenimientoArmaId = mantenimientoArmaId;
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
        this.tipoTareaId = tipoTareaId;
        this.tipoTarea = tipoTarea;
        this.subtipoTarea = subTipoTarea;
        this.descripcion = descripcion;
    }

    /**
     * Leaves tareaId at 0 and tipoTarea null, so a later toContentValues writes 0 and a null type
     * name unless the setters run first.
     */
    public TareaMantenimiento(long mantenimientoArmaId, long mantenimientoEquipamientoId, long tipoTareaId, String subTipoTarea, String descripcion ) {
        this.mantenimientoArmaId = mantenimientoArmaId;
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
        this.tipoTareaId = tipoTareaId;
        this.subtipoTarea = subTipoTarea;
        this.descripcion = descripcion;
    }

    /**
     * Sets only the two maintenance ids; the type id stays 0 and the three strings stay null until
     * their setters run.
     */
    public TareaMantenimiento(long mantenimientoArmaId, long mantenimientoEquipamientoId ){
        this.mantenimientoArmaId = mantenimientoArmaId;
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public long getMantenimientoArmaId() {
        return mantenimientoArmaId;
    }

    public long getMantenimientoEquipamientoId() {
        return mantenimientoEquipamientoId;
    }

    public String getSubtipoTarea() {
        return subtipoTarea;
    }

    public long getTareaId() {
        return tareaId;
    }

    public String getTipoTarea() {
        return tipoTarea;
    }

    public long getTipoTareaId() {
        return tipoTareaId;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setMantenimientoArmaId(long mantenimientoArmaId) {
        this.mantenimientoArmaId = mantenimientoArmaId;
    }

    public void setMantenimientoEquipamientoId(long mantenimientoEquipamientoId) {
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
    }

    public void setSubtipoTarea(String subtipoTarea) {
        this.subtipoTarea = subtipoTarea;
    }

    public void setTareaId(long tareaId) {
        this.tareaId = tareaId;
    }

    public void setTipoTarea(String tipoTarea) {
        this.tipoTarea = tipoTarea;
    }

    public void setTipoTareaId(long tipoTareaId) {
        this.tipoTareaId = tipoTareaId;
    }

    /**
     * Copies all seven fields, including any never set, so a task from the two-argument
     * constructor yields tareaId 0, tipoTareaId 0 and null values for tipoTarea, subtipoTarea and
     * descripcion. The BaseColumns _ID column is not among the keys put here.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TareaMantenimientoContract.LocationEntry.TAREA_ID, this.tareaId);
        contentValues.put(TareaMantenimientoContract.LocationEntry.MANTENIMIENTO_ARMA_ID, this.mantenimientoArmaId);
        contentValues.put(TareaMantenimientoContract.LocationEntry.MANTENIMIENTO_EQUIPAMIENTO_ID, this.mantenimientoEquipamientoId);
        contentValues.put(TareaMantenimientoContract.LocationEntry.TIPO_TAREA_ID, this.tipoTareaId);
        contentValues.put(TareaMantenimientoContract.LocationEntry.TIPO_TAREA, this.tipoTarea);
        contentValues.put(TareaMantenimientoContract.LocationEntry.SUBTIPO_TAREA, this.subtipoTarea);
        contentValues.put(TareaMantenimientoContract.LocationEntry.DESCRIPCION, this.descripcion);
        return contentValues;
    }

    /**
     * Single-line dump for logging; a null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "TareaMantenimiento{" +
                "tareaId=" + tareaId +
                ", mantenimientoArmaId=" + mantenimientoArmaId +
                ", mantenimientoEquipamientoId=" + mantenimientoEquipamientoId +
                ", tipoTareaId=" + tipoTareaId +
                ", tipoTarea='" + tipoTarea + '\'' +
                ", subtipoTarea='" + subtipoTarea + '\'' +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
