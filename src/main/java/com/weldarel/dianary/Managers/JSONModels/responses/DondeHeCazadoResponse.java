/*
 * Carries status and a DondeHeCazado payload, which Gson reads from JSON. It has a no-argument
 * constructor and a toString that prints both fields.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.DondeHeCazado;

import java.io.Serializable;

public class DondeHeCazadoResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("dondeHeCazado")
    private DondeHeCazado dondeHeCazado;

    public DondeHeCazadoResponse(){}

    public DondeHeCazado getDondeHeCazado() {
        return dondeHeCazado;
    }

    public long getStatus() {
        return status;
    }

    public void setDondeHeCazado(DondeHeCazado dondeHeCazado) {
        this.dondeHeCazado = dondeHeCazado;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null payload prints as "null", so an empty JSON object gives
        // "DondeHeCazadoResponse{status=0, dondeHeCazado=null}".
        return "DondeHeCazadoResponse{" +
                "status=" + status +
                ", dondeHeCazado=" + dondeHeCazado +
                '}';
    }
}
