/*
 * Holds one row of the tareacuidado table and maps it to ContentValues under
 * TareaCuidadoContract.LocationEntry keys. The three constructors fill different amounts of state.
 * The full one sets all nine fields, the seven-argument one leaves tareaId at 0 and tipoTarea
 * null, and the one-argument one sets only cuidadoAnimalId and leaves the rest to the setters.
 * toContentValues copies whatever the fields hold when called, defaults included.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class TareaCuidado implements Serializable {
    private long tareaId;
    private long cuidadoAnimalId;
    private long tipoTareaId;

    /**
     * These accessors sit ahead of the tipoTarea field declaration; methods may refer to fields
     * declared later in a class, so the order has no effect.
     */
    public String getTipoTarea() {
        return tipoTarea;
    }

    public void setTipoTarea(String tipoTarea) {
        this.tipoTarea = tipoTarea;
    }

    private String tipoTarea;
    private String subtipoTarea;
    private String descripcion;
    /**
     * muda is a raw int passed through unchanged; this class gives its values no meaning.
     */
    private int muda;
    private String medicamento;
    /**
     * fechaRenovacion is a plain long; no unit or range is enforced here.
     */
    private long fechaRenovacion;

    public TareaCuidado(long tareaId, long cuidadoAnimalId, long tipoTareaId, String tipoTarea, String subtipoTarea, String descripcion, int muda, String medicamento, long fechaRenovacion) {
        this.tareaId = tareaId;
        this.cuidadoAnimalId = cuidadoAnimalId;
        this.tipoTareaId = tipoTareaId;
        this.tipoTarea = tipoTarea;
        this.subtipoTarea = subtipoTarea;
        this.descripcion = descripcion;
        this.muda = muda;
        this.medicamento = medicamento;
        this.fechaRenovacion = fechaRenovacion;
    }

    /**
     * Leaves tareaId at 0 and tipoTarea at null. A later toContentValues still writes both, with
     * tareaId as 0, unless setTareaId and setTipoTarea run first.
     */
    public TareaCuidado(long cuidadoAnimalId, long tipoTareaId, String subtipoTarea, String descripcion, int muda, String medicamento, long fechaRenovacion) {
        this.cuidadoAnimalId = cuidadoAnimalId;
        this.tipoTareaId = tipoTareaId;
        this.subtipoTarea = subtipoTarea;
        this.descripcion = descripcion;
        this.muda = muda;
        this.medicamento = medicamento;
        this.fechaRenovacion = fechaRenovacion;
    }

    /**
     * Sets only cuidadoAnimalId, so every other long and muda start at 0 and every string at null.
     * The setters must fill the object before its stored values carry anything beyond that id.
     */
    public TareaCuidado(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public long getTareaId() {
        return tareaId;
    }

    public void setTareaId(long tareaId) {
        this.tareaId = tareaId;
    }

    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }

    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public long getTipoTareaId() {
        return tipoTareaId;
    }

    public void setTipoTareaId(long tipoTareaId) {
        this.tipoTareaId = tipoTareaId;
    }

    public String getSubtipoTarea() {
        return subtipoTarea;
    }

    public void setSubtipoTarea(String subtipoTarea) {
        this.subtipoTarea = subtipoTarea;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getMuda() {
        return muda;
    }

    public void setMuda(int muda) {
        this.muda = muda;
    }

    public String getMedicamento() {
        return medicamento;
    }

    public void setMedicamento(String medicamento) {
        this.medicamento = medicamento;
    }

    public long getFechaRenovacion() {
        return fechaRenovacion;
    }

    public void setFechaRenovacion(long fechaRenovacion) {
        this.fechaRenovacion = fechaRenovacion;
    }

    /**
     * Builds a new ContentValues with all nine fields. This includes tareaId even while it is
     * still 0, and tipoTarea, which the seven-argument constructor does not set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TareaCuidadoContract.LocationEntry.TAREA_ID, tareaId);
        values.put(TareaCuidadoContract.LocationEntry.CUIDADO_ANIMAL_ID, cuidadoAnimalId);
        values.put(TareaCuidadoContract.LocationEntry.TIPO_TAREA_ID, tipoTareaId);
        values.put(TareaCuidadoContract.LocationEntry.TIPO_TAREA, tipoTarea);
        values.put(TareaCuidadoContract.LocationEntry.SUBTIPO_TAREA, subtipoTarea);
        values.put(TareaCuidadoContract.LocationEntry.DESCRIPCION, descripcion);
        values.put(TareaCuidadoContract.LocationEntry.MUDA, muda);
        values.put(TareaCuidadoContract.LocationEntry.MEDICAMENTO, medicamento);
        values.put(TareaCuidadoContract.LocationEntry.FECHA_RENOVACION, fechaRenovacion);
        return values;

    }

    /**
     * Prints all nine fields, with string values in single quotes and null strings as the text
     * null.
     */
    @Override
    public String toString() {
        return "TareaCuidado{" +
                "tareaId=" + tareaId +
                ", cuidadoAnimalId=" + cuidadoAnimalId +
                ", tipoTareaId=" + tipoTareaId +
                ", tipoTarea='" + tipoTarea + '\'' +
                ", subtipoTarea='" + subtipoTarea + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", muda=" + muda +
                ", medicamento='" + medicamento + '\'' +
                ", fechaRenovacion=" + fechaRenovacion +
                '}';
    }
}
