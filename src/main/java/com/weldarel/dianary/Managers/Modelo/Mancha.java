/*
 * Holds one record of ids, name, surface and perimeter with their unit strings, several flags,
 * notes, an area string and a marker count, and maps each field to a JSON key of the same name
 * through Gson's @SerializedName. The getters and setters only read and write fields, with no
 * checks and no links between fields. compareTo gives a fixed sort order: by manchaId from highest
 * to lowest, then by nombre. When Gson reads JSON that lacks a key, that field keeps its Java
 * default: 0, false or null.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization of an instance needs nothing else
 * to be Serializable.
 */
public class Mancha implements Serializable, Comparable<Mancha>{
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("nombre")
    private String nombre;
    /**
     * The number is stored as given and never converted; its unit lives only in
     * unidadMedidaSuperficie, and perimetro pairs with unidadMedidaPerimetro in the same way.
     */
    @SerializedName("superficie")
    private float superficie;
    @SerializedName("unidadMedidaSuperficie")
    private String unidadMedidaSuperficie;
    @SerializedName("perimetro")
    private float perimetro;
    @SerializedName("unidadMedidaPerimetro")
    private String unidadMedidaPerimetro;
    @SerializedName("abierta")
    private boolean abierta;
    @SerializedName("zonaReserva")
    private boolean zonaReserva;
    @SerializedName("sharableFriend")
    private boolean sharableFriend;
    @SerializedName("sharableGroup")
    private boolean sharableGroup;
    @SerializedName("observaciones")
    private String observaciones;
    /**
     * area, hasArea and addArea are set independently, so setting area does not change either
     * flag, and the flags do not change area.
     */
    @SerializedName("area")
    private String area;
    @SerializedName("hasArea")
    private boolean hasArea;
    @SerializedName("addArea")
    private boolean addArea;
    /**
     * A stored count set by the caller; nothing here counts it from area.
     */
    @SerializedName("numMarcadores")
    private int numMarcadores;
    @SerializedName("mapaOffline")
    private boolean mapaOffline;

    /**
     * Different ids are compared in reverse, so larger ids sort first: this 5 against otro 9 gives
     * Long.compare(9, 5) = 1, and this sorts after. Equal ids fall back to String.compareTo, which
     * is case-sensitive. If either name is null the result is 0, so the two sort as equal. A null
     * otro throws NullPointerException at getManchaId.
     */
    @Override
    public int compareTo(Mancha otro) {
        if(this.manchaId != otro.getManchaId())
            return Long.compare(otro.getManchaId(), this.manchaId);
        else
            if(this.nombre != null && otro.getNombre() != null)
                return this.nombre.compareTo(otro.getNombre());
            else
                return 0;
    }

    public String getArea() {
        return area;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getManchaId() {
        return manchaId;
    }

    public String getNombre() {
        return nombre;
    }

    public int getNumMarcadores() {
        return numMarcadores;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public float getPerimetro() {
        return perimetro;
    }

    public float getSuperficie() {
        return superficie;
    }

    public String getUnidadMedidaPerimetro() {
        return unidadMedidaPerimetro;
    }

    public String getUnidadMedidaSuperficie() {
        return unidadMedidaSuperficie;
    }

    public boolean isAbierta() {
        return abierta;
    }

    public boolean isAddArea() {
        return addArea;
    }

    public boolean isHasArea() {
        return hasArea;
    }

    public boolean isMapaOffline() {
        return mapaOffline;
    }

    public boolean isSharableFriend() {
        return sharableFriend;
    }

    public boolean isSharableGroup() {
        return sharableGroup;
    }

    public boolean isZonaReserva() {
        return zonaReserva;
    }

    public void setAbierta(boolean abierta) {
        this.abierta = abierta;
    }

    public void setAddArea(boolean addArea) {
        this.addArea = addArea;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setHasArea(boolean hasArea) {
        this.hasArea = hasArea;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setMapaOffline(boolean mapaOffline) {
        this.mapaOffline = mapaOffline;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumMarcadores(int numMarcadores) {
        this.numMarcadores = numMarcadores;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setPerimetro(float perimetro) {
        this.perimetro = perimetro;
    }

    public void setSharableFriend(boolean sharableFriend) {
        this.sharableFriend = sharableFriend;
    }

    public void setSharableGroup(boolean sharableGroup) {
        this.sharableGroup = sharableGroup;
    }

    public void setSuperficie(float superficie) {
        this.superficie = superficie;
    }

    public void setUnidadMedidaPerimetro(String unidadMedidaPerimetro) {
        this.unidadMedidaPerimetro = unidadMedidaPerimetro;
    }

    public void setUnidadMedidaSuperficie(String unidadMedidaSuperficie) {
        this.unidadMedidaSuperficie = unidadMedidaSuperficie;
    }

    public void setZonaReserva(boolean zonaReserva) {
        this.zonaReserva = zonaReserva;
    }

    /**
     * Prints all eighteen fields; String fields are wrapped in single quotes, so a null one shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "Mancha{" +
                "manchaId=" + manchaId +
                ", cotoId=" + cotoId +
                ", cazadorId=" + cazadorId +
                ", nombre='" + nombre + '\'' +
                ", superficie=" + superficie +
                ", unidadMedidaSuperficie='" + unidadMedidaSuperficie + '\'' +
                ", perimetro=" + perimetro +
                ", unidadMedidaPerimetro='" + unidadMedidaPerimetro + '\'' +
                ", abierta=" + abierta +
                ", zonaReserva=" + zonaReserva +
                ", observaciones='" + observaciones + '\'' +
                ", sharableFriend=" + sharableFriend +
                ", sharableGroup=" + sharableGroup +
                ", area='" + area + '\'' +
                ", hasArea=" + hasArea +
                ", addArea=" + addArea +
                ", numMarcadores=" + numMarcadores +
                ", mapaOffline=" + mapaOffline +
                '}';
    }
}
