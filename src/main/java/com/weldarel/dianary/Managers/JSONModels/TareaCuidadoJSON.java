/*
 * Converts a stored care task into the JSON model Gson sends, through the static factory, and also
 * holds the values Gson reads back. The factory copies ids and text from a TareaCuidado and turns
 * its numeric renewal time into a Date.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;

import java.io.Serializable;
import java.util.Date;

public class TareaCuidadoJSON implements Serializable {


    @SerializedName("cuidadoAnimalId")
    private long cuidadoAnimalId;

    @SerializedName("tareaCuidadoId")
    private long tareaCuidadoId;

    @SerializedName("tipoTareaId")
    private long tipoTareaId;

    @SerializedName("tipoTarea")
    private String tipoTarea;

    @SerializedName("descripcion")
    private String descripcion;

    /**
     * Null when unset; Gson writes it with the date format of the Gson instance in use.
     */
    @SerializedName("fechaRenovacion")
    private Date fechaRenovacion;


    /**
     * Builds a new object on each call. A null tareaCuidado throws NullPointerException at the
     * first getter. tipoTarea is never set here and stays null.
     */
    public static TareaCuidadoJSON createTareaCuidadoJSONFromTareaCuidado(TareaCuidado tareaCuidado) {

        TareaCuidadoJSON tareaCuidadoJSON = new TareaCuidadoJSON();

        // Ids of 0 or below are skipped, so tareaCuidadoId keeps its default 0. For example,
        // tareaId -1 is sent as 0, while 12 is copied as 12.
        if (tareaCuidado.getTareaId() > 0) {
            tareaCuidadoJSON.setTareaCuidadoId(tareaCuidado.getTareaId());
        }
        tareaCuidadoJSON.setCuidadoAnimalId(tareaCuidado.getCuidadoAnimalId());
        tareaCuidadoJSON.setTipoTareaId(tareaCuidado.getTipoTareaId());
        tareaCuidadoJSON.setDescripcion(tareaCuidado.getDescripcion());
        // The renewal value goes to new Date(long), so it is read as milliseconds since the epoch.
        // A value of 0 means none and leaves fechaRenovacion null rather than a Date at the epoch.
        if (tareaCuidado.getFechaRenovacion() != 0) {
            tareaCuidadoJSON.setFechaRenovacion(new Date(tareaCuidado.getFechaRenovacion()));
        }


        return tareaCuidadoJSON;
    }


    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }

    public String getDescripcion() {
        return descripcion;
    }


    public Date getFechaRenovacion() {
        return fechaRenovacion;
    }

    public long getTareaCuidadoId() {
        return tareaCuidadoId;
    }

    public String getTipoTarea() {
        return tipoTarea;
    }

    public long getTipoTareaId() {
        return tipoTareaId;
    }


    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFechaRenovacion(Date fechaRenovacion) {
        this.fechaRenovacion = fechaRenovacion;
    }

    public void setTareaCuidadoId(long tareaCuidadoId) {
        this.tareaCuidadoId = tareaCuidadoId;
    }

    public void setTipoTarea(String tipoTarea) {
        this.tipoTarea = tipoTarea;
    }

    public void setTipoTareaId(long tipoTareaId) {
        this.tipoTareaId = tipoTareaId;
    }


}
