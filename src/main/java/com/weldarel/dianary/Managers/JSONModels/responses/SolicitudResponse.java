/*
 * Wraps a reply made of an id, a status and a SolicitudCazador model object, which Gson binds to
 * "solicitudId", "status" and "solicitudCazador".
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;

import java.io.Serializable;

/**
 * There is no toString override, so logs show only the class name and hash; missing keys leave the
 * id at 0 and the object at null.
 */
public class SolicitudResponse implements Serializable {
    @SerializedName("solicitudId")
    private long solicitudId;
    @SerializedName("status")
    private long status;
    @SerializedName("solicitudCazador")
    private SolicitudCazador solicitudCazador;

    public SolicitudCazador getSolicitudCazador() {
        return solicitudCazador;
    }

    public long getSolicitudId() {
        return solicitudId;
    }

    public long getStatus() {
        return status;
    }

    public void setSolicitudCazador(SolicitudCazador solicitudCazador) {
        this.solicitudCazador = solicitudCazador;
    }

    public void setSolicitudId(long solicitudId) {
        this.solicitudId = solicitudId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
