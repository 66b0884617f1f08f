/*
 * Describes one member of a group as Gson exchanges it with JSON, where each @SerializedName
 * string is the key on the wire, so the annotations and not the field names must match the JSON.
 * The class holds only data, accessors and a toString for logging, and Serializable lets an
 * instance pass through Java serialization. With no declared constructor, Gson uses the implicit
 * one, so missing ids stay 0, flags false and strings null.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipanteGrupo implements Serializable {

    /**
     * The group id and the two participant ids are separate values, and nothing here ties one to
     * another or checks that they are non-zero.
     */
    @SerializedName("grupoId")
    private long grupoId;
    @SerializedName("participanteCazadorId")
    private long participanteCazadorId;
    @SerializedName("participanteUserId")
    private long participanteUserId;
    @SerializedName("admin")
    private boolean admin;
    @SerializedName("nick")
    private String nick;

    @SerializedName("nombreCompleto")
    private String nombreCompleto;
    /**
     * Field and JSON key are both isMujer while the setter is setMujer; Gson maps by field, so
     * renaming accessors leaves the JSON format unchanged.
     */
    @SerializedName("isMujer")
    private boolean isMujer;
    @SerializedName("portraitId")
    private long portraitId;
    @SerializedName("isGestorCaza")
    private boolean isGestorCaza;

    @Override
    public String toString() {
        // nick and nombreCompleto print inside single quotes, so a null nick shows as nick='null'.
        return "ParticipanteGrupo{" +
                "grupoId=" + grupoId +
                ", participanteCazadorId=" + participanteCazadorId +
                ", participanteUserId=" + participanteUserId +
                ", admin=" + admin +
                ", nick='" + nick + '\'' +
                ", nombreCompleto='" + nombreCompleto + '\'' +
                ", isMujer=" + isMujer +
                ", portraitId=" + portraitId +
                ", isGestorCaza=" + isGestorCaza +
                '}';
    }

    public long getGrupoId() {
        return grupoId;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public long getParticipanteCazadorId() {
        return participanteCazadorId;
    }

    public void setParticipanteCazadorId(long participanteCazadorId) {
        this.participanteCazadorId = participanteCazadorId;
    }

    public long getParticipanteUserId() {
        return participanteUserId;
    }

    public void setParticipanteUserId(long participanteUserId) {
        this.participanteUserId = participanteUserId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public boolean isMujer() {
        return isMujer;
    }

    public void setMujer(boolean mujer) {
        isMujer = mujer;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    public boolean isGestorCaza() {
        return isGestorCaza;
    }

    /**
     * Writes the isGestorCaza field through its bare name, which works because the parameter is
     * named gestorCaza and does not shadow the field.
     */
    public void setGestorCaza(boolean gestorCaza) {
        isGestorCaza = gestorCaza;
    }
}
