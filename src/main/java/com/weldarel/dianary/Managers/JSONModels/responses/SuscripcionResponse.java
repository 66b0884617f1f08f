/*
 * Holds a status and a SuscripcionJSON body, which Gson decodes from "status" and "suscripcion";
 * there is no separate id field.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;

import java.io.Serializable;

public class SuscripcionResponse implements Serializable {
    /**
     * It is static, so it belongs to the class rather than to any decoded reply, and by default
     * Gson neither reads nor writes static fields.
     */
    public static final int RES_INVALID_COUPON = 3;

    @SerializedName("status")
    private long status;
    @SerializedName("suscripcion")
    private SuscripcionJSON suscripcion;

    public long getStatus() {
        return status;
    }

    public SuscripcionJSON getSuscripcion() {
        return suscripcion;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setSuscripcion(SuscripcionJSON suscripcion) {
        this.suscripcion = suscripcion;
    }

    @Override
    public String toString() {
        return "SuscripcionResponse{" +
                "status=" + status +
                ", suscripcion=" + suscripcion +
                '}';
    }
}
