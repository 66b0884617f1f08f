/*
 * Returns a budget id and a status with a list of line objects instead of a single body. Gson
 * builds that list from the "partidasPresupuestoJSON" array.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;

import java.io.Serializable;
import java.util.List;

public class PartidasPresupuestoResponse implements Serializable {
    @SerializedName("presupuestoId")
    private long presupuestoId;
    @SerializedName("status")
    private long status;
    /**
     * The field is declared as List, so Gson fills it with its default List implementation,
     * ArrayList. An empty array gives an empty list, and a missing key gives null.
     */
    @SerializedName("partidasPresupuestoJSON")
    private List<PartidasPresupuestoJSON> partidasPresupuestoJSON;

    /**
     * Hands back the stored list itself, so adding or removing entries through it changes this
     * response.
     */
    public List<PartidasPresupuestoJSON> getPartidasPresupuestoJSON() {
        return partidasPresupuestoJSON;
    }

    public long getPresupuestoId() {
        return presupuestoId;
    }

    public long getStatus() {
        return status;
    }

    public void setPartidasPresupuestoJSON(List<PartidasPresupuestoJSON> partidasPresupuestoJSON) {
        this.partidasPresupuestoJSON = partidasPresupuestoJSON;
    }

    public void setPresupuestoId(long presupuestoId) {
        this.presupuestoId = presupuestoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PartidasPresupuestoResponse{" +
                "presupuestoId=" + presupuestoId +
                ", status=" + status +
                ", partidasPresupuestoJSON=" + partidasPresupuestoJSON +
                '}';
    }
}
