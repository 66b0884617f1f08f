/*
 * Carries a budget reply with a single PresupuestoJSON body, unlike the list-based
 * PartidasPresupuestoResponse. Gson decodes the id, the status and the body from the annotated
 * keys.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.PresupuestoJSON;

import java.io.Serializable;

public class PresupuestoResponse implements Serializable {
    @SerializedName("presupuestoId")
    private long presupuestoId;
    @SerializedName("status")
    private long status;
    /**
     * The key is "presupuestoJSON"; if it is absent, the body stays null while the id and status
     * still decode.
     */
    @SerializedName("presupuestoJSON")
    private PresupuestoJSON presupuestoJSON;

    public long getPresupuestoId() {
        return presupuestoId;
    }

    public PresupuestoJSON getPresupuestoJSON() {
        return presupuestoJSON;
    }

    public long getStatus() {
        return status;
    }

    public void setPresupuestoId(long presupuestoId) {
        this.presupuestoId = presupuestoId;
    }

    public void setPresupuestoJSON(PresupuestoJSON presupuestoJSON) {
        this.presupuestoJSON = presupuestoJSON;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the nested body through its own toString, or as "null", after the id and status.
        return "PresupuestoResponse{" +
                "presupuestoId=" + presupuestoId +
                ", status=" + status +
                ", presupuestoJSON=" + presupuestoJSON +
                '}';
    }
}
