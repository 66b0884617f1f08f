/*
 * Holds one request record read from JSON by Gson. It has four long ids (solicitudId,
 * amigoCazadorId, cazadorId, grupoId) and a nick string, with plain accessors and a toString that
 * prints all five.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvitacionCazadorJSON implements Serializable
{
    /**
     * The ids are primitive longs, so a missing key reads as 0 and cannot be told apart from a
     * real id of 0.
     */
    @SerializedName("solicitudId")
    private long solicitudId;

    @SerializedName("amigoCazadorId")
    private long amigoCazadorId;

    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("grupoId")
    private long grupoId;

    /**
     * nick is the only field here that can be null.
     */
    @SerializedName("nick")
    private String nick;

    public long getAmigoCazadorId()
    {
        return amigoCazadorId;
    }

    public long getCazadorId()
    {
        return cazadorId;
    }

    public long getGrupoId()
    {
        return grupoId;
    }

    public String getNick()
    {
        return nick;
    }

    public long getSolicitudId()
    {
        return solicitudId;
    }

    public void setAmigoCazadorId(long amigoCazadorId)
    {
        this.amigoCazadorId = amigoCazadorId;
    }

    public void setCazadorId(long cazadorId)
    {
        this.cazadorId = cazadorId;
    }

    public void setGrupoId(long grupoId)
    {
        this.grupoId = grupoId;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public void setSolicitudId(long solicitudId)
    {
        this.solicitudId = solicitudId;
    }

    @Override
    public String toString()
    {
        // Prints nick in single quotes, so a null nick shows as 'null'.
        return "InvitacionCazadorJSON{" +
                "solicitudId=" + solicitudId +
                ", amigoCazadorId=" + amigoCazadorId +
                ", cazadorId=" + cazadorId +
                ", grupoId=" + grupoId +
                ", nick='" + nick + '\'' +
                '}';
    }
}
