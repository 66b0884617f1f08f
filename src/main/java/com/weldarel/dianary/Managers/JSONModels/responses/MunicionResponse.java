/*
 * Wraps a reply made of an id, a status and a Municion model object, which Gson binds to
 * "municionId", "status" and "municion".
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Municion;

import java.io.Serializable;

public class MunicionResponse implements Serializable {
    @SerializedName("municionId")
    private long municionId;
    @SerializedName("status")
    private long status;
    /**
     * Stays null if the reply has no "municion" key, and getMunicion() then returns null.
     */
    @SerializedName("municion")
    private Municion municion;

    public Municion getMunicion() {
        return municion;
    }

    public long getMunicionId() {
        return municionId;
    }

    public long getStatus() {
        return status;
    }

    public void setMunicion(Municion municion) {
        this.municion = municion;
    }

    public void setMunicionId(long municionId) {
        this.municionId = municionId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
