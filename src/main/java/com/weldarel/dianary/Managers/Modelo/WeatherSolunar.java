/*
 * Top-level forecast model. It holds a location (latitud, longitud, lugar), time settings
 * (timezone, offset, time), unit strings, and the current, daily and hourly weather built from
 * WeatherCurrently and WeatherDaily. An instance can come from Gson or from the constructor, which
 * sets every field except visible. daily and hourly are handed out as the stored lists, so a
 * caller can add entries through getDaily() and getHourly() or swap the whole list with the
 * setters.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherSolunar implements Serializable {

    /**
     * The constructor never sets visible, so it starts false until setVisible or the JSON sets it.
     */
    @SerializedName("visible") private boolean visible;
    @SerializedName("timezone") private String timezone;
    /**
     * offset and time are stored as given, and nothing here combines them with timezone.
     */
    @SerializedName("offset") private int offset;
    @SerializedName("time") private long time;
    @SerializedName("latitud") private double latitud;
    @SerializedName("longitud") private double longitud;
    @SerializedName("lugar") private String lugar;
    /**
     * The unidad fields are plain Strings, and no value in this class is converted using them.
     */
    @SerializedName("unidadTemperatura") private String unidadTemperatura;
    @SerializedName("unidadPrecipitacion") private String unidadPrecipitacion;
    @SerializedName("unidadViento") private String unidadViento;
    @SerializedName("unidadPresion") private String unidadPresion;
    @SerializedName("unidadVisibilidad") private String unidadVisibilidad;
    @SerializedName("currently") private WeatherCurrently currently;
    @SerializedName("daily") private List<WeatherDaily> daily;
    @SerializedName("hourly") private List<WeatherCurrently> hourly;

    /**
     * Takes twelve arguments in a fixed order. Swapping two String arguments, such as unidadViento
     * and unidadPresion, still compiles and silently mislabels the units.
     */
    public WeatherSolunar(String timezone, int offset, long time, double latitud, double longitud, String lugar, String unidadTemperatura, String unidadPrecipitacion, String unidadViento, String unidadPresion, String unidadVisibilidad, WeatherCurrently currently) {
        this.timezone = timezone;
        this.offset = offset;
        this.time = time;
        this.latitud = latitud;
        this.longitud = longitud;
        this.lugar = lugar;
        this.unidadTemperatura = unidadTemperatura;
        this.unidadPrecipitacion = unidadPrecipitacion;
        this.unidadViento = unidadViento;
        this.unidadPresion = unidadPresion;
        this.unidadVisibilidad = unidadVisibilidad;
        this.currently = currently;
        // Starting both lists empty lets code that uses this constructor call getDaily().add(...)
        // without a null check. When a class has no no-argument constructor, Gson creates the
        // instance without running any constructor, so a parsed object missing "daily" or "hourly"
        // has null lists instead.
        this.daily = new ArrayList<>();
        this.hourly = new ArrayList<>();
    }

    public WeatherCurrently getCurrently() {
        return currently;
    }

    /**
     * Returns the stored list rather than a copy, so changes to it show up in this object.
     */
    public List<WeatherDaily> getDaily() {
        return daily;
    }

    public List<WeatherCurrently> getHourly() {
        return hourly;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getLugar() {
        return lugar;
    }

    public int getOffset() {
        return offset;
    }

    public long getTime() {
        return time;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUnidadPrecipitacion() {
        return unidadPrecipitacion;
    }

    public String getUnidadPresion() {
        return unidadPresion;
    }

    public String getUnidadTemperatura() {
        return unidadTemperatura;
    }

    public String getUnidadViento() {
        return unidadViento;
    }

    public String getUnidadVisibilidad() {
        return unidadVisibilidad;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setCurrently(WeatherCurrently currently) {
        this.currently = currently;
    }

    /**
     * Replaces the list reference. Passing null makes later getDaily() calls return null.
     */
    public void setDaily(List<WeatherDaily> daily) {
        this.daily = daily;
    }

    public void setHourly(List<WeatherCurrently> hourly) {
        this.hourly = hourly;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUnidadPrecipitacion(String unidadPrecipitacion) {
        this.unidadPrecipitacion = unidadPrecipitacion;
    }

    public void setUnidadPresion(String unidadPresion) {
        this.unidadPresion = unidadPresion;
    }

    public void setUnidadTemperatura(String unidadTemperatura) {
        this.unidadTemperatura = unidadTemperatura;
    }

    public void setUnidadViento(String unidadViento) {
        this.unidadViento = unidadViento;
    }

    public void setUnidadVisibilidad(String unidadVisibilidad) {
        this.unidadVisibilidad = unidadVisibilidad;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Covers the scalar fields and currently, but leaves out visible, daily and hourly.
     */
    @Override
    public String toString() {
        return "WeatherSolunar{" + "timezone='" + timezone + '\'' +
                ", offset=" + offset +
                ", time=" + time +
                ", latitud=" + latitud +
                ", longitud=" + longitud +
                ", lugar='" + lugar + '\'' +
                ", unidadTemperatura='" + unidadTemperatura + '\'' +
                ", unidadPrecipitacion='" + unidadPrecipitacion + '\'' +
                ", unidadViento='" + unidadViento + '\'' +
                ", unidadPresion='" + unidadPresion + '\'' +
                ", unidadVisibilidad='" + unidadVisibilidad + '\'' +
                ", currently=" + currently +
                '}';
    }
}
