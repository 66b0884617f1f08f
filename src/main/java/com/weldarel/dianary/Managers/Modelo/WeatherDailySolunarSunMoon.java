/*
 * Bundles one day's sun, moon and solunar blocks with that day's climatologia and day fields, and
 * WeatherDaily reaches it through its solunarSunMoon field. Each nested object is null when its
 * key is missing, so a caller must check it before dereferencing. For example, getSun().getRise()
 * throws NullPointerException if "sun" was absent.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDailySolunarSunMoon implements Serializable {

    @SerializedName("sun") private WeatherDailySun sun;
    @SerializedName("moon") private WeatherDailyMoon moon;
    @SerializedName("solunar") private WeatherDailySolunar solunar;
    @SerializedName("climatologia") private WeatherCurrently climatologia;
    /**
     * day, dayTime and dayString repeat the fields of the enclosing WeatherDaily but are parsed
     * and set independently.
     */
    @SerializedName("day") private int day;
    @SerializedName("dayTime") private long dayTime;
    @SerializedName("dayString") private String dayString;

    public WeatherCurrently getClimatologia() { return climatologia; }

    public int getDay() { return day; }

    public String getDayString() { return dayString; }

    public long getDayTime() { return dayTime; }

    public WeatherDailyMoon getMoon() { return moon; }

    public WeatherDailySolunar getSolunar() { return solunar; }

    public WeatherDailySun getSun() { return sun; }

    public void setClimatologia(WeatherCurrently climatologia) { this.climatologia = climatologia; }

    public void setDay(int day) { this.day = day; }

    public void setDayString(String dayString) { this.dayString = dayString; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void setMoon(WeatherDailyMoon moon) { this.moon = moon; }

    public void setSolunar(WeatherDailySolunar solunar) { this.solunar = solunar; }

    public void setSun(WeatherDailySun sun) { this.sun = sun; }

}
