/*
 * Maps a JSON response with eventoId, status and two payloads, an EventoFuturo and a
 * DetalleEventoFuturoJSON, each read from its own key. Gson sets the two payloads independently,
 * so either can be null while the other is present. Code that reads one cannot assume the other is
 * set. The accessors pass fields through, and toString prints all four.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.io.Serializable;

public class EventoFuturoResponse implements Serializable {

    @SerializedName("eventoId")
    private long eventoId;

    @SerializedName("status")
    private long status;

    @SerializedName("eventoFuturo")
    private EventoFuturo eventoFuturo;

    @SerializedName("detalleEventoFuturo")
    private DetalleEventoFuturoJSON detalleEventoFuturo;

    public DetalleEventoFuturoJSON getDetalleEventoFuturo() {
        return detalleEventoFuturo;
    }

    public EventoFuturo getEventoFuturo() {
        return eventoFuturo;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getStatus() {
        return status;
    }

    public void setDetalleEventoFuturo(DetalleEventoFuturoJSON detalleEventoFuturo) {
        this.detalleEventoFuturo = detalleEventoFuturo;
    }

    public void setEventoFuturo(EventoFuturo eventoFuturo) {
        this.eventoFuturo = eventoFuturo;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Each payload prints through its own toString, or as "null" when its key was absent from
        // the JSON.
        return "EventoFuturoResponse{" +
                "eventoId=" + eventoId +
                ", status=" + status +
                ", eventoFuturo=" + eventoFuturo +
                ", detalleEventoFuturo=" + detalleEventoFuturo +
                '}';
    }
}
