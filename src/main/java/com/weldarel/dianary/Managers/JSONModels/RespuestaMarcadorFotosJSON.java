/*
 * Holds three long values, markerId, marcadorId and status, that Gson maps to and from the JSON
 * keys of the same names. All three default to 0 when their key is absent.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RespuestaMarcadorFotosJSON implements Serializable {
    /**
     * markerId and marcadorId are separate JSON keys with separate fields, and nothing here copies
     * one into the other.
     */
    @SerializedName("markerId")
    private long markerId;

    @SerializedName("marcadorId")
    private long marcadorId;

    /**
     * Held as a long with no set of allowed values defined here. Any meaning of specific numbers
     * belongs to the code that reads it.
     */
    @SerializedName("status")
    private long status;

    public long getMarkerId() {
        return markerId;
    }

    public void setMarkerId(long markerId) {
        this.markerId = markerId;
    }

    public long getMarcadorId() {
        return marcadorId;
    }

    public void setMarcadorId(long marcadorId) {
        this.marcadorId = marcadorId;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RespuestaMarcadorFotosJSON{" +
                "markerId=" + markerId +
                ", marcadorId=" + marcadorId +
                ", status=" + status +
                '}';
    }
}
