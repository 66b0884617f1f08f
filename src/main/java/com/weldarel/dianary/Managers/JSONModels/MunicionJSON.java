/*
 * Holds one ammunition record as Gson maps it to and from JSON, with each field bound by
 * @SerializedName to a key spelled the same as the field. The data falls into four groups: numeric
 * ids, display strings, stock counts and dates, and ballistic figures with further id fields named
 * after units. Every value goes in and out through plain accessors that check nothing, so any rule
 * on ranges, or on which fields must agree, is left to the callers. toString lists every field in
 * declaration order and hands the last id and the closing brace to
 * GeneralHelper.appendLongAndChar.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.GeneralHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Has only the implicit no-argument constructor, so Gson or a caller creates it empty and then
 * fills it field by field. Implementing Serializable lets an instance be written with Java object
 * serialization, which works because every field type here (primitives, String, Date) is itself
 * serializable.
 */
public class MunicionJSON implements Serializable {
    /**
     * Keys are declared explicitly, so renaming a Java field keeps the JSON key unless the
     * annotation string is changed too. A key missing from the incoming JSON leaves the field at
     * its Java default, which is 0 for these long ids.
     */
    @SerializedName("municionId")
    private long municionId;

    @SerializedName("movimientosMunicionId")
    private long movimientosMunicionId;

    @SerializedName("tipoMunicionId")
    private long tipoMunicionId;

    @SerializedName("subtipoMunicionId")
    private long subtipoMunicionId;

    @SerializedName("calibreId")
    private long calibreId;

    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("fabricanteMunicionId")
    private long fabricanteMunicionId;

    @SerializedName("numeroCartuchoId")
    private long numeroCartuchoId;

    @SerializedName("gramosCartuchoId")
    private long gramosCartuchoId;

    /**
     * These free-text strings are null until set or read from JSON, and toString then prints a
     * null one as 'null' inside the quotes.
     */
    @SerializedName("marca")
    private String marca;

    @SerializedName("modelo")
    private String modelo;

    @SerializedName("alias")
    private String alias;

    /**
     * Kept as an int with no lower bound, so a negative value can be stored. It is separate from
     * cantidad and cantidadUltimaAdquisicion, and nothing here derives one count from another or
     * keeps them in step.
     */
    @SerializedName("cantidadDisponible")
    private int cantidadDisponible;

    /**
     * The three Date fields go through the date handling of whichever Gson instance parses this
     * class, and they stay null when the key is absent.
     */
    @SerializedName("fechaUltimaAdquisicion")
    private Date fechaUltimaAdquisicion;

    @SerializedName("lastManualUpdate")
    private Date lastManualUpdate;

    @SerializedName("cantidadUltimaAdquisicion")
    private int cantidadUltimaAdquisicion;

    /**
     * A JSON value with a fractional part fails to parse into this int field; Gson raises an error
     * instead of rounding it.
     */
    @SerializedName("grainsBala")
    private int grainsBala;

    /**
     * velocidad, energia and alcance are bare floats, each paired by name with an
     * unidadesMedida...Id field below. The class never reads a value together with its id, so any
     * conversion or scaling between them is up to callers.
     */
    @SerializedName("velocidad")
    private float velocidad;

    @SerializedName("energia")
    private float energia;

    /**
     * Unlike the neighbouring figures this one is a String, so toString prints it quoted and any
     * numeric use needs parsing by the caller.
     */
    @SerializedName("retroceso")
    private String retroceso;

    @SerializedName("alcance")
    private float alcance;

    /**
     * Two independent flags: nothing stops both being true at once, and setting one never changes
     * the other.
     */
    @SerializedName("magnum")
    private boolean magnum;

    @SerializedName("superMagnum")
    private boolean superMagnum;

    /**
     * Plain longs with no link to the float they sit beside; an absent key reads as 0.
     */
    @SerializedName("unidadesMedidaVelocidadId")
    private long unidadesMedidaVelocidadId;

    @SerializedName("unidadesMedidaEnergiaId")
    private long unidadesMedidaEnergiaId;

    @SerializedName("unidadesMedidaAlcanceId")
    private long unidadesMedidaAlcanceId;

    @SerializedName("lote")
    private String lote;

    @SerializedName("fechaFabricacion")
    private Date fechaFabricacion;

