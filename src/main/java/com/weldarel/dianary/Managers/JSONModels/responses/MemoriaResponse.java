/*
 * Holds a status and a MemoriaJSON body, which Gson decodes from "status" and "memoria"; there is
 * no separate id field.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;

import java.io.Serializable;

public class MemoriaResponse implements Serializable {
    /**
     * When compared with getStatus(), this int 3 is widened to long, so status ==
     * RES_INVALID_COUPON compiles and compares by value.
     */
    public static final int RES_INVALID_COUPON = 3;

    @SerializedName("status")
    private long status;
    @SerializedName("memoria")
    private MemoriaJSON memoria;

    public MemoriaJSON getMemoria() {
        return memoria;
    }

    public long getStatus() {
        return status;
    }

    public void setMemoria(MemoriaJSON memoria) {
        this.memoria = memoria;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MemoriaResponse{" +
                "status=" + status +
                ", memoria=" + memoria +
                '}';
    }
}
