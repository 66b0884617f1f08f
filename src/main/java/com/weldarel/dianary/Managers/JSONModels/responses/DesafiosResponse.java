/*
 * Maps a JSON response with status and a Desafios payload, with no id field. toString prints both.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Desafios;

import java.io.Serializable;

public class DesafiosResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("desafios")
    private Desafios desafios;

    public Desafios getDesafios() {
        return desafios;
    }

    public long getStatus() {
        return status;
    }

    public void setDesafios(Desafios desafios) {
        this.desafios = desafios;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // When the JSON had neither key, this gives "DesafiosResponse{status=0, desafios=null}".
        return "DesafiosResponse{" +
                "status=" + status +
                ", desafios=" + desafios +
                '}';
    }
}