    /**
     * These strings share stems with the numeric ids declared above, but each is set on its own.
     * Changing an id through its setter leaves the matching text as it was, and the reverse is
     * also true.
     */
    @SerializedName("tipoMunicion")
    private String tipoMunicion;

    @SerializedName("subtipoMunicionAbreviatura")
    private String subtipoMunicionAbreviatura;

    @SerializedName("subtipoMunicion")
    private String subtipoMunicion;

    @SerializedName("perdigon")
    private boolean perdigon;

    @SerializedName("numeroCartucho")
    private String numeroCartucho;

    @SerializedName("fabricanteMunicion")
    private String fabricanteMunicion;

    @SerializedName("calibre")
    private String calibre;

    /**
     * peso is held as text, unlike the numeric gramosCartuchoId.
     */
    @SerializedName("peso")
    private String peso;

    /**
     * Held as a float, so an amount such as 0.1 is stored as the nearest binary value, and a sum
     * of many costs can drift by small fractions.
     */
    @SerializedName("coste")
    private float coste;

    @SerializedName("cantidad")
    private int cantidad;

    /**
     * Free text; nothing here restricts it to a fixed set of values.
     */
    @SerializedName("tipoEditStock")
    private String tipoEditStock;

    /**
     * Both movement fields are raw longs rather than enums, so any number is accepted, and an
     * absent key reads as 0.
     */
    @SerializedName("tipoMovimientoMunicion")
    private long tipoMovimientoMunicion;

    @SerializedName("opcionMovimientoMunicion")
    private long opcionMovimientoMunicion;


    /**
     * Getters return the stored field directly; primitive ones read 0 or false if they were never
     * set.
     */
    public float getAlcance() {
        return alcance;
    }

    public String getAlias() {
        return alias;
    }

    public String getCalibre() {
        return calibre;
    }

    public long getCalibreId() {
        return calibreId;
    }

    public int getCantidad() {
        return cantidad;
    }

    public int getCantidadDisponible() {
        return cantidadDisponible;
    }

