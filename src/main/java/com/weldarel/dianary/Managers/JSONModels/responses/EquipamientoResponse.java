/*
 * Carries equipamientoId, status and an Equipamiento payload, which Gson reads from the matching
 * JSON keys. It has plain accessors and a toString that lists all three fields.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;

import java.io.Serializable;

public class EquipamientoResponse implements Serializable {

    @SerializedName("equipamientoId")
    private long equipamientoId;

    @SerializedName("status")
    private long status;

    @SerializedName("equipamiento")
    private Equipamiento equipamiento;

    /**
     * Gson builds instances through this no-argument constructor and then sets fields, so keys
     * absent from the JSON stay 0 or null.
     */
    public EquipamientoResponse(){}

    public Equipamiento getEquipamiento() {
        return equipamiento;
    }

    public long getEquipamientoId() {
        return equipamientoId;
    }

    public long getStatus() {
        return status;
    }

    public void setEquipamiento(Equipamiento equipamiento) {
        this.equipamiento = equipamiento;
    }

    public void setEquipamientoId(long equipamientoId) {
        this.equipamientoId = equipamientoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The payload appears through its own toString, or as "null" when it is unset.
        return "EquipamientoResponse{" +
                "equipamientoId=" + equipamientoId +
                ", status=" + status +
                ", equipamiento=" + equipamiento +
                '}';
    }
}
