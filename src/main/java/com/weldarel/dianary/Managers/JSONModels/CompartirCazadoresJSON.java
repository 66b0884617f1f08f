/*
 * Pairs a cazador id and a coto id with a latitude and a longitude held as strings, a Date, and a
 * sharing group id with its sharing code, in a form Gson maps to and from JSON. Values enter
 * through the seven-argument constructor or the setters and leave unchanged through the getters.
 * Nothing here parses, validates or links one field to another.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class CompartirCazadoresJSON implements Serializable {

    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("cotoId")
    private long cotoId;
    /**
     * The coordinates are Strings, so no numeric range or format is enforced here. A value such as
     * "40.4" stays text and is written to JSON as a string, not as a number.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    /**
     * Both the constructor and the setter keep the Date by reference. If the caller later changes
     * that Date object, the value this object holds and serializes changes with it.
     */
    @SerializedName("ultimaPosicionTime")
    private Date ultimaPosicionTime;
    @SerializedName("sharingGroupId")
    private long sharingGroupId;
    @SerializedName("sharingCode")
    private String sharingCode;

    /**
     * Takes its arguments by position. Because coordenadasLatitud and coordenadasLongitud are both
     * String, passing them in the wrong order compiles and swaps the coordinates. The same is true
     * of the three long ids.
     */
    public CompartirCazadoresJSON(long cazadorId, long cotoId, String coordenadasLatitud, String coordenadasLongitud, Date ultimaPosicionTime, long sharingGroupId, String sharingCode) {
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.coordenadasLatitud = coordenadasLatitud;
        this.coordenadasLongitud = coordenadasLongitud;
        this.ultimaPosicionTime = ultimaPosicionTime;
        this.sharingGroupId = sharingGroupId;
        this.sharingCode = sharingCode;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public long getCotoId() {
        return cotoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public Date getUltimaPosicionTime() {
        return ultimaPosicionTime;
    }

    public void setUltimaPosicionTime(Date ultimaPosicionTime) {
        this.ultimaPosicionTime = ultimaPosicionTime;
    }

    public String getSharingCode() {
        return sharingCode;
    }

    public void setSharingCode(String sharingCode) {
        this.sharingCode = sharingCode;
    }

    @Override
    public String toString() {
        // The Date is printed with Date.toString, which uses the JVM's default time zone. Its JSON
        // form is set by the date handling of whichever Gson instance writes it, so the two texts
        // may differ.
        return "CompartirCazadoresJSON{" +
                "cazadorId=" + cazadorId +
                ", cotoId=" + cotoId +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", ultimaPosicionTime=" + ultimaPosicionTime +
                ", sharingGroupId=" + sharingGroupId +
                ", sharingCode='" + sharingCode + '\'' +
                '}';
    }

    public long getSharingGroupId() {
        return sharingGroupId;
    }

    public void setSharingGroupId(long sharingGroupId) {
        this.sharingGroupId = sharingGroupId;
    }
}
