/*
 * Gson fills compartirCazadoresId, status and a CompartirCazadores payload from their JSON keys.
 * The accessors pass them through, and toString prints all three.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.io.Serializable;

public class CompartirCazadoresResponse implements Serializable {

    @SerializedName("compartirCazadoresId")
    private long compartirCazadoresId;

    @SerializedName("status")
    private long status;

    @SerializedName("compartirCazadores")
    private CompartirCazadores compartirCazadores;

    /**
     * Gson calls this no-argument constructor and then sets fields from the JSON. Any key the JSON
     * lacks keeps 0 or null.
     */
    public CompartirCazadoresResponse(){}

    public CompartirCazadores getCompartirCazadores() {
        return compartirCazadores;
    }

    public long getCompartirCazadoresId() {
        return compartirCazadoresId;
    }

    public long getStatus() {
        return status;
    }

    public void setCompartirCazadores(CompartirCazadores compartirCazadores) {
        this.compartirCazadores = compartirCazadores;
    }

    public void setCompartirCazadoresId(long compartirCazadoresId) {
        this.compartirCazadoresId = compartirCazadoresId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The payload prints through its own toString, or as "null" when it is absent.
        return "CompartirCazadoresResponse{" +
                "compartirCazadoresId=" + compartirCazadoresId +
                ", status=" + status +
                ", compartirCazadores=" + compartirCazadores +
                '}';
    }
}
