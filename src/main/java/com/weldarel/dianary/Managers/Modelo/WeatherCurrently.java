/*
 * Carries one set of weather readings parsed by Gson. The same class is used for WeatherSolunar's
 * current conditions, for each entry of its hourly list, and for the climatologia of a
 * WeatherDaily or a WeatherDailySolunarSunMoon. Every field has a plain getter and setter with no
 * checks or derived values, so whatever the JSON or a caller stores is returned exactly as stored.
 * WeatherSolunar keeps separate unit strings, and nothing in this class records a unit.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherCurrently implements Serializable {

    /**
     * Text fields are null when their key is missing from the JSON.
     */
    @SerializedName("descripcion") private String descripcion;
    @SerializedName("icon") private String icon;
    /**
     * Numeric fields are primitives, so a missing key leaves 0.0, and a real reading of 0 cannot
     * be told apart from an absent one.
     */
    @SerializedName("temperatura") private double temperatura;
    @SerializedName("sensacionTermica") private double sensacionTermica;
    @SerializedName("probabilidadPrecipitacion") private double probabilidadPrecipitacion;
    @SerializedName("intensidadPrecipitacion") private double intensidadPrecipitacion;
    @SerializedName("tipoPrecipitacion") private String tipoPrecipitacion;
    @SerializedName("velocidadViento") private double velocidadViento;
    @SerializedName("direccionViento") private double direccionViento;
    @SerializedName("humedad") private double humedad;
    @SerializedName("cloudCover") private double cloudCover;
    @SerializedName("visibilidad") private double visibilidad;
    @SerializedName("presion") private double presion;
    /**
     * dayTime and hourTime are longs and hour is an int. Nothing here converts between them, so
     * setting hourTime does not update hour, and the reverse is also true.
     */
    @SerializedName("dayTime") private long dayTime;
    /**
     * The max and min fields have no ordering check, so temperaturaMin can exceed temperaturaMax
     * if the source sends them that way.
     */
    @SerializedName("temperaturaMax") private double temperaturaMax;
    @SerializedName("sensacionTermicaMin") private double sensacionTermicaMin;
    @SerializedName("temperaturaMin") private double temperaturaMin;
    @SerializedName("sensacionTermicaMax") private double sensacionTermicaMax;
    @SerializedName("hourTime") private long hourTime;
    @SerializedName("hour") private int hour;

    /**
     * Getters return the stored values directly. The only object fields are immutable Strings, so
     * callers cannot change this state through a getter.
     */
    public double getCloudCover() { return cloudCover; }

    public long getDayTime() { return dayTime; }

    public String getDescripcion() { return descripcion; }

    public double getDireccionViento() { return direccionViento; }

    public int getHour() { return hour; }

    public long getHourTime() { return hourTime; }

    public double getHumedad() { return humedad; }

    public String getIcon() { return icon; }

    public double getIntensidadPrecipitacion() { return intensidadPrecipitacion; }

    public double getPresion() { return presion; }

    public double getProbabilidadPrecipitacion() { return probabilidadPrecipitacion; }

    public double getSensacionTermica() { return sensacionTermica; }

    public double getSensacionTermicaMax() { return sensacionTermicaMax; }

    public double getSensacionTermicaMin() { return sensacionTermicaMin; }

    public double getTemperatura() { return temperatura; }

    public double getTemperaturaMax() { return temperaturaMax; }

    public double getTemperaturaMin() { return temperaturaMin; }

    public String getTipoPrecipitacion() { return tipoPrecipitacion; }

    public double getVelocidadViento() { return velocidadViento; }

    public double getVisibilidad() { return visibilidad; }

    /**
     * Setters overwrite without validation, e.g. setHumedad(150) stores 150 and
     * setDireccionViento(-10) stores -10.
     */
    public void setCloudCover(double cloudCover) { this.cloudCover = cloudCover; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

    public void setDireccionViento(double direccionViento) { this.direccionViento = direccionViento; }

    public void setHour(int hour) { this.hour = hour; }

    public void setHourTime(long hourTime) { this.hourTime = hourTime; }

    public void setHumedad(double humedad) { this.humedad = humedad; }

    public void setIcon(String icon) { this.icon = icon; }

    public void setIntensidadPrecipitacion(double intensidadPrecipitacion) { this.intensidadPrecipitacion = intensidadPrecipitacion; }

    public void setPresion(double presion) { this.presion = presion; }

    public void setProbabilidadPrecipitacion(double probabilidadPrecipitacion) { this.probabilidadPrecipitacion = probabilidadPrecipitacion; }

    public void setSensacionTermica(double sensacionTermica) { this.sensacionTermica = sensacionTermica; }

    public void setSensacionTermicaMax(double sensacionTermicaMax) { this.sensacionTermicaMax = sensacionTermicaMax; }

    public void setSensacionTermicaMin(double sensacionTermicaMin) { this.sensacionTermicaMin = sensacionTermicaMin; }

    public void setTemperatura(double temperatura) { this.temperatura = temperatura; }

    public void setTemperaturaMax(double temperaturaMax) { this.temperaturaMax = temperaturaMax; }

    public void setTemperaturaMin(double temperaturaMin) { this.temperaturaMin = temperaturaMin; }

    public void setTipoPrecipitacion(String tipoPrecipitacion) { this.tipoPrecipitacion = tipoPrecipitacion; }

    public void setVelocidadViento(double velocidadViento) { this.velocidadViento = velocidadViento; }

    public void setVisibilidad(double visibilidad) { this.visibilidad = visibilidad; }

    /**
     * Lists every field in declaration order. Only descripcion, icon and tipoPrecipitacion are
     * quoted.
     */
    @Override
    public String toString() {
        return "WeatherCurrently{" + "descripcion='" + descripcion + '\'' +
                ", icon='" + icon + '\'' +
                ", temperatura=" + temperatura +
                ", sensacionTermica=" + sensacionTermica +
                ", probabilidadPrecipitacion=" + probabilidadPrecipitacion +
                ", intensidadPrecipitacion=" + intensidadPrecipitacion +
                ", tipoPrecipitacion='" + tipoPrecipitacion + '\'' +
                ", velocidadViento=" + velocidadViento +
                ", direccionViento=" + direccionViento +
                ", humedad=" + humedad +
                ", cloudCover=" + cloudCover +
                ", visibilidad=" + visibilidad +
                ", presion=" + presion +
                ", dayTime=" + dayTime +
                ", temperaturaMax=" + temperaturaMax +
                ", sensacionTermicaMin=" + sensacionTermicaMin +
                ", temperaturaMin=" + temperaturaMin +
                ", sensacionTermicaMax=" + sensacionTermicaMax +
                ", hourTime=" + hourTime +
                ", hour=" + hour +
                '}';
    }

}
