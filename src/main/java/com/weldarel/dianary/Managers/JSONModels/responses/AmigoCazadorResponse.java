/*
 * Gson maps a JSON response onto status, an AmigoCazador payload and amigoId, and the getters and
 * setters only read and write those fields. Keys missing from the JSON leave 0 or null.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if a non-null amigoCazador is itself
 * Serializable.
 */
public class AmigoCazadorResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("amigoCazador")
    private AmigoCazador amigoCazador;

    @SerializedName("amigoId")
    private long amigoId;

    public AmigoCazador getAmigoCazador() {
        return amigoCazador;
    }

    public long getAmigoId() {
        return amigoId;
    }

    public long getStatus() {
        return status;
    }

    public void setAmigoCazador(AmigoCazador amigoCazador) {
        this.amigoCazador = amigoCazador;
    }

    public void setAmigoId(long amigoId) {
        this.amigoId = amigoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
