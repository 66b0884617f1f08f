/*
 * Maps a stored maintenance task to the JSON model Gson sends and receives. The static factory
 * copies ids and the description from a TareaMantenimiento, while the accessors and toString only
 * read or write fields.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;

import java.io.Serializable;

public class TareaMantenimientoJSON implements Serializable {


    @SerializedName("tareaMantenimientoId")
    private long tareaMantenimientoId;

    /**
     * Holds one of two owner ids, kept side by side with mantenimientoEquipamientoId. The factory
     * copies both unchanged, whatever their values, and each has its own JSON key.
     */
    @SerializedName("mantenimientoArmaId")
    private long mantenimientoArmaId;

    @SerializedName("mantenimientoEquipamientoId")
    private long mantenimientoEquipamientoId;

    @SerializedName("tipoTareaId")
    private long tipoTareaId;

    @SerializedName("tipoTarea")
    private String tipoTarea;

    @SerializedName("descripcion")
    private String descripcion;


    /**
     * Returns a fresh object on each call. A null argument throws NullPointerException at the
     * first getter call. tipoTarea is not filled here, so it stays null unless a caller sets it
     * later.
     */
    public static TareaMantenimientoJSON createTareaMantenimientoJSONFromTareaMantenimiento(TareaMantenimiento tareaMantenimiento) {

        TareaMantenimientoJSON tareaMantenimientoJSON = new TareaMantenimientoJSON();

        // A tareaId of 0 or less is skipped and tareaMantenimientoId stays 0, while an id of 12 is
        // copied as 12.
        if (tareaMantenimiento.getTareaId() > 0) {
            tareaMantenimientoJSON.setTareaMantenimientoId(tareaMantenimiento.getTareaId());
        }

        tareaMantenimientoJSON.setMantenimientoArmaId(tareaMantenimiento.getMantenimientoArmaId());
        tareaMantenimientoJSON.setMantenimientoEquipamientoId(tareaMantenimiento.getMantenimientoEquipamientoId());

        // The type id and the description are copied as they are; the description may be null if
        // the source holds none.
        tareaMantenimientoJSON.setTipoTareaId(tareaMantenimiento.getTipoTareaId());
        tareaMantenimientoJSON.setDescripcion(tareaMantenimiento.getDescripcion());


        return tareaMantenimientoJSON;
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

    public long getTareaMantenimientoId() {
        return tareaMantenimientoId;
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

    public void setTareaMantenimientoId(long tareaMantenimientoId) {
        this.tareaMantenimientoId = tareaMantenimientoId;
    }

    public void setTipoTarea(String tipoTarea) {
        this.tipoTarea = tipoTarea;
    }

    public void setTipoTareaId(long tipoTareaId) {
        this.tipoTareaId = tipoTareaId;
    }

    /**
     * Text fields print inside quotes, and a null tipoTarea or descripcion prints as 'null'.
     */
    @Override
    public String toString() {
        return "TareaMantenimientoJSON{" +
                "tareaMantenimientoId=" + tareaMantenimientoId +
                ", mantenimientoArmaId=" + mantenimientoArmaId +
                ", mantenimientoEquipamientoId=" + mantenimientoEquipamientoId +
                ", tipoTareaId=" + tipoTareaId +
                ", tipoTarea='" + tipoTarea + '\'' +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
