/*
 * A Gson-mapped response carrying status, a Coto payload and cotoId, exposed through plain getters
 * and setters.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Coto;

import java.io.Serializable;

public class CotoResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("coto")
    private Coto coto;

    /**
     * Stays 0 when the JSON has no "cotoId" key. Java serialization of the whole object also needs
     * a non-null Coto to be Serializable.
     */
    @SerializedName("cotoId")
    private long cotoId;


    public Coto getCoto() {
        return coto;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getStatus() {
        return status;
    }

    public void setCoto(Coto coto) {
        this.coto = coto;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
