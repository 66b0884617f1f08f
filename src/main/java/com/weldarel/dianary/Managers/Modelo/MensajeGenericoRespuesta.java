/*
 * Carries a status code and three ids (mensajeEnvioId, mensajeRecepcionId, eventoId), read from
 * JSON under the annotated keys and exposed through getters and setters.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MensajeGenericoRespuesta implements Serializable {
    /**
     * Codes for the status field. An int field starts at 0, so a reply whose JSON lacks status
     * reads as RES_OK.
     */
    public static final int RES_OK = 0;
    public static final int RES_KO = 1;
    public static final int RES_MALFORMED = 2;

    @SerializedName("status")
    private int status;
    /**
     * Ids absent from the JSON stay 0, the same value a returned id of zero would have.
     */
    @SerializedName("mensajeEnvioId")
    private long mensajeEnvioId;
    @SerializedName("mensajeRecepcionId")
    private long mensajeRecepcionId;
    @SerializedName("eventoId")
    private long eventoId;

    public long getEventoId() {
        return eventoId;
    }

    public long getMensajeEnvioId() {
        return mensajeEnvioId;
    }

    public long getMensajeRecepcionId() {
        return mensajeRecepcionId;
    }

    public int getStatus() {
        return status;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setMensajeEnvioId(long mensajeEnvioId) {
        this.mensajeEnvioId = mensajeEnvioId;
    }

    public void setMensajeRecepcionId(long mensajeRecepcionId) {
        this.mensajeRecepcionId = mensajeRecepcionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MensajeGenericoRespuesta{" +
                "status=" + status +
                ", mensajeEnvioId=" + mensajeEnvioId +
                ", mensajeRecepcionId=" + mensajeRecepcionId +
                ", eventoId=" + eventoId +
                '}';
    }
}
