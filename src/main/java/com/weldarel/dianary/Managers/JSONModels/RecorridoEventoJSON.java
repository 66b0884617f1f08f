/*
 * Holds a route text, start and end times, a boolean flag and eight float measurements, all mapped
 * one to one onto JSON keys through Gson's @SerializedName. The class only stores values. No
 * measurement is computed from another, so a total and its parts agree only if whoever fills them
 * keeps them in step. Absent keys leave the floats at 0.0f and the flag false, while the String
 * and Dates stay null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RecorridoEventoJSON implements Serializable {
    /**
     * The route is kept as a plain String, so whatever encoding the JSON carries is stored
     * unparsed.
     */
    @SerializedName("recorrido")
    private String recorrido;
    @SerializedName("inicio")
    private Date inicio;
    @SerializedName("fin")
    private Date fin;
    @SerializedName("vehiculo")
    private boolean vehiculo;
    /**
     * Nothing here adds distanciaRecorridaPie and distanciaRecorridaVehiculo into this total. All
     * three are independent values set by the caller or by Gson.
     */
    @SerializedName("distanciaRecorridaTotal")
    private float distanciaRecorridaTotal;
    @SerializedName("distanciaRecorridaPie")
    private float distanciaRecorridaPie;
    @SerializedName("distanciaRecorridaVehiculo")
    private float distanciaRecorridaVehiculo;
    /**
     * Both durations are plain floats with no unit attached in this class, and no code ties them
     * to inicio and fin.
     */
    @SerializedName("duracionPie")
    private float duracionPie;
    @SerializedName("duracionVehiculo")
    private float duracionVehiculo;
    /**
     * Ascent and descent are separate non-derived fields, and nothing here enforces a sign or
     * range on either.
     */
    @SerializedName("distanciaAscensoPie")
    private float distanciaAscensoPie;
    @SerializedName("distanciaDescensoPie")
    private float distanciaDescensoPie;

    public String getRecorrido() {
        return recorrido;
    }

    public void setRecorrido(String recorrido) {
        this.recorrido = recorrido;
    }

    /**
     * Hands back the same Date instance that is stored, so mutating it alters this object.
     */
    public Date getInicio() {
        return inicio;
    }

    public void setInicio(Date inicio) {
        this.inicio = inicio;
    }

    public Date getFin() {
        return fin;
    }

    public void setFin(Date fin) {
        this.fin = fin;
    }

    public boolean isVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(boolean vehiculo) {
        this.vehiculo = vehiculo;
    }

    public float getDistanciaRecorridaTotal() {
        return distanciaRecorridaTotal;
    }

    public void setDistanciaRecorridaTotal(float distanciaRecorridaTotal) {
        this.distanciaRecorridaTotal = distanciaRecorridaTotal;
    }

    public float getDistanciaRecorridaPie() {
        return distanciaRecorridaPie;
    }

    public void setDistanciaRecorridaPie(float distanciaRecorridaPie) {
        this.distanciaRecorridaPie = distanciaRecorridaPie;
    }

    public float getDistanciaRecorridaVehiculo() {
        return distanciaRecorridaVehiculo;
    }

    public void setDistanciaRecorridaVehiculo(float distanciaRecorridaVehiculo) {
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
    }

    public float getDuracionPie() {
        return duracionPie;
    }

    public void setDuracionPie(float duracionPie) {
        this.duracionPie = duracionPie;
    }

    public float getDuracionVehiculo() {
        return duracionVehiculo;
    }

    public void setDuracionVehiculo(float duracionVehiculo) {
        this.duracionVehiculo = duracionVehiculo;
    }

    public float getDistanciaAscensoPie() {
        return distanciaAscensoPie;
    }

    public void setDistanciaAscensoPie(float distanciaAscensoPie) {
        this.distanciaAscensoPie = distanciaAscensoPie;
    }

    public float getDistanciaDescensoPie() {
        return distanciaDescensoPie;
    }

    public void setDistanciaDescensoPie(float distanciaDescensoPie) {
        this.distanciaDescensoPie = distanciaDescensoPie;
    }

    /**
     * Float fields print through Float.toString, so large values switch to scientific notation:
     * 12345678.0f appears as 1.2345678E7.
     */
    @Override
    public String toString() {
        return "RecorridoEventoJSON{" +
                "recorrido='" + recorrido + '\'' +
                ", inicio=" + inicio +
                ", fin=" + fin +
                ", vehiculo=" + vehiculo +
                ", distanciaRecorridaTotal=" + distanciaRecorridaTotal +
                ", distanciaRecorridaPie=" + distanciaRecorridaPie +
                ", distanciaRecorridaVehiculo=" + distanciaRecorridaVehiculo +
                ", duracionPie=" + duracionPie +
                ", duracionVehiculo=" + duracionVehiculo +
                ", distanciaAscensoPie=" + distanciaAscensoPie +
                ", distanciaDescensoPie=" + distanciaDescensoPie +
                '}';
    }
}
