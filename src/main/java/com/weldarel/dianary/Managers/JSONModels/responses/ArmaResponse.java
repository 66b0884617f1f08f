/*
 * Gson fills status, an Arma payload and armaId from the matching JSON keys, and the accessors
 * only pass those fields through.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Arma;

import java.io.Serializable;

/**
 * Writing an instance with Java serialization also needs the Arma payload, when non-null, to be
 * Serializable.
 */
public class ArmaResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("arma")
    private Arma arma;

    @SerializedName("armaId")
    private long armaId;


    public Arma getArma() {
        return arma;
    }

    public long getArmaId() {
        return armaId;
    }

    public long getStatus() {
        return status;
    }

    public void setArma(Arma arma) {
        this.arma = arma;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

}
