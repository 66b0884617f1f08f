/*
 * Holds a reply made of a MantenimientoArma model object, its separate numeric id and a status,
 * each read by Gson from the key given in its annotation.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;

import java.io.Serializable;

/**
 * With no toString override, logging this shows only the class name and hash, so the nested object
 * has to be printed on its own.
 */
public class MantenimientoArmaResponse implements Serializable {
    @SerializedName("mantenimientoArmaId")
    private long mantenimientoArmaId;
    @SerializedName("status")
    private long status;
    /**
     * Java serialization of this response also serializes this nested object, so that type must be
     * serializable as well.
     */
    @SerializedName("mantenimientoArma")
    private MantenimientoArma mantenimientoArma;

    public MantenimientoArma getMantenimientoArma() {
        return mantenimientoArma;
    }

    public long getMantenimientoArmaId() {
        return mantenimientoArmaId;
    }

    public long getStatus() {
        return status;
    }

    public void setMantenimientoArma(MantenimientoArma mantenimientoArma) {
        this.mantenimientoArma = mantenimientoArma;
    }

    public void setMantenimientoArmaId(long mantenimientoArmaId) {
        this.mantenimientoArmaId = mantenimientoArmaId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
