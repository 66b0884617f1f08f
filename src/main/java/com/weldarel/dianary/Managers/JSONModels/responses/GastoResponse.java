/*
 * Carries an expense reply. Gson fills the id, the status and the nested GastoJSON from the
 * annotated keys, and the setters let code build the same shape by hand.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;

import java.io.Serializable;

public class GastoResponse implements Serializable {
    @SerializedName("gastoId")
    private long gastoId;
    @SerializedName("status")
    private long status;
    /**
     * The key is "gastoJSON", exactly as spelled here; a reply without it leaves getGastoJSON()
     * returning null.
     */
    @SerializedName("gastoJSON")
    private GastoJSON gastoJSON;

    public long getGastoId() {
        return gastoId;
    }

    public GastoJSON getGastoJSON() {
        return gastoJSON;
    }

    public long getStatus() {
        return status;
    }

    public void setGastoId(long gastoId) {
        this.gastoId = gastoId;
    }

    public void setGastoJSON(GastoJSON gastoJSON) {
        this.gastoJSON = gastoJSON;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GastoResponse{" +
                "gastoId=" + gastoId +
                ", status=" + status +
                ", GastoJSON=" + gastoJSON +
                '}';
    }
}
