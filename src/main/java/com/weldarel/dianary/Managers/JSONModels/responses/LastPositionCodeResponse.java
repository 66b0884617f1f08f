/*
 * Holds a status and a text code, which Gson decodes from "status" and "codigo"; no nested model
 * object comes with it.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastPositionCodeResponse implements Serializable {
    @SerializedName("status")
    private long status;
    /**
     * Stays null when the reply lacks "codigo"; toString then shows codigo='null', because it puts
     * quotes around whatever the concatenation produces.
     */
    @SerializedName("codigo")
    private String codigo;

    public String getCodigo() {
        return codigo;
    }

    public long getStatus() {
        return status;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LastPositionCodeResponse{" +
                "status=" + status +
                ", codigo='" + codigo + '\'' +
                '}';
    }
}
