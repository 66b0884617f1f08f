/*
 * Holds six long values under the keys estadoCielo, temperatura, precipitaciones, viento,
 * faseLunar and visibilidad, read and written by Gson and by plain accessors. In
 * MeteorologiaEvento the same keys carry strings and the numbers sit under separate Id keys, so
 * the class chosen to parse a payload decides which value type each key must hold.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class performs the functions of a model
 */

public class MeteorologiaJSON implements Serializable {

    /**
     * Gson needs a number here: a non-numeric string under this key makes deserialization fail,
     * and an absent key leaves 0.
     */
    @SerializedName("estadoCielo")
    private long estadoCielo;

    @SerializedName("temperatura")
    private long temperatura;

    @SerializedName("precipitaciones")
    private long precipitaciones;

    @SerializedName("viento")
    private long viento;

    @SerializedName("faseLunar")
    private long faseLunar;

    @SerializedName("visibilidad")
    private long visibilidad;

    public long getEstadoCielo() {
        return estadoCielo;
    }

    public long getFaseLunar() {
        return faseLunar;
    }

    public long getPrecipitaciones() {
        return precipitaciones;
    }

    public long getTemperatura() {
        return temperatura;
    }

    public long getViento() {
        return viento;
    }

    public long getVisibilidad() {
        return visibilidad;
    }

    /**
     * The setters store any long unchanged; there is no range or lookup check.
     */
    public void setEstadoCielo(long estadoCielo) {
        this.estadoCielo = estadoCielo;
    }

    public void setFaseLunar(long faseLunar) {
        this.faseLunar = faseLunar;
    }

    public void setPrecipitaciones(long precipitaciones) {
        this.precipitaciones = precipitaciones;
    }

    public void setTemperatura(long temperatura) {
        this.temperatura = temperatura;
    }

    public void setViento(long viento) {
        this.viento = viento;
    }

    public void setVisibilidad(long visibilidad) {
        this.visibilidad = visibilidad;
    }

    @Override
    public String toString() {
        // Prints unquoted numbers in declaration order; an absent value prints as 0.
        return "MeteorologiaJSON{" +
                "estadoCielo=" + estadoCielo +
                ", temperatura=" + temperatura +
                ", precipitaciones=" + precipitaciones +
                ", viento=" + viento +
                ", faseLunar=" + faseLunar +
                ", visibilidad=" + visibilidad +
                '}';
    }
}
