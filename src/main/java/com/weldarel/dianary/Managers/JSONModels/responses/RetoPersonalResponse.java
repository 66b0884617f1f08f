/*
 * Holds a status, a numeric id and a nested RetoPersonal object. The field names follow the JSON
 * keys "retoCazadorId" and "retoCazador" rather than the type name.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;

import java.io.Serializable;

/**
 * It has getters but no setters, so its fields get values only from deserialization: either Gson
 * writes the private fields by reflection or Java serialization restores them.
 */
public class RetoPersonalResponse implements Serializable {
    @SerializedName("status")
    private long status;
    @SerializedName("retoCazadorId")
    private long retoCazadorId;
    @SerializedName("retoCazador")
    private RetoPersonal retoCazador;

    public RetoPersonal getRetoCazador() {
        return retoCazador;
    }

    public long getRetoCazadorId() {
        return retoCazadorId;
    }

    public long getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "RetoPersonalResponse{" +
                "status=" + status +
                ", retoCazadorId=" + retoCazadorId +
                ", retoCazador=" + retoCazador +
                '}';
    }
}
