/*
 * Wraps a reply that returns a Mancha model object together with its id and a status; Gson binds
 * each field to the key in its annotation.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Mancha;

import java.io.Serializable;

public class ManchaResponse implements Serializable {
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("status")
    private long status;
    @SerializedName("mancha")
    private Mancha mancha;

    /**
     * Returns the decoded object itself, not a copy, so changes made through it show up on this
     * response and in its toString output.
     */
    public Mancha getMancha() {
        return mancha;
    }

    public long getManchaId() {
        return manchaId;
    }

    public long getStatus() {
        return status;
    }

    public void setMancha(Mancha mancha) {
        this.mancha = mancha;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ManchaResponse{" +
                "manchaId=" + manchaId +
                ", status=" + status +
                ", mancha=" + mancha +
                '}';
    }
}
