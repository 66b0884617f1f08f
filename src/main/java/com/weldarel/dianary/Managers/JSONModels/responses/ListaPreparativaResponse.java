/*
 * Reduces a reply to two numbers, an id and a status, which Gson reads from "listaPreparativaId"
 * and "status"; no object body comes back with them.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListaPreparativaResponse implements Serializable {
    /**
     * Both longs default to 0 when their key is missing, so a caller can't tell a zero id from an
     * absent one.
     */
    @SerializedName("listaPreparativaId")
    private long listaPreparativaId;
    @SerializedName("status")
    private long status;

    public long getListaPreparativaId() {
        return listaPreparativaId;
    }

    public long getStatus() {
        return status;
    }

    public void setListaPreparativaId(long listaPreparativaId) {
        this.listaPreparativaId = listaPreparativaId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ListaPreparativaResponse{" +
                "listaPreparativaId=" + listaPreparativaId +
                ", status=" + status +
                '}';
    }
}
