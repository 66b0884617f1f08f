/*
 * Wraps a reply made of a status, a numeric id and a Trofeo model object, which Gson binds to
 * "status", "trofeoId" and "trofeo".
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.io.Serializable;

/**
 * There is no toString override, and the setters assign without checks, so hand-built instances
 * can hold any values.
 */
public class TrofeoResponse implements Serializable {
    @SerializedName("status")
    private long status;
    @SerializedName("trofeoId")
    private long trofeoId;
    @SerializedName("trofeo")
    private Trofeo trofeo;

    public long getStatus() {
        return status;
    }

    public Trofeo getTrofeo() {
        return trofeo;
    }

    public long getTrofeoId() {
        return trofeoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTrofeo(Trofeo trofeo) {
        this.trofeo = trofeo;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }
}
