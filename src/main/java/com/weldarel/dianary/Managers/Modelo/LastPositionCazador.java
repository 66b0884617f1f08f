/*
 * Holds the last reported position for one amigoCazadorId as parsed from JSON: latitude and
 * longitude as strings, the time of that position and a finishedEvento flag. No conversion happens
 * here, so callers must parse the coordinates themselves before any numeric use.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class LastPositionCazador implements Serializable {
    @SerializedName("amigoCazadorId")
    private long amigoCazadorId;
    /**
     * Kept as text, not double, so a value such as "40.41" must go through Double.parseDouble.
     * That throws NumberFormatException on malformed text and NullPointerException on null.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    @SerializedName("ultimaPosicionTime")
    private Date ultimaPosicionTime;
    @SerializedName("finishedEvento")
    private boolean finishedEvento;

    public long getAmigoCazadorId() {
        return amigoCazadorId;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public Date getUltimaPosicionTime() {
        return ultimaPosicionTime;
    }

    public boolean isFinishedEvento() {
        return finishedEvento;
    }

    public void setAmigoCazadorId(long amigoCazadorId) {
        this.amigoCazadorId = amigoCazadorId;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setFinishedEvento(boolean finishedEvento) {
        this.finishedEvento = finishedEvento;
    }

    public void setUltimaPosicionTime(Date ultimaPosicionTime) {
        this.ultimaPosicionTime = ultimaPosicionTime;
    }

    @Override
    public String toString() {
        // Quotes both coordinates, so an empty value prints as '' and a missing one as 'null', and
        // the two can be told apart in logs.
        return "LastPositionCazador{" +
                "amigoCazadorId=" + amigoCazadorId +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", ultimaPosicionTime=" + ultimaPosicionTime +
                ", finishedEvento=" + finishedEvento +
                '}';
    }
}
