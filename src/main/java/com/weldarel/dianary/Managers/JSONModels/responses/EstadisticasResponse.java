/*
 * Gson maps status and an Estadisticas payload from the keys status and estadisticas. The
 * accessors pass them through, and toString prints both for logging.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Estadisticas;

import java.io.Serializable;

public class EstadisticasResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("estadisticas")
    private Estadisticas estadisticas;

    public Estadisticas getEstadisticas() {
        return estadisticas;
    }

    public long getStatus() {
        return status;
    }

    public void setEstadisticas(Estadisticas estadisticas) {
        this.estadisticas = estadisticas;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A missing payload shows as "null". Otherwise the payload's own toString fills that slot.
        return "EstadisticasResponse{" +
                "status=" + status +
                ", estadisticas=" + estadisticas +
                '}';
    }
}
