/*
 * Bundles identifiers for a cazador, coto, mancha and sharing group, a sharing code and six
 * boolean flags into one object that Gson maps to and from JSON. Values go in through the
 * eleven-argument constructor or the setters and come back out through the getters or toString.
 * The class only stores values: it checks no identifier, no code and no combination of flags.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompartirCazadoresGrupoCodigoJSON implements Serializable {

    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("sharingGroupId")
    private long sharingGroupId;
    @SerializedName("sharingCode")
    private String sharingCode;
    /**
     * The six flags are independent: no code here makes one depend on another, so all 64
     * combinations (2 to the 6th) can be stored and sent.
     */
    @SerializedName("marcadoresOld")
    private boolean marcadoresOld;
    @SerializedName("marcadoresNew")
    private boolean marcadoresNew;
    @SerializedName("posicion")
    private boolean posicion;
    @SerializedName("manchas")
    private boolean manchas;
    @SerializedName("caceriaActiva")
    private boolean caceriaActiva;
    @SerializedName("linde")
    private boolean linde;

    /**
     * Assigns all eleven values by position. Four longs and six booleans sit side by side, so
     * swapping two arguments of the same type still compiles and silently mixes up the fields.
     * Callers must keep this order: cazadorId, cotoId, manchaId, sharingGroupId, sharingCode, then
     * marcadoresOld, marcadoresNew, posicion, manchas, caceriaActiva, linde.
     */
    public CompartirCazadoresGrupoCodigoJSON(long cazadorId, long cotoId, long manchaId, long sharingGroupId, String sharingCode, boolean marcadoresOld, boolean marcadoresNew, boolean posicion, boolean manchas, boolean caceriaActiva, boolean linde) {
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.sharingGroupId = sharingGroupId;
        // sharingCode is kept exactly as passed, including null; nothing here trims it or checks
        // its format.
        this.sharingCode = sharingCode;
        this.marcadoresOld = marcadoresOld;
        this.marcadoresNew = marcadoresNew;
        this.posicion = posicion;
        this.manchas = manchas;
        this.caceriaActiva = caceriaActiva;
        this.linde = linde;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public long getManchaId() {
        return manchaId;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public String getSharingCode() {
        return sharingCode;
    }

    public void setSharingCode(String sharingCode) {
        this.sharingCode = sharingCode;
    }

    public boolean isMarcadoresOld() {
        return marcadoresOld;
    }

    public void setMarcadoresOld(boolean marcadoresOld) {
        this.marcadoresOld = marcadoresOld;
    }

    public boolean isMarcadoresNew() {
        return marcadoresNew;
    }

    public void setMarcadoresNew(boolean marcadoresNew) {
        this.marcadoresNew = marcadoresNew;
    }

    public boolean isPosicion() {
        return posicion;
    }

    public void setPosicion(boolean posicion) {
        this.posicion = posicion;
    }

    public boolean isManchas() {
        return manchas;
    }

    public void setManchas(boolean manchas) {
        this.manchas = manchas;
    }

    public boolean isCaceriaActiva() {
        return caceriaActiva;
    }

    public void setCaceriaActiva(boolean caceriaActiva) {
        this.caceriaActiva = caceriaActiva;
    }

    @Override
    public String toString() {
        // Lists every field and wraps sharingCode in quotes, so a null code prints as
        // sharingCode='null' and looks the same as the literal text null.
        return "CompartirCazadoresGrupoCodigoJSON{" +
                "cazadorId=" + cazadorId +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", sharingGroupId=" + sharingGroupId +
                ", sharingCode='" + sharingCode + '\'' +
                ", marcadoresOld=" + marcadoresOld +
                ", marcadoresNew=" + marcadoresNew +
                ", posicion=" + posicion +
                ", manchas=" + manchas +
                ", caceriaActiva=" + caceriaActiva +
                ", linde=" + linde +
                '}';
    }

    public boolean isLinde() {
        return linde;
    }

    public void setLinde(boolean linde) {
        this.linde = linde;
    }

    public long getSharingGroupId() {
        return sharingGroupId;
    }

    public void setSharingGroupId(long sharingGroupId) {
        this.sharingGroupId = sharingGroupId;
    }
}
