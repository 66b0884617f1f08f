/*
 * Holds a Gson-bound record that ties one cazador, coto, mancha and grupo to a share code string.
 * It carries the same four sharing flags as `CompartirCazadores`, plus `caceriaActiva`, `linde`,
 * `esOwner`, the hunting type as both id and text, and the coto's country id, coordinates and
 * `linde` string. The class has only field storage, accessors and `toString`: no ordering, no
 * checks, and equality by instance identity. The coordinate and `linde` values remain raw Strings
 * exactly as they arrive in the JSON.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompartirCazadoresGrupoCodigo implements Serializable {

    /**
     * Gson fills each field from its annotated key. A key absent from the JSON leaves the Java
     * default: 0 for longs, false for booleans, null for Strings.
     */
    @SerializedName("compartirCazadoresGrupoCodigoId")
    private long compartirCazadoresGrupoCodigoId;

    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("nombreCoto")
    private String nombreCoto;

    @SerializedName("manchaId")
    private long manchaId;

    @SerializedName("nombreMancha")
    private String nombreMancha;

    @SerializedName("grupoId")
    private long grupoId;

    @SerializedName("nombreGrupo")
    private String nombreGrupo;

    /**
     * The share code is stored and returned exactly as given; nothing here checks its length or
     * format.
     */
    @SerializedName("codigoShare")
    private String codigoShare;

    /**
     * These flags have the same JSON keys as in `CompartirCazadores`, but this class defines no
     * key constants for them.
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

    /**
     * The boolean `linde` and the String `cotoLinde` are separate JSON keys, and neither is
     * derived from or kept in step with the other.
     */
    @SerializedName("linde")
    private boolean linde;

    @SerializedName("esOwner")
    private boolean esOwner;

    /**
     * `tipoCaceriaId` and `tipoCaceria` are set independently, so updating one setter leaves the
     * other value as it was.
     */
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;

    @SerializedName("tipoCaceria")
    private String tipoCaceria;

    @SerializedName("cotoPaisId")
    private long cotoPaisId;

    /**
     * These keys are `cotoLatitude`/`cotoLongitude`, unlike
     * `coordenadasLatitud`/`coordenadasLongitud` in `CompartirCazadores`. JSON shaped for one
     * class therefore leaves the other class's coordinates null.
     */
    @SerializedName("cotoLatitude")
    private String cotoLatitude;

    @SerializedName("cotoLongitude")
    private String cotoLongitude;

    @SerializedName("cotoLinde")
    private String cotoLinde;

    public long getCompartirCazadoresGrupoCodigoId() {
        return compartirCazadoresGrupoCodigoId;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public long getManchaId() {
        return manchaId;
    }

    public String getNombreMancha() {
        return nombreMancha;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getNombreGrupo() {
        return nombreGrupo;
    }

    public String getCodigoShare() {
        return codigoShare;
    }

    public boolean isMarcadoresOld() {
        return marcadoresOld;
    }

    public boolean isMarcadoresNew() {
        return marcadoresNew;
    }

    public boolean isPosicion() {
        return posicion;
    }

    public boolean isManchas() {
        return manchas;
    }

    public boolean isCaceriaActiva() {
        return caceriaActiva;
    }

    /**
     * Setters store values without checks. Because the class does not override `equals` or
     * `hashCode`, two instances with the same id are still distinct entries in a `HashSet`.
     */
    public void setCompartirCazadoresGrupoCodigoId(long compartirCazadoresGrupoCodigoId) {
        this.compartirCazadoresGrupoCodigoId = compartirCazadoresGrupoCodigoId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setNombreMancha(String nombreMancha) {
        this.nombreMancha = nombreMancha;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setNombreGrupo(String nombreGrupo) {
        this.nombreGrupo = nombreGrupo;
    }

    public void setCodigoShare(String codigoShare) {
        this.codigoShare = codigoShare;
    }

    public void setMarcadoresOld(boolean marcadoresOld) {
        this.marcadoresOld = marcadoresOld;
    }

    public void setMarcadoresNew(boolean marcadoresNew) {
        this.marcadoresNew = marcadoresNew;
    }

    public void setPosicion(boolean posicion) {
        this.posicion = posicion;
    }

    public void setManchas(boolean manchas) {
        this.manchas = manchas;
    }

    public void setCaceriaActiva(boolean caceriaActiva) {
        this.caceriaActiva = caceriaActiva;
    }

    public boolean isLinde() {
        return linde;
    }

    public boolean isEsOwner() {
        return esOwner;
    }

    public long getTipoCaceriaId() {
        return tipoCaceriaId;
    }

    public String getTipoCaceria() {
        return tipoCaceria;
    }

    public void setLinde(boolean linde) {
        this.linde = linde;
    }

    public void setEsOwner(boolean esOwner) {
        this.esOwner = esOwner;
    }

    public void setTipoCaceriaId(long tipoCaceriaId) {
        this.tipoCaceriaId = tipoCaceriaId;
    }

    public void setTipoCaceria(String tipoCaceria) {
        this.tipoCaceria = tipoCaceria;
    }

    public long getCotoPaisId() {
        return cotoPaisId;
    }

    public void setCotoPaisId(long cotoPaisId) {
        this.cotoPaisId = cotoPaisId;
    }

    public String getCotoLatitude() {
        return cotoLatitude;
    }

    public void setCotoLatitude(String cotoLatitude) {
        this.cotoLatitude = cotoLatitude;
    }

    public String getCotoLongitude() {
        return cotoLongitude;
    }

    public void setCotoLongitude(String cotoLongitude) {
        this.cotoLongitude = cotoLongitude;
    }

    public String getCotoLinde() {
        return cotoLinde;
    }

    public void setCotoLinde(String cotoLinde) {
        this.cotoLinde = cotoLinde;
    }

    @Override
    public String toString() {
        // Every field is printed. A null String shows inside quotes as the text null, for example
        // `cotoLinde='null'`.
        return "CompartirCazadoresGrupoCodigo{" +
                "compartirCazadoresGrupoCodigoId=" + compartirCazadoresGrupoCodigoId +
                ", cazadorId=" + cazadorId +
                ", cotoId=" + cotoId +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", manchaId=" + manchaId +
                ", nombreMancha='" + nombreMancha + '\'' +
                ", grupoId=" + grupoId +
                ", nombreGrupo='" + nombreGrupo + '\'' +
                ", codigoShare='" + codigoShare + '\'' +
                ", marcadoresOld=" + marcadoresOld +
                ", marcadoresNew=" + marcadoresNew +
                ", posicion=" + posicion +
                ", manchas=" + manchas +
                ", caceriaActiva=" + caceriaActiva +
                ", linde=" + linde +
                ", esOwner=" + esOwner +
                ", tipoCaceriaId=" + tipoCaceriaId +
                ", tipoCaceria='" + tipoCaceria + '\'' +
                ", cotoPaisId=" + cotoPaisId +
                ", cotoLatitude='" + cotoLatitude + '\'' +
                ", cotoLongitude='" + cotoLongitude + '\'' +
                ", cotoLinde='" + cotoLinde + '\'' +
                '}';
    }
}
