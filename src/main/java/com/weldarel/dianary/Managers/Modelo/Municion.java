/*
 * Describes one munition entry read from JSON. Type, calibre and subtype each come as an id plus a
 * text label, along with an int cantidad, a double stock and a list of DetalleMunicion entries.
 * Gson fills the annotated fields, and MunicionComparator orders these objects by stock and by
 * their ids.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Municion implements Serializable {
    /**
     * Values for tipoMunicionId. SUBTIPO_MUNICION_CARTUCHO_BALA belongs to the subtype ids and is
     * compared with subtipoMunicionId; its value 4 matches TIPO_MUNICION_PUNTA_FLECHA only as a
     * number.
     */
    public static final long TIPO_MUNICION_CARTUCHO = 1;
    public static final long TIPO_MUNICION_BALA = 2;
    public static final long TIPO_MUNICION_FLECHA = 3;
    public static final long TIPO_MUNICION_PUNTA_FLECHA = 4;
    public static final long SUBTIPO_MUNICION_CARTUCHO_BALA = 4;

    @SerializedName("tipoMunicionId")
    private long tipoMunicionId;
    @SerializedName("tipoMunicion")
    private String tipoMunicion;
    @SerializedName("calibreId")
    private long calibreId;
    @SerializedName("calibre")
    private String calibre;
    @SerializedName("subtipoMunicionId")
    private long subtipoMunicionId;
    @SerializedName("subtipoMunicion")
    private String subtipoMunicion;
    /**
     * cantidad is an int and stock a double; they are separate values, and nothing here derives
     * one from the other.
     */
    @SerializedName("cantidad")
    private int cantidad;
    @SerializedName("stock")
    private double stock;
    /**
     * Stays null when the JSON lacks detalle. The getter returns this same list object, so changes
     * made through it alter this Municion.
     */
    @SerializedName("detalle")
    private List<DetalleMunicion> detalle;

    public String getCalibre() {
        return calibre;
    }

    public long getCalibreId() {
        return calibreId;
    }

    public int getCantidad() {
        return cantidad;
    }

    public List<DetalleMunicion> getDetalle() {
        return detalle;
    }

    public double getStock() {
        return stock;
    }

    public String getSubtipoMunicion() {
        return subtipoMunicion;
    }

    public long getSubtipoMunicionId() {
        return subtipoMunicionId;
    }

    public String getTipoMunicion() {
        return tipoMunicion;
    }

    public long getTipoMunicionId() {
        return tipoMunicionId;
    }

    public void setCalibre(String calibre) {
        this.calibre = calibre;
    }

    public void setCalibreId(long calibreId) {
        this.calibreId = calibreId;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setDetalle(List<DetalleMunicion> detalle) {
        this.detalle = detalle;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public void setSubtipoMunicion(String subtipoMunicion) {
        this.subtipoMunicion = subtipoMunicion;
    }

    public void setSubtipoMunicionId(long subtipoMunicionId) {
        this.subtipoMunicionId = subtipoMunicionId;
    }

    public void setTipoMunicion(String tipoMunicion) {
        this.tipoMunicion = tipoMunicion;
    }

    public void setTipoMunicionId(long tipoMunicionId) {
        this.tipoMunicionId = tipoMunicionId;
    }

    /**
     * detalle prints through List.toString, which calls toString on each DetalleMunicion, or as
     * null when it is absent.
     */
    @Override
    public String toString() {
        return "Municion{" +
                "tipoMunicionId=" + tipoMunicionId +
                ", tipoMunicion='" + tipoMunicion + '\'' +
                ", calibreId=" + calibreId +
                ", calibre='" + calibre + '\'' +
                ", subtipoMunicionId=" + subtipoMunicionId +
                ", subtipoMunicion='" + subtipoMunicion + '\'' +
                ", cantidad=" + cantidad +
                ", stock=" + stock +
                ", detalle=" + detalle +
                '}';
    }
}
