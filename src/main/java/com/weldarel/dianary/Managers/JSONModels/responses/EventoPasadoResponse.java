/*
 * Holds one server reply decoded by Gson: a numeric event id, a status and an embedded past-event
 * detail object. Each field is bound to the JSON key named in its @SerializedName, so renaming a
 * Java field leaves the wire format unchanged.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;

import java.io.Serializable;

public class EventoPasadoResponse implements Serializable {
    /**
     * A key missing from the JSON leaves this long at 0 and the detail object at null, so an id of
     * 0 can't be told apart from an absent one.
     */
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("status")
    private long status;
    @SerializedName("detalleEventoPasado")
    private DetalleEventoPasadoJSON detalleEventoPasado;

    public DetalleEventoPasadoJSON getDetalleEventoPasado() {
        return detalleEventoPasado;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getStatus() {
        return status;
    }

    public void setDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasado) {
        this.detalleEventoPasado = detalleEventoPasado;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a missing detail prints as "null".
        return "EventoPasadoResponse{" +
                "eventoId=" + eventoId +
                ", status=" + status +
                ", detalleEventoPasado=" + detalleEventoPasado +
                '}';
    }
}
