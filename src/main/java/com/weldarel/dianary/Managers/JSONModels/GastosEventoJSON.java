/*
 * Carries the cost figures for one event as a Gson-mapped JSON object. It holds an int
 * formaAdquisicionId, seven double cost fields each bound to the key of the same name, and a list
 * of ids under derechosIds. The class only stores and prints these values and computes no total
 * from them.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GastosEventoJSON implements Serializable
{
    /**
     * formaAdquisicionId is an int, while the other records in this package use long ids. A JSON
     * number outside int range fails to parse into it.
     */
    @SerializedName("formaAdquisicionId")
    private int formaAdquisicionId;

    /**
     * The costs are doubles, unlike the float amounts in GastoJSON, and they stay 0.0 when their
     * key is absent.
     */
    @SerializedName("costeEvento")
    private double costeEvento;

    @SerializedName("costeTransporte")
    private double costeTransporte;

    @SerializedName("costeAlojamiento")
    private double costeAlojamiento;

    @SerializedName("costeComidas")
    private double costeComidas;

    @SerializedName("costePersonas")
    private double costePersonas;

    @SerializedName("costePropinas")
    private double costePropinas;

    @SerializedName("costeOtros")
    private double costeOtros;

    /**
     * Stays null, not empty, when the key is missing or null in the JSON. A caller has to check
     * for null before iterating it.
     */
    @SerializedName("derechosIds")
    private List<Long> derechosIds;

    public double getCosteAlojamiento()
    {
        return costeAlojamiento;
    }

    public double getCosteComidas()
    {
        return costeComidas;
    }

    public double getCosteEvento()
    {
        return costeEvento;
    }

    public double getCosteOtros()
    {
        return costeOtros;
    }

    public double getCostePersonas()
    {
        return costePersonas;
    }

    public double getCostePropinas()
    {
        return costePropinas;
    }

    public double getCosteTransporte()
    {
        return costeTransporte;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Long> getDerechosIds()
    {
        return derechosIds;
    }

    public int getFormaAdquisicionId()
    {
        return formaAdquisicionId;
    }

    public void setCosteAlojamiento(double costeAlojamiento)
    {
        this.costeAlojamiento = costeAlojamiento;
    }

    public void setCosteComidas(double costeComidas)
    {
        this.costeComidas = costeComidas;
    }

    public void setCosteEvento(double costeEvento)
    {
        this.costeEvento = costeEvento;
    }

    public void setCosteOtros(double costeOtros)
    {
        this.costeOtros = costeOtros;
    }

    public void setCostePersonas(double costePersonas)
    {
        this.costePersonas = costePersonas;
    }

    public void setCostePropinas(double costePropinas)
    {
        this.costePropinas = costePropinas;
    }

    public void setCosteTransporte(double costeTransporte)
    {
        this.costeTransporte = costeTransporte;
    }

    public void setDerechosIds(List<Long> derechosIds)
    {
        // Keeps the caller's list reference, so later edits to that list show up here and in any
        // JSON written from this object.
        this.derechosIds = derechosIds;
    }

    public void setFormaAdquisicionId(int formaAdquisicionId)
    {
        this.formaAdquisicionId = formaAdquisicionId;
    }

    @Override
    public String toString()
    {
        // The list prints through its own toString, for example [3, 8].
        return "GastosEventoJSON{" +
                "formaAdquisicionId=" + formaAdquisicionId +
                ", costeEvento=" + costeEvento +
                ", costeTransporte=" + costeTransporte +
                ", costeAlojamiento=" + costeAlojamiento +
                ", costeComidas=" + costeComidas +
                ", costePersonas=" + costePersonas +
                ", costePropinas=" + costePropinas +
                ", costeOtros=" + costeOtros +
                ", derechosIds=" + derechosIds +
                '}';
    }
}
