/*
 * Maps a JSON response with status and an EspeciesCazadasPorCazar payload, with no id field,
 * through Gson. The accessors pass both fields through, and toString prints both.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;

import java.io.Serializable;

/**
 * Uses the implicit no-argument constructor. For Java serialization, the payload must also be
 * Serializable when it is non-null.
 */
public class EspeciesCazadasPorCazarResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("especiesCazadasPorCazar")
    private EspeciesCazadasPorCazar especiesCazadasPorCazar;

    public EspeciesCazadasPorCazar getEspeciesCazadasPorCazar() {
        return especiesCazadasPorCazar;
    }

    public long getStatus() {
        return status;
    }

    public void setEspeciesCazadasPorCazar(EspeciesCazadasPorCazar especiesCazadasPorCazar) {
        this.especiesCazadasPorCazar = especiesCazadasPorCazar;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // For an empty JSON object this gives "EspeciesCazadasPorCazarResponse{status=0,
        // especiesCazadasPorCazar=null}".
        return "EspeciesCazadasPorCazarResponse{" +
                "status=" + status +
                ", especiesCazadasPorCazar=" + especiesCazadasPorCazar +
                '}';
    }
}
