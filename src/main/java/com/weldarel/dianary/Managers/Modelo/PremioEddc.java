/*
 * Pairs a prize name with an int count, both read by Gson from the keys nombrePremio and cantidad.
 * There is no toString override, so logging shows only the class name and hash code.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PremioEddc implements Serializable
{


    @SerializedName("nombrePremio")
    private String nombrePremio;

    @SerializedName("cantidad")
    private int cantidad;

    public int getCantidad()
    {

        return cantidad;
    }

    public String getNombrePremio()
    {

        return nombrePremio;
    }

    public void setCantidad(int cantidad)
    {

        this.cantidad = cantidad;
    }

    public void setNombrePremio(String nombrePremio)
    {

        this.nombrePremio = nombrePremio;
    }
}