    public int getCantidadUltimaAdquisicion() {
        return cantidadUltimaAdquisicion;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public float getCoste() {
        return coste;
    }

    public float getEnergia() {
        return energia;
    }

    public String getFabricanteMunicion() {
        return fabricanteMunicion;
    }

    public long getFabricanteMunicionId() {
        return fabricanteMunicionId;
    }

    /**
     * The Date getters and setters hand over the same Date object the caller holds. Mutating a
     * returned or passed-in Date, for example with setTime, therefore changes this record too.
     */
    public Date getFechaFabricacion() {
        return fechaFabricacion;
    }

    public Date getFechaUltimaAdquisicion() {
        return fechaUltimaAdquisicion;
    }

    public int getGrainsBala() {
        return grainsBala;
    }

    public long getGramosCartuchoId() {
        return gramosCartuchoId;
    }

    public Date getLastManualUpdate() {
        return lastManualUpdate;
    }

    public String getLote() {
        return lote;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public long getMovimientosMunicionId() {
        return movimientosMunicionId;
    }

    public long getMunicionId() {
        return municionId;
    }

    public String getNumeroCartucho() {
        return numeroCartucho;
    }

    public long getNumeroCartuchoId() {
        return numeroCartuchoId;
    }

    public long getOpcionMovimientoMunicion() {
        return opcionMovimientoMunicion;
    }

    public String getPeso() {
        return peso;
    }

    public String getRetroceso() {
        return retroceso;
    }

    public String getSubtipoMunicion() {
        return subtipoMunicion;
    }

    public String getSubtipoMunicionAbreviatura() {
        return subtipoMunicionAbreviatura;
    }

    public long getSubtipoMunicionId() {
        return subtipoMunicionId;
    }

    public String getTipoEditStock() {
        return tipoEditStock;
    }

    public long getTipoMovimientoMunicion() {
        return tipoMovimientoMunicion;
    }

    public String getTipoMunicion() {
        return tipoMunicion;
    }

    public long getTipoMunicionId() {
        return tipoMunicionId;
    }

    public long getUnidadesMedidaAlcanceId() {
        return unidadesMedidaAlcanceId;
    }

    public long getUnidadesMedidaEnergiaId() {
        return unidadesMedidaEnergiaId;
    }

    public long getUnidadesMedidaVelocidadId() {
        return unidadesMedidaVelocidadId;
    }

    public float getVelocidad() {
        return velocidad;
    }

    public boolean isMagnum() {
        return magnum;
    }

    public boolean isPerdigon() {
        return perdigon;
    }

    public boolean isSuperMagnum() {
        return superMagnum;
    }

    /**
     * Setters assign the value as given. They do no null or range check and do not update any
     * related id or name field.
     */
    public void setAlcance(float alcance) {
        this.alcance = alcance;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public void setCantidadDisponible(int cantidadDisponible) {
        this.cantidadDisponible = cantidadDisponible;
    }

    public void setCantidadUltimaAdquisicion(int cantidadUltimaAdquisicion) {
        this.cantidadUltimaAdquisicion = cantidadUltimaAdquisicion;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setEnergia(float energia) {
        this.energia = energia;
    }

    public void setFabricanteMunicion(String fabricanteMunicion) {
        this.fabricanteMunicion = fabricanteMunicion;
    }

    public void setFabricanteMunicionId(long fabricanteMunicionId) {
        this.fabricanteMunicionId = fabricanteMunicionId;
    }

    public void setFechaFabricacion(Date fechaFabricacion) {
        this.fechaFabricacion = fechaFabricacion;
    }

    public void setFechaUltimaAdquisicion(Date fechaUltimaAdquisicion) {
        this.fechaUltimaAdquisicion = fechaUltimaAdquisicion;
    }

    public void setGrainsBala(int grainsBala) {
        this.grainsBala = grainsBala;
    }

    public void setGramosCartuchoId(long gramosCartuchoId) {
        this.gramosCartuchoId = gramosCartuchoId;
    }

    public void setLastManualUpdate(Date lastManualUpdate) {
        this.lastManualUpdate = lastManualUpdate;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public void setMagnum(boolean magnum) {
        this.magnum = magnum;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setMovimientosMunicionId(long movimientosMunicionId) {
        this.movimientosMunicionId = movimientosMunicionId;
    }

    public void setMunicionId(long municionId) {
        this.municionId = municionId;
    }

    public void setNumeroCartucho(String numeroCartucho) {
        this.numeroCartucho = numeroCartucho;
    }

    public void setNumeroCartuchoId(long numeroCartuchoId) {
        this.numeroCartuchoId = numeroCartuchoId;
    }

    public void setOpcionMovimientoMunicion(long opcionMovimientoMunicion) {
        this.opcionMovimientoMunicion = opcionMovimientoMunicion;
    }

    public void setPerdigon(boolean perdigon) {
        this.perdigon = perdigon;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public void setRetroceso(String retroceso) {
        this.retroceso = retroceso;
    }

    public void setSubtipoMunicion(String subtipoMunicion) {
        this.subtipoMunicion = subtipoMunicion;
    }

    public void setSubtipoMunicionAbreviatura(String subtipoMunicionAbreviatura) {
        this.subtipoMunicionAbreviatura = subtipoMunicionAbreviatura;
    }

    public void setSubtipoMunicionId(long subtipoMunicionId) {
        this.subtipoMunicionId = subtipoMunicionId;
    }

    public void setSuperMagnum(boolean superMagnum) {
        this.superMagnum = superMagnum;
    }

    public void setTipoEditStock(String tipoEditStock) {
        this.tipoEditStock = tipoEditStock;
    }

    public void setTipoMovimientoMunicion(long tipoMovimientoMunicion) {
        this.tipoMovimientoMunicion = tipoMovimientoMunicion;
    }

    public void setTipoMunicion(String tipoMunicion) {
        this.tipoMunicion = tipoMunicion;
    }

    public void setTipoMunicionId(long tipoMunicionId) {
        this.tipoMunicionId = tipoMunicionId;
    }

    public void setUnidadesMedidaAlcanceId(long unidadesMedidaAlcanceId) {
        this.unidadesMedidaAlcanceId = unidadesMedidaAlcanceId;
    }

    public void setUnidadesMedidaEnergiaId(long unidadesMedidaEnergiaId) {
        this.unidadesMedidaEnergiaId = unidadesMedidaEnergiaId;
    }

    public void setUnidadesMedidaVelocidadId(long unidadesMedidaVelocidadId) {
        this.unidadesMedidaVelocidadId = unidadesMedidaVelocidadId;
    }

    public void setVelocidad(float velocidad) {
        this.velocidad = velocidad;
    }

    /**
     * Builds a single-line dump of all fields in declaration order. String fields are wrapped in
     * single quotes, and numbers, flags and dates use their default text form. For example, marca
     * "X", alcance 100 and magnum false appear as ", marca='X'", ", alcance=100.0" and ",
     * magnum=false", and a null Date prints as null.
     */
    @Override
    public String toString() {
        // The append chain stops after the ", opcionMovimientoMunicion=" label. The builder, that
        // field's value and the closing brace are passed to GeneralHelper.appendLongAndChar, and
        // its return value is the result, so the tail of the text depends on that helper.
        return GeneralHelper.appendLongAndChar( new StringBuilder ( ).append ( "MunicionJSON{" ).append ( "municionId=" )
                .append ( municionId )
                .append ( ", movimientosMunicionId=" )
                .append ( movimientosMunicionId )
                .append ( ", tipoMunicionId=" )
                .append ( tipoMunicionId )
                .append ( ", subtipoMunicionId=" )
                .append ( subtipoMunicionId )
                .append ( ", calibreId=" )
                .append ( calibreId )
                .append ( ", cazadorId=" )
                .append ( cazadorId )
                .append ( ", fabricanteMunicionId=" )
                .append ( fabricanteMunicionId )
                .append ( ", numeroCartuchoId=" )
                .append ( numeroCartuchoId )
                .append ( ", gramosCartuchoId=" )
                .append ( gramosCartuchoId )
                .append ( ", marca='" )
                .append ( marca )
                .append ( '\'' )
                .append ( ", modelo='" )
                .append ( modelo )
                .append ( '\'' )
                .append ( ", alias='" )
                .append ( alias )
                .append ( '\'' )
                .append ( ", cantidadDisponible=" )
                .append ( cantidadDisponible )
                .append ( ", fechaUltimaAdquisicion=" )
                .append ( fechaUltimaAdquisicion )
                .append ( ", lastManualUpdate=" )
                .append ( lastManualUpdate )
                .append ( ", cantidadUltimaAdquisicion=" )
                .append ( cantidadUltimaAdquisicion )
                .append ( ", grainsBala=" )
                .append ( grainsBala )
                .append ( ", velocidad=" )
                .append ( velocidad )
                .append ( ", energia=" )
                .append ( energia )
                .append ( ", retroceso='" )
                .append ( retroceso )
                .append ( '\'' )
                .append ( ", alcance=" )
                .append ( alcance )
                .append ( ", magnum=" )
                .append ( magnum )
                .append ( ", superMagnum=" )
                .append ( superMagnum )
                .append ( ", unidadesMedidaVelocidadId=" )
                .append ( unidadesMedidaVelocidadId )
                .append ( ", unidadesMedidaEnergiaId=" )
                .append ( unidadesMedidaEnergiaId )
                .append ( ", unidadesMedidaAlcanceId=" )
                .append ( unidadesMedidaAlcanceId )
                .append ( ", lote='" )
                .append ( lote )
                .append ( '\'' )
                .append ( ", fechaFabricacion=" )
                .append ( fechaFabricacion )
                .append ( ", tipoMunicion='" )
                .append ( tipoMunicion )
                .append ( '\'' )
                .append ( ", subtipoMunicionAbreviatura='" )
                .append ( subtipoMunicionAbreviatura )
                .append ( '\'' )
                .append ( ", subtipoMunicion='" )
                .append ( subtipoMunicion )
                .append ( '\'' )
                .append ( ", perdigon=" )
                .append ( perdigon )
                .append ( ", numeroCartucho='" )
                .append ( numeroCartucho )
                .append ( '\'' )
                .append ( ", fabricanteMunicion='" )
                .append ( fabricanteMunicion )
                .append ( '\'' )
                .append ( ", calibre='" )
                .append ( calibre )
                .append ( '\'' )
                .append ( ", peso='" )
                .append ( peso )
                .append ( '\'' )
                .append ( ", coste=" )
                .append ( coste )
                .append ( ", cantidad=" )
                .append ( cantidad )
                .append ( ", tipoEditStock='" )
                .append ( tipoEditStock )
                .append ( '\'' )
                .append ( ", tipoMovimientoMunicion=" )
                .append ( tipoMovimientoMunicion )
                .append ( ", opcionMovimientoMunicion=" ), opcionMovimientoMunicion, '}');
    }
}
