/*
 * Maps one JSON object that pairs a grupoId with a cazadorId and adds nombre, cif, paisId and two
 * flags, sociedadCaza and asociacion. The class only stores these values for Gson and Java
 * serialization and prints them in toString.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrupoCazadorJSON implements Serializable
{
    @SerializedName("grupoId")
    private long grupoId;

    @SerializedName("cazadorId")
    private long cazadorId;

    /**
     * sociedadCaza and asociacion are independent booleans. Nothing here stops both from being
     * true or both false, and each is false when its key is absent.
     */
    @SerializedName("sociedadCaza")
    private boolean sociedadCaza;

    @SerializedName("asociacion")
    private boolean asociacion;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("cif")
    private String cif;

    /**
     * paisId reads as 0 when the key is absent, like the two id fields above.
     */
    @SerializedName("paisId")
    private long paisId;

    public long getCazadorId() {
        return cazadorId;
    }

    public String getCif() {
        return cif;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getNombre() {
        return nombre;
    }

    public long getPaisId() {
        return paisId;
    }

    public boolean isAsociacion() {
        return asociacion;
    }

    public boolean isSociedadCaza() {
        return sociedadCaza;
    }

    public void setAsociacion(boolean asociacion) {
        this.asociacion = asociacion;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setSociedadCaza(boolean sociedadCaza) {
        this.sociedadCaza = sociedadCaza;
    }

    @Override
    public String toString()
    {
        // nombre and cif appear in single quotes, so a null value prints as 'null'.
        return "GrupoCazadorJSON{" +
                "grupoId=" + grupoId +
                ", cazadorId=" + cazadorId +
                ", sociedadCaza=" + sociedadCaza +
                ", asociacion=" + asociacion +
                ", nombre='" + nombre + '\'' +
                ", cif='" + cif + '\'' +
                ", paisId=" + this.paisId + '}';
    }
}
