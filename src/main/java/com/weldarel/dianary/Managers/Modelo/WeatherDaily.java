/*
 * Groups one entry of WeatherSolunar's daily list: the day's identifiers, a climatologia of
 * readings, and a nested solunarSunMoon block. The nested block declares its own day, dayTime,
 * dayString and climatologia, and nothing here keeps the two copies in step.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDaily implements Serializable {

    @SerializedName("day") private int day;
    @SerializedName("dayTime") private long dayTime;
    @SerializedName("dayString") private String dayString;
    @SerializedName("climatologia") private WeatherCurrently climatologia;
    @SerializedName("solunarSunMoon") private WeatherDailySolunarSunMoon solunarSunMoon;

    /**
     * No toString is overridden, so logging an instance prints Object's class name and hash.
     */
    public WeatherCurrently getClimatologia() { return climatologia; }

    public int getDay() { return day; }

    public String getDayString() { return dayString; }

    public long getDayTime() { return dayTime; }

    public WeatherDailySolunarSunMoon getSolunarSunMoon() { return solunarSunMoon; }

    public void setClimatologia(WeatherCurrently climatologia) { this.climatologia = climatologia; }

    public void setDay(int day) { this.day = day; }

    public void setDayString(String dayString) { this.dayString = dayString; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void setSolunarSunMoon(WeatherDailySolunarSunMoon solunarSunMoon) { this.solunarSunMoon = solunarSunMoon; }

}
