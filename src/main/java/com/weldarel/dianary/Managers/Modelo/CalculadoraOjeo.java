/*
 * Holds six cost figures and type codes that Gson maps to and from JSON under keys equal to the
 * field names, and that Java serialization can write. Every accessor reads or writes one field
 * with no check and no calculation, so no figure here is derived from another.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalculadoraOjeo implements Serializable
{
    /**
     * The two tipo codes are plain ints stored as given; nothing in this class limits or
     * interprets their values.
     */
    @SerializedName("tipoGastoFijo") private int tipoGastoFijo;
    @SerializedName("tipoGastoVariable") private int tipoGastoVariable;
    /**
     * The costs are floats, which hold about seven significant digits: setting 16777217f stores
     * 16777216, so large or finely divided amounts can round.
     */
    @SerializedName("costeTotal") private float costeTotal;
    @SerializedName("costePorPuesto") private float costePorPuesto;
    @SerializedName("costePorPieza") private float costePorPieza;
    /**
     * Any int is accepted here, zero and negative values included.
     */
    @SerializedName("piezasIncluidasGastosFijos") private int piezasIncluidasGastosFijos;

    public float getCostePorPieza() {
        return costePorPieza;
    }

    public float getCostePorPuesto() {
        return costePorPuesto;
    }

    public float getCosteTotal() {
        return costeTotal;
    }

    public int getPiezasIncluidasGastosFijos() {
        return piezasIncluidasGastosFijos;
    }

    public int getTipoGastoFijo() {
        return tipoGastoFijo;
    }

    public int getTipoGastoVariable() {
        return tipoGastoVariable;
    }

    public void setCostePorPieza(float costePorPieza) {
        this.costePorPieza = costePorPieza;
    }

    public void setCostePorPuesto(float costePorPuesto) {
        this.costePorPuesto = costePorPuesto;
    }

    public void setCosteTotal(float costeTotal) {
        this.costeTotal = costeTotal;
    }

    public void setPiezasIncluidasGastosFijos(int piezasIncluidasGastosFijos) {
        this.piezasIncluidasGastosFijos = piezasIncluidasGastosFijos;
    }

    public void setTipoGastoFijo(int tipoGastoFijo) {
        this.tipoGastoFijo = tipoGastoFijo;
    }

    public void setTipoGastoVariable(int tipoGastoVariable) {
        this.tipoGastoVariable = tipoGastoVariable;
    }

    /**
     * Floats print through Float.toString, which switches to exponent form at ten million, so a
     * costeTotal of 10000000f shows as 1.0E7.
     */
    @Override
    public String toString() {
        return "CalculadoraOjeo{" +
                "tipoGastoFijo=" + tipoGastoFijo +
                ", tipoGastoVariable=" + tipoGastoVariable +
                ", costeTotal=" + costeTotal +
                ", costePorPuesto=" + costePorPuesto +
                ", costePorPieza=" + costePorPieza +
                ", piezasIncluidasGastosFijos=" + piezasIncluidasGastosFijos +
                '}';
    }
}
